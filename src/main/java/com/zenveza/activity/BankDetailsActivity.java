package com.zenveza.activity;

import com.zenveza.R;

import app.core.TitledActivity;

/** Bank details report: a toolbar with its caller's label and a back arrow. */
public class BankDetailsActivity extends TitledActivity {
    @Override
    protected String label() {
        return getString(R.string.O_BANK);
    }
}

package com.zenveza.activity;

import com.zenveza.R;

import app.core.TitledActivity;

/** Account fills report: a toolbar with its caller's label and a back arrow. */
public class AccountFillsActivity extends TitledActivity {
    @Override
    protected String label() {
        return getString(R.string.O_ACCOUNT_FILLS);
    }
}

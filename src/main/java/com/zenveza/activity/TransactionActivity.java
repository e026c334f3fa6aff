package com.zenveza.activity;

import com.zenveza.R;

import app.core.TitledActivity;

/** Transaction search: a toolbar with its caller's label and a back arrow. */
public class TransactionActivity extends TitledActivity {
    @Override
    protected String label() {
        return getString(R.string.R_TRANSACTION_SEARCH);
    }
}

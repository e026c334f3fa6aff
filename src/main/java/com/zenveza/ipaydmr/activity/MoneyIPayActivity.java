package com.zenveza.ipaydmr.activity;

import com.zenveza.R;

import app.core.TitledActivity;

/** Money transfer sender (placeholder of the plain form): a toolbar with its caller's label and a back arrow. */
public class MoneyIPayActivity extends TitledActivity {
    @Override
    protected String label() {
        return getString(R.string.MONEY_TRANSFER_HOME);
    }
}

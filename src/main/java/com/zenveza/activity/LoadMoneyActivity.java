package com.zenveza.activity;

import com.zenveza.R;

import app.core.TitledActivity;

/** Load money: a toolbar with its caller's label and a back arrow. */
public class LoadMoneyActivity extends TitledActivity {
    @Override
    protected String label() {
        return getString(R.string.load_money);
    }
}

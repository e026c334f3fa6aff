package com.zenveza.activity;

import com.zenveza.R;

import app.core.TitledActivity;

/** Load money (second gateway): a toolbar with its caller's label and a back arrow. */
public class RLoadMoneyActivity extends TitledActivity {
    @Override
    protected String label() {
        return getString(R.string.load_money);
    }
}

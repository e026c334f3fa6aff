package com.zenveza.activity;

import com.zenveza.R;

import app.core.TitledActivity;

/** Refer a friend (placeholder of the plain form): a toolbar with its caller's label and a back arrow. */
public class ReferActivity extends TitledActivity {
    @Override
    protected String label() {
        return getString(R.string.refer_friends);
    }
}

package com.zenveza.activity;

import com.zenveza.R;

import app.core.TitledActivity;

/** Commission report: a toolbar with its caller's label and a back arrow. */
public class CommActivity extends TitledActivity {
    @Override
    protected String label() {
        return getString(R.string.O_COMM);
    }
}

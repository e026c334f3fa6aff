package com.zenveza.activity;

import com.zenveza.R;

import app.core.TitledActivity;

/** Placeholder of the plain form until the start flow's own screen replaces it. */
public class LoginActivity extends TitledActivity {
    @Override
    protected String label() {
        return getString(R.string.app_name);
    }
}

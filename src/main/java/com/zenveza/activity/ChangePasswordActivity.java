package com.zenveza.activity;

import com.zenveza.R;

import app.core.TitledActivity;

/** Change password: a toolbar with its caller's label and a back arrow. */
public class ChangePasswordActivity extends TitledActivity {
    @Override
    protected String label() {
        return getString(R.string.nav_change_password);
    }
}

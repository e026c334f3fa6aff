package com.zenveza.activity;

import com.zenveza.R;

import app.core.TitledActivity;

/** My profile: a toolbar with its caller's label and a back arrow. */
public class MainProfileActivity extends TitledActivity {
    @Override
    protected String label() {
        return getString(R.string.nav_profile);
    }
}

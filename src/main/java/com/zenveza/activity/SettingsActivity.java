package com.zenveza.activity;

import com.zenveza.R;

import app.core.TitledActivity;

/** Settings: a toolbar with its caller's label and a back arrow. */
public class SettingsActivity extends TitledActivity {
    @Override
    protected String label() {
        return getString(R.string.nav_settings);
    }
}

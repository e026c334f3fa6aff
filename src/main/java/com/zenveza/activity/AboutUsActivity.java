package com.zenveza.activity;

import com.zenveza.R;

import app.core.TitledActivity;

/** About us: a toolbar with its caller's label and a back arrow. */
public class AboutUsActivity extends TitledActivity {
    @Override
    protected String label() {
        return getString(R.string.nav_about_us);
    }
}

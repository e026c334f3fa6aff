package com.zenveza.activity;

import com.zenveza.R;

import app.core.TitledActivity;

/** Contact us: a toolbar with its caller's label and a back arrow. */
public class ContactUsActivity extends TitledActivity {
    @Override
    protected String label() {
        return getString(R.string.nav_contactus);
    }
}

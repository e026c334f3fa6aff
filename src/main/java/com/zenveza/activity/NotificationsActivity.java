package com.zenveza.activity;

import com.zenveza.R;

import app.core.TitledActivity;

/** Notices (placeholder of the plain form): a toolbar with its caller's label and a back arrow. */
public class NotificationsActivity extends TitledActivity {
    @Override
    protected String label() {
        return getString(R.string.title_nav_notification);
    }
}

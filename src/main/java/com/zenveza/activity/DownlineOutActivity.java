package com.zenveza.activity;

import com.zenveza.R;

import app.core.TitledActivity;

/** Downline outstandings: a toolbar with its caller's label and a back arrow. */
public class DownlineOutActivity extends TitledActivity {
    @Override
    protected String label() {
        return getString(R.string.R_DOWNLINEOUTSTANDINGS);
    }
}

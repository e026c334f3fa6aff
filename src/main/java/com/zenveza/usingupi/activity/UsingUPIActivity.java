package com.zenveza.usingupi.activity;

import com.zenveza.R;

import app.core.TitledActivity;

/** UPI payment (placeholder of the plain form): a toolbar with its caller's label and a back arrow. */
public class UsingUPIActivity extends TitledActivity {
    @Override
    protected String label() {
        return getString(R.string.using_upi);
    }
}

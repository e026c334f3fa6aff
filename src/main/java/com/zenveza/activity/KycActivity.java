package com.zenveza.activity;

import com.zenveza.R;

import app.core.TitledActivity;

/** KYC: a toolbar with its caller's label and a back arrow. */
public class KycActivity extends TitledActivity {
    @Override
    protected String label() {
        return getString(R.string.nav_kyc);
    }
}

package com.zenveza.activity;

import com.zenveza.R;

import app.core.TitledActivity;

/** Account (funds received): a toolbar with its caller's label and a back arrow. */
public class DMRFundReceivedActivity extends TitledActivity {
    @Override
    protected String label() {
        return getString(R.string.title_nav_account);
    }
}

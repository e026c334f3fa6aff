package com.zenveza.activity;

import com.zenveza.R;

import app.core.TitledActivity;

/** DMR account fills report: a toolbar with its caller's label and a back arrow. */
public class DMRAccountFillsActivity extends TitledActivity {
    @Override
    protected String label() {
        return getString(R.string.O_DMR_ACCOUNT_FILLS);
    }
}

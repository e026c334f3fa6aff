package com.zenveza.activity;

import com.zenveza.R;

import app.core.TitledActivity;

/** Scan and pay: a toolbar with its caller's label and a back arrow. */
public class ScanPayActivity extends TitledActivity {
    @Override
    protected String label() {
        return getString(R.string.scan_pay);
    }
}

package com.zenveza.activity;

import com.zenveza.R;

import app.core.TitledActivity;

/** QR code transactions: a toolbar with its caller's label and a back arrow. */
public class WalletActivity extends TitledActivity {
    @Override
    protected String label() {
        return getString(R.string.R_QR_CODE_TRANS);
    }
}

package com.zenveza.usingupi.activity;

import com.zenveza.R;

import app.core.TitledActivity;

/** Accept a QR payment: a toolbar with its caller's label and a back arrow. */
public class AcceptPaymentAmtActivity extends TitledActivity {
    @Override
    protected String label() {
        return getString(R.string.accept_payment);
    }
}

package com.zenveza.activity;

import com.zenveza.R;

import app.core.TitledActivity;
import app.prefs.SessionStore;

/** Main wallet fund transfer: a toolbar with its caller's label and a back arrow. */
public class FundTransferActivity extends TitledActivity {
    @Override
    protected String label() {
        return new SessionStore(this).getMainWallet() + getString(R.string.title_nav_fund_transfer);
    }
}

package com.zenveza.activity;

import com.zenveza.R;

import app.core.TitledActivity;
import app.prefs.SessionStore;

/** DMR wallet fund transfer: a toolbar with its caller's label and a back arrow. */
public class DMRFundTransferActivity extends TitledActivity {
    @Override
    protected String label() {
        return new SessionStore(this).getDmrWallet() + getString(R.string.title_nav_dmr_fund_transfer);
    }
}

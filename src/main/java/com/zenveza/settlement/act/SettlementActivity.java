package com.zenveza.settlement.act;

import com.zenveza.R;

import app.core.TitledActivity;

/** AEPS settlement: a toolbar with its caller's label and a back arrow. */
public class SettlementActivity extends TitledActivity {
    @Override
    protected String label() {
        return getString(R.string.settlement);
    }
}

package com.zenveza.activity;

import com.zenveza.R;

import app.core.TitledActivity;

/** DMR history: a toolbar with its caller's label and a back arrow. */
public class DMRHistoryActivity extends TitledActivity {
    @Override
    protected String label() {
        return getString(R.string.R_DMR_HISTORY);
    }
}

package com.zenveza.activity;

import com.zenveza.R;

import app.core.TitledActivity;

/** Main recharge history: a toolbar with its caller's label and a back arrow. */
public class HistoryActivity extends TitledActivity {
    @Override
    protected String label() {
        return getString(R.string.R_MAIN_HISTORY);
    }
}

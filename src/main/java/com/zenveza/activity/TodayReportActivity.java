package com.zenveza.activity;

import com.zenveza.R;

import app.core.TitledActivity;

/** Today's account report (placeholder of the plain form): a toolbar with its caller's label and a back arrow. */
public class TodayReportActivity extends TitledActivity {
    @Override
    protected String label() {
        return getString(R.string.nav_accountreport);
    }
}

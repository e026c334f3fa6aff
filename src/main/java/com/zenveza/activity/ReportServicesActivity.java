package com.zenveza.activity;

import com.zenveza.R;

import app.core.TitledActivity;

/** Report grids (placeholder of the plain form): a toolbar with its caller's label and a back arrow. */
public class ReportServicesActivity extends TitledActivity {
    @Override
    protected String label() {
        return getString(R.string.home_report);
    }
}

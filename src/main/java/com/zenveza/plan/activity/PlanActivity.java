package com.zenveza.plan.activity;

import com.zenveza.R;

import app.core.TitledActivity;

/** Plans (placeholder of the plain form): a toolbar with its caller's label and a back arrow. */
public class PlanActivity extends TitledActivity {
    @Override
    protected String label() {
        return getString(R.string.nav_tariffplans);
    }
}

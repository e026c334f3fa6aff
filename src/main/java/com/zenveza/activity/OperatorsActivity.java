package com.zenveza.activity;

import app.core.TitledActivity;
import app.core.AppConstants;

/** Operator list of one service type (placeholder of the plain form): a toolbar with its caller's label and a back arrow. */
public class OperatorsActivity extends TitledActivity {
    @Override
    protected String label() {
        return getIntent().getStringExtra(AppConstants.titleKey);
    }
}

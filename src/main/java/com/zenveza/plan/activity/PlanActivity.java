package com.zenveza.plan.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import app.core.BaseActivity;

/**
 * Plan browser started by the Prepaid and DTH screens; for now only a toolbar with a back arrow.
 */
public class PlanActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = new Toolbar(this);
        setContentView(toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}

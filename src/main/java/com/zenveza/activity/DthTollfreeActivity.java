package com.zenveza.activity;

import com.zenveza.R;

import app.core.TitledActivity;

/** DTH toll-free numbers: a toolbar with its caller's label and a back arrow. */
public class DthTollfreeActivity extends TitledActivity {
    @Override
    protected String label() {
        return getString(R.string.nav_tollfree);
    }
}

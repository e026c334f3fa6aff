package com.zenveza.clare.clareactivity;

import app.core.TitledActivity;
import app.prefs.SessionStore;

/** IMPS money transfer: a toolbar with its caller's label and a back arrow. */
public class ClareMoneyActivity extends TitledActivity {
    @Override
    protected String label() {
        return new SessionStore(this).getClareName();
    }
}

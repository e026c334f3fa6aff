package com.zenveza.activity;

import com.zenveza.R;

import app.core.TitledActivity;
import app.prefs.SessionStore;

/** Credit (and debit, when reversing is allowed) of downline balances: a toolbar with its caller's label and a back arrow. */
public class CreditAndDebitActivity extends TitledActivity {
    @Override
    protected String label() {
        return getString(new SessionStore(this).getReverseFlag().equals("true") ? R.string.CR_DR : R.string.CR);
    }
}

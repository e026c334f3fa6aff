/*
 * Sets up the RBL add-beneficiary toolbar and draws the DMR wallet name and balance in its
 * subtitle. It then registers itself as both shared callbacks and adds the form on a fresh start.
 */
package com.zenveza.rbldmr.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.zenveza.R;

import app.core.AppConstants;
import app.core.BaseActivity;
import app.listeners.ActionListener;
import app.prefs.SessionStore;
import app.rbl.beneficiary.AddBeneficiaryFragment;
import model.RechargeResponse;

/**
 * Hosts the RBL add-beneficiary form. It is the form's refresh callback (AppConstants.cacheCallback
 * and errorCallback, set before the form is added): each refresh redraws the DMR balance.
 */
public class RBLBeneficiaryActivity extends BaseActivity implements ActionListener {
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rbl_beneficiary);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.rbl_add_beneficiary);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Called directly so the subtitle is drawn at once. The reply, key and value arguments are
        // ignored, and the call must follow the toolbar lookup above.
        onRechargeResult(new SessionStore(getApplicationContext()), null, "1", "2");
        AppConstants.cacheCallback = this;
        AppConstants.errorCallback = this;
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new AddBeneficiaryFragment()).commit();
        }
    }

    @Override
    public void onRechargeResult(SessionStore store, RechargeResponse response, String key, String value) {
        // Reads the store on every call, giving the wallet name, a space, the rupee prefix and the
        // balance.
        toolbar.setSubtitle(store.getDmrWallet() + " " + AppConstants.rupeePrefix + store.getDmrUserBalance());
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}

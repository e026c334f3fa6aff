package com.zenveza.activity;

import com.zenveza.R;

import app.core.AppConstants;
import app.core.TitledActivity;

/** List of downline users of the role in the extra: a toolbar with its caller's label and a back arrow. */
public class UserListActivity extends TitledActivity {
    @Override
    protected String label() {
        String role = getIntent().getStringExtra(AppConstants.userTypeKey);
        if ("MDealer".equals(role)) {
            return getString(R.string.MDEALER_LIST);
        }
        return getString("Dealer".equals(role) ? R.string.DEALER_LIST : R.string.VENDOR_LIST);
    }
}

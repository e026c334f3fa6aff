/*
 * Checks the typed sender mobile and posts it to the IPay sender-details endpoint. The outcome
 * arrives through onResult, since this screen is the callback passed with the request. A TXN code
 * opens the beneficiary list; any other code shows the reply message in the IPay warning popup.
 */
package com.zenveza.ipaydmr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.zenveza.R;

import java.util.HashMap;
import java.util.Map;

import app.api.SenderDetailsRequest;
import app.core.BackToolbar;
import app.core.BaseActivity;
import app.prefs.SessionStore;
import callbacks.RechargeCallback;

/** IPay money transfer: takes the sender's mobile, loads the sender and opens the beneficiary list. */
public class MoneyIPayActivity extends BaseActivity implements RechargeCallback {
    SessionStore sessionStore;
    EditText senderMobile;
    TextView senderMobileError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_ipay);
        BackToolbar.up(this, getText(R.string.MONEY_TRANSFER_HOME));
        sessionStore = new SessionStore(getApplicationContext());
        senderMobile = findViewById(R.id.input_mobile);
        senderMobileError = findViewById(R.id.errorinputMobile);
        findViewById(R.id.btn_submit).setOnClickListener(view -> loadSender());
    }

    private void loadSender() {
        String mobile = senderMobile.getText().toString().trim();
        // Only the length is checked. An empty box gets the missing-id message, and any other
        // length, such as 9 digits, gets the invalid-id message.
        if (mobile.length() != 10) {
            senderMobileError.setText(mobile.isEmpty() ? R.string.err_msg_userid : R.string.err_v_msg_userid);
            senderMobileError.setVisibility(View.VISIBLE);
            return;
        }
        // Hides an error left by an earlier attempt before the request goes out.
        senderMobileError.setVisibility(View.GONE);
        Map<String, String> params = new HashMap<>();
        params.put(sessionStore.getParamApi(), sessionStore.getUserApiToken());
        params.put(sessionStore.getParamSenderMobile(), mobile);
        params.put(sessionStore.getParamFormat(), sessionStore.getParamJsonFile());
        SenderDetailsRequest.getInstance(this).sendRequest(this, sessionStore.getDomain() + sessionStore.getIpayPath() + sessionStore.getIpaySenderDetails(), params);
    }

    @Override
    public void onResult(String code, String message) {
        if (code.equals("TXN")) {
            // This screen stays open under the list, so backing out of the list returns here.
            startActivity(new Intent(this, IPayTabsActivity.class));
        } else {
            IPayTabsActivity.showError(this, message);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}

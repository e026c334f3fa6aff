/*
 * Checks the OTP box, then sends the OTP with the session id and the registration's reference and
 * code to the RBL OTP-verify endpoint. The outcome arrives through onResult, since this screen is
 * the request's callback. It is shown in a popup that is green for SUCCESS and yellow otherwise.
 */
package com.zenveza.rbldmr.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.zenveza.R;

import java.util.HashMap;
import java.util.Map;

import app.api.OtpVerifyRequest;
import app.core.AppConstants;
import app.core.BackToolbar;
import app.core.BaseActivity;
import app.prefs.SessionStore;
import callbacks.RechargeCallback;
import androidx.core.content.ContextCompat;
import dialog.DialogAction;
import dialog.DialogStyle;
import dialog.IconVisibility;
import dialog.PopupDialog;

/**
 * OTP step of an RBL beneficiary registration: posts the typed OTP with the reference and code of
 * the registration (intent extras). SUCCESS closes the screen after its popup; a refusal is shown
 * and the OTP can be typed again.
 */
public class RBLOTPActivity extends BaseActivity implements RechargeCallback {
    SessionStore sessionStore;
    EditText otpInput;
    TextView otpError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rbl_otp);
        BackToolbar.up(this, getText(R.string.rbl_otp_title));
        sessionStore = new SessionStore(getApplicationContext());
        otpInput = findViewById(R.id.input_otp);
        otpError = findViewById(R.id.errorinputOtp);
        findViewById(R.id.btn_submit).setOnClickListener(view -> submitOtp());
    }

    private void submitOtp() {
        String otp = otpInput.getText().toString().trim();
        // An empty OTP shows the error and sends nothing; a later non-empty one hides the error
        // again.
        otpError.setVisibility(otp.isEmpty() ? View.VISIBLE : View.GONE);
        if (otp.isEmpty()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(sessionStore.getParamApi(), sessionStore.getUserApiToken());
        params.put(sessionStore.getSessionIdKey(), sessionStore.getSessionId());
        // Each extra key is also used as the parameter name, so the reference and code are sent
        // under the same keys they arrived with. A missing extra puts a null value into the map.
        params.put(sessionStore.getReferenceExtraKey(), getIntent().getStringExtra(sessionStore.getReferenceExtraKey()));
        params.put(sessionStore.getCodeExtraKey(), getIntent().getStringExtra(sessionStore.getCodeExtraKey()));
        params.put(sessionStore.getParamOtp(), otp);
        params.put(sessionStore.getParamFormat(), sessionStore.getParamJsonFile());
        OtpVerifyRequest.getInstance(this).requestStatus(this, sessionStore.getDomain() + sessionStore.getRblPath() + sessionStore.getUserOtpVerify(), params);
    }

    @Override
    public void onResult(String code, String message) {
        // Any code other than SUCCESS is treated as a refusal.
        boolean success = code.equals("SUCCESS");
        String color = success ? AppConstants.greenColor : AppConstants.yellowColor;
        new PopupDialog.Builder(this)
                .setHeaderColor(Color.parseColor(color))
                .setTitle(getString(success ? R.string.success : R.string.oops))
                .setMessage(message)
                .setPositiveText(getString(R.string.ok))
                .setPositiveColor(Color.parseColor(color))
                .setStyle(DialogStyle.POP)
                .setCancelable(false)
                .setIcon(ContextCompat.getDrawable(this, success ? R.drawable.ic_success : R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                .setPositiveAction(new DialogAction() {
                    @Override
                    public void onAction() {
                        // The popup is built non-cancelable. After a refusal, OK leaves this
                        // screen open so another OTP can be typed.
                        if (success) {
                            finish();
                        }
                    }
                })
                .show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}

/*
 * Sends the typed OTP, with the stored user name and password, to the verify endpoint. otpCallback
 * gets that reply and, on SUCCESS, marks the OTP verified and starts a second login through
 * LoginActivity.requestLogin, whose reply comes to onResult. The progress dialog shown in onClick
 * stays up across both requests. It is dismissed only when the OTP check fails or the login
 * replies. Validation, dialogs and the screen switch all come from LoginActivity's static helpers.
 */
package com.zenveza.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenveza.R;

import java.util.HashMap;
import java.util.Map;

import app.api.OtpVerifyRequest;
import app.core.BaseActivity;
import app.core.ServiceHolder;
import app.prefs.SessionStore;
import callbacks.RechargeCallback;

/**
 * Device verification after a LOGINOTP reply: the OTP goes to the server's check; when it is
 * accepted the user is logged in again with the stored mobile and PIN and the main screen opens.
 */
public class OTPActivity extends BaseActivity implements View.OnClickListener, RechargeCallback {

    public static final String TAG = OTPActivity.class.getSimpleName();

    public Context context;
    public SessionStore sessionStore;
    public ProgressDialog progressDialog;
    public EditText inputOtp;
    public TextView errorOtp;

    /** Result of the OTP check; the login that follows reports to the activity itself. */
    public final RechargeCallback otpCallback = new RechargeCallback() {
        @Override
        public void onResult(String code, String message) {
            if (code.equals("SUCCESS")) {
                // The verified flag is stored before the follow-up login request is built.
                sessionStore.setOtpVerified(true);
                LoginActivity.requestLogin(context, OTPActivity.this, sessionStore.getUserName(),
                        sessionStore.getUserPass());
            } else {
                // No login follows in this branch, so it has to close the dialog itself.
                progressDialog.dismiss();
                LoginActivity.showMessage(context, message);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        context = OTPActivity.this;
        sessionStore = new SessionStore(context);
        progressDialog = LoginActivity.progress(context);

        inputOtp = findViewById(R.id.input_otp);
        errorOtp = findViewById(R.id.errorOtp);
        findViewById(R.id.btn_verify).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (LoginActivity.validate(inputOtp, errorOtp, getString(R.string.err_msg_otp))) {
            if (ServiceHolder.sessionManager.isConnected(context)) {
                progressDialog.show();
                Map<String, String> params = new HashMap<>();
                // The user name and password come from the session, not from this screen; only the
                // OTP is typed here.
                params.put(sessionStore.getParamUserName(), sessionStore.getUserName());
                params.put(sessionStore.getParamPassword(), sessionStore.getUserPass());
                params.put(sessionStore.getParamOtp(), inputOtp.getText().toString().trim());
                params.put(sessionStore.getParamFormat(), sessionStore.getParamJsonFile());
                OtpVerifyRequest.getInstance(context).requestStatus(otpCallback,
                        sessionStore.getDomain() + sessionStore.getV5Value() + sessionStore.getUserOtpVerify(), params);
            } else {
                LoginActivity.showMessage(context, getString(R.string.no_internet_connection));
            }
        }
    }

    @Override
    public void onResult(String code, String message) {
        progressDialog.dismiss();
        // Only SUCCESS opens the main screen. Any other login code, including another LOGINOTP,
        // shows its message and leaves this screen open.
        if (code.equals("SUCCESS")) {
            LoginActivity.open(this, CustomMain.class);
        } else {
            LoginActivity.showMessage(context, message);
        }
    }
}

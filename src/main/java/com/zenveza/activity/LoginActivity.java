/*
 * Signs a user in. onClick checks that both fields are filled and the device is online, shows the
 * progress dialog and calls requestLogin. LoginManager then reports to onResult, which dismisses
 * the dialog and routes on the code. OTPActivity shares the static helpers, so it builds the same
 * login request and the same dialogs. open finishes the calling screen, so after a successful
 * login the login screen is no longer on the back stack.
 */
package com.zenveza.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenveza.R;

import java.util.HashMap;
import java.util.Map;

import app.api.LoginManager;
import app.core.AppConstants;
import app.core.BaseActivity;
import app.core.ServiceHolder;
import app.prefs.SessionStore;
import callbacks.RechargeCallback;
import dialog.DialogStyle;
import dialog.IconVisibility;
import dialog.PopupDialog;

/**
 * Mobile number and PIN, sent through LoginManager with the same parameters as the dashboard
 * refresh. SUCCESS opens the main screen, LOGINOTP the OTP screen; any other result shows the
 * server's message.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, RechargeCallback {

    public static final String TAG = LoginActivity.class.getSimpleName();

    public Context context;
    public SessionStore sessionStore;
    public ProgressDialog progressDialog;
    public EditText inputMobile, inputPin;
    public TextView errorMobile, errorPin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = LoginActivity.this;
        sessionStore = new SessionStore(context);
        // The intro has been seen once this screen is reached, so the next start skips it.
        sessionStore.setFirstTime(false);
        progressDialog = progress(context);

        inputMobile = findViewById(R.id.input_mobile);
        inputPin = findViewById(R.id.input_pin);
        errorMobile = findViewById(R.id.errorMobile);
        errorPin = findViewById(R.id.errorPin);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The && stops at the first blank field. When both are empty, only the mobile error shows
        // and focus goes to the mobile field.
        if (validate(inputMobile, errorMobile, getString(R.string.err_msg_number))
                && validate(inputPin, errorPin, getString(R.string.err_msg_login_pin))) {
            if (ServiceHolder.sessionManager.isConnected(context)) {
                // The dialog is shown before the request so that onResult, which dismisses it on
                // every code, has something to close.
                progressDialog.show();
                requestLogin(context, this, inputMobile.getText().toString().trim(),
                        inputPin.getText().toString().trim());
            } else {
                showMessage(context, getString(R.string.no_internet_connection));
            }
        }
    }

    @Override
    public void onResult(String code, String message) {
        progressDialog.dismiss();
        // Any code other than the two matched here falls to the message popup, including an
        // unexpected one.
        if (code.equals("SUCCESS")) {
            open(this, CustomMain.class);
        } else if (code.equals("LOGINOTP")) {
            open(this, OTPActivity.class);
        } else {
            showMessage(context, message);
        }
    }

    /** Opens screen in place of activity, so back does not return to it. */
    public static void open(Activity activity, Class<? extends Activity> screen) {
        // finish comes after startActivity, so the new screen is already started when this one
        // closes. The transition call follows both so the slide applies to this switch.
        activity.startActivity(new Intent(activity, screen));
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
    }

    /** Logs in with the parameters HomeFragment's refresh sends; the result goes to callback. */
    public static void requestLogin(Context context, RechargeCallback callback, String mobile, String pin) {
        SessionStore session = new SessionStore(context);
        Map<String, String> params = new HashMap<>();
        // Parameter names come from SessionStore getters, so the keys follow what the session
        // holds. The stored device id is sent under the IP address key and the stored location
        // under the location key.
        params.put(session.getParamUserName(), mobile);
        params.put(session.getParamPassword(), pin);
        params.put(session.getParamIpAddress(), session.getDeviceId());
        params.put(session.getParamLocation(), session.getDeviceLocation());
        params.put(session.getParamReg(), session.getRegValue());
        params.put(session.getParamFormat(), session.getParamJsonFile());
        // The URL joins the domain, the v5 part and the login path with nothing between them, so
        // any separator must be part of the stored values.
        LoginManager.getInstance(context).requestLogin(callback, mobile, pin, true,
                session.getDomain() + session.getV5Value() + session.getUserLogins(), params);
    }

    /** Shows error under input when input is blank, else hides it. */
    public static boolean validate(EditText input, TextView error, String message) {
        // Trimming makes whitespace-only input fail. For example, "  " trims to length 0, so the
        // message shows and the field takes focus.
        if (input.getText().toString().trim().length() < 1) {
            error.setText(message);
            error.setVisibility(View.VISIBLE);
            input.requestFocus();
            return false;
        }
        // Hides an error left from an earlier failed attempt.
        error.setVisibility(View.GONE);
        return true;
    }

    /** A "please wait" dialog the user can cancel: LoginManager does not answer every reply. */
    public static ProgressDialog progress(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.please_wait));
        progressDialog.setCancelable(true);
        return progressDialog;
    }

    public static void showMessage(Context context, String message) {
        // The popup is not cancelable, so neither back nor a tap outside closes it.
        new PopupDialog.Builder(context)
                .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                .setTitle(context.getString(R.string.oops))
                .setMessage(message)
                .setPositiveText(context.getString(R.string.ok))
                .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                .setStyle(DialogStyle.POP)
                .setCancelable(false)
                .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                .show();
    }
}

package com.zenveza.activity;

import android.app.ProgressDialog;
import android.graphics.Color;

import com.zenveza.R;

import java.util.HashMap;
import java.util.Map;

import app.core.AppConstants;
import app.core.BackToolbar;
import app.core.BaseActivity;
import app.prefs.SessionStore;
import dialog.DialogStyle;
import dialog.PopupDialog;

/**
 * What the report screens share: their layout under a titled toolbar whose back arrow closes the
 * screen, the session, a progress dialog while a request runs and the popup for a failed one.
 */
public abstract class ReportScreen extends BaseActivity {
    public SessionStore session;
    public ProgressDialog progressDialog;

    /** Shows the layout and toolbar; with load, also the progress dialog until the reply comes. */
    protected void open(int layout, String title, boolean load) {
        setContentView(layout);
        BackToolbar.setUp(this, title);
        session = new SessionStore(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        if (load) {
            progressDialog.show();
        }
    }

    /** The request parameters every report sends: the API token and the reply format. */
    protected Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put(session.getParamApi(), session.getUserApiToken());
        params.put(session.getParamFormat(), session.getParamJsonFile());
        return params;
    }

    /** The message of a failed request in a popup. */
    protected void showMessage(String message) {
        new PopupDialog.Builder(this)
                .setTitle(getString(R.string.oops))
                .setMessage(message)
                .setPositiveText(getString(R.string.ok))
                .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                .setStyle(DialogStyle.POP)
                .show();
    }
}

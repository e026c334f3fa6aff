/*
 * Loads the downline's pending payment requests and shows them in a sticky-header list through
 * RequestAdapter. onUpdate sends the request. onResult builds a fresh adapter from a copy of
 * AppCache.requestList and reapplies the search text, and the search box filters whichever adapter
 * is current. Passing this as the adapter's UpdateListener lets an accept or reject call onUpdate,
 * which reloads the list.
 */
package com.zenveza.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.zenveza.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import api.RequestSender;
import app.core.AppConstants;
import app.core.BackToolbar;
import app.core.BaseActivity;
import app.prefs.SessionStore;
import app.requests.RequestAdapter;
import cache.AppCache;
import callbacks.RechargeCallback;
import dialog.DialogStyle;
import dialog.IconVisibility;
import dialog.PopupDialog;
import listeners.UpdateListener;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * My downline's pending payment requests, to accept or reject through RequestAdapter; the search
 * box filters the rows, and the list reloads after each accept or reject.
 */
public class UserPaymentRequestActivity extends BaseActivity implements RechargeCallback, UpdateListener {
    public SessionStore session;
    public StickyListHeadersListView listView;
    public EditText searchField;
    public RequestAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_payment_request);
        BackToolbar.up(this, getText(R.string.O_USER_PAYMENT_REQUEST));
        session = new SessionStore(this);
        listView = findViewById(R.id.activity_stickylistheaders_listview);
        searchField = findViewById(R.id.search_field);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text typed before the first reply has no adapter to filter. onResult applies it
                // once the list arrives.
                if (adapter != null) {
                    adapter.filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The first load reuses the update path; its three arguments are not read, so nulls are
        // passed.
        onUpdate(null, null, null);
    }

    /** Loads the pending requests; RequestAdapter calls it after an accept or a reject. */
    @Override
    public void onUpdate(String value1, String value2, String value3) {
        Map<String, String> params = new HashMap<>();
        params.put(session.getParamApi(), session.getUserApiToken());
        params.put(session.getParamFormat(), session.getParamJsonFile());
        // No progress dialog is shown, so the old list stays on screen until the reply replaces
        // it.
        RequestSender.getInstance(this).sendRequest(this, session.getDomain() + session.getV5Value() + session.getUserPendingPayReq(), params);
    }

    @Override
    public void onResult(String code, String message) {
        // Both "REQ" and "ELSE" are treated as a list to show; any other code shows the server's
        // message in a popup that needs OK to close.
        if (code.equals("REQ") || code.equals("ELSE")) {
            // The copy keeps the shown rows fixed if the cache list changes later. Each reply
            // replaces the adapter rather than its data.
            adapter = new RequestAdapter(this, new ArrayList<>(AppCache.requestList), this);
            listView.setAdapter(adapter);
            // Reapplying the current search keeps the filtered view after a reload that follows an
            // accept or reject.
            adapter.filter(searchField.getText().toString());
        } else {
            new PopupDialog.Builder(this)
                    .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                    .setTitle(getString(R.string.oops))
                    .setMessage(message)
                    .setPositiveText(getString(R.string.ok))
                    .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                    .setStyle(DialogStyle.POP)
                    .setCancelable(false)
                    .setIcon(ContextCompat.getDrawable(this, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                    .show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow closes the screen.
        finish();
        return true;
    }
}

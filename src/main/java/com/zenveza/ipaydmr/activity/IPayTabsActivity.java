/*
 * Lists the current IPay sender's beneficiaries. On creation it titles the toolbar with the stored
 * sender name and remaining limit, then posts the sender's customer id to the beneficiary-list
 * endpoint. Each returned row is appended both to a JSON list and to the list view's adapter. A
 * tap passes the JSON at the same position to open, which starts the transfer screen and finishes
 * this one. Network failures, refused replies and parse errors all go through the static warning
 * popup, which MoneyIPayActivity also calls.
 */
package com.zenveza.ipaydmr.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.zenveza.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.AppConstants;
import app.core.BaseActivity;
import app.prefs.SessionStore;
import androidx.core.content.ContextCompat;
import dialog.DialogStyle;
import dialog.IconVisibility;
import dialog.PopupDialog;
import network.ApiRequest;
import network.RequestManager;

/**
 * The IPay sender's beneficiaries. Picking one opens IPayTransferActivity with its code, bank,
 * name, account number and IFSC; that screen comes back here when it is left.
 */
public class IPayTabsActivity extends BaseActivity {
    /**
     * Row i of the list view is beneficiaries.get(i), because show adds each row here and then to
     * the adapter in the same pass.
     */
    final List<JSONObject> beneficiaries = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipay_tabs);
        SessionStore sessionStore = new SessionStore(getApplicationContext());
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(sessionStore.getIpayName());
        // The subtitle is the AVAILLIMIT text with the stored limit string appended directly after
        // it.
        toolbar.setSubtitle(getString(R.string.AVAILLIMIT) + sessionStore.getIpayRemainingLimit());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> open(beneficiaries.get(position)));

        Map<String, String> params = new HashMap<>();
        params.put(sessionStore.getParamApi(), sessionStore.getUserApiToken());
        // The sender parameter carries the stored IPay customer id, not a number typed on this
        // screen.
        params.put(sessionStore.getParamSenderMobile(), sessionStore.getIpayCustomerId());
        params.put(sessionStore.getParamFormat(), sessionStore.getParamJsonFile());
        RequestManager.getInstance(this).getRequestQueue().add(new ApiRequest(sessionStore,
                sessionStore.getDomain() + sessionStore.getIpayPath() + sessionStore.getIpayBeneficiaryList(),
                params, this::show, error -> showError(AppConstants.InternalServerErrorMessage)));
    }

    private void show(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // A non-SUCCESS reply shows its status text in the popup and adds no rows.
            if (!json.getString("statuscode").equals("SUCCESS")) {
                showError(json.getString("status"));
                return;
            }
            JSONArray rows = json.getJSONArray("beneficiaries");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                beneficiaries.add(row);
                // Each row reads as the name, then the bank and account number on a second line.
                // getString throws for a missing field, and the catch below turns that into the
                // generic popup.
                adapter.add(row.getString("name") + "\n" + row.getString("bank") + "  " + row.getString("acno"));
            }
        } catch (Exception e) {
            showError("Something wrong happening!!");
        }
    }

    private void open(JSONObject row) {
        Intent intent = new Intent(this, IPayTransferActivity.class);
        // optString turns a missing field into an empty extra rather than throwing.
        intent.putExtra(AppConstants.bencodeParam, row.optString("bencode"));
        intent.putExtra(AppConstants.bankParam, row.optString("bank"));
        intent.putExtra(AppConstants.acnameKey, row.optString("name"));
        intent.putExtra(AppConstants.acnoKey, row.optString("acno"));
        intent.putExtra(AppConstants.ifscKey, row.optString("ifsc"));
        startActivity(intent);
        finish();
    }

    private void showError(String message) {
        showError(this, message);
    }

    /** The warning popup of the IPay screens. */
    static void showError(Activity activity, String message) {
        // Builds the popup with a yellow header and button, the oops title, the given message and
        // a warning icon. The caller's activity is the context, so any IPay screen can show it.
        new PopupDialog.Builder(activity)
                .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                .setTitle(activity.getString(R.string.oops))
                .setMessage(message)
                .setPositiveText(activity.getString(R.string.ok))
                .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                .setStyle(DialogStyle.POP)
                .setIcon(ContextCompat.getDrawable(activity, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                .show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}

/*
 * Loads the downline recharge list from the server and shows it. onCreate opens the screen with
 * the progress dialog showing and sends the request with this activity as callback. onResult
 * closes the dialog, then either shows the failure message or binds AppCache.transactionList to
 * the list. Each row is built from one TransactionRecord.
 */
package com.zenveza.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenveza.R;

import app.api.TransactionListRequest;
import cache.AppCache;
import callbacks.RechargeCallback;
import models.TransactionRecord;

/** Downline history (grid code 4): the recharges of the users under this one, newest first. */
public class DownActivity extends ReportScreen implements RechargeCallback {
    public ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call must come before params(), which reads the session it creates. Passing true
        // shows the progress dialog that onResult dismisses.
        open(R.layout.activity_down, getString(R.string.R_DOWNLINE_HISTORY), true);
        listView = findViewById(R.id.list);
        TransactionListRequest.getInstance(getApplicationContext()).sendRequest(this,
                session.getDomain() + session.getV5Value() + session.getDownEndpoint(), params());
    }

    @Override
    public void onResult(String result, String message) {
        progressDialog.dismiss();
        if (!result.equals("DOWN")) {
            showMessage(message);
            return;
        }
        // The adapter wraps the cached list itself rather than a copy, so rows show that list as
        // it stands when they are drawn.
        listView.setAdapter(new ArrayAdapter<TransactionRecord>(this, R.layout.list_down, R.id.down_user, AppCache.transactionList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The superclass inflates or reuses the row and writes the record's toString into
                // down_user. The next lines overwrite that text.
                View row = super.getView(position, convertView, parent);
                TransactionRecord item = getItem(position);
                ((TextView) row.findViewById(R.id.down_user)).setText(item.getUname() + " (" + item.getUsername() + ")");
                ((TextView) row.findViewById(R.id.down_recharge)).setText(item.getProviderName() + " " + item.getMn() + "  " + item.getAmt());
                ((TextView) row.findViewById(R.id.down_status)).setText(item.getStatus() + "  " + item.getTimestamp());
                return row;
            }
        });
    }
}

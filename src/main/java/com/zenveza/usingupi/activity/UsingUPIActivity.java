/*
 * Checks the amount against the session's UPI minimum and maximum and asks the backend for an
 * order through the Retrofit mobile service. On SUCCESS it opens the order's UPI link with
 * startActivityForResult. The order stays in a field until the UPI app returns; onActivityResult
 * then parses the app's reply, signs it with hash, posts it to the callback endpoint and clears
 * the order. Network replies are turned into text in the order view on the UI thread.
 */
package com.zenveza.usingupi.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bhimapp.upisdk.model.OrderUpiResponse;
import com.bhimapp.upisdk.model.TransactionRes;
import com.bhimapp.upisdk.model.TransactionResponse;
import com.zenveza.R;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;

import app.core.BackToolbar;
import app.core.BaseActivity;
import app.prefs.SessionStore;
import app.upi.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Takes a UPI payment: an order for an amount within the session's UPI limits, the UPI app opened on
 * the order's pay link, and the app's result posted back to the callback.
 */
public class UsingUPIActivity extends BaseActivity implements View.OnClickListener {
    /**
     * onActivityResult compares against this request code to tell the UPI app's return from other
     * results.
     */
    public static final int UPI_REQUEST = 21;
    public EditText inputAmount;
    public TextView orderText;
    public SessionStore session;
    /**
     * Set only by a SUCCESS order and cleared once its result is sent; null means no payment is
     * pending.
     */
    public OrderUpiResponse order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_using_upi);
        session = new SessionStore(getApplicationContext());
        BackToolbar.setUp(this, getString(R.string.using_upi));
        inputAmount = findViewById(R.id.input_amount);
        inputAmount.setHint(getString(R.string.upi_amount_hint, session.getPgUpiMinAmount(), session.getPgUpiMaxAmount()));
        orderText = findViewById(R.id.order);
        findViewById(R.id.btn_proceed).setOnClickListener(this);
    }

    /** Orders the amount when it lies within the limits (an empty limit does not bound it). */
    @Override
    public void onClick(View v) {
        String amount = inputAmount.getText().toString().trim();
        double value = toNumber(amount, -1);
        // Text that is not a number becomes -1 and fails. An empty or unparsable limit falls back
        // to 0 or Double.MAX_VALUE. For example, with limits 10 and 5000, amounts of 5 and 6000
        // are refused and 50 is ordered.
        if (value <= 0 || value < toNumber(session.getPgUpiMinAmount(), 0)
                || value > toNumber(session.getPgUpiMaxAmount(), Double.MAX_VALUE)) {
            inputAmount.setError(getString(R.string.upi_amount_range, session.getPgUpiMinAmount(), session.getPgUpiMaxAmount()));
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put(session.getParamApi(), session.getUserApiToken());
        // The trimmed text is sent, not the parsed value, so "50.00" goes out as written.
        params.put(session.getParamAmount(), amount);
        params.put(session.getParamFormat(), session.getParamJsonFile());
        ApiClient.createMobileService(session.getDomain()).generateOrderUpi(params).enqueue(new Callback<OrderUpiResponse>() {
            // Retrofit calls back on the main thread on Android and on its own thread on a plain JVM
            @Override
            public void onResponse(Call<OrderUpiResponse> call, Response<OrderUpiResponse> response) {
                runOnUiThread(() -> showOrder(response.body(), response.message()));
            }

            @Override
            public void onFailure(Call<OrderUpiResponse> call, Throwable t) {
                runOnUiThread(() -> orderText.setText(String.valueOf(t.getMessage())));
            }
        });
    }

    /** Shows the order and opens its pay link in a UPI app; a refused order shows its message. */
    public void showOrder(OrderUpiResponse reply, String httpMessage) {
        // A missing body, as on an HTTP error, shows the HTTP status message instead.
        if (reply == null || !"SUCCESS".equals(reply.getStatus())) {
            orderText.setText(reply == null ? httpMessage : reply.getMessage());
            return;
        }
        order = reply;
        orderText.setText(getString(R.string.upi_order, reply.getOrderId(), reply.getAmount()));
        try {
            // No app for the link throws ActivityNotFoundException, which shows the no-app text
            // while the order stays set.
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(reply.getUpiLink())), UPI_REQUEST);
        } catch (ActivityNotFoundException e) {
            orderText.setText(R.string.upi_no_app);
        }
    }

    /**
     * Back from the UPI app: its "response" extra ("txnId=..&responseCode=..&Status=SUCCESS&txnRef=..")
     * gives the status (FAILURE when absent), which is posted to the callback with the order.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with another request code, or one arriving with no pending order, is ignored.
        if (requestCode != UPI_REQUEST || order == null) {
            return;
        }
        String reply = data == null || data.getStringExtra("response") == null ? "" : data.getStringExtra("response");
        TransactionResponse result = new TransactionResponse();
        result.setOrderId(order.getOrderId());
        result.setAmount(order.getAmount());
        // The status starts as FAILURE and the message is the raw reply, so only a Status pair in
        // the reply can change the status.
        result.setStatus("FAILURE");
        result.setMessage(reply);
        // For example, "txnId=T1&Status=success" sets the status to SUCCESS and the txnId to T1.
        // An empty reply splits into one empty pair and changes nothing.
        for (String pair : reply.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equalsIgnoreCase("Status")) result.setStatus(kv[1].toUpperCase());
            if (kv.length == 2 && kv[0].equalsIgnoreCase("txnId")) result.setTxnId(kv[1]);
        }
        // The hash is taken after parsing, so it signs the final status.
        ApiClient.createMobileService(session.getDomain()).sendCallback(result, hash(result, session.getUserApiToken()))
                .enqueue(new Callback<TransactionRes>() {
                    @Override
                    public void onResponse(Call<TransactionRes> call, Response<TransactionRes> response) {
                        TransactionRes res = response.body();
                        runOnUiThread(() -> orderText.setText(res == null ? response.message() : res.getMessage()));
                    }

                    @Override
                    public void onFailure(Call<TransactionRes> call, Throwable t) {
                        runOnUiThread(() -> orderText.setText(String.valueOf(t.getMessage())));
                    }
                });
        // The order is cleared right away, before the callback's reply arrives, so a repeated
        // result for the same order is not posted twice.
        order = null;
    }

    /** The response hash: SHA-256 (hex) of "orderId|status|apitoken". */
    public static String hash(TransactionResponse result, String token) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(
                    (result.getOrderId() + "|" + result.getStatus() + "|" + token).getBytes(StandardCharsets.UTF_8));
            // Signum 1 makes the digest read as positive. %064x pads any leading zero bytes back,
            // so the hex is always 64 characters.
            return String.format("%064x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Any exception, such as a missing SHA-256 provider, gives an empty hash.
            return "";
        }
    }

    private static double toNumber(String text, double fallback) {
        try {
            // parseDouble allows surrounding spaces, and only a NumberFormatException falls back.
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}

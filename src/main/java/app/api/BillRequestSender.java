/*
 * Shared instance whose onResponse turns a bill-fetch reply into BillDetails objects; sending the
 * request, the callback field and parseFailed come from ReplyRequest. Parsed bills are left in the
 * static AppCache.billDetailsList for the caller to read after the callback. In debug builds the
 * raw reply is logged after both the parsed and the failed paths.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.AppConstants;
import cache.AppCache;
import model.BillDetails;
import network.ReplyRequest;

/**
 * Fetches the bill of an operator and consumer number. A reply {"status":"true","bills":[..]} fills
 * AppCache.billDetailsList and gives ("BILL", "true"); any other status gives ("BILL", status).
 */
public class BillRequestSender extends ReplyRequest {
    public static final String TAG = BillRequestSender.class.getSimpleName();
    public static BillRequestSender instance;

    public BillRequestSender(Context context) {
        super(context);
    }

    public static BillRequestSender getInstance(Context context) {
        if (instance == null) {
            instance = new BillRequestSender(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject reply = new JSONObject(response);
            String status = reply.getString("status");
            // Only the exact text "true" parses bills; any other status skips straight to the
            // callback and leaves the earlier billDetailsList in place.
            if (status.equals("true")) {
                List<BillDetails> bills = new ArrayList<>();
                // A missing bills array throws to parseFailed before the callback, so no BILL
                // result is sent and the cache is unchanged.
                JSONArray jsonArray = reply.getJSONArray("bills");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    BillDetails bill = new BillDetails();
                    // optString gives "" for absent fields, so a bill with missing keys still
                    // appears in the list.
                    bill.setCustomerName(jsonObject.optString("customername"));
                    bill.setBillNumber(jsonObject.optString("billnumber"));
                    bill.setBillAmount(jsonObject.optString("billamount"));
                    bill.setBillDate(jsonObject.optString("billdate"));
                    bill.setBillPeriod(jsonObject.optString("billperiod"));
                    bill.setDueDate(jsonObject.optString("duedate"));
                    bill.setMaxBillAmount(jsonObject.optString("maxbillamount"));
                    bill.setSummary(jsonObject.optString("summary"));
                    bill.setAcceptPayment(jsonObject.optString("acceptpayment"));
                    bill.setAcceptPartPayment(jsonObject.optString("acceptpartpayment"));
                    bills.add(bill);
                }
                AppCache.billDetailsList = bills;
            }
            // An exception thrown by the callback itself is also caught here and goes to
            // parseFailed.
            callback.onResult("BILL", status);
        } catch (Exception e) {
            parseFailed(e, response);
        }
        if (AppConstants.isDebugMode) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}

package app.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

import app.core.AppConstants;
import app.prefs.SessionStore;
import cache.AppCache;
import callbacks.RechargeCallback;
import logging.ErrorLogger;
import model.BillDetails;
import network.ApiRequest;
import network.RequestManager;

/**
 * Fetches the bill of an operator and consumer number. A reply {"status":"true","bills":[..]} fills
 * AppCache.billDetailsList and gives ("BILL", "true"); any other status gives ("BILL", status).
 */
public class BillRequestSender implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = BillRequestSender.class.getSimpleName();
    public static SessionStore sessionManager;
    public static BillRequestSender instance;
    public RechargeCallback callback = null;
    public Context context;
    public RequestQueue requestQueue;

    public String lastRequestKey = "blank";

    public BillRequestSender(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static BillRequestSender getInstance(Context context) {
        if (instance == null) {
            instance = new BillRequestSender(context);
            sessionManager = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        int status = error.networkResponse == null ? 0 : error.networkResponse.statusCode;
        switch (status) {
            case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                callback.onResult("ERROR", AppConstants.GenericErrorMessage);
                break;
            case HttpStatus.SC_SERVICE_UNAVAILABLE:
                callback.onResult("ERROR", AppConstants.MaintenanceMessage);
                break;
            case HttpStatus.SC_GATEWAY_TIMEOUT:
                callback.onResult("ERROR", AppConstants.GatewayTimeoutMessage);
                break;
            case HttpStatus.SC_NOT_FOUND:
                callback.onResult("ERROR", AppConstants.ResourceNotFoundMessage);
                break;
            default:
                callback.onResult("ERROR", AppConstants.InternalServerErrorMessage);
                break;
        }
        ErrorLogger.getInstance().recordException(new Exception(lastRequestKey + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject reply = new JSONObject(response);
            String status = reply.getString("status");
            if (status.equals("true")) {
                List<BillDetails> bills = new ArrayList<>();
                JSONArray jsonArray = reply.getJSONArray("bills");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    BillDetails bill = new BillDetails();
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
            callback.onResult("BILL", status);
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance().recordException(new Exception(lastRequestKey + " " + response));
        }
        if (AppConstants.isDebugMode) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(RechargeCallback callback, String url, Map<String, String> params) {
        this.callback = callback;
        Request<String> postRequest = new ApiRequest(sessionManager, url, params, this, this);
        lastRequestKey = url + params;
        postRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(postRequest);
    }
}

/*
 * Downloads a JSON array of transactions, builds a TransactionRecord for each element and
 * publishes the list in AppCache.transactionList. A caller gets the shared instance from
 * getInstance and calls sendRequest; Volley then calls onResponse or onErrorResponse on that
 * instance, which report to the RechargeCallback stored by the latest send. A full parse ends with
 * "DOWN"; an empty body gives "ELSE"; HTTP errors and parse failures give "ERROR" and a
 * Crashlytics record.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

import cache.AppCache;
import callbacks.RechargeCallback;
import app.core.AppConstants;
import models.TransactionRecord;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import network.ApiRequest;
import network.RequestManager;
import app.prefs.SessionStore;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class TransactionListRequest implements Response.Listener<String>, Response.ErrorListener {

    /**
     * Overwritten by every sendRequest, so a late reply is reported to the newest callback.
     */
    public RechargeCallback callback;
    public Context context;
    public RequestQueue requestQueue;
    /**
     * Replaced at the start of each onResponse; after a failure it holds an empty or partial list
     * that never reaches AppCache.
     */
    public List<TransactionRecord> transactions;
    public static TransactionListRequest instance;
    /**
     * URL and parameters of the latest send for Crashlytics labels; "blank" before the first send.
     */
    public String requestDescription = "blank";
    public static final String TAG = TransactionListRequest.class.getSimpleName();
    public static SessionStore sessionHelper;

    public TransactionListRequest(Context cxt) {
        context = cxt;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static TransactionListRequest getInstance(Context cxt) {

        // The first Context creates the instance and the static sessionHelper; later calls reuse
        // them.
        if (instance == null) {
            instance = new TransactionListRequest(cxt);
            sessionHelper = new SessionStore(cxt);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {

            // With no networkResponse or no data, the callback gets the internal server error
            // message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // 404, 500, 503 and 504 get their own messages; other codes, such as 502, use the
                // internal server error message.
                switch (error.networkResponse.statusCode) {
                    case HttpStatus.SC_NOT_FOUND:
                        callback.onResult("ERROR", AppConstants.ResourceNotFoundMessage);
                        break;
                    case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                        callback.onResult("ERROR", AppConstants.GenericErrorMessage);
                        break;
                    case HttpStatus.SC_SERVICE_UNAVAILABLE:
                        callback.onResult("ERROR", AppConstants.MaintenanceMessage);
                        break;
                    case HttpStatus.SC_GATEWAY_TIMEOUT:
                        callback.onResult("ERROR", AppConstants.GatewayTimeoutMessage);
                        break;
                    default:
                        callback.onResult("ERROR", AppConstants.InternalServerErrorMessage);
                }
                if(AppConstants.isDebugMode)Log.e(TAG,"onErrorResponse  :: "+error.getMessage());
            } else {
                callback.onResult("ERROR", AppConstants.InternalServerErrorMessage);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            callback.onResult("ERROR", AppConstants.InternalServerErrorMessage);
        }

        FirebaseCrashlytics.getInstance().recordException(new Exception(this.requestDescription + " " + error.toString()));
    }

    @Override
    public void onResponse(String result) {
        try {
            transactions = new ArrayList<>();
            // "null", "" and "[]" give "ELSE". "[ ]" with a space passes, parses to zero elements,
            // and publishes an empty list with "DOWN"; a null body throws in equals and gives
            // "ERROR".
            if (!result.equals("null") && !result.equals("") && !result.equals("[]")) {
                JSONArray ja = new JSONArray(result);

                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jb = ja.getJSONObject(i);
                    TransactionRecord item = new TransactionRecord();
                    // All twelve keys are required in every element; one missing key in, say, the
                    // third element throws, and the cache keeps its earlier list.
                    item.setUsername(jb.getString("username"));
                    item.setUname(jb.getString("uname"));
                    item.setAmountCharged(jb.getString("amountcharged"));
                    item.setMn(jb.getString("mn"));
                    item.setAmt(jb.getString("amt"));
                    item.setStatus(jb.getString("status"));
                    item.setProviderName(jb.getString("providername"));
                    item.setProviderType(jb.getString("providertype"));
                    item.setOpTranId(jb.getString("optranid"));
                    item.setTimestamp(jb.getString("timestamp"));
                    item.setReqId(jb.getString("reqid"));
                    item.setTranId(jb.getString("tranid"));

                    transactions.add(item);
                }
                // Published only after every element parsed, and before the callback, so the
                // "DOWN" handler can read it from AppCache.
                AppCache.transactionList = transactions;
                callback.onResult("DOWN", "Load");

            } else {
                callback.onResult("ELSE", "No Record Found User!");
            }

        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            if(AppConstants.isDebugMode)Log.e(TAG,e.toString());

            FirebaseCrashlytics.getInstance().recordException(new Exception(this.requestDescription + " " + result));
        }

        if(AppConstants.isDebugMode)Log.e(TAG, "Response  :: " + result);

    }

    public void sendRequest(RechargeCallback callback, String URL, Map<String, String> parameters) {
        this.callback = callback;
        Request<String> request = new ApiRequest(sessionHelper, URL, parameters, this, this);
        if(AppConstants.isDebugMode)Log.e(TAG, URL + parameters.toString());
        this.requestDescription = URL + parameters.toString();
        // 300000 ms timeout, one retry, multiplier 1; the retry waits up to 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
        requestQueue.add(request);
    }

}

/*
 * Sends one report query through the shared Volley queue and turns the reply, a single JSON
 * object, into a DistributorReport. A caller gets the instance from getInstance and calls
 * sendRequest with a RechargeCallback; Volley later calls onResponse or onErrorResponse on that
 * same object. A parsed reply is stored in reportResult and AppCache.distributorReport and
 * signalled as "RPD"; other outcomes are signalled as "ELSE" or "ERROR" with a message. The
 * callback, reportResult and requestDescription live on one shared instance, so each sendRequest
 * replaces what the one before it left.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.apache.http.HttpStatus;
import org.json.JSONObject;

import cache.AppCache;
import callbacks.RechargeCallback;
import app.core.AppConstants;
import models.DistributorReport;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import network.ApiRequest;
import network.RequestManager;
import app.prefs.SessionStore;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class DistributorReportRequest implements Response.Listener<String>, Response.ErrorListener {

    /**
     * Set by each sendRequest; both listener methods report through whichever callback was stored
     * last.
     */
    public RechargeCallback callback;
    public Context context;
    public RequestQueue requestQueue;
    /**
     * Reset to an empty DistributorReport at the start of every onResponse, and holds parsed data
     * only after a complete reply.
     */
    public DistributorReport reportResult;
    public static DistributorReportRequest instance;
    /**
     * URL plus parameters of the latest send, used to label Crashlytics records; stays "blank"
     * until the first send.
     */
    public String requestDescription = "blank";
    public static final String TAG = DistributorReportRequest.class.getSimpleName();
    public static SessionStore sessionHelper;
    public DistributorReportRequest(Context cxt) {
        context = cxt;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static DistributorReportRequest getInstance(Context cxt) {

        // Lazy singleton: the first call's Context is kept, and later calls return the same object
        // whatever Context they pass.
        if (instance == null) {
            instance = new DistributorReportRequest(cxt);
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
                // 404, 500, 503 and 504 each get their own AppConstants message; any other code,
                // such as 401, falls to the internal server error message.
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

        // Runs after every branch, the catch included, so each failed request is recorded with the
        // URL and parameters it was sent with.
        FirebaseCrashlytics.getInstance().recordException(new Exception(this.requestDescription + " " + error.toString()));
    }

    @Override
    public void onResponse(String result) {
        try {
            reportResult = new DistributorReport();
            // The literal bodies "null", "" and "[]" count as no data and give "ELSE". A null
            // result makes equals throw, so it lands in the catch and gives "ERROR".
            if (!result.equals("null") && !result.equals("") && !result.equals("[]")) {
                JSONObject jb = new JSONObject(result);
                DistributorReport item = new DistributorReport();
                // getString throws JSONException when any of these twelve keys is missing; control
                // then goes to the catch, reportResult stays the empty report and
                // AppCache.distributorReport keeps its earlier value.
                item.setUser(jb.getString("user"));
                item.setRoleName(jb.getString("Rolename"));
                item.setOpeningBal(jb.getString("openingbal"));

                item.setAddBalance(jb.getString("addbalance"));
                item.setBalTransfer(jb.getString("baltransfer"));
                item.setAddOldRefund(jb.getString("addoldrefund"));

                item.setCommission(jb.getString("commission"));
                item.setSurcharge(jb.getString("surcharge"));
                item.setTotalRecharge(jb.getString("totalrecharge"));
                item.setClosingBalance(jb.getString("closingbalance"));
                item.setExpectedClosing(jb.getString("expectedclosing"));
                item.setDiff(jb.getString("diff"));

                reportResult = item;
                // The cache is written before the callback fires, so a handler reacting to "RPD"
                // can already read the new report from AppCache.
                AppCache.distributorReport = item;
                callback.onResult("RPD", "");

            } else {
                callback.onResult("ELSE", "Server not Responding!");
            }

        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(this.requestDescription + " " + result));
            if(AppConstants.isDebugMode)Log.e(TAG, e.toString());

        }

        if(AppConstants.isDebugMode)Log.e(TAG, "Response  :: " + result);
    }

    public void sendRequest(RechargeCallback callback, String URL, Map<String, String> parameters) {
        this.callback = callback;
        Request<String> request = new ApiRequest(sessionHelper, URL, parameters, this, this);
        if(AppConstants.isDebugMode)Log.e(TAG, URL + parameters.toString());
        this.requestDescription = URL + parameters.toString();
        // Timeout of 300000 ms, one retry, backoff multiplier 1; Volley adds timeout times
        // multiplier on retry, so the second attempt waits up to 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
        requestQueue.add(request);
    }

}

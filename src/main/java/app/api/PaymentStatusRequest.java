/*
 * Sends a payment status query and reduces the single JSON object reply to one callback signal.
 * sendRequest on the shared instance from getInstance stores the RechargeCallback and queues the
 * request. onResponse reports "RAZOR" with the order id when statuscode is "SUCCESS", "FAILED"
 * with the server's status text otherwise, and "ELSE" for an empty body. Unparsable replies and
 * HTTP errors give "ERROR" and a Crashlytics record labelled with the request's URL and
 * parameters.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.apache.http.HttpStatus;
import org.json.JSONObject;

import callbacks.RechargeCallback;
import app.core.AppConstants;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import network.ApiRequest;
import network.RequestManager;
import app.prefs.SessionStore;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class PaymentStatusRequest implements Response.Listener<String>, Response.ErrorListener {

    /**
     * Overwritten by every sendRequest; a reply is reported to whichever callback was stored last.
     */
    public RechargeCallback callback;
    public Context context;
    public RequestQueue requestQueue;
    public static PaymentStatusRequest instance;
    /**
     * URL and parameters of the latest send, used only in Crashlytics records; "blank" before any
     * send.
     */
    public String requestDescription = "blank";
    public static final String TAG = PaymentStatusRequest.class.getSimpleName();
    public static SessionStore sessionHelper;

    public PaymentStatusRequest(Context cxt) {
        context = cxt;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static PaymentStatusRequest getInstance(Context cxt) {

        // First call builds the instance and the static sessionHelper from its Context; later
        // Contexts are ignored.
        if (instance == null) {
            instance = new PaymentStatusRequest(cxt);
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
                // 404, 500, 503 and 504 get dedicated messages; anything else, such as 400, uses
                // the internal server error message.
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
                if (AppConstants.isDebugMode) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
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

            // "null", "" and "[]" give "ELSE"; a null body throws in equals and gives "ERROR".
            if (!result.equals("null") && !result.equals("") && !result.equals("[]")) {
                JSONObject jb = new JSONObject(result);

                if (!result.equals("null") && !result.equals("") && !result.equals("[]")) {
                    // Both keys are read before branching, so a reply without "status" gives
                    // "ERROR" even when statuscode is "SUCCESS"; "orderid" is read only on
                    // success.
                    String code = jb.getString("statuscode");
                    String msg = jb.getString("status");
                    // The match is case-sensitive, so "success" is treated as a failure. Example:
                    // {"statuscode":"SUCCESS","status":"ok","orderid":"A1"} gives
                    // onResult("RAZOR", "A1"), and {"statuscode":"DECLINED","status":"card
                    // refused"} gives onResult("FAILED", "card refused").
                    if (code.equals("SUCCESS")) {
                        String oid = jb.getString("orderid");
                        callback.onResult("RAZOR", oid);
                    } else {
                        callback.onResult("FAILED", msg);
                    }
                }

            } else {
                callback.onResult("ELSE", "Server not Responding!");
            }

        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.isDebugMode) Log.e(TAG, e.toString());

            FirebaseCrashlytics.getInstance().recordException(new Exception(this.requestDescription + " " + result));
        }

        if (AppConstants.isDebugMode) Log.e(TAG, "Response  :: " + result);


    }

    public void sendRequest(RechargeCallback callback, String URL, Map<String, String> parameters) {
        this.callback = callback;
        Request<String> request = new ApiRequest(sessionHelper, URL, parameters, this, this);
        if (AppConstants.isDebugMode) Log.e(TAG, URL + parameters.toString());
        this.requestDescription = URL + parameters.toString();
        // 300000 ms timeout, one retry with multiplier 1, so the retry waits up to 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
        requestQueue.add(request);
    }

}

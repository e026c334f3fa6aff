/*
 * Sends a request whose reply carries a statuscode and a status text, and passes the outcome to a
 * RechargeCallback. getInstance returns one shared object; sendRequest stores the callback and
 * queues an ApiRequest, and Volley answers through onResponse or onErrorResponse. Unlike the fixed
 * tags used for failures, a parsed reply's first callback argument is the server's own statuscode.
 * HTTP errors and unparsable replies give "ERROR" and a Crashlytics record.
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

public class StatusRequest implements Response.Listener<String>, Response.ErrorListener {

    /**
     * Replaced on each send; whichever callback was stored last receives the reply.
     */
    public RechargeCallback callback;
    public Context context;
    public RequestQueue requestQueue;
    public static StatusRequest instance;
    public String requestDescription = "blank";
    public static final String TAG = StatusRequest.class.getSimpleName();
    public static SessionStore sessionHelper;

    public StatusRequest(Context cxt) {
        context = cxt;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static StatusRequest getInstance(Context cxt) {

        // The first Context creates the instance and the static sessionHelper; later calls return
        // that instance.
        if (instance == null) {
            instance = new StatusRequest(cxt);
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
                // 404, 500, 503 and 504 map to specific messages; all other codes, such as 429,
                // get the internal server error message.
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

            // "null", "" and "[]" give "ELSE"; a null body throws in equals and gives "ERROR".
            if (!result.equals("null") && !result.equals("") && !result.equals("[]")) {
                JSONObject jb = new JSONObject(result);

                // Both keys are required; either missing throws and gives "ERROR".
                String code = jb.getString("statuscode");
                String msg = jb.getString("status");

                // "SUCCESS" and "FAILED" forward the server's status text, matched
                // case-sensitively.
                if (code.equals("SUCCESS")) {
                    callback.onResult(code, msg);
                } else if (code.equals("FAILED")) {
                    callback.onResult(code, msg);
                } else {
                    // Any other code is still passed through as the tag but with a fixed message.
                    // Example: {"statuscode":"PENDING","status":"queued"} gives
                    // onResult("PENDING", "Server not Responding!").
                    callback.onResult(code, "Server not Responding!");
                }

            } else {
                callback.onResult("ELSE", "Server not Responding!");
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
        if(AppConstants.isDebugMode)  Log.e(TAG, URL + parameters.toString());
        this.requestDescription = URL + parameters.toString();
        // 300000 ms timeout, one retry, multiplier 1, so the retry allows up to 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
        requestQueue.add(request);
    }

}

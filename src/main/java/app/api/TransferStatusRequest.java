/*
 * Sends a transfer status request through the shared Volley queue and turns the JSON object reply
 * into a status code and message for the caller. fetch records the callback and a
 * URL-plus-parameters key, then queues the request with this object handling both success and
 * failure. onResponse maps the reply's statuscode field onto the callback's code, and
 * onErrorResponse maps HTTP failures to fixed messages. Both send failures to Crashlytics with the
 * stored key. The one shared instance keeps one callback, so overlapping fetches all report to the
 * latest caller.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.apache.http.HttpStatus;
import org.json.JSONObject;

import app.core.AppConstants;

import network.ApiRequest;

import network.RequestManager;

import app.prefs.SessionStore;

import callbacks.RechargeCallback;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class TransferStatusRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = TransferStatusRequest.class.getSimpleName();
    /**
     * Set only by getInstance, never by the constructor, and shared by every instance.
     */
    public static SessionStore sessionStore;
    public static TransferStatusRequest instance;
    public RechargeCallback callback = null;
    public Context context;
    public RequestQueue requestQueue;

    public  String lastRequestKey = "blank";

    public TransferStatusRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first call builds the instance from its context and creates the static session store;
     * every later call returns that same instance unchanged.
     */
    public static TransferStatusRequest getInstance(Context context) {
        if (instance == null) {
            instance = new TransferStatusRequest(context);
            sessionStore = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            // Without a response body the callback gets the internal server error message.
            if (error.networkResponse != null && error.networkResponse.data != null) {

                switch (error.networkResponse.statusCode) {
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

                if (AppConstants.isDebugMode) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                callback.onResult("ERROR", AppConstants.InternalServerErrorMessage);
            }

        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult("ERROR", AppConstants.InternalServerErrorMessage);
        }

        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey+ " " +  error.toString()));

    }

    @Override
    public void onResponse(String response) {

        try {
            // These exact bodies give ELSE. The "[]" check matters because an empty JSON array
            // would otherwise fail the object parse and be reported as ERROR.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Server not Responding!");

            } else {

                // Any other body that is not a JSON object throws and is reported as ERROR by the
                // catch.
                JSONObject jObject = new JSONObject(response);
                // Both keys are required; if either is missing, getString throws JSONException and
                // the reply becomes ERROR.
                String statuscode = jObject.getString("statuscode");
                String status =  jObject.getString("status");

                // SUCCESS is renamed to CRDR for the callback, and FAILED passes through with the
                // server's status text. Any other code passes through with a fixed message, so
                // {"statuscode":"PENDING","status":"queued"} yields onResult("PENDING", "Server
                // not Responding!"). The comparison is case-sensitive, so "success" takes that
                // last branch.
                if (statuscode.equals("SUCCESS")) {
                    callback.onResult("CRDR", status);
                } else {
                   if(statuscode.equals("FAILED")) {
                        callback.onResult(statuscode, status);
                    } else{
                       callback.onResult(statuscode, "Server not Responding!");
                   }
                }

            }
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey+ " " +  response));
            if (AppConstants.isDebugMode) {
                Log.e(TAG, e.toString());
            }
        }

        if (AppConstants.isDebugMode) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void fetch(RechargeCallback callback, String url, Map<String, String> params) {

        this.callback = callback;

        // Set before the request is queued so that any reply, even an immediate error, is reported
        // with this request's URL and parameters.
        lastRequestKey = url +  params.toString();
        Request<String> postRequest = new ApiRequest(sessionStore, url, params, this, this);

        if (AppConstants.isDebugMode) {
            Log.e(TAG, url + params.toString());
        }

        // A five minute initial timeout with Volley's default retry count and backoff multiplier,
        // so a timed-out request can be sent again, with a longer timeout, before onErrorResponse
        // runs.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(postRequest);
    }

}

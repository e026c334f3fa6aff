/*
 * Sends a status request through the app-wide Volley queue and reports the server's reply to a
 * RechargeCallback as a code and a message. requestStatus saves the callback and the request's URL
 * and parameter names in instance fields, and onResponse or onErrorResponse read them when Volley
 * delivers the result. HTTP errors map to the same AppConstants messages used for login, and
 * failures are recorded in Crashlytics.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.core.AppConstants;
import app.prefs.SessionStore;
import callbacks.RechargeCallback;
import network.ApiRequest;
import network.RequestManager;

import java.util.Map;

import org.apache.http.HttpStatus;
import org.json.JSONObject;

/**
 * One instance serves all callers through getInstance; a second requestStatus before the first
 * reply replaces callback, so the earlier reply reaches the newer callback.
 */
public class OtpVerifyRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = OtpVerifyRequest.class.getSimpleName();
    public static SessionStore store;
    public static OtpVerifyRequest instance;
    public RequestQueue requestQueue;
    public RechargeCallback callback;
    public Context context;
    public String lastRequestInfo = "blank";

    public OtpVerifyRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * store is assigned only here, together with the instance, and requestStatus hands it to every
     * ApiRequest.
     */
    public static OtpVerifyRequest getInstance(Context context) {
        if (instance == null) {
            instance = new OtpVerifyRequest(context);
            store = new SessionStore(context);
        }

        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            // The callback receives a status message when both checked fields are non-null;
            // otherwise the internal server error message.
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                // For example 404 gives ResourceNotFoundMessage, 504 GatewayTimeoutMessage, and
                // any unlisted code such as 400 the internal server error message.
                switch (volleyError.networkResponse.statusCode) {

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
                        break;
                }

                if (AppConstants.isDebugMode) {
                    Log.e(TAG, "onErrorResponse  :: " + volleyError.getMessage());
                }
            } else {
                callback.onResult("ERROR", AppConstants.InternalServerErrorMessage);
            }
        } catch (Exception e) {

            e.printStackTrace();
            callback.onResult("ERROR", AppConstants.InternalServerErrorMessage);
        }

        // Runs whatever the try block did, so each failed request is recorded once.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestInfo + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(final String response) {
        try {
            String statuscode, status;
            // These three bodies count as an empty reply and give result ELSE.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Server not Responding!");

            } else {
                JSONObject jsonObject = new JSONObject(response);
                statuscode = jsonObject.getString("statuscode");
                status = jsonObject.getString("status");
                // SUCCESS and FAILED pass the server's text through; any other code is passed on
                // as is but with the fixed text Server not Responding!, so in this method ERROR
                // comes only from the catch.
                switch (statuscode) {
                    case "SUCCESS":
                        callback.onResult(statuscode, status);
                        break;
                    case "FAILED":
                        callback.onResult(statuscode, status);
                        break;
                    default:
                        callback.onResult(statuscode, "Server not Responding!");
                        break;
                }
            }
        } catch (Exception e) {

            callback.onResult("ERROR", "Something wrong happening!!");

            if (AppConstants.isDebugMode) {
                Log.e(TAG, e.toString());
            }
            // The whole reply body is recorded with lastRequestInfo, not an exception class name.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestInfo + " " + response));
        }

        if (AppConstants.isDebugMode) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Adds no version parameter, unlike requestLogin; only the callback is stored before queueing.
     */
    public void requestStatus(RechargeCallback callback, String url, Map<String, String> params) {
        this.callback = callback;
        Request<String> request = new ApiRequest(store, url, params, this, this);

        if (AppConstants.isDebugMode) {
            Log.e(TAG, url + params.toString());
        }
        lastRequestInfo = url.concat(params.keySet().toString());
        // Same timeouts as the login request: 300000 ms, then one retry at 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(request);
    }

}

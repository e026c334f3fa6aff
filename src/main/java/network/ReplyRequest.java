package network;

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
import app.prefs.SessionStore;
import callbacks.RechargeCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Common body of several request classes: posts the form, maps HTTP errors to
 * ("ERROR", message) as the other request classes do, and hands a readable reply
 * {"statuscode","status",...} to {@link #reply}, which names the code sent on with the status text
 * (null sends nothing); classes with other replies override onResponse and call parseFailed.
 * Each class is a shared instance with one callback slot.
 */
public abstract class ReplyRequest implements Response.Listener<String>, Response.ErrorListener {
    public final String tag = getClass().getSimpleName();
    public final SessionStore sessionStore;
    public final RequestQueue requestQueue;
    public RechargeCallback callback;
    public String lastRequestKey = "blank";
    /** Volley retries after a timeout. */
    protected int retries = DefaultRetryPolicy.DEFAULT_MAX_RETRIES;

    protected ReplyRequest(Context context) {
        sessionStore = new SessionStore(context);
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /** The code to pass on for this reply (by default the server's statuscode); null passes nothing on. */
    protected String reply(JSONObject json) throws Exception {
        return json.getString("statuscode");
    }

    /** Reports a failure to the caller. */
    protected void fail(String message) {
        callback.onResult("ERROR", message);
    }

    public void sendRequest(RechargeCallback callback, String url, Map<String, String> params) {
        this.callback = callback;
        send(url, params);
    }

    protected void send(String url, Map<String, String> params) {
        Request<String> request = new ApiRequest(sessionStore, url, params, this, this);
        lastRequestKey = url + params;
        if (AppConstants.isDebugMode) {
            Log.e(tag, lastRequestKey);
        }
        request.setRetryPolicy(new DefaultRetryPolicy(300000,
                retries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fail(errorMessage(error));
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey + " " + error));
    }

    /** 500, 503, 504 and 404 get their own messages, anything else the internal server error one. */
    public static String errorMessage(VolleyError error) {
        switch (error.networkResponse == null ? 0 : error.networkResponse.statusCode) {
            case HttpStatus.SC_INTERNAL_SERVER_ERROR: return AppConstants.GenericErrorMessage;
            case HttpStatus.SC_SERVICE_UNAVAILABLE: return AppConstants.MaintenanceMessage;
            case HttpStatus.SC_GATEWAY_TIMEOUT: return AppConstants.GatewayTimeoutMessage;
            case HttpStatus.SC_NOT_FOUND: return AppConstants.ResourceNotFoundMessage;
            default: return AppConstants.InternalServerErrorMessage;
        }
    }

    /** An unreadable reply. */
    protected void parseFailed(Exception e, String response) {
        fail("Something wrong happening!!");
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey + " " + response));
        if (AppConstants.isDebugMode) {
            Log.e(tag, e.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        if (AppConstants.isDebugMode) {
            Log.e(tag, "Response :: " + response);
        }
        try {
            JSONObject json = new JSONObject(response);
            String code = reply(json);
            if (code != null) {
                callback.onResult(code, json.optString("status"));
            }
        } catch (Exception e) {
            parseFailed(e, response);
        }
    }
}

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
import logging.ErrorLogger;

/**
 * Posts a new status for a payment request (RequestAdapter's accept step). Reply
 * {"statuscode","status"}: SUCCESS gives (successCode, status), any other code ("FAILED", status);
 * an unreadable reply or an HTTP error gives ("ERROR", message). Shared instance: fetch replaces
 * the callback.
 */
public class StatusApi implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = StatusApi.class.getSimpleName();
    public static StatusApi instance;
    public final SessionStore sessionManager;
    public final String successCode;
    public RechargeCallback callback = null;
    public RequestQueue requestQueue;
    public String lastRequestKey = "blank";

    StatusApi(Context context, String successCode) {
        this.sessionManager = new SessionStore(context);
        this.successCode = successCode;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static StatusApi getInstance(Context context) {
        if (instance == null) {
            instance = new StatusApi(context, "ACCEPT");
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        int code = error.networkResponse == null ? 0 : error.networkResponse.statusCode;
        callback.onResult("ERROR", code == HttpStatus.SC_INTERNAL_SERVER_ERROR ? AppConstants.GenericErrorMessage
                : code == HttpStatus.SC_SERVICE_UNAVAILABLE ? AppConstants.MaintenanceMessage
                : code == HttpStatus.SC_GATEWAY_TIMEOUT ? AppConstants.GatewayTimeoutMessage
                : code == HttpStatus.SC_NOT_FOUND ? AppConstants.ResourceNotFoundMessage
                : AppConstants.InternalServerErrorMessage);
        ErrorLogger.getInstance().recordException(new Exception(lastRequestKey + " " + error));
    }

    @Override
    public void onResponse(String response) {
        if (AppConstants.isDebugMode) {
            Log.e(TAG, "Response :: " + response);
        }
        try {
            JSONObject jObject = new JSONObject(response);
            String status = jObject.getString("status");
            callback.onResult(jObject.getString("statuscode").equals("SUCCESS") ? successCode : "FAILED", status);
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance().recordException(new Exception(lastRequestKey + " " + response));
        }
    }

    public void fetch(RechargeCallback callback, String url, Map<String, String> params) {
        this.callback = callback;
        lastRequestKey = url + params;
        if (AppConstants.isDebugMode) {
            Log.e(TAG, lastRequestKey);
        }
        Request<String> postRequest = new ApiRequest(sessionManager, url, params, this, this);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(postRequest);
    }
}

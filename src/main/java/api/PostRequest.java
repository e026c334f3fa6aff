package api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.apache.http.HttpStatus;

import app.core.AppConstants;
import app.prefs.SessionStore;
import callbacks.RechargeCallback;
import logging.ErrorLogger;
import network.ApiRequest;
import network.RequestManager;

/**
 * What RoleListRequest and CreateUserRequest share: posting, the latest callback (a new request
 * replaces it) and the error replies.
 */
public abstract class PostRequest implements Response.Listener<String>, Response.ErrorListener {
    public RechargeCallback callback = null;
    public RequestQueue requestQueue;
    public String lastRequestKey = "blank";
    private final SessionStore sessionManager;

    protected PostRequest(Context context) {
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
        sessionManager = new SessionStore(context);
    }

    /** 500, 503, 504 and 404 get their own messages, anything else the internal server error one. */
    @Override
    public void onErrorResponse(VolleyError error) {
        String message;
        switch (error.networkResponse == null ? 0 : error.networkResponse.statusCode) {
            case HttpStatus.SC_INTERNAL_SERVER_ERROR: message = AppConstants.GenericErrorMessage; break;
            case HttpStatus.SC_SERVICE_UNAVAILABLE: message = AppConstants.MaintenanceMessage; break;
            case HttpStatus.SC_GATEWAY_TIMEOUT: message = AppConstants.GatewayTimeoutMessage; break;
            case HttpStatus.SC_NOT_FOUND: message = AppConstants.ResourceNotFoundMessage; break;
            default: message = AppConstants.InternalServerErrorMessage;
        }
        callback.onResult("ERROR", message);
        ErrorLogger.getInstance().recordException(new Exception(lastRequestKey + " " + error));
    }

    /** An unreadable reply. */
    protected void parseFailed(Exception e, String response) {
        callback.onResult("ERROR", "Something wrong happening!!");
        ErrorLogger.getInstance().recordException(new Exception(lastRequestKey + " " + response));
        if (AppConstants.isDebugMode) {
            Log.e(getClass().getSimpleName(), e.toString());
        }
    }

    public void sendRequest(RechargeCallback callback, String url, Map<String, String> params) {
        this.callback = callback;
        Request<String> postRequest = new ApiRequest(sessionManager, url, params, this, this);
        lastRequestKey = url + params;
        postRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0f));
        requestQueue.add(postRequest);
    }
}

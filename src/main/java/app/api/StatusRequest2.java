package app.api;

import android.content.Context;
import android.util.Log;

import app.core.AppConstants;
import app.prefs.SessionStore;
import listener.RechargeCallback;
import network.ApiRequest;
import network.RequestQueueProvider;

import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton that sends status requests and reports the server's result to the current callback. It
 * listens for both the response and the error of its own requests, and each new request replaces
 * the callback.
 */
public class StatusRequest2 implements y2.o_2.b_2<String>, y2.o_2.a_2 {

    public static final String TAG = "z0";
    public static SessionStore store;
    public static StatusRequest2 instance;
    public y2.n_2 requestQueue;
    public RechargeCallback callback;
    public Context context;
    public String lastRequestInfo = "blank";

    public StatusRequest2(Context context) {
        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    public static StatusRequest2 getInstance(Context context) {
        if (instance == null) {
            instance = new StatusRequest2(context);
            store = new SessionStore(context);
        }

        return instance;
    }

    @Override
    public void b(y2.t_2 volleyError) {
        try {
            // The callback receives a message only when both checked fields are non-null;
            // otherwise the error goes only to the report below.
            if (volleyError.a != null && volleyError.a.b != null) {
                switch (volleyError.a.a) {

                    case 404:
                        callback.onResult("ERROR", AppConstants.ResourceNotFoundMessage);
                        break;
                    case 500:
                        callback.onResult("ERROR", AppConstants.GenericErrorMessage);
                        break;
                    case 503:
                        callback.onResult("ERROR", AppConstants.MaintenanceMessage);
                        break;
                    case 504:
                        callback.onResult("ERROR", AppConstants.GatewayTimeoutMessage);
                        break;
                    default:
                        callback.onResult("ERROR", AppConstants.InternalServerErrorMessage);
                        break;
                }

                if (AppConstants.isDebugMode) {
                    Log.e(TAG, "onErrorResponse  :: " + volleyError.getMessage());
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
            callback.onResult("ERROR", AppConstants.InternalServerErrorMessage);
        }

        nb.g_2.a().d(new Exception(lastRequestInfo + " " + volleyError.toString()));
    }

    @Override
    public void a(final String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String statuscode, status;
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Server not Responding!");

            } else {
                statuscode = jsonObject.getString("statuscode");
                status = jsonObject.getString("status");
                // SUCCESS and FAILED pass the server's status text through. Any other code is
                // kept, but its text is replaced with "Server not Responding!".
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
            // This report carries the whole response text after lastRequestInfo.
            nb.g_2.a().d(new Exception(lastRequestInfo + " " + response));
        }

        if (AppConstants.isDebugMode) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * params are sent as given, with no version key added. The request is built with the static
     * store, so getInstance must have run first.
     */
    public void requestStatus(RechargeCallback callback, String url, Map<String, String> params) {
        this.callback = callback;
        y2.m_2<String> request = new ApiRequest(store, url, params, this, this);

        if (AppConstants.isDebugMode) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequestInfo = url.toString().concat(params.keySet().toString());
        request.c0(new y2.e_2(300000, 1, 1.0F));
        requestQueue.a(request);
    }

}

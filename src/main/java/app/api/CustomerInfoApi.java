package app.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

import callbacks.RechargeCallback;
import app.core.AppConstants;
import network.ApiRequest;
import network.RequestManager;
import app.prefs.SessionStore;

/**
 * Fetches a DTH subscriber's details. A reply with status "1" goes to the RechargeCallback as
 * (successTag, raw reply); any other status as ("FAILED", its desc).
 */
public class CustomerInfoApi implements Response.Listener<String>, Response.ErrorListener {

    public RechargeCallback callback;
    public Context context;
    public RequestQueue requestQueue;
    public static CustomerInfoApi instance;
    public String requestDescription = "blank";
    public String successTag = "SUCCESS";
    public static final String TAG = "CustomerInfoApi";
    public static SessionStore sessionHelper;

    public CustomerInfoApi(Context cxt) {
        context = cxt;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
        sessionHelper = new SessionStore(cxt);
    }

    public static CustomerInfoApi getInstance(Context cxt) {

        if (instance == null) {
            instance = new CustomerInfoApi(cxt);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {

            if (error.networkResponse != null && error.networkResponse.data != null) {
                switch (error.networkResponse.statusCode) {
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
                }
                if(AppConstants.isDebugMode)Log.e(TAG,"onErrorResponse  :: "+error.getMessage());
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

            if (!result.equals("null") && !result.equals("") && !result.equals("[]")) {
                JSONObject jb = new JSONObject(result);
                if (jb.optString("status").equals("1")) {
                    callback.onResult(successTag, result);
                } else {
                    callback.onResult("FAILED", jb.optString("desc", result));
                }
            } else {
                callback.onResult("ELSE", "Server not Responding!");
            }

        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(this.requestDescription + " " + result));
        }

        if(AppConstants.isDebugMode)Log.e(TAG, "Response  :: " + result);
    }

    public void sendRequest(RechargeCallback callback, String URL, Map<String, String> parameters) {
        this.callback = callback;
        Request<String> jsObjRequest = new ApiRequest(sessionHelper, URL, parameters, this, this);
        if(AppConstants.isDebugMode)Log.e(TAG, URL + parameters.toString());
        this.requestDescription = URL + parameters.toString();
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 10000, 1, 1));
        requestQueue.add(jsObjRequest);
    }

}

/*
 * Asks the server for a user list and keeps the entries as KeyValuePair objects. A caller gets the
 * shared instance from getInstance and calls sendRequest; Volley then calls onResponse or
 * onErrorResponse on that instance, and both report to the RechargeCallback stored by the latest
 * send. HTTP error statuses are turned into AppConstants messages, and every failure is also
 * recorded to Crashlytics with the request's URL and parameters.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

import cache.AppCache;
import callbacks.RechargeCallback;
import app.core.AppConstants;
import models.KeyValuePair;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import network.ApiRequest;
import network.RequestManager;
import app.prefs.SessionStore;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Parses a JSON array into username/name pairs. It stores them in AppCache.dseList and signals
 * the callback with "DOWNUSER".
 */
public class DseListRequest implements Response.Listener<String>, Response.ErrorListener {

    /**
     * Replaced by each sendRequest, so a reply that arrives after a later send is reported to the
     * later callback.
     */
    public RechargeCallback callback;
    public Context context;
    public RequestQueue requestQueue;
    public List<KeyValuePair> users;
    public static DseListRequest instance;
    /**
     * URL plus parameters of the latest send, used to label Crashlytics records; "blank" before
     * the first send.
     */
    public String requestDescription = "blank";
    public static final String TAG = DseListRequest.class.getSimpleName();
    /**
     * Static and assigned only when getInstance creates the instance; sendRequest hands it to
     * every ApiRequest.
     */
    public static SessionStore sessionHelper;

    public DseListRequest(Context cxt) {
        context = cxt;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static DseListRequest getInstance(Context cxt) {

        // Only the first call's Context is kept; later calls return the same instance unchanged.
        if (instance == null) {
            instance = new DseListRequest(cxt);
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
                // 404, 500, 503 and 504 map to their own messages; every other status, for example
                // 403, uses the internal server error message.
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
            // Replaced before any check. After ELSE or ERROR it holds an empty or partial list
            // while AppCache.dseList keeps its previous value.
            users = new ArrayList<>();
            // Bodies "null", "" and "[]" give "ELSE". A body such as "[ ]" with a space passes
            // these checks, parses to zero elements, and sets AppCache.dseList to an empty list
            // with "DOWNUSER".
            if (!result.equals("null") && !result.equals("") && !result.equals("[]")) {
                JSONArray ja = new JSONArray(result);

                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jb = ja.getJSONObject(i);
                    KeyValuePair item = new KeyValuePair();
                    // The key holds "name" and the value holds "username". A missing key in any
                    // element throws, so no entry from that reply reaches AppCache.dseList.
                    item.setValue(jb.getString("username"));
                    item.setKey(jb.getString("name"));
                    users.add(item);
                }
                // Assigned only after the whole array has parsed, and before the callback, so its
                // handler can read the new list.
                AppCache.dseList = users;
                callback.onResult("DOWNUSER", "Load");

            } else {
                callback.onResult("ELSE", "No Record Found User!");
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
        // Timeout of 300000 ms with one retry and backoff multiplier 1; the retry waits up to
        // 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
        requestQueue.add(request);
    }

}

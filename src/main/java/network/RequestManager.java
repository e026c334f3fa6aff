/*
 * Holds one process-wide manager whose Volley queue is created on first use, and posts
 * add-recipient forms through that queue. getInstance keeps the first caller's context, and
 * getRequestQueue builds the queue from it; ReplyRequest takes its queue from here too.
 * sendRequest builds an ApiRequest whose success and error lambdas turn the outcome into a code
 * and message for the callback.
 */
package network;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONObject;

import app.core.AppConstants;
import app.prefs.SessionStore;
import callbacks.RechargeCallback;

/** Process-wide Volley queue holder; also sends the Eko add-recipient request. */
public class RequestManager {
    public static final String TAG = RequestManager.class.getSimpleName();
    private static RequestManager instance;
    private final Context context;
    private RequestQueue requestQueue;

    private RequestManager(Context context) {
        // The application context outlives any activity passed in; the given context itself is
        // kept only when it has no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The first context's application context is kept; later calls may pass null. */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            // The method is synchronized, so two threads cannot each create a manager, and a
            // context passed on any later call is ignored.
            instance = new RequestManager(context);
        }
        return instance;
    }

    public synchronized RequestQueue getRequestQueue() {
        // The queue is created once and then reused, so every request added here shares the same
        // queue and its worker threads.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    /**
     * Posts params to url. Reply {"statuscode","status"}: SUCCESS gives ("0", status), another code
     * (code, status); an unreadable reply or a Volley error gives ("ERROR", message).
     */
    public void sendRequest(final RechargeCallback callback, String url, Map<String, String> params) {
        if (AppConstants.isDebugMode) {
            Log.e(TAG, url + params);
        }
        ApiRequest request = new ApiRequest(new SessionStore(context), url, params, response -> {
            String code, message;
            try {
                JSONObject json = new JSONObject(response);
                code = json.getString("statuscode");
                // A missing status gives an empty message through optString, while a missing
                // statuscode throws and lands in the catch below.
                message = json.optString("status");
                if (code.equals("SUCCESS")) {
                    code = "0";
                }
            } catch (Exception e) {
                code = "ERROR";
                message = "Something wrong happening!!";
            }
            // With a null callback the request still runs, but its result goes nowhere.
            if (callback != null) {
                callback.onResult(code, message);
            }
        }, error -> {
            if (callback != null) {
                // Unlike ReplyRequest.errorMessage, this ignores the HTTP status, so every error
                // gives the same message.
                callback.onResult("ERROR", AppConstants.InternalServerErrorMessage);
            }
        });
        // Sets a five-minute timeout with one retry, and a backoff multiplier of 1 so the retry
        // gets the same timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        getRequestQueue().add(request);
    }
}

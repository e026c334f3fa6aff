/*
 * Requests a user list through the shared Volley queue and reports back only the users whose
 * balances fall under a fixed threshold. fetch stores the caller's callback and a key built from
 * the URL and parameters, then queues one request with this object as both listener and error
 * listener. onResponse parses the JSON array, keeps the matching users, publishes them to
 * AppCache.userList and signals the callback, while onErrorResponse turns HTTP failures into fixed
 * messages. The single shared instance holds one callback and one key, so a second fetch before
 * the first reply arrives sends both replies to the newer callback and key.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

import cache.AppCache;

import app.core.AppConstants;

import app.model.UserDetail;

import network.ApiRequest;

import network.RequestManager;

import app.prefs.SessionStore;

import callbacks.RechargeCallback;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class BalanceAlertRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = BalanceAlertRequest.class.getSimpleName();
    /**
     * Static and set only by getInstance; the constructor leaves it alone, so an instance made
     * with new uses whatever store getInstance created earlier, or null if it never ran.
     */
    public static SessionStore sessionStore;
    public static BalanceAlertRequest instance;
    /**
     * Overwritten by each fetch and read by both listener methods, so it always points at the most
     * recent caller.
     */
    public RechargeCallback callback = null;
    public Context context;
    public RequestQueue requestQueue;

    /**
     * Replaced with a fresh list at the start of every reply, so it holds only rows from the
     * latest response, and only those read before any parse failure.
     */
    public List<UserDetail> balanceList;

    /**
     * URL plus parameters of the latest fetch, used to prefix every Crashlytics report; it reads
     * "blank" until the first fetch.
     */
    public String lastRequestKey = "blank";

    public BalanceAlertRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first context is used. Later calls return the existing instance and ignore their
     * argument, and the static sessionStore is created alongside it.
     */
    public static BalanceAlertRequest getInstance(Context context) {
        if (instance == null) {
            instance = new BalanceAlertRequest(context);
            sessionStore = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            // Errors without a response body, such as no connection or a timeout, get the
            // internal server error message.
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
            balanceList = new ArrayList<>();

            // Only these exact bodies mean no users and produce ELSE without touching
            // AppCache.userList; a padded " [] " is not matched, parses as an empty array and is
            // stored as an empty USER result.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "User not found!");

            } else {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // The test parses the balanced and dmrbalanced strings as doubles with a
                    // strict less-than. For example, 250.5 and 1000 keeps the user, while 300 and
                    // 300 drops it. A non-numeric value throws NumberFormatException and sends the
                    // whole reply to the ERROR branch.
                    UserDetail detailItem = new UserDetail();

                    // keep only users whose main or DMR balance is below 300
                    if (Double.parseDouble(jsonObject.getString("balanced")) < 300.0 || Double.parseDouble(jsonObject.getString("dmrbalanced")) < 300.0) {

                        // Every key is read with getString, so a kept row missing any of these ten
                        // fields fails the whole response.
                        detailItem.setUsername(jsonObject.getString("username"));
                        detailItem.setName(jsonObject.getString("name"));
                        detailItem.setBalance(jsonObject.getString("balance"));
                        detailItem.setDmrBalance(jsonObject.getString("dmrbalance"));
                        detailItem.setUserId(jsonObject.getString("userid"));
                        detailItem.setOutletName(jsonObject.getString("outletname"));
                        detailItem.setIsLocked(jsonObject.getString("islocked"));
                        detailItem.setCreatedBy(jsonObject.getString("createdby"));
                        detailItem.setBalanced(jsonObject.getString("balanced"));
                        detailItem.setDmrBalanced(jsonObject.getString("dmrbalanced"));

                        balanceList.add(detailItem);
                    }

                }

                // Assigned only after the full array parses, so a failure part way leaves the
                // previous cache in place. An array where no user passes still stores an empty
                // list and reports USER.
                AppCache.userList = balanceList;
                callback.onResult("USER", "Load");

            }

        } catch (Exception e) {
            // Any parse failure, including a body that is not an array, ends here; Crashlytics
            // gets the raw response with the request key, not the exception.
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

        Request<String> postRequest = new ApiRequest(sessionStore, url, params, this, this);

        if (AppConstants.isDebugMode) {
            Log.e(TAG, url + params.toString());
        }

        lastRequestKey = url +  params.toString();
        // A 300000 ms (five minute) timeout with zero retries and a zero backoff multiplier means
        // exactly one attempt, so a timeout goes straight to onErrorResponse.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                0,
                0f));


        requestQueue.add(postRequest);
    }

}

/*
 * Fetches the full user list through the shared Volley queue and publishes it to AppCache.userList
 * for other code to read. fetch stores the callback and the request key and queues the request.
 * onResponse copies five fields from each row of the JSON array into UserDetail objects and
 * signals USER/Load, while onErrorResponse maps HTTP failures to fixed messages. AppCache.userList
 * is the same static field that BalanceAlertRequest fills with its filtered list, so whichever
 * reply arrives last decides what the cache holds.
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

public class UserListRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = UserListRequest.class.getSimpleName();
    /**
     * Set only by getInstance; the constructor does not touch it.
     */
    public static SessionStore sessionStore;
    public static UserListRequest instance;
    public RechargeCallback callback = null;
    public Context context;
    public RequestQueue requestQueue;

    /**
     * Recreated at the start of each reply. On a parse failure it keeps the rows read before the
     * error, while the cache keeps its older list.
     */
    public List<UserDetail> userList;

    public String lastRequestKey = "blank";

    public UserListRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static UserListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new UserListRequest(context);
            sessionStore = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            // Without a response body the callback gets the internal server error message.
            if (error.networkResponse != null && error.networkResponse.data != null) {

                // Only these four statuses get their own message. A 400 or 401, for example, falls
                // to the default internal-server-error text, the same as an error with no body.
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
            userList = new ArrayList<>();

            // An empty result reports ELSE with the not-responding message rather than an empty
            // USER list.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Server not Responding!");

            } else {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    UserDetail detailItem = new UserDetail();
                    // No row is filtered out and only these five keys are read; each must be
                    // present or the whole response fails.
                    detailItem.setUsername(jsonObject.getString("username"));
                    detailItem.setName(jsonObject.getString("name"));
                    detailItem.setBalance(jsonObject.getString("balance"));
                    detailItem.setDmrBalance(jsonObject.getString("dmrbalance"));
                    detailItem.setUserId(jsonObject.getString("userid"));


                    userList.add(detailItem);

                }

                // Published only after every row has parsed, and only then is the callback told to
                // load.
                AppCache.userList = userList;
                callback.onResult("USER", "Load");

            }

        } catch (Exception e) {
            // Crashlytics gets the raw response body with the request key, not the exception.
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
        // A five minute initial timeout with Volley's default retry count and backoff, so a
        // timeout may be retried before the error listener runs.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        requestQueue.add(postRequest);
    }

}

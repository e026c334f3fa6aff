package api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;

import java.util.Map;

import org.json.JSONObject;

import app.core.AppConstants;
import app.prefs.SessionStore;
import callbacks.RechargeCallback;
import network.ApiRequest;
import network.RequestManager;

/**
 * The account request. Its reply {"statuscode":"SUCCESS","status":..,"providers":[..],"fieldone":[..],
 * "fieldtwo":[..]} is the operator configuration: it is stored for CustomMain's parseProviders and
 * parsed into AppCache, then reported as ("OP", status). Another code gives (code, status); failures
 * ("ERROR", message). A null callback is allowed.
 */
public class ApiCaller {
    public static final String TAG = ApiCaller.class.getSimpleName();
    private static ApiCaller instance;
    public Context context;
    public SessionStore session;

    protected ApiCaller(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        session = new SessionStore(this.context);
    }

    public static synchronized ApiCaller getInstance(Context context) {
        if (instance == null) {
            instance = new ApiCaller(context);
        }
        return instance;
    }

    public void request(final RechargeCallback callback, String url, Map<String, String> params) {
        if (AppConstants.isDebugMode) {
            Log.e(TAG, url + params);
        }
        ApiRequest request = new ApiRequest(session, url, params,
                response -> reply(callback, parse(response)), error -> reply(callback, new String[]{"ERROR", AppConstants.InternalServerErrorMessage}));
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        RequestManager.getInstance(context).getRequestQueue().add(request);
    }

    private String[] parse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            String code = json.getString("statuscode");
            String message = json.optString("status");
            return new String[]{code.equals("SUCCESS") ? store(json, response) : code, message};
        } catch (Exception e) {
            if (AppConstants.isDebugMode) {
                Log.e(TAG, e + " " + response);
            }
            return new String[]{"ERROR", "Something wrong happening!!"};
        }
    }

    /** Keeps what a SUCCESS reply carries and gives the code reported for it. */
    protected String store(JSONObject json, String response) {
        session.setProvidersJson(response);
        session.parseProviders(response);
        return "OP";
    }

    private static void reply(RechargeCallback callback, String[] result) {
        if (callback != null) {
            callback.onResult(result[0], result[1]);
        }
    }
}

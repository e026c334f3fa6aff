/*
 * Sends a recharge request and turns the reply into a RechargeResponse handed to a BillCallback.
 * sendRequest also copies AppConstants.primaryCallback, an ActionListener, at send time; after a
 * parsed reply the BillCallback is told first, then the ActionListener if one was set. Errors and
 * empty bodies reach only the BillCallback, and in those cases the RechargeResponse argument is
 * null. The shared instance from getInstance keeps the callbacks, the last result and the request
 * description, and each send replaces the callbacks and description.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

import app.listeners.ActionListener;
import listener.BillCallback;
import app.core.AppConstants;
import model.RechargeResponse;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import network.ApiRequest;
import network.RequestManager;
import app.prefs.SessionStore;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class RechargeHistoryRequest implements Response.Listener<String>, Response.ErrorListener {

    /**
     * Set by each sendRequest; every outcome, success or failure, is reported through it.
     */
    public BillCallback callback;
    /**
     * Copied from AppConstants.primaryCallback at each send; when null, only the BillCallback
     * hears about a success.
     */
    public ActionListener primaryCallback;
    public Context context;
    public RequestQueue requestQueue;
    /**
     * Created anew for each non-empty reply; after a parse failure it keeps whichever fields were
     * set before the throw.
     */
    public RechargeResponse rechargeResult;
    public static RechargeHistoryRequest instance;
    public String requestDescription = "blank";
    public static final String TAG = RechargeHistoryRequest.class.getSimpleName();
    public static SessionStore sessionHelper;

    public RechargeHistoryRequest(Context cxt) {
        context = cxt;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static RechargeHistoryRequest getInstance(Context cxt) {

        // The first Context builds the instance and the static sessionHelper, which is later
        // passed to ApiRequest and to primaryCallback.
        if (instance == null) {
            instance = new RechargeHistoryRequest(cxt);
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
                // 404, 500, 503 and 504 have their own messages, other codes use the internal
                // server error message, and each call passes null as the response.
                switch (error.networkResponse.statusCode) {
                    case HttpStatus.SC_NOT_FOUND:
                        callback.onRechargeResult("ERROR", AppConstants.ResourceNotFoundMessage, null);
                        break;
                    case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                        callback.onRechargeResult("ERROR", AppConstants.GenericErrorMessage, null);
                        break;
                    case HttpStatus.SC_SERVICE_UNAVAILABLE:
                        callback.onRechargeResult("ERROR", AppConstants.MaintenanceMessage, null);
                        break;
                    case HttpStatus.SC_GATEWAY_TIMEOUT:
                        callback.onRechargeResult("ERROR", AppConstants.GatewayTimeoutMessage, null);
                        break;
                    default:
                        callback.onRechargeResult("ERROR", AppConstants.InternalServerErrorMessage, null);
                }
                if(AppConstants.isDebugMode)Log.e(TAG,"onErrorResponse  :: "+error.getMessage());
            } else {
                callback.onRechargeResult("ERROR", AppConstants.InternalServerErrorMessage, null);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            callback.onRechargeResult("ERROR", AppConstants.InternalServerErrorMessage, null);
        }

        FirebaseCrashlytics.getInstance().recordException(new Exception(this.requestDescription + " " + error.toString()));
    }

    @Override
    public void onResponse(String result) {
        try {

            // "null", "" and "[]" give "ELSE" with a null response; a null body throws in equals
            // and gives "ERROR".
            if (!result.equals("null") && !result.equals("") && !result.equals("[]")) {
                // The response is a single object; wrap it so it parses as an array
                // Example: {"reqid":"7",...} becomes [{"reqid":"7",...}], one element long. A body
                // that is already an array ends up nested, so getJSONObject(0) throws and gives
                // ERROR.
                JSONArray jb = new JSONArray("[" + result + "]");
                rechargeResult = new RechargeResponse();
                // With the wrapped body the loop runs once; if more elements were present, each
                // would overwrite the same rechargeResult, so the last one would win.
                for (int i = 0; i < jb.length(); i++) {
                    JSONObject jobj = jb.getJSONObject(i);
                    // These seven keys are required; a missing one throws, gives "ERROR", and
                    // primaryCallback is not called.
                    rechargeResult.setReqId(jobj.getString("reqid"));
                    rechargeResult.setStatus(jobj.getString("status"));
                    rechargeResult.setRemark(jobj.getString("remark"));
                    rechargeResult.setBalance(jobj.getString("balance"));
                    rechargeResult.setMn(jobj.getString("mn"));
                    rechargeResult.setField1(jobj.getString("field1"));
                    rechargeResult.setEc(jobj.getString("ec"));
                    // Optional "json": the provider's own reply as text (the account check's holder); "null" when absent.
                    rechargeResult.setJson(jobj.optString("json", "null"));

                }
                // The message argument is the server's "status" value; the same object then goes
                // to primaryCallback together with sessionHelper.
                callback.onRechargeResult("RECHARGE", rechargeResult.getStatus(), rechargeResult);
                if (primaryCallback != null) {
                    primaryCallback.onRechargeResult(sessionHelper, rechargeResult, "1", "2");
                }
            } else {
                callback.onRechargeResult("ELSE", "Server not Responding!", null);
            }

        } catch (Exception e) {
            callback.onRechargeResult("ERROR", "Something wrong happening!!", null);
            FirebaseCrashlytics.getInstance().recordException(new Exception(this.requestDescription + " " + result));
            if(AppConstants.isDebugMode)Log.e(TAG, e.toString());

        }

        if(AppConstants.isDebugMode)Log.e(TAG, "Response  :: " + result);

    }

    public void sendRequest(BillCallback callback, String URL, Map<String, String> parameters) {
        this.callback = callback;
        // Read at every send, so a change to AppConstants.primaryCallback takes effect from the
        // next request.
        this.primaryCallback = AppConstants.primaryCallback;
        Request<String> request = new ApiRequest(sessionHelper, URL, parameters, this, this);
        if(AppConstants.isDebugMode)Log.e(TAG, URL + parameters.toString());
        this.requestDescription = URL + parameters.toString();
        // 300000 ms timeout, one retry, multiplier 1; the retry waits up to 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
        requestQueue.add(request);
    }

}

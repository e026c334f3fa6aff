/*
 * Keeps one shared instance whose context is filled in once, then for each sendRequest posts the
 * params through the app's RequestManager queue. The Volley reply goes to parse, which turns it
 * into a code and message pair, and reply hands that pair to the callback; error replies take the
 * same reply path. Beyond the instance, the only shared state is the static AppCache.sliderList,
 * which parse replaces on a SUCCESS reply.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.AppConstants;
import app.prefs.SessionStore;
import cache.AppCache;
import callbacks.RechargeCallback;
import model.SliderItem;
import network.ApiRequest;
import network.ReplyRequest;
import network.RequestManager;

/** Fetches the home-screen banners into AppCache.sliderList and reports "899" when they are there. */
public class ApiClient {
    public static final String TAG = ApiClient.class.getSimpleName();
    private static ApiClient instance;
    private Context context;

    public ApiClient() {
    }

    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient();
        }
        // Only the first non-null context is kept, as the application context when there is one;
        // later contexts are ignored.
        if (instance.context == null && context != null) {
            instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return instance;
    }

    /**
     * Posts params to url. Reply {"statuscode":"SUCCESS","status":..,"sliders":[{"url":..}]} fills
     * AppCache.sliderList and gives ("899", status); another code (code, status); failures ("ERROR", message).
     */
    public void sendRequest(final RechargeCallback callback, String url, Map<String, String> params) {
        if (AppConstants.isDebugMode) {
            Log.e(TAG, url + params);
        }
        // Each request gets a fresh SessionStore built over the stored context.
        ApiRequest request = new ApiRequest(new SessionStore(context), url, params,
                response -> reply(callback, parse(response)), error -> reply(callback, new String[]{"ERROR", ReplyRequest.errorMessage(error)}));
        // Allows 300000 ms for an attempt and one retry after it.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        RequestManager.getInstance(context).getRequestQueue().add(request);
    }

    private static String[] parse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // A missing statuscode throws and ends in the ERROR pair.
            String code = json.getString("statuscode");
            String message = json.optString("status");
            if (!code.equals("SUCCESS")) {
                return new String[]{code, message};
            }
            List<SliderItem> sliders = new ArrayList<>();
            JSONArray array = json.optJSONArray("sliders");
            // A missing or non-array sliders key skips the loop, so an empty list is cached and
            // "899" is still returned.
            for (int i = 0; array != null && i < array.length(); i++) {
                SliderItem item = new SliderItem();
                // One element without url throws, so the whole reply gives ERROR and the earlier
                // sliderList stays.
                item.setUrl(array.getJSONObject(i).getString("url"));
                sliders.add(item);
            }
            AppCache.sliderList = sliders;
            return new String[]{"899", message};
        } catch (Exception e) {
            if (AppConstants.isDebugMode) {
                Log.e(TAG, e + " " + response);
            }
            return new String[]{"ERROR", "Something wrong happening!!"};
        }
    }

    private static void reply(RechargeCallback callback, String[] result) {
        if (callback != null) {
            callback.onResult(result[0], result[1]);
        }
    }
}

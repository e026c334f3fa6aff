package api;

import android.content.Context;

import org.json.JSONObject;

/** The profile request. Its reply carries the user id, stored for the account and home requests. */
public class ProfileApiCaller extends ApiCaller {
    private static ProfileApiCaller instance;

    protected ProfileApiCaller(Context context) {
        super(context);
    }

    public static synchronized ProfileApiCaller getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileApiCaller(context);
        }
        return instance;
    }

    @Override
    protected String store(JSONObject json, String response) {
        session.setUserId(json.optString("userid", session.getUserId()));
        return "SUCCESS";
    }
}

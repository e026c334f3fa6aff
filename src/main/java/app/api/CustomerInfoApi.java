package app.api;

import android.content.Context;

import org.json.JSONObject;

import network.ReplyRequest;

/**
 * Fetches a DTH subscriber's details. A reply with status "1" goes to the RechargeCallback as
 * (successTag, raw reply); any other status as ("FAILED", its desc).
 */
public class CustomerInfoApi extends ReplyRequest {
    public static CustomerInfoApi instance;
    public String successTag = "SUCCESS";

    public CustomerInfoApi(Context context) {
        super(context);
        retries = 0;
    }

    /** The first context wins; later arguments are ignored. */
    public static CustomerInfoApi getInstance(Context context) {
        if (instance == null) {
            instance = new CustomerInfoApi(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject reply = new JSONObject(response);
            if (reply.optString("status").equals("1")) {
                callback.onResult(successTag, response);
            } else {
                callback.onResult("FAILED", reply.optString("desc", response));
            }
        } catch (Exception e) {
            parseFailed(e, response);
        }
    }
}

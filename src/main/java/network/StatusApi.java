package network;

import android.content.Context;

import org.json.JSONObject;

/**
 * Posts a new status for a payment request (RequestAdapter's accept step). Reply
 * {"statuscode","status"}: SUCCESS gives (successCode, status), any other code ("FAILED", status);
 * an unreadable reply or an HTTP error gives ("ERROR", message). Shared instance: sendRequest
 * replaces the callback.
 */
public class StatusApi extends ReplyRequest {
    public static StatusApi instance;
    public final String successCode;

    StatusApi(Context context, String successCode) {
        super(context);
        this.successCode = successCode;
    }

    public static StatusApi getInstance(Context context) {
        if (instance == null) {
            instance = new StatusApi(context, "ACCEPT");
        }
        return instance;
    }

    @Override
    protected String reply(JSONObject json) throws Exception {
        json.getString("status"); // a reply without a status is unreadable
        return json.getString("statuscode").equals("SUCCESS") ? successCode : "FAILED";
    }
}

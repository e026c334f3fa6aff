package api;

import android.content.Context;

import org.json.JSONObject;

import network.ReplyRequest;

/**
 * Shared instance posting a new downline user. Reply {"statuscode","status"}: statuscode SUCCESS
 * gives ("SUCCESS", status), any other ("FAILED", status); errors give ("ERROR", message).
 */
public class CreateUserRequest extends ReplyRequest {
    public static CreateUserRequest instance;

    public CreateUserRequest(Context context) {
        super(context);
        retries = 0;
    }

    /** The first context wins; later arguments are ignored. */
    public static CreateUserRequest getInstance(Context context) {
        if (instance == null) {
            instance = new CreateUserRequest(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            callback.onResult(jsonObject.getString("statuscode").equals("SUCCESS") ? "SUCCESS" : "FAILED",
                    jsonObject.getString("status"));
        } catch (Exception e) {
            parseFailed(e, response);
        }
    }
}

package app.api;

import android.content.Context;

import org.json.JSONObject;

import network.ReplyRequest;

/** Sends an IPay transfer: SUCCESS is reported as "SIPAY", PENDING as "PIPAY", other codes as they are (failures). */
public class IpayTransferRequest extends ReplyRequest {
    public static IpayTransferRequest instance;

    private IpayTransferRequest(Context context) {
        super(context);
    }

    public static IpayTransferRequest getInstance(Context context) {
        if (instance == null) {
            instance = new IpayTransferRequest(context);
        }
        return instance;
    }

    @Override
    protected String reply(JSONObject json) throws Exception {
        String code = json.getString("statuscode");
        return code.equals("SUCCESS") ? "SIPAY" : code.equals("PENDING") ? "PIPAY" : code;
    }
}

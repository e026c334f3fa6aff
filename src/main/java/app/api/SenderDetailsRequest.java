package app.api;

import android.content.Context;

import org.json.JSONObject;

import model.AmountLimits;
import network.ReplyRequest;

/**
 * Loads an IPay sender. SUCCESS stores the sender's id, name, consumed and remaining limits and KYC
 * status in the session and the per-transfer limits in AmountLimits.instance, then reports
 * ("TXN", status); any other code is passed on.
 */
public class SenderDetailsRequest extends ReplyRequest {
    public static SenderDetailsRequest instance;

    private SenderDetailsRequest(Context context) {
        super(context);
    }

    public static SenderDetailsRequest getInstance(Context context) {
        if (instance == null) {
            instance = new SenderDetailsRequest(context);
        }
        return instance;
    }

    @Override
    protected String reply(JSONObject json) throws Exception {
        if (!json.getString("statuscode").equals("SUCCESS")) {
            return json.getString("statuscode");
        }
        sessionStore.setIpayCustomerId(json.getString("customerid"));
        sessionStore.setIpayName(json.getString("name"));
        sessionStore.setIpayConsumedLimit(json.getString("consumedlimit"));
        sessionStore.setIpayRemainingLimit(json.getString("remaininglimit"));
        sessionStore.setIpayKycStatus(json.getString("kycstatus"));
        AmountLimits limits = new AmountLimits();
        limits.setMinAmount(json.getString("minamount"));
        limits.setMaxAmount(json.getString("maxamount"));
        limits.setMinAmountMessage(json.getString("minamountmessage"));
        limits.setMaxAmountMessage(json.getString("maxamountmessage"));
        AmountLimits.instance = limits;
        return "TXN";
    }
}

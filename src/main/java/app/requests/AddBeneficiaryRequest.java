/*
 * Validates a bank account and hands the result to whichever BillCallback was passed to the latest
 * request call. request stores that callback on the shared instance and then calls send, so the
 * callback is already in place when reply or fail runs. A second request made before the first
 * answers replaces billCallback, and both answers then go to the newer callback.
 */
package app.requests;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

import listener.BillCallback;
import model.RechargeResponse;
import network.ReplyRequest;

/**
 * Validates a bank account through the recharge API: a readable reply gives ("RVB0", status,
 * RechargeResponse with status, remark and account holder name); a failure ("ERROR", message, null).
 */
public class AddBeneficiaryRequest extends ReplyRequest {
    public static AddBeneficiaryRequest instance;
    public BillCallback billCallback;

    private AddBeneficiaryRequest(Context context) {
        super(context);
    }

    public static AddBeneficiaryRequest getInstance(Context context) {
        if (instance == null) {
            instance = new AddBeneficiaryRequest(context);
        }
        return instance;
    }

    public void request(BillCallback callback, String url, Map<String, String> params) {
        billCallback = callback;
        send(url, params);
    }

    @Override
    protected void fail(String message) {
        billCallback.onRechargeResult("ERROR", message, null);
    }

    @Override
    protected String reply(JSONObject json) throws Exception {
        RechargeResponse response = new RechargeResponse();
        response.setStatus(json.getString("status"));
        response.setRemark(json.getString("remark"));
        // getString throws when status or remark is missing, but optString gives an empty account
        // name when accountname is absent.
        response.setAccountName(json.optString("accountname"));
        billCallback.onRechargeResult("RVB0", response.getStatus(), response);
        // The result has already gone out through billCallback, so nothing is returned.
        return null;
    }
}

package app.requests;

import android.content.Context;

import org.json.JSONObject;

import app.otp.RblOtpData;
import network.ReplyRequest;

/**
 * Registers an RBL beneficiary. "BR0" (an OTP was sent) keeps the reply's reference and code in
 * RblOtpData.current for the OTP screen; every code is passed on with the status text.
 */
public class TransferRequest extends ReplyRequest {
    public static TransferRequest instance;

    private TransferRequest(Context context) {
        super(context);
    }

    public static TransferRequest getInstance(Context context) {
        if (instance == null) {
            instance = new TransferRequest(context);
        }
        return instance;
    }

    @Override
    protected String reply(JSONObject json) throws Exception {
        if (json.getString("statuscode").equals("BR0")) {
            RblOtpData.current = new RblOtpData(json.getString("reference"), json.getString("code"));
        }
        return json.getString("statuscode");
    }
}

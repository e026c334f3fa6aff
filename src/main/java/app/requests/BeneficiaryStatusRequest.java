package app.requests;

import android.content.Context;

import network.ReplyRequest;

/** Asks for the RBL remitter's beneficiary status; the server's code and status are passed on. */
public class BeneficiaryStatusRequest extends ReplyRequest {
    public static BeneficiaryStatusRequest instance;

    private BeneficiaryStatusRequest(Context context) {
        super(context);
    }

    public static BeneficiaryStatusRequest getInstance(Context context) {
        if (instance == null) {
            instance = new BeneficiaryStatusRequest(context);
        }
        return instance;
    }
}

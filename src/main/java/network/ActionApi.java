package network;

import android.content.Context;

/**
 * Posts a payment request's rejection: same request and reply handling as StatusApi, with SUCCESS
 * reported as "REJECT". Shared instance of its own.
 */
public class ActionApi extends StatusApi {
    public static ActionApi instance;

    ActionApi(Context context) {
        super(context, "REJECT");
    }

    public static ActionApi getInstance(Context context) {
        if (instance == null) {
            instance = new ActionApi(context);
        }
        return instance;
    }
}

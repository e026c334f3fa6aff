package listener;

import model.RechargeResponse;

/** Receives a recharge/bill-pay reply: a tag, a message and the parsed reply (null on failure). */
public interface BillCallback {
    void onRechargeResult(String tag, String message, RechargeResponse response);
}

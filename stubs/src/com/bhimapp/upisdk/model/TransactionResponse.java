// Stand-in for the BHIM UPI SDK model TransactionResponse (SDK not served): a plain Gson bean.
package com.bhimapp.upisdk.model;

/** The payment result sent to the callback endpoint. */
public class TransactionResponse {

    private String status;
    private String message;
    private String orderId;
    private String txnId;
    private String amount;

    public TransactionResponse() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}

// Stand-in for the BHIM UPI SDK model OrderUpiResponse (SDK not served): a plain Gson bean.
package com.bhimapp.upisdk.model;

/** The reply to the generate-order call. */
public class OrderUpiResponse {

    private String status;
    private String message;
    private String orderId;
    private String upiLink;
    private String amount;

    public OrderUpiResponse() {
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

    public String getUpiLink() {
        return upiLink;
    }

    public void setUpiLink(String upiLink) {
        this.upiLink = upiLink;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}

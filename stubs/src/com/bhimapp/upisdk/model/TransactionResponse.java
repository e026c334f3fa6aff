// Stand-in for the BHIM UPI SDK model TransactionResponse (SDK not served): a plain Gson bean.
package com.bhimapp.upisdk.model;

/** The payment result sent to the callback endpoint: the callback reply's fields and the amount. */
public class TransactionResponse extends TransactionRes {
    private String amount;

    public TransactionResponse() {
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}

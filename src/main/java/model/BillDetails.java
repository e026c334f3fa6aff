/*
 * Holds one fetched bill as plain text fields filled through setters, and nothing here parses or
 * checks them. Every field stays null until it is set, so readers must expect null for any value
 * the reply leaves out.
 */
package model;

/** A fetched bill; due date is yyyyMMdd, accept flags are "true"/"false". */
public class BillDetails {
    private String customerName;
    private String billNumber;
    /**
     * The amount is text, so callers must parse it before comparing it with maxBillAmount or with
     * a typed amount.
     */
    private String billAmount;
    private String billDate;
    private String billPeriod;
    /**
     * This is eight digits in yyyyMMdd order and must be parsed with that exact pattern.
     */
    private String dueDate;
    private String maxBillAmount;
    private String summary;
    /**
     * This is the text "true" or "false", not a boolean, so it has to be compared as a string;
     * null counts as neither.
     */
    private String acceptPayment;
    private String acceptPartPayment;

    public BillDetails() {
    }

    public String getCustomerName() { return customerName; }
    public void setCustomerName(String customerName) { this.customerName = customerName; }
    public String getBillNumber() { return billNumber; }
    public void setBillNumber(String billNumber) { this.billNumber = billNumber; }
    public String getBillAmount() { return billAmount; }
    public void setBillAmount(String billAmount) { this.billAmount = billAmount; }
    public String getBillDate() { return billDate; }
    public void setBillDate(String billDate) { this.billDate = billDate; }
    public String getBillPeriod() { return billPeriod; }
    public void setBillPeriod(String billPeriod) { this.billPeriod = billPeriod; }
    public String getDueDate() { return dueDate; }
    public void setDueDate(String dueDate) { this.dueDate = dueDate; }
    public String getMaxBillAmount() { return maxBillAmount; }
    public void setMaxBillAmount(String maxBillAmount) { this.maxBillAmount = maxBillAmount; }
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
    public String getAcceptPayment() { return acceptPayment; }
    public void setAcceptPayment(String acceptPayment) { this.acceptPayment = acceptPayment; }
    public String getAcceptPartPayment() { return acceptPartPayment; }
    public void setAcceptPartPayment(String acceptPartPayment) { this.acceptPartPayment = acceptPartPayment; }
}

package model;

/** Reply to a recharge or payment: request id, status, remark (the message), balance and extras. */
public class RechargeResponse {
    private String reqId;
    private String status;
    private String remark;
    private String balance;
    private String mn;
    private String field1;
    private String ec;
    private String json = "null";
    private String accountName;

    public RechargeResponse() {
    }

    public String getReqId() { return reqId; }
    public void setReqId(String reqId) { this.reqId = reqId; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getMessage() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public String getBalance() { return balance; }
    public void setBalance(String balance) { this.balance = balance; }
    public String getMn() { return mn; }
    public void setMn(String mn) { this.mn = mn; }
    public String getField1() { return field1; }
    public void setField1(String field1) { this.field1 = field1; }
    public String getEc() { return ec; }
    public void setEc(String ec) { this.ec = ec; }
    /** Raw JSON of the reply's extra data; the text "null" when there is none. */
    public String getJson() { return json; }
    public void setJson(String json) { this.json = json; }
    public String getAccountName() { return accountName; }
    public void setAccountName(String accountName) { this.accountName = accountName; }
}

/*
 * Holds one transaction from a downline user's list as text fields filled through setters. Nothing
 * here parses, checks or formats a value, and each field stays null until it is set.
 */
package models;

/** One transaction of a downline user's transaction list. */
public class TransactionRecord {
    /**
     * Both username and uname are kept, so a screen may show either; they are set separately and
     * are not tied to each other.
     */
    private String username;
    private String uname;
    /**
     * amountCharged and amt are separate values, so showing one does not imply the other; both are
     * text and must be parsed before any arithmetic.
     */
    private String amountCharged;
    private String mn;
    private String amt;
    private String status;
    private String providerName;
    private String providerType;
    private String opTranId;
    /**
     * The timestamp is stored exactly as received, and no format is enforced here.
     */
    private String timestamp;
    /**
     * reqId, tranId and opTranId are three separate identifiers, so a lookup must use the one it
     * was given.
     */
    private String reqId;
    private String tranId;

    public TransactionRecord() {
    }

    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getUname() { return uname; }
    public void setUname(String uname) { this.uname = uname; }
    public String getAmountCharged() { return amountCharged; }
    public void setAmountCharged(String amountCharged) { this.amountCharged = amountCharged; }
    public String getMn() { return mn; }
    public void setMn(String mn) { this.mn = mn; }
    public String getAmt() { return amt; }
    public void setAmt(String amt) { this.amt = amt; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getProviderName() { return providerName; }
    public void setProviderName(String providerName) { this.providerName = providerName; }
    public String getProviderType() { return providerType; }
    public void setProviderType(String providerType) { this.providerType = providerType; }
    public String getOpTranId() { return opTranId; }
    public void setOpTranId(String opTranId) { this.opTranId = opTranId; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public String getReqId() { return reqId; }
    public void setReqId(String reqId) { this.reqId = reqId; }
    public String getTranId() { return tranId; }
    public void setTranId(String tranId) { this.tranId = tranId; }
}

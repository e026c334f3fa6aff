/*
 * Holds one payment request as received, with every value kept as text and filled through setters.
 * Each field stays null until it is set.
 */
package model;

/** A payment request; time is yyyy-MM-dd'T'HH:mm:ss. */
public class RequestItem {
    private String id;
    private String username;
    private String name;
    /**
     * The mode is stored alongside paymentModeId, so a screen can show one while sending the
     * other.
     */
    private String mode;
    /**
     * The amount is text; callers must parse it before doing any arithmetic or formatting it as a
     * number.
     */
    private String amount;
    private String type;
    private String bank;
    private String accountNumber;
    /**
     * The date and time are separated by a literal T with no zone part, so a parser must use
     * exactly that pattern.
     */
    private String time;
    private String paymentModeId;
    /**
     * The status is free text, and nothing here limits which values it may take.
     */
    private String status;

    public RequestItem() {
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getMode() { return mode; }
    public void setMode(String mode) { this.mode = mode; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getBank() { return bank; }
    public void setBank(String bank) { this.bank = bank; }
    public String getAccountNumber() { return accountNumber; }
    public void setAccountNumber(String accountNumber) { this.accountNumber = accountNumber; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getPaymentModeId() { return paymentModeId; }
    public void setPaymentModeId(String paymentModeId) { this.paymentModeId = paymentModeId; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
}

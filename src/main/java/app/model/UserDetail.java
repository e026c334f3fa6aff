/*
 * A plain holder for one downline user's details. Every value is kept as text exactly as set, and
 * nothing is parsed, checked or computed.
 */
package app.model;

/** A downline user with balances, as listed by the user-list requests. */
public class UserDetail {
    /**
     * Each field starts as null and stays null until its setter runs, so a reader must handle null
     * as well as text. Balances and the lock state are strings, not numbers or booleans.
     */
    private String username;
    private String name;
    private String balance;
    private String dmrBalance;
    private String userId;
    private String outletName;
    private String isLocked;
    private String createdBy;
    private String balanced;
    private String dmrBalanced;

    /**
     * The constructor sets nothing, so an instance is filled only through the setters that follow.
     */
    public UserDetail() {
    }

    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getBalance() { return balance; }
    public void setBalance(String balance) { this.balance = balance; }
    public String getDmrBalance() { return dmrBalance; }
    public void setDmrBalance(String dmrBalance) { this.dmrBalance = dmrBalance; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getOutletName() { return outletName; }
    public void setOutletName(String outletName) { this.outletName = outletName; }
    public String getIsLocked() { return isLocked; }
    public void setIsLocked(String isLocked) { this.isLocked = isLocked; }
    public String getCreatedBy() { return createdBy; }
    public void setCreatedBy(String createdBy) { this.createdBy = createdBy; }
    public String getBalanced() { return balanced; }
    public void setBalanced(String balanced) { this.balanced = balanced; }
    public String getDmrBalanced() { return dmrBalanced; }
    public void setDmrBalanced(String dmrBalanced) { this.dmrBalanced = dmrBalanced; }
}

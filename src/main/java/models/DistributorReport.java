/*
 * Holds one day's balance figures for a distributor, plus the user and role they belong to. Every
 * figure is text as received and is filled through setters. ManagerReport extends this class
 * without adding fields, so a change here changes both reports.
 */
package models;

/** A distributor's daily balance report, one value per report key. */
public class DistributorReport {
    private String user;
    private String roleName;
    /**
     * This figure and the ones that follow, through closing, are stored as given and never
     * combined here.
     */
    private String openingBal;
    private String addBalance;
    private String balTransfer;
    private String addOldRefund;
    private String commission;
    private String surcharge;
    private String totalRecharge;
    private String closingBalance;
    /**
     * Nothing in this class computes expectedClosing or diff from the other figures, so any check
     * that they add up is left to callers, who must parse each string.
     */
    private String expectedClosing;
    private String diff;

    /**
     * A no-argument constructor, so ManagerReport and any reflective filler can build an empty
     * report and then set its fields.
     */
    public DistributorReport() {
    }

    public String getUser() { return user; }
    public void setUser(String user) { this.user = user; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getOpeningBal() { return openingBal; }
    public void setOpeningBal(String openingBal) { this.openingBal = openingBal; }
    public String getAddBalance() { return addBalance; }
    public void setAddBalance(String addBalance) { this.addBalance = addBalance; }
    public String getBalTransfer() { return balTransfer; }
    public void setBalTransfer(String balTransfer) { this.balTransfer = balTransfer; }
    public String getAddOldRefund() { return addOldRefund; }
    public void setAddOldRefund(String addOldRefund) { this.addOldRefund = addOldRefund; }
    public String getCommission() { return commission; }
    public void setCommission(String commission) { this.commission = commission; }
    public String getSurcharge() { return surcharge; }
    public void setSurcharge(String surcharge) { this.surcharge = surcharge; }
    public String getTotalRecharge() { return totalRecharge; }
    public void setTotalRecharge(String totalRecharge) { this.totalRecharge = totalRecharge; }
    public String getClosingBalance() { return closingBalance; }
    public void setClosingBalance(String closingBalance) { this.closingBalance = closingBalance; }
    public String getExpectedClosing() { return expectedClosing; }
    public void setExpectedClosing(String expectedClosing) { this.expectedClosing = expectedClosing; }
    public String getDiff() { return diff; }
    public void setDiff(String diff) { this.diff = diff; }
}

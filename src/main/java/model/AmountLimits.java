/*
 * Holds the lower and upper amount bounds as text, along with the messages shown for each bound.
 * The values live in one shared static instance that starts with fixed defaults.
 */
package model;

/** Per-transfer amount limits (numeric text) and the messages shown when an amount is outside them. */
public class AmountLimits {
    /**
     * This is a shared static object, yet the constructor stays public, so a separately built copy
     * will not see changes made here.
     */
    public static AmountLimits instance = new AmountLimits();

    private String minAmount = "1";
    private String maxAmount = "49999";
    /**
     * Each message is stored apart from its bound, so changing maxAmount to 20000 leaves the
     * "49999" text unchanged unless its message is set too.
     */
    private String minAmountMessage = "Minimum amount is 1";
    private String maxAmountMessage = "Maximum amount is 49999";

    public AmountLimits() {
    }

    public String getMinAmount() { return minAmount; }
    public void setMinAmount(String minAmount) { this.minAmount = minAmount; }
    public String getMaxAmount() { return maxAmount; }
    public void setMaxAmount(String maxAmount) { this.maxAmount = maxAmount; }
    public String getMinAmountMessage() { return minAmountMessage; }
    public void setMinAmountMessage(String minAmountMessage) { this.minAmountMessage = minAmountMessage; }
    public String getMaxAmountMessage() { return maxAmountMessage; }
    public void setMaxAmountMessage(String maxAmountMessage) { this.maxAmountMessage = maxAmountMessage; }
}

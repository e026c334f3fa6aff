/*
 * Describes how one operator's recharge or bill-pay form is built and checked: the number field's
 * label, type and length, the amount bounds, up to two extra fields, and whether a bill is fetched
 * first. Gson fills the fields by name. The no-argument constructor keeps the defaults below for
 * any key the JSON leaves out.
 */
package model;

/**
 * An operator's recharge/bill-pay configuration. Fields carry the JSON key names so Gson can fill them;
 * flags other than the required/bill-fetch booleans are "true"/"false" text, modes "textbox"/"dropdown",
 * types "ALPHANUMERIC"/"NUMERIC".
 */
public class Provider {
    /**
     * Each text field starts as "" rather than null, so a missing key still gives an empty string
     * that callers can compare without a null check.
     */
    private String opcode = "";
    private String name = "";
    private String icon = "";
    private String servicetype = "";
    private String active = "";
    private String numberlabel = "";
    /**
     * With no keys present, a number must be 1 to 20 characters long; for example, a 10-digit
     * number passes.
     */
    private int minlength = 1;
    private int maxlength = 20;
    private String numbertype = "";
    private String amountlabel = "";
    /**
     * The default amount range is 1 to 100000 inclusive of its ends only if callers compare with
     * <= and >=, which happens outside this class.
     */
    private int minamount = 1;
    private int maxamount = 100000;
    /**
     * An extra field is shown only when its flag text equals "true". The empty default therefore
     * leaves the field hidden.
     */
    private String fieldoneenabled = "";
    private String fieldonemode = "";
    private String fieldonetype = "";
    private String fieldonelabel = "";
    /**
     * This is a real boolean, unlike the enabled flag. It defaults to false, so a missing key
     * makes the field optional.
     */
    private boolean fieldonerequired;
    private String fieldtwoenabled = "";
    private String fieldtwomode = "";
    private String fieldtwotype = "";
    private String fieldtwolabel = "";
    private boolean fieldtworequired;
    /**
     * Defaults to false, so an operator whose JSON leaves out this key goes straight to payment
     * with no bill fetch.
     */
    private boolean billfetch;
    private String accountlabel = "";

    public Provider() {
    }

    /**
     * The getter names differ from the field names, for example getOpCode and opcode; Gson reads
     * only the fields, so a renamed field would stop being filled.
     */
    public String getOpCode() { return opcode; }
    public void setOpCode(String opcode) { this.opcode = opcode; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getServiceType() { return servicetype; }
    public void setServiceType(String servicetype) { this.servicetype = servicetype; }
    public String getActive() { return active; }
    public void setActive(String active) { this.active = active; }
    public String getNumberLabel() { return numberlabel; }
    public void setNumberLabel(String numberlabel) { this.numberlabel = numberlabel; }
    public int getMinLength() { return minlength; }
    public void setMinLength(int minlength) { this.minlength = minlength; }
    public int getMaxLength() { return maxlength; }
    public void setMaxLength(int maxlength) { this.maxlength = maxlength; }
    public String getNumberType() { return numbertype; }
    public void setNumberType(String numbertype) { this.numbertype = numbertype; }
    public String getAmountLabel() { return amountlabel; }
    public void setAmountLabel(String amountlabel) { this.amountlabel = amountlabel; }
    public int getMinAmount() { return minamount; }
    public void setMinAmount(int minamount) { this.minamount = minamount; }
    public int getMaxAmount() { return maxamount; }
    public void setMaxAmount(int maxamount) { this.maxamount = maxamount; }
    public String getFieldOneEnabled() { return fieldoneenabled; }
    public void setFieldOneEnabled(String fieldoneenabled) { this.fieldoneenabled = fieldoneenabled; }
    public String getFieldOneMode() { return fieldonemode; }
    public void setFieldOneMode(String fieldonemode) { this.fieldonemode = fieldonemode; }
    public String getFieldOneType() { return fieldonetype; }
    public void setFieldOneType(String fieldonetype) { this.fieldonetype = fieldonetype; }
    public String getFieldOneLabel() { return fieldonelabel; }
    public void setFieldOneLabel(String fieldonelabel) { this.fieldonelabel = fieldonelabel; }
    public boolean isFieldOneRequired() { return fieldonerequired; }
    public void setFieldOneRequired(boolean fieldonerequired) { this.fieldonerequired = fieldonerequired; }
    public String getFieldTwoEnabled() { return fieldtwoenabled; }
    public void setFieldTwoEnabled(String fieldtwoenabled) { this.fieldtwoenabled = fieldtwoenabled; }
    public String getFieldTwoMode() { return fieldtwomode; }
    public void setFieldTwoMode(String fieldtwomode) { this.fieldtwomode = fieldtwomode; }
    public String getFieldTwoType() { return fieldtwotype; }
    public void setFieldTwoType(String fieldtwotype) { this.fieldtwotype = fieldtwotype; }
    public String getFieldTwoLabel() { return fieldtwolabel; }
    public void setFieldTwoLabel(String fieldtwolabel) { this.fieldtwolabel = fieldtwolabel; }
    public boolean isFieldTwoRequired() { return fieldtworequired; }
    public void setFieldTwoRequired(boolean fieldtworequired) { this.fieldtworequired = fieldtworequired; }
    public boolean isBillFetch() { return billfetch; }
    public void setBillFetch(boolean billfetch) { this.billfetch = billfetch; }
    public String getAccountLabel() { return accountlabel; }
    public void setAccountLabel(String accountlabel) { this.accountlabel = accountlabel; }
}

/*
 * Holds one operator's entry from the MPLAN map: the operator name and code, plus the values for
 * its plan, simple, offer and customer-info lookups. All fields are text, filled through setters,
 * and stay null until they are set.
 */
package model;

/** One entry of the MPLAN operator map: operator name, code and its plan/offer/customer-info values. */
public class OperatorInfo {
    /**
     * The code field sits beside this name field, so a lookup by code and a lookup by name reach
     * the same entry.
     */
    private String operator;
    private String code;
    private String custInfo;
    private String plan;
    private String simple;
    private String roffer;

    public OperatorInfo() {
    }

    public String getOperator() { return operator; }
    public void setOperator(String operator) { this.operator = operator; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getCustInfo() { return custInfo; }
    public void setCustInfo(String custInfo) { this.custInfo = custInfo; }
    public String getPlan() { return plan; }
    public void setPlan(String plan) { this.plan = plan; }
    public String getSimple() { return simple; }
    public void setSimple(String simple) { this.simple = simple; }
    public String getRoffer() { return roffer; }
    public void setRoffer(String roffer) { this.roffer = roffer; }
}

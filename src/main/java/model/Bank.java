/*
 * Simple holder for a bank's name, code and IFSC, filled through setters; each field stays null
 * until it is set.
 */
package model;

/** A bank: its name, code and IFSC. */
public class Bank {
    private String name;
    private String code;
    private String ifsc;

    public Bank() {
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getIfsc() { return ifsc; }
    public void setIfsc(String ifsc) { this.ifsc = ifsc; }
}

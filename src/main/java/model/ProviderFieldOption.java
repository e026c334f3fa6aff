package model;

/** One choice of a provider's dropdown field: shown name, value sent, and the operator code it belongs to. */
public class ProviderFieldOption {
    private String name;
    private String value;
    private String opcode;

    public ProviderFieldOption() {
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getOperatorCode() { return opcode; }
    public void setOperatorCode(String opcode) { this.opcode = opcode; }
}

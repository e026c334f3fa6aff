package model;

/** A code and the name shown for it. */
public class CodeEntry {
    private String code;
    private String name;

    public CodeEntry(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() { return code; }
    public String getName() { return name; }
}

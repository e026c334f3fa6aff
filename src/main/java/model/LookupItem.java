package model;

/** A key and the label shown for it. */
public class LookupItem {
    private String key;
    private String label;

    public LookupItem(String key, String label) {
        this.key = key;
        this.label = label;
    }

    public String getKey() { return key; }
    public String getLabel() { return label; }
}

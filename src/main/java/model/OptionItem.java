package model;

/** A stored option: its key and the name shown for it. */
public class OptionItem {
    private String key;
    private String name;

    public OptionItem(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getKey() { return key; }
    public String getName() { return name; }
}

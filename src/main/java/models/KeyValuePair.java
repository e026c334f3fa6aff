package models;

/** A shown key (the name) and the value sent for it (the user name). */
public class KeyValuePair {
    private String key;
    private String value;

    public KeyValuePair() {
    }

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() { return key; }
    public String getValue() { return value; }
    public void setKey(String key) { this.key = key; }
    public void setValue(String value) { this.value = value; }
}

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
    public String getName() { return key; }
    public String getUsername() { return value; }
    public void setName(String name) { this.key = name; }
    public void setUsername(String username) { this.value = username; }
}

package model;

/** A notice from the login reply: its message text and type. */
public class Notice {
    private String message;
    private String type;

    public Notice() {
    }

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}

package model;

/** A user type a downline user can be created as: its id and the label shown. */
public class UserTypeItem {
    private String id;
    private String label;

    public UserTypeItem() {
    }

    public UserTypeItem(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
}

package model;

/** One entry of a menu grid: its id, icon, shown label and the code its click handler checks. */
public class TransactionMenuItem {
    private final int id;
    private final int iconRes;
    private final String label;
    private final String code;

    public TransactionMenuItem(int id, int iconRes, String label, String code) {
        this.id = id;
        this.iconRes = iconRes;
        this.label = label;
        this.code = code;
    }

    public int getId() { return id; }
    public int getIconRes() { return iconRes; }
    public String getLabel() { return label; }
    public String getCode() { return code; }
}

package model;

/** A telecom circle, shown by name. */
public class CircleItem {
    private String name;

    public CircleItem() {
    }

    public CircleItem(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}

package model;

/** A package a new downline user can be given. */
public class PackageItem {
    private String id;
    private String name;

    public PackageItem() {
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}

package model;

/** One home-screen banner: its image URL. */
public class SliderItem {
    private String url;

    public SliderItem() {
    }

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}

// Stand-in for the unavailable JitPack Vertical-Intro library's slide description.
package com.zenveza.verticalintro;

/** One intro slide: background colour resource, drawable resource, title and text. */
public class VerticalIntroItem {

    private final int backgroundColorRes;
    private final int imageRes;
    private final String title;
    private final String text;

    private VerticalIntroItem(Builder b) {
        this.backgroundColorRes = b.backgroundColorRes;
        this.imageRes = b.imageRes;
        this.title = b.title;
        this.text = b.text;
    }

    public int getBackgroundColor() {
        return backgroundColorRes;
    }

    public int getImage() {
        return imageRes;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public static class Builder {

        private int backgroundColorRes;
        private int imageRes;
        private String title;
        private String text;

        public Builder() {
        }

        /** A colour resource id (R.color.*). */
        public Builder backgroundColor(int colorRes) {
            this.backgroundColorRes = colorRes;
            return this;
        }

        /** A drawable resource id (R.drawable.*). */
        public Builder image(int drawableRes) {
            this.imageRes = drawableRes;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public VerticalIntroItem build() {
            return new VerticalIntroItem(this);
        }
    }
}

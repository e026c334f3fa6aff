// Stand-in for the unavailable JitPack banner-slider library's drawable-resource banner.
package bannerslider.banners;

import android.widget.ImageView;

/** A banner showing a drawable resource. */
public class DrawableBanner extends Banner {

    private final int drawableRes;

    public DrawableBanner(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    @Override
    public void display(ImageView view) {
        if (view != null) {
            view.setImageResource(drawableRes);
        }
    }
}

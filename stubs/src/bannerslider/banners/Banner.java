// Stand-in for the unavailable JitPack banner-slider library's banner base type.
package bannerslider.banners;

import android.widget.ImageView;

/** One slide of a {@link bannerslider.views.BannerSlider}: knows how to put its image in a view. */
public abstract class Banner {

    /** Puts this banner's image into the given view. */
    public abstract void display(ImageView view);
}

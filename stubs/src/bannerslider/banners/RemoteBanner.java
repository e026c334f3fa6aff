// Stand-in for the unavailable JitPack banner-slider library's URL banner (loaded with Universal Image Loader).
package bannerslider.banners;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** A banner whose image is fetched from a URL. */
public class RemoteBanner extends Banner {

    private final String url;

    public RemoteBanner(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void display(ImageView view) {
        if (view == null || url == null || url.isEmpty()) {
            return;
        }
        ImageLoader loader = ImageLoader.getInstance();
        if (loader.isInited()) {
            loader.displayImage(url, view);
        }
    }
}

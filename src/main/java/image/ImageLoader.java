// The app's own image-loading helper, delegating to Universal Image Loader.
package image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** Shows an image from a URL in an ImageView; missing view or URL does nothing. */
public final class ImageLoader {

    private ImageLoader() {
    }

    /** The third argument (always null at the call sites) is ignored. */
    public static void load(ImageView view, String url, Object ignored) {
        if (view == null || url == null || url.trim().isEmpty()) {
            return;
        }
        com.nostra13.universalimageloader.core.ImageLoader loader =
                com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(view.getContext()));
        }
        loader.displayImage(url, view);
    }
}

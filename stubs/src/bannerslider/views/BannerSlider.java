// Stand-in for the unavailable JitPack banner-slider library's slider view (a ViewPager of images).
package bannerslider.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import bannerslider.banners.Banner;
import bannerslider.events.OnBannerClickListener;

/** A horizontally swipeable row of banner images. */
public class BannerSlider extends FrameLayout {

    private final List<Banner> banners = new ArrayList<>();
    private OnBannerClickListener clickListener;
    private ViewPager pager;
    private BannerAdapter adapter;

    public BannerSlider(Context context) {
        super(context);
        setUp(context);
    }

    public BannerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp(context);
    }

    public BannerSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp(context);
    }

    private void setUp(Context context) {
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        adapter = new BannerAdapter();
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Replaces the shown banners and goes back to the first one. */
    public void setBanners(List<? extends Banner> newBanners) {
        banners.clear();
        if (newBanners != null) {
            for (Banner b : newBanners) {
                if (b != null) {
                    banners.add(b);
                }
            }
        }
        adapter.notifyDataSetChanged();
        if (!banners.isEmpty()) {
            pager.setCurrentItem(0, false);
        }
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.clickListener = listener;
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setAdjustViewBounds(true);
            banners.get(position).display(image);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(position);
                    }
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Banners are replaced wholesale, so every page is rebuilt on change.
            return POSITION_NONE;
        }
    }
}

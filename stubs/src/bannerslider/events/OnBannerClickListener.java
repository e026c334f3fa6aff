// Stand-in for the unavailable JitPack banner-slider library's click callback.
package bannerslider.events;

/** Told which banner (0-based position) was tapped. */
public interface OnBannerClickListener {
    void onClick(int position);
}

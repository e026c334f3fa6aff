// Stand-in for the unavailable JitPack Vertical-Intro library's intro activity (vertical pager of slides).
package com.zenveza.verticalintro;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

/**
 * An intro screen: the slides added in {@link #init()} are shown one per page in a vertical
 * pager, with a SKIP button and a NEXT button that becomes DONE on the last slide.
 */
public abstract class VerticalIntro extends AppCompatActivity {

    private static final int BAR_COLOR = Color.parseColor("#33000000");

    private final List<VerticalIntroItem> items = new ArrayList<>();
    private boolean skipEnabled = true;
    private boolean vibrateEnabled;
    private int vibrateIntensity = 20;
    private Typeface customTypeface;

    private ViewPager2 pager;
    private LinearLayout bottomBar;
    private Button skipButton;
    private Button nextButton;
    private int lastPosition = -1;

    /** Add the slides and settings here; called from onCreate before the screen is built. */
    public abstract void init();

    /** NEXT pressed on the last slide. */
    public abstract void onDonePressed();

    /** SKIP pressed (the pager has already jumped to the last slide). */
    public abstract void onSkipPressed(View view);

    /** A slide became the current one. */
    public abstract void onFragmentChanged(int position);

    /** Colour resource for the bottom bar on the last slide, or null for the default. */
    public abstract Integer setLastItemBottomViewColor();

    public void addIntroItem(VerticalIntroItem item) {
        if (item != null) {
            items.add(item);
        }
    }

    public void setSkipEnabled(boolean enabled) {
        this.skipEnabled = enabled;
        updateControls();
    }

    public void setVibrateEnabled(boolean enabled) {
        this.vibrateEnabled = enabled;
    }

    /** Vibration length in milliseconds. */
    public void setVibrateIntensity(int intensity) {
        this.vibrateIntensity = intensity;
    }

    public void setCustomTypeFace(Typeface typeface) {
        this.customTypeface = typeface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items.clear();
        init();
        setContentView(buildContent());
        updateControls();
    }

    private View buildContent() {
        FrameLayout root = new FrameLayout(this);

        pager = new ViewPager2(this);
        pager.setId(View.generateViewId());
        pager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        pager.setAdapter(new PageAdapter());
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                pageSelected(position);
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        bottomBar = new LinearLayout(this);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setBackgroundColor(BAR_COLOR);
        int pad = dp(8);
        bottomBar.setPadding(pad, 0, pad, 0);

        skipButton = barButton("SKIP");
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!items.isEmpty()) {
                    pager.setCurrentItem(items.size() - 1, true);
                }
                onSkipPressed(v);
            }
        });
        bottomBar.addView(skipButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View spacer = new View(this);
        bottomBar.addView(spacer, new LinearLayout.LayoutParams(0, 1, 1f));

        nextButton = barButton("NEXT");
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = pager.getCurrentItem();
                if (current < items.size() - 1) {
                    pager.setCurrentItem(current + 1, true);
                } else {
                    onDonePressed();
                }
            }
        });
        bottomBar.addView(nextButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        root.addView(bottomBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(56), Gravity.BOTTOM));
        return root;
    }

    private Button barButton(String text) {
        Button button = new Button(this);
        button.setId(View.generateViewId());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.TRANSPARENT);
        if (customTypeface != null) {
            button.setTypeface(customTypeface);
        }
        return button;
    }

    private void pageSelected(int position) {
        boolean changed = lastPosition != -1 && lastPosition != position;
        lastPosition = position;
        updateControls();
        if (changed) {
            vibrate();
        }
        onFragmentChanged(position);
    }

    private void updateControls() {
        if (pager == null) {
            return;
        }
        boolean last = pager.getCurrentItem() >= items.size() - 1;
        nextButton.setText(last ? "DONE" : "NEXT");
        skipButton.setVisibility(skipEnabled && !last ? View.VISIBLE : View.INVISIBLE);
        int barColor = BAR_COLOR;
        if (last) {
            Integer res = setLastItemBottomViewColor();
            if (res != null) {
                barColor = color(res, BAR_COLOR);
            }
        }
        bottomBar.setBackgroundColor(barColor);
    }

    @SuppressWarnings("deprecation")
    private void vibrate() {
        if (!vibrateEnabled || vibrateIntensity <= 0) {
            return;
        }
        try {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator == null || !vibrator.hasVibrator()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(vibrateIntensity,
                        VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(vibrateIntensity);
            }
        } catch (RuntimeException e) {
            // No VIBRATE permission or no vibrator: the intro works without it.
        }
    }

    private int color(int res, int fallback) {
        try {
            return ContextCompat.getColor(this, res);
        } catch (Resources.NotFoundException e) {
            return fallback;
        }
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    private static final class PageHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView text;

        PageHolder(LinearLayout page, ImageView image, TextView title, TextView text) {
            super(page);
            this.image = image;
            this.title = title;
            this.text = text;
        }
    }

    private final class PageAdapter extends RecyclerView.Adapter<PageHolder> {

        @NonNull
        @Override
        public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context ctx = parent.getContext();
            LinearLayout page = new LinearLayout(ctx);
            page.setOrientation(LinearLayout.VERTICAL);
            page.setGravity(Gravity.CENTER);
            int pad = dp(24);
            page.setPadding(pad, pad, pad, dp(56) + pad);
            page.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            ImageView image = new ImageView(ctx);
            image.setAdjustViewBounds(true);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(dp(220), dp(220));
            imageLp.gravity = Gravity.CENTER_HORIZONTAL;
            page.addView(image, imageLp);

            TextView title = new TextView(ctx);
            title.setTextColor(Color.WHITE);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, dp(24), 0, dp(8));
            page.addView(title, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView text = new TextView(ctx);
            text.setTextColor(Color.WHITE);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            text.setGravity(Gravity.CENTER);
            page.addView(text, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            return new PageHolder(page, image, title, text);
        }

        @Override
        public void onBindViewHolder(@NonNull PageHolder holder, int position) {
            VerticalIntroItem item = items.get(position);
            holder.itemView.setBackgroundColor(color(item.getBackgroundColor(), Color.DKGRAY));
            if (item.getImage() != 0) {
                try {
                    holder.image.setImageResource(item.getImage());
                } catch (Resources.NotFoundException e) {
                    holder.image.setImageDrawable(null);
                }
            } else {
                holder.image.setImageDrawable(null);
            }
            String title = item.getTitle();
            holder.title.setText(title == null ? "" : title);
            String text = item.getText();
            holder.text.setText(text == null ? "" : text);
            holder.text.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
            Typeface typeface = customTypeface;
            holder.title.setTypeface(typeface != null ? Typeface.create(typeface, Typeface.BOLD)
                    : Typeface.DEFAULT_BOLD);
            holder.text.setTypeface(typeface != null ? typeface : Typeface.DEFAULT);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}

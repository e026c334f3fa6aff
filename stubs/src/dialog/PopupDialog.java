// Stand-in for the unavailable JitPack popup-dialog library (coloured-header alert with two buttons).
package dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * A popup with a coloured header (optionally holding an icon), an HTML title and message and up to
 * two buttons. Built with {@link Builder}; {@link Builder#show()} displays it and returns this handle.
 */
public class PopupDialog {

    private static final int DEFAULT_HEADER_COLOR = Color.parseColor("#607D8B");
    private static final int DEFAULT_NEGATIVE_COLOR = Color.parseColor("#9E9E9E");

    private final AlertDialog dialog;

    PopupDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    /** The underlying AppCompat dialog. */
    public AlertDialog getDialog() {
        return dialog;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static class Builder {

        private final Context context;
        private int headerColor = DEFAULT_HEADER_COLOR;
        private String title;
        private String message;
        private String negativeText;
        private String positiveText;
        private Integer negativeColor;
        private Integer positiveColor;
        private DialogStyle style = DialogStyle.POP;
        private boolean cancelable = true;
        private Drawable icon;
        private IconVisibility iconVisibility = IconVisibility.Visible;
        private DialogAction positiveAction;
        private DialogAction negativeAction;

        public Builder(Context context) {
            this.context = context;
        }

        // ---- header colour -------------------------------------------------------------------

        public Builder setHeaderColor(int color) {
            this.headerColor = color;
            return this;
        }



        // ---- texts ---------------------------------------------------------------------------

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        // ---- negative button -----------------------------------------------------------------

        public Builder setNegativeText(String text) {
            this.negativeText = text;
            return this;
        }




        public Builder setNegativeColor(int color) {
            this.negativeColor = color;
            return this;
        }




        // ---- positive button -----------------------------------------------------------------

        public Builder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }




        public Builder setPositiveColor(int color) {
            this.positiveColor = color;
            return this;
        }




        // ---- look and behaviour --------------------------------------------------------------

        public Builder setStyle(DialogStyle style) {
            this.style = style;
            return this;
        }


        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setIcon(Drawable icon, IconVisibility visibility) {
            this.icon = icon;
            this.iconVisibility = visibility;
            return this;
        }

        // ---- positive action -----------------------------------------------------------------

        public Builder setPositiveAction(DialogAction action) {
            this.positiveAction = action;
            return this;
        }






        // ---- negative action -----------------------------------------------------------------

        public Builder setNegativeAction(DialogAction action) {
            this.negativeAction = action;
            return this;
        }






        // ---- display -------------------------------------------------------------------------

        /** Builds the dialog, displays it and returns it. */
        public PopupDialog show() {
            AlertDialog alert = createDialog();
            PopupDialog popup = new PopupDialog(alert);
            boolean finishing = context instanceof Activity && ((Activity) context).isFinishing();
            if (!finishing) {
                alert.show();
                Window window = alert.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
            return popup;
        }

        private AlertDialog createDialog() {
            int theme = resolveTheme(context);
            AlertDialog.Builder builder = theme != 0
                    ? new AlertDialog.Builder(context, theme)
                    : new AlertDialog.Builder(context);
            final AlertDialog alert = builder.create();
            Context ctx = alert.getContext();

            boolean hasNegative = negativeText != null;
            boolean hasPositive = positiveText != null;
            String okText = positiveText;
            if (!hasNegative && !hasPositive && !cancelable) {
                // Nothing to press and no way to cancel: offer a plain OK so the user is not stuck.
                okText = "OK";
                hasPositive = true;
            }

            LinearLayout root = new LinearLayout(ctx);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable rootBg = new GradientDrawable();
            rootBg.setColor(Color.WHITE);
            rootBg.setCornerRadius(dp(ctx, 8));
            root.setBackground(rootBg);

            // Header: a coloured band, with the icon centred in it.
            FrameLayout header = new FrameLayout(ctx);
            GradientDrawable headerBg = new GradientDrawable();
            headerBg.setColor(headerColor);
            float r = dp(ctx, 8);
            headerBg.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
            header.setBackground(headerBg);
            boolean showIcon = icon != null && iconVisibility != IconVisibility.Gone;
            header.setMinimumHeight(showIcon ? dp(ctx, 96) : dp(ctx, 16));
            if (showIcon) {
                ImageView iconView = new ImageView(ctx);
                iconView.setImageDrawable(copyOf(icon, ctx));
                iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                FrameLayout.LayoutParams iconLp =
                        new FrameLayout.LayoutParams(dp(ctx, 56), dp(ctx, 56), Gravity.CENTER);
                header.addView(iconView, iconLp);
            }
            root.addView(header, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, showIcon ? dp(ctx, 96) : dp(ctx, 16)));

            int pad = dp(ctx, 16);

            TextView titleView = new TextView(ctx);
            titleView.setText(html(title));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setTextColor(Color.parseColor("#212121"));
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setPadding(pad, pad, pad, 0);
            titleView.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
            root.addView(titleView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView messageView = new TextView(ctx);
            messageView.setText(html(message));
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            messageView.setTextColor(Color.parseColor("#616161"));
            messageView.setGravity(Gravity.CENTER_HORIZONTAL);
            messageView.setPadding(pad, pad / 2, pad, pad);
            messageView.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
            root.addView(messageView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout buttons = new LinearLayout(ctx);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            buttons.setPadding(pad / 2, 0, pad / 2, pad);
            buttons.setGravity(Gravity.CENTER);
            if (hasNegative) {
                buttons.addView(makeButton(ctx, alert, negativeText,
                                negativeColor != null ? negativeColor : DEFAULT_NEGATIVE_COLOR, negativeAction),
                        buttonParams(ctx));
            }
            if (hasPositive) {
                buttons.addView(makeButton(ctx, alert, okText,
                                positiveColor != null ? positiveColor : headerColor, positiveAction),
                        buttonParams(ctx));
            }
            buttons.setVisibility(hasNegative || hasPositive ? View.VISIBLE : View.GONE);
            root.addView(buttons, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            alert.setView(root);
            alert.setCancelable(cancelable);
            alert.setCanceledOnTouchOutside(cancelable);
            Window window = alert.getWindow();
            if (window != null) {
                window.setWindowAnimations(animationFor(style));
            }
            return alert;
        }

        private static Button makeButton(Context ctx, final AlertDialog alert, String text, int color,
                                         final DialogAction action) {
            Button button = new Button(ctx);
            button.setText(text);
            button.setTextColor(Color.WHITE);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(color);
            bg.setCornerRadius(dp(ctx, 4));
            button.setBackground(bg);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (action != null) {
                            action.onAction();
                        }
                    } finally {
                        if (alert.isShowing()) {
                            alert.dismiss();
                        }
                    }
                }
            });
            return button;
        }

        private static LinearLayout.LayoutParams buttonParams(Context ctx) {
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            int m = dp(ctx, 6);
            lp.setMargins(m, 0, m, 0);
            return lp;
        }

        private static CharSequence html(String text) {
            if (text == null) {
                return "";
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
            }
            return Html.fromHtml(text);
        }

        /** The icon may also sit in one of the caller's ImageViews: give the dialog its own copy. */
        private static Drawable copyOf(Drawable d, Context ctx) {
            Drawable.ConstantState state = d.getConstantState();
            if (state != null) {
                return state.newDrawable(ctx.getResources()).mutate();
            }
            return d;
        }

        private static int animationFor(DialogStyle style) {
            if (style == DialogStyle.SLIDE) {
                return android.R.style.Animation_InputMethod;
            }
            if (style == DialogStyle.SIDE) {
                return android.R.style.Animation_Translucent;
            }
            return android.R.style.Animation_Dialog;
        }

        /**
         * Uses the context's own AppCompat alert theme when it has one, else AppCompat's light alert
         * theme (found by name so any context works), else 0 for the Builder's default.
         */
        private static int resolveTheme(Context ctx) {
            try {
                String pkg = ctx.getPackageName();
                int attr = ctx.getResources().getIdentifier("alertDialogTheme", "attr", pkg);
                TypedValue tv = new TypedValue();
                if (attr != 0 && ctx.getTheme().resolveAttribute(attr, tv, true) && tv.resourceId != 0) {
                    return tv.resourceId;
                }
                int style = ctx.getResources().getIdentifier("Theme.AppCompat.Light.Dialog.Alert", "style", pkg);
                if (style == 0) {
                    style = ctx.getResources().getIdentifier("Theme_AppCompat_Light_Dialog_Alert", "style", pkg);
                }
                return style;
            } catch (RuntimeException e) {
                return 0;
            }
        }

        private static int dp(Context ctx, int value) {
            return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    ctx.getResources().getDisplayMetrics()));
        }
    }
}

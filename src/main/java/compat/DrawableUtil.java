// The app's own drawable helper, delegating to AndroidX ContextCompat.
package compat;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/** Loads drawable resources in a way that works on every API level. */
public final class DrawableUtil {

    private DrawableUtil() {
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}

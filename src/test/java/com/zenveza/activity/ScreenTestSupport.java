package com.zenveza.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenveza.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.core.AppConstants;
import app.prefs.SessionStore;
import backend.StandInServer;

/** Drives a recharge / bill-pay screen in tests: session, launch extras, fields, popups. */
public final class ScreenTestSupport {
    private ScreenTestSupport() {
    }

    /** A session as LoginManager saves it for the seed vendor, pointed at the stand-in server. */
    static void login(StandInServer server) {
        SessionStore session = new SessionStore(RuntimeEnvironment.getApplication());
        session.put("action", "login");
        session.put("token", "tok-vendor");
        session.setUserBalance("5000");
        session.setDomain(server.url());
    }

    /** Starts a screen with the extras OperatorsActivity passes. */
    static <T extends Activity> T open(Class<T> screen, String type, String opCode, String opName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra(AppConstants.typeKey, type).putExtra(AppConstants.opCodeKey, opCode)
                .putExtra(AppConstants.opIconKey, "").putExtra(AppConstants.opNameKey, opName)
                .putExtra(AppConstants.titleKey, type);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Fills number, amount and confirm amount, then presses the screen's recharge/pay button. */
    static void submit(Activity screen, int numberId, String number, String amount, String confirm) {
        ((EditText) screen.findViewById(numberId)).setText(number);
        ((EditText) screen.findViewById(R.id.input_amount)).setText(amount);
        ((EditText) screen.findViewById(R.id.input_conf)).setText(confirm);
        screen.findViewById(R.id.recharge).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Every text under the view, each followed by '|'. */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        find(view, null, texts);
        return texts.toString();
    }

    /** The popup showing now (not the progress dialog), or null. */
    public static Dialog popup() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? dialog : null;
    }

    /** Presses the popup button with this text, then waits up to 10 s for the next popup; returns its texts. */
    static String press(Dialog dialog, String button) throws InterruptedException {
        find(dialog.getWindow().getDecorView(), button, new StringBuilder()).performClick();
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog next = popup();
            if (next != null && next != dialog) {
                StringBuilder texts = new StringBuilder();
                find(next.getWindow().getDecorView(), null, texts);
                return texts.toString();
            }
            Thread.sleep(20);
        }
        return "";
    }

    /** Collects every text under the view; returns the button with the given text, if any. */
    public static View find(View view, String button, StringBuilder texts) {
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            texts.append(text).append('|');
            return view instanceof Button && text.equals(button) ? view : null;
        }
        View found = null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = find(((ViewGroup) view).getChildAt(i), button, texts);
            found = found != null ? found : child;
        }
        return found;
    }
}

/*
 * Full-screen language chooser that leads into either the welcome screen or the splash screen. It
 * always opens with English ticked, whatever is stored, and keeps the choice in an instance field
 * rather than the static one that ChangeLanguage uses. The two language listeners swap the tick
 * and relabel the prompt and button. NEXT saves and applies the choice, starts WelcomeActivity
 * when SessionStore reports a first run and SplashActivity otherwise, and then finishes.
 */
package com.zenveza.language;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenveza.R;
import com.zenveza.activity.WelcomeActivity;
import com.zenveza.splash.SplashActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.prefs.SessionStore;

import java.util.Locale;

public class LanguageSwitch extends AppCompatActivity {

    public static final String TAG = LanguageSwitch.class.getSimpleName();
    public SessionStore prefs;
    public Locale locale;

    public TextView englishButton;
    public TextView hindiButton;
    public TextView nextButton;
    public TextView selectHint;
    /**
     * Starts as en to match the English tick set in onCreate, so pressing NEXT without a tap
     * applies English.
     */
    public String languageCode = "en";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_language);
        prefs = new SessionStore(getApplicationContext());

        englishButton = (TextView) findViewById(R.id.button_english);
        hindiButton = (TextView) findViewById(R.id.button_hindi);
        nextButton = (TextView) findViewById(R.id.next_action_button);
        selectHint = (TextView) findViewById(R.id.language_select_hi);

        // English is ticked regardless of the saved language, unlike ChangeLanguage, which
        // reflects the stored value.
        englishButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
        selectHint.setText("Please select your preferred language");
        nextButton.setText("NEXT");

        englishButton.setOnClickListener(new EnglishClickListener(this));
        hindiButton.setOnClickListener(new HindiClickListener(this));
        nextButton.setOnClickListener(new NextClickListener(this));
    }


    /**
     * Inner class, so onClick writes straight into the outer views and the outer languageCode
     * field; clearing Hindi's icon keeps a single tick visible.
     */
    public class EnglishClickListener implements View.OnClickListener {

        public final LanguageSwitch activity;

        public EnglishClickListener(LanguageSwitch languageSwitch) {
            activity = languageSwitch;
        }

        public void onClick(View v) {
            selectHint.setText("Please select your preferred language");
            nextButton.setText("NEXT");

            englishButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
            hindiButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            LanguageSwitch.this.languageCode = "en";
        }
    }

    /**
     * Same as the English listener but selects hi and shows the Hindi prompt and button label.
     */
    public class HindiClickListener implements View.OnClickListener {

        public final LanguageSwitch activity;

        public HindiClickListener(LanguageSwitch languageSwitch) {
            activity = languageSwitch;
        }

        public void onClick(View v) {
            selectHint.setText("आपकी पसन्द की भाषा चुनिए");
            nextButton.setText("अगला");

            hindiButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
            englishButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            LanguageSwitch.this.languageCode = "hi";
        }
    }

    public class NextClickListener implements View.OnClickListener {

        public final LanguageSwitch activity;

        public NextClickListener(LanguageSwitch languageSwitch) {
            activity = languageSwitch;
        }

        /**
         * The locale is applied before startActivity, so the next screen is built in the chosen
         * language. applyLanguage catches its own errors, so navigation still goes ahead if
         * applying fails.
         */
        public void onClick(View v) {
            applyLanguage(LanguageSwitch.this.languageCode);
            // First launch goes to the welcome screen, otherwise to the splash screen
            Intent intent = null;
            if (LanguageSwitch.this.prefs.isFirstTime()) {
                intent = new Intent(activity, WelcomeActivity.class);
            } else {
                intent = new Intent(activity, SplashActivity.class);
            }
            startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            // Finishing after the new screen starts keeps this chooser off the back stack.
            finish();
        }
    }


    /**
     * Performs the steps of ChangeLanguage.applyLanguage without any navigation: it saves the
     * code, sets the default locale, and updates the application Resources with a Configuration
     * holding only that locale. Failures are logged to Crashlytics and printed, never rethrown.
     */
    public final void applyLanguage(String languageCode) {

        try {
            prefs.setChangeLanguage(languageCode);
            locale = new Locale(languageCode);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getApplicationContext().getResources().updateConfiguration(config,
                    getApplicationContext().getResources().getDisplayMetrics());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}

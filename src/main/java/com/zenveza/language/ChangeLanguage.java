/*
 * Settings screen that lets the user switch the app between English and Hindi. onCreate reads the
 * saved code from SessionStore into the static languageCode, ticks the matching button and labels
 * the prompt and confirm button in that language. The English and Hindi listeners only update the
 * labels, ticks and languageCode, and nothing is saved until DONE calls applyLanguage.
 * applyLanguage stores the code, changes the app-wide locale and returns to CustomMain. Back, the
 * toolbar arrow and applyLanguage all leave the same way: they start CustomMain, finish this
 * screen and play the same transition.
 */
package com.zenveza.language;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zenveza.R;
import com.zenveza.activity.CustomMain;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.prefs.SessionStore;

import java.util.Locale;

public class ChangeLanguage extends AppCompatActivity {

    /**
     * Created in onCreate; reading the stored language and writing the new one both go through it.
     */
    public SessionStore prefs;

    public static final String TAG = ChangeLanguage.class.getSimpleName();

    /**
     * Set to this in onCreate, then used as the Context for intents and cast back to Activity to
     * finish and animate.
     */
    public Context activity;
    public Toolbar toolbar;

    public TextView englishButton;
    public TextView hindiButton;
    public TextView nextButton;
    public TextView selectHint;
    /**
     * Static, so every instance shares it. onCreate loads the saved language into it and the
     * English and Hindi listeners change it, so DONE applies whatever it holds at that moment.
     */
    public static String languageCode = "en";

    public Locale locale;

    public static String getLanguageCode() {
        return languageCode;
    }

    /**
     * Returns the value it just stored, so a caller can use the result directly.
     */
    public static String setLanguageCode(String languageCode) {
        ChangeLanguage.languageCode = languageCode;
        return languageCode;
    }

    /**
     * Does not call super: instead of popping the back stack it opens CustomMain and finishes, so
     * leaving by back never stores a choice that was tapped but not confirmed. Any exception is
     * logged to Crashlytics under TAG and printed.
     */
    @Override
    public void onBackPressed() {
        try {
            startActivity(new Intent(activity, CustomMain.class));
            ((Activity) activity).finish();
            ((Activity) activity).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);
        activity = this;
        prefs = new SessionStore(getApplicationContext());
        // Replaces whatever an earlier instance left in the shared static field, so the selection
        // starts from the stored value and not from an earlier unconfirmed tap.
        languageCode = prefs.getChangeLanguage();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(activity.getResources().getString(R.string.title_nav_language));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity, CustomMain.class));
                ((Activity) activity).finish();
                ((Activity) activity).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            }
        });

        englishButton = (TextView) findViewById(R.id.button_english);
        hindiButton = (TextView) findViewById(R.id.button_hindi);
        nextButton = (TextView) findViewById(R.id.next_action_button);
        selectHint = (TextView) findViewById(R.id.language_select_hi);

        // Mark the currently saved language
        if(prefs.getChangeLanguage().equals("en"))
        {
            englishButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
            selectHint.setText("Please select your preferred language");
            nextButton.setText("DONE");
            // All three branches attach the same three listeners; only the tick, the prompt and
            // the button text differ.
            englishButton.setOnClickListener(new EnglishClickListener(this));
            hindiButton.setOnClickListener(new HindiClickListener(this));
            nextButton.setOnClickListener(new NextClickListener(this));
        }
        else if(prefs.getChangeLanguage().equals("hi"))
        {
            hindiButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
            selectHint.setText("आपकी पसन्द की भाषा चुनिए");
            nextButton.setText("पूर्ण");
            englishButton.setOnClickListener(new EnglishClickListener(this));
            hindiButton.setOnClickListener(new HindiClickListener(this));
            nextButton.setOnClickListener(new NextClickListener(this));
        }
        else
        {
            // A stored code other than en or hi is shown as English, but languageCode still holds
            // the stored value until a button is tapped; with "fr" stored, pressing DONE at once
            // applies "fr" again.
            englishButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
            selectHint.setText("Please select your preferred language");
            nextButton.setText("DONE");
            englishButton.setOnClickListener(new EnglishClickListener(this));
            hindiButton.setOnClickListener(new HindiClickListener(this));
            nextButton.setOnClickListener(new NextClickListener(this));
        }

    }

    /**
     * Inner class, so onClick reaches the outer activity's views directly. Clearing Hindi's icon
     * leaves exactly one tick showing, and the choice is kept only in the static languageCode
     * until DONE.
     */
    public class EnglishClickListener implements View.OnClickListener {

        public final ChangeLanguage activity;

        public EnglishClickListener(ChangeLanguage changeLanguage) {
            activity = changeLanguage;
        }

        public void onClick(View v) {
            selectHint.setText("Please select your preferred language");
            nextButton.setText("DONE");

            englishButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
            hindiButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            ChangeLanguage.setLanguageCode("en");
        }
    }

    /**
     * Mirror of the English listener: it ticks Hindi, clears English's icon, shows the Hindi
     * prompt and button text, and sets the code to hi.
     */
    public class HindiClickListener implements View.OnClickListener {

        public final ChangeLanguage activity;

        public HindiClickListener(ChangeLanguage changeLanguage) {
            activity = changeLanguage;
        }

        public void onClick(View v) {
            selectHint.setText("आपकी पसन्द की भाषा चुनिए");
            nextButton.setText("पूर्ण");

            hindiButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
            englishButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            ChangeLanguage.setLanguageCode("hi");
        }
    }

    /**
     * Reads the static code at click time, so it applies the last button tapped, or the stored
     * value if none was tapped.
     */
    public class NextClickListener implements View.OnClickListener {

        public final ChangeLanguage activity;

        public NextClickListener(ChangeLanguage changeLanguage) {
            activity = changeLanguage;
        }

        public void onClick(View v) {
            applyLanguage(getLanguageCode());
        }
    }


    /**
     * Saves the code first, so it stays stored even if a later step throws. It then sets the JVM
     * default locale and pushes a Configuration holding only that locale into the application
     * Resources, so strings loaded afterwards resolve in that language. On any exception it logs
     * to Crashlytics under TAG and prints the trace, and the screen stays open.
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
            // Fetched after the update, so the title comes from the newly selected language before
            // the screen closes.
            toolbar.setTitle(activity.getResources().getString(R.string.title_nav_language));
            startActivity(new Intent(activity, CustomMain.class));
            ((Activity) activity).finish();
            ((Activity) activity).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}

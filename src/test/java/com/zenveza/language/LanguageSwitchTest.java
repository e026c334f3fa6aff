/*
 * Checks the language pickers. The launcher picker saves the chosen language in SessionStore,
 * applies it to the default locale and the app resources, and starts the intro on a first run or
 * the splash otherwise. ChangeLanguage keeps the saved language and starts the main screen. Each
 * check reads a new SessionStore on the same application, so stored values are what get compared.
 */
package com.zenveza.language;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import com.zenveza.R;
import com.zenveza.activity.CustomMain;
import com.zenveza.activity.WelcomeActivity;
import com.zenveza.splash.SplashActivity;

import app.prefs.SessionStore;

/** The launcher's and the in-app language pickers. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSwitchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void choiceIsSavedAndAppliedThenFirstRunOpensTheIntro() {
        LanguageSwitch picker = Robolectric.buildActivity(LanguageSwitch.class).setup().get();
        picker.findViewById(R.id.button_hindi).performClick();
        // Hindi is picked before next is pressed, so "hi" must be saved, set as the default locale
        // and applied to the resources.
        picker.findViewById(R.id.next_action_button).performClick();

        assertEquals("hi", new SessionStore(app).getChangeLanguage());
        assertEquals("hi", Locale.getDefault().getLanguage());
        assertEquals("hi", app.getResources().getConfiguration().locale.getLanguage());
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterRunsOpenTheSplash() {
        // With first run cleared and no language picked, pressing next saves "en" and starts the
        // splash.
        new SessionStore(app).setFirstTime(false);
        LanguageSwitch picker = Robolectric.buildActivity(LanguageSwitch.class).setup().get();
        picker.findViewById(R.id.next_action_button).performClick();

        assertEquals("en", new SessionStore(app).getChangeLanguage());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changeLanguageDoneKeepsTheSavedLanguage() {
        // "hi" is saved before the screen opens, and pressing next without picking a language
        // leaves it as "hi".
        new SessionStore(app).setChangeLanguage("hi");
        ChangeLanguage picker = Robolectric.buildActivity(ChangeLanguage.class).setup().get();
        picker.findViewById(R.id.next_action_button).performClick();

        assertEquals("hi", new SessionStore(app).getChangeLanguage());
        assertEquals(CustomMain.class.getName(),
                shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }
}

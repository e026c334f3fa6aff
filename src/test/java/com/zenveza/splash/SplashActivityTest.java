/*
 * Checks that the splash screen, once its timeout has run on the main looper, opens the login
 * screen when no login is saved, and the main screen after SessionStore saves one.
 */
package com.zenveza.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import com.zenveza.activity.CustomMain;
import com.zenveza.activity.LoginActivity;

import app.prefs.SessionStore;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static String next(SplashActivity splash) {
        // Idling the main looper for the splash timeout runs the delayed start, so the started
        // activity can then be read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_TIME_OUT));
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loggedInGoesToMainOthersToLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), next(splash));

        // The login stays saved for the rest of the test, so the logged-out case must be checked
        // first.
        new SessionStore(RuntimeEnvironment.getApplication()).saveLogin("login", "tok-vendor", "0");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(CustomMain.class.getName(), next(splash));
    }
}

package com.zenveza.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.zenveza.R;

import java.util.Map;
import java.util.function.Supplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.api.LoginManager;
import app.core.AppConstants;
import app.prefs.SessionStore;
import backend.StandInServer;

/** A seed user's session stored under the keys LoginManager's saveLoginSession writes, and polling for replies. */
public final class MainScreenFixture {
    private MainScreenFixture() {
    }

    /**
     * The stand-in backend for one test class: {@code @ClassRule public static Backend backend = new Backend();}.
     * Afterwards it also forgets the dashboard that HomeFragment left as AppConstants.primaryCallback,
     * so later test classes' recharges do not refresh a dead screen.
     */
    public static class Backend extends ExternalResource {
        public StandInServer server;

        @Override
        protected void before() throws Throwable {
            server = StandInServer.start(0);
        }

        @Override
        protected void after() {
            server.stop();
            AppConstants.primaryCallback = null;
        }
    }

    /** Logs in the seed user with this mobile; pairs are further login keys and values (flags). */
    public static SessionStore login(StandInServer server, String mobile, String... pairs) {
        Map<String, Object> user = server.find("users", "mobile", mobile);
        RuntimeEnvironment.getApplication().getSharedPreferences(SessionStore.PREFS_NAME, 0).edit().clear().commit();
        SessionStore session = new SessionStore(RuntimeEnvironment.getApplication());
        session.setDomain(server.url());
        session.put("action", "login");
        for (String key : new String[]{"mobile", "pin", "token", "role", "firstname", "lastname", "outletname", "balance", "dmrbalance"}) {
            session.put(key, StandInServer.str(user.get(key)));
        }
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            session.put(pairs[i], pairs[i + 1]);
        }
        return session;
    }

    /** Opens the login screen, types the mobile and PIN and presses login; returns the screen. */
    public static LoginActivity submitLogin(String mobile, String pin) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.input_pin)).setText(pin);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Logs the seed user in from the login screen against the server; returns the stored session. */
    public static SessionStore loginFromScreen(StandInServer server, String mobile, String pin) {
        SessionStore session = new SessionStore(RuntimeEnvironment.getApplication());
        session.setDomain(server.url());
        // LoginManager keeps the first test's application otherwise
        LoginManager.instance = null;
        LoginActivity login = submitLogin(mobile, pin);
        await(() -> shadowOf(login).getNextStartedActivity());
        return session;
    }

    /**
     * Runs the main looper (Volley delivers there) until the supplier gives a value other than null
     * or false, at most about 10 s; returns that value.
     */
    public static <T> T await(Supplier<T> check) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T got = check.get();
            if (got != null && !Boolean.FALSE.equals(got)) return got;
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        throw new AssertionError("timed out");
    }
}

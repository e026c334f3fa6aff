/*
 * Logs in once through the login screen, then opens the refer screen and the notices screen and
 * checks that they show the values stored at that login. loginFromScreen must run before either
 * activity is built, because both screens read what that login left behind.
 */
package com.zenveza.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenveza.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReferAndNotificationsTest {
    /**
     * As a class rule, one backend serves the whole class instead of a new one for each test.
     */
    @ClassRule
    public static final MainScreenFixture.Backend backend = new MainScreenFixture.Backend();

    @Test
    public void referralAndNoticesStoredAtLoginAreShown() {
        // the seed Vendor whose login reply carries referral values; every login carries the notices
        MainScreenFixture.loginFromScreen(backend.server, "9000000006", "6666");

        Activity refer = Robolectric.buildActivity(ReferActivity.class).setup().get();
        assertEquals("Refer and earn", text(refer, R.id.refer_title));
        assertEquals("1. Share your code\n2. Your friend signs up", text(refer, R.id.refer_steps));
        assertEquals("1. Paid monthly", text(refer, R.id.refer_notes));
        assertEquals("Your referral code: ASHA150", text(refer, R.id.refer_code));
        assertEquals("Join with ASHA150", text(refer, R.id.refer_message));

        Activity notices = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        ListView list = notices.findViewById(R.id.list);
        // The expected row count comes from the backend's own "notices" collection, so the check
        // follows whatever the server holds rather than a fixed number.
        assertEquals(backend.server.list("notices").size(), list.getAdapter().getCount());
        // Passing a null convertView makes the adapter build a fresh row, so text1 and text2 can
        // be read without laying out the list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Welcome to the new recharge app", text(row, android.R.id.text1));
        assertEquals("info", text(row, android.R.id.text2));
    }

    /**
     * Searches from the decor view, so any view in the activity's window can be found by its id.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        // The cast means an id that is absent or not a TextView fails the test with an exception
        // instead of returning a value.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}

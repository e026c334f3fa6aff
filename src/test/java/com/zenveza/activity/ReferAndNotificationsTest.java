package com.zenveza.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenveza.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.SessionStore;
import model.Notice;

@RunWith(RobolectricTestRunner.class)
public class ReferAndNotificationsTest {

    @Test
    public void referralAndNoticesStoredAtLoginAreShown() {
        // Stored as LoginManager stores a login reply's referral keys and notices
        SessionStore session = new SessionStore(RuntimeEnvironment.getApplication());
        session.setReferralTitle("Refer and earn");
        session.setReferralSteps("[\"Share your code\",\"Your friend signs up\"]");
        session.setReferralNotes("[\"Paid monthly\"]");
        session.setReferralCode("REF42");
        session.setReferralMessage("Join with REF42");
        Notice notice = new Notice();
        notice.setMessage("Maintenance at 2 AM");
        notice.setType("info");
        session.saveNoticesSession(Collections.singletonList(notice));

        Activity refer = Robolectric.buildActivity(ReferActivity.class).setup().get();
        assertEquals("Refer and earn", text(refer, R.id.refer_title));
        assertEquals("1. Share your code\n2. Your friend signs up", text(refer, R.id.refer_steps));
        assertEquals("1. Paid monthly", text(refer, R.id.refer_notes));
        assertEquals("Your referral code: REF42", text(refer, R.id.refer_code));
        assertEquals("Join with REF42", text(refer, R.id.refer_message));

        Activity notices = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        ListView list = notices.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Maintenance at 2 AM", text(row, android.R.id.text1));
        assertEquals("info", text(row, android.R.id.text2));
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}

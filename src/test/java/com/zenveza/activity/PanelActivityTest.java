package com.zenveza.activity;

import static com.zenveza.activity.MainScreenFixture.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;

import androidx.appcompat.widget.Toolbar;

import com.zenveza.R;
import com.zenveza.activity.MainScreenFixture.Backend;

import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.AppConstants;
import model.TransactionMenuItem;

@RunWith(RobolectricTestRunner.class)
public class PanelActivityTest {
    /**
     * Started once for the whole class, so both tests talk to the same server instance.
     */
    @ClassRule
    public static final Backend backend = new Backend();

    /**
     * Flags are key/value pairs stored in the session next to the seed user's fields; login clears
     * the shared preferences first, so flags from an earlier open do not carry over to the next.
     */
    private static PanelActivity open(String mobile, String... flags) {
        login(backend.server, mobile, flags);
        return Robolectric.buildActivity(PanelActivity.class).setup().get();
    }

    /**
     * Labels are collected in adapter order, so the list assertions also check the order of the
     * grid items.
     */
    private static List<String> labels(PanelActivity panel) {
        List<String> labels = new ArrayList<>();
        ListAdapter adapter = panel.gridView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            labels.add(((TransactionMenuItem) adapter.getItem(i)).getLabel());
        }
        return labels;
    }

    @Test
    public void eachRoleGetsItsPanelGrid() {
        // With these three flags this user's grid holds exactly these three items in this order,
        // and the toolbar title names the dealer panel.
        PanelActivity dealer = open("9000000002", "allowaddbalance", "true", "allowcreatevendor", "true", "allowcreatemdealer", "true");
        assertEquals(List.of(dealer.getString(R.string.ADD_USERS), dealer.getString(R.string.CR), dealer.getString(R.string.VENDOR_LIST)), labels(dealer));
        assertEquals(dealer.getString(R.string.MORE_DEALER), dealer.toolbar.getTitle().toString());

        // For this user, with the reverse-balance flag set, the second and third expected labels
        // differ from the dealer's.
        PanelActivity sdealer = open("9000000004", "allowaddbalance", "true", "allowreversebalance", "true", "allowcreatemdealer", "true");
        assertEquals(List.of(sdealer.getString(R.string.ADD_USERS), sdealer.getString(R.string.CR_DR), sdealer.getString(R.string.MDEALER_LIST)), labels(sdealer));

        // For this user the whole panel layout is hidden even though an allow flag is set.
        PanelActivity vendor = open("9000000001", "allowaddbalance", "true");
        assertEquals(View.GONE, vendor.findViewById(R.id.panelliner).getVisibility());
    }

    @Test
    public void aUserListItemOpensTheListOfItsRole() {
        PanelActivity panel = open("9000000002", "allowcreatevendor", "true");
        // Clicks position 1 without a view; the started intent must carry the role Vendor under
        // userTypeKey.
        panel.gridView.performItemClick(null, 1, 1);
        Intent started = shadowOf(panel).getNextStartedActivity();
        assertEquals("Vendor", started.getStringExtra(AppConstants.userTypeKey));

        // Building the list screen from that intent gives it exactly the extras the panel sent.
        UserListActivity list = Robolectric.buildActivity(UserListActivity.class, started).setup().get();
        Toolbar toolbar = list.findViewById(R.id.toolbar);
        assertEquals(list.getString(R.string.VENDOR_LIST), toolbar.getTitle().toString());
        // The toolbar's navigation button is an ImageButton child, so clicking each ImageButton
        // found presses it, and that must finish the list screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(list.isFinishing());
    }
}

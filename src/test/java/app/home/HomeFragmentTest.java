/*
 * Robolectric tests of HomeFragment as hosted in CustomMain, run against a Backend held in a
 * static class rule. open logs a seed user in with FLAGS plus any extra key/value pairs, builds
 * CustomMain and takes the fragment from rootLayout. tileIds then reads the tile grid in order.
 * The tests cover which tiles each user gets and how a flag adds one, the intent a tile click
 * starts, the balance and recharge-time views, refreshing offline and online, a reply that arrives
 * after removal, and the banner slider.
 */
package app.home;

import static com.zenveza.activity.MainScreenFixture.await;
import static com.zenveza.activity.MainScreenFixture.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenveza.R;
import com.zenveza.activity.CustomMain;
import com.zenveza.activity.MainScreenFixture.Backend;
import com.zenveza.activity.OperatorsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.api.LoginManager;
import app.core.AppConstants;
import model.TransactionMenuItem;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Alternating keys and values, all "true", which set up the default tile sets the tile tests
     * expect.
     */
    private static final String[] FLAGS = {"enablemobile", "true", "enabledth", "true", "enablepostpaid", "true",
            "allowaddbalance", "true", "allowcreatevendor", "true"};
    /**
     * One Backend serves every test in the class, so server data changed by one test, such as a
     * user's balance, is the same data later tests log in against.
     */
    @ClassRule
    public static final Backend backend = new Backend();

    /** Opens the main screen for a seed user with FLAGS and then these further key/value pairs. */
    private static HomeFragment open(String mobile, String... more) {
        login(backend.server, mobile, Stream.concat(Arrays.stream(FLAGS), Arrays.stream(more)).toArray(String[]::new));
        CustomMain main = Robolectric.buildActivity(CustomMain.class).setup().get();
        return (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.rootLayout);
    }

    /** Tile ids in grid order; each tile's code is its id. */
    private static List<Integer> tileIds(HomeFragment home) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < home.gridView.getAdapter().getCount(); i++) {
            TransactionMenuItem tile = (TransactionMenuItem) home.gridView.getAdapter().getItem(i);
            // Each tile's code must be its id as text, so tile 1 has code "1".
            assertEquals(String.valueOf(tile.getId()), tile.getCode());
            ids.add(tile.getId());
        }
        return ids;
    }

    @Test
    public void aVendorGetsServiceTilesAndADealerGetsDownlineTiles() {
        // Seed user 9000000001 gets service tiles (3, 14, 4); 9000000002 gets downline tiles (101
        // to 108) in their place, with the common tiles around them in the same order.
        assertEquals(List.of(1111, 1, 2, 1003, 3, 14, 4, 110, 111), tileIds(open("9000000001")));
        assertEquals(List.of(1111, 1, 2, 1003, 101, 102, 105, 106, 108, 110, 111), tileIds(open("9000000002")));
    }

    @Test
    public void aTileOpensItsScreenWithItsExtras() {
        HomeFragment home = open("9000000001");
        GridView grid = home.gridView;
        // The position is the tile's grid index, found by looking up id 1 in tileIds; with the
        // first list above that is index 1.
        grid.performItemClick(null, tileIds(home).indexOf(1), 1);
        Intent started = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(OperatorsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(home.getString(R.string.TITLE_MOBILE_HOME), started.getStringExtra(AppConstants.titleKey));
        assertEquals("Prepaid", started.getStringExtra(AppConstants.typeKey));
    }

    @Test
    public void theDataCardTileFollowsItsFlagAndOpensTheDataCardOperators() {
        // With enabledatacard "false" the grid is the same as the default list, so the flag's
        // absence and "false" give the same tiles.
        assertEquals(List.of(1111, 1, 2, 1003, 3, 14, 4, 110, 111), tileIds(open("9000000001", "enabledatacard", "false")));
        HomeFragment home = open("9000000001", "enabledatacard", "true");
        // With the flag "true", tile 6 is inserted right after tile 3.
        assertEquals(List.of(1111, 1, 2, 1003, 3, 6, 14, 4, 110, 111), tileIds(home));
        home.gridView.performItemClick(null, tileIds(home).indexOf(6), 6);
        Intent started = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(OperatorsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(home.getString(R.string.TITLE_DATACARD_HOME), started.getStringExtra(AppConstants.titleKey));
        assertEquals(AppConstants.dataCardType, started.getStringExtra(AppConstants.typeKey));
    }

    @Test
    public void anUnreadableBalanceStillShowsTheLastRechargeTime() {
        // An empty balance cannot be read as a number, yet the recharge timestamp is still shown
        // exactly as sent.
        HomeFragment home = open("9000000001", "balance", "", "lastrechargetimestamp", "2024-05-01T14:07:09");
        assertEquals("2024-05-01T14:07:09", ((TextView) home.rootView.findViewById(R.id.recharge_time)).getText().toString());
    }

    @Test
    public void refreshWhileOfflineLeavesTheScreenTouchable() {
        HomeFragment home = open("9000000001");
        // Clearing the active network makes the refresh tap take its offline path.
        shadowOf((ConnectivityManager) home.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.rootView.findViewById(R.id.refresh_fab).performClick();
        // The FLAG_NOT_TOUCHABLE bit must be clear, meaning the offline path does not leave the
        // window blocked.
        assertEquals(0, home.getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void aReplyAfterTheHomeScreenWasReplacedIsIgnored() {
        HomeFragment home = open("9000000001");
        // commitNow removes the fragment synchronously, so onResult runs on a detached fragment;
        // the test passes if that call does not throw.
        home.getActivity().getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        home.onResult("SUCCESS", "");
    }

    @Test
    public void theBannersOfTheSliderRequestAreShown() {
        HomeFragment home = open("9000000001");
        ViewPager pager = (ViewPager) home.bannerSlider.getChildAt(0);
        // The ViewPager is the slider's first child; await polls until its page count equals the
        // number of sliders the server holds.
        await(() -> pager.getAdapter().getCount() == backend.server.list("sliders").size());
    }

    @Test
    public void refreshLogsInAgainAndShowsTheNewBalance() {
        HomeFragment home = open("9000000001");
        // LoginManager keeps the first test's application: point its store at this one's
        LoginManager.getInstance(home.getActivity());
        LoginManager.store = home.session;
        // find returns the server's live user record, so the change below is what the next login
        // reports.
        Map<String, Object> user = backend.server.find("users", "mobile", "9000000001");
        user.put("balance", 4321.0);
        home.rootView.findViewById(R.id.refresh_fab).performClick();
        TextView balance = home.rootView.findViewById(R.id.bal);
        // The balance is shown as rupeePrefix followed by the number in double form, so 4321.0
        // appears as "4321.0".
        await(() -> balance.getText().toString().equals(AppConstants.rupeePrefix + "4321.0"));
    }
}

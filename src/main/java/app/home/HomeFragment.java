/*
 * Shows a home dashboard: a notice marquee, wallet balances, details of the last recharge, a
 * banner slider and a grid of service tiles chosen from session flags and the user's role.
 * onCreate must run first, because it creates the SessionStore that every later step reads and it
 * registers this fragment as resultListener and as AppConstants.primaryCallback. onCreateView then
 * binds the views, builds the grid and requests slider data. Tapping a tile starts the matching
 * screen, and the refresh button re-sends the stored login through loadDashboard. Replies arrive
 * through onRechargeResult and onResult, which release the loading state, redraw the fields from
 * the session or move to the OTP or login screen.
 */
package app.home;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import bannerslider.banners.Banner;
import bannerslider.banners.DrawableBanner;
import bannerslider.banners.RemoteBanner;
import bannerslider.events.OnBannerClickListener;
import bannerslider.views.BannerSlider;

import app.api.ApiClient;
import app.api.LoginManager;

import cache.AppCache;

import app.core.AppConstants;
import app.core.LookupUtil;
import app.core.ServiceHolder;

import app.listeners.ActionListener;
import callbacks.RechargeCallback;

import app.models.OperatorTile;
import model.RechargeResponse;

import app.prefs.SessionStore;

import app.requests.TileAdapter;

import dialog.DialogAction;
import dialog.DialogStyle;
import dialog.IconVisibility;
import dialog.PopupDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenveza.R;
import com.zenveza.activity.CreateUsersActivity;
import com.zenveza.activity.CreditAndDebitActivity;
import com.zenveza.activity.DMRFundReceivedActivity;
import com.zenveza.activity.DMRFundTransferActivity;
import com.zenveza.activity.FundTransferActivity;
import com.zenveza.activity.LoadMoneyActivity;
import com.zenveza.activity.LoginActivity;
import com.zenveza.activity.LowUserListActivity;
import com.zenveza.activity.NotificationsActivity;
import com.zenveza.activity.OTPActivity;
import com.zenveza.activity.OperatorsActivity;
import com.zenveza.activity.RLoadMoneyActivity;
import com.zenveza.activity.ReferActivity;
import com.zenveza.activity.ReportServicesActivity;
import com.zenveza.activity.ScanPayActivity;
import com.zenveza.activity.UserListActivity;
import com.zenveza.clare.clareactivity.ClareMoneyActivity;
import com.zenveza.ipaydmr.activity.MoneyIPayActivity;
import com.zenveza.settlement.act.SettlementActivity;
import com.zenveza.usingupi.activity.UsingUPIActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * The one instance acts as click handler for the refresh and report buttons and as the callback
 * for network replies. onCreate stores it in resultListener and actionListener, so requests
 * started here report back to this same fragment.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, RechargeCallback, ActionListener {

    // Constants
    public static final String TAG = HomeFragment.class.getSimpleName();

    // Adapter
    public TileAdapter tileAdapter;

    // UI Components
    public View rootView;
    /**
     * A single-line notice that scrolls across the top. It is hidden when the session's notice
     * HTML has at most one character, and it is refilled on every SUCCESS result.
     */
    public TextView marqueeText;
    public TextView titleText;
    /**
     * Main wallet balance, written as AppConstants.rupeePrefix followed by the balance parsed as a
     * Double, so a stored "150" is shown as the prefix plus "150.0".
     */
    public TextView balanceText;
    /**
     * Second wallet balance. It is visible only while the session's separate-balance flag is
     * exactly "true"; otherwise this view and its dmr_bal_text label are set to GONE.
     */
    public TextView dmrBalanceText;
    /**
     * The last-recharge fields below are bound in setupTransactionDetailViews and are rewritten
     * from the session by onResult after each SUCCESS reply.
     */
    public TextView todaySalesText;
    public TextView statusText;
    public TextView providerText;
    public TextView mobileText;
    public TextView amountText;
    public TextView timeText;
    /**
     * Holds the service tiles; its adapter and click listener are set by setupOperatorGrid.
     */
    public GridView gridView;
    public BannerSlider bannerSlider;

    // Data
    public SessionStore session;
    /**
     * Created in onCreate from the hosting activity.
     */
    public LookupUtil lookupUtil;
    /**
     * Set to this fragment in onCreate and passed to ApiClient and LoginManager, so replies to the
     * slider and login requests come back here.
     */
    public RechargeCallback resultListener;
    /**
     * When not null, it is told about each SUCCESS result through onRechargeResult(session, null,
     * "1", "2").
     */
    public ActionListener parentListener;
    /**
     * Set to this fragment in onCreate, next to resultListener.
     */
    public ActionListener actionListener;

    /**
     * Factory method
     */
    public static HomeFragment newInstance() {
        // Passes no arguments; all state is read from SessionStore once onCreate has run.
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // The order matters: the grid and the request both look up views inside rootView, which
        // must be inflated first. The session they read was created in onCreate, which runs before
        // onCreateView.
        initializeViews();
        setupTilesGrid();
        // Sends the slider request. Its reply arrives later through the callbacks, so the banner
        // slider is still empty when this method returns.
        loadHomeData();

        return rootView;
    }

    /**
     * Initialize all views
     */
    private void initializeViews() {
        // Initialize main UI components
        rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
        
        // The marquee and slider are bound before anything else because setupMarqueeText uses the
        // marquee at once and loadBanners fills the slider later.
        marqueeText = rootView.findViewById(R.id.marqueetext);
        bannerSlider = rootView.findViewById(R.id.banner_slider1);

        // Setup marquee text
        setupMarqueeText();
        
        // Initialize balance and transaction detail views
        try {
            // A non-numeric balance makes Double.valueOf throw NumberFormatException, and an
            // unparseable recharge time makes formatTimeString throw ParseException. Either one
            // ends this block early and falls into the catch below.
            setupBalanceViews();
            setupTransactionDetailViews();
        } catch (Exception e) {
            // Just set raw text if something fails
            timeText = rootView.findViewById(R.id.recharge_time);
            // Fallback: the stored time string is shown without formatting, so a value the parser
            // rejected still appears on screen.
            timeText.setText(session.getLastRechargeTime());
            handleException(TAG, "update transaction status", e);
        }
        
        // Setup action listeners
        rootView.findViewById(R.id.refresh_fab).setOnClickListener(this);
        // Both buttons are handled by onClick, which tells them apart by view id.
        rootView.findViewById(R.id.report).setOnClickListener(this);
    }
    
    /**
     * Setup marquee text
     */
    private void setupMarqueeText() {
        // The view first gets a full-size layout so that its text lays out at the parent's size.
        // The posted task below then fixes that measured size.
        marqueeText.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // buildNoticeHtml is called twice, once for the length test and once for the text. A
        // notice of zero or one character hides the view rather than scrolling it.
        if (session.buildNoticeHtml().length() > 1) {
            marqueeText.setText(Html.fromHtml(session.buildNoticeHtml()));
            marqueeText.setSingleLine(true);
            // A TextView with marquee ellipsizing scrolls only while it is selected, so
            // setSelected(true) starts the animation. Single-line mode keeps the text on one
            // scrolling line.
            marqueeText.setSelected(true);
        } else {
            marqueeText.setVisibility(View.GONE);
        }
        
        // The runnable runs after the next layout pass, when getWidth and getHeight hold real
        // measured values. It swaps MATCH_PARENT for those fixed pixels. A view set to GONE
        // measures 0 by 0.
        marqueeText.post(new Runnable() {
            @Override
            public void run() {
                marqueeText.setLayoutParams(new RelativeLayout.LayoutParams(
                        marqueeText.getWidth(), marqueeText.getHeight()));
            }
        });
    }
    
    /**
     * Setup balance views based on user preferences
     */
    private void setupBalanceViews() {
        balanceText = rootView.findViewById(R.id.bal);
        dmrBalanceText = rootView.findViewById(R.id.dmr_bal);
        
        // The flag must equal the lowercase string "true" exactly; "TRUE" or any other value takes
        // the single-balance branch.
        boolean hasSeparateDmrBalance = session.getSeparateDmrBalance().equals("true");
        
        if (hasSeparateDmrBalance) {
            // Show both regular and DMR balances
            balanceText.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dmr_bal_text).setVisibility(View.VISIBLE);
            dmrBalanceText.setVisibility(View.VISIBLE);
            
            // Both balances go through Double.valueOf, so an integer string such as "250" is shown
            // as "250.0" and "12.5" stays "12.5".
            balanceText.setText(AppConstants.rupeePrefix + 
                    Double.valueOf(session.getUserBalanceValue()).toString());
            dmrBalanceText.setText(AppConstants.rupeePrefix + 
                    Double.valueOf(session.getDmrUserBalance()).toString());
        } else {
            // Show only regular balance
            balanceText.setText(AppConstants.rupeePrefix + 
                    Double.valueOf(session.getUserBalanceValue()).toString());
            // The label and the value are hidden together, so no empty caption is left on screen.
            rootView.findViewById(R.id.dmr_bal_text).setVisibility(View.GONE);
            dmrBalanceText.setVisibility(View.GONE);
        }
    }
    
    /**
     * Setup transaction detail views and populate with session data
     */
    private void setupTransactionDetailViews() throws ParseException {
        // Find all transaction detail views
        todaySalesText = rootView.findViewById(R.id.today_sales);
        providerText = rootView.findViewById(R.id.recharge_provider);
        mobileText = rootView.findViewById(R.id.recharge_mn);
        amountText = rootView.findViewById(R.id.recharge_amount);
        timeText = rootView.findViewById(R.id.recharge_time);
        statusText = rootView.findViewById(R.id.recharge_status);
        
        // Populate with session data
        todaySalesText.setText(session.getTotalSales());
        providerText.setText(session.getLastRechargeProvider());
        mobileText.setText(session.getLastRechargeNumber());
        amountText.setText(AppConstants.rupeePrefix + session.getLastRechargeAmount());
        // This can throw ParseException, which the caller's catch turns into the raw time string.
        timeText.setText(formatTimeString(session.getLastRechargeTime()));
        
        // Status text needs special handling for color
        String status = session.getLastRechargeStatus();
        statusText.setText(status);
        
        // Only the exact string "FAILED" turns red. Every other status, including an empty one,
        // gets the fixed colour parsed from "#259b24".
        if (status.equals("FAILED")) {
            statusText.setTextColor(Color.RED);
        } else {
            statusText.setTextColor(Color.parseColor("#259b24"));
        }
    }

    /**
     * Setup grid of service tiles
     */
    private void setupTilesGrid() {
        titleText = rootView.findViewById(R.id.textbox);
        gridView = rootView.findViewById(R.id.gridviewtab);

        setupOperatorGrid();

        // The title is set after the grid is built, so it shows even when setupOperatorGrid hides
        // the tile area.
        titleText.setText(getString(R.string.recharge_paybills));
    }

    /**
     * Setup operator grid
     */
    public final void setupOperatorGrid() {
        try {
            // buildTiles always adds the refer tile (1111) before any optional one is decided, so
            // this list is empty only when an exception stopped buildTiles before that first
            // unconditional add.
            List<OperatorTile> tiles = buildTiles();

            if (!tiles.isEmpty()) {
                // The adapter receives a list from a fresh buildTiles call. Positions in the grid
                // follow the order in which buildTiles added the tiles.
                tileAdapter = new TileAdapter(getActivity(), buildTiles(), "");
                gridView.setAdapter(tileAdapter);

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = null;
                        // The clicked position is looked up in the adapter's list, the tiles shown.
                        OperatorTile currentTile = (OperatorTile) parent.getItemAtPosition(position);
                        // Tiles are told apart by their numeric id, not by their position, so the
                        // branches below work whichever subset of tiles is present.
                        int tileId = currentTile.getId();
                        
                        // Ids 1 to 11 and 14 all open OperatorsActivity. They differ only in the
                        // title and service-type extras, which tell that screen which operator
                        // list to show.
                        if (tileId == 1) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_MOBILE_HOME));
                            intent.putExtra(AppConstants.typeKey, AppConstants.prepaidType);
                        } else if (tileId == 2) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_DTH_HOME));
                            intent.putExtra(AppConstants.typeKey, AppConstants.dthTypeLabel);
                        } else if (tileId == 3) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_POSTPAID_HOME));
                            intent.putExtra(AppConstants.typeKey, AppConstants.postpaidType);
                        } else if (tileId == 4) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_BROADBAND_HOME));
                            intent.putExtra(AppConstants.typeKey, AppConstants.BroadbandLabel);
                        } else if (tileId == 5) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_LANDLINE_HOME));
                            intent.putExtra(AppConstants.typeKey, AppConstants.LandlineLabel);
                        } else if (tileId == 6) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_DATACARD_HOME));
                            intent.putExtra(AppConstants.typeKey, AppConstants.dataCardType);
                        } else if (tileId == 7) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_DTH_CONN_HOME));
                            intent.putExtra(AppConstants.typeKey, AppConstants.DthConnectionLabel);
                        } else if (tileId == 8) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                            intent.putExtra(AppConstants.typeKey, AppConstants.ElectricityLabel);
                        } else if (tileId == 9) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_GAS_HOME));
                            intent.putExtra(AppConstants.typeKey, AppConstants.GasLabel);
                        } else if (tileId == 10) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_WATER_HOME));
                            intent.putExtra(AppConstants.typeKey, AppConstants.WaterBillLabel);
                        } else if (tileId == 11) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_INSURANCE_HOME));
                            intent.putExtra(AppConstants.typeKey, AppConstants.InsurancePaymentTitle);
                        } else if (tileId == 12) {
                            // Id 12 only shows a short toast and returns before the shared
                            // navigation at the end.
                            Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                            return;
                        } else if (tileId == 13) {
                            intent = new Intent(getActivity(), MoneyIPayActivity.class);
                        } else if (tileId == 14) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_FASTAG_HOME));
                            intent.putExtra(AppConstants.typeKey, AppConstants.FastagLabel);
                        } else if (tileId == 15) {
                            intent = new Intent(getActivity(), LoadMoneyActivity.class);
                        } else if (tileId == 16) {
                            return;
                        } else if (tileId == 17) {
                            intent = new Intent(getActivity(), SettlementActivity.class);
                        } else if (tileId == 18) {
                            intent = new Intent(getActivity(), ClareMoneyActivity.class);
                        } else if (tileId == 19) {
                            intent = new Intent(getActivity(), ScanPayActivity.class);
                        } else if (tileId == 20) {
                            intent = new Intent(getActivity(), RLoadMoneyActivity.class);
                        } else if (tileId == 21) {
                            intent = new Intent(getActivity(), UsingUPIActivity.class);
                        } else if (tileId == 1003) {
                            // Id 1003 builds a view intent from AppConstants.whatsappUrl with its
                            // literal "TEXT" placeholder replaced by the session's value. It is
                            // started from the fragment without the slide animation.
                            Uri uri = Uri.parse(AppConstants.whatsappUrl.replace(
                                    "TEXT", session.getWhatsappValue()));
                            Intent whatsappIntent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(whatsappIntent);
                            return;
                        } else if (tileId == 1111) {
                            intent = new Intent(getActivity(), ReferActivity.class);
                        } else if (tileId == 101) {
                            intent = new Intent(getActivity(), CreateUsersActivity.class);
                        } else if (tileId == 102) {
                            intent = new Intent(getActivity(), CreditAndDebitActivity.class);
                        } else if (tileId == 103) {
                            // Ids 103, 104 and 105 open the same user list screen, told apart by
                            // the userTypeKey extra ("MDealer", "Dealer" or "Vendor"). They use
                            // their own transition and return early, so the slide_right transition
                            // at the end is not applied.
                            intent = new Intent(getActivity(), UserListActivity.class);
                            intent.putExtra(AppConstants.userTypeKey, "MDealer");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        } else if (tileId == 104) {
                            intent = new Intent(getActivity(), UserListActivity.class);
                            intent.putExtra(AppConstants.userTypeKey, "Dealer");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        } else if (tileId == 105) {
                            intent = new Intent(getActivity(), UserListActivity.class);
                            intent.putExtra(AppConstants.userTypeKey, "Vendor");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        } else if (tileId == 106) {
                            intent = new Intent(getActivity(), LowUserListActivity.class);
                            // For ids 106 and 107 the extra keys come from the session
                            // (getParamRole and getParamTitle), not from constants. Only the title
                            // value differs: "M" for 106 and "D" for 107.
                            intent.putExtra(session.getParamRole(), "Vendor");
                            intent.putExtra(session.getParamTitle(), "M");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        } else if (tileId == 107) {
                            intent = new Intent(getActivity(), LowUserListActivity.class);
                            intent.putExtra(session.getParamRole(), "Vendor");
                            intent.putExtra(session.getParamTitle(), "D");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        } else if (tileId == 108) {
                            intent = new Intent(getActivity(), FundTransferActivity.class);
                        } else if (tileId == 109) {
                            intent = new Intent(getActivity(), DMRFundTransferActivity.class);
                        } else if (tileId == 110) {
                            intent = new Intent(getActivity(), DMRFundReceivedActivity.class);
                        } else if (tileId == 111) {
                            intent = new Intent(getActivity(), NotificationsActivity.class);
                        } else {
                            // Every id without a branch returns here, so intent is never null when
                            // the shared start below runs.
                            return;
                        }

                        // Shared ending for the branches that only chose a target: the activity
                        // starts with the slide_right enter and abc_anim exit animations.
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                });
            } else {
                // An empty list hides the whole tile area rather than showing an empty grid.
                rootView.findViewById(R.id.tab).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // A failure while building or binding tiles is printed and sent to Crashlytics; the
            // rest of onCreateView still runs.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Build operator tiles based on user permissions
     */
    public List<OperatorTile> buildTiles() {
        // Tiles appear in the order they are added. For example, a "Vendor" session whose prepaid
        // flag is "true" and whose other flags are not gets 1111, 1, 1003, 14, 4, then 110 and
        // 111, which is seven tiles.
        List<OperatorTile> tiles = new ArrayList<>();

        try {
            // UPI support
            if (session.getUpiNativeFlag().equals("true")) {
                // The UPI tile, when enabled, comes first in the grid. Each tile carries its id
                // twice, as an int and as text.
                tiles.add(new OperatorTile(
                        21,
                        R.drawable.ic_rupees,
                        getResources().getString(R.string.using_upi),
                        "21"));
            }

            // Refer and earn
            tiles.add(new OperatorTile(
                    1111,
                    R.drawable.refer_a_friend,
                    getResources().getString(R.string.refer_friends),
                    "1111"));

            // Prepaid tile
            if (session.getPrepaidFlag().equals("true")) {
                // Prepaid and DTH are gated only by their own flags and are offered to every role,
                // not just vendors.
                tiles.add(new OperatorTile(
                        1,
                        R.drawable.ic_prepaid,
                        getResources().getString(R.string.MOBILE_HOME),
                        "1"));
            }

            // DTH tile
            if (session.getDthFlag().equals("true")) {
                // Id 2 sends the DTH type to OperatorsActivity when clicked.
                tiles.add(new OperatorTile(
                        2,
                        R.drawable.ic_dishtv,
                        getResources().getString(R.string.DTH_HOME),
                        "2"));
            }

            // Help tile
            tiles.add(new OperatorTile(
                    1003,
                    R.drawable.ic_whatsapp,
                    getResources().getString(R.string.talk2us),
                    "1003"));

            // The bill-payment tiles in this block are offered only when the role is exactly
            // "Vendor". FASTag (14) and broadband (4) are always added inside it, with no flag.
            if (session.getRole().equals("Vendor")) {
                // Postpaid tile
                if (session.getPostpaidFlag().equals("true")) {
                    tiles.add(new OperatorTile(
                            3,
                            R.drawable.ic_postpaid,
                            getResources().getString(R.string.POSTPAID_HOME),
                            "3"));
                }

                // Data card tile
                if (session.getDataCardFlag().equals("true")) {
                    tiles.add(new OperatorTile(
                            6,
                            R.drawable.ic_operator,
                            getResources().getString(R.string.DATACARD_HOME),
                            "6"));
                }

                // Electricity tile
                if (session.getElectricityFlag().equals("true")) {
                    tiles.add(new OperatorTile(
                            8,
                            R.drawable.ic_elect,
                            getResources().getString(R.string.ELECTRICITY_HOME),
                            "8"));
                }

                // FASTag tile
                tiles.add(new OperatorTile(
                        14,
                        R.drawable.ic_fast_tag,
                        getResources().getString(R.string.FASTAG_HOME),
                        "14"));

                // Money transfer tile
                if (session.getIpayFlag().equals("true")) {
                    // The label gets a trailing newline, as several role tiles below do, so its
                    // text ends with a line break.
                    tiles.add(new OperatorTile(
                            13,
                            R.drawable.ic_money_four,
                            getResources().getString(R.string.MONEY_TRANSFER_HOME) + "\n",
                            "13"));
                }
                if (session.getClareImpsFlag().equals("true")) {
                    // This tile's label comes from the session rather than from a string resource,
                    // so the server sets its name.
                    tiles.add(new OperatorTile(
                            18,
                            R.drawable.ic_money_one,
                            session.getClareName(),
                            "18"));
                }
                // Broadband tile
                tiles.add(new OperatorTile(
                        4,
                        R.drawable.ic_router,
                        getResources().getString(R.string.BROADBAND_HOME),
                        "4"));

                // DTH Connection tile
                if (session.getDthConnection().equals("true")) {
                    tiles.add(new OperatorTile(
                            7,
                            R.drawable.ic_dish_conn,
                            getResources().getString(R.string.DTH_CONN_HOME),
                            "7"));
                }

                // Landline tile
                if (session.getLandlineFlag().equals("true")) {
                    tiles.add(new OperatorTile(
                            5,
                            R.drawable.ic_telephone,
                            getResources().getString(R.string.LANDLINE_HOME),
                            "5"));
                }

                // Gas tile
                if (session.getGasFlag().equals("true")) {
                    tiles.add(new OperatorTile(
                            9,
                            R.drawable.ic_gas_icon,
                            getResources().getString(R.string.GAS_HOME),
                            "9"));
                }

                // Water tile
                if (session.getWaterBillFlag().equals("true")) {
                    tiles.add(new OperatorTile(
                            10,
                            R.drawable.ic_water,
                            getResources().getString(R.string.WATER_HOME),
                            "10"));
                }

                // Insurance tile
                if (session.getInsuranceFlag().equals("true")) {
                    tiles.add(new OperatorTile(
                            11,
                            R.drawable.ic_umbrella,
                            getResources().getString(R.string.INSURANCE_HOME),
                            "11"));
                }

                // AEPS tile
                if (session.getAepsFlag().equals("true")) {
                    tiles.add(new OperatorTile(
                            16,
                            R.drawable.ic_ap,
                            getResources().getString(R.string.aeps_line),
                            "16"));
                }
                // The settlement tile is gated by its own flag, independent of the AEPS flag, so
                // either tile can appear without the other.
                if (session.getEnableAepsSettlement().equals("true")) {
                    tiles.add(new OperatorTile(
                            17,
                            R.drawable.ic_money_bag,
                            getResources().getString(R.string.settlement),
                            "17"));
                }
            }

            // Add role-specific tiles
            addRoleSpecificTiles(tiles);

        } catch (Exception e) {
            // On an exception the tiles added so far are still returned, so the grid shows a
            // partial list rather than none.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return tiles;
    }
    
    /**
     * Add role-specific tiles to the tile list
     */
    private void addRoleSpecificTiles(List<OperatorTile> tiles) {
        // Roles are matched with exact, case-sensitive equals. A role other than these three,
        // including "Vendor", gets only the two common tiles below.
        if (session.getRole().equals("SDealer")) {
            addSDealerTiles(tiles);
        } else if (session.getRole().equals("MDealer")) {
            addMDealerTiles(tiles);
        } else if (session.getRole().equals("Dealer")) {
            addDealerTiles(tiles);
        }
        
        // Common tiles for all roles
        tiles.add(new OperatorTile(
                110,
                R.drawable.ic_clock,
                getResources().getString(R.string.title_nav_account) + "\n",
                "110"));

        // The account (110) and notification (111) tiles always close the list, whatever the role.
        tiles.add(new OperatorTile(
                111,
                R.drawable.ic_menu_notifications,
                getResources().getString(R.string.title_nav_notification) + "\n",
                "111"));
    }
    
    /**
     * Add SDealer specific tiles
     */
    private void addSDealerTiles(List<OperatorTile> tiles) {
        // The label for the SDealer variant ends in two newlines, while the MDealer and Dealer
        // variants end in one.
        tiles.add(new OperatorTile(
                101,
                R.drawable.ic_adduser_new,
                getResources().getString(R.string.ADD_USERS) + "\n\n",
                "101"));

        // The credit tile (102) appears only when the add flag is "true". The reverse flag then
        // picks its label, CR_DR when reversal is allowed and CR otherwise, while the click target
        // stays the same.
        if (session.getAddFlag().equals("true")) {
            if (session.getReverseFlag().equals("true")) {
                tiles.add(new OperatorTile(
                        102,
                        R.drawable.ic_credit_debit_new,
                        getResources().getString(R.string.CR_DR) + "\n",
                        "102"));
            } else {
                tiles.add(new OperatorTile(
                        102,
                        R.drawable.ic_credit_debit_new,
                        getResources().getString(R.string.CR) + "\n",
                        "102"));
            }
        }
        // Only the SDealer list can contain tile 103. Its label is built from the session's name
        // for that user type plus AppConstants.ListSuffix.
        if (session.getAllowMdealer().equals("true")) {
            tiles.add(new OperatorTile(
                    103,
                    R.drawable.team,
                    session.getMdName() + AppConstants.ListSuffix + "\n",
                    "103"));
        }
        if (session.getAllowDealer().equals("true")) {
            tiles.add(new OperatorTile(
                    104,
                    R.drawable.team,
                    session.getDistributorName() + AppConstants.ListSuffix + "\n",
                    "104"));
        }

        // The vendor flag gates two tiles: the vendor list (105) here and the low-balance list
        // (106) in the next block.
        if (session.getAllowVendor().equals("true")) {
            tiles.add(new OperatorTile(
                    105,
                    R.drawable.team,
                    session.getVendorName() + AppConstants.ListSuffix + "\n",
                    "105"));
        }

        if (session.getAllowVendor().equals("true")) {
            tiles.add(new OperatorTile(
                    106,
                    R.drawable.ic_userlist_new,
                    session.getMainWallet() + AppConstants.LowBalRetSuffix + "\n",
                    "106"));
            // Tile 107 also needs the separate-balance flag, so it can appear only together with
            // 106.
            if (session.getSeparateDmrBalance().equals("true")) {
                tiles.add(new OperatorTile(
                        107,
                        R.drawable.ic_userlist_new,
                        session.getDmrWallet() + AppConstants.LowBalRetSuffix + "\n",
                        "107"));
            }
        }

        // Fund transfer (108) is always present for this role. Its label is prefixed with the main
        // wallet's name from the session.
        tiles.add(new OperatorTile(
                108,
                R.drawable.ic_phone_menu,
                session.getMainWallet() + getResources().getString(R.string.title_nav_fund_transfer) + "\n",
                "108"));

        // The transfer tile for the second wallet (109) follows the same separate-balance flag
        // that shows the second balance at the top.
        if (session.getSeparateDmrBalance().equals("true")) {
            tiles.add(new OperatorTile(
                    109,
                    R.drawable.ic_phone_menu,
                    session.getDmrWallet() + getResources().getString(R.string.title_nav_dmr_fund_transfer) + "\n",
                    "109"));
        }
    }
    
    /**
     * Add MDealer specific tiles
     */
    private void addMDealerTiles(List<OperatorTile> tiles) {
        // The MDealer list is the SDealer list without tile 103, and its ADD_USERS label ends in a
        // single newline.
        tiles.add(new OperatorTile(
                101,
                R.drawable.ic_adduser_new,
                getResources().getString(R.string.ADD_USERS) + "\n",
                "101"));

        if (session.getAddFlag().equals("true")) {
            if (session.getReverseFlag().equals("true")) {
                tiles.add(new OperatorTile(
                        102,
                        R.drawable.ic_credit_debit_new,
                        getResources().getString(R.string.CR_DR) + "\n",
                        "102"));
            } else {
                tiles.add(new OperatorTile(
                        102,
                        R.drawable.ic_credit_debit_new,
                        getResources().getString(R.string.CR) + "\n",
                        "102"));
            }

        }

        if (session.getAllowDealer().equals("true")) {
            tiles.add(new OperatorTile(
                    104,
                    R.drawable.team,
                    session.getDistributorName() + AppConstants.ListSuffix + "\n",
                    "104"));
        }

        if (session.getAllowVendor().equals("true")) {
            tiles.add(new OperatorTile(
                    105,
                    R.drawable.team,
                    session.getVendorName() + AppConstants.ListSuffix + "\n",
                    "105"));
        }

        if (session.getAllowVendor().equals("true")) {
            tiles.add(new OperatorTile(
                    106,
                    R.drawable.ic_userlist_new,
                    session.getMainWallet() + AppConstants.LowBalRetSuffix + "\n",
                    "106"));

            if (session.getSeparateDmrBalance().equals("true")) {
                tiles.add(new OperatorTile(
                        107,
                        R.drawable.ic_userlist_new,
                        session.getDmrWallet() + AppConstants.LowBalRetSuffix + "\n",
                        "107"));
            }
        }

        tiles.add(new OperatorTile(
                108,
                R.drawable.ic_phone_menu,
                session.getMainWallet() + getResources().getString(R.string.title_nav_fund_transfer) + "\n",
                "108"));

        if (session.getSeparateDmrBalance().equals("true")) {
            tiles.add(new OperatorTile(
                    109,
                    R.drawable.ic_phone_menu,
                    session.getDmrWallet() + getResources().getString(R.string.title_nav_dmr_fund_transfer) + "\n",
                    "109"));
        }
    }
    
    /**
     * Add Dealer specific tiles
     */
    private void addDealerTiles(List<OperatorTile> tiles) {
        // The Dealer list also drops tile 104, which leaves the vendor-related tiles and the
        // transfers.
        tiles.add(new OperatorTile(
                101,
                R.drawable.ic_adduser_new,
                getResources().getString(R.string.ADD_USERS) + "\n",
                "101"));

        if (session.getAddFlag().equals("true")) {
            if (session.getReverseFlag().equals("true")) {
                tiles.add(new OperatorTile(
                        102,
                        R.drawable.ic_credit_debit_new,
                        getResources().getString(R.string.CR_DR) + "\n",
                        "102"));
            } else {
                tiles.add(new OperatorTile(
                        102,
                        R.drawable.ic_credit_debit_new,
                        getResources().getString(R.string.CR) + "\n",
                        "102"));
            }
        }

        if (session.getAllowVendor().equals("true")) {
            tiles.add(new OperatorTile(
                    105,
                    R.drawable.team,
                    session.getVendorName() + AppConstants.ListSuffix + "\n",
                    "105"));
        }

        if (session.getAllowVendor().equals("true")) {
            tiles.add(new OperatorTile(
                    106,
                    R.drawable.ic_userlist_new,
                    session.getMainWallet() + AppConstants.LowBalRetSuffix + "\n",
                    "106"));

            if (session.getSeparateDmrBalance().equals("true")) {
                tiles.add(new OperatorTile(
                        107,
                        R.drawable.ic_userlist_new,
                        session.getDmrWallet() + AppConstants.LowBalRetSuffix + "\n",
                        "107"));
            }
        }

        tiles.add(new OperatorTile(
                108,
                R.drawable.ic_phone_menu,
                session.getMainWallet() + getResources().getString(R.string.title_nav_fund_transfer) + "\n",
                "108"));

        if (session.getSeparateDmrBalance().equals("true")) {
            tiles.add(new OperatorTile(
                    109,
                    R.drawable.ic_phone_menu,
                    session.getDmrWallet() + getResources().getString(R.string.title_nav_dmr_fund_transfer) + "\n",
                    "109"));
        }
    }

    /**
     * Load home data from API
     */
    public void loadHomeData() {
        try {
            // Offline, no request is sent and the user sees the no-internet dialog instead.
            if (ServiceHolder.sessionManager.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<>();
                // The parameter names come from the session, so the keys sent depend on
                // server-provided configuration. The values are the API token and the response
                // format.
                params.put(session.getParamApi(), session.getUserApiToken());
                params.put(session.getParamFormat(), session.getParamJsonFile());

                // The endpoint is the session's domain, version segment and slider path joined
                // with no separator, so each part must carry its own slashes.
                ApiClient.getInstance(getActivity()).sendRequest(resultListener, session.getDomain() +
                                session.getV5Value() +
                                session.getUserGetSlider(),
                        params);
            } else {
                // No loading state is cleared here, because nothing set one before this request.
                showNoInternetDialog();
            }
        } catch (Exception e) {
            handleException(TAG, "load banners", e);
        }
    }
    
    /**
     * Show dialog when no internet is available
     */
    private void showNoInternetDialog() {
        // The dialog is built with setCancelable(false), so it closes only through its two
        // buttons, whose actions do nothing further.
        new PopupDialog.Builder(getActivity())
                .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                .setTitle(getActivity().getResources().getString(R.string.oops))
                .setMessage(getActivity().getResources().getString(R.string.no_internet_connection))
                .setNegativeText(getActivity().getResources().getString(R.string.cancel))
                .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                .setPositiveText(getActivity().getResources().getString(R.string.ok))
                .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                .setStyle(DialogStyle.POP)
                .setCancelable(false)
                .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp),
                        IconVisibility.Visible)
                .setPositiveAction(new DialogAction() {
                    @Override
                    public void onAction() {
                    }
                })
                .setNegativeAction(new DialogAction() {
                    @Override
                    public void onAction() {
                    }
                })
                .show();
    }

    /**
     * Load banners from API into the banner slider
     */
    public final void loadBanners() {
        // Any failure, such as a slider entry with a null URL, is logged, and the slider keeps
        // whatever banners it had before.
        try {
            List<Banner> banners = new ArrayList<>();
            
            // Add banners from API response if available
            if (AppCache.sliderList != null && AppCache.sliderList.size() > 0) {
                for (int i = 0; i < AppCache.sliderList.size(); i++) {
                    // Only spaces are escaped: "a b.png" becomes "a%20b.png". replaceAll treats "
                    // " as a one-character pattern, and other characters are left as they are.
                    banners.add(new RemoteBanner(AppCache.sliderList.get(i).getUrl().replaceAll(" ", "%20")));
                }
            } else {
                // Add default banner if no API banners available
                banners.add(new DrawableBanner(R.drawable.logo));
            }
            
            // setBanners is given the whole new list, so each call rebuilds the slider from the
            // current contents of AppCache.sliderList.
            bannerSlider.setBanners(banners);
            bannerSlider.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void onClick(int position) {
                    // Banner clicks are ignored
                }
            });
        } catch (Exception e) {
            handleException(TAG, "initialize banners", e);
        }
    }

    /**
     * Refresh dashboard with updated data
     */
    public final void loadDashboard() {
        // Refreshes the dashboard by logging in again with the stored user name and password.
        // Callers show the loading indicator and block touches first, and onResult (or, offline,
        // the branch below) releases both.
        try {
            if (ServiceHolder.sessionManager.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<>();
                // The stored credentials are sent again under the server's parameter names.
                // LoginManager also receives them directly with the full login URL.
                params.put(session.getParamUserName(), session.getUserName());
                params.put(session.getParamPassword(), session.getUserPass());
                // The device id is sent under the IP-address parameter name.
                params.put(session.getParamIpAddress(), session.getDeviceId());
                params.put(session.getParamLocation(), session.getDeviceLocation());
                params.put(session.getParamReg(), session.getRegValue());
                params.put(session.getParamFormat(), session.getParamJsonFile());

                LoginManager.getInstance(getActivity()).
                        requestLogin(resultListener, session.getUserName(), session.getUserPass(),
                                true, session.getDomain() +
                                        session.getV5Value() +
                                        session.getUserLogins(), params);
            } else {
                // No result will arrive, so the loading state the caller set is undone here.
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                showNoInternetDialog();
            }
        } catch (Exception e) {
            handleException(TAG, "load dashboard", e);
        }
    }

    @Override
    public void onRechargeResult(SessionStore store, RechargeResponse response, String key, String value) {
        try {
            // Both arguments non-null means a result carrying data: the touch-blocking loading
            // state is set, and loadDashboard re-logs in to refresh the screen. Its reply then
            // clears that state again.
            if (store != null && response != null) {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                getActivity().getWindow()
                        .setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                loadDashboard();
            } else if (key.equals("log")) {
                session.saveLogin(AppConstants.LogoutAction, AppConstants.SuccessCode, AppConstants.SuccessCode);

                getActivity().finish();
            }
            // Initialise the shared instance if needed
            ImageLoader instance = ImageLoader.getInstance();

            // The image loader is initialised here as well as in onCreate, so whichever runs first
            // sets it up and the other skips it.
            if (!instance.isInited()) {
                instance.init(ImageLoaderConfiguration.createDefault(getActivity()));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int viewId = v.getId();
            
            // The same loading sequence as in onRechargeResult. Touches stay blocked until
            // onResult, or the offline branch of loadDashboard, clears the flag.
            if (viewId == R.id.refresh_fab) {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                getActivity().getWindow()
                        .setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                loadDashboard();
            } 
            else if (viewId == R.id.report) {
                // The report button opens the report screen without blocking the window or
                // touching the loading state.
                Intent intent = new Intent(getActivity(), ReportServicesActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }

        } catch (Exception e) {
            handleException(TAG, "handle click", e);
        }
    }

    @Override
    public void onResult(String result, String message) {
        try {
            // Reset UI state
            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            
            // Handle different result types
            if (result.equals("SUCCESS")) {
                // Update marquee text
                marqueeText.setText(Html.fromHtml(session.buildNoticeHtml()));
                marqueeText.setSingleLine(true);
                marqueeText.setSelected(true);
                
                // Update transaction details
                providerText.setText(session.getLastRechargeProvider());
                mobileText.setText(session.getLastRechargeNumber());
                amountText.setText(AppConstants.rupeePrefix + session.getLastRechargeAmount());
                
                // The steps run in order inside one try. If the time fails to parse, the status,
                // balance and sales updates after it are skipped, and the catch shows the raw time
                // instead.
                try {
                    // Set time with proper formatting
                    updateTimeDisplay();
                    
                    // Update status with appropriate color
                    updateStatusDisplay();
                    
                    // Update balances
                    updateBalanceDisplays();
                    
                    // Update sales
                    todaySalesText.setText(session.getTotalSales());
                } catch (Exception e) {
                    // Set raw text if formatting fails
                    timeText.setText(session.getLastRechargeTime());
                    handleException(TAG, "format time", e);
                }
                
                // Notify the listener
                if (parentListener != null) {
                    // The parent is told after the fields have been redrawn from the session,
                    // which it receives as the first argument.
                    parentListener.onRechargeResult(session, null, "1", "2");
                }
                
            } else if (result.equals("LOGINOTP")) {
                // An OTP login result replaces this screen with OTPActivity, and the activity is
                // finished so Back cannot return to the dashboard.
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                startActivity(new Intent(getActivity(), OTPActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                
            } else if (result.equals("899")) {
                // Initialize banners here where API call happened
                loadBanners();
                
            } 
            else if (result.equals("FAILED")) {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // A FAILED login sends the user back to LoginActivity and finishes the current
                // activity.
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
            else if (result.equals("ERROR")) {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                
                // The ERROR dialog shows the message text from the reply, not a fixed string.
                new PopupDialog.Builder(getActivity())
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getActivity().getResources().getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp),
                                IconVisibility.Visible)
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .show();
            } else {
                // Any other result code shows the same message dialog as ERROR.
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                
                new PopupDialog.Builder(getActivity())
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getActivity().getResources().getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp),
                                IconVisibility.Visible)
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            // Resets the loading state even when handling the result fails, so the window cannot
            // stay untouchable; a reply to a fragment that was already replaced has no window.
            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            if (getActivity() != null) getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            handleException(TAG, "Processing result", e);
        }
    }
    
    /**
     * Update time display with proper formatting
     */
    private void updateTimeDisplay() throws ParseException {
        // Throws ParseException for a malformed time, which onResult's inner catch handles.
        timeText.setText(formatTimeString(session.getLastRechargeTime()));
    }
    
    /**
     * Format time string to more readable format
     */
    private String formatTimeString(String rawTime) throws ParseException {
        // The literal text "null" and the empty string both mean no recharge time and give an
        // empty label instead of a parse error.
        if (rawTime.equals("null") || rawTime.length() <= 0) {
            return "";
        }
        
        // Parsing uses the device's default time zone. DateFormat.parse reads from the start of
        // the string and may ignore trailing text, so extra characters after the seconds do not
        // make it fail.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date date = inputFormat.parse(rawTime);
        // The 12-hour clock with an am/pm marker; seconds are dropped. A time of 14:07:09 is
        // shown as "02:07 PM". Day and month names follow the device's default locale.
        SimpleDateFormat outputFormat = new SimpleDateFormat("EE dd MMMM yyyy hh:mm aa");
        // A new formatter is made on each call; SimpleDateFormat is not thread-safe, so no
        // instance is shared.
        return outputFormat.format(date);
    }
    
    /**
     * Update status display with appropriate color
     */
    private void updateStatusDisplay() {
        // Same colour rule as setupTransactionDetailViews: the exact string "FAILED" is red, every
        // other status gets the "#259b24" colour.
        String status = session.getLastRechargeStatus();
        statusText.setText(status);
        
        if (status.equals("FAILED")) {
            statusText.setTextColor(Color.RED);
        } else {
            statusText.setTextColor(Color.parseColor("#259b24"));
        }
    }
    
    /**
     * Update balance displays based on user preferences
     */
    private void updateBalanceDisplays() {
        // Same layout rule as setupBalanceViews. This runs on every SUCCESS reply, so a change to
        // the flag during the session shows or hides the second balance.
        boolean hasSeparateDmrBalance = session.getSeparateDmrBalance().equals("true");
        
        if (hasSeparateDmrBalance) {
            // Show both regular and DMR balances
            balanceText.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dmr_bal_text).setVisibility(View.VISIBLE);
            dmrBalanceText.setVisibility(View.VISIBLE);
            
            balanceText.setText(AppConstants.rupeePrefix + 
                    Double.valueOf(session.getUserBalanceValue()).toString());
            dmrBalanceText.setText(AppConstants.rupeePrefix + 
                    Double.valueOf(session.getDmrUserBalance()).toString());
        } else {
            // Show only regular balance
            balanceText.setText(AppConstants.rupeePrefix + 
                    Double.valueOf(session.getUserBalanceValue()).toString());
            rootView.findViewById(R.id.dmr_bal_text).setVisibility(View.GONE);
            dmrBalanceText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden while the dashboard is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        // Initialize session and lookup helper
        session = new SessionStore(getActivity());
        lookupUtil = new LookupUtil(getActivity());
        // Both callback fields point at this fragment. They must be set before onCreateView, whose
        // loadHomeData passes resultListener to the request.
        resultListener = this;
        actionListener = this;
        // Also publishes this fragment through a static field in AppConstants, so code holding
        // that field reaches the live dashboard.
        AppConstants.primaryCallback = this;

        // Initialise the shared instance if needed
        ImageLoader instance = ImageLoader.getInstance();

        // ImageLoader is a process-wide singleton that must be initialised once before use; the
        // isInited check skips any later init.
        if (!instance.isInited()) {
            instance.init(ImageLoaderConfiguration.createDefault(getActivity()));
        }
    }

    /**
     * Logs an exception
     * 
     * @param tag The logging tag
     * @param method The operation where exception occurred
     * @param e The exception
     */
    private void handleException(String tag, String method, Exception e) {
        // The tag is logged first so it appears in the Crashlytics log before the recorded
        // exception. The stack trace is also printed locally.
        FirebaseCrashlytics.getInstance().log(tag);
        FirebaseCrashlytics.getInstance().recordException(e);
        e.printStackTrace();
    }
}

/*
 * Hosts two swipeable tabs for payment requests: a request form page and a page listing all
 * requests. onCreate sets up the toolbar and back arrow, fills the ViewPager through
 * TabPagerAdapter, links the TabLayout to it and then swaps each tab's plain title for a custom
 * icon-and-text view. These steps must run in that order, because tabs exist only after
 * setupWithViewPager reads the adapter.
 */
package com.zenveza.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenveza.R;
import com.google.android.material.tabs.TabLayout;

import app.core.BaseActivity;
import androidx.appcompat.app.AppCompatDelegate;

import app.prefs.SessionStore;

import app.home.PaymentRequestFragment;
import fragments.PaymentRequestFormFragment;

import java.util.ArrayList;
import java.util.List;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class PaymentRequestActivity extends BaseActivity {
    public static final String TAG = PaymentRequestActivity.class.getSimpleName();
    public Context context;
    public Toolbar toolbar;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Built non-cancellable, so the back key and outside taps cannot dismiss it once shown.
     */
    public ProgressDialog progressDialog;
    /**
     * Holds the Bundle given to onCreate, which is null on a fresh start.
     */
    public Bundle savedState;
    public SessionStore sessionStore;

    /** Allow vector drawables to be loaded from resources **/
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * onCreate, set up toolbar, pager and tabs
     **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The input mode is set before super.onCreate and before any layout is attached, keeping
        // the keyboard hidden when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_and_list_tabs);
        context = PaymentRequestActivity.this;
        savedState = savedInstanceState;
        sessionStore = new SessionStore(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.payment_request));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Any failure while building the pager or tabs is logged to Crashlytics and swallowed, so
        // the screen still opens with its toolbar.
        try {
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            // Must follow setupWithViewPager, which creates one tab per adapter page; called
            // earlier, getTabAt would return null.
            setupTabIcons();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /** Set Custom View of Tab And icon**/
    public final void setupTabIcons() {
        // Inflated with a null parent, so the root layout params in custom_tab are not applied.
        TextView paymentTab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        paymentTab.setText(getApplicationContext().getResources().getString(R.string.icon_payment));
        // Only the top drawable slot is set, placing the icon above the text; zero means no
        // drawable on the other three sides.
        paymentTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_operator, 0, 0);
        // Index 0 is the first fragment added in setupViewPager, the request form, and index 1 the
        // list of all requests; with fewer than two pages getTabAt returns null here.
        tabLayout.getTabAt(0).setCustomView(paymentTab);
        TextView allRequestsTab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        allRequestsTab.setText(getApplicationContext().getResources().getString(R.string.icon_allrequest));
        allRequestsTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_all_payment_req, 0, 0);
        tabLayout.getTabAt(1).setCustomView(allRequestsTab);
    }

    /**
     * TabPagerAdpater, switch tab
     **/
    public static class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * fragmentList and titleList are parallel: addFragment appends to both, so index i in one
         * matches index i in the other.
         */
        public final List<Fragment> fragmentList = new ArrayList<>();
        public final List<String> titleList = new ArrayList<>();

        public TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance instead of building a new one; the pager calls this only
            // when it has to create the fragment for a page.
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from fragmentList alone, which matches the title count as long
            // as pages are added only through addFragment.
            return fragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            titleList.add(title);
        }
    }

    /**
     * View Pager Addfragment
     **/
    public final void setupViewPager(ViewPager pager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // Insertion order sets tab order, which setupTabIcons relies on; these titles show only
        // until setupTabIcons replaces each tab with its custom view.
        adapter.addFragment(new PaymentRequestFormFragment(), "Payment Request");
        adapter.addFragment(new PaymentRequestFragment(), "All Payment Request");
        pager.setAdapter(adapter);
    }
}

/*
 * Shows two report tabs under a titled toolbar. A pager adapter taken from PaymentRequestActivity
 * holds the two report fragments, and the tab strip is linked to the pager.
 */
package com.zenveza.activity;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenveza.R;

import app.home.TransactionReportsFragment;
import app.home.HistoryReportsFragment;

/**
 * The report button's screen: the account report grid and the transaction report grid as two tabs,
 * paged as in PaymentRequestActivity.
 */
public class ReportServicesActivity extends ReportScreen {
    public ViewPager viewPager;
    public TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing false leaves the progress dialog hidden, since this screen sends no request of
        // its own.
        open(R.layout.activity_request_and_list_tabs, getString(R.string.home_report), false);
        PaymentRequestActivity.TabPagerAdapter adapter = new PaymentRequestActivity.TabPagerAdapter(getSupportFragmentManager());
        // Fragments are added in tab order, so the account report is the first tab.
        adapter.addFragment(new TransactionReportsFragment(), getString(R.string.report_tab_account));
        adapter.addFragment(new HistoryReportsFragment(), getString(R.string.report_tab_transactions));
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }
}

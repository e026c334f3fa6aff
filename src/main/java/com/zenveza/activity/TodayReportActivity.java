/*
 * Requests today's report with the shared report parameters, choosing the request class by the
 * session role. onResult reads the matching report from AppCache and hands its twelve figures to
 * show. show rebuilds the rows container, pairing each figure with the label at the same index.
 */
package com.zenveza.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenveza.R;

import app.api.DistributorReportRequest;
import app.api.ManagerReportRequest;
import cache.AppCache;
import callbacks.RechargeCallback;
import models.DistributorReport;
import models.ManagerReport;

/**
 * The drawer's account report: today's opening balance, moves, recharges and closing balance.
 * Master and super distributors get the manager report, every other role the distributor report.
 */
public class TodayReportActivity extends ReportScreen implements RechargeCallback {
    public ViewGroup rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        open(R.layout.activity_today_report, getString(R.string.nav_accountreport), true);
        rows = findViewById(R.id.report_rows);
        String url = session.getDomain() + session.getV5Value() + session.getTodayReportEndpoint();
        // Only the roles "MDealer" and "SDealer" get the manager request; every other role gets
        // the distributor request. Both requests use the same URL and parameters.
        if (session.getRole().equals("MDealer") || session.getRole().equals("SDealer")) {
            ManagerReportRequest.getInstance(getApplicationContext()).sendRequest(this, url, params());
        } else {
            DistributorReportRequest.getInstance(getApplicationContext()).sendRequest(this, url, params());
        }
    }

    @Override
    public void onResult(String result, String message) {
        progressDialog.dismiss();
        // Each reply code picks the cache field to read: "RPD" the distributor report, "RPM" the
        // manager report. Any other code shows the failure message.
        if (result.equals("RPD")) {
            DistributorReport report = AppCache.distributorReport;
            show(report.getUser(), report.getRoleName(), report.getOpeningBal(), report.getAddBalance(), report.getBalTransfer(), report.getAddOldRefund(),
                    report.getCommission(), report.getSurcharge(), report.getTotalRecharge(), report.getClosingBalance(), report.getExpectedClosing(), report.getDiff());
        } else if (result.equals("RPM")) {
            ManagerReport report = AppCache.managerReport;
            show(report.getUser(), report.getRoleName(), report.getOpeningBal(), report.getAddBalance(), report.getBalTransfer(), report.getAddOldRefund(),
                    report.getCommission(), report.getSurcharge(), report.getTotalRecharge(), report.getClosingBalance(), report.getExpectedClosing(), report.getDiff());
        } else {
            showMessage(message);
        }
    }

    /** One row per figure, labelled in the same order. */
    public void show(String... values) {
        String[] labels = getResources().getStringArray(R.array.today_report_labels);
        // Clearing first means a later reply replaces the rows instead of adding to them.
        rows.removeAllViews();
        // The label array must hold at least as many entries as there are figures. Here twelve
        // figures are passed, so labels 0 to 11 are read.
        for (int i = 0; i < values.length; i++) {
            View row = getLayoutInflater().inflate(R.layout.list_report_row, rows, false);
            ((TextView) row.findViewById(R.id.row_label)).setText(labels[i]);
            ((TextView) row.findViewById(R.id.row_value)).setText(values[i]);
            rows.addView(row);
        }
    }
}

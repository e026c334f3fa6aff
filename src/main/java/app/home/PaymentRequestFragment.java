/*
 * Shows the user's payment requests in a pull-to-refresh list and asks the server to refresh them.
 * onCreate makes the fragment its own refreshListener and requestCallback and stores it in
 * AppConstants.secondaryCallback. onCreateView draws whatever AppCache.requestList already holds,
 * then calls fetchRequests. fetchRequests either posts the token and format parameters through
 * RequestSender or, when offline, stops the spinner and shows a dialog. The reply arrives in
 * onResult, which rebuilds the list from AppCache.requestList or shows the server's message, while
 * onUpdate simply starts another fetch.
 */
package app.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenveza.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dialog.DialogAction;
import dialog.DialogStyle;
import dialog.IconVisibility;
import dialog.PopupDialog;

import api.RequestSender;

import app.core.AppConstants;
import app.core.ServiceHolder;

import cache.AppCache;

import listeners.UpdateListener;
import callbacks.RechargeCallback;

import app.prefs.SessionStore;

import requests.RequestListAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Lists the user's payment requests from AppCache.requestList and refetches them on
 * pull-to-refresh. This fragment is its own result callback and action callback.
 */
public class PaymentRequestFragment extends Fragment implements RechargeCallback, UpdateListener {


    /**
     * Label written to the Crashlytics log before each recorded exception.
     */
    public static final String TAG = PaymentRequestFragment.class.getSimpleName();
    public RecyclerView recyclerView;
    public SessionStore session;
    /**
     * Set to this fragment in onCreate and handed to every RequestListAdapter built here.
     */
    public UpdateListener requestCallback;
    /**
     * Filled by onAttach and again by onCreate, so it must be set before onCreateView,
     * fetchRequests or the ERROR dialog use it.
     */
    public Activity activity = null;
    public View rootView;
    /**
     * Set to this fragment in onCreate and passed to RequestSender as the callback for the fetch.
     */
    public RechargeCallback refreshListener;
    public SwipeRefreshLayout swipeRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Depends on onAttach or onCreate having already stored the host activity in the activity
        // field.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        rootView = inflater.inflate(R.layout.fragment_paymentrequest_my, container, false);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.activity_listview);

        // Shows whatever AppCache.requestList holds right now. onResult rebuilds the adapter
        // once the fetch answers.
        RequestListAdapter mAdapter = new RequestListAdapter(getActivity(), AppCache.requestList, requestCallback);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // The first fetch runs before the refresh listener is attached. If this block throws, the
        // spinner is stopped, the error is reported and the view is still returned.
        try {
            fetchRequests();
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    fetchRequests();
                }
            });
        } catch (Exception e) {
            swipeRefresh.setRefreshing(false);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }


        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * A connectivity check decides between a network request and an offline dialog, and any
     * exception is reported to Crashlytics instead of being thrown.
     */
    public void fetchRequests() {
        try {
            if (ServiceHolder.sessionManager.isConnected(activity)) {

                // Both keys and values come from SessionStore: the API token goes under the key
                // from getParamApi and the format under the key from getParamFormat.
                Map<String, String> params = new HashMap<>();
                params.put(session.getParamApi(), session.getUserApiToken());
                params.put(session.getParamFormat(), session.getParamJsonFile());

                // The URL is the domain, the version segment and the endpoint path joined with no
                // separator added here, so any slashes must come from the stored values.
                RequestSender.getInstance(activity).sendRequest(refreshListener, session.getDomain() + session.getV5Value() + session.getUserMyPayReq(), params);

            } else {
                // When offline, the spinner is stopped here because no response will ever reach
                // onResult.
                swipeRefresh.setRefreshing(false);
                // The dialog cannot be cancelled, so the user must press a button. Both button
                // actions are empty and do nothing more.
                new PopupDialog.Builder(getActivity())
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * All three values are ignored; any update leads to a full refetch.
     */
    @Override
    public void onUpdate(String value1, String value2, String value3) {
        fetchRequests();
    }

    /**
     * Stops the spinner for every outcome and then branches on result. "REQ" and "ELSE" rebuild
     * the list, "ERROR" and anything else show message. A null result fails at equals and only
     * reaches the catch.
     */
    @Override
    public void onResult(String result, String message) {
        try {
            if (this.swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
            if (result.equals("REQ")) {
                // The RecyclerView is looked up again from rootView, and a new adapter and layout
                // manager are built over the current AppCache.requestList.
                this.recyclerView = (RecyclerView) rootView.findViewById(R.id.activity_listview);

                RequestListAdapter mAdapter = new RequestListAdapter(getActivity(), AppCache.requestList, requestCallback);
                this.recyclerView.setHasFixedSize(true);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                this.recyclerView.setLayoutManager(mLayoutManager);
                this.recyclerView.setItemAnimator(new DefaultItemAnimator());
                this.recyclerView.setAdapter(mAdapter);

            } else if (result.equals("ERROR")) {
                // This dialog is built on the stored activity field, while the fallback branch
                // uses getActivity().
                new PopupDialog.Builder(activity)
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(activity, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
            } else if (result.equals("ELSE")) {
                // Same rebuild as the "REQ" branch.
                this.recyclerView = (RecyclerView) rootView.findViewById(R.id.activity_listview);

                RequestListAdapter mAdapter = new RequestListAdapter(getActivity(), AppCache.requestList, requestCallback);
                this.recyclerView.setHasFixedSize(true);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                this.recyclerView.setLayoutManager(mLayoutManager);
                this.recyclerView.setItemAnimator(new DefaultItemAnimator());
                this.recyclerView.setAdapter(mAdapter);


            } else {
                // Covers any result other than the three named codes and shows the server's
                // message.
                new PopupDialog.Builder(getActivity())
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * activity is set only when the context is an Activity; otherwise it keeps its earlier value.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    /**
     * Runs after onAttach and before onCreateView, so the session and callback fields set here are
     * ready when the view is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Hides the soft keyboard before super.onCreate, using the host activity that is already
        // attached.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        this.activity = getActivity();

        session = new SessionStore(getActivity());

        this.refreshListener = this;
        this.requestCallback = this;
        // Stores this fragment in a shared static slot, where it stays until something else
        // replaces it.
        AppConstants.secondaryCallback = this;
    }

}

/*
 * Builds a grid of transaction menu tiles based on the user's role and opens a different screen
 * for each tile. buildMenuItems reads the role and two "true"/"false" flags from SessionStore and
 * returns a fresh list each time it is called. setupGrid calls it once to decide whether to show
 * the grid, once for the adapter, and again on every tap to turn a position into a code. Codes "1"
 * to "5" each open their own activity with the same slide transition. session is created in
 * onCreate, which must run before onCreateView calls setupGrid.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenveza.R;
import com.zenveza.activity.AccountFillsActivity;
import com.zenveza.activity.BankDetailsActivity;
import com.zenveza.activity.CommActivity;
import com.zenveza.activity.DMRAccountFillsActivity;
import com.zenveza.activity.UserPaymentRequestActivity;

import app.core.LookupUtil;

import app.prefs.SessionStore;

import app.requests.TransactionGridAdapter;

import model.TransactionMenuItem;

import java.util.ArrayList;
import java.util.List;

public class TransactionReportsFragment extends Fragment implements View.OnClickListener {

    static {
        // Runs once when the class loads and turns on AppCompat vector drawables loaded from
        // resources for the whole process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static final String TAG = TransactionReportsFragment.class.getSimpleName();
    public GridView gridView;
    public TransactionGridAdapter reportAdapter;
    public RecyclerView recyclerView;
    public LookupUtil dataHelper;
    public SessionStore session;
    /**
     * Passed unchanged to TransactionGridAdapter; it is always the empty string here.
     */
    public String label = "";
    public View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        session = new SessionStore(getActivity());
        dataHelper = new LookupUtil(getActivity());
        // The singleton ImageLoader is set up with its default configuration only if nothing has
        // set it up yet, so running onCreate again does not set it up twice.
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_transactions_reports, container, false);

        gridView = (GridView) rootView.findViewById(R.id.gridview);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);


        // Called after gridView is found, because setupGrid needs both gridView and rootView.
        setupGrid();

        return rootView;

    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Fills the grid, or hides the panel when there are no items. Any exception is reported and
     * the grid may be left unset.
     */
    public final void setupGrid() {
        try {
            // The list is empty when the role matches none of the five handled roles, or when
            // buildMenuItems fails at its first step.
            if (buildMenuItems().size() > 0) {

                reportAdapter = new TransactionGridAdapter(getActivity(), buildMenuItems(), label);
                gridView.setAdapter(reportAdapter);

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                        Intent in = null;
                        // Rebuilds the list and reads the tapped position from it. This works only
                        // while the session role and flags still produce the same order the
                        // adapter was built with.
                        String code = buildMenuItems().get(position).getCode();

                        // Example: for a Dealer with separate DMR balance "true" and request flag
                        // "false", the codes are 1, 5, 2, 3, so a tap at position 3 gives "3" and
                        // opens DMRAccountFillsActivity. An unknown code does nothing.
                        if (code.equals("1")) {
                            in = new Intent(getActivity(), BankDetailsActivity.class);
                            startActivity(in);
                            // Applies the slide animation to the activity that was just started.
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (code.equals("2")) {
                            in = new Intent(getActivity(), AccountFillsActivity.class);
                            startActivity(in);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (code.equals("3")) {
                            in = new Intent(getActivity(), DMRAccountFillsActivity.class);
                            startActivity(in);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (code.equals("4")) {
                            in = new Intent(getActivity(), UserPaymentRequestActivity.class);
                            startActivity(in);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (code.equals("5")) {
                            in = new Intent(getActivity(), CommActivity.class);
                            startActivity(in);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }


                    }
                });
            } else {
                // With no tiles, the whole panel is removed from layout instead of showing an
                // empty grid.
                rootView.findViewById(R.id.panelliner).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Every known role gets bank (1), commission (5) and account fills (2) in that order. Next
     * comes DMR fills (3) when getSeparateDmrBalance is "true". Payment requests (4) are added
     * only for SDealer, MDealer and Dealer, when getRequestFlag is "true".
     */
    public List<TransactionMenuItem> buildMenuItems() {
        List<TransactionMenuItem> menuItems = new ArrayList<>();
        try {

            // Role names are matched exactly and with case. A null role throws inside the try, and
            // the method then returns an empty list.
            if (session.getRole().equals("API Member")) {
                // The numeric first argument matches the string code in every item built here.
                menuItems.add(new TransactionMenuItem(1, R.drawable.other_bank, getResources().getString(R.string.O_BANK), "1"));
                menuItems.add(new TransactionMenuItem(5, R.drawable.ic_commission_new, getResources().getString(R.string.O_COMM), "5"));
                menuItems.add(new TransactionMenuItem(2, R.drawable.trans_account_fill, getResources().getString(R.string.O_ACCOUNT_FILLS), "2"));
                if (session.getSeparateDmrBalance().equals("true")) {
                    menuItems.add(new TransactionMenuItem(3, R.drawable.trans_account_fill, getResources().getString(R.string.O_DMR_ACCOUNT_FILLS), "3"));
                }
            } else if (session.getRole().equals("SDealer")) {
                menuItems.add(new TransactionMenuItem(1, R.drawable.other_bank, getResources().getString(R.string.O_BANK), "1"));
                menuItems.add(new TransactionMenuItem(5, R.drawable.ic_commission_new, getResources().getString(R.string.O_COMM), "5"));
                menuItems.add(new TransactionMenuItem(2, R.drawable.trans_account_fill, getResources().getString(R.string.O_ACCOUNT_FILLS), "2"));
                if (session.getSeparateDmrBalance().equals("true")) {
                    menuItems.add(new TransactionMenuItem(3, R.drawable.trans_account_fill, getResources().getString(R.string.O_DMR_ACCOUNT_FILLS), "3"));
                }
                if (session.getRequestFlag().equals("true")) {
                    menuItems.add(new TransactionMenuItem(4, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "4"));
                }
            } else if (session.getRole().equals("MDealer")) {
                menuItems.add(new TransactionMenuItem(1, R.drawable.other_bank, getResources().getString(R.string.O_BANK), "1"));
                menuItems.add(new TransactionMenuItem(5, R.drawable.ic_commission_new, getResources().getString(R.string.O_COMM), "5"));
                menuItems.add(new TransactionMenuItem(2, R.drawable.trans_account_fill, getResources().getString(R.string.O_ACCOUNT_FILLS), "2"));
                if (session.getSeparateDmrBalance().equals("true")) {
                    menuItems.add(new TransactionMenuItem(3, R.drawable.trans_account_fill, getResources().getString(R.string.O_DMR_ACCOUNT_FILLS), "3"));
                }
                if (session.getRequestFlag().equals("true")) {
                    menuItems.add(new TransactionMenuItem(4, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "4"));
                }
            } else if (session.getRole().equals("Dealer")) {
                menuItems.add(new TransactionMenuItem(1, R.drawable.other_bank, getResources().getString(R.string.O_BANK), "1"));
                menuItems.add(new TransactionMenuItem(5, R.drawable.ic_commission_new, getResources().getString(R.string.O_COMM), "5"));
                menuItems.add(new TransactionMenuItem(2, R.drawable.trans_account_fill, getResources().getString(R.string.O_ACCOUNT_FILLS), "2"));
                if (session.getSeparateDmrBalance().equals("true")) {
                    menuItems.add(new TransactionMenuItem(3, R.drawable.trans_account_fill, getResources().getString(R.string.O_DMR_ACCOUNT_FILLS), "3"));
                }
                if (session.getRequestFlag().equals("true")) {
                    menuItems.add(new TransactionMenuItem(4, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "4"));
                }
            } else if (session.getRole().equals("Vendor")) {
                menuItems.add(new TransactionMenuItem(1, R.drawable.other_bank, getResources().getString(R.string.O_BANK), "1"));
                menuItems.add(new TransactionMenuItem(5, R.drawable.ic_commission_new, getResources().getString(R.string.O_COMM), "5"));
                menuItems.add(new TransactionMenuItem(2, R.drawable.trans_account_fill, getResources().getString(R.string.O_ACCOUNT_FILLS), "2"));
                if (session.getSeparateDmrBalance().equals("true")) {
                    menuItems.add(new TransactionMenuItem(3, R.drawable.trans_account_fill, getResources().getString(R.string.O_DMR_ACCOUNT_FILLS), "3"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // After an exception, this returns only the items added before the failure.
        return menuItems;
    }

    @Override
    public void onClick(View v) {

    }

}

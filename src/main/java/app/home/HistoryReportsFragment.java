/*
 * Shows a grid of report shortcuts whose tiles depend on the signed-in user's role and two session
 * flags, and opens the matching report screen when a tile is tapped. onCreate must run before
 * onCreateView, because it creates the session that buildMenuItems reads. onCreateView inflates
 * the layout and calls setupGrid, which builds the tile list, binds it to an adapter and installs
 * the click handler. Each tile carries a code string from "1" to "7", and a tap dispatches on the
 * code at the tapped position to start an activity. An empty list hides the grid panel instead.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenveza.R;
import com.zenveza.activity.DMRHistoryActivity;
import com.zenveza.activity.DownActivity;
import com.zenveza.activity.DownlineOutActivity;
import com.zenveza.activity.HistoryActivity;
import com.zenveza.activity.OutActivity;
import com.zenveza.activity.TransactionActivity;
import com.zenveza.activity.WalletActivity;

import app.requests.TransactionGridAdapter;

import app.prefs.SessionStore;

import app.core.LookupUtil;

import model.TransactionMenuItem;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class HistoryReportsFragment extends Fragment implements View.OnClickListener {

    public GridView gridView;
    public View rootView;
    public static final String TAG = HistoryReportsFragment.class.getSimpleName();
    public SessionStore session;
    public RecyclerView recyclerView;

    /**
     * Built from its own buildMenuItems call, separate from the size check and the click handler,
     * so the three lists agree only while the session values stay the same.
     */
    public TransactionGridAdapter gridAdapter;
    public LookupUtil reportHelper;
    /**
     * Passed to the adapter as is; nothing here assigns another value.
     */
    public String filterText = "";

    static {
        // Runs once when the class loads and enables AppCompat vector drawables from resources for
        // the whole process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Required by View.OnClickListener but does nothing; tile taps go through the grid's item
     * click listener.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden on this screen. onCreate sets the same mode as well.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_transactions_reports, container, false);
        gridView = (GridView) rootView.findViewById(R.id.gridview);

        recyclerView = rootView.findViewById(R.id.recycler_view);

        setupGrid();
        return rootView;
    }

    public final void setupGrid() {
        try {
            // buildMenuItems catches its own exceptions, so a failure there shows up here as an
            // empty list that hides the panel, not as an exception reaching this catch.
            if (buildMenuItems().size() > 0) {
                gridAdapter = new TransactionGridAdapter(getActivity(), buildMenuItems(), filterText);
                gridView.setAdapter(gridAdapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long id) {
                        // The list is rebuilt on every tap and indexed by the tapped position,
                        // which matches the shown tile only while role and flags are unchanged
                        // since setupGrid. A code outside "1" to "7" does nothing.
                        String code = buildMenuItems().get(position).getCode();
                        if (code.equals("1")) {
                            startActivity(new Intent(getActivity(),
                                    HistoryActivity.class));
                            // Each branch applies the same slide animation right after
                            // startActivity, which is where overridePendingTransition must be
                            // called to affect that transition.
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (code.equals("2")) {
                            startActivity(new Intent(getActivity(),
                                    DMRHistoryActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (code.equals("3")) {
                            startActivity(new Intent(getActivity(),
                                    TransactionActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (code.equals("4")) {
                            startActivity(new Intent(getActivity(),
                                    DownActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (code.equals("5")) {
                            startActivity(new Intent(getActivity(),
                                    OutActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (code.equals("6")) {
                            startActivity(new Intent(getActivity(),
                                    DownlineOutActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }else if (code.equals("7")) {
                            startActivity(new Intent(getActivity(),
                                    WalletActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }

                    }
                });
            } else {
                // Hides the whole panel, so an unknown role or a missing session shows no empty
                // grid.
                rootView.findViewById(R.id.panelliner).setVisibility(View.GONE);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // The tag is logged as a breadcrumb first, so the recorded exception can be traced to
            // this screen.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

    }

    /**
     * Tiles are added in display order, and each first constructor argument matches its code
     * string. An SDealer with separate DMR balance and credit both "true" gets seven tiles, coded
     * 7, 1, 2, 3, 4, 5, 6. An API Member with separate DMR "false" gets 7, 1, 3. Any role not
     * listed returns an empty list.
     */
    public List<TransactionMenuItem> buildMenuItems() {
        List<TransactionMenuItem> list = new ArrayList<>();

        try {
            // session is assigned only in onCreate. Before that runs, or if a getter returns
            // null, the exception is caught and the items added so far are returned.
            if (session.getRole().equals("API Member")) {

                list.add(new TransactionMenuItem(7, R.drawable.qr_code_trans, getResources().getString(R.string.R_QR_CODE_TRANS), "7"));
                list.add(new TransactionMenuItem(1, R.drawable.trans_history, getResources().getString(R.string.R_MAIN_HISTORY), "1"));
                // The flag must equal the exact string "true"; "TRUE" or "1" leaves the tile out.
                if(session.getSeparateDmrBalance().equals("true")) {
                    list.add(new TransactionMenuItem(2, R.drawable.trans_money_transfer, getResources().getString(R.string.R_DMR_HISTORY), "2"));
                }
                list.add(new TransactionMenuItem(3, R.drawable.trans_search, getResources().getString(R.string.R_TRANSACTION_SEARCH), "3"));

            } else if (session.getRole().equals("SDealer")) {

                list.add(new TransactionMenuItem(7, R.drawable.qr_code_trans, getResources().getString(R.string.R_QR_CODE_TRANS), "7"));
                list.add(new TransactionMenuItem(1, R.drawable.trans_history, getResources().getString(R.string.R_MAIN_HISTORY), "1"));
                if(session.getSeparateDmrBalance().equals("true")) {
                    list.add(new TransactionMenuItem(2, R.drawable.trans_money_transfer, getResources().getString(R.string.R_DMR_HISTORY), "2"));
                }
                list.add(new TransactionMenuItem(3, R.drawable.trans_search, getResources().getString(R.string.R_TRANSACTION_SEARCH), "3"));
                // SDealer, MDealer and Dealer build identical lists, and only these three roles
                // get the downline history tile and, with credit, the downline outstanding tile.
                list.add(new TransactionMenuItem(4, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "4"));
                if (session.getEnableCredit().equals("true")) {
                    list.add(new TransactionMenuItem(5, R.drawable.ic_outstanding, getResources().getString(R.string.R_OUTSTANDINGS), "5"));
                    list.add(new TransactionMenuItem(6, R.drawable.revenue, getResources().getString(R.string.R_DOWNLINEOUTSTANDINGS), "6"));

                }

            } else if (session.getRole().equals("MDealer")) {

                list.add(new TransactionMenuItem(7, R.drawable.qr_code_trans, getResources().getString(R.string.R_QR_CODE_TRANS), "7"));
                list.add(new TransactionMenuItem(1, R.drawable.trans_history, getResources().getString(R.string.R_MAIN_HISTORY), "1"));
                if(session.getSeparateDmrBalance().equals("true")) {
                    list.add(new TransactionMenuItem(2, R.drawable.trans_money_transfer, getResources().getString(R.string.R_DMR_HISTORY), "2"));
                }
                list.add(new TransactionMenuItem(3, R.drawable.trans_search, getResources().getString(R.string.R_TRANSACTION_SEARCH), "3"));
                list.add(new TransactionMenuItem(4, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "4"));
                if (session.getEnableCredit().equals("true")) {
                    list.add(new TransactionMenuItem(5, R.drawable.ic_outstanding, getResources().getString(R.string.R_OUTSTANDINGS), "5"));
                    list.add(new TransactionMenuItem(6, R.drawable.revenue, getResources().getString(R.string.R_DOWNLINEOUTSTANDINGS), "6"));
                }

            } else if (session.getRole().equals("Dealer")) {

                list.add(new TransactionMenuItem(7, R.drawable.qr_code_trans, getResources().getString(R.string.R_QR_CODE_TRANS), "7"));
                list.add(new TransactionMenuItem(1, R.drawable.trans_history, getResources().getString(R.string.R_MAIN_HISTORY), "1"));
                if(session.getSeparateDmrBalance().equals("true")) {
                    list.add(new TransactionMenuItem(2, R.drawable.trans_money_transfer, getResources().getString(R.string.R_DMR_HISTORY), "2"));
                }
                list.add(new TransactionMenuItem(3, R.drawable.trans_search, getResources().getString(R.string.R_TRANSACTION_SEARCH), "3"));
                list.add(new TransactionMenuItem(4, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "4"));
                if (session.getEnableCredit().equals("true")) {
                    list.add(new TransactionMenuItem(5, R.drawable.ic_outstanding, getResources().getString(R.string.R_OUTSTANDINGS), "5"));
                    list.add(new TransactionMenuItem(6, R.drawable.revenue, getResources().getString(R.string.R_DOWNLINEOUTSTANDINGS), "6"));
                }

            } else if (session.getRole().equals("Vendor")) {

                list.add(new TransactionMenuItem(7, R.drawable.qr_code_trans, getResources().getString(R.string.R_QR_CODE_TRANS), "7"));
                list.add(new TransactionMenuItem(1, R.drawable.trans_history, getResources().getString(R.string.R_MAIN_HISTORY), "1"));
                if(session.getSeparateDmrBalance().equals("true")) {
                    list.add(new TransactionMenuItem(2, R.drawable.trans_money_transfer, getResources().getString(R.string.R_DMR_HISTORY), "2"));
                }
                list.add(new TransactionMenuItem(3, R.drawable.trans_search, getResources().getString(R.string.R_TRANSACTION_SEARCH), "3"));
                // A Vendor with credit enabled gets only the outstanding tile, never the downline
                // one.
                if (session.getEnableCredit().equals("true")) {
                    list.add(new TransactionMenuItem(5, R.drawable.ic_outstanding, getResources().getString(R.string.R_OUTSTANDINGS), "5"));

                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        // Returns whatever was added before any exception, so a getter failing part way yields a
        // shorter list rather than none.
        return list;
    }


    /**
     * Both lifecycle overrides only delegate to the superclass; nothing is acquired on attach or
     * released on detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate. The fragment is already attached at this point, so
        // getActivity returns its host activity.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // Both helpers are created again, from getActivity(), each time this runs.
        session = new SessionStore(getActivity());
        reportHelper = new LookupUtil(getActivity());

        // The image loader is shared across the process and is initialised only once, by the first
        // caller.
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        }
    }
}

/*
 * Shows a grid of shortcut tiles whose contents depend on the signed-in user's role and permission
 * flags, both read from SessionStore. onCreate sets the toolbar title by role and makes the back
 * arrow close the screen, then calls setupGridView. setupGridView gets the role's tiles from
 * buildPanelItems and binds them through TransactionGridAdapter. On a tap it rebuilds the same
 * list to find the tapped tile's code and opens the matching screen. When the role yields no
 * tiles, the panel container is hidden instead.
 */
package com.zenveza.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.zenveza.R;

import app.requests.TransactionGridAdapter;

import app.core.BaseActivity;
import androidx.appcompat.app.AppCompatDelegate;

import app.prefs.SessionStore;

import model.TransactionMenuItem;

import java.util.ArrayList;
import java.util.List;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class PanelActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = PanelActivity.class.getSimpleName();
    public Context context;
    public Toolbar toolbar;
    public GridView gridView;
    public RecyclerView recyclerView;
    public TransactionGridAdapter panelAdapter;
    /**
     * Read for the title, for every tile decision and for the extra key on each tap; it is created
     * in onCreate, so it is null before then.
     */
    public SessionStore sessionStore;

    /** Allow vector drawables to be loaded from resources **/
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * BackPress
     **/
    @Override
    public void onBackPressed() {
        // Closes the screen outright; the toolbar navigation arrow also comes here, so both routes
        // leave the same way.
        finish();
    }

    /**
     * OnCreate, Initialize all view , object and variables
     **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_panel);
        // Holds the activity itself rather than the application context, which is why the click
        // handler can later cast it back to Activity for the transition call.
        context = PanelActivity.this;
        sessionStore = new SessionStore(getApplicationContext());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Any role other than SDealer, MDealer or Dealer gets the vendor title; buildPanelItems
        // branches on the same three roles, so the two chains need to stay in step.
        if (sessionStore.getRole().equals("SDealer"))
            toolbar.setTitle(getResources().getString(R.string.MORE_SDEALER));
        else if (sessionStore.getRole().equals("MDealer"))
            toolbar.setTitle(getResources().getString(R.string.MORE_MDEALER));
        else if (sessionStore.getRole().equals("Dealer"))
            toolbar.setTitle(getResources().getString(R.string.MORE_DEALER));
        else
            toolbar.setTitle(getResources().getString(R.string.MORE_VENDOR));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The grid must be found before setupGridView runs, because that method binds the adapter
        // and click listener to gridView.
        gridView = (GridView) findViewById(R.id.gridview);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);


        /** Generate Credit or debit, Users, User List Menu **/
        setupGridView();
    }

    /**
     * Setup Grid view and set adapter for gridView
     **/
    public final void setupGridView() {
        try {
            // An empty list, as for any role outside the three handled in buildPanelItems, takes
            // the else branch and hides the whole panel container.
            if (buildPanelItems().size() > 0) {
                // Tiles are passed in list order, so adapter position n is the n-th item
                // buildPanelItems returns.
                panelAdapter = new TransactionGridAdapter(context, buildPanelItems(), "");
                gridView.setAdapter(panelAdapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The list is rebuilt on every tap instead of being kept, so position only
                        // lines up while the session flags are unchanged since binding; e.g. an
                        // SDealer with add, MDealer and Vendor flags "true" but Dealer not gives
                        // codes 1, 2, 3, 5, and position 3 yields code "5", the vendor list.
                        TransactionMenuItem menuItem = buildPanelItems().get(position);
                        /** Add User Screen **/
                        if (menuItem.getCode().equals("1")) {
                            startActivity(new Intent(context, CreateUsersActivity.class));
                        }
                        /** Credit or Debit Screen Screen **/
                        else if (menuItem.getCode().equals("2")) {
                            startActivity(new Intent(context, CreditAndDebitActivity.class));
                        }
                        /** MDealer List Screen **/
                        else if (menuItem.getCode().equals("3")) {
                            Intent users = new Intent(context, UserListActivity.class);
                            // The extra's key comes from SessionStore, so the user list screen has
                            // to read it with the same key; the value names which kind of user to
                            // list.
                            users.putExtra(sessionStore.getUserTypeKey(), "MDealer");
                            startActivity(users);
                        }
                        /** Dealer List Screen **/
                        else if (menuItem.getCode().equals("4")) {
                            Intent users = new Intent(context, UserListActivity.class);
                            users.putExtra(sessionStore.getUserTypeKey(), "Dealer");
                            startActivity(users);
                        }
                        /** Vendor List Screen **/
                        else if (menuItem.getCode().equals("5")) {
                            Intent users = new Intent(context, UserListActivity.class);
                            users.putExtra(sessionStore.getUserTypeKey(), "Vendor");
                            startActivity(users);
                        }
                        else {
                            // Unknown codes open nothing, and returning here also skips the slide
                            // transition that follows the chain.
                            return;
                        }
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }
                });

            } else {
                findViewById(R.id.panelliner).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures while building or binding are logged under this screen's TAG and sent to
            // Crashlytics; the activity stays open without a working grid.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * List of panel menu items for the user's role
     **/
    public List<TransactionMenuItem> buildPanelItems() {
        // Tiles are added in a fixed order per role and a flag that is off just drops its tile, so
        // codes stay tied to screens while positions shift.
        List<TransactionMenuItem> menuItems = new ArrayList<>();
        try {
            // SDealer can get all five tiles; each flag is compared with the exact string "true",
            // so any other value, including "TRUE" or an empty string, hides that tile.
            if (sessionStore.getRole().equals("SDealer")) {
                menuItems.add(new TransactionMenuItem(0, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS), "1"));
                if (sessionStore.getAddFlag().equals("true")) {
                    // With the add flag on, the credit tile always carries code "2"; the reverse
                    // flag only picks its label, CR_DR when "true" and CR otherwise.
                    menuItems.add(sessionStore.getReverseFlag().equals("true") ? new TransactionMenuItem(1, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "2") : new TransactionMenuItem(1, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "2"));

                }
                if (sessionStore.getAllowMdealer().equals("true")) {
                    menuItems.add(new TransactionMenuItem(2, R.drawable.ic_userlist_new, getResources().getString(R.string.MDEALER_LIST), "3"));
                }
                if (sessionStore.getAllowDealer().equals("true")) {
                    menuItems.add(new TransactionMenuItem(3, R.drawable.ic_userlist_new, getResources().getString(R.string.DEALER_LIST), "4"));
                }
                if (sessionStore.getAllowVendor().equals("true")) {
                    menuItems.add(new TransactionMenuItem(4, R.drawable.ic_userlist_new, getResources().getString(R.string.VENDOR_LIST), "5"));
                }
            } else if (sessionStore.getRole().equals("MDealer")) {
                // MDealer gets the same tiles as SDealer except the MDealer list (code "3").
                menuItems.add(new TransactionMenuItem(0, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS), "1"));
                if (sessionStore.getAddFlag().equals("true")) {
                    menuItems.add(sessionStore.getReverseFlag().equals("true") ? new TransactionMenuItem(1, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "2") : new TransactionMenuItem(1, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "2"));
                }
                if (sessionStore.getAllowDealer().equals("true")) {
                    menuItems.add(new TransactionMenuItem(3, R.drawable.ic_userlist_new, getResources().getString(R.string.DEALER_LIST), "4"));
                }
                if (sessionStore.getAllowVendor().equals("true")) {
                    menuItems.add(new TransactionMenuItem(4, R.drawable.ic_userlist_new, getResources().getString(R.string.VENDOR_LIST), "5"));
                }
            } else if (sessionStore.getRole().equals("Dealer")) {
                // Dealer gets only add users, the credit tile and the vendor list.
                menuItems.add(new TransactionMenuItem(0, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS), "1"));
                if (sessionStore.getAddFlag().equals("true")) {
                    menuItems.add(sessionStore.getReverseFlag().equals("true") ? new TransactionMenuItem(1, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "2") : new TransactionMenuItem(1, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "2"));
                }
                if (sessionStore.getAllowVendor().equals("true")) {
                    menuItems.add(new TransactionMenuItem(4, R.drawable.ic_userlist_new, getResources().getString(R.string.VENDOR_LIST), "5"));
                }
            }
        } catch (Exception e) {
            // Items added before the error are still returned, so the grid can show a partial
            // list.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return menuItems;
    }
}

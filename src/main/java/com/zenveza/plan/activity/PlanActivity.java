/*
 * Picks the first lookup from the intent extras, then keeps opName, circle and needCircle as the
 * state that decides what to request next. Each lookup fills a URL template and sends a
 * PlanRequest tagged CIRCLES or PLANS. onResult either refills the circle list or rebuilds the
 * plan rows bound to the list view. Both pickers share one searchable dialog, and each pick
 * updates the state and calls loadPlans, which sends only once every needed value is set. Parse
 * failures and untagged replies end up as text in the message view, which is also the list's empty
 * view.
 */
package com.zenveza.plan.activity;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.PlanRequest;
import app.core.AppConstants;
import app.core.BackToolbar;
import app.core.BaseActivity;
import app.prefs.SessionStore;
import app.requests.CircleAdapter;
import app.requests.CircleListAdapter;
import callbacks.RechargeCallback;
import com.zenveza.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import model.CircleItem;
import model.OperatorInfo;

/**
 * Plans of an operator in a circle, or the R-offers of a number (SIMPLE_ROFFER "ROFFER"). Prepaid
 * (MOBILE) fixes the operator and the circle is picked; DTH fixes the operator and needs no circle;
 * the drawer (ALL) picks the operator from the stored plan-operator maps, then the circle for a
 * mobile one. A tapped plan goes back through AppConstants.qrHandler (amount, name, description)
 * and the screen closes, so the calling screen fills the amount; from the drawer plans are only shown.
 */
public class PlanActivity extends BaseActivity implements RechargeCallback {
    public static final String TAG = PlanActivity.class.getSimpleName();

    /**
     * The empty defaults keep the length checks and the URL replacements working when the extras
     * are missing.
     */
    public String type = "", simpleRoffer = "", opName = "", number = "", circle = "";
    /**
     * False for R-offers and DTH. In the drawer, pickOperator recomputes it from each picked
     * operator.
     */
    public boolean needCircle;
    public SessionStore prefs;
    public TextView circleView, operatorView, messageView;
    public ListView planList;
    /**
     * Filled by the CIRCLES reply. The picker works on a copy, so filtering never shrinks this
     * list.
     */
    public List<CircleItem> circles = new ArrayList<CircleItem>();
    /**
     * Holds one map per plan record in list order, so a tapped position indexes straight into it.
     */
    public List<Map<String, String>> plans = new ArrayList<Map<String, String>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);
        prefs = new SessionStore(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getString(AppConstants.typeKey, "");
            simpleRoffer = extras.getString(AppConstants.SimpleRofferKey, "");
            opName = extras.getString(AppConstants.opNameKey, "");
            number = extras.getString(AppConstants.InputNumberType, "");
        }
        boolean roffer = simpleRoffer.equals(AppConstants.RofferKey);
        BackToolbar.up(this, getString(roffer ? R.string.roffer : R.string.browse_plans));

        circleView = findViewById(R.id.circle);
        operatorView = findViewById(R.id.operator);
        messageView = findViewById(R.id.message);
        planList = findViewById(R.id.plan_list);
        planList.setEmptyView(messageView);
        circleView.setOnClickListener(v -> pickCircle());
        operatorView.setOnClickListener(v -> pickOperator());
        planList.setOnItemClickListener((parent, view, position, id) -> {
            // Taken only when a plan is being chosen for another screen and a receiver is set;
            // taps in the drawer do nothing. For example, a plan whose rs is 199 sends 199 with
            // its name and desc, and the screen then closes.
            if (!type.equals(AppConstants.AllType) && AppConstants.qrHandler != null) {
                Map<String, String> plan = plans.get(position);
                AppConstants.qrHandler.onScanResult(plan.get("rs"), plan.get("name"), plan.get("desc"));
                finish();
            }
        });

        // For example, an R-offer request or a DTH type skips the circle, while a prepaid or
        // drawer start asks for circles first.
        needCircle = !roffer && !type.equals(AppConstants.DthType);
        operatorView.setVisibility(type.equals(AppConstants.AllType) ? View.VISIBLE : View.GONE);
        circleView.setVisibility(needCircle ? View.VISIBLE : View.GONE);
        if (roffer) {
            // R-offers come back under the PLANS tag, so onResult builds them exactly like
            // ordinary plans.
            lookup("PLANS", prefs.getMplanRofferUrl());
        } else if (needCircle) {
            lookup("CIRCLES", prefs.getMplanCircleUrl());
        } else {
            // DTH goes straight to loadPlans, which sends at once when the operator name came in
            // the extras.
            loadPlans();
        }
    }

    /** Asks for the plans once the operator, and the circle where one is needed, are known. */
    public void loadPlans() {
        // In the drawer opName starts empty, so nothing is sent until an operator is picked. A
        // mobile operator then also waits for a circle.
        if (opName.length() > 0 && (!needCircle || circle.length() > 0)) {
            lookup("PLANS", prefs.getMplanPlanUrl());
        }
    }

    /** Fills the URL template's placeholders, as DTH does for its lookups, and sends it. */
    public void lookup(String tag, String template) {
        // Each value is URL-encoded before it replaces its placeholder. A placeholder missing from
        // the template is left alone, and an empty value simply removes its placeholder.
        String url = prefs.getDomain() + template.replace(AppConstants.MplanTokenKey, Uri.encode(prefs.getUserApiToken()))
                .replace(AppConstants.MplanNoKey, Uri.encode(number)).replace(AppConstants.MplanOpKey, Uri.encode(opName))
                .replace(AppConstants.MplanCircleKey, Uri.encode(circle));
        // The message view is the list's empty view, so this wait text shows only while no rows
        // are bound.
        messageView.setText(R.string.please_wait);
        new PlanRequest(this, tag).sendRequest(this, url, new HashMap<String, String>());
    }

    @Override
    public void onResult(String tag, String response) {
        try {
            if (tag.equals("CIRCLES")) {
                // A CIRCLES reply replaces the circle list and returns before the plan rows are
                // touched.
                JSONArray records = new JSONObject(response).getJSONArray("records");
                circles.clear();
                for (int i = 0; i < records.length(); i++) {
                    circles.add(new CircleItem(records.getJSONObject(i).getString("name")));
                }
                messageView.setText(R.string.select_circle);
                return;
            }
            // The plans are cleared for any tag but CIRCLES, so a reply with another tag ends with
            // an empty list and its text as the message.
            plans.clear();
            if (tag.equals("PLANS")) {
                JSONArray records = new JSONObject(response).getJSONArray("records");
                for (int i = 0; i < records.length(); i++) {
                    Map<String, String> plan = new HashMap<String, String>();
                    for (Iterator<String> keys = records.getJSONObject(i).keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        // getString also accepts numbers, so a numeric rs such as 199 is stored as
                        // the string "199".
                        plan.put(key, records.getJSONObject(i).getString(key));
                    }
                    plans.add(plan);
                }
            } else {
                messageView.setText(response);
            }
            planList.setAdapter(new SimpleAdapter(this, plans, R.layout.list_plan, new String[]{"rs", "name", "validity", "desc"},
                    new int[]{R.id.amount, R.id.name, R.id.validity, R.id.desc}));
        } catch (Exception e) {
            // Any parse failure shows the raw reply as the message and reports the exception to
            // Crashlytics.
            messageView.setText(response);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void pickCircle() {
        // Copies circles so the adapter's filtering cannot change the stored list.
        final CircleAdapter adapter = new CircleAdapter(this, new ArrayList<CircleItem>(circles));
        picker(R.string.select_circle, adapter, adapter::filter, position -> {
            // The position indexes adapter.items, the rows shown after filtering, not circles.
            circle = adapter.items.get(position).getName();
            circleView.setText(circle);
            loadPlans();
        });
    }

    public void pickOperator() {
        final CircleListAdapter adapter = new CircleListAdapter(this, operators());
        picker(R.string.select_operator, adapter, adapter::filter, position -> {
            OperatorInfo operator = adapter.items.get(position);
            // A DTH entry names its plans under "plan"; a mobile entry under "operator".
            opName = operator.getPlan() != null ? operator.getPlan() : operator.getOperator();
            // A DTH operator hides the circle box. A mobile one shows it, and a circle picked
            // earlier is kept, so that operator's plans load at once.
            needCircle = operator.getPlan() == null;
            operatorView.setText(operator.getOperator());
            circleView.setVisibility(needCircle ? View.VISIBLE : View.GONE);
            loadPlans();
        });
    }

    /** The stored mobile and DTH plan-operator maps. */
    public List<OperatorInfo> operators() {
        List<OperatorInfo> operators = new ArrayList<OperatorInfo>();
        try {
            // Mobile entries are read first. A map that is not valid JSON throws, which keeps the
            // entries read so far and skips the rest.
            for (String json : new String[]{prefs.getMplanOp(), prefs.getMplanDthOp()}) {
                JSONArray ops = new JSONArray(json);
                for (int i = 0; i < ops.length(); i++) {
                    OperatorInfo operator = new OperatorInfo();
                    operator.setOperator(ops.getJSONObject(i).getString("operator"));
                    operator.setCode(ops.getJSONObject(i).getString("code"));
                    // Null when the entry has no plan key, and pickOperator takes that to mean a
                    // mobile operator.
                    operator.setPlan(ops.getJSONObject(i).optString("plan", null));
                    operators.add(operator);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return operators;
    }

    /** A search box over the adapter's rows; typing filters them, a tap picks one and closes. */
    public void picker(int hint, RecyclerView.Adapter<?> adapter, final Consumer<String> filter, final IntConsumer pick) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_picker);
        EditText search = dialog.findViewById(R.id.search);
        search.setHint(hint);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs the adapter's filter with the whole text after every edit.
                filter.accept(s.toString());
            }
        });
        final RecyclerView list = dialog.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        list.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View row) {
                // The listener is set as each row attaches because rows are recycled. The position
                // is read at tap time, so it matches the data the row shows then.
                row.setOnClickListener(v -> {
                    pick.accept(list.getChildAdapterPosition(v));
                    dialog.dismiss();
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View row) {
            }
        });
        dialog.show();
    }
}

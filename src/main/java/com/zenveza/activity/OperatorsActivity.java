/*
 * Reads the title and service type from the intent, keeps the entries of AppCache.providerList
 * with that type, and lists them through OperatorAdapter. A tap sends the type, the title and the
 * operator's code, icon and name to the screen that screenFor picks for the type. The adapter's
 * rows and the click positions index the same operators list, which is filled once in onCreate.
 */
package com.zenveza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.List;

import app.core.AppConstants;
import app.core.BackToolbar;
import app.core.BaseActivity;
import cache.AppCache;
import com.zenveza.R;
import image.ImageLoader;
import model.Provider;

/**
 * Lists the operators of one service type (the home tile's TYPE extra) from AppCache.providerList,
 * each with its icon and name; a tap opens that type's recharge or bill screen for the operator.
 */
public class OperatorsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public String title = "", type = "";
    public List<Provider> operators = new ArrayList<Provider>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operators);
        Bundle extras = getIntent().getExtras();
        // Without extras both fields stay empty strings. The filter then keeps only providers
        // whose service type is empty, and screenFor falls through to the generic bill screen.
        if (extras != null) {
            title = extras.getString(AppConstants.titleKey, "");
            type = extras.getString(AppConstants.typeKey, "");
        }
        for (Provider provider : AppCache.providerList) {
            // equals is called on type, which is never null here, so a provider with a null
            // service type is skipped rather than causing a crash.
            if (type.equals(provider.getServiceType())) {
                operators.add(provider);
            }
        }
        BackToolbar.up(this, title);
        ListView list = findViewById(R.id.operator_list);
        list.setAdapter(new OperatorAdapter());
        list.setOnItemClickListener(this);
    }

    /**
     * The screen that recharges or pays for operators of {@code type}.
     */
    public static Class<?> screenFor(String type) {
        // Checks run in order and the first equal constant wins. For example, a type equal to
        // AppConstants.postpaidType fails the first two checks and returns PostpaidActivity.
        if (type.equals(AppConstants.prepaidType)) {
            return PrepaidActivity.class;
        } else if (type.equals(AppConstants.dthTypeLabel)) {
            return DthActivity.class;
        } else if (type.equals(AppConstants.postpaidType)) {
            return PostpaidActivity.class;
        } else if (type.equals(AppConstants.BroadbandLabel)) {
            return BroadbandActivity.class;
        } else if (type.equals(AppConstants.LandlineLabel)) {
            return LandlineActivity.class;
        } else if (type.equals(AppConstants.dataCardType)) {
            return DataCardActivity.class;
        } else if (type.equals(AppConstants.ElectricityLabel)) {
            return ElectricityActivity.class;
        } else if (type.equals(AppConstants.GasLabel)) {
            return GasActivity.class;
        } else if (type.equals(AppConstants.WaterBillLabel)) {
            return WaterBillActivity.class;
        } else if (type.equals(AppConstants.InsurancePaymentTitle)) {
            return InsuranceActivity.class;
        }
        // FASTag, DTH connection and any other bill type go to the generic bill screen.
        return RechargeBillActivity.class;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position indexes operators directly, the same list OperatorAdapter.getItem
        // reads.
        Provider provider = operators.get(position);
        Intent intent = new Intent(this, screenFor(type));
        intent.putExtra(AppConstants.typeKey, type);
        intent.putExtra(AppConstants.opCodeKey, provider.getOpCode());
        intent.putExtra(AppConstants.opIconKey, provider.getIcon());
        intent.putExtra(AppConstants.opNameKey, provider.getName());
        // The title goes on under the same key it arrived under.
        intent.putExtra(AppConstants.titleKey, title);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
    }

    /** One row per operator: icon and name. */
    public class OperatorAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return operators.size();
        }

        @Override
        public Object getItem(int position) {
            return operators.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not used.
            View row = getLayoutInflater().inflate(R.layout.list_operator, parent, false);
            Provider provider = operators.get(position);
            ImageLoader.load((ImageView) row.findViewById(R.id.operator_icon), provider.getIcon(), null);
            ((TextView) row.findViewById(R.id.operator_name)).setText(provider.getName());
            return row;
        }
    }
}

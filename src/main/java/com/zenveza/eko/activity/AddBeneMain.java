/*
 * Sets up the add-beneficiary screen and, on each creation, asks the backend for the bank list,
 * then refills the shared BankRegistry.banks from a SUCCESS reply. The form fragment is added only
 * on a fresh start and reads that shared list, so until the reply arrives it sees whatever the
 * list already held.
 */
package com.zenveza.eko.activity;

import android.os.Bundle;


import com.zenveza.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.BackToolbar;
import app.core.BaseActivity;
import app.prefs.SessionStore;
import app.ui.beneficiary.AddBeneficiaryFragment;
import model.Bank;
import network.ApiRequest;
import network.RequestManager;
import registry.BankRegistry;

/**
 * Hosts the Eko add-beneficiary form and fills BankRegistry.banks, which its bank picker reads,
 * from the backend's bank list.
 */
public class AddBeneMain extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eko_addbene);
        BackToolbar.up(this, getText(R.string.MONEY_TRANSFER_HOME));
        loadBanks(new SessionStore(this));
        // On recreation the fragment manager restores the form itself, so adding it again would
        // stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new AddBeneficiaryFragment()).commit();
        }
    }

    /** Reply {"statuscode":"SUCCESS","banks":[{"name","code","ifsc"}]}; any other reply leaves the list as it was. */
    private void loadBanks(SessionStore prefs) {
        Map<String, String> params = new HashMap<>();
        // The session supplies the parameter names as well as the values: the API key name carries
        // the user's token, and the format name carries the JSON format value.
        params.put(prefs.getParamApi(), prefs.getUserApiToken());
        params.put(prefs.getParamFormat(), prefs.getParamJsonFile());
        RequestManager.getInstance(this).getRequestQueue().add(new ApiRequest(prefs,
                prefs.getDomain() + prefs.getEkoWs() + prefs.getEkoBankList(), params, response -> {
            try {
                JSONObject json = new JSONObject(response);
                if (json.getString("statuscode").equals("SUCCESS")) {
                    JSONArray rows = json.getJSONArray("banks");
                    // The list is cleared only after the reply proved SUCCESS and held a banks
                    // array. A row missing name, code or ifsc throws inside the loop, which leaves
                    // just the rows read before it.
                    BankRegistry.banks.clear();
                    for (int i = 0; i < rows.length(); i++) {
                        Bank bank = new Bank();
                        bank.setName(rows.getJSONObject(i).getString("name"));
                        bank.setCode(rows.getJSONObject(i).getString("code"));
                        bank.setIfsc(rows.getJSONObject(i).getString("ifsc"));
                        BankRegistry.banks.add(bank);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> { }));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}

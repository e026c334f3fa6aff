package app.requests;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import cache.AppCache;
import model.Bank;
import network.ReplyRequest;

/**
 * Loads the RBL account: SUCCESS fills AppCache.banks (the bank picker's list) and stores the
 * remitter mobile, and reports nothing, since the caller asks again after each SUCCESS it hears;
 * any other code is passed on.
 */
public class AccountInfoRequest extends ReplyRequest {
    public static AccountInfoRequest instance;

    private AccountInfoRequest(Context context) {
        super(context);
    }

    public static AccountInfoRequest getInstance(Context context) {
        if (instance == null) {
            instance = new AccountInfoRequest(context);
        }
        return instance;
    }

    @Override
    protected String reply(JSONObject json) throws Exception {
        if (!json.getString("statuscode").equals("SUCCESS")) {
            return json.getString("statuscode");
        }
        JSONArray rows = json.getJSONArray("banks");
        List<Bank> banks = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            Bank bank = new Bank();
            bank.setName(rows.getJSONObject(i).getString("name"));
            bank.setCode(rows.getJSONObject(i).getString("code"));
            bank.setIfsc(rows.getJSONObject(i).getString("ifsc"));
            banks.add(bank);
        }
        AppCache.banks = banks;
        sessionStore.setRemitterMobile(json.getString("remitter"));
        return null;
    }
}

/*
 * Turns a payment-request reply into RequestItem rows, puts them into AppCache.requestList and
 * only then tells the inherited callback; one lazily made instance is reused.
 */
package api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import cache.AppCache;
import model.RequestItem;
import network.ReplyRequest;

/**
 * Shared instance fetching payment requests (my requests, or my downline's pending ones). The reply
 * is a JSON array of {"id","username","name","amount","mode","paymentmodeid","type","bank",
 * "accountnumber","time","status"}; it fills AppCache.requestList and reports "REQ". An empty
 * array empties the list and reports "ELSE".
 */
public class RequestSender extends ReplyRequest {
    public static RequestSender instance;

    public RequestSender(Context context) {
        super(context);
        retries = 0;
    }

    public static RequestSender getInstance(Context context) {
        if (instance == null) {
            instance = new RequestSender(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        try {
            // A reply that is not a JSON array throws here and goes to parseFailed.
            JSONArray jsonArray = new JSONArray(response);
            List<RequestItem> requests = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                RequestItem item = new RequestItem();
                // id, username and amount are required, since getString throws when one is
                // missing; a single bad row sends the whole reply to parseFailed, and the cache
                // keeps its old list.
                item.setId(jsonObject.getString("id"));
                item.setUsername(jsonObject.getString("username"));
                item.setName(jsonObject.optString("name"));
                item.setAmount(jsonObject.getString("amount"));
                item.setMode(jsonObject.optString("mode"));
                item.setPaymentModeId(jsonObject.optString("paymentmodeid"));
                item.setType(jsonObject.optString("type"));
                item.setBank(jsonObject.optString("bank"));
                item.setAccountNumber(jsonObject.optString("accountnumber"));
                // An absent time becomes the text "null", not the empty string that the other
                // optional fields get.
                item.setTime(jsonObject.optString("time", "null"));
                item.setStatus(jsonObject.optString("status"));
                requests.add(item);
            }
            // Set only after every row has parsed and before the callback; an empty array still
            // replaces the list, so earlier rows don't linger.
            AppCache.requestList = requests;
            callback.onResult(requests.isEmpty() ? "ELSE" : "REQ", requests.isEmpty() ? "No request found!" : "Load");
        } catch (Exception e) {
            parseFailed(e, response);
        }
    }
}

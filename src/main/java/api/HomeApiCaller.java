package api;

import android.content.Context;

import org.json.JSONObject;

/**
 * The home request. Its reply carries the offers popup (offersenabled, offerstitle, offerscontent),
 * the WhatsApp help number and the IMPS tile name, stored in the session for the next screen build.
 */
public class HomeApiCaller extends ApiCaller {
    private static HomeApiCaller instance;

    protected HomeApiCaller(Context context) {
        super(context);
    }

    public static synchronized HomeApiCaller getInstance(Context context) {
        if (instance == null) {
            instance = new HomeApiCaller(context);
        }
        return instance;
    }

    @Override
    protected String store(JSONObject json, String response) {
        session.setOffersEnabled(json.optString("offersenabled", "false"));
        session.setOffersTitle(json.optString("offerstitle"));
        session.setOffersContent(json.optString("offerscontent"));
        session.setWhatsappValue(json.optString("whatsapp"));
        session.setClareName(json.optString("clarename", session.getClareName()));
        return "SUCCESS";
    }
}

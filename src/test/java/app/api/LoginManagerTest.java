/*
 * Robolectric tests that drive LoginManager.requestLogin against a local ReplyServer and check the
 * callback results and what the login leaves in the SessionStore and AppCache. Each login call
 * sets the server's canned status and body, builds the form the way the login screen does, and
 * waits until a result arrives. Replies are built from KEYS with every value equal to its own key
 * name, so a getter that reads the wrong key fails visibly. The server also records the last form
 * posted, which the tests read to check the request side.
 */
package app.api;

import static com.zenveza.activity.MainScreenFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppConstants;
import app.prefs.SessionStore;
import cache.AppCache;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {
    /** Every plain key both the SUCCESS and the LOGINOTP branch read (besides statuscode, status, otpstatus). */
    private static final String KEYS = "balance dmrbalance lastlogin lastactivity email showad addunitid enablemobile"
            + " enabledth enabledatacard enablepostpaid enableelectricity enablegas enableinsurance"
            + " enablemoneytransferimps enabledthconnection enablebusbooking enableutilities enablemicroatm enableaeps"
            + " enablehotel enableflight enablelandline enablewaterbill firstname lastname outletname pincode address dob"
            + " role allowaddbalance allowreversebalance allowrequestpayment allowupdatepaymentrequests showbackground"
            + " backgroundimagepath enableclareimps separatedmrbalance iconpath showcustomermobileinelectricity"
            + " enablemembers aadhaarnumber pancard gstin isaadharverified ispancardverified isgstinverified"
            + " aadhaarfilepath pancardfilepath validateaadharandpan totalsuccess totalfailed totalpending totalrefund"
            + " downlinemasterdistpackage downlinedistributorpackage downlineretailerpackage enabletranservedmr"
            + " enableekoimps allowcreatevendor allowcreatedealer allowcreatemdealer allowcreatesdealer saletarget"
            + " totalsales remainingtarget enablecredit enableinstantpaydmr vendormenuname dealermenuname"
            + " mdealermenuname sdealermenuname apimembermenuname membermenuname mainwalletname dmrwalletname"
            + " commwalletname enablepg razorpay_key razorpay_key_dmr pgminamt pgmaxamt enablepgmain enablepgdmr"
            + " enableaepssettlement enableupinative enablescantopay showqrcode enablekyc kycstatus kycremark";
    /**
     * One server serves the whole class, and each login call overwrites its reply, so the recorded
     * form always belongs to the most recent call.
     */
    @ClassRule
    public static final ReplyServer server = new ReplyServer();

    /** A login reply; each plain key carries its own name as value, so a value stored in the wrong slot shows. */
    private static JSONObject reply(String code, String otpStatus) throws Exception {
        JSONObject o = new JSONObject();
        // Every key is filled first. Then balance and role are overwritten with realistic values,
        // and the fields that are not plain strings are added: a null lastrecharge and a one-item
        // notices array.
        for (String key : KEYS.split(" ")) o.put(key, key);
        return o.put("statuscode", code).put("status", code + " text").put("otpstatus", otpStatus)
                .put("balance", "1500.00").put("role", "Vendor").put("lastrecharge", JSONObject.NULL)
                .put("notices", new JSONArray().put(new JSONObject().put("message", "Welcome").put("type", "info")));
    }

    private static String login(String body) {
        return login(200, body);
    }

    /** Logs in as the login screen does and returns "code|message" of every result, joined by ";". */
    private static String login(int status, String body) {
        // The reply has to be set before sending, because the handler reads the status and body
        // when the request arrives.
        server.reply(status, body);
        Context ctx = RuntimeEnvironment.getApplication();
        SessionStore s = new SessionStore(ctx);
        // This points the session at the local server, so the domain-based URL and parameter names
        // below reach it.
        s.setDomain(server.url());
        Map<String, String> params = new HashMap<>();
        params.put(s.getParamUserName(), "9000000001");
        params.put(s.getParamPassword(), "1234");
        List<String> got = new ArrayList<>();
        // Every result the callback gets is collected, so a second call would show up as an extra
        // part separated by a semicolon.
        LoginManager.getInstance(ctx).requestLogin((c, m) -> got.add(c + "|" + m), "9000000001", "1234", true,
                s.getDomain() + s.getV5Value() + s.getUserLogins(), params);
        // The method returns once at least one result has arrived.
        await(() -> !got.isEmpty());
        return String.join(";", got);
    }

    @Test
    public void successStoresALoggedInSessionWithTokenNoticesAndReferral() throws Exception {
        JSONObject body = reply("SUCCESS", "false").put("apiToken", "tok-1").put("referalcode", "REF42")
                .put("lastrecharge", new JSONObject().put("providername", "Airtel").put("mn", "9876543210")
                        .put("amt", "199").put("timestamp", "2024-05-01 10:00").put("status", "SUCCESS"));
        // Besides the result, the test checks the form the server received for its version and
        // username fields.
        assertEquals("SUCCESS|SUCCESS text", login(body.toString()));
        assertEquals("1.2", server.form.get("version"));
        assertEquals("9000000001", server.form.get("username"));

        // LoginManager.store is read directly because it is the store the login filled.
        SessionStore s = LoginManager.store;
        assertTrue(s.isLoggedIn());
        assertEquals("tok-1", s.getUserApiToken());
        assertEquals("9000000001", s.getUserName());
        assertEquals("1234", s.getUserPass());
        assertEquals("1500.00", s.getUserBalanceValue());
        assertEquals("Vendor", s.getRole());
        // These getters return their key names because reply() set them that way, which shows that
        // outletname and dmrwalletname each read their own key.
        assertEquals("outletname", s.getOutletName());
        assertEquals("dmrwalletname", s.getDmrWallet());
        // The values come from the lastrecharge object. The profile image path is empty here
        // because this reply has no kyc object; the LOGINOTP test shows it is taken from
        // kyc.profilepicturepath.
        assertEquals("Airtel", s.getLastRechargeProvider());
        assertEquals("199", s.getLastRechargeAmount());
        assertEquals("", s.getProfileImagePath());
        assertEquals("REF42", s.getReferralCode());
        // Notices end up in two places: as objects in AppCache and as JSON text in the store.
        assertEquals("Welcome", AppCache.notices.get(0).getMessage());
        assertTrue(s.getNoticesJson().contains("Welcome"));
    }

    @Test
    public void loginOtpStoresALoggedOutSessionWithoutToken() throws Exception {
        JSONObject kyc = new JSONObject();
        // The kyc values carry a prefix so they cannot be mistaken for the top-level keys of the
        // same name, such as aadhaarnumber and pancard.
        for (String key : "aadhaarnumber pancard gstin aadhaarfilepathfront aadhaarfilepathback pancardfilepath profilepicturepath shoppicturepath".split(" ")) {
            kyc.put(key, "kyc-" + key);
        }
        assertEquals("LOGINOTP|LOGINOTP text", login(reply("LOGINOTP", "true").put("kyc", kyc).toString()));

        SessionStore s = LoginManager.store;
        assertFalse(s.isLoggedIn());
        // With no apiToken in the reply, the token reads "00"; the null lastrecharge leaves the
        // amount at "0.0".
        assertEquals("00", s.getUserApiToken());
        assertEquals("1500.00", s.getUserBalanceValue());
        assertEquals("0.0", s.getLastRechargeAmount());
        assertEquals("kyc-profilepicturepath", s.getProfileImagePath());
    }

    @Test
    public void failedPassesTheTextAndAnEmptyReplyIsElse() throws Exception {
        // A plain FAILED reply needs none of the other keys. An empty 200 body is reported as ELSE
        // with its own text rather than as ERROR, and a 503 gets the maintenance message.
        assertEquals("FAILED|Wrong PIN", login(new JSONObject().put("statuscode", "FAILED").put("status", "Wrong PIN").toString()));
        assertEquals("ELSE|Server not Responding!", login(""));
        assertEquals("ERROR|" + AppConstants.MaintenanceMessage, login(503, "down"));
    }
}

/*
 * Sends a login request through the app-wide Volley queue and turns the server's JSON reply into a
 * saved session plus a code and message on a RechargeCallback. requestLogin stores the callback,
 * mobile, pin and login action in instance fields, and onResponse or onErrorResponse read those
 * fields when Volley delivers the reply. A second requestLogin before the first reply arrives
 * overwrites them, and the first reply is then handled with the second call's values. A SUCCESS or
 * LOGINOTP reply is unpacked key by key into SessionStore.saveLoginSession, and its notices go to
 * both AppCache and the store. Failures and unparseable replies are reported as ERROR and recorded
 * in Crashlytics with the last request's URL and parameter names.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.core.AppConstants;
import app.prefs.SessionStore;
import cache.AppCache;
import callbacks.RechargeCallback;
import model.Notice;
import network.ApiRequest;
import network.RequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton that sends login requests and turns each response into a stored session plus a result
 * on the current callback. It acts as both the response and the error listener for the requests it
 * builds, so onResponse and onErrorResponse below receive the outcome of requestLogin.
 */
public class LoginManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = LoginManager.class.getSimpleName();
    /**
     * Shared instance created lazily by getInstance; it keeps the Context from the first call that
     * created it.
     */
    public static LoginManager instance;
    /**
     * Assigned only inside getInstance, so requestLogin and onResponse need getInstance to have
     * run at least once before they use it.
     */
    public static SessionStore store;
    /**
     * Taken from RequestManager, so login requests share one queue with the rest of the app.
     */
    public RequestQueue requestQueue;
    /**
     * Receives every result of the latest request and is replaced on each requestLogin call.
     */
    public RechargeCallback callback;
    public Context context;
    /**
     * Either "login" or "logout", chosen by requestLogin from successLogin and saved as the first
     * session value on a SUCCESS reply; it stays "logout" until the first request.
     */
    public String action = "logout";
    /**
     * mobile and pin are copied into the saved session; lastRequestInfo stays "blank" until the
     * first request, then holds the URL followed by the parameter names and prefixes every
     * Crashlytics record.
     */
    public String mobile, pin, lastRequestInfo = "blank";
    /**
     * Mirrors the successLogin flag of the latest requestLogin call.
     */
    public boolean loggedIn = false;
    /**
     * Rebuilt on each reply and published to AppCache only when a session is saved.
     */
    public List<Notice> notices;

    public LoginManager(Context context) {
        this.context = context;
        // store is not set here, only in getInstance.
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static LoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoginManager(context);
            store = new SessionStore(context);
        }

        return instance;
    }

    /**
     * Maps the HTTP status of a failed request to an AppConstants message, always with result code
     * ERROR; for example a 503 reply gives MaintenanceMessage, while a 401 falls to the default
     * InternalServerErrorMessage.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            // A status code is used only when the reply also carries a body; a response whose data
            // is null is handled like no response at all.
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                switch (volleyError.networkResponse.statusCode) {
                    case HttpStatus.SC_NOT_FOUND:
                        callback.onResult("ERROR", AppConstants.ResourceNotFoundMessage);
                        break;
                    case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                        callback.onResult("ERROR", AppConstants.GenericErrorMessage);
                        break;
                    case HttpStatus.SC_SERVICE_UNAVAILABLE:
                        callback.onResult("ERROR", AppConstants.MaintenanceMessage);
                        break;
                    case HttpStatus.SC_GATEWAY_TIMEOUT:
                        callback.onResult("ERROR", AppConstants.GatewayTimeoutMessage);
                        break;
                    default:
                        callback.onResult("ERROR", AppConstants.InternalServerErrorMessage);
                        break;
                }
                if (AppConstants.isDebugMode) {
                    Log.e(TAG, "onErrorResponse  :: " + volleyError.getMessage());
                }
            } else {
                // No response, such as a timeout or no connection
                callback.onResult("ERROR", AppConstants.InternalServerErrorMessage);
            }
        } catch (Exception e) {

            e.printStackTrace();
            // Fallback result for any exception raised while mapping the error.
            callback.onResult("ERROR", AppConstants.InternalServerErrorMessage);
        }

        // Runs after the try block whatever its outcome, so each failed request is recorded once,
        // tagged with lastRequestInfo.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestInfo + " " + volleyError.toString()));
    }

    /**
     * Chooses by statuscode: SUCCESS and LOGINOTP save a session and notices, FAILED passes the
     * server's text through, and any other code becomes ERROR with the server's status text.
     */
    @Override
    public void onResponse(String response) {
        try {
            // A fresh list per reply, so notices from an earlier reply never mix into this one.
            notices = new ArrayList<>();
            // Only lastRechargeTimestamp starts with a value, the text "null", which is what gets
            // saved when the reply has no last recharge, since the else branches below leave it
            // unset.
            String balance, lastlogin, lastactivity, email, statuscode, status, showad, addunitid,
                    firstname, lastname, enablemobile, enablepostpaid, enabledth, enabledatacard, enableelectricity,
                    enablegas, enableinsurance, enablemoneytransferimps, enabledthconnection, enablebusbooking,
                    enableutilities, enablemicroatm, enableaeps, enablehotel, enableflight, enablelandline,
                    enablewaterbill, outletname, pincode, address, dob,
                    role, lastRechargeProviderName, lastRechargeMn, lastRechargeAmt, lastRechargeTimestamp = "null",
                    lastRechargeStatus, allowAddBalance, allowReverseBalance, allowRequestPayment, allowUpdatePaymentRequests,
                    otpStatus, esessiontoken, dmrBalance, showbackground, backgroundimagepath, enableclareimps,
                    separatedmrbalance, iconpath, showcustomermobileinelectricity, enablemembers, aadhaarnumber,
                    pancard, gstin, isaadharverified, ispancardverified, isgstinverified, aadhaarfilepath,
                    pancardfilepath, validateaadharandpan, totalsuccess, totalfailed, totalpending, totalrefund,
                    downlinemasterdistpackage, downlinedistributorpackage, downlineretailerpackage,
                    enabletranservedmr, enableekoimps, allowcreatevendor, allowcreatedealer, allowcreatemdealer,
                    allowcreatesdealer, saletarget, totalsales, remainingtarget, enablecredit, enableinstantpaydmr,
                    vendormenuname, dealermenuname, mdealermenuname, sdealermenuname, apimembermenuname,
                    membermenuname, mainwalletname, dmrwalletname, commwalletname, enablepg, razorpay_key,
                    razorpay_key_dmr, pgminamt, pgmaxamt, enablepgmain, enablepgdmr, enableaepssettlement,
                    enableupinative, enablescantopay, showqrcode, enablekyc, kycstatus, kycremark,
                    kycAadhaarNumber, kycPancard, kycGstin, aadhaarfilepathfront, aadhaarfilepathback,
                    kycPancardFilePath, profilepicturepath, shoppicturepath;
            // These three bodies count as an empty reply and give result ELSE; a null response
            // throws on equals and is reported through the catch as ERROR.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Server not Responding!");
            } else {
                // Throws JSONException for a body that is not a JSON object, and each getString
                // below throws when its key is absent; both end in the catch with result ERROR,
                // and any store setters already called stay applied.
                JSONObject obj = new JSONObject(response);
                statuscode = obj.getString("statuscode");
                status = obj.getString("status");

                // Every key read with getString in this branch is required, so one missing key
                // turns the whole reply into ERROR and nothing is saved.
                if (statuscode.equals("SUCCESS")) {

                    // Values are kept as the text Android's org.json getString returns, so numbers
                    // and booleans such as the enable flags become strings like "true" or "1".
                    balance = obj.getString("balance");
                    dmrBalance = obj.getString("dmrbalance");
                    lastlogin = obj.getString("lastlogin");
                    lastactivity = obj.getString("lastactivity");
                    email = obj.getString("email");
                    showad = obj.getString("showad");
                    addunitid = obj.getString("addunitid");
                    enablemobile = obj.getString("enablemobile");
                    enabledth = obj.getString("enabledth");
                    enabledatacard = obj.getString("enabledatacard");
                    enablepostpaid = obj.getString("enablepostpaid");
                    enableelectricity = obj.getString("enableelectricity");
                    enablegas = obj.getString("enablegas");
                    enableinsurance = obj.getString("enableinsurance");
                    enablemoneytransferimps = obj.getString("enablemoneytransferimps");
                    enabledthconnection = obj.getString("enabledthconnection");
                    enablebusbooking = obj.getString("enablebusbooking");
                    enableutilities = obj.getString("enableutilities");
                    enablemicroatm = obj.getString("enablemicroatm");
                    enableaeps = obj.getString("enableaeps");
                    enablehotel = obj.getString("enablehotel");
                    enableflight = obj.getString("enableflight");
                    enablelandline = obj.getString("enablelandline");
                    enablewaterbill = obj.getString("enablewaterbill");
                    firstname = obj.getString("firstname");
                    lastname = obj.getString("lastname");
                    outletname = obj.getString("outletname");
                    pincode = obj.getString("pincode");
                    address = obj.getString("address");
                    dob = obj.getString("dob");
                    role = obj.getString("role");
                    allowAddBalance = obj.getString("allowaddbalance");
                    allowReverseBalance = obj.getString("allowreversebalance");
                    allowRequestPayment = obj.getString("allowrequestpayment");
                    allowUpdatePaymentRequests = obj.getString("allowupdatepaymentrequests");
                    otpStatus = obj.getString("otpstatus");
                    // The session token comes from the apiToken key; only this branch reads it.
                    esessiontoken = obj.getString("apiToken");
                    showbackground = obj.getString("showbackground");
                    backgroundimagepath = obj.getString("backgroundimagepath");
                    enableclareimps = obj.getString("enableclareimps");
                    separatedmrbalance = obj.getString("separatedmrbalance");
                    iconpath = obj.getString("iconpath");
                    showcustomermobileinelectricity = obj.getString("showcustomermobileinelectricity");
                    enablemembers = obj.getString("enablemembers");
                    aadhaarnumber = obj.getString("aadhaarnumber");
                    pancard = obj.getString("pancard");
                    gstin = obj.getString("gstin");
                    isaadharverified = obj.getString("isaadharverified");
                    ispancardverified = obj.getString("ispancardverified");
                    isgstinverified = obj.getString("isgstinverified");
                    aadhaarfilepath = obj.getString("aadhaarfilepath");
                    pancardfilepath = obj.getString("pancardfilepath");
                    validateaadharandpan = obj.getString("validateaadharandpan");
                    totalsuccess = obj.getString("totalsuccess");
                    totalfailed = obj.getString("totalfailed");
                    totalpending = obj.getString("totalpending");
                    totalrefund = obj.getString("totalrefund");
                    downlinemasterdistpackage = obj.getString("downlinemasterdistpackage");
                    downlinedistributorpackage = obj.getString("downlinedistributorpackage");
                    downlineretailerpackage = obj.getString("downlineretailerpackage");
                    enabletranservedmr = obj.getString("enabletranservedmr");
                    enableekoimps = obj.getString("enableekoimps");
                    allowcreatevendor = obj.getString("allowcreatevendor");
                    allowcreatedealer = obj.getString("allowcreatedealer");
                    allowcreatemdealer = obj.getString("allowcreatemdealer");
                    allowcreatesdealer = obj.getString("allowcreatesdealer");
                    saletarget = obj.getString("saletarget");
                    totalsales = obj.getString("totalsales");
                    remainingtarget = obj.getString("remainingtarget");
                    enablecredit = obj.getString("enablecredit");
                    enableinstantpaydmr = obj.getString("enableinstantpaydmr");
                    vendormenuname = obj.getString("vendormenuname");
                    dealermenuname = obj.getString("dealermenuname");
                    mdealermenuname = obj.getString("mdealermenuname");
                    sdealermenuname = obj.getString("sdealermenuname");
                    apimembermenuname = obj.getString("apimembermenuname");
                    membermenuname = obj.getString("membermenuname");
                    mainwalletname = obj.getString("mainwalletname");
                    dmrwalletname = obj.getString("dmrwalletname");
                    commwalletname = obj.getString("commwalletname");

                    enablepg = obj.getString("enablepg");
                    razorpay_key = obj.getString("razorpay_key");
                    razorpay_key_dmr = obj.getString("razorpay_key_dmr");
                    pgminamt = obj.getString("pgminamt");
                    pgmaxamt = obj.getString("pgmaxamt");
                    enablepgmain = obj.getString("enablepgmain");
                    enablepgdmr = obj.getString("enablepgdmr");
                    enableaepssettlement = obj.getString("enableaepssettlement");
                    enableupinative = obj.getString("enableupinative");
                    enablescantopay = obj.getString("enablescantopay");
                    showqrcode = obj.getString("showqrcode");

                    // These seven keys are optional: a missing key stores an empty string, or the
                    // text [] for the steps and notes lists, and each is written to the store at
                    // once, before the otpstatus check and before the session is saved.
                    store.setReferralTitle(obj.has("referraltitle") ? obj.getString("referraltitle") : "");
                    store.setReferralSteps(obj.has("referralsteps") ? obj.getString("referralsteps") : "[]");
                    store.setReferralNotes(obj.has("referralnotes") ? obj.getString("referralnotes") : "[]");
                    store.setReferralCode(obj.has("referalcode") ? obj.getString("referalcode") : "");
                    store.setReferralMessage(obj.has("referralmessage") ? obj.getString("referralmessage") : "");
                    store.setPgUpiMinAmount(obj.has("pgupinativeminamt") ? obj.getString("pgupinativeminamt") : "");
                    store.setPgUpiMaxAmount(obj.has("pgupinativemaxamt") ? obj.getString("pgupinativemaxamt") : "");

                    enablekyc = obj.getString("enablekyc");
                    kycstatus = obj.getString("kycstatus");
                    kycremark = obj.getString("kycremark");


                    // A kyc value that is absent or JSON null, which getString reads as the text
                    // null, leaves all eight KYC values empty; any other value must be an object
                    // holding all eight keys or the reply fails.
                    if (obj.has("kyc") && !obj.getString("kyc").equals("null")) {
                        JSONObject jsonObject = obj.getJSONObject("kyc");
                        kycAadhaarNumber = jsonObject.getString("aadhaarnumber");
                        kycPancard = jsonObject.getString("pancard");
                        kycGstin = jsonObject.getString("gstin");
                        aadhaarfilepathfront = jsonObject.getString("aadhaarfilepathfront");
                        aadhaarfilepathback = jsonObject.getString("aadhaarfilepathback");
                        kycPancardFilePath = jsonObject.getString("pancardfilepath");
                        profilepicturepath = jsonObject.getString("profilepicturepath");
                        shoppicturepath = jsonObject.getString("shoppicturepath");
                    } else {
                        kycAadhaarNumber = "";
                        kycPancard = "";
                        kycGstin = "";
                        aadhaarfilepathfront = "";
                        aadhaarfilepathback = "";
                        kycPancardFilePath = "";
                        profilepicturepath = "";
                        shoppicturepath = "";
                    }


                    // notices is required and must be an array; each entry needs message and type,
                    // and an empty array yields an empty list.
                    JSONArray dataArray = obj.getJSONArray("notices");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject dataobj = dataArray.getJSONObject(i);
                        Notice notice = new Notice();
                        notice.setMessage(dataobj.getString("message"));
                        notice.setType(dataobj.getString("type"));
                        notices.add(notice);
                    }
                    // lastrecharge must be present; JSON null means no recharge, and then the
                    // amount is saved as 0.0, the provider, number and status as empty strings and
                    // the timestamp as its initial null text.
                    if (!obj.getString("lastrecharge").equals("null")) {
                        JSONObject jsonObject = obj.getJSONObject("lastrecharge");
                        lastRechargeProviderName = jsonObject.getString("providername");
                        lastRechargeMn = jsonObject.getString("mn");
                        lastRechargeAmt = jsonObject.getString("amt");
                        lastRechargeTimestamp = jsonObject.getString("timestamp");
                        lastRechargeStatus = jsonObject.getString("status");
                    } else {
                        lastRechargeProviderName = "";
                        lastRechargeMn = "";
                        lastRechargeAmt = "0.0";
                        lastRechargeStatus = "";
                    }

                    // A successful login is only stored and reported when no OTP step is pending
                    if (otpStatus.equals("false")) {
                        // Every argument after context is a String, so the order here must match
                        // the saveLoginSession parameter list exactly, as a swap still compiles;
                        // action and the apiToken value decide how the session is saved.
                        store.saveLoginSession(context, action, mobile, pin, balance,
                                lastlogin, lastactivity, email, showad, addunitid,
                                esessiontoken, "hi", firstname, lastname, enablemobile,
                                enablepostpaid, enabledth, enabledatacard, enableelectricity,
                                enablegas, enableinsurance, enablemoneytransferimps,
                                enabledthconnection, enablebusbooking, dob, role,
                                lastRechargeProviderName, lastRechargeMn, lastRechargeAmt,
                                lastRechargeTimestamp, lastRechargeStatus, allowAddBalance,
                                allowReverseBalance, allowRequestPayment, allowUpdatePaymentRequests,
                                showbackground, backgroundimagepath, enableclareimps,
                                separatedmrbalance, dmrBalance, iconpath, showcustomermobileinelectricity,
                                enablemembers, aadhaarnumber, pancard, gstin, isaadharverified,
                                ispancardverified, isgstinverified, aadhaarfilepath,
                                pancardfilepath, validateaadharandpan, "",
                                totalsuccess, totalfailed, totalpending, totalrefund,
                                downlinemasterdistpackage, downlinedistributorpackage,
                                downlineretailerpackage, enabletranservedmr, enableekoimps,
                                allowcreatevendor, allowcreatedealer, allowcreatemdealer,
                                allowcreatesdealer, saletarget, totalsales, remainingtarget,
                                enablecredit, enableinstantpaydmr, enableutilities, enablemicroatm,
                                enableaeps, enablehotel, enableflight, enablelandline,
                                enablewaterbill, outletname, pincode, address,
                                kycAadhaarNumber, kycPancard, kycGstin, aadhaarfilepathfront,
                                aadhaarfilepathback, kycPancardFilePath, profilepicturepath, shoppicturepath,
                                enablekyc, kycstatus, kycremark,
                                pgminamt, pgmaxamt, enablepg, enableaepssettlement, razorpay_key,
                                razorpay_key_dmr, enablepgmain, enablepgdmr, enableupinative,
                                enablescantopay, showqrcode, vendormenuname, dealermenuname,
                                mdealermenuname, sdealermenuname, apimembermenuname, membermenuname,
                                mainwalletname, dmrwalletname, commwalletname);

                        // The cache is replaced only here, after the session is saved, so a reply
                        // that fails earlier leaves the previous notices in AppCache and the
                        // store.
                        AppCache.notices = notices;
                        store.saveNoticesSession(AppCache.notices);

                        // Reports SUCCESS with the server's text; when otpstatus is anything but
                        // "false" this branch saves nothing and sends no result at all.
                        callback.onResult(statuscode, status);
                    }
                } else if (statuscode.equals("LOGINOTP")) {
                    // Reads the same keys as the SUCCESS branch except apiToken, so a LOGINOTP
                    // reply does not need that key.
                    balance = obj.getString("balance");
                    dmrBalance = obj.getString("dmrbalance");
                    lastlogin = obj.getString("lastlogin");
                    lastactivity = obj.getString("lastactivity");
                    email = obj.getString("email");
                    showad = obj.getString("showad");
                    addunitid = obj.getString("addunitid");
                    enablemobile = obj.getString("enablemobile");
                    enabledth = obj.getString("enabledth");
                    enabledatacard = obj.getString("enabledatacard");
                    enablepostpaid = obj.getString("enablepostpaid");
                    enableelectricity = obj.getString("enableelectricity");
                    enablegas = obj.getString("enablegas");
                    enableinsurance = obj.getString("enableinsurance");
                    enablemoneytransferimps = obj.getString("enablemoneytransferimps");
                    enabledthconnection = obj.getString("enabledthconnection");
                    enablebusbooking = obj.getString("enablebusbooking");
                    enableutilities = obj.getString("enableutilities");
                    enablemicroatm = obj.getString("enablemicroatm");
                    enableaeps = obj.getString("enableaeps");
                    enablehotel = obj.getString("enablehotel");
                    enableflight = obj.getString("enableflight");
                    enablelandline = obj.getString("enablelandline");
                    enablewaterbill = obj.getString("enablewaterbill");
                    firstname = obj.getString("firstname");
                    lastname = obj.getString("lastname");
                    outletname = obj.getString("outletname");
                    pincode = obj.getString("pincode");
                    address = obj.getString("address");
                    dob = obj.getString("dob");
                    role = obj.getString("role");
                    allowAddBalance = obj.getString("allowaddbalance");
                    allowReverseBalance = obj.getString("allowreversebalance");
                    allowRequestPayment = obj.getString("allowrequestpayment");
                    allowUpdatePaymentRequests = obj.getString("allowupdatepaymentrequests");
                    otpStatus = obj.getString("otpstatus");
                    showbackground = obj.getString("showbackground");
                    backgroundimagepath = obj.getString("backgroundimagepath");
                    enableclareimps = obj.getString("enableclareimps");
                    separatedmrbalance = obj.getString("separatedmrbalance");
                    iconpath = obj.getString("iconpath");
                    showcustomermobileinelectricity = obj.getString("showcustomermobileinelectricity");
                    enablemembers = obj.getString("enablemembers");
                    aadhaarnumber = obj.getString("aadhaarnumber");
                    pancard = obj.getString("pancard");
                    gstin = obj.getString("gstin");
                    isaadharverified = obj.getString("isaadharverified");
                    ispancardverified = obj.getString("ispancardverified");
                    isgstinverified = obj.getString("isgstinverified");
                    aadhaarfilepath = obj.getString("aadhaarfilepath");
                    pancardfilepath = obj.getString("pancardfilepath");
                    validateaadharandpan = obj.getString("validateaadharandpan");
                    totalsuccess = obj.getString("totalsuccess");
                    totalfailed = obj.getString("totalfailed");
                    totalpending = obj.getString("totalpending");
                    totalrefund = obj.getString("totalrefund");
                    downlinemasterdistpackage = obj.getString("downlinemasterdistpackage");
                    downlinedistributorpackage = obj.getString("downlinedistributorpackage");
                    downlineretailerpackage = obj.getString("downlineretailerpackage");
                    enabletranservedmr = obj.getString("enabletranservedmr");
                    enableekoimps = obj.getString("enableekoimps");
                    allowcreatevendor = obj.getString("allowcreatevendor");
                    allowcreatedealer = obj.getString("allowcreatedealer");
                    allowcreatemdealer = obj.getString("allowcreatemdealer");
                    allowcreatesdealer = obj.getString("allowcreatesdealer");
                    saletarget = obj.getString("saletarget");
                    totalsales = obj.getString("totalsales");
                    remainingtarget = obj.getString("remainingtarget");
                    enablecredit = obj.getString("enablecredit");
                    enableinstantpaydmr = obj.getString("enableinstantpaydmr");
                    vendormenuname = obj.getString("vendormenuname");
                    dealermenuname = obj.getString("dealermenuname");
                    mdealermenuname = obj.getString("mdealermenuname");
                    sdealermenuname = obj.getString("sdealermenuname");
                    apimembermenuname = obj.getString("apimembermenuname");
                    membermenuname = obj.getString("membermenuname");
                    mainwalletname = obj.getString("mainwalletname");
                    dmrwalletname = obj.getString("dmrwalletname");
                    commwalletname = obj.getString("commwalletname");

                    enablepg = obj.getString("enablepg");
                    razorpay_key = obj.getString("razorpay_key");
                    razorpay_key_dmr = obj.getString("razorpay_key_dmr");
                    pgminamt = obj.getString("pgminamt");
                    pgmaxamt = obj.getString("pgmaxamt");
                    enablepgmain = obj.getString("enablepgmain");
                    enablepgdmr = obj.getString("enablepgdmr");
                    enableaepssettlement = obj.getString("enableaepssettlement");
                    enableupinative = obj.getString("enableupinative");
                    enablescantopay = obj.getString("enablescantopay");
                    showqrcode = obj.getString("showqrcode");

                    // As in the SUCCESS branch, these optional values reach the store even when
                    // otpstatus later turns out not to be "true".
                    store.setReferralTitle(obj.has("referraltitle") ? obj.getString("referraltitle") : "");
                    store.setReferralSteps(obj.has("referralsteps") ? obj.getString("referralsteps") : "[]");
                    store.setReferralNotes(obj.has("referralnotes") ? obj.getString("referralnotes") : "[]");
                    store.setReferralCode(obj.has("referalcode") ? obj.getString("referalcode") : "");
                    store.setReferralMessage(obj.has("referralmessage") ? obj.getString("referralmessage") : "");
                    store.setPgUpiMinAmount(obj.has("pgupinativeminamt") ? obj.getString("pgupinativeminamt") : "");
                    store.setPgUpiMaxAmount(obj.has("pgupinativemaxamt") ? obj.getString("pgupinativemaxamt") : "");

                    enablekyc = obj.getString("enablekyc");
                    kycstatus = obj.getString("kycstatus");
                    kycremark = obj.getString("kycremark");

                    // Same KYC, notices and last recharge rules as the SUCCESS branch apply from
                    // here on.
                    if (obj.has("kyc") && !obj.getString("kyc").equals("null")) {
                        JSONObject jsonObject = obj.getJSONObject("kyc");
                        kycAadhaarNumber = jsonObject.getString("aadhaarnumber");
                        kycPancard = jsonObject.getString("pancard");
                        kycGstin = jsonObject.getString("gstin");
                        aadhaarfilepathfront = jsonObject.getString("aadhaarfilepathfront");
                        aadhaarfilepathback = jsonObject.getString("aadhaarfilepathback");
                        kycPancardFilePath = jsonObject.getString("pancardfilepath");
                        profilepicturepath = jsonObject.getString("profilepicturepath");
                        shoppicturepath = jsonObject.getString("shoppicturepath");
                    } else {
                        kycAadhaarNumber = "";
                        kycPancard = "";
                        kycGstin = "";
                        aadhaarfilepathfront = "";
                        aadhaarfilepathback = "";
                        kycPancardFilePath = "";
                        profilepicturepath = "";
                        shoppicturepath = "";
                    }


                    JSONArray dataArray = obj.getJSONArray("notices");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject dataobj = dataArray.getJSONObject(i);
                        Notice notice = new Notice();
                        notice.setMessage(dataobj.getString("message"));
                        notice.setType(dataobj.getString("type"));
                        notices.add(notice);
                    }
                    if (!obj.getString("lastrecharge").equals("null")) {
                        JSONObject jsonObject = obj.getJSONObject("lastrecharge");
                        lastRechargeProviderName = jsonObject.getString("providername");
                        lastRechargeMn = jsonObject.getString("mn");
                        lastRechargeAmt = jsonObject.getString("amt");
                        lastRechargeTimestamp = jsonObject.getString("timestamp");
                        lastRechargeStatus = jsonObject.getString("status");
                    } else {
                        lastRechargeProviderName = "";
                        lastRechargeMn = "";
                        lastRechargeAmt = "0.0";
                        lastRechargeStatus = "";
                    }

                    // While the OTP is pending the session is stored as logged out without a token
                    if (otpStatus.equals("true")) {
                        // Action and token are fixed in this call, so the successLogin flag given
                        // to requestLogin has no effect on a LOGINOTP reply.
                        store.saveLoginSession(context, "logout", mobile, pin, balance,
                                lastlogin, lastactivity, email, showad, addunitid,
                                "00", "hi", firstname, lastname, enablemobile,
                                enablepostpaid, enabledth, enabledatacard, enableelectricity,
                                enablegas, enableinsurance, enablemoneytransferimps,
                                enabledthconnection, enablebusbooking, dob, role,
                                lastRechargeProviderName, lastRechargeMn, lastRechargeAmt,
                                lastRechargeTimestamp, lastRechargeStatus, allowAddBalance,
                                allowReverseBalance, allowRequestPayment, allowUpdatePaymentRequests,
                                showbackground, backgroundimagepath, enableclareimps,
                                separatedmrbalance, dmrBalance, iconpath, showcustomermobileinelectricity,
                                enablemembers, aadhaarnumber, pancard, gstin, isaadharverified,
                                ispancardverified, isgstinverified, aadhaarfilepath,
                                pancardfilepath, validateaadharandpan, "",
                                totalsuccess, totalfailed, totalpending, totalrefund,
                                downlinemasterdistpackage, downlinedistributorpackage,
                                downlineretailerpackage, enabletranservedmr, enableekoimps,
                                allowcreatevendor, allowcreatedealer, allowcreatemdealer,
                                allowcreatesdealer, saletarget, totalsales, remainingtarget,
                                enablecredit, enableinstantpaydmr, enableutilities, enablemicroatm,
                                enableaeps, enablehotel, enableflight, enablelandline,
                                enablewaterbill, outletname, pincode, address,
                                kycAadhaarNumber, kycPancard, kycGstin, aadhaarfilepathfront,
                                aadhaarfilepathback, kycPancardFilePath, profilepicturepath, shoppicturepath,
                                enablekyc, kycstatus, kycremark,
                                pgminamt, pgmaxamt, enablepg, enableaepssettlement, razorpay_key,
                                razorpay_key_dmr, enablepgmain, enablepgdmr, enableupinative,
                                enablescantopay, showqrcode, vendormenuname, dealermenuname,
                                mdealermenuname, sdealermenuname, apimembermenuname, membermenuname,
                                mainwalletname, dmrwalletname, commwalletname);

                        AppCache.notices = notices;
                        store.saveNoticesSession(AppCache.notices);
                        // Reports LOGINOTP with the server's text; with otpstatus other than
                        // "true" nothing is saved and no result is sent.
                        callback.onResult(statuscode, status);
                    }
                } else if (statuscode.equals("FAILED")) {
                    // FAILED passes the server's status text through unchanged.
                    callback.onResult(statuscode, status);
                } else {
                    // Any other statuscode is reported as ERROR but keeps the server's status text
                    // as the message.
                    callback.onResult("ERROR", status);
                }

            }
        } catch (Exception e) {
            // Parse and missing-key errors arrive here; Crashlytics gets lastRequestInfo and only
            // the exception's class name, not the reply body.
            callback.onResult("ERROR", "Something wrong happening!!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestInfo + " " + e.getClass().getName()));
            if (AppConstants.isDebugMode) {
                Log.e(TAG, e.toString());
            }
        }
        // Logged after handling, in debug mode only, so the full reply appears even when parsing
        // failed.
        if (AppConstants.isDebugMode) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Sets the shared state that onResponse relies on, then queues one request; successLogin true
     * makes a SUCCESS reply save action "login", false saves "logout".
     */
    public  void requestLogin(RechargeCallback callback, String mobile, String pin, boolean successLogin,
                               String url, Map<String, String> params) {
        // Adds the app version to the caller's map in place, so params must be mutable and keeps
        // the extra key after the call.
        params.put(AppConstants.versionParamKey, AppConstants.appVersionName);

        // Overwritten below once the URL is prepended; like that later value it holds only
        // parameter names, not their values.
        lastRequestInfo = params.keySet().toString();

        this.callback = callback;
        this.mobile = mobile;
        this.pin = pin;
        loggedIn = successLogin;
        this.action = successLogin ? "login" : "logout";
        // This instance serves as both listener and error listener, and the static store is handed
        // to ApiRequest.
        Request<String> request = new ApiRequest(store, url, params, this, this);
        if (AppConstants.isDebugMode) {
            Log.e(TAG, url + params.toString());
        }
        lastRequestInfo = url.concat(params.keySet().toString());
        // Volley waits 300000 ms for the first attempt and allows one retry; with multiplier 1.0
        // the retry's timeout grows to 600000 ms, so a request can be sent twice and up to 900000
        // ms can pass before onErrorResponse runs.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        // The reply later arrives through onResponse or onErrorResponse on this same instance.
        requestQueue.add(request);
    }

}

/*
 * Keeps the logged-in user's session as text and boolean preferences and answers every read with a
 * fixed default, so callers get a value before login or after a key is removed. A login is written
 * through one editor in saveLoginSession, while later writes go through put or setFlag, each with
 * its own apply. parseProviders also fills the shared AppCache lists, outside the prefs file. The
 * parameter-name and path getters read nothing and return constants, which request code joins with
 * stored values and getDomain.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenveza.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.core.AppConstants;
import cache.AppCache;
import model.Notice;
import model.OptionItem;
import model.Provider;
import model.ProviderFieldOption;

/**
 * SharedPreferences-backed session of the logged-in user (prefs file "app_session").
 * <p>
 * Holds the login slots written by {@link #saveLoginSession}, the stored notices, language,
 * first-run/OTP flags, device values and a few JSON lists, and names the server's request
 * parameters ("key" getters) and URL parts (path getters). URLs are built by plain concatenation
 * with no separator: {@code getDomain() + getV5Value() + getUserLogins()} =
 * {@code http://host:port/api/v5/login}. Getters never return null.
 */
public class SessionStore {

    /**
     * Every SessionStore opens this same private file, whatever screen created it, so all
     * instances see each other's writes. Changing the name would make an installed app start with
     * an empty session.
     */
    public static final String PREFS_NAME = "app_session";

    /** Preference keys of the 111 saveLoginSession slots, in parameter order. */
    private static final String[] LOGIN_KEYS = {
            "action", "mobile", "pin", "balance", "lastlogin", "lastactivity", "email", "showad",
            "addunitid", "token", "slot11", "firstname", "lastname", "enablemobile",
            "enablepostpaid", "enabledth", "enabledatacard", "enableelectricity", "enablegas",
            "enableinsurance", "enablemoneytransferimps", "enabledthconnection", "enablebusbooking",
            "dob", "role", "lastrechargeprovidername", "lastrechargemn", "lastrechargeamt",
            "lastrechargetimestamp", "lastrechargestatus", "allowaddbalance", "allowreversebalance",
            "allowrequestpayment", "allowupdatepaymentrequests", "showbackground",
            "backgroundimagepath", "enableclareimps", "separatedmrbalance", "dmrbalance",
            "iconpath", "showcustomermobileinelectricity", "enablemembers", "aadhaarnumber",
            "pancard", "gstin", "isaadharverified", "ispancardverified", "isgstinverified",
            "aadhaarfilepath", "pancardfilepath", "validateaadharandpan", "slot52", "totalsuccess",
            "totalfailed", "totalpending", "totalrefund", "downlinemasterdistpackage",
            "downlinedistributorpackage", "downlineretailerpackage", "enabletranservedmr",
            "enableekoimps", "allowcreatevendor", "allowcreatedealer", "allowcreatemdealer",
            "allowcreatesdealer", "saletarget", "totalsales", "remainingtarget", "enablecredit",
            "enableinstantpaydmr", "enableutilities", "enablemicroatm", "enableaeps", "enablehotel",
            "enableflight", "enablelandline", "enablewaterbill", "outletname", "pincode", "address",
            "kycaadhaarnumber", "kycpancard", "kycgstin", "aadhaarfilepathfront",
            "aadhaarfilepathback", "kycpancardfilepath", "profilepicturepath", "shoppicturepath",
            "enablekyc", "kycstatus", "kycremark", "pgminamt", "pgmaxamt", "enablepg",
            "enableaepssettlement", "razorpay_key", "razorpay_key_dmr", "enablepgmain",
            "enablepgdmr", "enableupinative", "enablescantopay", "showqrcode", "vendormenuname",
            "dealermenuname", "mdealermenuname", "sdealermenuname", "apimembermenuname",
            "membermenuname", "mainwalletname", "dmrwalletname", "commwalletname"
    };

    /**
     * Used only for getDomain's resource fallback. The constructor makes it the application
     * context whenever one exists.
     */
    private final Context context;
    /**
     * Android keeps one in-memory copy per file name. Reads come from that copy, and each apply
     * updates it at once and writes to disk in the background.
     */
    private final SharedPreferences sp;

    /**
     * Using the application context means a store kept after its screen closes does not keep that
     * screen alive. The fallback covers a context whose getApplicationContext returns null. Making
     * many stores is cheap, because Android returns the same preferences object for the same file
     * name.
     */
    public SessionStore(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.sp = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // ---- raw access -------------------------------------------------------------------------

    /** Stored text of {@code key}, or {@code def} when missing. */
    public String get(String key, String def) { String v = sp.getString(key, def); return v != null ? v : def; }
    /** Stores {@code value} under {@code key} (null removes it). */
    public void put(String key, String value) { sp.edit().putString(key, value).apply(); }
    /**
     * otp_verified and first_time are the only values stored as booleans. Reading either through
     * get would throw ClassCastException, because getString rejects a value that is not text.
     */
    private boolean flag(String key, boolean def) { return sp.getBoolean(key, def); }
    private void setFlag(String key, boolean value) { sp.edit().putBoolean(key, value).apply(); }

    // ---- session operations -----------------------------------------------------------------

    /**
     * Stores the login reply; slot n goes under LOGIN_KEYS[n-1]. Slot 11 is not the language. The
     * previous user's id is forgotten, so {@link #getUserId()} falls back to the new login id.
     */
    public void saveLoginSession(Context context,
            String action, String mobile, String pin, String balance, String lastlogin,
            String lastactivity, String email, String showad, String addunitid, String token,
            String slot11, String firstname, String lastname, String enablemobile,
            String enablepostpaid, String enabledth, String enabledatacard,
            String enableelectricity, String enablegas, String enableinsurance,
            String enablemoneytransferimps, String enabledthconnection, String enablebusbooking,
            String dob, String role, String lastrechargeprovidername, String lastrechargemn,
            String lastrechargeamt, String lastrechargetimestamp, String lastrechargestatus,
            String allowaddbalance, String allowreversebalance, String allowrequestpayment,
            String allowupdatepaymentrequests, String showbackground, String backgroundimagepath,
            String enableclareimps, String separatedmrbalance, String dmrbalance, String iconpath,
            String showcustomermobileinelectricity, String enablemembers, String aadhaarnumber,
            String pancard, String gstin, String isaadharverified, String ispancardverified,
            String isgstinverified, String aadhaarfilepath, String pancardfilepath,
            String validateaadharandpan, String slot52, String totalsuccess, String totalfailed,
            String totalpending, String totalrefund, String downlinemasterdistpackage,
            String downlinedistributorpackage, String downlineretailerpackage,
            String enabletranservedmr, String enableekoimps, String allowcreatevendor,
            String allowcreatedealer, String allowcreatemdealer, String allowcreatesdealer,
            String saletarget, String totalsales, String remainingtarget, String enablecredit,
            String enableinstantpaydmr, String enableutilities, String enablemicroatm,
            String enableaeps, String enablehotel, String enableflight, String enablelandline,
            String enablewaterbill, String outletname, String pincode, String address,
            String kycaadhaarnumber, String kycpancard, String kycgstin,
            String aadhaarfilepathfront, String aadhaarfilepathback, String kycpancardfilepath,
            String profilepicturepath, String shoppicturepath, String enablekyc, String kycstatus,
            String kycremark, String pgminamt, String pgmaxamt, String enablepg,
            String enableaepssettlement, String razorpay_key, String razorpay_key_dmr,
            String enablepgmain, String enablepgdmr, String enableupinative, String enablescantopay,
            String showqrcode, String vendormenuname, String dealermenuname, String mdealermenuname,
            String sdealermenuname, String apimembermenuname, String membermenuname,
            String mainwalletname, String dmrwalletname, String commwalletname) {
        // This array must match LOGIN_KEYS entry for entry, because the loop below pairs them by
        // index. Swapping two parameters, here or in the signature, stores each value under the
        // other's key. For example, role is the 25th value and lands at index 24, which LOGIN_KEYS
        // names "role", the key getRole reads.
        String[] values = {
                action, mobile, pin, balance, lastlogin, lastactivity, email, showad, addunitid,
                token, slot11, firstname, lastname, enablemobile, enablepostpaid, enabledth,
                enabledatacard, enableelectricity, enablegas, enableinsurance,
                enablemoneytransferimps, enabledthconnection, enablebusbooking, dob, role,
                lastrechargeprovidername, lastrechargemn, lastrechargeamt, lastrechargetimestamp,
                lastrechargestatus, allowaddbalance, allowreversebalance, allowrequestpayment,
                allowupdatepaymentrequests, showbackground, backgroundimagepath, enableclareimps,
                separatedmrbalance, dmrbalance, iconpath, showcustomermobileinelectricity,
                enablemembers, aadhaarnumber, pancard, gstin, isaadharverified, ispancardverified,
                isgstinverified, aadhaarfilepath, pancardfilepath, validateaadharandpan, slot52,
                totalsuccess, totalfailed, totalpending, totalrefund, downlinemasterdistpackage,
                downlinedistributorpackage, downlineretailerpackage, enabletranservedmr,
                enableekoimps, allowcreatevendor, allowcreatedealer, allowcreatemdealer,
                allowcreatesdealer, saletarget, totalsales, remainingtarget, enablecredit,
                enableinstantpaydmr, enableutilities, enablemicroatm, enableaeps, enablehotel,
                enableflight, enablelandline, enablewaterbill, outletname, pincode, address,
                kycaadhaarnumber, kycpancard, kycgstin, aadhaarfilepathfront, aadhaarfilepathback,
                kycpancardfilepath, profilepicturepath, shoppicturepath, enablekyc, kycstatus,
                kycremark, pgminamt, pgmaxamt, enablepg, enableaepssettlement, razorpay_key,
                razorpay_key_dmr, enablepgmain, enablepgdmr, enableupinative, enablescantopay,
                showqrcode, vendormenuname, dealermenuname, mdealermenuname, sdealermenuname,
                apimembermenuname, membermenuname, mainwalletname, dmrwalletname, commwalletname
        };
        // One editor for all slots and the user_id removal means readers see the whole new login
        // together. A null value removes its key, so the matching getter then returns its default;
        // for example, getDistributorName gives "Dealer".
        SharedPreferences.Editor e = sp.edit();
        // The loop bound is LOGIN_KEYS.length, so values needs at least that many entries.
        // Otherwise the loop throws ArrayIndexOutOfBoundsException before anything is applied.
        for (int i = 0; i < LOGIN_KEYS.length; i++) e.putString(LOGIN_KEYS[i], values[i]);
        e.remove("user_id");
        e.apply();
    }

    /** Stores the notices as a JSON array of {message,type}. */
    public void saveNoticesSession(List<Notice> notices) {
        // A null list, or one holding only nulls, stores "[]". A null message or type is stored as
        // "", so every entry has both fields.
        JSONArray arr = new JSONArray();
        try {
            if (notices != null) for (Notice n : notices) {
                if (n == null) continue;
                JSONObject o = new JSONObject();
                o.put("message", n.getMessage() != null ? n.getMessage() : "");
                o.put("type", n.getType() != null ? n.getType() : "");
                arr.put(o);
            }
        } catch (Exception ignored) { }
        // This runs even after a JSON error, so the entries built up to that point replace the
        // stored notices.
        put("notices", arr.toString());
    }

    /** Stored notices as JSON array text ("[]" when none). */
    public String getNoticesJson() { return get("notices", "[]"); }

    /** HTML of the stored notice messages joined by a spaced bullet; "" when none. */
    public String buildNoticeHtml() {
        StringBuilder sb = new StringBuilder();
        try {
            // Stored text that is not a JSON array throws here and the method returns "", so a
            // corrupt notices value shows no notices.
            JSONArray arr = new JSONArray(getNoticesJson());
            for (int i = 0; i < arr.length(); i++) {
                // Entries that are not objects, or that have no message, count as empty and are
                // skipped.
                String m = arr.optJSONObject(i) != null ? arr.optJSONObject(i).optString("message", "") : "";
                if (m.length() == 0) continue;
                // The separator goes only between two kept messages. For messages "A", "" and "B"
                // the result is A, then the spaced bullet, then B, with nothing before A or after
                // B.
                if (sb.length() > 0) sb.append("&nbsp;&nbsp;&#8226;&nbsp;&nbsp;");
                sb.append(m);
            }
        } catch (Exception ignored) { }
        return sb.toString();
    }

    /** Sets action ("login"/"logout"), token and the third value (stored as "logincode"); logout clears the OTP flag. */
    public void saveLogin(String action, String token, String loginCode) {
        // Writes the same "action" and "token" keys as login slots 1 and 10, overwriting what
        // saveLoginSession stored there. isLoggedIn and getUserApiToken read these keys.
        sp.edit().putString("action", action).putString("token", token).putString("logincode", loginCode).apply();
        // The OTP flag is cleared in a second apply after the keys. Any action other than exactly
        // "logout" leaves the flag as it was.
        if ("logout".equals(action)) setOtpVerified(false);
    }

    /** Action "login" and a token that is neither empty nor "00". */
    public boolean isLoggedIn() { String t = getUserApiToken(); return "login".equals(get("action", "logout")) && t.length() > 0 && !"00".equals(t); }
    /**
     * Defaults to false, so a fresh install or cleared prefs counts as not verified.
     */
    public boolean isOtpVerified() { return flag("otp_verified", false); }
    public void setOtpVerified(boolean verified) { setFlag("otp_verified", verified); }
    /**
     * Stays true until setFirstTime(false) is stored.
     */
    public boolean isFirstTime() { return flag("first_time", true); }
    public void setFirstTime(boolean firstTime) { setFlag("first_time", firstTime); }
    /**
     * A missing value and an empty stored value both give "en". Any other text is returned as
     * stored, unchecked.
     */
    public String getChangeLanguage() { String l = get("change_language", "en"); return l.length() > 0 ? l : "en"; }
    public void setChangeLanguage(String language) { put("change_language", language); }

    /**
     * Overwrites login slot 4, which getUserBalanceValue reads. The "dmrbalance" value is a
     * separate key and is not changed.
     */
    public void setUserBalance(String balance) { put("balance", balance); }

    // referral / UPI limits (LoginManager writes, ReferActivity reads)
    public void setReferralTitle(String v) { put("referraltitle", v); }
    public void setReferralSteps(String v) { put("referralsteps", v); }
    public void setReferralNotes(String v) { put("referralnotes", v); }
    public void setReferralCode(String v) { put("referralcode", v); }
    public void setReferralMessage(String v) { put("referralmessage", v); }
    public String getReferralTitle() { return get("referraltitle", ""); }
    /**
     * Steps and notes default to "[]" while the other referral texts default to "". A reader can
     * therefore parse the first two as JSON arrays before anything is stored.
     */
    public String getReferralSteps() { return get("referralsteps", "[]"); }
    public String getReferralNotes() { return get("referralnotes", "[]"); }
    public String getReferralCode() { return get("referralcode", ""); }
    public String getReferralMessage() { return get("referralmessage", ""); }
    public void setPgUpiMinAmount(String v) { put("pgupinativeminamt", v); }
    public void setPgUpiMaxAmount(String v) { put("pgupinativemaxamt", v); }
    /**
     * Both default to the text "0". A caller comparing amounts must parse them itself.
     */
    public String getPgUpiMinAmount() { return get("pgupinativeminamt", "0"); }
    public String getPgUpiMaxAmount() { return get("pgupinativemaxamt", "0"); }

    /** Stored operator JSON ({"providers":[..],"fieldone":[..],"fieldtwo":[..]}); "" when none. */
    public String getProvidersJson() { return get("providers_json", ""); }
    /**
     * Stores the text only. AppCache and the plan-operator lists change only when parseProviders
     * is called with it.
     */
    public void setProvidersJson(String json) { put("providers_json", json); }

    /**
     * Fills AppCache.providerList / providerFieldOneList / providerFieldTwoList from {@code json},
     * and stores its plan-operator maps ("mplanop", "mplandthop") for getMplanOp / getMplanDthOp.
     */
    public void parseProviders(String json) {
        try {
            // Text that is not a JSON object throws here, before any list is touched, and the
            // method returns with the cache unchanged.
            JSONObject o = new JSONObject(json);
            Gson gson = new Gson();
            // A missing array reaches Gson as "[]" through arrayText, so the list is empty rather
            // than null. An error after this line keeps the lists already set and skips the rest.
            AppCache.providerList = gson.fromJson(arrayText(o, "providers"), new TypeToken<List<Provider>>() { }.getType());
            Type optionList = new TypeToken<List<ProviderFieldOption>>() { }.getType();
            AppCache.providerFieldOneList = gson.fromJson(arrayText(o, "fieldone"), optionList);
            AppCache.providerFieldTwoList = gson.fromJson(arrayText(o, "fieldtwo"), optionList);
            // Both plan-operator lists are overwritten on every successful parse. When the object
            // lacks them, "[]" is stored, which clears earlier values.
            setMplanOp(arrayText(o, "mplanop"));
            setMplanDthOp(arrayText(o, "mplandthop"));
        } catch (Exception ignored) { }
    }
    /**
     * optJSONArray gives null when the key is absent or holds a non-array, for example
     * {"providers":{}}. Both cases return "[]".
     */
    private static String arrayText(JSONObject o, String key) { JSONArray a = o.optJSONArray(key); return a != null ? a.toString() : "[]"; }

    /** Stored option items (JSON array of {key,name}); empty list when none. */
    public List<OptionItem> getOptionItems() {
        try {
            // Gson returns null for empty stored text, which falls through to a new empty list.
            // Text that fails to parse ends the same way.
            List<OptionItem> l = new Gson().fromJson(get("option_items", "[]"), new TypeToken<List<OptionItem>>() { }.getType());
            if (l != null) return l;
        } catch (Exception ignored) { }
        return new ArrayList<OptionItem>();
    }
    public void setOptionItems(String json) { put("option_items", json); }

    /** JSON array text of {operator,code,simple,roffer}; "[]" default. */
    public String getMplanOp() { return get("mplan_op", "[]"); }
    /**
     * Written by parseProviders and by direct callers alike, and the text is stored unchecked.
     */
    public void setMplanOp(String json) { put("mplan_op", json); }
    /** JSON array text of {operator,code,custinfo,plan}; "[]" default. */
    public String getMplanDthOp() { return get("mplan_dth_op", "[]"); }
    public void setMplanDthOp(String json) { put("mplan_dth_op", json); }

    // ---- request keys (server parameter names) and their values -----------------------------

    public String getParamApi() { return "apitoken"; }
    /**
     * Empty until login slot 10 or saveLogin stores a token. getSessionId falls back to this
     * value.
     */
    public String getUserApiToken() { return get("token", ""); }

    public String getParamFormat() { return "format"; }
    public String getParamJsonFile() { return "json"; }

    public String getParamMobileNumber() { return "number"; }
    /**
     * getParamCode returns "operator", not "code". The text "code" is the intent-extra key from
     * getCodeExtraKey, so the two are not interchangeable.
     */
    public String getParamCode() { return "operator"; }
    public String getParamAmount() { return "amount"; }
    public String getParamField1() { return "field1"; }
    public String getParamField2() { return "field2"; }

    public String getParamUserName() { return "username"; }
    /** Login id (slot 2, the user's mobile). */
    public String getUserName() { return get("mobile", ""); }
    public String getParamPassword() { return "pin"; }
    /** Login PIN (slot 3). */
    public String getUserPass() { return get("pin", ""); }

    public String getParamReg() { return "regid"; }
    /**
     * Defaults to the text "0", as do the device id and location. Requests therefore always carry
     * some value before these are set.
     */
    public String getRegValue() { return get("reg_value", "0"); }
    public void setRegValue(String v) { put("reg_value", v); }

    public String getParamIpAddress() { return "ip"; }
    public String getParamLocation() { return "location"; }
    public String getDeviceId() { return get("device_id", "0"); }
    public void setDeviceId(String v) { put("device_id", v); }
    /**
     * An unset location reads as "0", not "", so a check for an empty string treats it as set.
     */
    public String getDeviceLocation() { return get("device_location", "0"); }
    public void setDeviceLocation(String v) { put("device_location", v); }

    public String getSessionIdKey() { return "sessionid"; }
    /** Stored session id; falls back to the API token. */
    public String getSessionId() { return get("session_id", getUserApiToken()); }
    public void setSessionId(String v) { put("session_id", v); }
    public String getUserIdKey() { return "userid"; }
    /** Stored user id; falls back to the login id. */
    public String getUserId() { return get("user_id", getUserName()); }
    public void setUserId(String v) { put("user_id", v); }

    public String getParamRole() { return "role"; }
    public String getParamTitle() { return "title"; }
    public String getParamStatus() { return "status"; }
    public String getParamInput() { return "input"; }
    public String getParamPrId() { return "prid"; }
    public String getParamAmtRcvd() { return "amtrcvd"; }
    public String getParamDenom() { return "denomination"; }
    public String getParamPaymentModeId() { return "paymentmodeid"; }
    public String getParamType() { return "type"; }
    public String getParamPaymentInfo() { return "paymentinfo"; }
    /**
     * Returns "customerid", the same text SenderDetailsRequest reads from a sender reply.
     */
    public String getParamCustId() { return "customerid"; }
    public String getParamRecipientName() { return "recipientname"; }
    public String getParamRecipientMobile() { return "recipientmobile"; }
    public String getParamRecipientId() { return "recipientid"; }
    public String getParamBankId() { return "bankid"; }
    public String getParamSenderMobile() { return "sendermobile"; }
    public String getParamPackageId() { return "packageid"; }
    public String getParamOutletName() { return "outletname"; }
    public String getParamName() { return "name"; }
    public String getParamMobile() { return "mobile"; }
    public String getParamAddress() { return "address"; }
    public String getParamPincode() { return "pincode"; }
    public String getParamEmailId() { return "email"; }
    public String getParamOtp() { return "otp"; }
    public String getAccountNumberKey() { return "accountnumber"; }
    public String getIfscKey() { return "ifsc"; }
    public String getParamBank() { return "bank"; }
    public String getParamReference() { return "reference"; }

    // intent-extra keys
    public String getReferenceExtraKey() { return "reference"; }
    public String getCodeExtraKey() { return "code"; }
    /**
     * Delegates to AppConstants, so this key can only be changed there.
     */
    public String getUserTypeKey() { return AppConstants.userTypeKey; }

    // ---- endpoints (domain + path + endpoint, no separator added) ----------------------------

    /** Base URL: stored "base_url", else R.string.base_url. No trailing slash. */
    public String getDomain() { return get("base_url", context.getString(R.string.base_url)); }
    /**
     * Stores the value as given. A trailing slash would put "//" in every URL, because each path
     * begins with "/". An empty string is stored too and then replaces the resource value.
     */
    public void setDomain(String baseUrl) { put("base_url", baseUrl); }

    /**
     * Begins and ends with "/", so endpoints such as getUserCall are appended bare. For example,
     * getDomain()+getV5Value()+getUserCall() ends in /api/v5/recharge.
     */
    public String getV5Value() { return "/api/v5/"; }
    public String getUserCall() { return "recharge"; }
    public String getUserLogins() { return "login"; }
    public String getUserOtpVerify() { return "verifyotp"; }
    /** Appended straight to the domain. */
    public String getBillFetchPath() { return "/api/v5/billfetch"; }
    public String getUserGetSlider() { return "slider"; }
    public String getUserMyPayReq() { return "mypaymentrequests"; }
    public String getUserLowBalance() { return "lowbalanceusers"; }
    public String getUserSearch() { return "searchusers"; }
    public String getUserList() { return "userlist"; }
    public String getUserPackage() { return "packages"; }
    public String getUserCreate() { return "createuser"; }
    public String getUserUpdateReqStatus() { return "updaterequeststatus"; }
    /** Payment request form (PaymentRequestFormFragment) and the downline's pending requests (UserPaymentRequestActivity). */
    public String getUserPayReq() { return "paymentrequest"; }
    public String getUserPendingPayReq() { return "pendingpaymentrequests"; }
    /** After getV5Value (RequestAdapter) and after getRblPath (RBL). */
    public String getTransferPath() { return "transfer"; }
    /**
     * Has the same shape as getV5Value: getRblPath()+getTransferPath() gives /api/rbl/transfer.
     */
    public String getRblPath() { return "/api/rbl/"; }
    public String getAccountInfoPath() { return "accountinfo"; }
    public String getBeneficiaryStatusPath() { return "beneficiarystatus"; }
    public String getDownEndpoint() { return "downline"; }
    public String getTodayReportEndpoint() { return "todayreport"; }
    public String getAccountEndpoint() { return "account"; }
    public String getHomeEndpoint() { return "home"; }
    public String getProfileEndpoint() { return "profile"; }
    /**
     * getEkoWs and getIpayPath also start and end with "/". For example,
     * getIpayPath()+getIpaySenderDetails() gives /api/ipay/senderdetails.
     */
    public String getEkoWs() { return "/api/eko/"; }
    public String getEkoAddReceipent() { return "addrecipient"; }
    public String getEkoBankList() { return "banklist"; }
    public String getIpayPath() { return "/api/ipay/"; }
    public String getIpaySenderDetails() { return "senderdetails"; }
    public String getIpayRechargeIpay() { return "ipaytransfer"; }
    public String getIpayBeneficiaryList() { return "beneficiaries"; }
    /** Path template after getDomain() (DTH prepends it); placeholders MPLAN_TOKEN, MPLAN_NO, MPLAN_OP. */
    public String getMplanUrl() { return "/api/mplan/dthinfo?token=MPLAN_TOKEN&number=MPLAN_NO&operator=MPLAN_OP"; }
    /**
     * Uses the same placeholders as getMplanUrl. No placeholder name contains another, so
     * replacing them in any order gives the same URL.
     */
    public String getMplanRUrl() { return "/api/mplan/dthheavy?token=MPLAN_TOKEN&number=MPLAN_NO&operator=MPLAN_OP"; }
    /** PlanActivity's lookups, same scheme (MPLAN_CIRCLE too). */
    public String getMplanCircleUrl() { return "/api/mplan/circles?token=MPLAN_TOKEN"; }
    /**
     * Only this template uses MPLAN_CIRCLE. A placeholder left unreplaced is sent as its own name
     * in place of a value.
     */
    public String getMplanPlanUrl() { return "/api/mplan/plans?token=MPLAN_TOKEN&operator=MPLAN_OP&circle=MPLAN_CIRCLE"; }
    public String getMplanRofferUrl() { return "/api/mplan/roffer?token=MPLAN_TOKEN&number=MPLAN_NO&operator=MPLAN_OP"; }

    // ---- stored login values (slot n) --------------------------------------------------------

    public String getUserBalanceValue() { return get("balance", "0"); }            // 4
    /**
     * First and last names are separate slots 12 and 13, and nothing here joins them.
     */
    public String getFirstName() { return get("firstname", ""); }                   // 12
    public String getLastName() { return get("lastname", ""); }                     // 13
    /**
     * HistoryReportsFragment compares this value exactly, case included, against its role names.
     * The default "" matches none, so that grid shows no tiles.
     */
    public String getRole() { return get("role", ""); }                             // 25
    public String getLastRechargeProvider() { return get("lastrechargeprovidername", ""); } // 26
    public String getLastRechargeNumber() { return get("lastrechargemn", ""); }     // 27
    public String getLastRechargeAmount() { return get("lastrechargeamt", "0"); }   // 28
    public String getLastRechargeTime() { return get("lastrechargetimestamp", ""); } // 29
    public String getLastRechargeStatus() { return get("lastrechargestatus", ""); } // 30
    /**
     * Separate from getUserBalanceValue, and setUserBalance does not change it.
     */
    public String getDmrUserBalance() { return get("dmrbalance", "0"); }            // 39
    public String getMasterDistPackage() { return get("downlinemasterdistpackage", ""); } // 57
    public String getDistributorPackage() { return get("downlinedistributorpackage", ""); } // 58
    public String getRetailerPackage() { return get("downlineretailerpackage", ""); }  // 59
    public String getTotalSales() { return get("totalsales", "0"); }                // 67
    public String getOutletName() { return get("outletname", ""); }                 // 78
    public String getProfileImagePath() { return get("profilepicturepath", ""); }   // 87

    // not from login
    public String getIpayName() { return get("ipay_name", ""); }
    public void setIpayName(String v) { put("ipay_name", v); }
    public String getIpayConsumedLimit() { return get("ipay_consumed_limit", "0"); }
    public void setIpayConsumedLimit(String v) { put("ipay_consumed_limit", v); }
    public String getIpayRemainingLimit() { return get("ipay_remaining_limit", "0"); }
    public void setIpayRemainingLimit(String v) { put("ipay_remaining_limit", v); }
    /** "1" = KYC done. */
    public String getIpayKycStatus() { return get("ipay_kyc_status", "0"); }
    public void setIpayKycStatus(String v) { put("ipay_kyc_status", v); }
    public String getIpayCustomerId() { return get("ipay_customer_id", ""); }
    public void setIpayCustomerId(String v) { put("ipay_customer_id", v); }
    public String getRemitterMobile() { return get("remitter_mobile", ""); }
    public void setRemitterMobile(String v) { put("remitter_mobile", v); }
    /**
     * Uses "customer_id", a different key from getIpayCustomerId's "ipay_customer_id", so setting
     * one leaves the other unchanged.
     */
    public String getCustomerId() { return get("customer_id", ""); }
    public void setCustomerId(String v) { put("customer_id", v); }

    // ---- flags: "true"/"false" text ---------------------------------------------------------

    public String getPrepaidFlag() { return get("enablemobile", "false"); }         // 14
    public String getPostpaidFlag() { return get("enablepostpaid", "false"); }      // 15
    public String getDthFlag() { return get("enabledth", "false"); }                // 16
    public String getDataCardFlag() { return get("enabledatacard", "false"); }      // 17
    public String getElectricityFlag() { return get("enableelectricity", "false"); } // 18
    public String getGasFlag() { return get("enablegas", "false"); }                // 19
    public String getInsuranceFlag() { return get("enableinsurance", "false"); }    // 20
    public String getDthConnection() { return get("enabledthconnection", "false"); } // 22
    public String getAddFlag() { return get("allowaddbalance", "false"); }          // 31
    public String getReverseFlag() { return get("allowreversebalance", "false"); }  // 32
    public String getRequestPaymentFlag() { return get("allowrequestpayment", "false"); } // 33
    public String getRequestFlag() { return get("allowupdatepaymentrequests", "false"); } // 34
    public String getClareImpsFlag() { return get("enableclareimps", "false"); }    // 37
    /**
     * HistoryReportsFragment adds its DMR history tile only when this is exactly "true".
     */
    public String getSeparateDmrBalance() { return get("separatedmrbalance", "false"); } // 38
    public String getShowCustomerMobileFlag() { return get("showcustomermobileinelectricity", "false"); } // 41
    public String getAllowVendor() { return get("allowcreatevendor", "false"); }    // 62
    public String getAllowDealer() { return get("allowcreatedealer", "false"); }    // 63
    public String getAllowMdealer() { return get("allowcreatemdealer", "false"); }  // 64
    public String getAllowSdealer() { return get("allowcreatesdealer", "false"); }  // 65
    /**
     * HistoryReportsFragment shows the outstanding tiles only when this is exactly "true".
     */
    public String getEnableCredit() { return get("enablecredit", "false"); }        // 69
    public String getIpayFlag() { return get("enableinstantpaydmr", "false"); }     // 70
    public String getAepsFlag() { return get("enableaeps", "false"); }              // 73
    public String getLandlineFlag() { return get("enablelandline", "false"); }      // 76
    public String getWaterBillFlag() { return get("enablewaterbill", "false"); }    // 77
    public String getEnableAepsSettlement() { return get("enableaepssettlement", "false"); } // 95
    public String getUpiNativeFlag() { return get("enableupinative", "false"); }    // 100
    public String getQrCodeEnabled() { return get("showqrcode", "false"); }         // 102
    /**
     * Not a login slot, so only setOffersEnabled changes it and a new login keeps it.
     */
    public String getOffersEnabled() { return get("offers_enabled", "false"); }
    public void setOffersEnabled(String v) { put("offers_enabled", v); }

    // ---- display names ----------------------------------------------------------------------

    public String getVendorName() { return get("vendormenuname", "Vendor"); }       // 103
    public String getDistributorName() { return get("dealermenuname", "Dealer"); }  // 104
    public String getMdName() { return get("mdealermenuname", "Master Dealer"); }   // 105
    public String getMainWallet() { return get("mainwalletname", "Main Wallet"); }  // 109
    public String getDmrWallet() { return get("dmrwalletname", "DMR Wallet"); }     // 110
    /**
     * Not a login slot. It reads "IMPS" until setClareName stores another name.
     */
    public String getClareName() { return get("clare_name", "IMPS"); }
    public void setClareName(String v) { put("clare_name", v); }
    /** Phone number put into the WhatsApp URL. */
    public String getWhatsappValue() { return get("whatsapp", ""); }
    public void setWhatsappValue(String v) { put("whatsapp", v); }
    public String getOffersTitle() { return get("offers_title", ""); }
    public void setOffersTitle(String v) { put("offers_title", v); }
    /** HTML. */
    public String getOffersContent() { return get("offers_content", ""); }
    public void setOffersContent(String v) { put("offers_content", v); }
}

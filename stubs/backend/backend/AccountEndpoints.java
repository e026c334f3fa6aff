// Stand-in backend: login, OTP, account, home, profile and banner endpoints.
package backend;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Login (every key LoginManager reads) and the device OTP check. A user whose device is not yet
 * verified ("otpverified" false) gets LOGINOTP until the OTP endpoint accepts the user's "otp".
 */
final class AccountEndpoints {
    private static final List<String> ROLES = Arrays.asList("Vendor", "Dealer", "MDealer", "SDealer");
    /** Login keys that are "true" for every user unless the seed user says otherwise. */
    private static final List<String> ENABLED = Arrays.asList("enablemobile", "enabledth", "enabledatacard",
            "enablepostpaid", "enableelectricity", "enablegas", "enableinsurance", "enablemoneytransferimps",
            "enabledthconnection", "enableutilities", "enablelandline", "enablewaterbill", "enableinstantpaydmr",
            "allowrequestpayment", "separatedmrbalance", "enablecredit");
    /** Login keys read as plain text; "" unless the seed user has them. */
    private static final List<String> TEXTS = Arrays.asList("showad", "addunitid", "pincode", "address", "dob",
            "showbackground", "backgroundimagepath", "enableclareimps", "iconpath", "showcustomermobileinelectricity",
            "enablemembers", "aadhaarnumber", "pancard", "gstin", "isaadharverified", "ispancardverified",
            "isgstinverified", "aadhaarfilepath", "pancardfilepath", "validateaadharandpan",
            "downlinemasterdistpackage", "downlinedistributorpackage", "downlineretailerpackage", "enabletranservedmr",
            "enableekoimps", "saletarget", "remainingtarget", "enablebusbooking", "enablemicroatm", "enableaeps",
            "enablehotel", "enableflight", "enablepg", "razorpay_key", "razorpay_key_dmr", "pgminamt", "pgmaxamt",
            "enablepgmain", "enablepgdmr", "enableaepssettlement", "enableupinative", "enablescantopay", "showqrcode",
            "enablekyc", "kycstatus", "kycremark");
    /** Login keys passed on only when the seed user has them; LoginManager has its own defaults. */
    private static final List<String> OPTIONAL = Arrays.asList("pgupinativeminamt", "pgupinativemaxamt",
            "referraltitle", "referralsteps", "referralnotes", "referalcode", "referralmessage");

    private AccountEndpoints() {
    }

    static void register(StandInServer server) {
        server.on("/api/v5/login", AccountEndpoints::login);
        server.on("/api/v5/verifyotp", AccountEndpoints::verifyOtp);
    }

    /** The user with this mobile and PIN, or null. */
    private static Map<String, Object> user(Map<String, String> form, StandInServer server) {
        Map<String, Object> user = server.find("users", "mobile", form.get("username"));
        return user != null && StandInServer.str(user.get("pin")).equals(form.get("pin")) ? user : null;
    }

    static Object login(Map<String, String> form, StandInServer server) {
        Map<String, Object> user = user(form, server);
        if (user == null) {
            return StandInServer.reply("FAILED", "Invalid mobile number or PIN");
        }
        boolean verified = Boolean.TRUE.equals(user.get("otpverified"));
        Map<String, Object> reply = verified
                ? StandInServer.reply("SUCCESS", "Login successful", "apiToken", user.get("token"))
                : StandInServer.reply("LOGINOTP", "Enter the OTP sent to " + user.get("mobile"));
        reply.put("otpstatus", String.valueOf(!verified));
        String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
        reply.put("lastlogin", StandInServer.str(user.getOrDefault("lastlogin", now)));
        reply.put("lastactivity", now);
        for (String key : new String[]{"balance", "dmrbalance", "email", "firstname", "lastname", "outletname", "role"}) {
            reply.put(key, StandInServer.str(user.get(key)));
        }
        for (String key : ENABLED) {
            reply.put(key, StandInServer.str(user.getOrDefault(key, "true")));
        }
        for (String key : TEXTS) {
            reply.put(key, StandInServer.str(user.getOrDefault(key, "")));
        }
        for (String key : OPTIONAL) {
            if (user.containsKey(key)) {
                reply.put(key, user.get(key));
            }
        }
        // A role manages the roles below it: balances, payment requests and creating users.
        int rank = ROLES.indexOf(StandInServer.str(user.get("role")));
        String manager = String.valueOf(rank > 0);
        reply.put("allowaddbalance", StandInServer.str(user.getOrDefault("allowaddbalance", manager)));
        reply.put("allowreversebalance", StandInServer.str(user.getOrDefault("allowreversebalance", manager)));
        reply.put("allowupdatepaymentrequests", StandInServer.str(user.getOrDefault("allowupdatepaymentrequests", manager)));
        String[] creates = {"allowcreatevendor", "allowcreatedealer", "allowcreatemdealer", "allowcreatesdealer"};
        for (int i = 0; i < creates.length; i++) {
            reply.put(creates[i], StandInServer.str(user.getOrDefault(creates[i], String.valueOf(i < rank))));
        }
        String[] menus = {"vendormenuname", "Retailer", "dealermenuname", "Distributor", "mdealermenuname",
                "Master Distributor", "sdealermenuname", "Super Distributor", "apimembermenuname", "API Member",
                "membermenuname", "Member", "mainwalletname", "Main Wallet", "dmrwalletname", "DMR Wallet",
                "commwalletname", "Commission Wallet"};
        for (int i = 0; i < menus.length; i += 2) {
            reply.put(menus[i], menus[i + 1]);
        }
        addTransactions(reply, user, server, now.substring(0, 10));
        reply.put("kyc", null);
        reply.put("notices", server.list("notices"));
        user.put("lastlogin", now);
        return reply;
    }

    /** The last recharge, today's sales and the status counts, from the user's transactions. */
    private static void addTransactions(Map<String, Object> reply, Map<String, Object> user, StandInServer server,
                                        String today) {
        Map<String, Object> last = null;
        double sales = 0;
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String status : new String[]{"SUCCESS", "FAILED", "PENDING", "REFUND"}) {
            counts.put(status, 0);
        }
        for (Map<String, Object> txn : server.list("transactions")) {
            if (!StandInServer.str(txn.get("user")).equals(StandInServer.str(user.get("mobile")))) {
                continue;
            }
            String status = StandInServer.str(txn.get("status"));
            counts.computeIfPresent(status, (k, n) -> n + 1);
            if (status.equals("SUCCESS") && StandInServer.str(txn.get("timestamp")).startsWith(today)) {
                sales += StandInServer.num(txn.get("amount"));
            }
            Map<String, Object> operator = server.find("operators", "opcode", txn.get("operator"));
            last = new LinkedHashMap<>();
            last.put("providername", operator == null ? StandInServer.str(txn.get("operator")) : operator.get("name"));
            last.put("mn", txn.get("number"));
            last.put("amt", StandInServer.str(txn.get("amount")));
            last.put("timestamp", txn.get("timestamp"));
            last.put("status", status);
        }
        reply.put("lastrecharge", last);
        reply.put("totalsales", StandInServer.str(sales));
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            reply.put("total" + count.getKey().toLowerCase(Locale.US), String.valueOf(count.getValue()));
        }
    }

    /** Checks the user's OTP; a match marks the device verified, so the next login succeeds. */
    static Object verifyOtp(Map<String, String> form, StandInServer server) {
        Map<String, Object> user = user(form, server);
        if (user == null) {
            return StandInServer.reply("FAILED", "Invalid mobile number or PIN");
        }
        if (!StandInServer.str(user.get("otp")).equals(form.get("otp"))) {
            return StandInServer.reply("FAILED", "Invalid OTP");
        }
        user.put("otpverified", true);
        return StandInServer.reply("SUCCESS", "OTP verified");
    }
}

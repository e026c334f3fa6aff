// Stand-in backend: money transfer (IPay senders, beneficiaries and transfers; RBL beneficiary
// registration with an OTP step). Account validation (operator 166) is the recharge endpoint's.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * IPay: a sender (seed "senders") has a monthly limit and per-transfer minimum and maximum; a
 * transfer to one of the sender's beneficiaries (seed "beneficiaries") debits the user's DMR
 * balance and counts against the sender's limit. RBL: a beneficiary is registered PENDING with an
 * OTP (printed, as an SMS would carry it) and becomes ACTIVE when the OTP is confirmed.
 */
final class DmrEndpoints {
    private static final Random OTP = new Random();

    private DmrEndpoints() {
    }

    static void register(StandInServer server) {
        server.on("/api/ipay/senderdetails", DmrEndpoints::senderDetails);
        server.on("/api/ipay/beneficiaries", DmrEndpoints::beneficiaries);
        server.on("/api/v5/ipaytransfer", DmrEndpoints::ipayTransfer);
        server.on("/api/rbl/accountinfo", DmrEndpoints::accountInfo);
        server.on("/api/rbl/beneficiarystatus", DmrEndpoints::beneficiaryStatus);
        server.on("/api/rbl/transfer", DmrEndpoints::rblRegister);
        server.on("/api/rbl/verifyotp", DmrEndpoints::rblVerifyOtp);
    }

    private static Map<String, Object> refused(String message) {
        return StandInServer.reply("FAILED", message);
    }

    static Object senderDetails(Map<String, String> form, StandInServer server) {
        if (server.userByToken(form) == null) {
            return refused("Invalid API token");
        }
        Map<String, Object> sender = server.find("senders", "mobile", form.get("sendermobile"));
        if (sender == null) {
            return refused("Sender " + form.getOrDefault("sendermobile", "") + " is not registered");
        }
        return StandInServer.reply("SUCCESS", "Sender found", "customerid", sender.get("mobile"),
                "name", sender.get("name"), "consumedlimit", StandInServer.str(sender.get("consumedlimit")),
                "remaininglimit", StandInServer.str(remaining(sender)), "kycstatus", sender.get("kycstatus"),
                "minamount", StandInServer.str(sender.get("minamount")), "maxamount", StandInServer.str(sender.get("maxamount")),
                "minamountmessage", minMessage(sender), "maxamountmessage", maxMessage(sender));
    }

    static Object beneficiaries(Map<String, String> form, StandInServer server) {
        if (server.userByToken(form) == null) {
            return refused("Invalid API token");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : server.list("beneficiaries")) {
            if ("ACTIVE".equals(row.get("status")) && String.valueOf(row.get("sender")).equals(form.get("sendermobile"))) {
                rows.add(row);
            }
        }
        return StandInServer.reply("SUCCESS", rows.size() + " beneficiaries", "beneficiaries", rows);
    }

    /** number = sender, field1 = beneficiary code, field2 = IMPS (done at once) or NEFT (pending). */
    static Object ipayTransfer(Map<String, String> form, StandInServer server) {
        Map<String, Object> user = server.userByToken(form);
        Map<String, Object> sender = server.find("senders", "mobile", form.get("number"));
        Map<String, Object> bene = server.find("beneficiaries", "bencode", form.get("field1"));
        double amount = amount(form);
        if (user == null) {
            return refused("Invalid API token");
        } else if (sender == null) {
            return refused("Sender is not registered");
        } else if (bene == null || !bene.get("sender").equals(sender.get("mobile")) || !"ACTIVE".equals(bene.get("status"))) {
            return refused("Unknown beneficiary");
        } else if (amount < StandInServer.num(sender.get("minamount"))) {
            return refused(minMessage(sender));
        } else if (amount > StandInServer.num(sender.get("maxamount"))) {
            return refused(maxMessage(sender));
        } else if (amount > remaining(sender)) {
            return refused("Amount exceeds the sender's remaining limit of ₹ " + StandInServer.str(remaining(sender)));
        } else if (amount > StandInServer.num(user.get("dmrbalance"))) {
            return refused("Insufficient DMR balance");
        }
        user.put("dmrbalance", StandInServer.num(user.get("dmrbalance")) - amount);
        sender.put("consumedlimit", StandInServer.num(sender.get("consumedlimit")) + amount);
        boolean neft = "NEFT".equals(form.get("field2"));
        Map<String, Object> txn = record(server, user, bene.get("acno"), form.get("operator"), amount, neft ? "PENDING" : "SUCCESS");
        String text = "₹ " + StandInServer.str(amount) + " to " + bene.get("name") + " (" + bene.get("acno") + ") by "
                + (neft ? "NEFT accepted" : "IMPS sent") + ", ref " + txn.get("reqid");
        return StandInServer.reply(neft ? "PENDING" : "SUCCESS", text, "dmrbalance", StandInServer.str(user.get("dmrbalance")));
    }

    static Object accountInfo(Map<String, String> form, StandInServer server) {
        Map<String, Object> user = server.userByToken(form);
        if (user == null) {
            return refused("Invalid API token");
        }
        List<Map<String, Object>> banks = new ArrayList<>();
        for (Map<String, Object> bank : server.list("banks")) {
            Map<String, Object> row = new LinkedHashMap<>(bank);
            row.put("code", bank.get("ifsc"));
            banks.add(row);
        }
        return StandInServer.reply("SUCCESS", "Account loaded", "remitter", user.get("mobile"), "banks", banks);
    }

    static Object beneficiaryStatus(Map<String, String> form, StandInServer server) {
        if (server.userByToken(form) == null) {
            return refused("Invalid API token");
        }
        int count = 0;
        for (Map<String, Object> row : server.list("beneficiaries")) {
            if ("ACTIVE".equals(row.get("status")) && String.valueOf(row.get("sender")).equals(form.get("mobile"))) {
                count++;
            }
        }
        return StandInServer.reply("SUCCESS", count + " beneficiaries registered for " + form.getOrDefault("mobile", ""));
    }

    /** Registers a PENDING beneficiary of remitter userid and answers BR0 with the OTP's reference and code. */
    static Object rblRegister(Map<String, String> form, StandInServer server) {
        if (server.userByToken(form) == null) {
            return refused("Invalid API token");
        }
        for (String key : new String[]{"userid", "name", "mobile", "accountnumber", "ifsc"}) {
            if (form.getOrDefault(key, "").isEmpty()) {
                return refused("Missing " + key);
            }
        }
        for (Map<String, Object> row : server.list("beneficiaries")) {
            if (form.get("userid").equals(row.get("sender")) && form.get("accountnumber").equals(row.get("acno"))
                    && "ACTIVE".equals(row.get("status"))) {
                return refused("Beneficiary " + row.get("acno") + " is already registered");
            }
        }
        int n = server.list("beneficiaries").size() + 1;
        Map<String, Object> bene = new LinkedHashMap<>();
        bene.put("bencode", "RB" + n);
        bene.put("sender", form.get("userid"));
        bene.put("name", form.get("name"));
        bene.put("mobile", form.get("mobile"));
        bene.put("acno", form.get("accountnumber"));
        bene.put("ifsc", form.get("ifsc"));
        Map<String, Object> bank = server.find("banks", "ifsc", form.get("ifsc"));
        bene.put("bank", bank == null ? form.get("ifsc") : bank.get("name"));
        bene.put("status", "PENDING");
        bene.put("reference", "REF" + n);
        bene.put("otp", String.format(Locale.US, "%04d", OTP.nextInt(10000)));
        server.list("beneficiaries").add(bene);
        System.out.println("OTP for " + bene.get("reference") + " sent to " + bene.get("mobile") + ": " + bene.get("otp"));
        return StandInServer.reply("BR0", "OTP sent to " + form.get("mobile"), "reference", bene.get("reference"), "code", bene.get("bencode"));
    }

    static Object rblVerifyOtp(Map<String, String> form, StandInServer server) {
        if (server.userByToken(form) == null) {
            return refused("Invalid API token");
        }
        Map<String, Object> bene = server.find("beneficiaries", "reference", form.get("reference"));
        if (bene == null || !bene.get("bencode").equals(form.get("code")) || !"PENDING".equals(bene.get("status"))) {
            return refused("No registration is waiting for this OTP");
        } else if (!bene.get("otp").equals(form.get("otp"))) {
            return refused("Invalid OTP");
        }
        bene.put("status", "ACTIVE");
        return StandInServer.reply("SUCCESS", "Beneficiary " + bene.get("name") + " added");
    }

    private static double amount(Map<String, String> form) {
        try {
            return Double.parseDouble(form.getOrDefault("amount", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double remaining(Map<String, Object> sender) {
        return StandInServer.num(sender.get("monthlylimit")) - StandInServer.num(sender.get("consumedlimit"));
    }

    private static String minMessage(Map<String, Object> sender) {
        return "Minimum transfer amount is ₹ " + StandInServer.str(sender.get("minamount"));
    }

    private static String maxMessage(Map<String, Object> sender) {
        return "Maximum transfer amount is ₹ " + StandInServer.str(sender.get("maxamount"));
    }

    private static Map<String, Object> record(StandInServer server, Map<String, Object> user, Object number,
                                              Object operator, double amount, String status) {
        Map<String, Object> txn = new LinkedHashMap<>();
        txn.put("reqid", String.valueOf(server.list("transactions").size() + 1));
        txn.put("user", user.get("mobile"));
        txn.put("number", number);
        txn.put("operator", operator);
        txn.put("amount", amount);
        txn.put("status", status);
        txn.put("wallet", "DMR");
        txn.put("timestamp", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
        server.list("transactions").add(txn);
        return txn;
    }
}

// Stand-in backend: the recharge and bill-pay endpoint every recharge screen posts to.
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Checks the token, the operator and the amount against the balance, debits it and records the transaction.
 * Operator 166 checks a bank account (EkoEndpoints): an unknown one is refused without charge.
 */
final class RechargeEndpoints {
    private RechargeEndpoints() {
    }

    static void register(StandInServer server) {
        server.on("/api/v5/recharge", RechargeEndpoints::recharge);
    }

    static Object recharge(Map<String, String> form, StandInServer server) {
        Map<String, Object> user = server.userByToken(form);
        String number = form.getOrDefault("number", "");
        String field1 = form.getOrDefault("field1", "");
        String remark;
        if (user == null) {
            return result("", "FAILED", "Invalid API token", "0", number, field1, "401");
        }
        double balance = StandInServer.num(user.get("balance"));
        double amount;
        try {
            amount = Double.parseDouble(form.getOrDefault("amount", ""));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (server.find("operators", "opcode", form.get("operator")) == null) {
            remark = "Invalid operator";
        } else if (number.isEmpty()) {
            remark = "Invalid number";
        } else if (amount <= 0) {
            remark = "Invalid amount";
        } else if (amount > balance) {
            remark = "Insufficient balance";
        } else if (EkoEndpoints.unknownAccount(form, server)) {
            remark = "Account not found";
        } else if (BillEndpoints.refusal(form, server, amount) != null) {
            remark = BillEndpoints.refusal(form, server, amount);
        } else {
            BillEndpoints.pay(form, server, amount);
            balance -= amount;
            user.put("balance", balance);
            String reqid = String.valueOf(server.list("transactions").size() + 1);
            Map<String, Object> txn = new LinkedHashMap<>();
            txn.put("reqid", reqid);
            txn.put("user", user.get("mobile"));
            txn.put("number", number);
            txn.put("operator", form.get("operator"));
            txn.put("amount", amount);
            txn.put("field1", field1);
            txn.put("field2", form.getOrDefault("field2", ""));
            txn.put("status", "SUCCESS");
            txn.put("timestamp", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
            server.list("transactions").add(txn);
            return EkoEndpoints.validated(form, server, result(reqid, "SUCCESS", "Recharge of " + StandInServer.str(amount) + " to " + number + " done",
                    StandInServer.str(balance), number, field1, "0"));
        }
        return EkoEndpoints.validated(form, server, result("", "FAILED", remark, StandInServer.str(balance), number, field1, "1"));
    }

    private static Map<String, Object> result(String reqid, String status, String remark, String balance,
                                              String mn, String field1, String ec) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("reqid", reqid);
        map.put("status", status);
        map.put("remark", remark);
        map.put("balance", balance);
        map.put("mn", mn);
        map.put("field1", field1);
        map.put("ec", ec);
        return map;
    }
}

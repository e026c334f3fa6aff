// Stand-in backend: bill fetch, and the bill rules the recharge endpoint applies when a bill is paid.
package backend;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Bills are kept in the "bills" list; a payment through the recharge endpoint settles them. */
final class BillEndpoints {
    private BillEndpoints() {
    }

    static void register(StandInServer server) {
        server.on("/api/v5/billfetch", BillEndpoints::fetch);
    }

    /** {"status":"true","bills":[..]} for the unpaid bill of the operator and number, else "false". */
    static Object fetch(Map<String, String> form, StandInServer server) {
        Map<String, Object> bill = server.userByToken(form) == null ? null : unpaid(form, server);
        if (bill == null) {
            return StandInServer.reply("NOBILL", "false", "message", "No bill due for this number");
        }
        Map<String, Object> shown = new LinkedHashMap<>();
        bill.forEach((key, value) -> shown.put(key, StandInServer.str(value)));
        return StandInServer.reply("SUCCESS", "true", "bills", Collections.singletonList(shown));
    }

    /** Why this amount can't be paid against the number's unpaid bill; null when it can (or there is none). */
    static String refusal(Map<String, String> form, StandInServer server, double amount) {
        Map<String, Object> bill = unpaid(form, server);
        if (bill == null) {
            return null;
        } else if (!"true".equals(StandInServer.str(bill.get("acceptpayment")))) {
            return "The biller does not accept payment now";
        } else if (amount > StandInServer.num(bill.get("maxbillamount"))) {
            return "Amount above the bill maximum of " + StandInServer.str(bill.get("maxbillamount"));
        } else if (amount < StandInServer.num(bill.get("billamount")) && !"true".equals(StandInServer.str(bill.get("acceptpartpayment")))) {
            return "Part payment not accepted: pay " + StandInServer.str(bill.get("billamount"));
        }
        return null;
    }

    /** Marks the bill paid, or lowers what is due after a part payment. */
    static void pay(Map<String, String> form, StandInServer server, double amount) {
        Map<String, Object> bill = unpaid(form, server);
        if (bill != null) {
            double due = StandInServer.num(bill.get("billamount")) - amount;
            bill.put("billamount", Math.max(due, 0));
            bill.put("paid", due <= 0);
        }
    }

    /** The number may carry "|mobile" after the consumer number (electricity payments). */
    private static Map<String, Object> unpaid(Map<String, String> form, StandInServer server) {
        String number = form.getOrDefault("number", "").split("\\|")[0];
        for (Map<String, Object> bill : server.list("bills")) {
            if (StandInServer.str(bill.get("operator")).equals(form.get("operator"))
                    && StandInServer.str(bill.get("number")).equals(number) && !Boolean.TRUE.equals(bill.get("paid"))) {
                return bill;
            }
        }
        return null;
    }
}

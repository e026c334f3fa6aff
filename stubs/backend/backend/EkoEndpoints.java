// Stand-in backend: Eko money transfer (bank list, add recipient) and the bank-account check that
// the recharge endpoint runs for operator 166.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A recipient (account_IFSC id) is added once per customer; the bank id must be a listed bank
 * code (seed "banks"). The account check names the holder of a known account (seed "accounts").
 */
final class EkoEndpoints {
    static final String VALIDATION = "166";

    private EkoEndpoints() {
    }

    static void register(StandInServer server) {
        server.on("/api/eko/banklist", EkoEndpoints::bankList);
        server.on("/api/eko/addrecipient", EkoEndpoints::addRecipient);
    }

    static Object bankList(Map<String, String> form, StandInServer server) {
        if (server.userByToken(form) == null) {
            return StandInServer.reply("FAILED", "Invalid API token");
        }
        return StandInServer.reply("SUCCESS", server.list("banks").size() + " banks", "banks", server.list("banks"));
    }

    static Object addRecipient(Map<String, String> form, StandInServer server) {
        String customer = form.getOrDefault("customerid", "");
        String id = form.getOrDefault("recipientid", "");
        Map<String, Object> bank = server.find("banks", "code", form.get("bankid"));
        if (server.userByToken(form) == null) {
            return StandInServer.reply("FAILED", "Invalid API token");
        } else if (customer.isEmpty() || form.getOrDefault("recipientname", "").isEmpty() || !id.contains("_")) {
            return StandInServer.reply("FAILED", "Customer, recipient name and account are required");
        } else if (bank == null) {
            return StandInServer.reply("FAILED", "Select the bank from the list");
        }
        for (Map<String, Object> row : server.list("recipients")) {
            if (customer.equals(row.get("customerid")) && id.equals(row.get("recipientid"))) {
                return StandInServer.reply("FAILED", "Recipient " + id + " is already added");
            }
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("customerid", customer);
        row.put("recipientid", id);
        row.put("name", form.get("recipientname"));
        row.put("mobile", form.getOrDefault("recipientmobile", ""));
        row.put("bank", bank.get("name"));
        server.list("recipients").add(row);
        return StandInServer.reply("SUCCESS", "Recipient " + form.get("recipientname") + " added to " + bank.get("name"));
    }

    /** For operator 166: the seed account whose number ends field2 (after any "_"), or null. */
    static Map<String, Object> account(Map<String, String> form, StandInServer server) {
        String field2 = form.getOrDefault("field2", "");
        return VALIDATION.equals(form.get("operator"))
                ? server.find("accounts", "acno", field2.substring(field2.lastIndexOf('_') + 1)) : null;
    }

    static boolean unknownAccount(Map<String, String> form, StandInServer server) {
        return VALIDATION.equals(form.get("operator")) && account(form, server) == null;
    }

    /** Adds to a 166 reply the holder's name and, as "json", {"message", "data":{recipient_name, account, ifsc, bank}}. */
    static Map<String, Object> validated(Map<String, String> form, StandInServer server, Map<String, Object> reply) {
        if (!VALIDATION.equals(form.get("operator"))) {
            return reply;
        }
        Map<String, Object> json = new LinkedHashMap<>();
        Map<String, Object> account = account(form, server);
        if ("SUCCESS".equals(reply.get("status"))) {
            Map<String, Object> bank = server.find("banks", "code", account.get("ifsc").toString().substring(0, 4));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("recipient_name", account.get("name"));
            data.put("account", account.get("acno"));
            data.put("ifsc", account.get("ifsc"));
            data.put("bank", bank == null ? "" : bank.get("name"));
            json.put("data", data);
            reply.put("remark", "Account holder: " + account.get("name"));
            reply.put("accountname", account.get("name"));
        }
        json.put("message", reply.get("remark"));
        reply.put("json", StandInServer.GSON.toJson(json));
        return reply;
    }
}

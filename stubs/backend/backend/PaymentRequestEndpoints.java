// Stand-in backend: payment requests (make, list mine, list my downline's pending, transfer, accept/reject).
package backend;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A request is stored "Pending" for the requester's parent. Accepting is two calls, as the app makes
 * them: "transfer" moves the amount from the caller's balance to its downline user's, then
 * "updaterequeststatus" status 1 marks the request "Accepted" (status 2: "Rejected"); only the parent
 * may update a pending request. The reference is listed as the request's account number.
 */
final class PaymentRequestEndpoints {
    private static final String PENDING = "Pending";

    private PaymentRequestEndpoints() {
    }

    static void register(StandInServer server) {
        server.on("/api/v5/paymentrequest", PaymentRequestEndpoints::create);
        server.on("/api/v5/mypaymentrequests", (form, s) -> requests(s, "username", s.userByToken(form), null));
        server.on("/api/v5/pendingpaymentrequests", (form, s) -> requests(s, "parent", s.userByToken(form), PENDING));
        server.on("/api/v5/transfer", PaymentRequestEndpoints::transfer);
        server.on("/api/v5/updaterequeststatus", PaymentRequestEndpoints::update);
    }

    static Object create(Map<String, String> form, StandInServer server) {
        Map<String, Object> caller = server.userByToken(form);
        double amount = amount(form);
        String error = caller == null ? "Invalid API token"
                : server.find("users", "mobile", caller.get("parent")) == null ? "No parent to send the request to"
                : amount <= 0 ? "Invalid amount"
                : form.getOrDefault("bank", "").isEmpty() || form.getOrDefault("reference", "").isEmpty() ? "Bank and reference are required" : null;
        if (error != null) {
            return StandInServer.reply("FAILED", error);
        }
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("id", String.valueOf(server.list("paymentrequests").size() + 1));
        request.put("username", StandInServer.str(caller.get("mobile")));
        request.put("name", (StandInServer.str(caller.get("firstname")) + " " + StandInServer.str(caller.get("lastname"))).trim());
        request.put("parent", StandInServer.str(caller.get("parent")));
        request.put("amount", StandInServer.str(amount));
        request.put("mode", form.getOrDefault("paymentmodeid", ""));
        request.put("paymentmodeid", form.getOrDefault("paymentmodeid", ""));
        request.put("type", "Credit");
        request.put("bank", form.get("bank"));
        request.put("accountnumber", form.get("reference"));
        request.put("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        request.put("status", PENDING);
        server.list("paymentrequests").add(request);
        return StandInServer.reply("SUCCESS", "Payment request of ₹ " + request.get("amount") + " sent");
    }

    /** The requests whose field is the caller's mobile (and of the given status), newest first. */
    static Object requests(StandInServer server, String field, Map<String, Object> caller, String status) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> request : server.list("paymentrequests")) {
            if (caller != null && request.get(field).equals(StandInServer.str(caller.get("mobile")))
                    && (status == null || status.equals(request.get("status")))) {
                rows.add(0, request);
            }
        }
        return rows;
    }

    /** Moves the amount from the caller to a user whose parent it is. */
    static Object transfer(Map<String, String> form, StandInServer server) {
        Map<String, Object> caller = server.userByToken(form);
        Map<String, Object> user = server.find("users", "mobile", form.get("username"));
        double amount = amount(form);
        String error = caller == null ? "Invalid API token"
                : user == null || !StandInServer.str(user.get("parent")).equals(StandInServer.str(caller.get("mobile"))) ? "Not your downline user"
                : amount <= 0 ? "Invalid amount"
                : StandInServer.num(caller.get("balance")) < amount ? "Insufficient balance" : null;
        if (error != null) {
            return StandInServer.reply("FAILED", error);
        }
        caller.put("balance", StandInServer.num(caller.get("balance")) - amount);
        user.put("balance", StandInServer.num(user.get("balance")) + amount);
        ReportEndpoints.move(server, caller, "transfer", amount);
        ReportEndpoints.move(server, user, "add", amount);
        return StandInServer.reply("SUCCESS", String.format(Locale.ROOT, "₹ %.2f transferred to %s", amount, user.get("firstname")));
    }

    static Object update(Map<String, String> form, StandInServer server) {
        Map<String, Object> caller = server.userByToken(form);
        Map<String, Object> request = server.find("paymentrequests", "id", form.get("prid"));
        String status = "1".equals(form.get("status")) ? "Accepted" : "2".equals(form.get("status")) ? "Rejected" : null;
        String error = caller == null ? "Invalid API token"
                : request == null || !request.get("parent").equals(StandInServer.str(caller.get("mobile"))) ? "No such request"
                : !PENDING.equals(request.get("status")) ? "Request already " + request.get("status")
                : status == null ? "Invalid status" : null;
        if (error != null) {
            return StandInServer.reply("FAILED", error);
        }
        request.put("status", status);
        return StandInServer.reply("SUCCESS", "Request " + status.toLowerCase(Locale.ROOT));
    }

    private static double amount(Map<String, String> form) {
        try {
            return Double.parseDouble(form.getOrDefault("amount", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

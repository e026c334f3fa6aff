// Stand-in backend: the UPI order and payment-callback endpoints (app.upi.UpiApi, BHIM model fields).
package backend;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Generate order: checks the token and the amount, records a PENDING order and replies its id and a
 * upi:// pay link. Callback: checks the response hash, marks the order PAID or FAILED and credits
 * the balance on success.
 */
final class UpiEndpoints {
    static final String BASE = "/ws/mobile/v5/";

    private UpiEndpoints() {
    }

    static void register(StandInServer server) {
        server.on(BASE + "generatororderupinative_v2", UpiEndpoints::generateOrder);
        server.on(BASE + "callback.ashx", UpiEndpoints::callback);
    }

    static Object generateOrder(Map<String, String> form, StandInServer server) {
        Map<String, Object> user = server.userByToken(form);
        String amount = form.getOrDefault("amount", "");
        double value;
        try {
            value = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            value = 0;
        }
        if (user == null) {
            return bean("FAILED", "Invalid API token", "orderId", "", "upiLink", "", "amount", amount);
        }
        if (value <= 0) {
            return bean("FAILED", "Invalid amount", "orderId", "", "upiLink", "", "amount", amount);
        }
        String orderId = "UPI" + (1000 + server.list("upiorders").size() + 1);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderId", orderId);
        order.put("user", user.get("mobile"));
        order.put("amount", value);
        order.put("status", "PENDING");
        server.list("upiorders").add(order);
        String link = "upi://pay?pa=merchant@upi&pn=Merchant&tr=" + orderId + "&am=" + StandInServer.str(value) + "&cu=INR";
        return bean("SUCCESS", "Order created", "orderId", orderId, "upiLink", link, "amount", StandInServer.str(value));
    }

    static Object callback(Map<String, String> form, StandInServer server) throws Exception {
        String orderId = form.getOrDefault("orderId", "");
        String status = form.getOrDefault("status", "");
        Map<String, Object> order = server.find("upiorders", "orderId", orderId);
        Map<String, Object> user = order == null ? null : server.find("users", "mobile", order.get("user"));
        String message;
        if (user == null) {
            message = "Unknown order";
        } else if (!hash(orderId + "|" + status + "|" + user.get("token")).equals(form.get("response-hash"))) {
            message = "Invalid response hash";
        } else if (!"PENDING".equals(order.get("status"))) {
            message = "Order already " + order.get("status");
        } else if ("SUCCESS".equals(status)) {
            double balance = StandInServer.num(user.get("balance")) + StandInServer.num(order.get("amount"));
            user.put("balance", balance);
            order.put("status", "PAID");
            order.put("txnId", form.getOrDefault("txnId", ""));
            return bean("SUCCESS", "Payment of " + StandInServer.str(order.get("amount")) + " received, balance "
                    + StandInServer.str(balance), "orderId", orderId, "txnId", order.get("txnId"));
        } else {
            order.put("status", "FAILED");
            return bean("FAILED", "Payment failed", "orderId", orderId, "txnId", form.getOrDefault("txnId", ""));
        }
        return bean("FAILED", message, "orderId", orderId, "txnId", form.getOrDefault("txnId", ""));
    }

    private static Map<String, Object> bean(String status, String message, Object... pairs) {
        Map<String, Object> map = StandInServer.reply("", "", pairs);
        map.remove("statuscode");
        map.put("status", status);
        map.put("message", message);
        return map;
    }

    private static String hash(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%064x", new BigInteger(1, digest));
    }
}

// Stand-in backend: the plan lookups (circles, plans, R-offers) and DTH customer info / heavy refresh.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Replies in the plan-lookup shape {"tel","operator","status":"1","records":..} or, when nothing
 * matches, {"status":"0","desc":..}. Every lookup needs the user's token ("token"); the operator is
 * the plan name of the operator maps (seed "mplanop"/"mplandthop"). Circles come from seed
 * "circles", plans per operator and circle (a DTH plan has no circle) from "plans", R-offers per
 * number from "roffers", DTH subscribers per operator and id from "dthcustomers".
 */
final class PlanEndpoints {
    private PlanEndpoints() {
    }

    static void register(StandInServer server) {
        server.on("/api/mplan/circles", (form, s) -> lookup(form, s, s.list("circles"), "No circles"));
        server.on("/api/mplan/plans", PlanEndpoints::plans);
        server.on("/api/mplan/roffer", (form, s) -> lookup(form, s, rows(s, "roffers", form, "number", "operator"),
                "No offers for " + form.get("number")));
        server.on("/api/mplan/dthinfo", (form, s) -> lookup(form, s, rows(s, "dthcustomers", form, "number", "operator"),
                "Subscriber " + form.get("number") + " not found"));
        server.on("/api/mplan/dthheavy", PlanEndpoints::heavy);
    }

    static Object plans(Map<String, String> form, StandInServer server) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : rows(server, "plans", form, "operator")) {
            String circle = StandInServer.str(row.get("circle"));
            if (circle.isEmpty() || circle.equals(form.get("circle"))) {
                found.add(row);
            }
        }
        return lookup(form, server, found, "No plans for " + form.get("operator") + " in " + form.get("circle"));
    }

    /** Heavy refresh: records is one object whose desc says the subscriber's box was refreshed. */
    static Object heavy(Map<String, String> form, StandInServer server) {
        List<Map<String, Object>> found = rows(server, "dthcustomers", form, "number", "operator");
        Map<String, Object> reply = lookup(form, server, found, "Subscriber " + form.get("number") + " not found");
        if (reply.containsKey("records")) {
            reply.put("records", Map.of("desc", "Heavy refresh sent to the box of " + found.get(0).get("customerName")));
        }
        return reply;
    }

    /** The rows of a seed list whose fields equal the form's values of the same names. */
    private static List<Map<String, Object>> rows(StandInServer server, String list, Map<String, String> form, String... fields) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : server.list(list)) {
            boolean match = true;
            for (String field : fields) {
                match &= StandInServer.str(row.get(field)).equals(form.get(field));
            }
            if (match) {
                found.add(row);
            }
        }
        return found;
    }

    private static Map<String, Object> lookup(Map<String, String> form, StandInServer server, List<?> records, String none) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("tel", form.getOrDefault("number", ""));
        reply.put("operator", form.getOrDefault("operator", ""));
        boolean user = server.find("users", "token", form.get("token")) != null;
        reply.put("status", user && !records.isEmpty() ? "1" : "0");
        reply.put(user && !records.isEmpty() ? "records" : "desc", !user ? "Invalid token" : records.isEmpty() ? none : records);
        return reply;
    }
}

// Stand-in backend: downline users (packages, lists by role, low-balance list, search, create).
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Lists answer JSON arrays of the caller's downline (every user below it through "parent") of the
 * requested role; the low-balance list keeps users whose main or DMR balance is under 300.
 * Packages are offered for the roles below the caller's; a created user can then log in.
 */
final class UserEndpoints {
    private static final List<String> RANKS = Arrays.asList("Vendor", "Dealer", "MDealer", "SDealer");
    private static final double LOW_BALANCE = 300;

    private UserEndpoints() {
    }

    static void register(StandInServer server) {
        server.on("/api/v5/packages", UserEndpoints::packages);
        server.on("/api/v5/userlist", (form, s) -> users(form, s, u -> pair("username", u.get("mobile"), "name", name(u))));
        server.on("/api/v5/lowbalanceusers", (form, s) -> users(form, s, u -> low(u) ? detail(u, false) : null));
        server.on("/api/v5/searchusers", (form, s) -> users(form, s, u -> matches(u, form.getOrDefault("input", "")) ? detail(u, true) : null));
        server.on("/api/v5/createuser", UserEndpoints::create);
    }

    /** Vendor and Member rank 0, then Dealer, MDealer, SDealer. */
    private static int rank(Object role) {
        return Math.max(0, RANKS.indexOf(StandInServer.str(role)));
    }

    static Object packages(Map<String, String> form, StandInServer server) {
        Map<String, Object> caller = server.userByToken(form);
        List<Map<String, Object>> packages = new ArrayList<>();
        for (Map<String, Object> row : server.list("packages")) {
            if (caller != null && rank(row.get("role")) < rank(caller.get("role"))) {
                packages.add(pair("id", row.get("id"), "name", row.get("name")));
            }
        }
        return packages;
    }

    interface Row {
        Map<String, Object> of(Map<String, Object> user);
    }

    /** The rows of the caller's downline users of the form's role (any case), sorted by name. */
    static Object users(Map<String, String> form, StandInServer server, Row row) {
        Map<String, Object> caller = server.userByToken(form);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> user : server.list("users")) {
            Map<String, Object> r = caller != null && below(server, user, caller.get("mobile"))
                    && StandInServer.str(user.get("role")).equalsIgnoreCase(form.getOrDefault("role", "")) ? row.of(user) : null;
            if (r != null) {
                rows.add(r);
            }
        }
        rows.sort(Comparator.comparing(r -> StandInServer.str(r.get("name"))));
        return rows;
    }

    private static boolean below(StandInServer server, Map<String, Object> user, Object mobile) {
        for (Map<String, Object> up = server.find("users", "mobile", user.get("parent")); up != null;
             up = server.find("users", "mobile", up.get("parent"))) {
            if (StandInServer.str(up.get("mobile")).equals(StandInServer.str(mobile))) {
                return true;
            }
        }
        return false;
    }

    private static boolean low(Map<String, Object> user) {
        return StandInServer.num(user.get("balance")) < LOW_BALANCE || StandInServer.num(user.get("dmrbalance")) < LOW_BALANCE;
    }

    private static boolean matches(Map<String, Object> user, String input) {
        String text = (name(user) + " " + StandInServer.str(user.get("mobile")) + " " + StandInServer.str(user.get("outletname")));
        return !input.isEmpty() && text.toLowerCase(Locale.ROOT).contains(input.toLowerCase(Locale.ROOT));
    }

    private static String name(Map<String, Object> user) {
        return (StandInServer.str(user.get("firstname")) + " " + StandInServer.str(user.get("lastname"))).trim();
    }

    /** The list row; the search row adds the outlet, lock, creator and the plain balances the app filters on. */
    private static Map<String, Object> detail(Map<String, Object> user, boolean search) {
        Map<String, Object> row = pair("username", user.get("mobile"), "name", name(user));
        row.put("balance", String.format(Locale.ROOT, "%.2f", StandInServer.num(user.get("balance"))));
        row.put("dmrbalance", String.format(Locale.ROOT, "%.2f", StandInServer.num(user.get("dmrbalance"))));
        row.put("userid", user.get("mobile"));
        if (search) {
            row.put("outletname", StandInServer.str(user.get("outletname")));
            row.put("islocked", "false");
            row.put("createdby", StandInServer.str(user.get("parent")));
            row.put("balanced", StandInServer.str(user.get("balance")));
            row.put("dmrbalanced", StandInServer.str(user.get("dmrbalance")));
        }
        return row;
    }

    private static Map<String, Object> pair(String k1, Object v1, String k2, Object v2) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(k1, StandInServer.str(v1));
        map.put(k2, StandInServer.str(v2));
        return map;
    }

    /** Adds the user under the chosen dealer (or the caller) with a new token and a 4-digit PIN. */
    static Object create(Map<String, String> form, StandInServer server) {
        Map<String, Object> caller = server.userByToken(form);
        String role = form.getOrDefault("role", "");
        String mobile = form.getOrDefault("mobile", "");
        Map<String, Object> pack = server.find("packages", "id", form.get("packageid"));
        String error = caller == null ? "Invalid API token"
                : !RANKS.contains(role) || rank(role) >= rank(caller.get("role")) ? "You cannot create a " + role
                : !mobile.matches("\\d{10}") ? "Invalid mobile number"
                : server.find("users", "mobile", mobile) != null ? "Mobile number already registered"
                : pack == null || !role.equals(pack.get("role")) ? "Invalid package"
                : form.getOrDefault("name", "").isEmpty() ? "Name is required" : null;
        if (error != null) {
            return StandInServer.reply("FAILED", error);
        }
        String pin = String.valueOf(1000 + new Random().nextInt(9000));
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("mobile", mobile);
        user.put("pin", pin);
        user.put("token", "tok-" + mobile);
        user.put("firstname", form.get("name"));
        user.put("lastname", "");
        user.put("role", role);
        user.put("parent", form.getOrDefault("dealer", StandInServer.str(caller.get("mobile"))));
        user.put("packageid", pack.get("id"));
        for (String key : new String[]{"outletname", "email", "address", "pincode", "taluk", "district", "state"}) {
            user.put(key, form.getOrDefault(key, ""));
        }
        user.put("balance", 0.0);
        user.put("dmrbalance", 0.0);
        user.put("otpverified", false);
        server.list("users").add(user);
        return StandInServer.reply("SUCCESS", "User " + mobile + " created. Login PIN: " + pin);
    }
}

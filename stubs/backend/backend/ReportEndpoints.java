// Stand-in backend: the downline's transaction history and the day's account report.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The downline history lists the recorded recharges of every user under the caller (children,
 * their children, ...), newest first; none gives "[]". The day is the server's run: the report
 * takes each user's opening balance when the server starts, adds the balance moves recorded in
 * the "moves" list (rows user, type add/transfer/refund/commission/surcharge, amount; endpoints
 * that move a balance record them through move) and takes off the caller's successful recharges;
 * the difference to the balance now is "diff".
 */
final class ReportEndpoints {
    private ReportEndpoints() {
    }

    static void register(StandInServer server) {
        Map<String, Double> opening = new HashMap<>();
        for (Map<String, Object> user : server.list("users")) {
            opening.put(StandInServer.str(user.get("mobile")), StandInServer.num(user.get("balance")));
        }
        server.on("/api/v5/downline", ReportEndpoints::downline);
        server.on("/api/v5/todayreport", (form, s) -> report(form, s, opening));
    }

    /** Records a balance move of the user for the day's report. */
    static void move(StandInServer server, Map<String, Object> user, String type, double amount) {
        Map<String, Object> move = new LinkedHashMap<>();
        move.put("user", StandInServer.str(user.get("mobile")));
        move.put("type", type);
        move.put("amount", amount);
        server.list("moves").add(move);
    }

    static Object downline(Map<String, String> form, StandInServer server) {
        Map<String, Object> caller = server.userByToken(form);
        if (caller == null) {
            return StandInServer.reply("ERROR", "Invalid API token");
        }
        List<String> under = new ArrayList<>();
        collect(server, StandInServer.str(caller.get("mobile")), under);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> txn : server.list("transactions")) {
            String mobile = StandInServer.str(txn.get("user"));
            if (under.contains(mobile)) {
                Map<String, Object> user = server.find("users", "mobile", mobile);
                Map<String, Object> op = server.find("operators", "opcode", txn.get("operator"));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("username", mobile);
                row.put("uname", user.get("firstname") + " " + user.get("lastname"));
                row.put("amountcharged", StandInServer.str(txn.get("amount")));
                row.put("mn", StandInServer.str(txn.get("number")));
                row.put("amt", StandInServer.str(txn.get("amount")));
                row.put("status", StandInServer.str(txn.get("status")));
                row.put("providername", op == null ? "" : StandInServer.str(op.get("name")));
                row.put("providertype", op == null ? "" : StandInServer.str(op.get("servicetype")));
                row.put("optranid", StandInServer.str(txn.get("optranid")));
                row.put("timestamp", StandInServer.str(txn.get("timestamp")));
                row.put("reqid", StandInServer.str(txn.get("reqid")));
                row.put("tranid", StandInServer.str(txn.get("reqid")));
                rows.add(0, row);
            }
        }
        return rows.isEmpty() ? "[]" : rows;
    }

    /** Adds the mobiles of every user below the parent. */
    private static void collect(StandInServer server, String parent, List<String> under) {
        for (Map<String, Object> user : server.list("users")) {
            String mobile = StandInServer.str(user.get("mobile"));
            if (parent.equals(StandInServer.str(user.get("parent"))) && !under.contains(mobile)) {
                under.add(mobile);
                collect(server, mobile, under);
            }
        }
    }

    static Object report(Map<String, String> form, StandInServer server, Map<String, Double> opening) {
        Map<String, Object> user = server.userByToken(form);
        if (user == null) {
            return StandInServer.reply("ERROR", "Invalid API token");
        }
        String mobile = StandInServer.str(user.get("mobile"));
        Map<String, Double> moves = new HashMap<>();
        for (Map<String, Object> move : server.list("moves")) {
            if (mobile.equals(StandInServer.str(move.get("user")))) {
                moves.merge(StandInServer.str(move.get("type")), StandInServer.num(move.get("amount")), Double::sum);
            }
        }
        double recharge = 0;
        for (Map<String, Object> txn : server.list("transactions")) {
            if (mobile.equals(StandInServer.str(txn.get("user"))) && "SUCCESS".equals(txn.get("status"))) {
                recharge += StandInServer.num(txn.get("amount"));
            }
        }
        double open = opening.getOrDefault(mobile, 0.0);
        double expected = open + moves.getOrDefault("add", 0.0) - moves.getOrDefault("transfer", 0.0)
                + moves.getOrDefault("refund", 0.0) + moves.getOrDefault("commission", 0.0)
                - moves.getOrDefault("surcharge", 0.0) - recharge;
        double closing = StandInServer.num(user.get("balance"));
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("user", mobile);
        map.put("Rolename", user.get("role"));
        map.put("openingbal", money(open));
        map.put("addbalance", money(moves.getOrDefault("add", 0.0)));
        map.put("baltransfer", money(moves.getOrDefault("transfer", 0.0)));
        map.put("addoldrefund", money(moves.getOrDefault("refund", 0.0)));
        map.put("commission", money(moves.getOrDefault("commission", 0.0)));
        map.put("surcharge", money(moves.getOrDefault("surcharge", 0.0)));
        map.put("totalrecharge", money(recharge));
        map.put("closingbalance", money(closing));
        map.put("expectedclosing", money(expected));
        map.put("diff", money(closing - expected));
        return map;
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}

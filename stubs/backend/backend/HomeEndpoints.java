// Stand-in backend: the main screen's account, home, profile and banner (slider) endpoints.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * account: the operator configuration (seed "operators" with their dropdown options, and the plan operators); home: the app
 * settings row (seed "settings": offers, WhatsApp number, IMPS name); profile: the user id; slider:
 * the banner URLs (seed "sliders", paths made absolute on this server). account and home need the
 * user id with its session id (the API token), profile the session id, slider the API token.
 */
final class HomeEndpoints {
    private HomeEndpoints() {
    }

    static void register(StandInServer server) {
        server.on("/api/v5/account", HomeEndpoints::account);
        server.on("/api/v5/home", HomeEndpoints::home);
        server.on("/api/v5/profile", HomeEndpoints::profile);
        server.on("/api/v5/slider", HomeEndpoints::slider);
    }

    /** The user of the form's session id, when the user id (if sent) is that user's mobile. */
    private static Map<String, Object> session(Map<String, String> form, StandInServer server) {
        Map<String, Object> user = server.find("users", "token", form.get("sessionid"));
        String userId = form.get("userid");
        return user != null && (userId == null || userId.equals(StandInServer.str(user.get("mobile")))) ? user : null;
    }

    static Object account(Map<String, String> form, StandInServer server) {
        if (session(form, server) == null) {
            return StandInServer.reply("FAILED", "Invalid session");
        }
        return StandInServer.reply("SUCCESS", "Operators", "providers", server.list("operators"),
                "fieldone", options(server, "fieldoneoptions"), "fieldtwo", options(server, "fieldtwooptions"),
                "mplanop", server.list("mplanop"), "mplandthop", server.list("mplandthop"));
    }

    /** Every operator's dropdown options of one field, each tagged with its operator code. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> options(StandInServer server, String field) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> operator : server.list("operators")) {
            Object options = operator.get(field);
            if (options instanceof List) {
                for (Object option : (List<?>) options) {
                    Map<String, Object> row = new LinkedHashMap<>((Map<String, Object>) option);
                    row.put("opcode", operator.get("opcode"));
                    all.add(row);
                }
            }
        }
        return all;
    }

    static Object home(Map<String, String> form, StandInServer server) {
        if (session(form, server) == null) {
            return StandInServer.reply("FAILED", "Invalid session");
        }
        Map<String, Object> reply = StandInServer.reply("SUCCESS", "Home");
        for (Map<String, Object> row : server.list("settings")) {
            reply.putAll(row);
        }
        return reply;
    }

    static Object profile(Map<String, String> form, StandInServer server) {
        Map<String, Object> user = session(form, server);
        return user == null ? StandInServer.reply("FAILED", "Invalid session")
                : StandInServer.reply("SUCCESS", "Profile", "userid", user.get("mobile"));
    }

    static Object slider(Map<String, String> form, StandInServer server) {
        if (server.userByToken(form) == null) {
            return StandInServer.reply("FAILED", "Invalid API token");
        }
        List<Map<String, Object>> sliders = new ArrayList<>();
        for (Map<String, Object> row : server.list("sliders")) {
            String url = StandInServer.str(row.get("url"));
            Map<String, Object> slide = new LinkedHashMap<>(row);
            slide.put("url", url.startsWith("/") ? server.url() + url : url);
            sliders.add(slide);
        }
        return StandInServer.reply("SUCCESS", "Banners", "sliders", sliders);
    }
}

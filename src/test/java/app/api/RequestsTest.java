/*
 * Robolectric tests for the request classes, each sent to a local ReplyServer or to a closed port.
 * They check the code and message passed to the callback and what each class leaves in AppCache.
 * The send helper sets the canned reply, hands a recording callback and a form with an API token
 * to one request lambda, and returns the first result. The named helper builds replies whose
 * fields carry their own key names, so a getter that reads the wrong key shows up. The primary
 * callback on AppConstants is static, so it is cleared after each test.
 */
package app.api;

import static com.zenveza.activity.MainScreenFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppConstants;
import app.prefs.SessionStore;
import cache.AppCache;
import callbacks.RechargeCallback;
import model.RechargeResponse;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {
    @ClassRule
    public static final ReplyServer server = new ReplyServer();
    /**
     * The Robolectric application serves both for the request instances and for the SessionStore
     * that builds the URLs.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void clearPrimaryCallback() {
        // The field is static, so without this reset a listener set by one test would also be told
        // about requests in later tests.
        AppConstants.primaryCallback = null;
    }

    private String url(String path) {
        SessionStore s = new SessionStore(ctx);
        s.setDomain(server.url());
        // The URL is built the way the app builds it; the server answers every path the same way,
        // so the path does not change the reply.
        return s.getDomain() + s.getV5Value() + path;
    }

    /** Sends through the given request class with the reply set and returns "code|message" of the first result. */
    private String send(int status, String body, BiConsumer<RechargeCallback, Map<String, String>> request) {
        server.reply(status, body);
        List<String> got = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("apitoken", "tok-1");
        // Only the first result is returned; any later results are recorded but never checked.
        request.accept((c, m) -> got.add(c + "|" + m), params);
        return await(() -> got.isEmpty() ? null : got.get(0));
    }

    /**
     * This is shorthand for a 200 reply to StatusRequest, whose results here repeat the server's
     * code and status.
     */
    private String status(String body) {
        return send(200, body, (cb, p) -> StatusRequest.getInstance(ctx).sendRequest(cb, url("status"), p));
    }

    private static String reply(String code, String status) throws Exception {
        return new JSONObject().put("statuscode", code).put("status", status).toString();
    }

    /** A JSON object whose keys carry their own names as values. */
    private static JSONObject named(String keys) throws Exception {
        JSONObject o = new JSONObject();
        for (String key : keys.split(" ")) o.put(key, key);
        return o;
    }

    @Test
    public void statusRequestsPassSuccessAndFailedAndTransferStatusSaysCrdr() throws Exception {
        assertEquals("SUCCESS|Done", status(reply("SUCCESS", "Done")));
        // The token field added in send reaches the server unchanged.
        assertEquals("tok-1", server.form.get("apitoken"));
        assertEquals("FAILED|Low balance", status(reply("FAILED", "Low balance")));
        assertEquals("SUCCESS|OTP verified", send(200, reply("SUCCESS", "OTP verified"),
                (cb, p) -> OtpVerifyRequest.getInstance(ctx).requestStatus(cb, url("verifyotp"), p)));
        assertEquals("FAILED|Wrong OTP", send(200, reply("FAILED", "Wrong OTP"),
                (cb, p) -> OtpVerifyRequest.getInstance(ctx).requestStatus(cb, url("verifyotp"), p)));
        // TransferStatusRequest answers a SUCCESS reply with CRDR rather than SUCCESS, while the
        // message still comes from status.
        assertEquals("CRDR|Balance moved", send(200, reply("SUCCESS", "Balance moved"),
                (cb, p) -> TransferStatusRequest.getInstance(ctx).fetch(cb, url("transfer"), p)));
    }

    @Test
    public void httpErrorsMapToTheirMessages() {
        // Each listed HTTP status gets the message from ReplyRequest.errorMessage's table; 418 is
        // not listed there, so it falls to the default internal server error text.
        assertEquals("ERROR|" + AppConstants.ResourceNotFoundMessage, send(404, "x",
                (cb, p) -> StatusRequest.getInstance(ctx).sendRequest(cb, url("status"), p)));
        assertEquals("ERROR|" + AppConstants.GenericErrorMessage, send(500, "x",
                (cb, p) -> StatusRequest.getInstance(ctx).sendRequest(cb, url("status"), p)));
        assertEquals("ERROR|" + AppConstants.MaintenanceMessage, send(503, "x",
                (cb, p) -> StatusRequest.getInstance(ctx).sendRequest(cb, url("status"), p)));
        assertEquals("ERROR|" + AppConstants.GatewayTimeoutMessage, send(504, "x",
                (cb, p) -> StatusRequest.getInstance(ctx).sendRequest(cb, url("status"), p)));
        assertEquals("ERROR|" + AppConstants.InternalServerErrorMessage, send(418, "x",
                (cb, p) -> StatusRequest.getInstance(ctx).sendRequest(cb, url("status"), p)));
    }

    /** A request that gets no reply at all (nothing listens on the port) still tells its caller. */
    @Test
    public void aRequestWithNoReplyReportsAnError() throws Exception {
        String dead;
        // A port is reserved and then released, so nothing is listening on it when the requests
        // run, and they reach no server at all.
        try (ServerSocket closed = new ServerSocket(0)) {
            dead = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        String url = dead;
        // The list covers every request class, LoginManager included. RechargeHistoryRequest's
        // three-argument callback is adapted by dropping the parsed reply.
        List<BiConsumer<RechargeCallback, Map<String, String>>> requests = Arrays.asList(
                (cb, p) -> StatusRequest.getInstance(ctx).sendRequest(cb, url, p),
                (cb, p) -> OtpVerifyRequest.getInstance(ctx).requestStatus(cb, url, p),
                (cb, p) -> TransferStatusRequest.getInstance(ctx).fetch(cb, url, p),
                (cb, p) -> PaymentStatusRequest.getInstance(ctx).sendRequest(cb, url, p),
                (cb, p) -> DistributorReportRequest.getInstance(ctx).sendRequest(cb, url, p),
                (cb, p) -> ManagerReportRequest.getInstance(ctx).sendRequest(cb, url, p),
                (cb, p) -> TransactionListRequest.getInstance(ctx).sendRequest(cb, url, p),
                (cb, p) -> UserListRequest.getInstance(ctx).fetch(cb, url, p),
                (cb, p) -> DseListRequest.getInstance(ctx).sendRequest(cb, url, p),
                (cb, p) -> BalanceAlertRequest.getInstance(ctx).fetch(cb, url, p),
                (cb, p) -> RechargeHistoryRequest.getInstance(ctx).sendRequest((tag, m, r) -> cb.onResult(tag, m), url, p),
                (cb, p) -> LoginManager.getInstance(ctx).requestLogin(cb, "9000000001", "1234", true, url, p));
        // The 200 status and empty body set on the server are never served, because the URL points
        // at the closed port; each class is still expected to report ERROR with the internal
        // server error text.
        for (BiConsumer<RechargeCallback, Map<String, String>> request : requests) {
            assertEquals("ERROR|" + AppConstants.InternalServerErrorMessage, send(200, "", request));
        }
    }

    @Test
    public void paymentStatusGivesRazorWithTheOrderId() throws Exception {
        // The orderid field is passed on as the message, with the code RAZOR instead of the
        // server's SUCCESS.
        String body = new JSONObject(reply("SUCCESS", "Order created")).put("orderid", "order_77").toString();
        assertEquals("RAZOR|order_77", send(200, body,
                (cb, p) -> PaymentStatusRequest.getInstance(ctx).sendRequest(cb, url("order"), p)));
    }

    @Test
    public void reportsFillTheirCacheAndSignalRpdAndRpm() throws Exception {
        // These keys are shared by both report classes, and each test sets user to its own value
        // so the two caches can be told apart.
        String keys = "user Rolename openingbal addbalance baltransfer addoldrefund commission surcharge totalrecharge"
                + " closingbalance expectedclosing diff";
        // The message is empty for reports; the report's content is read from the cache, not from
        // the callback.
        assertEquals("RPD|", send(200, named(keys).put("user", "dist1").toString(),
                (cb, p) -> DistributorReportRequest.getInstance(ctx).sendRequest(cb, url("report"), p)));
        assertEquals("dist1", AppCache.distributorReport.getUser());
        // The key is Rolename with a capital R, and getRoleName reads it.
        assertEquals("Rolename", AppCache.distributorReport.getRoleName());
        assertEquals("diff", AppCache.distributorReport.getDiff());
        assertEquals("RPM|", send(200, named(keys).put("user", "md1").toString(),
                (cb, p) -> ManagerReportRequest.getInstance(ctx).sendRequest(cb, url("report"), p)));
        assertEquals("md1", AppCache.managerReport.getUser());
        assertEquals("closingbalance", AppCache.managerReport.getClosingBalance());
    }

    @Test
    public void listRequestsFillTheirCaches() throws Exception {
        // This reply is a bare JSON array with no statuscode, yet it still gives DOWN with the
        // message Load.
        String tx = new JSONArray().put(named("username uname amountcharged mn amt status providername providertype"
                + " optranid timestamp reqid tranid").put("mn", "9876543210")).toString();
        assertEquals("DOWN|Load", send(200, tx,
                (cb, p) -> TransactionListRequest.getInstance(ctx).sendRequest(cb, url("downline"), p)));
        assertEquals("9876543210", AppCache.transactionList.get(0).getMn());
        assertEquals("tranid", AppCache.transactionList.get(0).getTranId());

        String users = new JSONArray().put(named("username name balance dmrbalance userid").put("username", "r1"))
                .put(named("username name balance dmrbalance userid").put("username", "r2")).toString();
        assertEquals("USER|Load", send(200, users,
                (cb, p) -> UserListRequest.getInstance(ctx).fetch(cb, url("userlist"), p)));
        assertEquals(2, AppCache.userList.size());
        // Reply order is kept, so the second array item becomes the second cached user.
        assertEquals("r2", AppCache.userList.get(1).getUsername());

        // The list is captured before the DSE request to show that the request fills dseList and
        // leaves userList as the same object.
        List<?> before = AppCache.userList;
        String dse = new JSONArray().put(new JSONObject().put("username", "dse1").put("name", "Ravi")).toString();
        assertEquals("DOWNUSER|Load", send(200, dse,
                (cb, p) -> DseListRequest.getInstance(ctx).sendRequest(cb, url("userlist"), p)));
        // Each DSE becomes a pair with the name as its key and the username as its value.
        assertEquals("Ravi", AppCache.dseList.get(0).getKey());
        assertEquals("dse1", AppCache.dseList.get(0).getValue());
        assertSame(before, AppCache.userList);
    }

    @Test
    public void balanceAlertKeepsOnlyUsersUnder300InEitherWallet() throws Exception {
        JSONArray users = new JSONArray();
        // Each row holds a username, the balanced value and the dmrbalanced value. u1 is under 300
        // in the first wallet and u3 is at 299.5 in the second. u2, at exactly 300 in both, is
        // dropped, which shows the cut is strictly less than 300.
        String[][] balances = {{"u1", "250", "1000"}, {"u2", "300", "300"}, {"u3", "1000", "299.5"}};
        for (String[] b : balances) {
            users.put(named("name balance dmrbalance userid outletname islocked createdby")
                    .put("username", b[0]).put("balanced", b[1]).put("dmrbalanced", b[2]));
        }
        assertEquals("USER|Load", send(200, users.toString(),
                (cb, p) -> BalanceAlertRequest.getInstance(ctx).fetch(cb, url("lowbalanceusers"), p)));
        // Only u1 and u3 remain, in reply order.
        assertEquals(2, AppCache.userList.size());
        assertEquals("u1", AppCache.userList.get(0).getUsername());
        assertEquals("u3", AppCache.userList.get(1).getUsername());
    }

    @Test
    public void rechargeHistoryToldTheCallbackAndThePrimaryListener() throws Exception {
        List<String> told = new ArrayList<>();
        // The listener records each call to the static primary callback as reqid|key|value.
        AppConstants.primaryCallback = (store, r, key, value) -> told.add(r.getReqId() + "|" + key + "|" + value);
        RechargeResponse[] parsed = new RechargeResponse[1];
        // Only status and remark get real values; every other field carries its own key name.
        String body = named("reqid status remark balance mn field1 ec").put("status", "SUCCESS")
                .put("remark", "Recharge done").toString();
        // The code RECHARGE arrives with the status as its message, while the parsed object's
        // message comes from remark.
        assertEquals("RECHARGE|SUCCESS", send(200, body, (cb, p) -> RechargeHistoryRequest.getInstance(ctx)
                .sendRequest((tag, message, r) -> {
                    parsed[0] = r;
                    cb.onResult(tag, message);
                }, url("recharge"), p)));
        assertEquals("Recharge done", parsed[0].getMessage());
        // Only the first call to the primary callback is checked, for the reply's reqid with key 1
        // and value 2.
        assertEquals("reqid|1|2", told.get(0));
    }
}

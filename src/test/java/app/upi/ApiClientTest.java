/*
 * Checks that the service built by ApiClient.createService sends the order parameters as a form to
 * the order endpoint and maps the JSON reply into an OrderUpiResponse. The handler records the
 * posted form and builds its reply from it, so one call checks both what went out and what was
 * read back.
 */
package app.upi;

import static org.junit.Assert.assertEquals;

import com.bhimapp.upisdk.model.OrderUpiResponse;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Test
    public void generateOrderUpiPostsTheFormAndReadsTheOrder() throws Exception {
        StandInServer server = StandInServer.start(0);
        Map<String, String> posted = new HashMap<>();
        server.on("/generatororderupinative_v2", (form, s) -> {
            posted.putAll(form);
            // The posted amount is echoed into orderId, which proves the reply was built from this
            // request: amount 150 gives ORD150.
            return "{\"status\":\"SUCCESS\",\"orderId\":\"ORD" + form.get("amount") + "\",\"upiLink\":\"upi://pay\"}";
        });
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("amount", "150");
            params.put("apitoken", "tok");
            // execute() runs the call to completion, so the handler has filled posted before the
            // assertions below read it.
            OrderUpiResponse reply = ApiClient.createService(server.url() + "/").generateOrderUpi(params).execute().body();
            assertEquals("150", posted.get("amount"));
            assertEquals("tok", posted.get("apitoken"));
            assertEquals("ORD150", reply.getOrderId());
            assertEquals("upi://pay", reply.getUpiLink());
        } finally {
            server.stop();
        }
    }
}

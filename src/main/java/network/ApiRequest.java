/*
 * Wraps a Volley POST so that the form it sends leaves out null keys and values, and so that the
 * reply body reaches one listener as UTF-8 text. Volley calls getParams when it encodes the body
 * and parseNetworkResponse on its worker thread. It then calls deliverResponse with the parsed
 * string, while errors go to the error listener given to the super constructor.
 */
package network;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import app.prefs.SessionStore;

/** POST of form parameters (null values skipped) whose reply body is delivered as a UTF-8 String. */
public class ApiRequest extends Request<String> {
    /**
     * Only getStore reads this; none of the request-building methods here use it.
     */
    private final SessionStore store;
    private final Map<String, String> params;
    private final Response.Listener<String> listener;

    public ApiRequest(SessionStore store, String url, Map<String, String> params,
                      Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.store = store;
        this.params = params;
        this.listener = listener;
    }

    /** The session the request was built with. */
    public SessionStore getStore() { return store; }

    @Override
    protected Map<String, String> getParams() {
        // A fresh map is built on each call, so the caller's map is never changed. For example,
        // {a=1, b=null} sends only a=1.
        Map<String, String> sent = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    sent.put(e.getKey(), e.getValue());
                }
            }
        }
        return sent;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The reply's charset header is ignored and the bytes are always decoded as UTF-8, while
        // the cache entry still comes from the headers.
        return Response.success(new String(response.data, StandardCharsets.UTF_8),
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // With a null listener the reply is dropped without notice.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}

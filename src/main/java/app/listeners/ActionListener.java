package app.listeners;

import app.prefs.SessionStore;
import model.RechargeResponse;

/** Told that something changed that needs a refresh. */
public interface ActionListener {
    void onRechargeResult(SessionStore store, RechargeResponse response, String key, String value);
}

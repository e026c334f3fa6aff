package app.listeners;

import app.prefs.SessionStore;
import model.RechargeResponse;

/** Told that something changed that needs a refresh; onAction and onRechargeUpdate are synonyms. */
public interface ActionListener {
    void onRechargeResult(SessionStore store, RechargeResponse response, String key, String value);

    default void onAction(SessionStore store, RechargeResponse response, String key, String value) {
        onRechargeResult(store, response, key, value);
    }

    default void onRechargeUpdate(SessionStore store, RechargeResponse response, String key, String value) {
        onRechargeResult(store, response, key, value);
    }
}

/*
 * Creates one ApiClient, BaseActivity and SessionManager at class load and keeps them in
 * reassignable public static fields.
 */
package app.core;

import app.api.ApiClient;
import session.SessionManager;

/**
 * Shared static instances.
 */
public class ServiceHolder {
    public static ApiClient apiClient = new ApiClient();
    public static BaseActivity baseActivity = new BaseActivity();
    public static SessionManager sessionManager = new SessionManager();
}

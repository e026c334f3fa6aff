/*
 * Application subclass that, when the process starts, reapplies the saved language to the default
 * locale and application Resources, and exposes itself through a static instance. It also provides
 * clearCache, which empties the app's data directory except lib by running deleteRecursive on each
 * entry.
 */
package com.zenveza.network;

import android.app.Application;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;

import app.prefs.SessionStore;

import java.io.File;
import java.util.Locale;

public class AppController extends Application{

    public static final String TAG = AppController.class
            .getSimpleName();

    public static AppController instance;


    public SessionStore prefs;

    static {
        // Static initializer, so vector drawable support from resources is switched on when the
        // class loads, before onCreate.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        prefs = new SessionStore(getApplicationContext());
        // Apply the saved language app-wide
        Locale locale = new Locale(prefs.getChangeLanguage());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getApplicationContext().getResources().updateConfiguration(config,
                getApplicationContext().getResources().getDisplayMetrics());
    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized AppController getInstance() {
        return instance;
    }

    // clear cache
    public void clearCache() {

        // The cache directory's parent is the app's data directory, and each child except lib is
        // deleted, cache included; with children cache, files and lib, only lib remains.
        File dir = getCacheDir();
        File appDir = new File(dir.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    deleteRecursive(new File(appDir, s));
                }
            }
        }
    }

    /**
     * Works depth-first: children go before their directory, because File.delete removes only
     * empty directories. The first child that fails makes it return false at once, leaving its
     * later siblings and the directory in place. Otherwise the result is whether this file or
     * directory itself was deleted.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {

        if (fileOrDirectory != null) {
            if (fileOrDirectory.isDirectory()) {
                String[] children = fileOrDirectory.list();
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteRecursive(new File(fileOrDirectory,
                            children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        return fileOrDirectory.delete();
    }

}

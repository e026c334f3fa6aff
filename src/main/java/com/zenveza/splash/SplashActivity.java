package com.zenveza.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zenveza.R;
import com.zenveza.activity.CustomMain;
import com.zenveza.activity.LoginActivity;

import app.core.BaseActivity;
import app.prefs.SessionStore;

/**
 * Shows the logo for a moment, then opens the main screen for a logged-in user and the login
 * screen for anyone else.
 */
public class SplashActivity extends BaseActivity {

    public static final int SPLASH_TIME_OUT = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        final SessionStore sessionStore = new SessionStore(this);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this,
                        sessionStore.isLoggedIn() ? CustomMain.class : LoginActivity.class));
                finish();
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
        }, SPLASH_TIME_OUT);
    }
}

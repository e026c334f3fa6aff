/*
 * Fills the referral screen from values kept in SessionStore. Steps and notes go through lines, so
 * a stored JSON array shows as a numbered list and any other text shows unchanged.
 */
package com.zenveza.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenveza.R;

import org.json.JSONArray;
import org.json.JSONException;

import app.core.BackToolbar;
import app.core.BaseActivity;
import app.prefs.SessionStore;

/** Refer and earn: the referral title, steps, code, message and notes stored at login. */
public class ReferActivity extends BaseActivity {
    public SessionStore session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer);
        session = new SessionStore(getApplicationContext());
        BackToolbar.setUp(this, getString(R.string.refer_friends));
        ((TextView) findViewById(R.id.refer_title)).setText(session.getReferralTitle());
        ((TextView) findViewById(R.id.refer_steps)).setText(lines(session.getReferralSteps()));
        ((TextView) findViewById(R.id.refer_code)).setText(getString(R.string.referral_code, session.getReferralCode()));
        ((TextView) findViewById(R.id.refer_message)).setText(session.getReferralMessage());
        ((TextView) findViewById(R.id.refer_notes)).setText(lines(session.getReferralNotes()));
    }

    /** The items of JSON array text as numbered lines; other text as it is. */
    public static String lines(String json) {
        try {
            JSONArray items = new JSONArray(json);
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < items.length(); i++) {
                // Numbering starts at 1. For example, ["Share","Sign up"] becomes "1. Share" and
                // "2. Sign up" on two lines; trim removes the trailing newline.
                text.append(i + 1).append(". ").append(items.optString(i)).append('\n');
            }
            return text.toString().trim();
        } catch (JSONException e) {
            // Text that does not parse as a JSON array, such as plain prose, is returned as given.
            return json;
        }
    }
}

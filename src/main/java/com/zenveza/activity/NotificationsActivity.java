/*
 * Reads the notices JSON saved in SessionStore and turns each object into a row map with its
 * message and type. The rows show in a two-line list under a toolbar with a back arrow.
 */
package com.zenveza.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zenveza.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.BackToolbar;
import app.core.BaseActivity;
import app.prefs.SessionStore;

/** The notices stored at login (SessionStore.saveNoticesSession): message and type, one row each. */
public class NotificationsActivity extends BaseActivity {
    public ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        BackToolbar.setUp(this, getString(R.string.title_nav_notification));
        List<Map<String, String>> rows = new ArrayList<>();
        // On malformed JSON the stack trace is printed and the rows parsed before the error are
        // still shown. If the text does not parse as an array at all, the list is empty.
        try {
            JSONArray notices = new JSONArray(new SessionStore(getApplicationContext()).getNoticesJson());
            for (int i = 0; i < notices.length(); i++) {
                JSONObject notice = notices.getJSONObject(i);
                Map<String, String> row = new HashMap<>();
                // optString gives an empty string for a missing key, so a notice without a message
                // or type still gets a row.
                row.put("message", notice.optString("message"));
                row.put("type", notice.optString("type"));
                rows.add(row);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listView = findViewById(R.id.list);
        listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"message", "type"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}

/*
 * Builds PackageItem rows from the package reply and puts them into AppCache.packageList before
 * telling the inherited callback; one lazily made instance is reused.
 */
package api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import cache.AppCache;
import model.PackageItem;
import network.ReplyRequest;

/**
 * Shared instance fetching the packages a new downline user may get. The reply is a JSON array of
 * {"id","name"}; it fills AppCache.packageList and reports "PK" (an empty array "ELSE").
 */
public class RoleListRequest extends ReplyRequest {
    public static RoleListRequest instance;

    public RoleListRequest(Context context) {
        super(context);
        retries = 0;
    }

    public static RoleListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new RoleListRequest(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            List<PackageItem> packages = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                PackageItem item = new PackageItem();
                // id and name are both required; a row missing either throws, and the whole reply
                // goes to parseFailed.
                item.setId(jsonObject.getString("id"));
                item.setName(jsonObject.getString("name"));
                packages.add(item);
            }
            // Unlike RequestSender, an empty array leaves AppCache.packageList as it was, so an
            // earlier package list stays in place.
            if (packages.isEmpty()) {
                callback.onResult("ELSE", "No package found!");
            } else {
                // Set before the callback, so a handler that reads the cache on "PK" sees the new
                // list.
                AppCache.packageList = packages;
                callback.onResult("PK", "Load");
            }
        } catch (Exception e) {
            parseFailed(e, response);
        }
    }
}

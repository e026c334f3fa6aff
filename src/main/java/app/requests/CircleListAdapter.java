/*
 * Shows OperatorInfo entries by their operator text in a RecyclerView, reusing the list_circle row
 * layout and its list_title view. The caller's list is kept as the live data and copied into
 * allItems when the adapter is built. filter clears the live list and refills it from allItems
 * with entries whose operator contains the query, ignoring case. It then refreshes the view, and
 * getItemCount and onBindViewHolder read that same live list. Exceptions from binding and
 * filtering are logged to Crashlytics and not rethrown.
 */
package app.requests;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenveza.R;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import model.OperatorInfo;

import app.prefs.SessionStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CircleListAdapter extends RecyclerView.Adapter<CircleListAdapter.CircleListHolder> {

    public static final String TAG = CircleListAdapter.class.getSimpleName();

    public final Context context;
    /**
     * items is the list the caller passed in, so filter changes the caller's list in place.
     * allItems is the source filter always rebuilds from; it is copied once here, so operators
     * added to the caller's list afterwards drop out at the next filter unless allItems is updated
     * too.
     */
    public List<OperatorInfo> items, allItems, filteredItems;
    public LayoutInflater inflater;
    public ProgressDialog progressDialog;
    public SessionStore prefs;
    public int offset = 0;
    public String searchQuery = "";

    public CircleListAdapter(Context context, List<OperatorInfo> items) {
        this.context = context;
        this.items = items;
        prefs = new SessionStore(context);
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allItems = new ArrayList<>();
        allItems.addAll(this.items);
        filteredItems = new ArrayList<>();
        filteredItems.addAll(this.items);
    }

    @Override
    public CircleListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_circle, parent, false);
        return new CircleListHolder(view);
    }

    @Override
    public void onBindViewHolder(CircleListHolder holder, int position) {
        // Binds only the operator text; an exception such as a position beyond the list is logged
        // and the row keeps whatever text it had.
        try {

            if (items.size() > 0 && items != null) {
                holder.titleView.setText(items.get(position).getOperator());
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Size of the filtered list, which is what onBindViewHolder indexes into.
        return items.size();
    }

    public void filter(String charText) {

        try {

            // Lowered with the default locale, as is each operator below, so "ZONE" matches "Zone
            // A". A null query throws before the clear, leaving the list unchanged.
            charText = charText.toLowerCase(Locale.getDefault());
            items.clear();
            // An empty query restores every entry from allItems.
            if (charText.length() == 0) {
                items.addAll(allItems);
            } else {
                for (OperatorInfo item : allItems) {
                    if (item.getOperator().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(item);
                    }
                }
            }
            // Notifies a whole-list change, since any rows may have been removed or restored.
            notifyDataSetChanged();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Caches the list_title TextView of one row so each bind skips findViewById.
     */
    public class CircleListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleView;

        public CircleListHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.list_title);
        }

        @Override
        public void onClick(View v) {
            try {
                v.getId();

            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

}

/*
 * Shows a list of TransactionMenuItem in a grid by inflating R.layout.grid_item for each cell and
 * filling its icon and label from the item. getItemId takes each item's own id rather than its
 * position. TileAdapter reuses all of this unchanged for the home screen.
 */
package app.requests;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenveza.R;

import java.util.List;

import model.TransactionMenuItem;

/** Grid of menu items, each shown as its icon over its label. */
public class TransactionGridAdapter extends BaseAdapter {
    public Context context;
    /**
     * The wildcard lets subclasses pass a list of a subtype, as TileAdapter does with
     * List<OperatorTile>.
     */
    public List<? extends TransactionMenuItem> items;
    /** Every caller passes "". */
    public String extra;

    public TransactionGridAdapter(Context context, List<? extends TransactionMenuItem> items, String extra) {
        this.context = context;
        this.items = items;
        this.extra = extra;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TransactionMenuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is, and a new one is inflated only when none is offered.
        // Passing false leaves attaching the cell to the grid.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
        }
        // Icon and label are set on every call, recycled cells included, so a reused cell never
        // keeps the previous item's content.
        TransactionMenuItem item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.grid_icon)).setImageResource(item.getIconRes());
        ((TextView) convertView.findViewById(R.id.grid_label)).setText(item.getLabel());
        return convertView;
    }
}

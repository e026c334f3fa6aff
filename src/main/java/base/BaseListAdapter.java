package base;

import android.widget.BaseAdapter;

/**
 * List adapter base whose subclasses keep their own rows and implement getCount and getView. Rows
 * are not handed out as items; the row position serves as the item id.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    public BaseListAdapter() {
    }

    @Override
    public T getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

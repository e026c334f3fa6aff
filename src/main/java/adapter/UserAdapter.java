/*
 * Feeds a sticky-header list. The adapter serves rows from the working list users, while allUsers
 * keeps the caller's list so that filter() can rebuild users from it on each call. getView and
 * getHeaderView both read users by position. getHeaderId's letter code is the value getHeaderView
 * turns back into the header text, and the library draws a new header where that id changes.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenveza.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.model.UserDetail;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Rows of downline users (name, mobile, main and DMR balance) under a sticky header with the
 * first letter of the name. filter() narrows the rows to names or mobiles holding the text.
 */
public class UserAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private final Context context;
    private final List<UserDetail> allUsers;
    private final List<UserDetail> users;

    /** The listener is not used. */
    public UserAdapter(Context context, List<UserDetail> users, Object listener) {
        this.context = context;
        // Holds the caller's list object itself, so later changes to it show up at the next
        // filter() call.
        this.allUsers = users;
        // A separate copy, so filter() can clear it without emptying the caller's list.
        this.users = new ArrayList<>(users);
    }

    /** An empty text shows every user again. */
    public void filter(String text) {
        users.clear();
        for (UserDetail user : allUsers) {
            // Name and username are joined with a space and lower-cased in the default locale
            // before the substring test, while text is used exactly as given.
            if ((user.getName() + " " + user.getUsername()).toLowerCase(Locale.getDefault()).contains(text)) {
                users.add(user);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids follow the filtered order and change after each filter().
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is, so it has to come from list_user and hold all four
        // TextViews looked up below.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.list_user, parent, false);
        UserDetail user = users.get(position);
        ((TextView) view.findViewById(R.id.name)).setText(user.getName());
        ((TextView) view.findViewById(R.id.username)).setText(user.getUsername());
        ((TextView) view.findViewById(R.id.balance)).setText(user.getBalance());
        ((TextView) view.findViewById(R.id.dmr_balance)).setText(user.getDmrBalance());
        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView header = (TextView) (convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.list_user_header, parent, false));
        // Casts the id back to a char: a name "alpha" gives 65, shown as "A", and a null or empty
        // name gives 32, a blank header.
        header.setText(String.valueOf((char) getHeaderId(position)));
        return header;
    }

    /** The upper-case first letter of the name. */
    @Override
    public long getHeaderId(int position) {
        String name = users.get(position).getName();
        return name == null || name.isEmpty() ? ' ' : Character.toUpperCase(name.charAt(0));
    }
}

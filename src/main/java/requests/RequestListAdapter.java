package requests;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenveza.R;

import java.text.SimpleDateFormat;
import java.util.List;

import app.core.AppConstants;
import listeners.UpdateListener;
import model.RequestItem;

/**
 * Rows of my own payment requests: amount, mode, bank, reference, time and status. The rows offer
 * no action, so the UpdateListener is kept for the host but never called from here.
 */
public class RequestListAdapter extends RecyclerView.Adapter<RequestListAdapter.RequestHolder> {
    public final Context context;
    public final List<RequestItem> requests;
    public final UpdateListener actionListener;

    public RequestListAdapter(Context context, List<RequestItem> requests, UpdateListener actionListener) {
        this.context = context;
        this.requests = requests;
        this.actionListener = actionListener;
    }

    @Override
    public RequestHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RequestHolder(LayoutInflater.from(context).inflate(R.layout.list_payment_request, parent, false));
    }

    @Override
    public void onBindViewHolder(RequestHolder holder, int position) {
        RequestItem item = requests.get(position);
        holder.amount.setText(AppConstants.rupeePrefix + item.getAmount());
        holder.mode.setText(item.getMode());
        holder.bank.setText(item.getBank());
        holder.accountNumber.setText(item.getAccountNumber());
        holder.status.setText(item.getStatus());
        // Shown as dd-MM-yyyy hh:mm aa, like the pending list; a time that does not parse is shown as it is.
        try {
            holder.time.setText(new SimpleDateFormat("dd-MM-yyyy hh:mm aa").format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(item.getTime())));
        } catch (Exception e) {
            holder.time.setText(item.getTime());
        }
    }

    @Override
    public int getItemCount() {
        return requests.size();
    }

    public static class RequestHolder extends RecyclerView.ViewHolder {
        public final TextView amount, mode, bank, accountNumber, time, status;

        public RequestHolder(View view) {
            super(view);
            amount = view.findViewById(R.id.amt);
            mode = view.findViewById(R.id.mode);
            bank = view.findViewById(R.id.bank);
            accountNumber = view.findViewById(R.id.accountnumber);
            time = view.findViewById(R.id.time);
            status = view.findViewById(R.id.status);
        }
    }
}

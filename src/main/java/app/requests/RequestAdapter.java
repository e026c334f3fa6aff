/*
 * Lists pending requests in a sticky-header ListView; each row shows user, name, amount, mode,
 * type, bank, account number and time, with accept and reject buttons. A button click opens a
 * confirmation dialog. Accepting stores the row's id in selectedId and calls sendTransfer;
 * rejecting calls sendStatusUpdate. Every network method first checks connectivity, shows the
 * progress dialog and sends a parameter map built from SessionStore names. onResult hides the
 * progress dialog and branches on the status string. A CRDR status chains into postStatus, while
 * ACCEPT and REJECT ask the UpdateListener to refresh. filter rebuilds the shown list in place
 * from originalRequests.
 */
package app.requests;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.BaseListAdapter;

import com.zenveza.R;

import app.core.AppConstants;
import app.core.ServiceHolder;

import dialog.DialogAction;
import dialog.DialogStyle;
import dialog.IconVisibility;
import dialog.PopupDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import listeners.UpdateListener;
import callbacks.RechargeCallback;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import model.RequestItem;

import network.ActionApi;
import network.StatusApi;
import app.api.TransferStatusRequest;

import app.prefs.SessionStore;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Adapter for the list of pending requests, each row with accept and reject buttons. It passes
 * itself as the RechargeCallback for every network call it starts, so all replies come back
 * through onResult.
 */
public class RequestAdapter extends BaseListAdapter<String> implements StickyListHeadersAdapter, View.OnClickListener, RechargeCallback {

    public static final String TAG = RequestAdapter.class.getSimpleName();
    public final Context context;
    public ProgressDialog progressDialog;
    public LayoutInflater inflater;
    public SessionStore prefs;
    /**
     * Set to this adapter in the constructor; each request method hands it to the network layer as
     * the callback.
     */
    public RechargeCallback responseListener;
    public int offset = 0;
    /**
     * Called with three null arguments after an ACCEPT or REJECT reply; may be null, in which case
     * no refresh is requested.
     */
    public UpdateListener actionListener;
    /**
     * The caller's own list object, shown as is; filter clears and refills it, so the caller's
     * list changes too.
     */
    public List<RequestItem> requests;
    /**
     * Copy taken at construction that filter rebuilds from; requests added to the caller's list
     * later are not in it.
     */
    public List<RequestItem> originalRequests;
    public List<RequestItem> backupRequests;
    /**
     * Id of the request last confirmed for accept. It is not cleared after a reply, so a later
     * CRDR reply posts status "1" for the same id again; if CRDR arrives while it is still null,
     * "0" is posted in its place.
     */
    public String selectedId = null;

    public RequestAdapter(Context context, List<RequestItem> requests, UpdateListener actionListener) {
        this.context = context;
        this.requests = requests;
        this.responseListener = this;
        this.actionListener = actionListener;
        prefs = new SessionStore(context);
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        originalRequests = new ArrayList<>();
        originalRequests.addAll(requests);
        backupRequests = new ArrayList<>();
        backupRequests.addAll(requests);
    }

    // Every block of 100 rows shares one header id.
    @Override
    public long getHeaderId(int position) {
        // Integer division: positions 0 to 99 give id 0 and position 150 gives id 1.
        return position / 100;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getHeaderView(int i, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        // Inflates list_header only when no recycled view is given and tags it with an empty
        // holder; nothing is bound, so every header looks the same.
        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
            convertView.setTag(holder);

        } else {
            holder = (HeaderHolder) convertView.getTag();
        }

        return convertView;

    }

    @Override
    public int getCount() {

        // Size of the live list, which shrinks after a non-empty filter.
        return requests.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RequestHolder holder;

        // Holder pattern: the row's views are found once at inflation and kept in the tag, so a
        // recycled row skips findViewById.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.list_request, parent, false);

            holder = new RequestHolder();
            holder.username = convertView.findViewById(R.id.username);
            holder.name = convertView.findViewById(R.id.name);
            holder.amount = convertView.findViewById(R.id.amt);
            holder.mode = convertView.findViewById(R.id.mode);
            holder.type = convertView.findViewById(R.id.type);
            // The time view's id is taken from the com.razorpay R class, not from the app's own R.
            holder.time = convertView.findViewById(com.razorpay.R.id.time);
            holder.bank = convertView.findViewById(R.id.bank);
            holder.accountNumber = convertView.findViewById(R.id.accountnumber);
            holder.acceptButton = convertView.findViewById(R.id.accept);
            holder.rejectButton = convertView.findViewById(R.id.reject);

            // One listener, this adapter, serves every accept and reject button; onClick tells
            // them apart by view id and gets the row from the tag set below.
            holder.acceptButton.setOnClickListener(this);
            holder.rejectButton.setOnClickListener(this);
            convertView.setTag(holder);

        } else {
            holder = (RequestHolder) convertView.getTag();
        }

        try {

            // All fields are read from the same position; an exception anywhere in binding is
            // logged and the row is returned as it stands.
            if (requests.size() > 0 && requests != null) {
                holder.username.setText(requests.get(position).getUsername());
                holder.name.setText(requests.get(position).getName());
                holder.mode.setText(requests.get(position).getMode());
                // Prefixes the raw amount string with AppConstants.rupeePrefix, with no number
                // formatting.
                holder.amount.setText(AppConstants.rupeePrefix + requests.get(position).getAmount());
                holder.type.setText(requests.get(position).getType());
                holder.bank.setText(requests.get(position).getBank());
                holder.accountNumber.setText(requests.get(position).getAccountNumber());
                try {
                    // The literal text "null" is shown unchanged. Other values are parsed as
                    // yyyy-MM-dd'T'HH:mm:ss and shown as dd-MM-yyyy hh:mm aa, so a time of
                    // 14:05:00 shows as 02:05 PM after the reordered day, month and year. A null
                    // time throws here and falls to the catch below.
                    if (!requests.get(position).getTime().equals("null")) {
                        // parse needs only the start of the string to match the pattern, so
                        // trailing text is ignored; a start that does not match throws and is
                        // handled below.
                        Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(requests.get(position).getTime());
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                        holder.time.setText(sdf.format(date));
                    } else {
                        holder.time.setText(requests.get(position).getTime());
                    }
                } catch (Exception e) {
                    // On a parse failure the raw server string is shown, and the error is still
                    // logged.
                    holder.time.setText(requests.get(position).getTime());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }

                // Re-tagged on every getView, so the buttons of a recycled row point at the
                // position it now shows.
                holder.acceptButton.setTag(position);
                holder.rejectButton.setTag(position);
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {

        try {

            final int position;
            // Reads the position stored by getView; the cast unboxes the Integer tag.
            position = (int) v.getTag();

            switch (v.getId()) {

                case R.id.accept:

                    // Nothing is sent until Yes is pressed, and No only closes the dialog. The
                    // position is read again when Yes runs, against the list as it is at that
                    // time.
                    new PopupDialog.Builder(context)
                            .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                            .setTitle(context.getResources().getString(R.string.are))
                            .setMessage(context.getResources().getString(R.string.accept_my))
                            .setNegativeText(context.getResources().getString(R.string.no))
                            .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                            .setPositiveText(context.getResources().getString(R.string.yes))
                            .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                            .setPositiveAction(new DialogAction() {
                                @Override
                                public void onAction() {
                                    // Must be set before sendTransfer. The CRDR branch of
                                    // onResult posts status "1" for this id.
                                    selectedId = requests.get(position).getId();
                                    // The mode id is lowered before it is compared with
                                    // AppConstants.ThirdGuid. A match sends "0" as the amount
                                    // received and any other mode sends an empty string; all other
                                    // arguments are the same in both branches.
                                    if (AppConstants.ThirdGuid.equals(requests.get(position).getPaymentModeId().toLowerCase())) {

                                        sendTransfer(requests.get(position).getUsername(), requests.get(position).getAmount(), "0", "Accept", requests.get(position).getPaymentModeId(), requests.get(position).getType());

                                    } else {
                                        sendTransfer(requests.get(position).getUsername(), requests.get(position).getAmount(), "", "Accept", requests.get(position).getPaymentModeId(), requests.get(position).getType());
                                    }
                                }
                            })
                            .setNegativeAction(new DialogAction() {
                                @Override
                                public void onAction() {
                                }
                            })
                            .show();
                    break;

                case R.id.reject:
                    // Reject also waits for Yes; the No action does nothing.
                    new PopupDialog.Builder(context)
                            .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                            .setTitle(context.getResources().getString(R.string.are))
                            .setMessage(context.getResources().getString(R.string.reject_my))
                            .setNegativeText(context.getResources().getString(R.string.no))
                            .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                            .setPositiveText(context.getResources().getString(R.string.yes))
                            .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                            .setNegativeAction(new DialogAction() {
                                @Override
                                public void onAction() {

                                }
                            })
                            .setPositiveAction(new DialogAction() {
                                @Override
                                public void onAction() {
                                    // Sends status "2" through ActionApi. The reply is handled by
                                    // the REJECT branch of onResult.
                                    sendStatusUpdate(requests.get(position).getId(), "2");
                                }
                            })
                            .show();
                    break;
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Checking isShowing first makes repeated calls harmless.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Dismisses only a showing dialog, so onResult can call it whether or not a request showed it.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResult(String status, String message) {

        try {
            // Hidden before branching, so every reply, including an unknown status, ends the wait.
            hideProgress();
            // Status strings are compared exactly and are case-sensitive. A null status throws
            // here and is caught below, so no dialog is shown.
            if (status.equals("CRDR")) {

                // postStatus also passes this adapter as its callback, so its reply enters
                // onResult again and lands in whichever branch its status names. The success
                // dialog is shown at once, without waiting for that reply.
                postStatus(selectedId == null ? "0" : selectedId, "1");
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.greenColor))
                        .setTitle(context.getString(R.string.success))
                        .setMessage(message)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.greenColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .show();
            } else if (status.equals("ACCEPT")) {
                // ACCEPT only asks the listener to refresh; no dialog is shown.
                if (actionListener != null) {
                    actionListener.onUpdate(null, null, null);
                }
            } else if (status.equals("REJECT")) {
                // The refresh is requested before the success dialog with the server's message
                // appears.
                if (actionListener != null) {
                    actionListener.onUpdate(null, null, null);
                }
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.greenColor))
                        .setTitle(context.getString(R.string.success))
                        .setMessage(message)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.greenColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .show();
            } else if (status.equals("FAILED")) {
                // FAILED uses the status text itself as the title, with a red header and the
                // failure icon.
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.redColor))
                        .setTitle(status)
                        .setMessage(message)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.redColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_failed), IconVisibility.Visible)
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .show();
            } else if (status.equals("ERROR")) {
                // ERROR and the final else show the same yellow warning dialog with the server's
                // message.
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .show();
            } else {
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public void filter(String charText) {

        try {
            // A request matches when the lowered query is a substring of its amount, account
            // number, type, bank, username or name, checked in that order. The else-if chain adds
            // a request at most once even when several fields match: with "12", a request with
            // amount "1200" and account "5512" is added once. Mode and time are not searched. A
            // null query throws before the clear, leaving the list unchanged.
            charText = charText.toLowerCase(Locale.getDefault());
            requests.clear();
            if (charText.length() == 0) {
                // An empty query restores every request from originalRequests.
                requests.addAll(originalRequests);
            } else {
                for (RequestItem request : originalRequests) {

                    if (request.getAmount().toLowerCase(Locale.getDefault()).contains(charText)) {
                        requests.add(request);

                    } else if (request.getAccountNumber().toLowerCase(Locale.getDefault()).contains(charText)) {
                        requests.add(request);

                    } else if (request.getType().toLowerCase(Locale.getDefault()).contains(charText)) {
                        requests.add(request);

                    } else if (request.getBank().toLowerCase(Locale.getDefault()).contains(charText)) {
                        requests.add(request);

                    } else if (request.getUsername().toLowerCase(Locale.getDefault()).contains(charText)) {
                        requests.add(request);

                    } else if (request.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        requests.add(request);

                    }
                }
            }
            // Full refresh, since both the rows and their header ids can shift after filtering.
            notifyDataSetChanged();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends a request id and status through StatusApi to the update-request-status URL.
     * sendStatusUpdate builds the same map and URL but sends through ActionApi. Both reply to
     * onResult through responseListener.
     */
    public final void postStatus(String requestId, String status) {

        try {
            // When offline, shows the no-internet dialog and sends nothing; the progress dialog is
            // not shown.
            if (ServiceHolder.sessionManager.isConnected(context)) {
                // The message is set before show, so the dialog opens with the wait text.
                progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<>();
                // Keys come from SessionStore getters, not literals; the values sent are the API
                // token, request id, status and response format.
                params.put(prefs.getParamApi(), prefs.getUserApiToken());
                params.put(prefs.getParamPrId(), requestId);
                params.put(prefs.getParamStatus(), status);
                params.put(prefs.getParamFormat(), prefs.getParamJsonFile());
                // The URL joins the domain, the version segment and the update-request-status
                // path, all from SessionStore.
                StatusApi.getInstance(context).sendRequest(responseListener, prefs.getDomain() + prefs.getV5Value() + prefs.getUserUpdateReqStatus(), params);
            } else {
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.no_internet_connection))
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        }).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void sendStatusUpdate(String requestId, String status) {
        try {
            // Same connectivity check and progress handling as postStatus, with the reply going to
            // onResult.
            if (ServiceHolder.sessionManager.isConnected(context)) {
                progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(prefs.getParamApi(), prefs.getUserApiToken());
                params.put(prefs.getParamPrId(), requestId);
                params.put(prefs.getParamStatus(), status);
                params.put(prefs.getParamFormat(), prefs.getParamJsonFile());
                ActionApi.getInstance(context).sendRequest(responseListener, prefs.getDomain() + prefs.getV5Value() + prefs.getUserUpdateReqStatus(), params);
            } else {
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.no_internet_connection))
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        }).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the transfer for an accepted request. amountReceived is "0" or empty, requestType is
     * the request's type, and paymentInfo is sent as the payment info.
     */
    public final void sendTransfer(String user, String amount, String amountReceived, String paymentInfo, String pmtId, String requestType) {

        try {
            // When offline, shows the no-internet dialog; nothing is sent and the progress dialog
            // stays hidden.
            if (ServiceHolder.sessionManager.isConnected(context)) {
                progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(prefs.getParamApi(), prefs.getUserApiToken());
                // The request's username and amount are sent as the transfer user and amount,
                // unchanged from the row.
                params.put(prefs.getParamUserName(), user);
                params.put(prefs.getParamAmount(), amount);
                params.put(prefs.getParamAmtRcvd(), amountReceived);
                // Denomination is always sent as an empty string.
                params.put(prefs.getParamDenom(), "");
                params.put(prefs.getParamPaymentModeId(), pmtId);
                params.put(prefs.getParamType(), requestType);
                // onClick always passes "Accept" here, so every transfer from this adapter carries
                // that payment info.
                params.put(prefs.getParamPaymentInfo(), paymentInfo);
                params.put(prefs.getParamFormat(), prefs.getParamJsonFile());
                // The reply comes back to onResult, where CRDR leads to postStatus.
                TransferStatusRequest.getInstance(context).fetch(responseListener, prefs.getDomain() + prefs.getV5Value() + prefs.getTransferPath(), params);
            } else {
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.no_internet_connection))
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        }).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Empty tag object for header rows; getHeaderView binds nothing into it.
     */
    public static class HeaderHolder {

    }

    /**
     * View references for one request row, kept in the row's tag by getView.
     */
    public static class RequestHolder {
        public TextView username, name, accountNumber, type, amount, mode, bank, time;
        public TextView acceptButton, rejectButton;
    }

}

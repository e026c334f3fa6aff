/*
 * Builds the payment-request form, checks that the amount, bank and reference fields are
 * non-empty, and posts them with the session's API token to a URL that is assembled from
 * SessionStore values. A click on the request button runs filled() on each field and then
 * sendRequest(). StatusRequest reports back through onResult(), because this fragment passes
 * itself as the RechargeCallback. The progress dialog is shown in sendRequest() and is dismissed
 * in onResult(), so the two must stay paired. A success also reloads the other tab through the
 * static AppConstants.secondaryCallback.
 */
package fragments;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zenveza.R;

import java.util.HashMap;
import java.util.Map;

import app.api.StatusRequest;
import app.core.AppConstants;
import app.core.ServiceHolder;
import app.prefs.SessionStore;
import callbacks.RechargeCallback;
import dialog.DialogStyle;
import dialog.IconVisibility;
import dialog.PopupDialog;

/**
 * "Payment Request" tab: amount, payment mode, bank and reference/remark sent to the parent
 * through StatusRequest. SUCCESS clears the form and reloads the "All Payment Request" tab
 * (AppConstants.secondaryCallback); FAILED and errors are shown in a popup.
 */
public class PaymentRequestFormFragment extends Fragment implements RechargeCallback {
    /**
     * Created in onCreateView and read by sendRequest() for every parameter key, the token and the
     * URL parts.
     */
    public SessionStore session;
    public EditText amountField, bankField, referenceField;
    public TextView amountError, bankError, referenceError;
    public Spinner modeSpinner;
    /**
     * Not cancelable, so the user cannot tap the button again while a request is still waiting for
     * onResult().
     */
    public ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_paymentrequest_form, container, false);
        session = new SessionStore(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));
        amountField = rootView.findViewById(R.id.input_amount);
        amountError = rootView.findViewById(R.id.errorinputAmount);
        modeSpinner = rootView.findViewById(R.id.payment_mode);
        bankField = rootView.findViewById(R.id.input_bank);
        bankError = rootView.findViewById(R.id.errorinputBank);
        referenceField = rootView.findViewById(R.id.input_reference);
        referenceError = rootView.findViewById(R.id.errorinputReference);
        rootView.findViewById(R.id.btn_request).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks every field (not stopping at the first empty one) so all errors show at once.
                if (filled(amountField, amountError, R.string.err_msg_amount) & filled(bankField, bankError, R.string.err_msg_bank)
                        & filled(referenceField, referenceError, R.string.err_msg_reference)) {
                    sendRequest();
                }
            }
        });
        return rootView;
    }

    /** Shows the field's error when it is empty and hides it otherwise. */
    public boolean filled(EditText field, TextView error, int message) {
        // The text is trimmed first, so a field holding only spaces such as "   " has length 0 and
        // counts as empty.
        boolean ok = field.getText().toString().trim().length() > 0;
        // The message is set on every check, even when the field is valid, so only the visibility
        // decides whether it shows.
        error.setText(getString(message));
        error.setVisibility(ok ? View.GONE : View.VISIBLE);
        return ok;
    }

    public void sendRequest() {
        // Without a connection this returns before the progress dialog is shown, so there is
        // nothing left for onResult() to dismiss.
        if (!ServiceHolder.sessionManager.isConnected(getActivity())) {
            popup(AppConstants.yellowColor, getString(R.string.oops), getString(R.string.no_internet_connection), R.drawable.ic_warning_black_24dp);
            return;
        }
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        // Every parameter key is read from SessionStore rather than written inline, so the
        // request's field names follow whatever the store returns.
        params.put(session.getParamApi(), session.getUserApiToken());
        params.put(session.getParamAmount(), amountField.getText().toString().trim());
        params.put(session.getParamPaymentModeId(), modeSpinner.getSelectedItem().toString());
        params.put(session.getParamBank(), bankField.getText().toString().trim());
        params.put(session.getParamReference(), referenceField.getText().toString().trim());
        params.put(session.getParamFormat(), session.getParamJsonFile());
        // The endpoint is domain, then version, then path, joined with no separator, so each part
        // must carry its own slashes.
        StatusRequest.getInstance(getActivity()).sendRequest(this, session.getDomain() + session.getV5Value() + session.getUserPayReq(), params);
    }

    @Override
    public void onResult(String code, String message) {
        // This is the only place the progress dialog is dismissed, so every outcome of the request
        // has to arrive here.
        progressDialog.dismiss();
        if (code.equals("SUCCESS")) {
            amountField.setText("");
            bankField.setText("");
            referenceField.setText("");
            // The other tab may not have registered its listener yet, so the reload is skipped
            // when the slot is null.
            if (AppConstants.secondaryCallback != null) {
                AppConstants.secondaryCallback.onUpdate(null, null, null);
            }
            popup(AppConstants.greenColor, getString(R.string.success), message, R.drawable.ic_success);
        } else if (code.equals("FAILED")) {
            popup(AppConstants.redColor, code, message, R.drawable.ic_failed);
        } else {
            popup(AppConstants.yellowColor, getString(R.string.oops), message, R.drawable.ic_warning_black_24dp);
        }
    }

    public void popup(String color, String title, String message, int icon) {
        // Color.parseColor throws IllegalArgumentException on text it cannot read, so the
        // AppConstants colour strings must be in a form it accepts, such as "#RRGGBB".
        new PopupDialog.Builder(getActivity())
                .setHeaderColor(Color.parseColor(color))
                .setTitle(title)
                .setMessage(message)
                .setPositiveText(getString(R.string.ok))
                .setPositiveColor(Color.parseColor(color))
                .setStyle(DialogStyle.POP)
                .setCancelable(false)
                .setIcon(ContextCompat.getDrawable(getActivity(), icon), IconVisibility.Visible)
                .show();
    }
}

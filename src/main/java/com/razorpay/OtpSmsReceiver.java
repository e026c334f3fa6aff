/*
 * Handles the SMS Retriever broadcast by first unregistering the presenter's auto-read receiver,
 * then checking the status. On success it hands the message text to the presenter as an OK result
 * for the SMS consent request code. On timeout it only records an analytics event.
 */
package com.razorpay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

final class OtpSmsReceiver extends BroadcastReceiver {

    private CheckoutPresenterImpl presenter;

    public OtpSmsReceiver(CheckoutPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        // This runs before the action check, so any delivery here stops listening; reading another
        // OTP needs a new registration.
        presenter.activity.unregisterReceiver(presenter.otpAutoReadBroadcast);

        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {

            Bundle extras = intent.getExtras();
            int status = ((Status) extras.get(SmsRetriever.EXTRA_STATUS)).getStatusCode();

            switch (status) {

                case CommonStatusCodes.SUCCESS:

                    String smsMessage = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    // The text goes into a new Intent under the same extra key, so the presenter's
                    // result path can read it as it reads a consent result.
                    Intent data = new Intent();
                    data.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, smsMessage);
                    presenter.onActivityResultReceived(BaseConstants.SMS_CONSENT_REQUEST, Activity.RESULT_OK, data);

                    break;

                // Any status other than success or timeout is ignored.
                case CommonStatusCodes.TIMEOUT:
                    AnalyticsUtil.trackEvent(AnalyticsEvent.AUTO_READ_OTP_SMS_RETRIEVER_API_TIMEOUT);
                    break;

            }
        }
    }
}

/*
 * Drives a checkout presenter with an SMS-retrieved broadcast and checks that the message text
 * reaches the checkout web page as a JavaScript call. The recording view captures each URL the
 * presenter loads. The single URL it records shows exactly what the presenter did with the SMS.
 * The presenter's receiver field is registered on the activity, and OtpSmsReceiver then hands it
 * the intent directly.
 */
package com.razorpay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtpSmsReceiverTest {

    /** Checkout view that records the URLs loaded into its web view. */
    static class RecordingView implements CheckoutPresenterImpl$CheckoutView {
        final List<String> urls = new ArrayList<>();
        public void loadUrl(int webView, String url) { urls.add(url); }
        public void loadData(int a, String b, String c, String d) { }
        public void loadDataWithBaseURL(int a, String b, String c, String d, String e, String f) { }
        public void makeWebViewVisible(int a) { }
        public boolean isWebViewVisible(int a) { return true; }
        public void showToast(String a, int b) { }
        public void destroy(int a, String b) { }
        public void showProgressBar(int a) { }
        public void hideProgressBar() { }
        public void clearWebViewHistory(int a) { }
        public WebView getWebView(int a) { return null; }
        public void checkSmsPermission() { }
        public void addJavascriptInterfaceToPrimaryWebview(Object a, String b) { }
    }

    @Test
    public void retrievedSmsIsHandedToThePresenterAsResult1001() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingView view = new RecordingView();
        CheckoutPresenterImpl presenter = new CheckoutPresenterImpl(activity, view);
        // Called before the broadcast, so the presenter handles the SMS in its checkout-loaded
        // state.
        presenter.enableCheckoutLoaded();
        activity.registerReceiver(presenter.otpAutoReadBroadcast, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION));

        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        // A SUCCESS status together with the message extra forms a completed retrieval, in the
        // shape SmsRetriever delivers it.
        sms.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        sms.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "OTP 482913");
        // The intent goes straight to onReceive rather than through a broadcast, so the result is
        // recorded before the assertions run.
        new OtpSmsReceiver(presenter).onReceive(activity, sms);

        assertEquals(1, view.urls.size());
        // The message is quoted into a javascript: URL calling OTPElf.showOTP. 'OTP 482913'
        // contains no quote, so it appears unchanged.
        assertEquals("javascript: OTPElf.showOTP('OTP 482913','razorpay')", view.urls.get(0));
    }
}

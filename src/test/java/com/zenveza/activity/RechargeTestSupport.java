package com.zenveza.activity;

import static com.zenveza.activity.ScreenTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import java.io.IOException;
import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.core.AppConstants;
import app.prefs.SessionStore;
import backend.StandInServer;
import com.zenveza.R;

/** The operator list, the recharge/error/cancel round and the contacts picker, for the recharge screen tests. */
final class RechargeTestSupport {

    private RechargeTestSupport() {
    }

    /** Starts the stand-in backend with the seed vendor logged in. */
    static StandInServer startLoggedIn() throws IOException {
        StandInServer server = StandInServer.start(0);
        login(server);
        return server;
    }

    /**
     * Stores the backend's operators as the account reply does, opens the operator list for
     * {@code type} as the home tile does, taps {@code opcode} and returns the screen intent it starts.
     */
    static Intent pickOperator(StandInServer server, String type, String opcode) {
        SessionStore store = new SessionStore(RuntimeEnvironment.getApplication());
        store.setProvidersJson(StandInServer.GSON.toJson(Collections.singletonMap("providers", server.list("operators"))));
        store.parseProviders(store.getProvidersJson());
        Intent tile = new Intent().putExtra(AppConstants.titleKey, type).putExtra(AppConstants.typeKey, type);
        OperatorsActivity operators = Robolectric.buildActivity(OperatorsActivity.class, tile).setup().get();
        ListView list = operators.findViewById(R.id.operator_list);
        for (int i = 0; i < operators.operators.size(); i++) {
            if (operators.operators.get(i).getOpCode().equals(opcode)) {
                list.performItemClick(null, i, i);
            }
        }
        return shadowOf(operators).getNextStartedActivity();
    }

    static double serverBalance(StandInServer server) {
        return StandInServer.num(server.find("users", "token", "tok-vendor").get("balance"));
    }

    /**
     * Confirms a recharge of 150 out of 5000, then one above the new balance, checking the SUCCESS
     * and FAILED popups, the shown balance and the backend's balance.
     */
    static void rechargeThenOverdraw(Activity activity, int numberId, String number, StandInServer server)
            throws InterruptedException {
        submit(activity, numberId, number, "150", "150");
        assertTrue(press(popup(), activity.getString(R.string.Continue)).contains("SUCCESS"));
        assertTrue(text(activity, R.id.balance).endsWith("4850.0"));
        assertEquals(4850, serverBalance(server), 0);

        submit(activity, numberId, number, "9000", "9000");
        assertTrue(press(popup(), activity.getString(R.string.Continue)).contains("FAILED|Insufficient balance"));
        assertEquals(4850, serverBalance(server), 0);
    }

    /** The empty-number and confirm-mismatch errors, then Cancel on the confirmation clears the form. */
    static void errorsAndCancel(Activity activity, int numberId, int numberErrorId, String number) {
        submit(activity, numberId, "", "100", "100");
        assertEquals(View.VISIBLE, activity.findViewById(numberErrorId).getVisibility());
        assertNull(popup());

        submit(activity, numberId, number, "100", "110");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.errorinputConf).getVisibility());
        assertNull(popup());

        submit(activity, numberId, number, "100", "100");
        find(popup().getWindow().getDecorView(), activity.getString(R.string.cancel), new StringBuilder()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(activity, numberId) + text(activity, R.id.input_amount) + text(activity, R.id.input_conf));
    }

    /** Picks a contact whose number is "+91 98765-43210" through the screen's contacts button. */
    static void pickContact(Activity activity) {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        activity.findViewById(R.id.mdi_clipboard_account).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.getData());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "1")));
    }

    /** The device's contacts: one phone number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"+91 98765-43210"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

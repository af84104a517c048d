/*
 * Tests MainActivity once the intro is past. Each test starts LookupServer on a free local port
 * and writes its URL to the "server" preference. It also stores news=1 and a chosen "state", then
 * sets up the activity. With state 0 the notice dialog appears, and its buttons either set state
 * or finish the activity. With state 1 the tests check ads, the app bar, searches from the number
 * field and the caller-name service. startServer, waitFor and search are static so Start can reuse
 * them.
 */
package com.lorrelio.numbersfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import lookup.LookupServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The main screen after the intro: notice dialog, ads, app bar, number lookup and caller name. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final SharedPreferences pref =
            RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE);
    private HttpServer server;

    /** Starts the stand-in lookup server of stubs/ and points the app at it; the launcher's too. */
    static HttpServer startServer(SharedPreferences pref) throws Exception {
        // Port 0 lets the system pick a free port, which getAddress reads back for the preference
        // URL.
        HttpServer server = LookupServer.start(0, Path.of("stubs/server/directory.txt"));
        // commit writes synchronously, so the URL is stored before any activity is built.
        pref.edit().putString("server", "http://127.0.0.1:" + server.getAddress().getPort() + "/pnf.php").commit();
        return server;
    }

    /** Volley answers on the main looper: idles it until done, ten seconds at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop returns without error on timeout, so a missing answer shows up as the caller's
        // assertion failing.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String search(MainActivity main, String number) throws InterruptedException {
        TextView result = (TextView) main.findViewById(R.id.txt_result);
        // The text from before the search is kept, so that a change to it marks the end of the
        // request.
        String before = result.getText().toString();
        EditText edit = (EditText) main.findViewById(R.id.edt_number);
        edit.setText(number);
        // Fires the field's editor-action listener with IME_ACTION_SEARCH, as the keyboard's
        // search key would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A failed request leaves the text unchanged, so an "ERR" log entry also ends the wait
        // instead of running to the timeout.
        waitFor(() -> !result.getText().toString().equals(before) || !ShadowLog.getLogsForTag("ERR").isEmpty());
        return result.getText().toString();
    }

    private ActivityController<MainActivity> launch(int state) throws Exception {
        server = startServer(pref);
        // news=1 skips the intro; state 0 brings up the notice, and 1 is the value OK stores.
        pref.edit().putInt("news", 1).putInt("state", state).commit();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void stopServer() {
        // Runs after each test; a delay of 0 closes the server without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void okKeepsTheNoticeAway() throws Exception {
        launch(0);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the click posted to the main looper before the preference is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pref.getInt("state", 0));
        // A second launch, now with state 1, shows no new dialog, so the latest dialog is still
        // the first one.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noClosesTheActivity() throws Exception {
        MainActivity main = launch(0).get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The default of 1 makes the check fail if state was removed rather than kept at 0.
        assertEquals(0, pref.getInt("state", 1));
        assertTrue(main.isFinishing());
    }

    @Test
    public void adsLoadAndFollowTheActivity() throws Exception {
        ActivityController<MainActivity> controller = launch(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The interstitial posts onAdLoaded to the main looper, so the idle above is needed before
        // the "Ads" log entry exists.
        assertEquals("onAdLoaded", ShadowLog.getLogsForTag("Ads").get(0).msg);
        // Walks the activity through its remaining lifecycle, so the ad pause, resume and destroy
        // calls run without throwing.
        controller.pause().resume().pause().stop().destroy();
    }

    @Test
    public void appBarShowsTheDrawerToggle() throws Exception {
        MainActivity main = launch(1).get();
        main.getSupportActionBar().setTitle("Bar");
        Toolbar appBar = (Toolbar) main.findViewById(R.id.app_bar);
        assertEquals("Bar", appBar.getTitle());
        // DrawerArrowDrawable is the icon ActionBarDrawerToggle puts on the toolbar, so this
        // checks that the toggle is wired to the app bar.
        assertTrue(appBar.getNavigationIcon() instanceof DrawerArrowDrawable);
    }

    @Test
    public void searchShowsTheName() throws Exception {
        // The expected name is the one stubs/server/directory.txt lists for this number.
        assertEquals("Omar Ali", search(launch(1).get(), "+218 91 234 5678"));
    }

    @Test
    public void unknownNumberShowsServerNotResponding() throws Exception {
        MainActivity main = launch(1).get();
        // The server answers an empty body for an unlisted number, and the app shows
        // err_server_not_responding for it.
        assertEquals(main.getString(R.string.err_server_not_responding), search(main, "+218 99"));
    }

    @Test
    public void failureLeavesTheText() throws Exception {
        MainActivity main = launch(1).get();
        ((TextView) main.findViewById(R.id.txt_result)).setText("before");
        // With the server stopped the request fails, so search ends on the "ERR" log instead of a
        // text change.
        server.stop(0);
        assertEquals("before", search(main, "+218 91 234 5678"));
        // Any dialog opened for the request is no longer showing after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowLog.getLogsForTag("ERR").isEmpty());
    }

    @Test
    public void otherEditorActionsAreNotHandled() throws Exception {
        EditText number = (EditText) launch(1).get().findViewById(R.id.edt_number);
        // Calls the listener directly with IME_ACTION_DONE; returning false leaves the action
        // unhandled, and no dialog is created.
        assertFalse(shadowOf(number).getOnEditorActionListener().onEditorAction(number, EditorInfo.IME_ACTION_DONE, null));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void ringingCallShowsTheCallerName() throws Exception {
        MainActivity main = launch(1).get();
        // Robolectric only records started services, so the service is built from the intent
        // MainActivity sent and created here, which registers its call listener.
        Robolectric.buildService(GetCallerNameService.class, shadowOf(main).getNextStartedService()).create();
        TelephonyManager telephony = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        // setCallState notifies registered listeners with the number as written; the service
        // strips its spaces before the lookup.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "+218 91 234 5678");
        // The toast comes from the Volley response, which is delivered on the main looper that
        // waitFor idles.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Omar Ali", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Exercises MessageBox on a running BowmastersActivity under Robolectric, swapping its native
 * callbacks for a shadow that logs each one into a shared list. Each helper acts on MessageBox and
 * then idles the main looper, so the dialog and the logged callbacks exist before anything is
 * checked. The tests then compare the exact order of callbacks, test which dialog instances are
 * reused, and check which intent opening the market page starts.
 */
package com.velsavio.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.velsavio.bowmasters.BowmastersActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MessageBoxTest.ShadowMessageBox.class)
public class MessageBoxTest {

    /** Records the native callbacks that MessageBox makes into the game. */
    @Implements(MessageBox.class)
    public static class ShadowMessageBox {
        /**
         * Static so that every shadowed MessageBox writes to the same log. It outlives a test, so
         * launch must clear it. Entries are the event name plus either the ref or "msgId index".
         */
        static final List<String> calls = new ArrayList<>();

        /**
         * Logs the box id and button index but not the ref, so a press entry reads like "press 1
         * 2".
         */
        @Implementation protected void handleButtonPressNative(long ref, int msgId, int index) { calls.add("press " + msgId + " " + index); }
        @Implementation protected void ratePopupDidAppear(long ref) { calls.add("didAppear " + ref); }
        @Implementation protected void ratePopupDidDisappear(long ref) { calls.add("didDisappear " + ref); }
        @Implementation protected void ratePopupWillAppear(long ref) { calls.add("willAppear " + ref); }
        @Implementation protected void ratePopupWillDisappear(long ref) { calls.add("willDisappear " + ref); }
    }

    private BowmastersActivity activity;
    private MessageBox messageBox;

    @Before
    public void launch() {
        // setup() takes the activity through create, start and resume. Dialogs and started intents
        // are later read back from this activity.
        activity = Robolectric.buildActivity(BowmastersActivity.class).setup().get();
        messageBox = new MessageBox();
        // Cleared after the activity and box are built, so only calls made within this test remain
        // in the log.
        ShadowMessageBox.calls.clear();
    }

    private static void idle() {
        // Runs everything queued on the main looper. Without this, dialog state and callbacks
        // would be checked before the queued work had run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog show(int msgId, boolean cancelable, String... titles) {
        // The ref is always 7, so every appear and disappear entry ends in 7.
        messageBox.showMessageBox(7L, msgId, "Rate us", "Do you like the game?", cancelable, titles);
        idle();
        // Returns whichever dialog was created last. When a shown id is reused, this is the
        // earlier instance (see the assertSame check at 122).
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void buttonsReportTheirIndexForTheBoxId() {
        // With three titles, the third, "Never" (index 2), sits on the neutral button, and
        // pressing it logs "press 1 2".
        AlertDialog three = show(1, true, "Rate", "Later", "Never");
        assertTrue(three.isShowing());
        assertEquals("Rate us", shadowOf(three).getTitle().toString());
        assertEquals("Do you like the game?", shadowOf(three).getMessage().toString());
        assertEquals("Never", three.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        press(three, DialogInterface.BUTTON_NEUTRAL);

        press(show(2, true, "Rate", "Later"), DialogInterface.BUTTON_POSITIVE);

        // With four titles the negative button shows "D", yet pressing it logs index 1.
        AlertDialog four = show(3, true, "A", "B", "C", "D");
        assertEquals("D", four.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        press(four, DialogInterface.BUTTON_NEGATIVE);

        // Showing logs willAppear then didAppear. A button press logs willDisappear before the
        // press but never didDisappear.
        assertEquals(Arrays.asList("willAppear 7", "didAppear 7", "willDisappear 7", "press 1 2",
                "willAppear 7", "didAppear 7", "willDisappear 7", "press 2 0",
                "willAppear 7", "didAppear 7", "willDisappear 7", "press 3 1"), ShadowMessageBox.calls);
    }

    private static void back(AlertDialog dialog) {
        // Both events are sent because Dialog only cancels on BACK key-up after it has tracked the
        // key-down.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void backClosesOnlyACancelableBox() {
        AlertDialog fixed = show(1, false, "OK");
        back(fixed);
        // A non-cancelable box ignores back and logs no disappear events.
        assertTrue(fixed.isShowing());

        AlertDialog cancelable = show(2, true, "OK");
        back(cancelable);
        assertFalse(cancelable.isShowing());
        // Cancelling with back logs didDisappear as well, unlike a button press.
        assertEquals(Arrays.asList("willAppear 7", "didAppear 7", "willAppear 7", "didAppear 7", "willDisappear 7", "didDisappear 7"),
                ShadowMessageBox.calls);
    }

    @Test
    public void hideAndCloseDismissAndAHeldIdReusesItsDialog() {
        AlertDialog first = show(1, true, "OK");
        // Showing an id that is still on screen returns the same dialog rather than a new one.
        assertSame(first, show(1, true, "OK"));

        messageBox.hideMessageBox(1);
        idle();
        assertFalse(first.isShowing());

        // Once hidden, the same id gets a fresh dialog.
        AlertDialog second = show(1, true, "OK");
        assertNotSame(first, second);
        messageBox.closeMessageBox(1);
        idle();
        assertFalse(second.isShowing());
        // One didDisappear comes from hide and one from close.
        assertEquals(2, Collections.frequency(ShadowMessageBox.calls, "didDisappear 7"));
    }

    private void resolve(String uri, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = "StoreActivity";
        info.activityInfo.packageName = packageName;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        // Registers a resolver for this exact VIEW URI, so the package manager reports the given
        // package as able to open it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    private Intent openMarketPage() {
        messageBox.openAppMarketPage("com.example.game");
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void marketPageOpensTheStoreAppOrItsWebPage() {
        // Nothing resolves the store URI yet, so the web page is opened instead.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game", openMarketPage().getDataString());

        resolve("market://details?id=com.example.game&hl=en", "com.android.vending");
        Intent store = openMarketPage();
        assertEquals("market://details?id=com.example.game&hl=en", store.getDataString());
        // When the store app resolves, the intent is aimed at that app's package.
        assertEquals("com.android.vending", store.getComponent().getPackageName());

        ShadowBuild.setManufacturer("Amazon");
        // The Amazon manufacturer switches the box to Amazon's URLs, even though the Google
        // resolver is still registered.
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.example.game", openMarketPage().getDataString());
        resolve("amzn://apps/android?p=com.example.game", "com.amazon.venezia");
        assertEquals("amzn://apps/android?p=com.example.game", openMarketPage().getDataString());
    }
}

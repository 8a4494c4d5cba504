/*
 * Robolectric tests that drive BowmastersActivity through its lifecycle and check what it shows
 * and what it forwards. They cover the splash sequence and its removal, the memory warning, the
 * exit popup, listener dispatch through Velsavio, queued UI events, ScreenInfo values and local
 * notification callbacks. ShadowLNBindings replaces LNBindings' native methods with a shared call
 * log. resetProcessState empties that log and resets SplashScreen's static flag before each test,
 * because static fields otherwise carry over from the test before. idleUntil polls the main looper
 * while background work finishes, and NewsfeedGUITest reuses it.
 */
package com.velsavio.bowmasters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.velsavio.LNBindings;
import com.velsavio.framework.ActivityListener;
import com.velsavio.framework.ThreadingContext;
import com.velsavio.framework.Velsavio;
import com.velsavio.info.ScreenInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BowmastersActivityTest.ShadowLNBindings.class)
public class BowmastersActivityTest {

    /** Records the native callbacks that LNBindings makes into the game. */
    @Implements(LNBindings.class)
    public static class ShadowLNBindings {
        /**
         * This log is static and shared by every test, so resetProcessState must clear it. Entries
         * appear in call order.
         */
        static final List<String> calls = new ArrayList<>();

        /**
         * Replaces the native method, so LNBindings.onNewIntent can run without the game's native
         * library loaded.
         */
        @Implementation
        protected static void notificationOpened(int notificationId) {
            calls.add("opened " + notificationId);
        }

        @Implementation
        protected static void applicationDidEnterBackground() {
            calls.add("background");
        }
    }

    @Before
    public void resetProcessState() {
        // Static state that a real process starts without.
        ReflectionHelpers.setStaticField(SplashScreen.class, "gameViewAppeared", false);
        ShadowLNBindings.calls.clear();
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 500 rounds of 10 ms, about five seconds in all. The sleep lets background
        // threads such as an AsyncTask or a download finish, and idle then runs whatever they
        // posted to the main thread.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }

    private static void idleSeconds(int seconds) {
        // Advances the paused main looper's clock and runs the delayed posts that fall due, such
        // as the splash frame changes every 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static ViewGroup content(BowmastersActivity activity) {
        return activity.findViewById(android.R.id.content);
    }

    private static int pixel(ImageView view) {
        // Frames are told apart only by their top-left pixel colour.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void launchShowsTheThreeSplashFramesAndTheGameViewRemovesTheLast() {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // first splash frame is already attached.
        BowmastersActivity activity = Robolectric.buildActivity(BowmastersActivity.class).setup().get();
        ViewGroup root = content(activity);

        // The first frame is a single ImageView directly under the content view.
        assertEquals(1, root.getChildCount());
        assertEquals(Color.rgb(0x1A, 0x6B, 0x2A), pixel((ImageView) root.getChildAt(0)));

        // After 3 s the second frame replaces the first: a FrameLayout with a coloured background
        // around an ImageView.
        idleSeconds(3);
        FrameLayout second = (FrameLayout) root.getChildAt(0);
        assertEquals(Color.rgb(0, 128, 255), ((ColorDrawable) second.getBackground()).getColor());
        assertEquals(Color.rgb(0xFF, 0xD5, 0x00), pixel((ImageView) second.getChildAt(0)));

        // After another 3 s, the third frame adds a ProgressBar as its second child.
        idleSeconds(3);
        FrameLayout third = (FrameLayout) root.getChildAt(0);
        assertEquals(Color.rgb(0x00, 0x79, 0x6B), pixel((ImageView) third.getChildAt(0)));
        assertTrue(third.getChildAt(1) instanceof ProgressBar);

        // The removal is posted to the main looper, so the looper is idled before the test checks
        // that the content view is empty.
        BowmastersActivity.removeSplashScreen();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, root.getChildCount());
    }

    @Test
    public void gameViewBeforeTheSequenceEndsRemovesTheSplashAtSixSeconds() {
        BowmastersActivity activity = Robolectric.buildActivity(BowmastersActivity.class).setup().get();
        ViewGroup root = content(activity);

        // Asked for before the first frame change, the removal waits for the sequence. One child
        // is still present at 3 s, and it goes only at 6 s.
        BowmastersActivity.removeSplashScreen();
        idleSeconds(3);
        assertEquals(1, root.getChildCount());
        idleSeconds(3);
        assertEquals(0, root.getChildCount());
    }

    @Test
    public void rotationRedrawsTheShownFrameAtTheNewSize() {
        ActivityController<BowmastersActivity> controller = Robolectric.buildActivity(BowmastersActivity.class).setup();
        // Switches the qualifiers to landscape and pushes the new configuration, as a rotation
        // would.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());

        ImageView frame = (ImageView) content(controller.get()).getChildAt(0);
        // A pixel colour that differs from the portrait first frame, together with a width greater
        // than the height, shows the frame was redrawn for landscape.
        assertEquals(Color.rgb(0x8B, 0x1A, 0x1A), pixel(frame));
        assertTrue(frame.getLayoutParams().width > frame.getLayoutParams().height);
    }

    @Test
    public void advertisingIdArrivesAfterLaunch() throws InterruptedException {
        BowmastersActivity activity = Robolectric.buildActivity(BowmastersActivity.class).setup().get();

        // The id arrives through an AsyncTask, so the looper is idled until the activity reports
        // it as set.
        idleUntil(BowmastersActivity::isAdvertisingIdInitialized);
        // Compares against what the same client returns in this environment, not against a fixed
        // value.
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(activity).getId(), BowmastersActivity.getAdvertisingID());
    }

    /**
     * Sets the total memory that ActivityManager reports, clears earlier dialogs, then launches a
     * fresh activity. It returns the latest alert dialog, or null if none was shown.
     */
    private static AlertDialog launchWithTotalMemory(long bytes) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.totalMem = bytes;
        ActivityManager activityManager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setMemoryInfo(memoryInfo);
        // Without this reset, a dialog from an earlier launch could be returned and hide a missing
        // warning.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(BowmastersActivity.class).setup();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void memoryWarningShowsOnlyWhenKnownTotalIsBelow1024MB() {
        // The warning is left open: closing it ends the process.
        AlertDialog warning = launchWithTotalMemory(512L * 1024 * 1024);
        // 512 MB is below the threshold, so the warning shows, and its message names the required
        // 1024 MB.
        assertTrue(warning.isShowing());
        assertEquals("Not enough memory", shadowOf(warning).getTitle().toString());
        assertTrue(shadowOf(warning).getMessage().toString().contains("1024 MB"));

        // A total of 0 means the device did not report its memory, so no warning shows. Exactly
        // 1024 MB is not below the threshold, so no warning shows there either.
        assertNull(launchWithTotalMemory(0));
        assertNull(launchWithTotalMemory(1024L * 1024 * 1024));
    }

    @Test
    public void exitPopupYesFinishesAndNoCancels() {
        BowmastersActivity activity = Robolectric.buildActivity(BowmastersActivity.class).setup().get();

        // The static call returns nothing, so the popup is found through ShadowAlertDialog.
        BowmastersActivity.ShowExitPopup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(com.velsavio.bowmasters.javalibrary.R.string.exit_dialog_description), shadowOf(dialog).getMessage().toString());
        // No dismisses the dialog and leaves the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        BowmastersActivity.ShowExitPopup();
        // Yes finishes the activity once the looper runs the click.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** Logs every callback it receives under its own name. */
    static class RecordingListener implements ActivityListener {
        /**
         * This prefix tells listeners apart in a log they share.
         */
        final String name;
        final List<String> log;

        RecordingListener(String name, List<String> log) {
            this.name = name;
            this.log = log;
        }

        /**
         * aListenerMayRemoveItselfInsideAnyCallback overrides this so a listener removes itself
         * while it is being called.
         */
        void add(String callback) {
            log.add(name + " " + callback);
        }

        @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { add("onActivityResult " + requestCode); }
        @Override public void onDestroy() { add("onDestroy"); }
        @Override public void onLowMemory() { add("onLowMemory"); }
        @Override public void onNewIntent(Intent intent) { add("onNewIntent"); }
        @Override public void onPause() { add("onPause"); }
        @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { add("onRequestPermissionsResult " + requestCode); }
        @Override public void onRestart() { add("onRestart"); }
        @Override public void onResume() { add("onResume"); }
        @Override public void onSaveInstanceState(Bundle outState) { add("onSaveInstanceState"); }
        @Override public void onStart() { add("onStart"); }
        @Override public void onStop() { add("onStop"); }
        @Override public void onWindowFocusChanged(boolean hasFocus) { add("onWindowFocusChanged " + hasFocus); }
    }

    @Test
    public void listenersReceiveEachCallbackInOrderUntilRemoved() {
        ActivityController<BowmastersActivity> controller = Robolectric.buildActivity(BowmastersActivity.class).setup();
        BowmastersActivity activity = controller.get();
        List<String> log = new ArrayList<>();
        RecordingListener first = new RecordingListener("first", log);
        RecordingListener second = new RecordingListener("second", log);
        // Added after setup, so the launch's create, start and resume are not logged.
        Velsavio.addListener(first);
        Velsavio.addListener(second);

        // restart yields onRestart followed by onStart before onResume. Each callback reaches
        // first before second, matching registration order.
        controller.pause().saveInstanceState(new Bundle()).stop().restart().resume().newIntent(new Intent());
        controller.windowFocusChanged(true);
        // These callbacks have no controller step, so the activity methods are called directly.
        // Request codes 7 and 8 show that the arguments pass through unchanged.
        activity.onActivityResult(7, 0, null);
        activity.onRequestPermissionsResult(8, new String[0], new int[0]);
        activity.onLowMemory();

        List<String> expected = new ArrayList<>();
        // For each callback, first's entry comes before second's, which gives 22 entries for 11
        // callbacks.
        for (String callback : new String[] {"onPause", "onSaveInstanceState", "onStop", "onRestart", "onStart", "onResume",
                "onNewIntent", "onWindowFocusChanged true", "onActivityResult 7",
                "onRequestPermissionsResult 8", "onLowMemory"}) {
            expected.add("first " + callback);
            expected.add("second " + callback);
        }
        assertEquals(expected, log);

        // Once both listeners are removed, a pause, stop and destroy must log nothing.
        Velsavio.removeListener(first);
        Velsavio.removeListener(second);
        log.clear();
        controller.pause().stop().destroy();
        assertEquals(new ArrayList<String>(), log);
    }

    @Test
    public void aListenerMayRemoveItselfInsideAnyCallback() {
        BowmastersActivity activity = Robolectric.buildActivity(BowmastersActivity.class).setup().get();
        List<String> log = new ArrayList<>();
        // Removes itself from Velsavio inside the callback, while dispatch to the listener list is
        // still under way.
        RecordingListener leaving = new RecordingListener("leaving", log) {
            @Override void add(String callback) {
                super.add(callback);
                Velsavio.removeListener(this);
            }
        };
        RecordingListener staying = new RecordingListener("staying", log);
        Runnable[] callbacks = {activity::onLowMemory, () -> activity.onRequestPermissionsResult(8, new String[0], new int[0]),
                () -> activity.onSaveInstanceState(new Bundle())};
        // leaving removed itself in the previous round, so removing and re-adding staying puts
        // staying after leaving again.
        for (Runnable callback : callbacks) {
            Velsavio.removeListener(staying);
            Velsavio.addListener(leaving);
            Velsavio.addListener(staying);
            callback.run();
        }

        // staying still receives each of the three callbacks after leaving removed itself, so a
        // removal during dispatch skips no other listener.
        assertEquals(Arrays.asList("leaving onLowMemory", "staying onLowMemory", "leaving onRequestPermissionsResult 8",
                "staying onRequestPermissionsResult 8", "leaving onSaveInstanceState", "staying onSaveInstanceState"), log);
    }

    @Test
    public void queuedEventsRunOnTheUiThreadAndScreenInfoReadsTheDisplay() throws InterruptedException {
        BowmastersActivity activity = Robolectric.buildActivity(BowmastersActivity.class).setup().get();
        final boolean[] ranOnUi = {false};
        // queueEvent is called from a worker thread. The Runnable records whether it ran on the
        // main looper's thread.
        Thread worker = new Thread(() -> Velsavio.queueEvent(ThreadingContext.AndroidUi,
                () -> ranOnUi[0] = Looper.myLooper() == Looper.getMainLooper()));
        worker.start();
        worker.join();
        // The queued Runnable runs only when the main looper is idled.
        idleUntil(() -> ranOnUi[0]);

        // Robolectric's default display is 320 by 470 pixels at 160 dpi.
        assertEquals(320f, ScreenInfo.screenWidth(), 0f);
        assertEquals(470f, ScreenInfo.screenHeight(), 0f);
        assertEquals(160f, ScreenInfo.pixelsPerInch(), 0f);
        // The window size matches the content view's laid-out size, which is positive because
        // setup made the activity visible.
        assertEquals(content(activity).getWidth(), ScreenInfo.windowWidth(), 0f);
        assertEquals(content(activity).getHeight(), ScreenInfo.windowHeight(), 0f);
        assertTrue(ScreenInfo.windowWidth() > 0);
    }

    @Test
    public void notificationIntentsReachTheGameAndResumeClearsNotifications() {
        // The launch intent carries 41. newIntent then sends 42, and an intent without the extra
        // sends nothing.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), BowmastersActivity.class)
                .putExtra(LNBindings.NOTIFICATION_ID_EXTRA, 41);
        ActivityController<BowmastersActivity> controller = Robolectric.buildActivity(BowmastersActivity.class, launch).setup();
        controller.newIntent(new Intent().putExtra(LNBindings.NOTIFICATION_ID_EXTRA, 42));
        controller.newIntent(new Intent());

        NotificationManager notificationManager = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts a notification so that the cancel on resume has something to clear.
        notificationManager.notify(1, new Notification());
        // Stopping logs background once, and the later resume cancels every notification, leaving
        // the count at 0.
        controller.pause().stop();
        controller.restart().resume();

        assertEquals(0, shadowOf(notificationManager).size());
        List<String> expected = new ArrayList<>();
        expected.add("opened 41");
        expected.add("opened 42");
        expected.add("background");
        assertEquals(expected, ShadowLNBindings.calls);
    }
}

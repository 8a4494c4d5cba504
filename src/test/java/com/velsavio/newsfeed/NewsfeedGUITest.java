/*
 * Robolectric tests of NewsfeedGUI's static entry points, called by reflection the way the game's
 * native code calls them. A local HTTP server on a free port serves a 200x100 PNG at /land.png and
 * a 100x200 PNG at /port.png, and returns 404 for anything else, so preloads really download.
 * ShadowNewsfeed records the native callbacks in a synchronized list that idleUntil polls while
 * the downloads run. Each test starts with a launched activity and no messages, and ends by
 * destroying the activity and stopping the server.
 */
package com.velsavio.newsfeed;

import static com.velsavio.bowmasters.BowmastersActivityTest.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velsavio.bowmasters.BowmastersActivity;
import com.velsavio.mcservices.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NewsfeedGUITest.ShadowNewsfeed.class)
public class NewsfeedGUITest {

    /** Records the native callbacks that the newsfeed makes into the game. */
    @Implements(Newsfeed.class)
    public static class ShadowNewsfeed {
        /**
         * Cleared after setup and inside some tests, so that assertions see only the calls from
         * the step under test.
         */
        static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

        @Implementation protected void newsfeedBoardWillAppear() { calls.add("willAppear"); }
        @Implementation protected void newsfeedBoardDidAppear() { calls.add("didAppear"); }
        @Implementation protected void newsfeedBoardWillDisappear() { calls.add("willDisappear"); }
        @Implementation protected void newsfeedBoardDidDisappear() { calls.add("didDisappear"); }
        @Implementation protected void newsfeedMessageLoaded(int id) { calls.add("loaded " + id); }
        @Implementation protected void newsfeedMessageDisplayed(int id) { calls.add("displayed " + id); }
        @Implementation protected void newsfeedMessageGetItPressed(int id) { calls.add("getIt " + id); }
    }

    private HttpServer server;
    private ActivityController<BowmastersActivity> controller;

    private static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An all-black image of the given size; only its dimensions matter to the tests.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Before
    public void launchAndServeImages() throws IOException {
        final byte[] landscape = png(200, 100);
        final byte[] portrait = png(100, 200);
        // Port 0 lets the system pick a free port, and url() reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Only these two paths have images. Every other path gets a 404, which is how the
            // tests make a download fail.
            byte[] body = path.equals("/land.png") ? landscape : path.equals("/port.png") ? portrait : null;
            // A length of -1 tells HttpServer that no body follows.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(body);
                }
            }
            exchange.close();
        });
        server.start();

        // The activity must exist before NewsfeedGUI is used. Clearing afterwards drops messages
        // left over from earlier tests.
        controller = Robolectric.buildActivity(BowmastersActivity.class).setup();
        call("clearNewsfeedMessages");
        ShadowNewsfeed.calls.clear();
    }

    @After
    public void stop() {
        // Destroying the activity and stopping the server keep one test's board and port from
        // reaching the next test.
        controller.pause().stop().destroy();
        server.stop(0);
    }

    private String url(String path) {
        // A null path stays null, which means the message has no image for that orientation.
        return path == null ? null : "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Calls one of NewsfeedGUI's static methods the way the game's native code does. */
    private static Object call(String method, ClassParameter<?>... parameters) {
        return ReflectionHelpers.callStaticMethod(NewsfeedGUI.class, method, parameters);
    }

    private void preload(int id, String landscapePath, String portraitPath, boolean hasUpsellLink, String buttonText) {
        // Each ClassParameter names its argument's type, so reflection selects the signature that
        // takes primitive int and boolean.
        call("preloadMessage", ClassParameter.from(int.class, id), ClassParameter.from(String.class, url(landscapePath)),
                ClassParameter.from(String.class, url(portraitPath)), ClassParameter.from(boolean.class, hasUpsellLink),
                ClassParameter.from(String.class, buttonText));
    }

    private static void waitForImages(int id) throws InterruptedException {
        // A message counts as loaded once both of its images report, so the test waits for two
        // entries with the same id.
        idleUntil(() -> Collections.frequency(ShadowNewsfeed.calls, "loaded " + id) == 2);
    }

    private static boolean isShowingNews() {
        return (Boolean) call("isShowingNews");
    }

    private static View board() {
        // The board is the content view of the GUI's popup.
        return Newsfeed.instance().gui.popup.getContentView();
    }

    private static void show(int... ids) {
        // Idles the main looper after showBoard, so posted work finishes before anything is
        // checked.
        NewsfeedGUI.showBoard(ids);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void preloadDownloadsBothImagesAndListsReadyMessages() throws InterruptedException {
        // Message 2's images return 404. Message 1 is preloaded after it and reports loaded twice.
        preload(2, "/missing.png", "/missing.png", true, "GET IT");
        preload(1, "/land.png", "/port.png", true, "GET IT");
        waitForImages(1);

        // Only message 1 appears, because the failed downloads produce no callback.
        assertEquals(Arrays.asList("loaded 1", "loaded 1"), ShadowNewsfeed.calls);
        assertTrue((Boolean) call("hasReadyMessages"));
        // The ready list holds only ids whose images arrived.
        assertArrayEquals(new int[] {1}, (int[]) call("getLoadedMessages"));
        assertEquals(1, (int) (Integer) call("loadedMessagesCount"));

        // Removing the only ready message leaves none ready.
        call("removeNewsfeedMessage", ClassParameter.from(int.class, 1));
        assertFalse((Boolean) call("hasReadyMessages"));

        preload(3, "/land.png", "/port.png", true, "GET IT");
        waitForImages(3);
        // Clearing also drops a fully loaded message, so the count falls to 0.
        call("clearNewsfeedMessages");
        assertEquals(0, (int) (Integer) call("loadedMessagesCount"));
    }

    @Test
    public void showBoardShowsTheFirstMessageSizedToTheScreen() throws InterruptedException {
        preload(1, "/land.png", "/port.png", true, "GET IT");
        preload(2, "/missing.png", "/missing.png", true, "LATER");
        waitForImages(1);
        // The log is cleared so that only the board's own callbacks are compared below.
        ShadowNewsfeed.calls.clear();

        // Message 99 was never preloaded and message 2 never loaded, so neither shows a board or
        // calls back.
        show(99);
        show(2);
        assertFalse(isShowingNews());
        assertEquals(new ArrayList<String>(), ShadowNewsfeed.calls);

        show(1);
        assertTrue(isShowingNews());
        assertTrue(Newsfeed.instance().gui.popup.isShowing());
        // The callbacks come in this order: willAppear, didAppear, then the display of the first
        // message shown.
        assertEquals(Arrays.asList("willAppear", "didAppear", "displayed 1"), ShadowNewsfeed.calls);
        // A 100x200 portrait image on the 320x470 mdpi screen: the frame adds 60 by 64, and the
        // height is capped at 94% of the screen.
        assertEquals(244, Newsfeed.instance().gui.popup.getWidth());
        assertEquals(442, Newsfeed.instance().gui.popup.getHeight());
        Bitmap shown = ((BitmapDrawable) ((ImageButton) board().findViewById(R.id.newsfeed_imageview_content)).getDrawable()).getBitmap();
        // A height of 200 shows the portrait image was chosen, because the landscape image is only
        // 100 pixels high.
        assertEquals(200, shown.getHeight());
        // The label comes from the buttonText argument given to preload.
        assertEquals("GET IT", ((TextView) board().findViewById(R.id.newsfeed_action_button_text)).getText().toString());
    }

    @Test
    public void portraitShowSkipsMessagesWithoutAPortraitUrlAndShowsALandscapeOnlyOne() throws InterruptedException {
        // The device is in portrait. Message 1 has no portrait URL, and message 2's portrait
        // download fails.
        preload(1, "/land.png", null, true, "GET IT");
        preload(2, "/land.png", "/missing.png", true, "GET IT");
        // Each message has one image that loads, so the test waits for one loaded entry per id.
        idleUntil(() -> ShadowNewsfeed.calls.contains("loaded 1") && ShadowNewsfeed.calls.contains("loaded 2"));

        // Shown alone, message 1 lacks a portrait URL and is skipped, so no board appears.
        show(1);
        assertFalse(isShowingNews());
        // Message 2 has a portrait URL whose download failed, yet it is still shown.
        show(1, 2);
        assertTrue(isShowingNews());
        assertTrue(ShadowNewsfeed.calls.contains("displayed 2"));
    }

    @Test
    public void nextAndPreviousWrapAndGetItNowReportsTheShownMessage() throws InterruptedException {
        preload(1, "/land.png", "/port.png", true, "GET IT");
        preload(2, "/land.png", "/port.png", false, "MORE");
        waitForImages(1);
        waitForImages(2);
        // Message 1 has an upsell link, so the get-it-now button starts visible.
        show(1, 2);
        View getItNow = board().findViewById(R.id.newsfeed_button_get_it_now);
        assertEquals(View.VISIBLE, getItNow.getVisibility());

        // Next moves to message 2, whose hasUpsellLink is false, and that hides the button.
        board().findViewById(R.id.newsfeed_button_next).performClick();
        assertEquals(View.INVISIBLE, getItNow.getVisibility());
        // Next from the last message wraps to 1. Prev from 1 wraps back to 2, and a second prev
        // returns to 1, so getIt reports 1.
        board().findViewById(R.id.newsfeed_button_next).performClick();
        board().findViewById(R.id.newsfeed_button_prev).performClick();
        board().findViewById(R.id.newsfeed_button_prev).performClick();
        getItNow.performClick();

        List<String> calls = ShadowNewsfeed.calls;
        // Only the last six entries are compared, because the earlier ones come from loading and
        // appearing.
        assertEquals(Arrays.asList("displayed 1", "displayed 2", "displayed 1", "displayed 2", "displayed 1", "getIt 1"),
                calls.subList(calls.size() - 6, calls.size()));
    }

    /**
     * Every way of closing must end the board with willDisappear then didDisappear and no other
     * callback.
     */
    private void assertClosedBy(Runnable close) {
        ShadowNewsfeed.calls.clear();
        close.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(isShowingNews());
        assertEquals(Arrays.asList("willDisappear", "didDisappear"), ShadowNewsfeed.calls);
    }

    @Test
    public void closeButtonDismissCallAndActivityStopCloseTheBoard() throws InterruptedException {
        preload(1, "/land.png", "/port.png", true, "GET IT");
        waitForImages(1);

        show(1);
        // The board is closed three ways in turn: by its close button, by the native dismiss call
        // and by the activity stopping.
        assertClosedBy(() -> board().findViewById(R.id.newsfeed_button_close).performClick());
        show(1);
        assertClosedBy(() -> call("dismissNewsfeedBoard"));
        show(1);
        assertClosedBy(() -> controller.pause().stop());
        // Brings the activity back to resumed, so the pause, stop and destroy in the After method
        // run in lifecycle order.
        controller.restart().resume();
    }
}

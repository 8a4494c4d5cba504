/*
 * Keeps a set of news messages whose landscape and portrait images are downloaded in the
 * background, and shows them one at a time in a centered popup drawn over a second,
 * screen-covering popup. The private static helpers forward to the gui instance held by
 * Newsfeed.instance() to add, remove, clear, count and show messages. showBoard posts to the main
 * looper, where showBoardInternal filters the requested ids by the current orientation, sizes the
 * popup from the first available image, inflates and wires the layout once, and shows both
 * windows. Previous and next buttons move messageIndex through sortedMessages, and displayMessage
 * refreshes the image and action button for that index. Board lifecycle, message loading, display
 * and button presses are all reported back to Newsfeed.
 */
package com.velsavio.newsfeed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsavio.framework.AbstractActivityListener;
import com.velsavio.framework.Velsavio;
import com.velsavio.framework.ThreadingContext;
import com.velsavio.mcservices.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows loaded news messages one at a time in a popup board, keyed by message id. It registers
 * itself with Velsavio on construction so that it receives onStop.
 */
public class NewsfeedGUI extends AbstractActivityListener {

    /**
     * Set true only at the end of a successful showBoardInternal; cleared by dismissBoard, by the
     * popup's dismiss listener and by a failed showAtLocation.
     */
    private boolean showingNews = false;
    /**
     * Refreshed from Velsavio.getActivity() by loadedMessages(), numberLoadedMesssages and
     * showBoardInternal; calculatePopupDimensions, getFontFromRes, adjustActionButtonToText and
     * displayMessage read it, so they rely on one of those having run first.
     */
    protected Activity activity;
    /**
     * Every message passed to addMessage, keyed by id, whether or not its bitmaps have arrived;
     * readiness checks therefore test the bitmap fields rather than key presence.
     */
    protected HashMap<Integer, NewsfeedMessageView> loadedMessages = new HashMap<Integer, NewsfeedMessageView>();
    /**
     * Ids of the board being shown, in the order requested, rebuilt on each showBoardInternal;
     * messageIndex indexes into it.
     */
    protected List<Integer> sortedMessages = new ArrayList<Integer>();
    private int messageIndex = 0;
    /**
     * Inflated only while popup is null and then reused, together with the listeners attached to
     * it, for later shows.
     */
    private View layout;
    PopupWindow popup;
    /**
     * Covers the screen beneath the board so touches outside the board do not reach the activity;
     * created once and kept until onStop.
     */
    PopupWindow touchesBlockerPopup;
    /**
     * Read from the default display on each showBoardInternal, before calculatePopupDimensions
     * uses them.
     */
    private int displayWidth = 1;
    private int displayHeight = 1;
    /**
     * Dimension resources come back in pixels while TextView.setTextSize(float) takes scaled
     * pixels, so text sizes are divided by this; it is zero until the first showBoardInternal.
     */
    private float displayDensity;
    /**
     * Size the current popup was built with; a different computed size makes showBoardInternal
     * build a new PopupWindow.
     */
    private Point popupDimensions;

    /**
     * Tint laid over the close button while it is pressed, and below the equivalent for the
     * previous, next and action-button pieces.
     */
    private static int closeButtonHighlightColor = Color.argb(220, 230, 200, 160);
    private static int bottomButtonHighlightColor = Color.argb(190, 215, 190, 100);

    /**
     * Registering here is what routes the activity's onStop to this object.
     */
    public NewsfeedGUI()
    {
        Velsavio.addListener(this);
    }

    /**
     * Tells a downloader which of the two bitmap fields its result goes into.
     */
    public enum NesfeedImageOrientation {
        PORTRAIT,
        LANDSCAPE
    }

    /**
     * Scales the image so its long side matches the screen, adds the frame pieces around it, then
     * shrinks the whole to at most 94% of the screen with the aspect ratio kept. Example: a
     * 1080x1920 screen and an 800x600 image give scale 1080/800 = 1.35; if the frame adds 100 px
     * across and 80 down, content is 1180x890, which is wider than 1015 (0.94*1080), so it becomes
     * 1015 x 1015/1180*890 = 765.5, returned as (1015, 765).
     */
    private Point calculatePopupDimensions() {
        float mainStripeSize = activity.getResources().getDimension(R.dimen.nf_bg_component_size);
        float topSideCornerSize = activity.getResources().getDimension(R.dimen.nf_bg_border_component_size);
        float marginLeft = activity.getResources().getDimension(R.dimen.nf_bg_margin_left);
        float marginRight = activity.getResources().getDimension(R.dimen.nf_bg_margin_right);
        float topMargin = activity.getResources().getDimension(R.dimen.nf_bg_margin_top);
        float bottomSideCornerSize = activity.getResources().getDimension(R.dimen.nf_bg_border_component_size);
        float middleBottomStripeSize = activity.getResources().getDimension(R.dimen.nf_bg_component_size);
        float bottomToImageAreaHeight = activity.getResources().getDimension(R.dimen.nf_bg_border_bottom_component_height);
        float heightAdjustment = activity.getResources().getDimension(R.dimen.nf_height_adjustment);
        float bottomButtonHeight = activity.getResources().getDimension(R.dimen.nf_bottom_buttons_margin_bottom);
        float bottomMargin = activity.getResources().getDimension(R.dimen.nf_bg_margin_bottom);

        int device_orientation = activity.getResources().getConfiguration().orientation;
        int imageWidth = 1;
        int imageHeight = 1;

        // Use the size of the first message that has a bitmap for the current orientation; with
        // none, the size stays 1x1.
        if (device_orientation == Configuration.ORIENTATION_PORTRAIT) {
            // i moves on only past messages whose portrait bitmap is null.
            for(int i = 0; imageWidth == 1 && i < sortedMessages.size(); )
            {
                Bitmap bitmap = loadedMessages.get(sortedMessages.get(i)).messageBitmapPortrait;
                if(bitmap != null)
                {
                    imageWidth = bitmap.getWidth();
                    imageHeight = bitmap.getHeight();
                }
                else
                {
                    ++i;
                }
            }
        } else {
            // Same search as above, on the landscape bitmaps.
            for(int i = 0; imageWidth == 1 && i < sortedMessages.size(); )
            {
                Bitmap bitmap = loadedMessages.get(sortedMessages.get(i)).messageBitmapLandscape;
                if(bitmap != null)
                {
                    imageWidth = bitmap.getWidth();
                    imageHeight = bitmap.getHeight();
                }
                else
                {
                    ++i;
                }
            }
        }

        // With no bitmap found the ratio is 1/1 = 1, which takes the height branch below.
        float imageRatio = (float)imageWidth / imageHeight;

        float maxImageToScreenRatio = 0.94f;
        float width, height;

        // Wider-than-tall images are scaled to the display width, square and taller ones to the
        // display height.
        float scale = (imageRatio > 1) ?
                                displayWidth / (float)imageWidth :
                                displayHeight / (float)imageHeight;

        int maxPopupWidth  = Math.round(maxImageToScreenRatio * displayWidth);
        int maxPopupHeight = Math.round(maxImageToScreenRatio * displayHeight);

        // Adds the horizontal frame pieces: two stripes, two corners and both side margins.
        float contentWidth = imageWidth * scale + (mainStripeSize * 2.0f + topSideCornerSize * 2.0f + marginLeft + marginRight);
        // Vertical frame pieces are added, except that the bottom-button height is subtracted.
        float contentHeight = imageHeight * scale + (topMargin + bottomSideCornerSize * 2.0f + middleBottomStripeSize + bottomToImageAreaHeight + heightAdjustment - bottomButtonHeight + bottomMargin);

        width = contentWidth;
        height = contentHeight;

        // Shrink to fit the screen while keeping the aspect ratio
        if(contentWidth / contentHeight > 1)
        {
            if(width > maxPopupWidth)
            {
                width = maxPopupWidth;
                height = maxPopupWidth / contentWidth * contentHeight;
            }
            if(height > maxPopupHeight)
            {
                width = maxPopupHeight / contentHeight * contentWidth;
                height = maxPopupHeight;
            }
        }
        else
        {
            if(height > maxPopupHeight)
            {
                width = maxPopupHeight / contentHeight * contentWidth;
                height = maxPopupHeight;
            }
            if(width > maxPopupWidth)
            {
                width = maxPopupWidth;
                height = maxPopupWidth / contentWidth * contentHeight;
            }
        }

        // The casts truncate, so 765.5 becomes 765.
        return new Point((int)width, (int)height);
    }

    /**
     * This and the following static helpers act on the gui object owned by Newsfeed.instance(),
     * not on the instance they are declared in.
     */
    private static void clearNewsfeedMessages()
    {
        Newsfeed.instance().gui.clearAllMessages();
    }

    private static void dismissNewsfeedBoard()
    {
        Newsfeed.instance().gui.dismissBoard();
    }

    /**
     * Copies a raw resource to a cache file because Typeface.createFromFile needs a path, then
     * deletes the file; returns null when the resource is missing or an IOException occurs.
     */
    private Typeface getFontFromRes(int resource) {
        InputStream is = null;
        try {
            is = activity.getResources().openRawResource(resource);
        } catch (Resources.NotFoundException e) {
            Log.e("NewsfeedGUI", "Could not find font in resources!");
            return null;
        }

        // The timestamp in the name keeps concurrent or repeated calls from sharing one file.
        String outPath = activity.getCacheDir() + "/tmp" + System.currentTimeMillis() + ".raw";

        BufferedOutputStream bos = null;
        try {
            // The buffer is sized from available(), and the loop keeps reading until read reports
            // no more bytes.
            byte[] buffer = new byte[is.available()];
            bos = new BufferedOutputStream(new FileOutputStream(outPath));

            int l = 0;
            while((l = is.read(buffer)) > 0)
                bos.write(buffer, 0, l);

            // Closing here flushes the buffered bytes so the file is complete before the typeface
            // is built from it.
            bos.close();

            Typeface tf = Typeface.createFromFile(outPath);

            new File(outPath).delete();

            return tf;

        } catch (IOException e) {
            Log.e("NewsfeedGUI", "Error reading in font!");
            new File(outPath).delete();
            return null;
        } finally {
            // Exceptions thrown while closing are swallowed so they cannot replace the returned
            // typeface or null.
            try {
                is.close();
                if (bos != null)
                    bos.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns the ids ready for the current orientation, via loadedMessages() on the shared gui.
     */
    private static int [] getLoadedMessages() {
        return Newsfeed.instance().gui.loadedMessages();
    }

    private static boolean hasReadyMessages()
    {
        return Newsfeed.instance().gui.hasAnyMessageReady();
    }

    private static boolean isShowingNews()
    {
        return Newsfeed.instance().gui.showingNews;
    }

    private static int loadedMessagesCount() {
        return Newsfeed.instance().gui.numberLoadedMesssages();
    }

    /**
     * Entry that creates a message and starts its image downloads through addMessage.
     */
    private static void preloadMessage(
                int messageID,
                String messageURLLandscape,
                String messageURLPortrait,
                boolean hasUpsellLink,
                String buttonText)
    {
        Newsfeed.instance().gui.addMessage(messageID, messageURLLandscape, messageURLPortrait, hasUpsellLink, buttonText);
    }

    private static void removeNewsfeedMessage(int messageID)
    {
        Newsfeed.instance().gui.removeMessage(messageID);
    }

    /**
     * An existing entry with the same id is replaced; preload starts the landscape and portrait
     * downloads, so the entry is in the map before any bitmap is set.
     */
    void addMessage(Integer messageID,
                    String messageURLLandscape,
                    String messageURLPortrait,
                    boolean hasUpsellLink,
                    String actionButtonText
    )
    {
        NewsfeedMessageView nfMsg = new NewsfeedMessageView(messageID, messageURLLandscape, messageURLPortrait, hasUpsellLink, actionButtonText);
        loadedMessages.put(messageID, nfMsg);
        nfMsg.preload();

    }

    /**
     * If the text at the default size is wider than buttonWidth, shrinks it in 0.5 steps until it
     * measures under buttonWidth plus one side section. Example: 300 px of text, buttonWidth 250
     * and a 20 px side section shrink until the text is under 270 px; the shadow text gets the
     * final size.
     */
    void adjustActionButtonTextSizeToFit(View layout, int buttonWidth)
    {
        TextView tv_shadow;
        TextView tv;
        Paint tp;
        String actionButtonText;
        float textSize = layout.getResources().getDimension(R.dimen.nf_action_button_text_size) / displayDensity;
        float sideBGPart = 0.0f;
        boolean dimensionsOk = false;

        tv_shadow = layout.findViewById(R.id.newsfeed_action_button_text_shadow);
        tv_shadow.setTextSize(textSize);

        tv = layout.findViewById(R.id.newsfeed_action_button_text);
        tv.setTextSize(textSize);
        // The TextView's own paint, so each setTextSize below changes what measureText returns.
        tp = tv.getPaint();
        actionButtonText = tv.getText().toString();

        if(tp.measureText(actionButtonText, 0, actionButtonText.length()) > buttonWidth) {

            sideBGPart = layout.getResources().getDimension(R.dimen.nf_action_button_side_section_width);

            while (!dimensionsOk) {
                // Decrements first, so the text always shrinks at least once when this branch
                // runs.
                tv.setTextSize(textSize -= 0.5f);
                dimensionsOk = tp.measureText(actionButtonText) < (buttonWidth + sideBGPart);
            }

            // The shadow text gets the shrunken size only once the loop ends, keeping it aligned
            // with the main text.
            tv_shadow.setTextSize(textSize);
        }
    }

    /**
     * Sizes the button's middle image for the longest action text on the board. Example: an
     * available width of 600, a 400 middle-section maximum and 450 px of text give a 450 middle;
     * 700 px of text would give 600, with the text shrunk by adjustActionButtonTextSizeToFit.
     */
    void adjustActionButtonToText(View layout, String actionText)
    {
        TextView tv = layout.findViewById(R.id.newsfeed_action_button_text_shadow);
        tv.setText(actionText);

        tv = layout.findViewById(R.id.newsfeed_action_button_text);
        tv.setText(actionText);

        boolean isPortrait = (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

        int maxMiddleSectionWidth = (int)layout.getResources().getDimension(R.dimen.nf_action_button_middle_section_width);
        float cornerWidth = layout.getResources().getDimension(R.dimen.nf_bottom_side_buttons_width);
        float imageDeadArea = layout.getResources().getDimension(R.dimen.nf_bg_border_component_size);
        float imageRightCropArea = 45.0f;
        float deadArea = (isPortrait ? layout.getResources().getDimension(R.dimen.nf_action_button_margin_sides_portrait) : layout.getResources().getDimension(R.dimen.nf_action_button_margin_sides));

        // Popup width less both side margins, both frame borders, both corner buttons and 45
        // density-scaled pixels.
        int buttonWidth = popup.getWidth() - (int)(deadArea * 2.0f + (imageDeadArea * 2.0f + cornerWidth * 2.0f) + displayDensity * imageRightCropArea);

        // The middle section is capped by both the resource maximum and the room left in the
        // popup.
        int newButtonWidth = (maxMiddleSectionWidth > buttonWidth) ? buttonWidth : maxMiddleSectionWidth;

        // Measured at the TextView's current text size, which setText does not change.
        float minButtonWidth = tv.getPaint().measureText(actionText, 0, actionText.length());

        int middleSectionWidth = (minButtonWidth < newButtonWidth) ? newButtonWidth : (int)minButtonWidth;

        float sideBGPart = layout.getResources().getDimension(R.dimen.nf_action_button_side_section_width);

        // The shrink call receives buttonWidth plus one side section, so its loop target becomes
        // buttonWidth plus two side sections.
        if(minButtonWidth > buttonWidth) {
            adjustActionButtonTextSizeToFit(layout, (int) (buttonWidth + sideBGPart));
            middleSectionWidth = buttonWidth;
        }

        ImageView iv = layout.findViewById(R.id.newsfeed_button_get_it_now_img_m);
        iv.getLayoutParams().width = middleSectionWidth;

        RelativeLayout rl = layout.findViewById(R.id.newsfeed_button_get_it_now);
        // The side width is truncated to an int before doubling, so fractional pixels are lost.
        rl.getLayoutParams().width = iv.getLayoutParams().width + (int)sideBGPart * 2;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl.getLayoutParams();
        int margin = (int) (isPortrait ? layout.getResources().getDimension(R.dimen.nf_action_button_margin_sides_portrait) : layout.getResources().getDimension(R.dimen.nf_action_button_margin_sides));
        lp.setMargins(margin, 0, margin, 0);
    }

    /**
     * Replaces the map without touching sortedMessages, so a board still on screen that pages to
     * another message finds its id missing and dismisses itself.
     */
    void clearAllMessages()
    {
        loadedMessages = new HashMap<Integer, NewsfeedMessageView>();
    }

    /**
     * Notifies will-disappear at once, but the actual dismissals are queued on the Android UI
     * context; did-disappear comes from the popup's dismiss listener set in setupPopupWindow. The
     * final copies keep the windows reachable after onStop nulls the fields. showingNews is
     * cleared even when no popup exists.
     */
    public void dismissBoard()
    {
        if(popup != null)
        {
            Newsfeed.instance().newsfeedBoardWillDisappear();

            final PopupWindow finalPopup = popup;
            final PopupWindow finalTouchesBlockerPopup = touchesBlockerPopup;
            Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
                public void run() {

                    if(finalPopup != null)
                        finalPopup.dismiss();
                    if(finalTouchesBlockerPopup != null)
                        finalTouchesBlockerPopup.dismiss();
                }
            });

        }
        showingNews = false;
    }

    /**
     * Shows the message at messageIndex: a null layout, empty list or unknown id dismisses the
     * board, and an index past the end wraps to 0.
     */
    void displayMessage(View popupLayout)
    {
        if ( popupLayout == null) {
            Log.e("NewsfeedGUI", "Can't display messages - Layout is null!");
            dismissBoard();
            return;
        }

        if(sortedMessages.isEmpty()) {
            Log.e("NewsfeedGUI", "List of sorted messages is empty");
            dismissBoard();
            return;
        }

        if(messageIndex >= sortedMessages.size()) {
            Log.e("NewsfeedGUI", "Messages index out of bounds -- going back to 0");
            messageIndex = 0;
        }

        int messageID = sortedMessages.get(messageIndex);

        NewsfeedMessageView messageView = null;
        Bitmap img = null;

        if(!loadedMessages.containsKey(messageID)) {
            Log.e("NewsfeedGUI", "Message '" + messageID + "' not found!");
            dismissBoard();
            return;
        }
        else {
            messageView = loadedMessages.get(messageID);
            // Landscape is the default; the portrait bitmap is used only in portrait orientation
            // and only when present, so a null landscape bitmap in landscape clears the image.
            img = messageView.messageBitmapLandscape;
            if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT &&
                    messageView.messageBitmapPortrait != null) {
                img = messageView.messageBitmapPortrait;
            }
        }

        ImageButton nfib = popupLayout.findViewById(R.id.newsfeed_imageview_content);
        if (nfib != null)
        {
            nfib.setImageBitmap(img);
            // The displayed notification is sent only when the image view exists.
            Newsfeed.instance().newsfeedMessageDisplayed(messageID);
        }
        else
        {
            Log.e("NewsfeedGUI", "image view for news_content was Null :((((");
        }
        // Refits the text to the middle width already set by adjustActionButtonToText.
        setActionButtonText(popupLayout, messageView.actionButtonText);

        final RelativeLayout rl = popupLayout.findViewById(R.id.newsfeed_button_get_it_now);

        // INVISIBLE hides the button but keeps its space, so the layout does not shift between
        // messages.
        if(!messageView.hasUpsellLink)
            rl.setVisibility(View.INVISIBLE);
        else
            rl.setVisibility(View.VISIBLE);
    }

    /**
     * True as soon as one message has every bitmap its URLs call for: both when both URLs are
     * non-empty, portrait when only portrait is, otherwise landscape. Orientation is not consulted
     * here.
     */
    boolean hasAnyMessageReady()
    {
        for (NewsfeedMessageView m : loadedMessages.values()) {
            if( (m.messageURLPortrait != null && !m.messageURLPortrait.isEmpty()) &&
                (m.messageURLLandscape != null && !m.messageURLLandscape.isEmpty()) ) {
                if (m.messageBitmapPortrait != null && m.messageBitmapLandscape != null)
                    return true;
            }
            else if(m.messageURLPortrait != null && !m.messageURLPortrait.isEmpty())
            {
                if(m.messageBitmapPortrait != null)
                    return true;
            }
            else
            {
                if(m.messageBitmapLandscape != null)
                    return true;
            }
        }

        return false;
    }

    boolean isShowingNewsfeed()
    {
        return showingNews;
    }

    /**
     * Collects ids whose URL and bitmap both exist for the current orientation, in HashMap
     * iteration order; returns an empty array when no activity is found.
     */
    int[] loadedMessages() {
        activity = Velsavio.getActivity();
        int[] messages;

        if (activity == null) {
            Log.e("NewsfeedGUI", "Number of loaded messages requested but Newsfeed can't find the Velsavio activity.");
            messages = new int[0];
            return messages;
        }

        List<Integer> tmpMessages = new ArrayList<Integer>();

        for (NewsfeedMessageView m : loadedMessages.values()) {

            int orientation = activity.getResources().getConfiguration().orientation;

            if((orientation == Configuration.ORIENTATION_LANDSCAPE && m.messageURLLandscape != null && !m.messageURLLandscape.isEmpty() && m.messageBitmapLandscape != null) ||
               (orientation == Configuration.ORIENTATION_PORTRAIT && m.messageURLPortrait != null && !m.messageURLPortrait.isEmpty() && m.messageBitmapPortrait != null))
                tmpMessages.add(m.messageID);
        }

        messages = new int[tmpMessages.size()];

        for(int i=0;i<tmpMessages.size();i++)
        {
            messages[i] = tmpMessages.get(i);
        }

        return messages;
    }

    /**
     * Longest by character count, not measured width; ties keep the earlier id, unknown ids are
     * logged and skipped, and an empty array yields "".
     */
    String longestActionButtonTextString(int [] messages) {

        if(messages.length <= 0) {
            Log.e("NewsfeedGUI", "List of sorted messages is empty");
            return "";
        }

        String longestString = "";
        int maxLength = 0;

        for(int i=0;i<messages.length;i++) {
            int messID = messages[i];

            if (!loadedMessages.containsKey(messID)) {
                Log.e("NewsfeedGUI", "Message '" + messID + "' not found!");
            } else {
                NewsfeedMessageView messageView = loadedMessages.get(messID);
                int newLength = messageView.actionButtonText.length();

                if(newLength > maxLength)
                {
                    longestString = messageView.actionButtonText;
                    maxLength = newLength;
                }
            }
        }
        return longestString;
    }

    /**
     * Same readiness test as loadedMessages(); -1 signals a missing activity, distinct from zero
     * ready messages.
     */
    int numberLoadedMesssages() {
        activity = Velsavio.getActivity();
        if (activity == null) {
            Log.e("NewsfeedGUI", "Number of loaded messages requested but Newsfeed can't find the Velsavio activity.");
            return -1;
        }

        int result = 0;
        for (NewsfeedMessageView m : loadedMessages.values()) {

            int orientation = activity.getResources().getConfiguration().orientation;
            
            if((orientation == Configuration.ORIENTATION_LANDSCAPE && m.messageURLLandscape != null && !m.messageURLLandscape.isEmpty() && m.messageBitmapLandscape != null) ||
                    (orientation == Configuration.ORIENTATION_PORTRAIT && m.messageURLPortrait != null && !m.messageURLPortrait.isEmpty() && m.messageBitmapPortrait != null))
                ++result;
        }

        return result;
    }

    /**
     * Uses the index of the message currently shown, so it needs a non-empty sortedMessages.
     */
    void onClickedGetItNowButton() {
        int messageID = sortedMessages.get(messageIndex);
        Newsfeed.instance().newsfeedMessageGetItPressed(messageID);
    }

    /**
     * Wraps forward: with 3 messages, index 2 becomes 3 and then 0.
     */
    void onClickedNextButton() {
        ++messageIndex;

        if(messageIndex >= sortedMessages.size()) {
            messageIndex = 0;
        }

        displayMessage(layout);
    }

    /**
     * Wraps backward: index 0 becomes -1 and then size - 1.
     */
    void onClickedPreviousButton() {
        --messageIndex;

        if(messageIndex < 0) {
            messageIndex = sortedMessages.size() - 1;
        }

        displayMessage(layout);
    }

    /**
     * After dismissing, dropping both windows makes the next showBoardInternal create new ones and
     * re-inflate the layout.
     */
    @Override
    public void onStop() {

        dismissBoard();
        popup = null;
        touchesBlockerPopup = null;

    }

    /**
     * Leaves sortedMessages alone; if the removed id is later shown, displayMessage dismisses the
     * board.
     */
    void removeMessage(Integer messageID)
    {
        loadedMessages.remove(messageID);
    }

    /**
     * Sets both texts, then fits them to the current width of the middle button image.
     */
    void setActionButtonText(View popupLayout, String text) {

        TextView tv_shadow = popupLayout.findViewById(R.id.newsfeed_action_button_text_shadow);
        tv_shadow.setText(text);

        final ImageView iV_m = popupLayout.findViewById(R.id.newsfeed_button_get_it_now_img_m);

        TextView tv = popupLayout.findViewById(R.id.newsfeed_action_button_text);
        tv.setText(text);

        adjustActionButtonTextSizeToFit(popupLayout, iV_m.getLayoutParams().width);
    }

    /**
     * The touch listener returns false, so the click listener still receives the tap; the tint is
     * added on ACTION_DOWN and removed on ACTION_UP.
     */
    void setupCloseButton(View popupLayout) {

        final ImageButton close = popupLayout.findViewById(R.id.newsfeed_button_close);

        close.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //dismiss the popup window when button is pressed
                        dismissBoard();
                    }
                });

        close.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction() ) {
                case MotionEvent.ACTION_DOWN:

                    close.setColorFilter(closeButtonHighlightColor);
                    break;

                case MotionEvent.ACTION_UP:
                    close.clearColorFilter();
                    break;
                }
                return false;
            }
        });
    }

    /**
     * All three button pieces are tinted together so the whole button looks pressed; the click
     * reports the current message.
     */
    void setupGetItNowButton(View popupLayout) {
        
        final RelativeLayout getItNowButton = popupLayout.findViewById(R.id.newsfeed_button_get_it_now);

        final ImageView iV_l = popupLayout.findViewById(R.id.newsfeed_button_get_it_now_img_l);
        final ImageView iV_m = popupLayout.findViewById(R.id.newsfeed_button_get_it_now_img_m);
        final ImageView iV_r = popupLayout.findViewById(R.id.newsfeed_button_get_it_now_img_r);

        getItNowButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickedGetItNowButton();
                    }
                });

        getItNowButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction() ) {
                case MotionEvent.ACTION_DOWN:
                    iV_l.setColorFilter(bottomButtonHighlightColor);
                    iV_m.setColorFilter(bottomButtonHighlightColor);
                    iV_r.setColorFilter(bottomButtonHighlightColor);
                    break;

                case MotionEvent.ACTION_UP:
                    iV_l.clearColorFilter();
                    iV_m.clearColorFilter();
                    iV_r.clearColorFilter();
                    break;
                }
                return false;
            }
        });
    }

    /**
     * Tapping the message image acts like the action button, with a translucent black tint while
     * pressed.
     */
    void setupImageButton(View popupLayout) {

        final ImageButton button = popupLayout.findViewById(R.id.newsfeed_imageview_content);

        button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickedGetItNowButton();
                    }
                });

        button.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction() ) {
                case MotionEvent.ACTION_DOWN:
                    button.setColorFilter(Color.argb(100, 0, 0, 0));
                    break;

                case MotionEvent.ACTION_UP:
                    button.clearColorFilter();
                    break;
                }
                return false;
            }
        });
    }

    /**
     * Runs only when the layout is first inflated, so visibility and listeners reflect the message
     * count of that show; with fewer than two messages no listeners are attached.
     */
    void setupNextButton(View popupLayout) {

        final ImageButton next = popupLayout.findViewById(R.id.newsfeed_button_next);

        if(sortedMessages.size() < 2) {
            next.setVisibility(View.INVISIBLE);
        } else {

            next.setVisibility(View.VISIBLE);
            next.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onClickedNextButton();
                        }
                    });

            next.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction() ) {
                    case MotionEvent.ACTION_DOWN:

                        next.setColorFilter(bottomButtonHighlightColor);
                        break;

                    case MotionEvent.ACTION_UP:
                        next.clearColorFilter();
                        break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Non-focusable window with an empty ColorDrawable background; its dismiss listener clears
     * showingNews and reports did-disappear.
     */
    PopupWindow setupPopupWindow(Context context, View popupLayout, int width, int height) {

        PopupWindow p = new PopupWindow(context);
        p.setContentView(popupLayout);
        p.setWidth(width);
        p.setHeight(height);
        p.setFocusable(false);
        p.setBackgroundDrawable(new ColorDrawable());
        p.setOnDismissListener(new PopupWindow.OnDismissListener(){

            @Override
            public void onDismiss() {
                showingNews = false;
                Newsfeed.instance().newsfeedBoardDidDisappear();
            }
        });

        return p;
    }

    /**
     * Same rules as setupNextButton, paging backwards.
     */
    void setupPreviousButton(View popupLayout) {

        final ImageButton previous = popupLayout.findViewById(R.id.newsfeed_button_prev);

        if(sortedMessages.size() < 2) {
            previous.setVisibility(View.INVISIBLE);
        } else {

            previous.setVisibility(View.VISIBLE);
            previous.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onClickedPreviousButton();
                        }
                    });

            previous.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction() ) {
                    case MotionEvent.ACTION_DOWN:
                        previous.setColorFilter(bottomButtonHighlightColor);
                        break;

                    case MotionEvent.ACTION_UP:
                        previous.clearColorFilter();
                        break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Returns false for an empty request, no activity, no usable ids, an unloaded first image, a
     * failed inflation or a failed showAtLocation; true once both windows are shown.
     */
    boolean showBoardInternal(int [] messages) {

        if(messages.length < 1) {
            Log.w("NewsfeedGUI", "Show Board called for empty list of messages.");
            return false;
        }

        activity = Velsavio.getActivity();

        if (activity == null) {
            Log.e("NewsfeedGUI", "Cannot show board: Newsfeed could not find the Velsavio Activity.");
            return false;
        }

        // Each show starts from the first requested message.
        messageIndex = 0;
        sortedMessages.clear();

        for(int i=0;i<messages.length;i++) {

            int messID = messages[i];

            if(!loadedMessages.containsKey(messID)) {
                Log.e("NewsfeedGUI", "Message " + messID + " requested for show board was not found!!!");
            } else {

                // Filtering uses only the URL for the current orientation, not whether its bitmap
                // has arrived.
                if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                    if(loadedMessages.get(messID).messageURLPortrait != null && !loadedMessages.get(messID).messageURLPortrait.isEmpty())
                        sortedMessages.add(messID);
                }
                else
                {
                    if(loadedMessages.get(messID).messageURLLandscape != null && !loadedMessages.get(messID).messageURLLandscape.isEmpty())
                        sortedMessages.add(messID);
                }
            }
        }

        if(sortedMessages.isEmpty()) {
            Log.e("NewsfeedGUI", "Messages requested for show board not found!!!");
            return false;
        }

        // Only the first id is checked, and either bitmap is enough to proceed.
        if((loadedMessages.get(sortedMessages.get(0)).messageBitmapLandscape == null) &&
           (loadedMessages.get(sortedMessages.get(0)).messageBitmapPortrait == null))
        {
            Log.e("NewsfeedGUI", "Cannot show board: Images not loaded yet!");
            return false;
        }

        // Read on every show so a change of orientation updates the sizes used below.
        final Display display = activity.getWindowManager().getDefaultDisplay();
        displayWidth = display.getWidth();
        displayHeight = display.getHeight();

        displayDensity = activity.getResources().getDisplayMetrics().density;

        final LayoutInflater layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(touchesBlockerPopup == null)
        {
            View blockerLayout = layoutInflater.inflate(R.layout.nf_back, null);
            touchesBlockerPopup = new PopupWindow(activity);
            touchesBlockerPopup.setContentView(blockerLayout);
            // Twice the screen size in each direction, shown centered, so it covers the whole
            // display.
            touchesBlockerPopup.setWidth(displayWidth * 2);
            touchesBlockerPopup.setHeight(displayHeight * 2);
            touchesBlockerPopup.setFocusable(false);
            touchesBlockerPopup.setBackgroundDrawable(new ColorDrawable());
        }

        // Must follow the display read and the sortedMessages rebuild above, since both feed the
        // calculation.
        Point dimensions = calculatePopupDimensions();

        if(popup == null) {

            layout = layoutInflater.inflate(R.layout.newsfeed0, null);

            if (layout == null) {
                Log.e("NewsfeedGUI", "Failed to inflate layout!");
                return false;
            }

            setupCloseButton(layout);
            setupPreviousButton(layout);
            setupGetItNowButton(layout);
            setupNextButton(layout);
            setupImageButton(layout);

            // Any font failure is printed and the layout keeps its default typeface.
            try
            {
                Typeface tf = getFontFromRes(R.raw.nf_font);
                if(tf != null) {
                    final TextView tv = layout.findViewById(R.id.newsfeed_action_button_text);
                    tv.setTypeface(tf);
                    final TextView tv_shadow = layout.findViewById(R.id.newsfeed_action_button_text_shadow);
                    tv_shadow.setTypeface(tf);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // A rebuilt window reuses the same layout; equal dimensions keep the existing popup.
        if( popup == null ||
            !dimensions.equals(popupDimensions)) {

            popupDimensions = dimensions;

            popup = setupPopupWindow(activity, layout, popupDimensions.x, popupDimensions.y);
        }

        try
        {
            // The blocker is shown first so the board sits above it.
            touchesBlockerPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
            popup.showAtLocation(layout, Gravity.CENTER, 0, 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            showingNews = false;
            return false;
        }

        // Both appear notifications fire together, after the windows are already on screen.
        Newsfeed.instance().newsfeedBoardWillAppear();

        Newsfeed.instance().newsfeedBoardDidAppear();
        // The middle width is set from the longest text before displayMessage fits the current
        // text into it.
        adjustActionButtonToText(layout, longestActionButtonTextString(messages));
        displayMessage(layout);
        showingNews = true;
        return true;
    }

    /**
     * Always returns true at once; the outcome of showBoardInternal on the main thread is not
     * reported to the caller.
     */
    static boolean showBoard(final int [] messages) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        mainThread.post(new Runnable() {
            public void run() {
                Newsfeed.instance().gui.showBoardInternal(messages);
            }
        });

        return true;
    }

    /**
     * doInBackground runs off the UI thread and onPostExecute on it, so the bitmap fields are
     * written on the UI thread.
     */
    protected class NewsfeedImageDownloader extends AsyncTask<String, Void, Bitmap> {

        NewsfeedMessageView messageView;
        NesfeedImageOrientation orientation;

        public NewsfeedImageDownloader(NewsfeedMessageView messageView, NesfeedImageOrientation orientation) {
            this.messageView = messageView;
            this.orientation = orientation;
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            String url = params[0];
            // A null or empty URL yields null, so nothing is stored and no loaded notification is
            // sent.
            if(url == null || url.isEmpty())
                return null;

            return getBitmapFromURL(url);
        }

        /**
         * Returns null on an IOException or when BitmapFactory cannot decode the stream.
         */
        public Bitmap getBitmapFromURL(String imageUrl) {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(imageUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                return BitmapFactory.decodeStream(input);
            } catch (IOException e) {
                e.printStackTrace();
                return null;

            } finally {
                // Closes the input stream along with the connection.
                if (connection != null)
                    connection.disconnect();
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            // Notification fires once per stored bitmap, so a message with both images reports
            // loaded twice.
            if (result != null) {

                if(this.orientation == NesfeedImageOrientation.LANDSCAPE)
                    messageView.messageBitmapLandscape = result;
                else
                    messageView.messageBitmapPortrait = result;

                messageView.onPreloadComplete();
            }
        }
    }

    /**
     * Plain holder for one message's URLs, downloaded bitmaps, upsell flag and button text.
     */
    protected class NewsfeedMessageView {

        Integer messageID;
        String messageURLLandscape;
        String messageURLPortrait;
        Bitmap messageBitmapLandscape;
        Bitmap messageBitmapPortrait;
        boolean hasUpsellLink;
        /**
         * The constructor always assigns this field, so this initial text is replaced by whatever
         * is passed, null included.
         */
        String actionButtonText = "GET IT NOW";

        public NewsfeedMessageView(
                    Integer messageID,
                    String messageURLLandscape,
                    String messageURLPortrait,
                    boolean hasUpsellLink,
                    String actionButtonText
        ) {
            this.messageID = messageID;
            this.messageURLLandscape = messageURLLandscape;
            this.messageURLPortrait = messageURLPortrait;
            this.hasUpsellLink = hasUpsellLink;
            this.actionButtonText = actionButtonText;
        }

        public void onPreloadComplete() {
            Newsfeed.instance().newsfeedMessageLoaded(this.messageID);
        }

        /**
         * Starts both downloads even when a URL is null or empty; such a task simply returns null.
         */
        public void preload() {
           new NewsfeedImageDownloader(this, NesfeedImageOrientation.LANDSCAPE).execute(this.messageURLLandscape);
           new NewsfeedImageDownloader(this, NesfeedImageOrientation.PORTRAIT).execute(this.messageURLPortrait);
        }
    }
}

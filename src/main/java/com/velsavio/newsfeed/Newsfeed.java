/*
 * A lazily created singleton that ties NewsfeedGUI to the native callbacks. The private
 * constructor builds the GUI. The package-private native methods report the board's appear and
 * disappear steps and each message's load, display and button press.
 */
package com.velsavio.newsfeed;

/**
 * The newsfeed that the game's native code and NewsfeedGUI share. The native methods are the
 * callbacks into the game.
 */
public class Newsfeed {

    private static Newsfeed instance;

    public NewsfeedGUI gui;

    private Newsfeed()
    {
        gui = new NewsfeedGUI();
    }

    /**
     * Made on the first call, which needs Velsavio's facilitator to be set already.
     */
    public static Newsfeed instance()
    {
        if (instance == null)
            instance = new Newsfeed();
        return instance;
    }

    native void newsfeedBoardWillAppear();
    native void newsfeedBoardDidAppear();
    native void newsfeedBoardWillDisappear();
    native void newsfeedBoardDidDisappear();
    native void newsfeedMessageLoaded(int messageID);
    native void newsfeedMessageDisplayed(int messageID);
    native void newsfeedMessageGetItPressed(int messageID);
}

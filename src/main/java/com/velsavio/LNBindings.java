/*
 * Bridges activity events to the game's native notification code. onCreate stores the activity in
 * a static field, and onResume later needs it to reach NotificationManager, so onCreate must be
 * called first. onNewIntent passes a tapped notification's id to native code, and onStop reports
 * to native code that the app went to the background.
 */
package com.velsavio;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

/**
 * Java side of the game's local notifications.
 */
public class LNBindings {

	/**
	 * The int extra that an intent sent by one of the game's notifications carries: that
	 * notification's id.
	 */
	public static final String NOTIFICATION_ID_EXTRA = "local_notification_id";

	private static Activity activity;

	public static void onCreate(Activity newActivity) {
		activity = newActivity;
	}

	public static void onNewIntent(Intent intent) {
		// Intents without the extra, such as a plain relaunch, send nothing to native code, so the
		// default 0 is never passed on.
		if (intent.hasExtra(NOTIFICATION_ID_EXTRA))
			notificationOpened(intent.getIntExtra(NOTIFICATION_ID_EXTRA, 0));
	}

	/**
	 * The player is back, so the game's notifications still in the status bar are cleared.
	 */
	public static void onResume() {
		NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}

	public static void onStop() {
		applicationDidEnterBackground();
	}

	private static native void notificationOpened(int notificationId);
	private static native void applicationDidEnterBackground();
}

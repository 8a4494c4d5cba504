/*
 * Hosts the Unity game and passes most Android lifecycle callbacks first to the registered
 * ActivityListener objects, then to the superclass, and for create, start, pause, resume, stop and
 * destroy also to the Chartboost SDK. LNBindings additionally receives intents, resume and stop.
 * onCreate stores the running instance in the static currentActivity, and the static helpers (exit
 * dialog, splash removal, advertising ID lookup) read through it. During creation it may show a
 * low-memory warning, starts the timed splash sequence, starts the advertising ID task and loads
 * the native libraries. As VelsavioFacilitator it exposes the activity, a listener registry and a
 * queueEvent that runs work on the UI thread.
 */
package com.velsavio.bowmasters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.velsavio.AdvertisingIDTask;
import com.velsavio.LNBindings;
import com.velsavio.Utils;
import com.velsavio.framework.ActivityListener;
import com.velsavio.framework.Velsavio;
import com.velsavio.framework.VelsavioFacilitator;
import com.velsavio.framework.ThreadingContext;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class BowmastersActivity extends UnityPlayerActivity implements VelsavioFacilitator {

	private static        String                     TAG                    = "BowmastersActivity";
	/**
	 * Static handle to the running instance, assigned at the start of onCreate; every static
	 * helper below dereferences it, so calling one earlier throws NullPointerException.
	 */
	public static         BowmastersActivity         currentActivity        = null;
	/**
	 * Sentinel held in advertisingID until a real value is stored; isAdvertisingIdInitialized
	 * compares against it by content with equals.
	 */
	private static final  String                     UNINITIALIZED          = "uninitialized";
	public                String                     advertisingID;
	/**
	 * Insertion-ordered set: listeners are notified in registration order, and a listener
	 * registered twice is stored once.
	 */
	private               LinkedHashSet<ActivityListener>    activityListeners    = new LinkedHashSet<>();

	private SplashScreen splashScreen;

	//Chartboost
	private static final String CHARTBOOST_APPID     = "";
	private static final String CHARTBOOST_SIGNATURE = "";

	public static void Log(String tag, String message){
		Log.d(tag,message);
	}
	//DefaultDialog
	public static void ShowExitPopup(){
		// Yes finishes the current activity; no only cancels the dialog and leaves the game
		// running.
		AlertDialog.Builder builder = new AlertDialog.Builder(BowmastersActivity.currentActivity);
		builder.setMessage(com.velsavio.bowmasters.javalibrary.R.string.exit_dialog_description)
			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					currentActivity.finish();
				}
			})
			.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});

		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Delegates to the splash screen, which removes itself at once if its timed sequence has
	 * ended, or otherwise leaves removal to its last timer step.
	 */
	public static void removeSplashScreen()
	{
		currentActivity.splashScreen.removeSplashScreen();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Both registrations happen before super.onCreate and before the SplashScreen is built,
		// whose constructor looks up the activity through Velsavio.getActivity().
		currentActivity = this;
		Velsavio.setFacilitator(this);

    	super.onCreate(savedInstanceState);

		//Display a dialog warning if the total RAM is known and below 1GB.
		long    mesuredRAM      = Utils.getTotalRAM();

		// A reading of zero or less skips the dialog; e.g. 512 shows it, while 2048 and 0 do not.
		if( mesuredRAM < RAM_WARNING_VALUE && mesuredRAM > 0 ) {
			Utils.showMemoryDialog(RAM_WARNING_VALUE);
		}

		//Add a splashScreen
		splashScreen = new SplashScreen();

		// Shows the first screen now and schedules the rest on 3000 ms timers; the game later
		// calls removeSplashScreen to end it.
		splashScreen.startSplashScreenAnimation();

		LNBindings.onCreate(this);

		//Advertising ID
		advertisingID = BowmastersActivity.UNINITIALIZED; // stays uninitialized until AdvertisingIDTask provides a value
		AdvertisingIDTask advTask = new AdvertisingIDTask( this);
		advTask.execute();

		// The shared C++ runtime is loaded first because the libraries after it depend on it; any
		// load failure is logged and creation continues.
		try {
			System.loadLibrary("c++_shared");
			System.loadLibrary("mcprime");
			System.loadLibrary("mcservices");

			System.loadLibrary("mcgoliath");
		} catch (Throwable e) {
			Log.d(TAG, "Failed to Load libgame.so:" + e.getMessage());
		}

		// The launch intent is forwarded here because onNewIntent only receives intents delivered
		// to an already running activity.
		if(getIntent() != null) {
			LNBindings.onNewIntent(getIntent());
		}

		//Chartboost
		Chartboost.startWithAppId(this, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
	    Chartboost.onCreate(this);
	}

	private static final int RAM_WARNING_VALUE = 1024;

	public static void displayErrorMessage() 
	{
	}

	public static boolean isAdvertisingIdInitialized()
	{
		// True once advertisingID no longer equals the sentinel string set in onCreate.
		return !currentActivity.advertisingID.equals(BowmastersActivity.UNINITIALIZED);
	}

	public static String getAdvertisingID()
	{
		return currentActivity.advertisingID;
	}

	/**
	 * Width above height is horizontal (4x when width exceeds 1366), otherwise vertical (4x when
	 * height exceeds 1104). E.g. 1920x1080 gives Loader_horizontal_4x, 1280x720 gives
	 * Loader_horizontal_2x, and a square 1000x1000 falls to vertical and gives Loader_vertical_2x.
	 */
	public static String getLoaderName(int width, int height)
	{
		String loaderName = "Loader_";

		if (width > height)
		{
			loaderName += "horizontal_";
			if (width > 1366)
				loaderName += "4x";
			else
				loaderName += "2x";
		}
		else
		{
			loaderName += "vertical_";
			if (height > 1104)
				loaderName += "4x";
			else
				loaderName += "2x";
		}

		return loaderName;
	}

	@Override
	public boolean addListener(ActivityListener listener) {
		// Returns false when the listener is already registered.
		return this.activityListeners.add(listener);
	}

	public void debug(String message) {
		// Logs only in debuggable builds, read from the FLAG_DEBUGGABLE bit of the application
		// info.
		if ((this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			android.util.Log.i("DEBUG", message);
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Iterates over a snapshot, so a listener may add or remove listeners during its callback
		// without a ConcurrentModificationException; every dispatcher below follows this pattern.
		ArrayList<ActivityListener> localListeners = new ArrayList<>(this.activityListeners);
		for (ActivityListener al : localListeners) {
			al.onActivityResult(requestCode, resultCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebuilds the current splash step at the new size; once the splash is gone its step
		// number matches no case and nothing happens.
		currentActivity.splashScreen.onOrientationChange();
	}

	@Override
	protected void onDestroy() {
		this.debug("onDestroy");
		ArrayList<ActivityListener> localListeners = new ArrayList<ActivityListener>(this.activityListeners);
		for (ActivityListener al : localListeners) {
			al.onDestroy();
		}
		// Listeners are told before the superclass tears the activity down, and Chartboost is told
		// last.
		super.onDestroy();

		//Chartboost
		Chartboost.onDestroy(this);

	}

	@Override
	public void onLowMemory() {
		this.debug("onLowMemory");
		for (ActivityListener al : new ArrayList<ActivityListener>(this.activityListeners)) {
			al.onLowMemory();
		}
		super.onLowMemory();
	}

	protected void onNewIntent(Intent intent) {
		ArrayList<ActivityListener> localListeners = new ArrayList<ActivityListener>(this.activityListeners);
		for (ActivityListener al : localListeners) {
			al.onNewIntent(intent);
		}
		// Listeners see the intent first, then LNBindings, then the superclass.
		LNBindings.onNewIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		this.debug("onPause");
		ArrayList<ActivityListener> localListeners = new ArrayList<ActivityListener>(this.activityListeners);
		for (ActivityListener al : localListeners) {
			al.onPause();
		}
		super.onPause();

		//Chartboost
		Chartboost.onPause(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		for (ActivityListener al : new ArrayList<ActivityListener>(this.activityListeners)) {
			al.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onRestart() {
		this.debug("onRestart");
		ArrayList<ActivityListener> localListeners = new ArrayList<ActivityListener>(this.activityListeners);
		for (ActivityListener al : localListeners) {
			al.onRestart();
		}
		super.onRestart();
	}

	@Override
	protected void onResume() {
		this.debug("onResume");
		ArrayList<ActivityListener> localListeners = new ArrayList<ActivityListener>(this.activityListeners);
		for (ActivityListener al : localListeners) {
			al.onResume();
		}
		super.onResume();
		// LNBindings and Chartboost resume only after the superclass has resumed.
		LNBindings.onResume();

		//Chartboost
		Chartboost.onResume(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		for (ActivityListener al : new ArrayList<ActivityListener>(this.activityListeners)) {
			al.onSaveInstanceState(outState);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		this.debug("onStart");
		ArrayList<ActivityListener> localListeners = new ArrayList<ActivityListener>(this.activityListeners);
		for (ActivityListener al : localListeners) {
			al.onStart();
		}
		super.onStart();

		//Chartboost
		Chartboost.onStart(this);
	}

	@Override
	protected void onStop() {
		this.debug("onStop");
		ArrayList<ActivityListener> localListeners = new ArrayList<ActivityListener>(this.activityListeners);
		for (ActivityListener al : localListeners) {
			al.onStop();
		}
		super.onStop();
		// Mirrors onResume: LNBindings and Chartboost stop after the superclass.
		LNBindings.onStop();

		//Chartboost
		Chartboost.onStop(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ArrayList<ActivityListener> localListeners = new ArrayList<ActivityListener>(this.activityListeners);
		for (ActivityListener al : localListeners) {
			al.onWindowFocusChanged(hasFocus);
		}

		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void queueEvent(ThreadingContext context, Runnable run) {
		// Every context, AndroidUi included, goes to the UI thread; runOnUiThread runs the task
		// immediately when already on that thread.
		switch (context) {
		case AndroidUi:
			this.runOnUiThread(run);
			break;
		default:
			this.runOnUiThread(run);
		}
	}

	@Override
	public boolean removeListener(ActivityListener listener) {
		// Returns false if the listener was not registered.
		return this.activityListeners.remove(listener);
	}
}

/*
 * Lifecycle callbacks that an activity forwards to its registered listeners. Each parameter list
 * mirrors the Activity method of the same name, and BowmastersActivityTest expects every listener
 * to receive each callback in registration order.
 */
package com.velsavio.framework;

import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the lifecycle callbacks that the facilitator's activity forwards to its listeners.
 */
public interface ActivityListener {

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onDestroy();

	void onLowMemory();

	void onNewIntent(Intent intent);

	void onPause();

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	void onRestart();

	void onResume();

	void onSaveInstanceState(Bundle outState);

	void onStart();

	void onStop();

	void onWindowFocusChanged(boolean hasFocus);
}

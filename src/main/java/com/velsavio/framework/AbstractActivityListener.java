/*
 * Gives every ActivityListener callback an empty body, so a subclass overrides only the callbacks
 * it uses. A method added to ActivityListener also needs an empty body here, or every concrete
 * subclass that relies on this class must implement it.
 */
package com.velsavio.framework;

import android.content.Intent;
import android.os.Bundle;

/**
 * Does nothing on every callback, so a listener overrides only the ones it needs.
 */
public abstract class AbstractActivityListener implements ActivityListener {

	/**
	 * Like every method here, this ignores its arguments, so a null data intent does no harm.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onLowMemory() {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}
}

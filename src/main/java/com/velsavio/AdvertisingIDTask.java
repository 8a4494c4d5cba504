/*
 * Fetches the advertising id on AsyncTask's background thread, then writes it to the activity's
 * advertisingID field in onPostExecute on the UI thread. A failed lookup is logged and returns
 * null, and the field keeps its earlier value.
 */
package com.velsavio;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.velsavio.bowmasters.BowmastersActivity;

/**
 * Reads the advertising id off the UI thread and hands it to the activity on the UI thread.
 */
public class AdvertisingIDTask extends AsyncTask<Void, Void, String> {

	private final BowmastersActivity activity;

	public AdvertisingIDTask(BowmastersActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			// This call must not run on the main thread, which is why it sits in doInBackground.
			return AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
		} catch (Exception e) {
			// The id stays "uninitialized".
			Log.d("AdvertisingIDTask", "Failed to get the advertising id: " + e.getMessage());
			return null;
		}
	}

	@Override
	protected void onPostExecute(String id) {
		if (id != null)
			activity.advertisingID = id;
	}
}

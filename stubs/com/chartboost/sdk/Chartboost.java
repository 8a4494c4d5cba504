// Stand-in for the Chartboost ad SDK, which no registry serves: the calls the activity makes,
// with no effect.
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {

    /**
     * Empty here. The real SDK starts its session with this app ID and signature.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}

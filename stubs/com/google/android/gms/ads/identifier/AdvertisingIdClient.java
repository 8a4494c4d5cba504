// Stand-in for Google Play services' advertising-ID client: the ad-ID provider is an app on a
// device, not on this host. It answers with a random id made once per process.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {

    private static final String PROCESS_ID = UUID.randomUUID().toString();

    /**
     * Never throws here and works on any thread, unlike the real call, which rejects the main
     * thread.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        return new Info(PROCESS_ID);
    }

    public static final class Info {

        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}

/*
 * Stand-in for the Support Library's LocalBroadcastManager (not served by any registry reachable here):
 * the app only takes the instance, so that is all this holds.
 */
package android.support.v4.content;

import android.content.Context;

public final class LocalBroadcastManager {

    private static LocalBroadcastManager instance;

    private LocalBroadcastManager() {
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBroadcastManager();
        }
        return instance;
    }
}

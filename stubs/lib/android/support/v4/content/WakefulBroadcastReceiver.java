/* Stand-in for the Support Library's WakefulBroadcastReceiver (not served by any registry reachable here): a plain receiver. */
package android.support.v4.content;

import android.content.BroadcastReceiver;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
}

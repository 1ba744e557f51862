/*
 * Stand-in for the Support Library's AppCompatActivity (not served by any registry reachable here).
 * The app uses no action bar or compat theming, so the platform Activity does all the work.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}

/*
 * Handles each incoming push broadcast. It reads the student id and a category type from the
 * extras and increments that category's counter for the student in preferences. It then asks
 * CalculateBadge for the total across all categories, sets the launcher badge to that total or
 * clears it at zero, and finally asks the StudentDetailActivity instance to rebuild its grid menu.
 * Any exception along the way is swallowed, so a malformed push leaves the stored counts and the
 * badge as they were at that point.
 */
package com.dalmelix.cncentral;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.dalmelix.cncentral.activity.StudentDetailActivity;
import com.dalmelix.cncentral.utils.PreferenceHelper;

public class FirebaseBackgroundService extends WakefulBroadcastReceiver {

    private static final String TAG = "FirebaseService";
    /**
     * Both values are rewritten on every onReceive call and carry nothing between broadcasts.
     */
    private int total_count, current_count;

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Notification!!!");
        // A broadcast without extras is ignored entirely: no counter, badge or menu change.
        if (intent.getExtras() != null) {
            try {
                // toString() on a missing OS_IdNo or type extra throws; the catch below then skips
                // the rest of the update.
                String osid_no = intent.getExtras().get("OS_IdNo").toString();

                // The type is matched case-insensitively and only one branch runs; an unknown type
                // changes no counter, but the badge is still recomputed and the menu refreshed.
                if (intent.getExtras().get("type").toString().equalsIgnoreCase("Profile")) {
                    // Each branch reads, adds one and writes back, so a first push of a category
                    // stores 1.
                    current_count = PreferenceHelper.getFromPreference(context, "home_profile_count" + osid_no, 0);
                    current_count++;
                    PreferenceHelper.putToPreference(context, "home_profile_count" + osid_no, current_count);
                } else if (intent.getExtras().get("type").toString().equalsIgnoreCase("Attendance")) {
                    current_count = PreferenceHelper.getFromPreference(context, "home_attendance_count" + osid_no, 0);
                    current_count++;
                    PreferenceHelper.putToPreference(context, "home_attendance_count" + osid_no, current_count);
                } else if (intent.getExtras().get("type").toString().equalsIgnoreCase("Fees")) {
                    current_count = PreferenceHelper.getFromPreference(context, "home_fee_count" + osid_no, 0);
                    current_count++;
                    PreferenceHelper.putToPreference(context, "home_fee_count" + osid_no, current_count);
                } else if (intent.getExtras().get("type").toString().equalsIgnoreCase("News")) {
                    current_count = PreferenceHelper.getFromPreference(context, "home_news_count" + osid_no, 0);
                    current_count++;
                    PreferenceHelper.putToPreference(context, "home_news_count" + osid_no, current_count);
                } else if (intent.getExtras().get("type").toString().equalsIgnoreCase("Exam")) {
                    current_count = PreferenceHelper.getFromPreference(context, "home_exam_count" + osid_no, 0);
                    current_count++;
                    PreferenceHelper.putToPreference(context, "home_exam_count" + osid_no, current_count);
                } else if (intent.getExtras().get("type").toString().equalsIgnoreCase("Message")) {
                    current_count = PreferenceHelper.getFromPreference(context, "home_message_count" + osid_no, 0);
                    current_count++;
                    PreferenceHelper.putToPreference(context, "home_message_count" + osid_no, current_count);
                } else if (intent.getExtras().get("type").toString().equalsIgnoreCase("Download")) {
                    current_count = PreferenceHelper.getFromPreference(context, "home_download_count" + osid_no, 0);
                    current_count++;
                    PreferenceHelper.putToPreference(context, "home_download_count" + osid_no, current_count);
                } else if (intent.getExtras().get("type").toString().equalsIgnoreCase("Activity")) {
                    current_count = PreferenceHelper.getFromPreference(context, "home_activity_count" + osid_no, 0);
                    current_count++;
                    PreferenceHelper.putToPreference(context, "home_activity_count" + osid_no, current_count);
                } else if (intent.getExtras().get("type").toString().equalsIgnoreCase("Canteen")) {
                    current_count = PreferenceHelper.getFromPreference(context, "home_canteen_count" + osid_no, 0);
                    current_count++;
                    PreferenceHelper.putToPreference(context, "home_canteen_count" + osid_no, current_count);
                } else if (intent.getExtras().get("type").toString().equalsIgnoreCase("Notes")) {
                    // The Notes type feeds the lesson counter, and Live Class further down feeds
                    // the liveclass counter; these key strings must stay identical to the ones
                    // CalculateBadge sums.
                    current_count = PreferenceHelper.getFromPreference(context, "home_lesson_count" + osid_no, 0);
                    current_count++;
                    PreferenceHelper.putToPreference(context, "home_lesson_count" + osid_no, current_count);
                } else if (intent.getExtras().get("type").toString().equalsIgnoreCase("Live Class")) {
                    current_count = PreferenceHelper.getFromPreference(context, "home_liveclass_count" + osid_no, 0);
                    current_count++;
                    PreferenceHelper.putToPreference(context, "home_liveclass_count" + osid_no, current_count);
                } else if (intent.getExtras().get("type").toString().equalsIgnoreCase("Support")) {
                    current_count = PreferenceHelper.getFromPreference(context, "home_support_count" + osid_no, 0);
                    current_count++;
                    PreferenceHelper.putToPreference(context, "home_support_count" + osid_no, current_count);
                }

                // The total is recomputed from storage rather than taken from current_count, so it
                // covers every category for this id only. Example: stored fee 1 and message 2,
                // then a Fees push makes fee 2 and the total 4.
                total_count = CalculateBadge.SetNotificationBadge(osid_no);
                // A total of 0 clears the badge instead of showing a zero.
                if (total_count > 0) {
                    BadgeUtils.setBadge(context, total_count);
                } else {
                    BadgeUtils.clearBadge(context);
                }

                // Runs after the badge is set, so if this call throws, the badge change stays and
                // the catch hides the error.
                StudentDetailActivity.getInstance().GridMenu();

            } catch (Exception ex) {

            }
        }
    }
}

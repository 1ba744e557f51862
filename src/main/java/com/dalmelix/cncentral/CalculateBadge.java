/*
 * Adds up, for one student id, the twelve per-category notification counters kept in preferences
 * into a single badge total. The static entry point creates a short-lived instance whose
 * constructor takes the context held statically by StudentDetailActivity. It then reads each
 * counter under a key made of a category prefix followed by the id. The class only reads these
 * counters; FirebaseBackgroundService increments them.
 */
package com.dalmelix.cncentral;

import android.content.Context;

import com.dalmelix.cncentral.activity.StudentDetailActivity;
import com.dalmelix.cncentral.utils.PreferenceHelper;

public class CalculateBadge {

    /**
     * Taken from a static field of StudentDetailActivity rather than passed in, so every read uses
     * whatever context that field holds when the instance is built.
     */
    private Context context;
    private int home_profile_count, home_attendance_count, home_fee_count, home_news_count, home_exam_count, home_message_count, home_download_count, home_activity_count, home_canteen_count, home_lesson_count, home_liveclass_count, home_support_count;
    private int total_count;

    public CalculateBadge() {
        context = StudentDetailActivity.sContext;
    }

    /**
     * Gives back the stored total for osId; a counter that was never written reads as 0, so an id
     * with no stored counters yields 0.
     */
    public static int SetNotificationBadge(String osId) {
        CalculateBadge badge = new CalculateBadge();
        return badge.calculate_count(osId);
    }

    private int calculate_count(String osidno) {
        // Each key is the category prefix with the id appended, so counters for different students
        // never mix; these strings must match the ones the receiver writes.
        home_profile_count = PreferenceHelper.getFromPreference(context, "home_profile_count" + osidno, 0);
        home_attendance_count = PreferenceHelper.getFromPreference(context, "home_attendance_count" + osidno, 0);
        home_fee_count = PreferenceHelper.getFromPreference(context, "home_fee_count" + osidno, 0);
        home_news_count = PreferenceHelper.getFromPreference(context, "home_news_count" + osidno, 0);
        home_exam_count = PreferenceHelper.getFromPreference(context, "home_exam_count" + osidno, 0);
        home_message_count = PreferenceHelper.getFromPreference(context, "home_message_count" + osidno, 0);
        home_download_count = PreferenceHelper.getFromPreference(context, "home_download_count" + osidno, 0);
        home_activity_count = PreferenceHelper.getFromPreference(context, "home_activity_count" + osidno, 0);
        home_canteen_count = PreferenceHelper.getFromPreference(context, "home_canteen_count" + osidno, 0);
        home_lesson_count = PreferenceHelper.getFromPreference(context, "home_lesson_count" + osidno, 0);
        home_liveclass_count = PreferenceHelper.getFromPreference(context, "home_liveclass_count" + osidno, 0);
        home_support_count = PreferenceHelper.getFromPreference(context, "home_support_count" + osidno, 0);
        // Example: profile 2, news 1 and the other ten keys unset give 2 + 1 + 0 = 3.
        total_count = home_profile_count + home_attendance_count + home_fee_count + home_news_count + home_exam_count + home_message_count + home_download_count + home_activity_count + home_canteen_count + home_lesson_count + home_liveclass_count + home_support_count;
        return total_count;
    }

}

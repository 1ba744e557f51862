/*
 * Turns incoming Firebase data messages into system notifications while the user is logged in.
 * onMessageReceived checks the logged_in preference and hands the message to funcNotificationSend.
 * That method reads the payload fields, builds an intent that reopens HomeActivity with them, and
 * posts a notification with VIEW and DISMISS actions. The badge number comes from calculate_count,
 * which sums twelve per-section counters stored in preferences for the message's OS_IdNo. This
 * class only reads those counters, and it overwrites total_count and the home_* fields on every
 * message.
 */
package com.dalmelix.cncentral.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.activity.HomeActivity;
import com.dalmelix.cncentral.activity.NotificationActivity;
import com.dalmelix.cncentral.utils.PreferenceHelper;
import com.dalmelix.cncentral.utils.Utils;

import java.util.Random;

public class MessagingService extends FirebaseMessagingService {
    public static final String HOME_NOTIFICATION = "Home Notification";
    public static MediaPlayer mPlayer;
    private LocalBroadcastManager broadcaster;
    /**
     * The field initializer runs during construction, so context is the service instance itself.
     */
    private Context context = this;
    private int total_count;

    private int home_profile_count;
    private int home_attendance_count;
    private int home_exam_count;
    private int home_news_count;
    private int home_fee_count;
    private int home_message_count;
    private int home_download_count;
    private int home_activity_count;
    private int home_canteen_count;
    private int home_lesson_count;
    private int home_liveclass_count;
    private int home_support_count;

    @Override
    public void onCreate() {
        super.onCreate();
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // Messages that arrive while logged_in is false or unset are dropped, and no
            // notification is shown.
            if (PreferenceHelper.getFromPreference(getApplicationContext(), "logged_in", false)) {
                Log.d("Alder", remoteMessage.getData().toString());
                funcNotificationSend(remoteMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void funcNotificationSend(RemoteMessage message) {
        String type = message.getData().get("type");
        String title = message.getData().get("title");
        String body = message.getData().get("message");
        String OS_IdNo = message.getData().get("OS_IdNo");
        String SubjectId = message.getData().get("SubjectId");
        String dateTime = message.getData().get("dateTime");

        // SubjectId and dateTime are optional and may be passed on as null extras. The other four
        // fields must be non-empty, or nothing is shown.
        if (!Utils.isEmpty(type) && !Utils.isEmpty(title) && !Utils.isEmpty(body) && !Utils.isEmpty(OS_IdNo)) {
            final String channelId = "schoolmate_channel_id_01";
            final String channelName = "Schoolmate Nuvo";
            // A number in 0..99 serves as both the PendingIntent request code and the notification
            // id. For example, 42 posts notification 42, whose VIEW and DISMISS intents both use
            // 42, and a later message that draws 42 replaces it.
            int mRequestCode = new Random().nextInt(100);
            Intent intent = new Intent(this, HomeActivity.class);
            // NEW_TASK is needed to start an activity from a service. CLEAR_TASK drops the app's
            // existing task, so HomeActivity opens fresh with these extras.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("type", type);
            intent.putExtra("OS_IdNo", OS_IdNo);
            intent.putExtra("SubjectId", SubjectId);
            intent.putExtra("dateTime", dateTime);
            intent.putExtra("notification_id", mRequestCode);
            // FLAG_UPDATE_CURRENT makes a matching pending intent take this message's extras
            // instead of keeping older ones.
            PendingIntent contentIntent = PendingIntent.getActivity(this, mRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            PendingIntent dismissIntent = NotificationActivity.getDismissIntent(mRequestCode, context);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only from Android O. Creating a channel whose id already exists keeps
            // that channel's importance and other behaviour settings unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_MAX);
                notificationChannel.setDescription(channelName);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                notificationChannel.enableVibration(false);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon_school);

            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


            NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this, channelId);

            // From Lollipop, the small icon is ic_notification_icon tinted with colorPrimary.
            // Older versions show the full app icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mNotifyBuilder.setSmallIcon(R.drawable.ic_notification_icon);
                mNotifyBuilder.setColor(getResources().getColor(R.color.colorPrimary));
            } else {
                mNotifyBuilder.setSmallIcon(R.drawable.app_icon_school);
            }

            total_count = calculate_count(OS_IdNo);


            // Zero is raised to 1 so the notification always reports a count. With every counter
            // at 0 the badge shows 1; with news at 3 and fee at 2 it shows 5.
            if (total_count == 0) {
                total_count = 1;
            }


            NotificationCompat.Action actionView = new NotificationCompat.Action.Builder(R.drawable.ic_view, "VIEW", contentIntent).build();
            NotificationCompat.Action actionDismiss = new NotificationCompat.Action.Builder(R.drawable.ic_dissmiss, "DISMISS", dismissIntent).build();

            mNotifyBuilder.setStyle(new NotificationCompat.BigTextStyle()
                    .setBigContentTitle(title)
                    .bigText(body))
                    .setLargeIcon(largeIcon)
                    .setSound(notificationSound)
                    .setLights(Color.WHITE, 1000, 5000)
                    .setContentIntent(contentIntent)
                    .setContentText(body)
                    .setContentTitle(title)
                    .addAction(actionView)
                    .addAction(actionDismiss)
                    .setNumber(total_count)
                    .setAutoCancel(true);

            // Below O there is no channel, so priority 2 (PRIORITY_MAX) sets how prominently the
            // notification appears. From O, the channel's IMPORTANCE_MAX does this instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                mNotifyBuilder.setPriority(2);
            notificationManager.notify(mRequestCode, mNotifyBuilder.build());
        }

    }

    /**
     * Builds each preference key by appending os_idno to the counter name, so an OS_IdNo of "7"
     * reads home_news_count7. Missing keys count as 0. The sum is also stored in total_count and
     * the home_* fields.
     */
    private int calculate_count(String os_idno) {
        home_profile_count = PreferenceHelper.getFromPreference(context, "home_profile_count" + os_idno, 0);
        home_attendance_count = PreferenceHelper.getFromPreference(context, "home_attendance_count" + os_idno, 0);
        home_fee_count = PreferenceHelper.getFromPreference(context, "home_fee_count" + os_idno, 0);
        home_news_count = PreferenceHelper.getFromPreference(context, "home_news_count" + os_idno, 0);
        home_exam_count = PreferenceHelper.getFromPreference(context, "home_exam_count" + os_idno, 0);
        home_message_count = PreferenceHelper.getFromPreference(context, "home_message_count" + os_idno, 0);
        home_download_count = PreferenceHelper.getFromPreference(context, "home_download_count" + os_idno, 0);
        home_activity_count = PreferenceHelper.getFromPreference(context, "home_activity_count" + os_idno, 0);
        home_canteen_count = PreferenceHelper.getFromPreference(context, "home_canteen_count" + os_idno, 0);
        home_lesson_count = PreferenceHelper.getFromPreference(context, "home_lesson_count" + os_idno, 0);
        home_liveclass_count = PreferenceHelper.getFromPreference(context, "home_liveclass_count" + os_idno, 0);
        home_support_count = PreferenceHelper.getFromPreference(context, "home_support_count" + os_idno, 0);

        total_count = home_profile_count + home_attendance_count +
                home_fee_count + home_news_count + home_exam_count +
                home_message_count + home_download_count +
                home_activity_count +
                home_canteen_count + home_lesson_count +
                home_liveclass_count + home_support_count;

        return total_count;
    }

}

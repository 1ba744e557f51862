/*
 * Builds the Cast framework options: the receiver application id, plus media notification options
 * only when a string resource names the notification target activity, and no extra session
 * providers.
 */
package com.ralronia.aegis.cast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.List;

/**
 * OptionsProvider required for providing the app id.
 */
public class VdoCastOptionsProvider implements OptionsProvider {
    @Override
    public CastOptions getCastOptions(Context context) {
        String notificationTargetActivity = context.getString(R.string.vdo_cast_notification_target_activity);
        CastMediaOptions mediaOptions = null;
        // An empty resource leaves mediaOptions null, so no CastMediaOptions are set on the
        // builder.
        if (notificationTargetActivity != null && notificationTargetActivity.length() > 0) {
            NotificationOptions options = new NotificationOptions.Builder()
                    .setTargetActivityClassName(notificationTargetActivity)
                    .build();
            mediaOptions = new CastMediaOptions.Builder()
                    .setNotificationOptions(options)
                    .build();
        }

        CastOptions.Builder castOptionsBuilder = new CastOptions.Builder()
                .setReceiverApplicationId("YOUR_RECEIVER_APP_ID")
                // set underlying media options if present
                ;
        // Media options are set only when built above; otherwise the builder keeps its defaults.
        if (mediaOptions != null) {
            castOptionsBuilder.setCastMediaOptions(mediaOptions);
        }
        return castOptionsBuilder.build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }
}

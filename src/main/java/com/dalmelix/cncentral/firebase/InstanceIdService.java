/*
 * Saves each refreshed Firebase instance ID token to preferences under the push_token string key.
 * A null token is skipped, which keeps any token stored earlier.
 */
package com.dalmelix.cncentral.firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.utils.PreferenceHelper;

public class InstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // Logs only that a token arrived, never its value.
        Log.d("debug", "Refreshed token received");

        if (refreshedToken != null) {
            PreferenceHelper.putToPreference(getApplicationContext(), refreshedToken, R.string.push_token);
        }


    }
}

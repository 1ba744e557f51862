/*
 * Shows an update message passed in intent extra PARAM1 and, when the update button is tapped with
 * a connection, opens this app's store listing. It first tries a market: link and falls back to
 * the web store page when no app can handle that link. The stored credentials are copied into the
 * static Constants on create and again on restart.
 */
package com.dalmelix.cncentral.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.utils.Constants;
import com.dalmelix.cncentral.utils.PreferenceHelper;
import com.dalmelix.cncentral.utils.Utils;

public class UpdateActivity extends AppCompatActivity implements View.OnClickListener {


    private Activity activity = this;
    private Context context = this;
    private TextView tv_update, tv_update_message;
    private String UpdateMsg = "";

    @Override protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");

        // A missing or empty extra leaves the layout's own message text in place, because
        // funcInitialise only sets non-empty text.
        UpdateMsg = getIntent().getStringExtra("PARAM1");

        funcInitialise();
    }

    private void funcInitialise( ) {
        tv_update_message = (TextView) findViewById(R.id.tv_update_message);
        if (!Utils.isEmpty(UpdateMsg)) {
            tv_update_message.setText(UpdateMsg);
        }

        tv_update = (TextView) findViewById(R.id.tv_update);
        tv_update.setOnClickListener(this);
    }

    @Override public void onClick( View v ) {
        switch (v.getId()) {
            case R.id.tv_update:
                // Without a network, an alert is shown instead of launching the store.
                if (Utils.isNetworkAvailable(activity)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException anfe) {
                        // web url
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                } else {
                    Utils.funcShowAlert(context, "Please check your internet connection!");
                }
                break;
        }
    }
    /**
     * Restores the shared credentials in Constants from preferences when the screen comes back to
     * the front.
     */
    @Override protected void onRestart( ) {
        super.onRestart();
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
    }
}

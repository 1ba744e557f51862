/*
 * Shows an app-info screen for the student chosen by the PARAM1 position. It has fixed version, OS
 * and vendor labels, plus school contact, email and website fetched from the LOAD_SCHOOL_INFO
 * endpoint. The stored support counter for that student decides how the update row acts. A
 * positive count shows a badge and opens the update screen at once. Zero shows a two-second
 * progress dialog and then compares the model's latest version against a fixed build number.
 * Credentials are copied from preferences into the static Constants on create and on restart,
 * before any request reads them.
 */
package com.dalmelix.cncentral.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.SchoolInfoModel;
import com.dalmelix.cncentral.models.StudentsModel;
import com.dalmelix.cncentral.utils.Constants;
import com.dalmelix.cncentral.utils.PreferenceHelper;
import com.dalmelix.cncentral.utils.ServiceConstants;
import com.dalmelix.cncentral.utils.ServiceUtils;
import com.dalmelix.cncentral.utils.StudentListResponse;
import com.dalmelix.cncentral.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity activity = AboutActivity.this;
    private Context context = AboutActivity.this;
    /**
     * Records which request is pending so the shared listener knows how to parse the reply; only
     * SCHOOL_DETAILS is issued here.
     */
    private int CALL_API;
    private static final int SCHOOL_DETAILS = 103;
    private ArrayList<SchoolInfoModel> schoolInfoModels;
    private TextView tv_app_version, tv_os_support, tv_poweredby, tv_school_contact, tv_school_email, tv_school_website, tv_chk_update, tv_empty, tv_badge_notification_count;
    private int position;
    private StudentListResponse response;
    private StudentsModel model;
    private String osid_no;
    /**
     * Snapshot of the support counter taken in funcInitialise; it is not re-read on restart, so
     * onClick acts on the value from creation.
     */
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // Constants fields are static and shared with other screens, so they are loaded here
        // before funcInitialise can start a request that reads them.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");

        // PARAM1 is an index into the stored student list and falls back to 0 when absent; the
        // model also supplies the latest version and update message used in onClick.
        position = getIntent().getIntExtra("PARAM1", 0);
        response = new StudentListResponse(context);
        model = response.getData(position);
        osid_no = model.getOSIdNo();

        funcInitialise();
    }

    private void funcInitialise() {

        TextView tv_toolbar = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        tv_toolbar.setText("App Info");
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_app_version = (TextView) findViewById(R.id.tv_app_version);
        tv_os_support = (TextView) findViewById(R.id.tv_os_support);
        tv_poweredby = (TextView) findViewById(R.id.tv_poweredby);
        tv_school_contact = (TextView) findViewById(R.id.tv_school_contact);
        tv_school_email = (TextView) findViewById(R.id.tv_school_email);
        tv_school_website = (TextView) findViewById(R.id.tv_school_website);
        tv_chk_update = (TextView) findViewById(R.id.tv_chk_update);
        tv_badge_notification_count = (TextView) findViewById(R.id.tv_badge_notification_count);

        // Same key the push receiver increments for the Support type.
        count = PreferenceHelper.getFromPreference(context, "home_support_count" + osid_no, 0);
        if (count > 0) {
            tv_chk_update.setText("New Update Available!!");
            tv_badge_notification_count.setText(String.valueOf(count));
            tv_badge_notification_count.setVisibility(View.VISIBLE);
        }

        tv_chk_update.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        //check internet connection
        if (Utils.isNetworkAvailable(activity)) {
            funcGetSchoolInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_chk_update:

                if (count == 0) {
                    final ProgressDialog mProgress = new ProgressDialog(activity);
                    Utils.createProgressBar(mProgress);

                    // The Handler is created on the UI thread, so the delayed runnable also runs
                    // there and can dismiss the dialog and start an activity.
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    mProgress.dismiss();

                                    // getLatestVer must be a decimal integer string for
                                    // Integer.valueOf. Example: 116 > 115 opens the update screen;
                                    // 115 shows the alert.
                                    int old_version = 115;
                                    if(Integer.valueOf(model.getLatestVer()) > old_version) {
                                        Intent intent = new Intent(activity, UpdateAvailableActivity.class);
                                        intent.putExtra("PARAM1", model.getUpdateMsg());
                                        startActivity(intent);
                                    } else {
                                        Utils.funcShowAlert(context, "No new update available now!!");
                                    }
                                }
                            }, 2000);

                } else if(count > 0){
                    Intent intent = new Intent(activity, UpdateAvailableActivity.class);
                    intent.putExtra("PARAM1", model.getUpdateMsg());
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Function to get the school info
     */
    private void funcGetSchoolInfo() {

        CALL_API = SCHOOL_DETAILS;
        HashMap<String, String> map = new HashMap<>();
        map.put("Userid", Constants.USER_ID);
        map.put("Password", Constants.USER_PASSWORD);

        String doUrl = ServiceConstants.GENERAL_URL + "LOAD_SCHOOL_INFO";
        ServiceUtils.makeJSONPostNewRequest(context, doUrl, webServiceListener, map, true);
    }

    /**
     * Initialize WebService Listeners
     */
    private WebServiceListener webServiceListener = new WebServiceListener() {
        @Override
        public void onServiceResponse(String response) {
            // Ignores replies that do not belong to the school-details request.
            if (CALL_API == SCHOOL_DETAILS) {
                try {
                    JSONObject rootObject = new JSONObject(response);
                    boolean status = rootObject.getBoolean("status");
                    String message = rootObject.getString("message");

                    if (status) {
                        JSONArray array = rootObject.getJSONArray("result");

                        // Only the first result element is used; an empty array or a false status
                        // leaves the fields untouched.
                        if (array.length() > 0) {
                            schoolInfoModels = new ArrayList<>();
                            SchoolInfoModel model = new Gson().fromJson(array.get(0).toString(), SchoolInfoModel.class);
                            schoolInfoModels.add(model);

                            // These three labels are fixed text, not values from the response.
                            tv_app_version.setText("2.3.1");
                            tv_os_support.setText("From Android 4.4");
                            tv_poweredby.setText("Acme Apps Co.");
                            tv_school_contact.setText(schoolInfoModels.get(0).getContact());
                            tv_school_email.setText(schoolInfoModels.get(0).getEmail_ID());
                            String weburl = schoolInfoModels.get(0).getWebSite();
                            weburl = weburl.replace("https://", "").replace("http://", "");
                            tv_school_website.setText(weburl);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceError(VolleyError volleyError) {
            String msg = Utils.handleVolleyError(volleyError);
            Utils.createToast(activity, msg);
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();

        // Reloads the static credentials on return, since another screen may have changed them
        // while this one was stopped.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
    }
}

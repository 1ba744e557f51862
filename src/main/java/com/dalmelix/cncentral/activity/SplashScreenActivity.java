/*
 * Startup screen that copies saved school credentials into Constants, picks the splash layout and
 * the service base URLs from the school user id, then sends the user to registration, home or the
 * update screen. A logged-in user with a stored mobile number triggers the student-list request.
 * Its reply, and the reply to the device-token request started by AddTokenAT, both arrive at the
 * single webServiceListener. The listener tells them apart by CALL_API, which each request sets
 * before it is sent. version_code and verCode hold the result of the version check that decides
 * between the update and home screens.
 */
package com.dalmelix.cncentral.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.StudentsModel;
import com.dalmelix.cncentral.utils.Constants;
import com.dalmelix.cncentral.utils.PreferenceHelper;
import com.dalmelix.cncentral.utils.ServiceConstants;
import com.dalmelix.cncentral.utils.ServiceUtils;
import com.dalmelix.cncentral.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds for every postDelayed navigation below; at 0 the Runnable still runs
     * on a later pass of the main message loop rather than inside onCreate.
     */
    int SPLASH_TIME_OUT = 0;
    private String refreshedToken;
    private String token;
    private boolean loged_in;
    private String mob_no;
    /**
     * Tag of the request in flight, compared against LIST_STUDENT and ADD_DEVICE in the shared
     * listener; because both requests write this one field, the most recent write decides how the
     * next response is parsed.
     */
    private int CALL_API;
    private static final int LIST_STUDENT = 103;
    private static final int ADD_DEVICE = 105;
    private Context context = SplashScreenActivity.this;

    private LinearLayout ll_logo_only;
    private RelativeLayout rl_logo_photo;
    private TextView tv_school_name;

    /**
     * Server-reported required version; it stays 0 unless the token-equal branch of the list
     * response parses it.
     */
    private int version_code = 0;
    /**
     * The app's own version for the comparison; it is set to 115 only in the same branch that sets
     * version_code.
     */
    private int verCode = 0;
    /**
     * Checked before home is opened from the device-token response.
     */
    private boolean home_called = false;

    /**
     * School user ids whose requests go to the alternate server; membership is tested with exact,
     * case-sensitive string equality.
     */
    private String[] SaraswathiDBSchools = {"S_BST", "SA#VA**bst34", "KJVN#ICSE**bst50"
            , "KJVN#KRLA**bst51", "KJ#HSS**bst52", "PVV#SSS**bst53", "KJ#KG**bst54", "ST#JOSEPH**bst55",
            "KE#CML**bst56"};
    /**
     * Schools that also show the school name text on the splash layout.
     */
    private String[] SplashSchoolNameSchools = {"MC#SC**bst5", "CN#NU**bst25", "SM#CS**bst18", "SM#PS**bst45"};
    /**
     * Schools that get the photo layout instead of the logo-only layout.
     */
    private String[] SplashSchoolPhotoSchools = {"CN#HS**bst8", "CN#IN**bst3"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);

        // An empty stored value leaves the current Constants value untouched, so the credentials
        // are only overridden when something was saved.
        String schoolID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        String scoolPSWD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");

        if (!Utils.isEmpty(schoolID)) {
            Constants.USER_ID = schoolID;
        }

        if (!Utils.isEmpty(scoolPSWD)) {
            Constants.USER_PASSWORD = scoolPSWD;
        }

        if (!Utils.isEmpty(Constants.USER_ID)) {
            // The view is only looked up when a user id exists; otherwise tv_school_name stays
            // null.
            tv_school_name = (TextView) findViewById(R.id.tv_school_name);
            if (checkSchools(SplashSchoolNameSchools, Constants.USER_ID)) {
                tv_school_name.setVisibility(View.VISIBLE);

            }
        }

        rl_logo_photo = (RelativeLayout) findViewById(R.id.rl_logo_photo);
        ll_logo_only = (LinearLayout) findViewById(R.id.ll_logo_only);

        // An empty or null user id matches none of the listed ids, so the logo-only layout stays
        // visible.
        if (checkSchools(SplashSchoolPhotoSchools, Constants.USER_ID)) {
            ll_logo_only.setVisibility(View.GONE);
            rl_logo_photo.setVisibility(View.VISIBLE);
        }



        // use the alternate database server for these schools
        if (checkSchools(SaraswathiDBSchools, Constants.USER_ID)) {
            // These static fields are overwritten for the rest of the process, and this has to
            // happen before funcListStudents reads GENERAL_URL further down in this method.
            ServiceConstants.BASE_URL = "http://service-host.example/Service.asmx/";
            ServiceConstants.BASE_RETURN_URL = "http://service-host.example/Return.asmx/";
            ServiceConstants.BASE_PAYMENT_URL = "http://service-host.example/Payment.asmx/";
            ServiceConstants.BASE_NOTIFICATION_URL = "http://service-host.example/notifications.asmx/";

            ServiceConstants.MESSAGE_URL = "http://service-host.example/MESSAGE.asmx/";
            ServiceConstants.ACTIVIY_URL = "http://service-host.example/CLASS_ACTIVITY.asmx/";
            ServiceConstants.DOWNLOAD_URL = "http://service-host.example/DOWNLOADS.asmx/";
            ServiceConstants.NEWS_URL = "http://service-host.example/NEWS.asmx/";
            ServiceConstants.GENERAL_URL = "http://service-host.example/GENERAL.asmx/";
            ServiceConstants.PROFILE_URL = "http://service-host.example/PROFILE.asmx/";
            ServiceConstants.ATTENDANCE_URL = "http://service-host.example/ATTENDANCE.asmx/";
            ServiceConstants.FEES_URL = "http://service-host.example/FEES.asmx/";
            ServiceConstants.EXAMS_URL = "http://service-host.example/EXAMS.asmx/";
            ServiceConstants.SUPPORT_URL = "http://service-host.example/SUPPORT.asmx/";
            ServiceConstants.CANTEEN_URL = "http://service-host.example/CANTEEN.asmx/";
            ServiceConstants.LESSON_URL = "http://service-host.example/LESSON.asmx/";

            ServiceConstants.LIVE_CLASS_URL = "http://service-host.example/GW_LIVE_CLASS.asmx/";
            ServiceConstants.VIDEO_STREAMING_URL = "http://service-host.example/VIDEO_STREAMING.asmx/";
            ServiceConstants.ONLINE_EXAM_URL = "http://service-host.example/GM_ONLINE_EXAM.asmx/";
            ServiceConstants.UPLOADS_URL = "http://service-host.example/UPLOADS.asmx/";
            ServiceConstants.BUS_URL = "http://service-host.example/BUS.asmx/";
        }

        // Firebase must be initialised before FirebaseInstanceId.getInstance; getToken can return
        // null when no token has been generated yet, which the later emptiness checks allow for.
        FirebaseApp.initializeApp(context);

        // Get Firebase id (device token)
        refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // Get Token from preference
        token = PreferenceHelper.getFromPreference(context, "notification_token", null);

        Log.d("SplashScreen", "refreshed token " + refreshedToken);
        Log.d("SplashScreen", "preference token " + token);

        // Is loged in check
        loged_in = PreferenceHelper.getFromPreference(context, "logged_in", false);

        // Get saved mobile number
        mob_no = PreferenceHelper.getFromPreference(context, "mobile_number", null);

        Log.d("SplashScreen", "Check Loged In");
        // Routing: logged in with a usable mobile number leads to the list request; logged in
        // without one, or not logged in, leads to RegisterActivity.
        if (loged_in) { // check if already loged in
            Log.d("SplashScreen", "Already Loged In");
            // The literal "null" is rejected too, alongside null and empty values.
            if (mob_no != null && mob_no.length() > 0 && !mob_no.equals("null")) {
                if (Utils.isNetworkAvailable(this)) {
                    Log.d("SplashScreen", "List Student Api called");
                    funcListStudents();
                } else {
                    // No request or navigation is started on this path.
                    Utils.funcShowAlertCallback(this, "Please check your internet connection!");
                }
            } else {
                // Logged in but with no usable mobile number, so the user is sent back to
                // registration.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent i = new Intent(SplashScreenActivity.this, RegisterActivity.class);
                        startActivity(i);
                        finish();
                    }
                }, SPLASH_TIME_OUT);
            }

        } else {
            // Go to Register Acivity
            Log.d("SplashScreen", "Already Not Loged In");
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    Intent i = new Intent(SplashScreenActivity.this, RegisterActivity.class);
                    startActivity(i);
                    finish();
                }
            }, SPLASH_TIME_OUT);
        }

    }

    /**
     * Checks for the schools
     *
     * @param array  the Array of Schools
     * @param school the UserID
     * @return true if the UserID is one of the schools
     */
    public static boolean checkSchools(String[] array, String school) {
        // Linear search using equals. For example, "CN#IN**bst3" matches SplashSchoolPhotoSchools,
        // but "cn#in**bst3" does not.
        List<String> list = Arrays.asList(array);
        return list.contains(school);
    }

    /**
     * Shared callback for both requests; which branch runs depends on the CALL_API value at the
     * moment the response arrives.
     */
    private WebServiceListener webServiceListener = new WebServiceListener() {
        @Override
        public void onServiceResponse(String response) {
            if (CALL_API == ADD_DEVICE) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing or non-boolean status throws JSONException; the catch then skips
                    // saving the token, but the home check below still runs.
                    Boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        // save token to preference with success message
                        Log.d("SplashScreen", "Addtoken Response " + response);
                        // Saving the token that was just registered lets the next launch find it
                        // equal to the stored one and skip re-registration.
                        PreferenceHelper.putToPreference(context, "notification_token", refreshedToken);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // open home unless a newer version is required
                if (version_code <= verCode) {
                    if (!home_called) {
                        Intent i = new Intent(SplashScreenActivity.this, HomeActivity.class);
                        startActivity(i);
                        finish();
                    }
                }
            }

            if (CALL_API == LIST_STUDENT) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        Log.d("SplashScreen", "List Student Api Response " + response);
                        // The raw successful response is kept under list_response before any token
                        // or version decision is made.
                        PreferenceHelper.putToPreference(context, "list_response", response);

                        Log.d("SplashScreen", "Check token not null ");
                        // call add token device callback
                        if (token != null && token.length() > 0) {
                            if (!Utils.isEmpty(refreshedToken) && !refreshedToken.equals(token)) {
                                Log.d("SplashScreen", "Refreshed token not equal");
                                new AddTokenAT().execute();
                            } else {
                                Log.d("SplashScreen", "Refreshed token are equal");
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                ArrayList<StudentsModel> ary_vendors = new ArrayList<StudentsModel>();
                                Gson gson = new Gson();
                                // Only the first element of result is parsed; an empty array makes
                                // get(0) throw JSONException, which the catch below logs without
                                // navigating.
                                ary_vendors.add(gson.fromJson(jsonArray.get(0).toString(), StudentsModel.class));

                                // checks for version code
                                version_code = Integer.valueOf(ary_vendors.get(0).getVerCode());
                                // 115 is the version this build reports, the same value sent as
                                // VerCode. For example, a server value of 116 opens UpdateActivity
                                // with the update message, while 115 or lower opens home.
                                verCode = 115;
                                if (version_code > verCode) {
                                    // The required version is stored before leaving for the update
                                    // screen.
                                    PreferenceHelper.putToPreference(context, "version_code", version_code);
                                    Intent update_intent = new Intent(SplashScreenActivity.this, UpdateActivity.class);
                                    update_intent.putExtra("PARAM1", ary_vendors.get(0).getUpdateMsg());
                                    startActivity(update_intent);
                                    finish();
                                } else {

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent mainIntent = new Intent(SplashScreenActivity.this, HomeActivity.class);
                                            startActivity(mainIntent);
                                            finish();
                                        }
                                    }, SPLASH_TIME_OUT);

                                }
                            }
                        } else {
                            // register the refreshed token if there is one
                            if (!Utils.isEmpty(refreshedToken)) {
                                Log.d("SplashScreen", "Token is null ");
                                new AddTokenAT().execute();
                            } else {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent mainIntent = new Intent(SplashScreenActivity.this, HomeActivity.class);
                                        startActivity(mainIntent);
                                        finish();
                                    }
                                }, SPLASH_TIME_OUT);
                            }
                        }
                    } else {
                        // A false status means the mobile number was not accepted, so the user is
                        // sent to registration.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent mainIntent = new Intent(SplashScreenActivity.this, RegisterActivity.class);
                                startActivity(mainIntent);
                                finish();
                            }
                        }, SPLASH_TIME_OUT);
                    }

                } catch (JSONException e) {
                    // A parse failure here leaves the activity on the splash screen with no
                    // navigation.
                    Log.d("SplashScreen", "Something went wrong");
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceError(VolleyError error) {
            Log.d("SplashScreen", "Server error");
            if (CALL_API == LIST_STUDENT) {
                // call add token device callback
                if (token != null && token.length() > 0) {
                    if (!Utils.isEmpty(refreshedToken)) {
                        new AddTokenAT().execute();
                    } else {
                        // call home after splash screen
                        Intent mainIntent = new Intent(SplashScreenActivity.this, HomeActivity.class);
                        startActivity(mainIntent);
                        finish();

                    }
                } else {
                    // call home after splash screen
                    Intent mainIntent = new Intent(SplashScreenActivity.this, HomeActivity.class);
                    startActivity(mainIntent);
                    finish();
                }
            } else {
                // call home after splash screen
                Intent mainIntent = new Intent(SplashScreenActivity.this, HomeActivity.class);
                startActivity(mainIntent);
                finish();

            }
        }
    };

    /**
     * List Students
     */
    private void funcListStudents() {
        // The tag must be set before the request goes out, so the response is parsed as a student
        // list.
        CALL_API = LIST_STUDENT;
        String user_mobile = PreferenceHelper.getFromPreference(context, "mobile_number", null);
        HashMap<String, String> params = new HashMap<>();
        params.put("Mob", user_mobile);
        // Must stay in step with the 115 used in the version comparison.
        params.put("VerCode", String.valueOf(115));
        params.put("Userid", Constants.USER_ID);
        // Credentials come from Constants, which onCreate has already filled from preferences.
        params.put("Password", Constants.USER_PASSWORD);

        // The URL is read here, after onCreate has possibly switched GENERAL_URL to the alternate
        // server.
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.GENERAL_URL + "LOAD_STUDENTDETAILSFORREG", webServiceListener, params, true);
    }

    /**
     * Add Token for the devices
     */
    private class AddTokenAT extends AsyncTask<String, String, String> {

        @Override
        @SuppressLint("HardwareIds")
        protected String doInBackground(String... param) {
            // Switches the listener to the ADD_DEVICE branch for the coming response.
            CALL_API = ADD_DEVICE;
            HashMap<String, String> mapData = new HashMap<>();
            // The stored mobile number is sent as the device's User_Id.
            String user_id = PreferenceHelper.getFromPreference(context, "mobile_number", null);

            String manufacturer  = "";
            String brand = "";
            String model     = "";
            String os_version     = "";
            String api_level     = "";
            // If reading the build details throws, the fields keep their empty defaults and the
            // request is still sent.
            try {
                manufacturer = Build.MANUFACTURER;
                brand = Build.BRAND;
                model     = android.os.Build.MODEL; // Device model
                os_version = android.os.Build.VERSION.RELEASE; // Os version
                api_level  = android.os.Build.VERSION.SDK_INT + "";
            } catch(Exception e){
                // remaining device details stay empty
            }

            mapData.put("User_Id", user_id);
            // Sends refreshedToken, the same value the ADD_DEVICE branch saves on success.
            mapData.put("Token", refreshedToken);
            mapData.put("Os", "ANDROID");
            // Settings.Secure.ANDROID_ID is the per-device identifier from the platform settings.
            mapData.put("DeviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));

            mapData.put("MANUFACTURER", manufacturer);
            mapData.put("BRAND", brand);
            mapData.put("MODEL", model);
            mapData.put("OS_VERIOSN", os_version);
            mapData.put("API_LEVEL", api_level);

            mapData.put("Userid", Constants.USER_ID);
            mapData.put("Password", Constants.USER_PASSWORD);

            // Only the method name is passed here, not a full URL; the last argument is false,
            // where the list request passes true.
            ServiceUtils.makeJsonPostAddDevice(context, "SAVE_DEVICE_DETAILS", webServiceListener, mapData, false);

            // No result is used, since everything after this point goes through the listener.
            return null;
        }
    }

}

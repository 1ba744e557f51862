/*
 * Takes the mobile number passed in the "PARAM1" extra, collects the one-time code the user types
 * and posts it to the server for checking. On success it stores the login in preferences, starts
 * the home screen and closes itself. The resend icon asks the server for a fresh code. One
 * listener receives every reply, and the CALL_API field, set just before each request, tells it
 * how to read that reply. After a successful check, a background task posts the device's push
 * token and hardware details.
 */
package com.dalmelix.cncentral.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.dalmelix.cncentral.BadgeUtils;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.utils.Constants;
import com.dalmelix.cncentral.utils.PreferenceHelper;
import com.dalmelix.cncentral.utils.ServiceConstants;
import com.dalmelix.cncentral.utils.ServiceUtils;
import com.dalmelix.cncentral.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpRequestActivity extends AppCompatActivity implements View.OnClickListener {
    private Activity activity = OtpRequestActivity.this;
    private Context context = OtpRequestActivity.this;
    /**
     * Holds GET_OTP, VERIFY_OTP or ADD_DEVICE for the request sent last; a reply that arrives
     * while it is GET_OTP matches neither branch of the listener and is dropped.
     */
    private int CALL_API;
    private String mob_no;
    private EditText et_otp;
    private static final int GET_OTP = 104;
    private static final int VERIFY_OTP = 103;
    private static final int ADD_DEVICE = 105;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otprequest);
        Utils.setupUI(findViewById(R.id.rl_otp_request), OtpRequestActivity.this);
        funcGetIntentData();
        funcInitialise();
    }

    private void funcInitialise() {
        TextView tv_submit = (TextView) findViewById(R.id.tv_submit);
        ImageView ic_resend = (ImageView) findViewById(R.id.ic_resend);
        et_otp = (EditText) findViewById(R.id.et_otp);

        tv_submit.setOnClickListener(this);
        ic_resend.setOnClickListener(this);
    }

    private void funcGetIntentData() {
        Intent intent = getIntent();
        // May be null if the extra is absent; the success branch checks it before storing a login.
        mob_no = intent.getStringExtra("PARAM1");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit: {
                String otp = et_otp.getText().toString().trim();
                // Only a code accepted by Utils.funcIsOtpValid is sent; otherwise nothing goes out
                // from here.
                if (Utils.funcIsOtpValid(context, otp)) {
                    funcSubmitOtp(otp);
                }
                break;
            }
            case R.id.ic_resend: {
                if (Utils.isNetworkAvailable(activity)) {
                    // funcCallGetOtp does no network check of its own, so the check must stay in
                    // this caller.
                    funcCallGetOtp(mob_no);
                    Utils.createToast(activity, "Resending OTP..Please wait.");
                    funcInitialise();
                } else
                    Utils.funcShowAlert(context, "Please check your internet connection!");
                break;
            }
        }
    }

    private void funcCallGetOtp(String mob_no) {
        // Set before the request is queued so the reply is read as a GET_OTP reply.
        CALL_API = GET_OTP;
        HashMap<String, String> input_params = new HashMap<>();
        input_params.put("Mob", mob_no);
        input_params.put("Userid", Constants.USER_ID);
        input_params.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.GENERAL_URL + "OTP_GET", webServiceListener, input_params, true);
    }

    private void funcSubmitOtp(String otp) {
        if (Utils.isNetworkAvailable(activity)) {
            CALL_API = VERIFY_OTP;
            HashMap<String, String> input_params = new HashMap<>();
            input_params.put("OTP", otp);
            input_params.put("Mob", mob_no);
            input_params.put("Userid", Constants.USER_ID);
            input_params.put("Password", Constants.USER_PASSWORD);
            ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.GENERAL_URL + "OTP_CHECK", webServiceListener, input_params, true);
        } else
            Utils.funcShowAlert(context, "Please check your internet connection!");
    }

    private WebServiceListener webServiceListener = new WebServiceListener() {
        @Override
        public void onServiceResponse(String response) {
            if (CALL_API == VERIFY_OTP) {
                try {
                    // The reply must carry a boolean "status" and a string "message"; if either is
                    // missing, getBoolean or getString throws JSONException and the user sees the
                    // generic toast.
                    JSONObject jsonRootObject = new JSONObject(response);
                    boolean status = jsonRootObject.getBoolean("status");
                    String message = jsonRootObject.getString("message");
                    if (status) {
                        // A success reply with an empty or absent number shows the server message
                        // and does not log in.
                        if (mob_no != null && mob_no.length() > 0) {
                            // These writes must come before AddTokenAT runs, because the task
                            // reads "mobile_number" back from preferences as its User_Id.
                            PreferenceHelper.putToPreference(context, "mobile_number", mob_no);
                            PreferenceHelper.putToPreference(context, "logged_in", true);
                            PreferenceHelper.putToPreference(context, "student_position", 0);
                            BadgeUtils.clearBadge(context);
                            new AddTokenAT().execute();
                            Intent home_activity = new Intent(activity, HomeActivity.class);
                            startActivity(home_activity);
                            // Closing this screen keeps it off the back stack under HomeActivity.
                            finish();
                        } else {
                            Utils.funcShowAlert(context, message.trim());
                        }
                    } else {
                        Utils.funcShowAlert(context, message.trim());
                        // Clearing the field after a rejected code makes the user type a fresh
                        // one.
                        et_otp.setText("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            }

            if (CALL_API == ADD_DEVICE)
                Log.d("SplashScreen", "Device added response : " + response);
        }

        @Override
        public void onServiceError(VolleyError error) {
            // Errors from any of the three requests reach this method whatever CALL_API holds.
            Log.d("SplashScreen", "Service Error : " + error);
            Utils.createToast(activity, Utils.handleVolleyError(error));
        }
    };

    /**
     * Reads the push token off the UI thread and, only if one exists, saves it and posts it with
     * the device details.
     */
    private class AddTokenAT extends AsyncTask<String, String, String> {
        @SuppressLint("HardwareIds")
        @Override
        protected String doInBackground(String... params) {
            // Changes the shared request kind so that the save-device reply is only logged and not
            // parsed as an OTP check.
            CALL_API = ADD_DEVICE;

            String notificationToken = FirebaseInstanceId.getInstance().getToken();
            String deviceManufacturer = "";
            String deviceBrand = "";
            String deviceModel = "";
            String deviceOSVerison = "";
            String deviceApiLevel = "";

            try {
                deviceManufacturer = android.os.Build.MANUFACTURER;
                deviceBrand = android.os.Build.BRAND;
                deviceModel = android.os.Build.MODEL;
                deviceOSVerison = Build.VERSION.RELEASE;
                // Turns the int level into text, so level 28 is sent as "28".
                deviceApiLevel = "" + Build.VERSION.SDK_INT;
            } catch (Exception e) {
                // device details are optional; unread values stay empty
            }
            // FirebaseInstanceId.getToken returns null until a token has been generated; in that
            // case nothing is stored or sent.
            if (!Utils.isEmpty(notificationToken)) {
                PreferenceHelper.putToPreference(context, "notification_token", notificationToken);
                HashMap<String, String> input_params = new HashMap<>();
                input_params.put("User_Id", PreferenceHelper.getFromPreference(context, "mobile_number", null));
                input_params.put("Token", notificationToken);
                input_params.put("Os", "ANDROID");
                input_params.put("DeviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                input_params.put("MANUFACTURER", deviceManufacturer);
                input_params.put("BRAND", deviceBrand);
                input_params.put("MODEL", deviceModel);
                input_params.put("OS_VERIOSN", deviceOSVerison);
                input_params.put("API_LEVEL", deviceApiLevel);
                input_params.put("Userid", Constants.USER_ID);
                input_params.put("Password", Constants.USER_PASSWORD);
                ServiceUtils.makeJsonPostAddDevice(context, "SAVE_DEVICE_DETAILS", webServiceListener, input_params, false);
            }
            return null;
        }
    }
}

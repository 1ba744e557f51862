/*
 * Takes a mobile number and asks the web service to send a one-time password to it. A tap on the
 * register button validates the trimmed number and, when online, sends the OTP_GET request. A true
 * status opens OtpRequestActivity with the number and closes this screen; otherwise the server
 * message is shown in an alert. Each time the screen is created, the stored mobile number
 * preference is set to null.
 */
package com.dalmelix.cncentral.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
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

// Login Activity
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Stored in CALL_API before the request so the listener handles only the OTP response.
     */
    private static final int GET_OTP = 104;
    private Activity activity = this;
    private Context context = this;
    private EditText et_mobile_number;
    private int CALL_API;
    private String mobile_no = "";

    // Web Service call backs
    private WebServiceListener webServiceListener = new WebServiceListener() {
        @Override
        public void onServiceResponse(String response) {
            if (CALL_API == GET_OTP) {
                try {
                    JSONObject object = new JSONObject(response);
                    boolean status = object.getBoolean("status");
                    String message = object.getString("message");

                    if(status){
                        // open screen
                        Intent otp_intent = new Intent(activity, OtpRequestActivity.class);
                        // The field is read again when the response arrives, so the number passed
                        // on is what the box holds then, trimmed.
                        otp_intent.putExtra("PARAM1",et_mobile_number.getText().toString().trim());
                        startActivity(otp_intent);
                        // Finishing removes this screen, so going back from the OTP screen does
                        // not return here.
                        finish();
                    }else{
                        Utils.funcShowAlert(context,message.trim());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            }
        }

        @Override
        public void onServiceError(VolleyError error) {
            // Network or server failures are turned into a message by handleVolleyError and shown
            // as a toast.
            Utils.createToast(activity, Utils.handleVolleyError(error));
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Setting Editext focus to Parent view to hide key board automatically
        Utils.setupUI(findViewById(R.id.rl_register_main), this);

        funcInitialise();
        // Runs on every creation and clears the number saved under "mobile_number".
        PreferenceHelper.putToPreference(context, "mobile_number", null);

    }


    /**
     * ids initialisations and Click Listeners
     */
    private void funcInitialise() {

        et_mobile_number = (EditText) findViewById(R.id.et_mobile_number);
        TextView tv_register = (TextView) findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register:
                //during Register
                mobile_no = et_mobile_number.getText().toString().trim();
                // The request is sent only after the number passes validation and a network is
                // available; when offline, an alert is shown instead.
                if (Utils.funcIsMobileValid(context, mobile_no)) {
                    if (Utils.isNetworkAvailable(activity))
                        funcCallGetOtp(mobile_no);
                    else
                        Utils.funcShowAlert(context, "Please check your internet connection!");
                }
                break;
        }
    }


    /**
     *  Post Method call for Get OTP
     * @param mobile_no mobile number
     */
    private void funcCallGetOtp(String mobile_no) {
        // The tag is set before sending so the listener recognises the response.
        CALL_API = GET_OTP;
        HashMap<String, String> map = new HashMap<>();
        map.put("Mob", mobile_no);
        map.put("Userid", Constants.USER_ID);
        map.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.GENERAL_URL + "OTP_GET", webServiceListener, map, true);
    }
}

/*
 * Lists attendance summary rows for one student and academic year, both passed as the PARAM1 and
 * PARAM2 extras, with the year also used as the toolbar title. With a network it posts them, along
 * with the stored credentials, to LOAD_ATTENDANCESUMMARY. The listener turns each element of the
 * result array into a model via Gson and hands the list to the adapter setup, which shows the
 * RecyclerView and hides the empty text. Without a network the empty text shows a connectivity
 * message instead. A false status opens an alert, and unparsable JSON shows a toast.
 */
package com.dalmelix.cncentral.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.adapters.AttendnaceSummaryAdapter;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.AttendanceSummaryModel;
import com.dalmelix.cncentral.utils.Constants;
import com.dalmelix.cncentral.utils.PreferenceHelper;
import com.dalmelix.cncentral.utils.ServiceConstants;
import com.dalmelix.cncentral.utils.ServiceUtils;
import com.dalmelix.cncentral.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceSummaryActivity extends AppCompatActivity implements View.OnClickListener {

    private Context context = AttendanceSummaryActivity.this;
    private Activity activity = AttendanceSummaryActivity.this;
    private static final int GET_ATTENDANCE_SUMMARY = 105;
    private int CALL_API;
    private ArrayList<AttendanceSummaryModel> attendanceSummary;
    private RecyclerView rv_attendance;
    private TextView tv_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_summary);

        // Credentials are loaded before funcInitialise because the request it may start reads them
        // from Constants.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");

        funcInitialise();
    }

    private void funcInitialise() {

        TextView tv_toolbar = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        rv_attendance = (RecyclerView) findViewById(R.id.rv_attendance);
        rv_attendance.setLayoutManager(new LinearLayoutManager(context));

        iv_back.setOnClickListener(this);

        // The student id and academic year come from the launching intent and are passed on
        // unchanged as request fields.
        String osidno = getIntent().getStringExtra("PARAM1");
        String academic_year = getIntent().getStringExtra("PARAM2");
        tv_toolbar.setText(academic_year);

        if(Utils.isNetworkAvailable(activity)) {
            funcGetAttendanceSummary(osidno, academic_year);
        } else {
            tv_empty.setText("Please check your internet connection!");
            tv_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Initialize WebService Listeners
     */
    private WebServiceListener webServiceListener = new WebServiceListener() {
        @Override
        public void onServiceResponse(String response) {

            try {
                JSONObject rootObject = new JSONObject(response);
                boolean status = rootObject.getBoolean("status");
                String message = rootObject.getString("message");

                if (status) {
                    JSONArray array = rootObject.getJSONArray("result");
                    int length = array.length();

                    // A true status with an empty result array shows nothing new: no adapter, no
                    // alert, and the empty text stays as the layout left it.
                    if (length > 0) {
                        attendanceSummary = new ArrayList<>();
                        for (int i = 0; i < length; i++) {
                            // Each array element is serialised back to a string and mapped to a
                            // model, so the field names in the JSON must match the model's fields
                            // for Gson to fill them.
                            AttendanceSummaryModel model = new Gson().fromJson(array.get(i).toString(), AttendanceSummaryModel.class);
                            attendanceSummary.add(model);
                        }

                        if (attendanceSummary.size() > 0) {
                            fundSetAdapter(attendanceSummary);
                        }
                    }
                } else {
                    // A false status is treated as no records and shown as an alert rather than in
                    // the empty text.
                    Utils.funcShowAlertCallback(activity, "No Attendance Found");
                }
            } catch (JSONException e) {
                // Also covers a reply missing the status, message or result keys, since those
                // getters throw JSONException.
                e.printStackTrace();
                Utils.createToast(activity, "Oops! something went wrong");
            }
        }

        @Override
        public void onServiceError(VolleyError volleyError) {
            String msg = Utils.handleVolleyError(volleyError);
            Utils.createToast(activity, msg);
        }
    };

    /**
     * Function to set adapter
     */
    private void fundSetAdapter(ArrayList<AttendanceSummaryModel> data) {
        // A fresh adapter is built for each successful reply and replaces any previous one on the
        // list.
        AttendnaceSummaryAdapter adapter = new AttendnaceSummaryAdapter(context, data);
        rv_attendance.setAdapter(adapter);
        rv_attendance.setVisibility(View.VISIBLE);
        tv_empty.setVisibility(View.GONE);
    }

    /**
     * Function to get the attendance summary
     */
    private void funcGetAttendanceSummary(String requestparam, String request) {
        CALL_API = GET_ATTENDANCE_SUMMARY;
        HashMap<String, String> map = new HashMap<>();
        map.put("OSIDNO", requestparam);
        map.put("ACADEMICYEAR", request);
        map.put("Userid", Constants.USER_ID);
        map.put("Password", Constants.USER_PASSWORD);

        // The endpoint is appended to the attendance base URL from ServiceConstants.
        String doUrl = ServiceConstants.ATTENDANCE_URL + "LOAD_ATTENDANCESUMMARY";
        ServiceUtils.makeJSONPostNewRequest(context, doUrl, webServiceListener, map, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Refreshes the shared credentials on return but does not fetch the summary again.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
    }
}

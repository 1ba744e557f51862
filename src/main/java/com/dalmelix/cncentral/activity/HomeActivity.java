/*
 * Entry screen that either sends the user to StudentDetailActivity or lists the students linked to
 * the stored mobile number. onCreate first cancels the notification id passed in, then goes
 * straight to the detail screen when a notification type is present or when first_home is set;
 * otherwise it sets up the list and requests the students. The reply is saved to preferences and
 * either opens the detail screen directly for a single student or binds a list whose taps open the
 * chosen student. A false status shows the server message and clears logged_in.
 */
package com.dalmelix.cncentral.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.adapters.StudentListAdapter;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.StudentsModel;
import com.dalmelix.cncentral.utils.Constants;
import com.dalmelix.cncentral.utils.PreferenceHelper;
import com.dalmelix.cncentral.utils.RecyclerItemClickListener;
import com.dalmelix.cncentral.utils.ServiceConstants;
import com.dalmelix.cncentral.utils.ServiceUtils;
import com.dalmelix.cncentral.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {

    private RecyclerView rv_student_list;
    private TextView tv_empty;
    private Activity activity = this;
    private Context context = this;
    private RelativeLayout main_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // first_home defaults to false, so without a stored value the student list path is taken.
        boolean isFirstTime = PreferenceHelper.getFromPreference(context,"first_home",false);
        String type = getIntent().getStringExtra("type");
        String os_id_no = getIntent().getStringExtra("OS_IdNo");
        String subject_id = getIntent().getStringExtra("SubjectId");
        // notification_id defaults to 0, and that id is cancelled even when the screen was not
        // opened from a notification.
        int notification_id = getIntent().getIntExtra("notification_id",0);
        String date_time = getIntent().getStringExtra("dateTime");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notification_id);
        // A non-empty type means a notification launch. The extras are forwarded as PARAM2 to
        // PARAM5 with student index 0, and NEW_TASK together with CLEAR_TASK starts the detail
        // screen in a fresh task, removing this screen and any earlier ones.
        if(type != null && type.length() > 0){
            Intent it = new Intent(activity, StudentDetailActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            it.putExtra("PARAM1",0);
            it.putExtra("PARAM2", type);
            it.putExtra("PARAM3", os_id_no);
            it.putExtra("PARAM4", subject_id);
            it.putExtra("PARAM5", date_time);
            startActivity(it);
            finish();
        }else {
            if (!isFirstTime) {
                // funcInitialise must run before the offline branch, because that branch writes to
                // tv_empty.
                funcInitialise();
                if (Utils.isNetworkAvailable(activity)){
                    funcListStudents();
                }else{
                    tv_empty.setText("Please check your internet connection!");
                    tv_empty.setVisibility(View.VISIBLE);
                }
            } else {
                Intent it = new Intent(activity, StudentDetailActivity.class);
                it.putExtra("PARAM1", 0);
                startActivity(it);
                finish();
            }
        }
    }

    private void funcInitialise(){
        tv_empty = (TextView)findViewById(R.id.tv_empty);
        main_layout = (RelativeLayout)findViewById(R.id.main_layout);
        this.rv_student_list = (RecyclerView)findViewById(R.id.rv_student_list);
        rv_student_list.setLayoutManager(new LinearLayoutManager(context));
        // A tap stores the row index under student_position, passes it as PARAM1, and finishes
        // this screen so that back does not return to the list.
        rv_student_list.addOnItemTouchListener(new RecyclerItemClickListener(context, rv_student_list, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                PreferenceHelper.putToPreference(context,"student_position",position);
                Intent it = new Intent(activity, StudentDetailActivity.class);
                it.putExtra("PARAM1",position);
                startActivity(it);
                finish();
            }
            @Override public void onLongItemClick(View view, int position) {
            }
        }));
    }

    /**
     * Binds the students to the list, hides the empty text and reveals main_layout.
     */
    private void funcSetAdapter(ArrayList<StudentsModel> studentsModels){
        StudentListAdapter adapter = new StudentListAdapter(context, studentsModels);
        rv_student_list.setAdapter(adapter);
        tv_empty.setVisibility(View.GONE);
        rv_student_list.setVisibility(View.VISIBLE);
        main_layout.setVisibility(View.VISIBLE);
    }

    private void funcListStudents() {
        // The mobile number defaults to null when none is stored, and is sent as given.
        String mobile_number = PreferenceHelper.getFromPreference(context, "mobile_number", null);
        HashMap<String, String> jsonParams = new HashMap<>();
        jsonParams.put("Mob", mobile_number);
        jsonParams.put("VerCode", String.valueOf(115));
        jsonParams.put("Userid", Constants.USER_ID);
        jsonParams.put("Password", Constants.USER_PASSWORD);
        String url = ServiceConstants.GENERAL_URL + "LOAD_STUDENTDETAILSFORREG";
        ServiceUtils.makeJSONPostNewRequest(context, url, webServiceListener, jsonParams, true);
    }

    //web Service
    private WebServiceListener webServiceListener = new WebServiceListener() {
        @Override
        public void onServiceResponse(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                boolean status = jsonObject.getBoolean("status");
                String message = jsonObject.getString("message");
                if (status) {
                    // The raw reply is saved under list_response before branching, so it is stored
                    // in both the single-student and the multi-student case.
                    PreferenceHelper.putToPreference(context,"list_response",response);
                    JSONArray result = jsonObject.getJSONArray("result");
                    int count = result.length();
                    // Exactly one student skips the list and opens that student at index 0. Two or
                    // more are parsed into StudentsModel rows and listed, and zero leaves the
                    // screen unchanged.
                    if(count == 1){
                        Intent it = new Intent(activity, StudentDetailActivity.class);
                        it.putExtra("PARAM1",0);
                        startActivity(it);
                        finish();
                    }else if(count > 0){
                        ArrayList<StudentsModel> studentsModels = new ArrayList<>();
                        for (int i = 0; i < count; i++) {
                            Gson gson = new Gson();
                            StudentsModel objStudent = gson.fromJson(result.get(i).toString(), StudentsModel.class);
                            studentsModels.add(objStudent);
                        }

                        if (studentsModels.size() > 0) {
                            funcSetAdapter(studentsModels);
                        }
                    }
                } else {
                    // On a false status the server's message is shown and logged_in is set to
                    // false.
                    Utils.funcShowAlert(context,message.trim());
                    PreferenceHelper.putToPreference(context,"logged_in",false);
                }
            } catch (JSONException e) {
                // Unparseable JSON or a missing key results only in a generic toast.
                e.printStackTrace();
                Utils.createToast(activity, "Oops! something went wrong");
            }
        }

        @Override
        public void onServiceError(VolleyError error) {
            // Network failures appear as a toast with the text that Utils.handleVolleyError
            // derives from the error.
            Utils.createToast(activity, Utils.handleVolleyError(error));
        }
    };
}

/*
 * Shows the online exams for one student on today's date. onCreate reads the stored credentials
 * and the student's OSIdNo. funcInitialise then builds the views and a formatted date string, and
 * funcGetOnlineExam posts that date to the exam service. The shared webServiceListener parses the
 * JSON reply into OnlineExamModel objects, collects their ED_ID values in CD_IdNo and hands the
 * list to the RecyclerView adapter. Tapping a row opens OnlineExamDetailsActivity with the chosen
 * model, the student id and the row index.
 */
package com.dalmelix.cncentral.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.adapters.OnlineExamListAdapter;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.OnlineExamModel;
import com.dalmelix.cncentral.utils.Constants;
import com.dalmelix.cncentral.utils.PreferenceHelper;
import com.dalmelix.cncentral.utils.RecyclerItemClickListener;
import com.dalmelix.cncentral.utils.ServiceConstants;
import com.dalmelix.cncentral.utils.ServiceUtils;
import com.dalmelix.cncentral.utils.StudentListResponse;
import com.dalmelix.cncentral.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineExamActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity activity = this;
    private Context context = this;
    private RecyclerView rv_news;
    private int mYear, mMonth, mDay;
    private TextView tv_empty;
    private String message = "No Exam found";
    /**
     * Replaced on each successful non-empty response; the item click handler indexes into it by
     * row position, so it must hold the same list the adapter was built from.
     */
    private ArrayList<OnlineExamModel> onlineExamModels;
    /**
     * Set once in funcInitialise to the same value as Date and passed to each adapter.
     */
    private String TodayDate = "";
    private String Date = "";
    private String month_name = "";
    /**
     * Comma-separated ED_ID values gathered from the exam list, sent as the ID parameter by
     * funcViewLiveClass.
     */
    private String CD_IdNo = "";
    private String APP_SETTINGS = "";
    private boolean Update_Flag = false;
    private String OptionURL = "";
    private String osid_no;
    private int pos;
    private AlertDialog dialog;

    /**
     * Receives the replies of all three request methods below; each reply is read for status and
     * message, and for a result array when status is true.
     */
    private WebServiceListener webServiceListener = new WebServiceListener() {
        @Override
        public void onServiceResponse(String responseBody) {
            try {
                JSONObject jObj = new JSONObject(responseBody);
                boolean status = jObj.getBoolean("status");
                // getString throws when message is absent, so a reply without it falls to the
                // JSONException handler even if status is true.
                String msg = jObj.getString("message");

                if (status) {
                    JSONArray result = jObj.getJSONArray("result");
                    int count = result.length();
                    // When status is true but result is empty, nothing changes here, so the list
                    // and empty text both stay hidden as funcGetOnlineExam left them.
                    if (count > 0) {
                        onlineExamModels = new ArrayList<>();
                        Gson gson = new Gson();
                        for (int i = 0; i < count; i++) {
                            onlineExamModels.add(gson.fromJson(result.get(i).toString(), OnlineExamModel.class));

                            // The first id is stored bare and later ones are joined with commas,
                            // so ED_IDs 5 and 9 yield "5,9".
                            if (Utils.isEmpty(CD_IdNo)) {
                                CD_IdNo = onlineExamModels.get(i).getED_ID();
                            } else {
                                CD_IdNo = CD_IdNo + "," + onlineExamModels.get(i).getED_ID();
                            }
                        }

                        if (onlineExamModels.size() > 0) {
                            funcSetAdapter(onlineExamModels);
                        }
                    }
                } else {
                    tv_empty.setText(message);
                    tv_empty.setVisibility(View.VISIBLE);
                    rv_news.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                // A reply that is not valid JSON, or lacks status or message, ends here and only
                // shows a toast.
                e.printStackTrace();
                Utils.createToast(activity, "Oops! something went wrong");
            }
        }

        @Override
        public void onServiceError(VolleyError error) {
            Utils.createToast(activity, Utils.handleVolleyError(error));
        }
    };

    /**
     * Builds a new adapter on each call rather than updating one, then swaps the empty text for
     * the list.
     */
    private void funcSetAdapter(ArrayList<OnlineExamModel> lst) {
        final OnlineExamListAdapter adapter = new OnlineExamListAdapter(context, lst, TodayDate);
        rv_news.setAdapter(adapter);
        rv_news.setVisibility(View.VISIBLE);
        tv_empty.setVisibility(View.GONE);

        if (Update_Flag) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        // Credentials live in static fields of Constants, which every request method reads when
        // building its parameters.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");

        // PARAM1 is the index of the selected student in StudentListResponse, defaulting to the
        // first entry.
        int position = getIntent().getIntExtra("PARAM1", 0);
        StudentListResponse studentListResponse = new StudentListResponse(context);
        osid_no = studentListResponse.getData(position).getOSIdNo();

        APP_SETTINGS = PreferenceHelper.getFromPreference(context, "APP_SETTINGS", null);

        // Must run before funcGetOnlineExam, since it binds rv_news and tv_empty and fills Date.
        funcInitialise();

        if (Utils.isNetworkAvailable(activity)) {
            funcGetOnlineExam(Date);
        } else {
            // Only the message is shown; no request is made, and rv_news keeps whatever visibility
            // the layout gives it.
            tv_empty.setText("Please check your internet connection!");
            tv_empty.setVisibility(View.VISIBLE);
        }
    }

    private void funcInitialise() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // Calendar.MONTH is zero-based, so 0 maps to Jan and 11 to Dec.
        switch (mMonth) {
            case 0:
                month_name = "Jan";
                break;
            case 1:
                month_name = "Feb";
                break;
            case 2:
                month_name = "Mar";
                break;
            case 3:
                month_name = "Apr";
                break;
            case 4:
                month_name = "May";
                break;
            case 5:
                month_name = "Jun";
                break;
            case 6:
                month_name = "Jul";
                break;
            case 7:
                month_name = "Aug";
                break;
            case 8:
                month_name = "Sep";
                break;
            case 9:
                month_name = "Oct";
                break;
            case 10:
                month_name = "Nov";
                break;
            case 11:
                month_name = "Dec";
                break;
        }

        TextView tv_title = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_title.setText("Online Exam");

        tv_empty = (TextView) findViewById(R.id.tv_empty);

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        rv_news = (RecyclerView) findViewById(R.id.rv_news);
        rv_news.setLayoutManager(new LinearLayoutManager(context));

        rv_news.addOnItemTouchListener(new RecyclerItemClickListener(context,
                rv_news, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(activity, OnlineExamDetailsActivity.class);
                // The cast needs OnlineExamModel to implement Parcelable. The position is the
                // adapter row, which matches the index in onlineExamModels because the adapter was
                // built from that list.
                intent.putExtra("PARAM1", (Parcelable) onlineExamModels.get(position));
                intent.putExtra("PARAM2", osid_no);
                intent.putExtra("PARAM3", position);
                startActivity(intent);
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        // Pads single-digit days with a leading zero, so the 7th of March becomes "07 Mar"
        // followed by the year.
        if (mDay >= 10) {
            Date = mDay + " " + month_name + " " + mYear;
        } else {
            Date = "0" + mDay + " " + month_name + " " + mYear;
        }

        TodayDate = Date;
    }

    private void funcGetOnlineExam(String Date) {
        // Hides both views while the request is pending; the listener later shows the list or the
        // empty text.
        rv_news.setVisibility(View.GONE);
        tv_empty.setVisibility(View.GONE);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Date", Date);
        params.put("OSIDNO", osid_no);
        params.put("Userid", Constants.USER_ID);
        params.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.ONLINE_EXAM_URL + "GET_EXAM_DETAILS",
                webServiceListener, params, true);
    }

    /**
     * Posts a single ID to the live class service; its reply goes through the same listener as the
     * exam list.
     */
    private void funcSaveLastLogin(String ID) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ID", ID);
        params.put("OSIDNO", osid_no);
        params.put("Userid", Constants.USER_ID);
        params.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.LIVE_CLASS_URL + "SAVE_LAST_LOGIN",
                webServiceListener, params, false);
    }

    private void funcViewLiveClass() {
        // Sends every collected ED_ID at once through CD_IdNo, so the ID parameter only has
        // content after a successful exam list response.
        Update_Flag = true;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ID", CD_IdNo);
        params.put("OSIDNO", osid_no);
        params.put("Userid", Constants.USER_ID);
        params.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.LIVE_CLASS_URL + "INSERT_READ_LIVECLASS",
                webServiceListener, params, false);
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is registered with this listener, so every other view id is ignored.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the credentials whenever the activity returns from being stopped, so later
        // requests use the values currently stored in preferences.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
    }
}

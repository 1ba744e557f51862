/*
 * Shows one student's marks for one exam, both as a list and as a bar chart of percentages.
 * onCreate stores the saved credentials in the static Constants fields, reads the exam from the
 * launching Intent and posts a marks request. The shared webServiceListener parses the reply,
 * fills the RecyclerView and builds the chart series. If the exam's status is "New", a second
 * request marks it as read; the CALL_API field tells the listener which of the two requests a
 * reply belongs to. On back, the caller gets the list position plus whether the status changed and
 * what it became.
 */
package com.dalmelix.cncentral.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.gson.Gson;
import com.dalmelix.cncentral.BadgeUtils;
import com.dalmelix.cncentral.CalculateBadge;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.adapters.ExamMarksAdapter;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.ExamMarkModel;
import com.dalmelix.cncentral.models.ExamModel;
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

/**
 * Screen listing the marks of one exam; onClick switches between the marks list and the graph.
 */
public class ExamMarkActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity activity = this;
    private Context context = this;

    private TextView tv_empty;
   private LinearLayout main_layout;
    private TextView tv_msg;
    private TextView tv_student_name, tv_exam_name;
    private LinearLayout ll_exam_mark;
    private LinearLayout ll_exam_graph;
    private LinearLayout ll_mark, ll_graph;
    private RecyclerView rv_exams;
    private BarChart barchart;
    private LinearLayout ll_mark_tab_main;
    /**
     * One parsed entry per row of the "result" array, including the last row, which the chart
     * skips.
     */
    ArrayList<ExamMarkModel> examMarks;

    /**
     * Exam status taken from the ExamModel extra; funcSetAdapter compares it with "New" to decide
     * whether to send the read request.
     */
    private String status;
    /**
     * Stays "" and changed stays false unless the read request succeeds; both go back to the
     * caller in onBackPressed.
     */
    private String newStatus = "";
    private boolean changed = false;

    /**
     * Exam passed in as the "PARAM3" parcelable; its id and status are read in onCreate.
     */
    private ExamModel model;
    /**
     * Caller's list position from "PARAM4", defaulting to 0, returned unchanged so the caller
     * knows which row to update.
     */
    private int position;

    /**
     * Request codes stored in CALL_API before each call, so the shared listener knows how to read
     * the next response.
     */
    private static final int LOAD_EXAM_MARK = 103;
    private static final int EXAM_VIEWED = 104;
    /**
     * Holds the last request started; both request methods overwrite it, so each response is
     * handled as that latest request.
     */
    private int CALL_API;

    /**
     * Set to false after the first graph tab click, so the chart data is built and animated only
     * once.
     */
    private boolean load_chart = true;
    private String OS_idno;
    private String ES_idno;
    /**
     * Chart values as percentages; each entry's x index matches the subject code at the same index
     * in Subject.
     */
    private ArrayList Marks;
    private ArrayList Subject;

    /**
     * The extras and the marks request are only read and sent when the network is available;
     * otherwise the screen shows just a connection message.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_mark);

        // The request methods copy these static values into every request body, so they must be
        // loaded before funcGetExamMarks runs.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");

        funcInitialise();

        if (Utils.isNetworkAvailable(activity)) {
            OS_idno = getIntent().getStringExtra("PARAM1");
            String student_name = getIntent().getStringExtra("PARAM2");
            model= getIntent().getParcelableExtra("PARAM3");
            position = getIntent().getIntExtra("PARAM4", 0);
            String exam_name = model.getESExamName();
            ES_idno = model.getESIdNo();
            status = model.getStatus();

            if (!Utils.isEmpty(exam_name)) {
                tv_exam_name.setText(exam_name);
            }

            if (!Utils.isEmpty(student_name)) {
                tv_student_name.setText(student_name);
            }


            funcGetExamMarks(OS_idno, ES_idno);
        } else {
            tv_empty.setText("Please check your internet connection!");
            tv_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the views, gives the RecyclerView a vertical LinearLayoutManager and routes the two
     * tab layouts and the back icon to onClick.
     */
    private void funcInitialise() {
        TextView tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        main_layout=(LinearLayout)findViewById(R.id.main_layout);
        tv_toolbar_title.setText("Marks");
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_student_name = (TextView) findViewById(R.id.tv_student_name);
        tv_exam_name = (TextView) findViewById(R.id.tv_exam_name);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        ll_mark_tab_main = (LinearLayout) findViewById(R.id.ll_mark_tab_main);
        ll_exam_mark = (LinearLayout) findViewById(R.id.ll_exam_mark);
        ll_exam_graph = (LinearLayout) findViewById(R.id.ll_exam_graph);
        ll_mark = (LinearLayout) findViewById(R.id.ll_mark);
        ll_graph = (LinearLayout) findViewById(R.id.ll_graph);
        rv_exams = (RecyclerView) findViewById(R.id.rv_exams);
        rv_exams.setLayoutManager(new LinearLayoutManager(context));
        barchart = (BarChart) findViewById(R.id.barchart);

        ll_exam_mark.setOnClickListener(this);
        ll_exam_graph.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    /**
     * Always returns RESULT_OK, even when nothing changed; the caller tells the cases apart by the
     * "PARAM2" boolean.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("PARAM1", position);
        intent.putExtra("PARAM2", changed);
        intent.putExtra("PARAM3", newStatus);
        setResult(RESULT_OK, intent);
        finish();
    }

    /*Request the marks of the selected exam*/
    private void funcGetExamMarks(String OS_idno, String Es_idno) {
        // Must be set before posting so the reply is parsed by the LOAD_EXAM_MARK branch.
        CALL_API = LOAD_EXAM_MARK;
        HashMap<String, String> request = new HashMap<>();
        request.put("OSIDNO", OS_idno);
        request.put("ES_IdNo", Es_idno);
        request.put("Userid", Constants.USER_ID);
        request.put("Password", Constants.USER_PASSWORD);
        String serviceMethodName = "LOAD_EXAM_MARKS";
        String serviceUrl = ServiceConstants.EXAMS_URL + serviceMethodName;
        ServiceUtils.makeJSONPostNewRequest(context, serviceUrl, webServiceListener, request, true);
    }

    /**
     * Reports the exam as read; it is only started from funcSetAdapter, after the marks have
     * loaded, and its last request flag differs from the marks request.
     */
    private void funcViewExam() {
        CALL_API = EXAM_VIEWED;
        HashMap<String, String> request = new HashMap<>();
        request.put("ES_IdNo", ES_idno);
        request.put("OSIDNO", OS_idno);
        request.put("Userid", Constants.USER_ID);
        request.put("Password", Constants.USER_PASSWORD);

        String serviceMethodName = "INSERT_READ_EXAM";
        String serviceURL = ServiceConstants.EXAMS_URL + serviceMethodName;
        ServiceUtils.makeJSONPostNewRequest(context, serviceURL, webServiceListener, request, false);
    }

    /*
    * Handle Async Service Response
    * */
    private WebServiceListener webServiceListener = new WebServiceListener() {
        // Chooses the parsing branch from CALL_API, not from anything in the response itself.
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void onServiceResponse(String response) {
            if (CALL_API == LOAD_EXAM_MARK) {
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    if (success) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        int len = jsonArray.length();
                        // An empty result array only hides tv_msg; the list, empty text and chart
                        // are left as they were.
                        if (len > 0) {
                            examMarks = new ArrayList<>();
                            Marks = new ArrayList<BarEntry>();
                            Subject = new ArrayList<String>();
                            for (int i = 0; i < len; i++) {
                                examMarks.add(new Gson().fromJson(jsonArray.get(i).toString(), ExamMarkModel.class));
                                // The last row is added to examMarks but not to the chart series,
                                // so the chart has len-1 bars.
                                if(i<len-1) {
                                    String a = examMarks.get(i).getsSS_SubCode().toString();
                                    String b = examMarks.get(i).getMEMarksScored();
                                    String c = examMarks.get(i).getESSMaxMark();
                                    Integer x=0,y=0;
                                    String chr=b.toLowerCase();;
                                    Integer x1=0;
                                    // Absent markers "ab", "a" or "absent" (any case) plot as 0%.
                                    if((chr.equalsIgnoreCase("ab"))|| (b.toLowerCase().equalsIgnoreCase("a"))||(b.toLowerCase().equalsIgnoreCase("absent"))) {
                                        x1=0;
                                    }
                                    else
                                    {
                                        // Decimals are cut to their integer part before parsing,
                                        // and text that still is not an integer becomes 0.
                                        if (b.contains(".")) {
                                            b = b.split("\\.")[0];
                                        }
                                        try {
                                            x = Integer.valueOf(b);
                                        } catch (NumberFormatException e) {
                                            x = 0;
                                        }

                                        if (c.contains(".")) {
                                            c = c.split("\\.")[0];
                                        }
                                        try {
                                            y = Integer.valueOf(c);
                                        } catch (NumberFormatException e) {
                                            y = 0;
                                        }
                                        // Integer percentage, rounded down: scored "45.5" of max
                                        // "50" gives x=45, y=50, x1=4500/50=90. A zero or negative
                                        // score or maximum plots 0.
                                        if (x > 0 && y > 0 ) {
                                            x1 = (x * 100) / y;
                                        } else {
                                            x1 = 0;
                                        }
                                    }

                                        // The bar's x index is the row index i, which keeps it in
                                        // line with the subject label added next.
                                        Marks.add(new BarEntry(x1 , i));
                                        Subject.add(a);

                                }

                            }
                            // len is above 0 here, so the adapter is always set when rows were
                            // parsed.
                            if(examMarks.size()>0)
                            funcSetAdapter(examMarks);

                            // Any server message other than "SUCCESS" is shown in tv_msg above the
                            // list.
                            if (!Utils.isEmpty(message) && !message.equalsIgnoreCase("SUCCESS")) {
                                tv_msg.setText(message);
                                tv_msg.setVisibility(View.VISIBLE);
                            }
                        } else {
                            tv_msg.setText("");
                            tv_msg.setVisibility(View.GONE);
                        }
                    } else {
                        // A false status puts the server message in tv_empty and hides the list.
                        tv_empty.setText(message);
                        tv_empty.setVisibility(View.VISIBLE);
                        rv_exams.setVisibility(View.GONE);
                        tv_msg.setText("");
                        tv_msg.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    // Malformed JSON or a missing key lands here and shows a generic toast.
                    e.printStackTrace();
                    tv_msg.setText("");
                    tv_msg.setVisibility(View.GONE);
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            } else if (CALL_API == EXAM_VIEWED) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    if (success) {
                        try {
                            // Lowers the stored per-student unread exam count by one, then redraws
                            // the grid menu in StudentDetailActivity through its static
                            // getInstance.
                            int count = PreferenceHelper.getFromPreference(context, "home_exam_count" + OS_idno, 0);
                            count = count - 1;
                            PreferenceHelper.putToPreference(context, "home_exam_count" + OS_idno, count);
                            // Any exception from the count, menu or badge updates is swallowed, so
                            // newStatus and changed are still set below.
                            StudentDetailActivity.getInstance().GridMenu();
                            // Sets the launcher badge to the recalculated count, or clears it when
                            // the count is 0 or less.
                            int cnt = CalculateBadge.SetNotificationBadge(OS_idno);
                            if (cnt > 0) {
                                BadgeUtils.setBadge(context, cnt);
                            } else {
                                BadgeUtils.clearBadge(context);
                            }
                        } catch (Exception e) {
                        }
                        newStatus = "Read";
                        changed = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            }
        }

        // A network or HTTP failure on either request only shows a toast, so CALL_API and the
        // screen stay unchanged.
        @Override
        public void onServiceError(VolleyError error) {
            Utils.createToast(activity, Utils.handleVolleyError(error));
        }
    };

    /**
     * Shows the marks list and the tab bar. For a "New" exam it also starts the read request, so
     * that request is only sent after the marks load.
     */
    private void funcSetAdapter(ArrayList<ExamMarkModel> mark) {
        ExamMarksAdapter adapter = new ExamMarksAdapter(context, mark);
        rv_exams.setAdapter(adapter);
        tv_empty.setVisibility(View.GONE);
        main_layout.setVisibility(View.VISIBLE);
        ll_mark_tab_main.setVisibility(View.VISIBLE);
        ll_mark.setVisibility(View.VISIBLE);
        if (status.equalsIgnoreCase("New")) {
            funcViewExam();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            // The tapped tab turns blue and the other goes light_transparent, and the matching
            // content layout is shown.
            case R.id.ll_exam_graph:
                ll_exam_graph.setBackgroundColor(getResources().getColor(R.color.blue));
                ll_exam_mark.setBackgroundColor(getResources().getColor(R.color.light_transparent));
                ll_mark.setVisibility(View.GONE);
                ll_graph.setVisibility(View.VISIBLE);
                BarDataSet barDataSet;
                // Builds the chart from the Marks and Subject lists as they are at the first
                // click; a later click only changes which layout is visible.
                if(load_chart){
                    barDataSet = new BarDataSet (Marks, "Marks In %");
                    barchart.animateY(1300);
                    BarData data = new BarData(Subject, barDataSet);
                    barDataSet.setColors(ColorTemplate.COLORFUL_COLORS);
                    barchart.setData(data);
                    load_chart = false;
                }
                break;
            case R.id.ll_exam_mark:
                ll_exam_mark.setBackgroundColor(getResources().getColor(R.color.blue));
                ll_exam_graph.setBackgroundColor(getResources().getColor(R.color.light_transparent));
                ll_mark.setVisibility(View.VISIBLE);
                ll_graph.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Reloads the saved credentials into the static Constants fields each time the activity
     * returns to the foreground.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
    }
}

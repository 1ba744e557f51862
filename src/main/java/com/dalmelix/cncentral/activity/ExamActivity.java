/*
 * Shows a student's exams, term marks or term progress reports for one academic year, and
 * downloads and opens report PDFs. onCreate loads stored credentials and the student chosen by
 * list position, then asks the server for academic years. A single webServiceListener handles
 * every reply, branching on the CALL_API code that the most recent request method set, so each
 * request method sets CALL_API before posting. Tab decides which list loader runs and what a tap
 * on a list row does. A progress-report check stores fileUrl and FileName, then DownloadTask saves
 * the file to storage, opens it and posts a read notice through funcViewProgressReport.
 */
package com.dalmelix.cncentral.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.adapters.ExamListAdapter;
import com.dalmelix.cncentral.adapters.TermListAdapter;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.AcademicYearModel;
import com.dalmelix.cncentral.models.ExamModel;
import com.dalmelix.cncentral.models.TermModel;
import com.dalmelix.cncentral.utils.Constants;
import com.dalmelix.cncentral.utils.PreferenceHelper;
import com.dalmelix.cncentral.utils.ServiceConstants;
import com.dalmelix.cncentral.utils.ServiceUtils;
import com.dalmelix.cncentral.utils.StudentListResponse;
import com.dalmelix.cncentral.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back icon, the academic-year label and the three tab layouts;
 * onClick tells them apart by view id.
 */
public class ExamActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both fields point at this activity so anonymous listeners and the inner DownloadTask can
     * reach it without qualifying this.
     */
    private Activity activity = ExamActivity.this;
    private Context context = ExamActivity.this;

    private TextView tv_student_name, tv_academic_year, tv_empty, tv_exam_marks, tv_term_wise, tv_progress_report;
    private RecyclerView rv_exams;

    private LinearLayout ll_exam_marks, ll_term_wise, ll_progress_report, ll_exam_tab_main;

    /**
     * Holds the code of the most recently issued request, not the one whose reply is arriving, so
     * a reply is always parsed by the branch for whatever was requested last.
     */
    private int CALL_API;
    private String M_ID, MS_ID, osid_no;

    private ArrayList<AcademicYearModel> academicYears;
    private ArrayList<String> academicYearsValues;
    private ArrayList<ExamModel> examsList;
    private ArrayList<TermModel> termList;

    /**
     * Request codes stored in CALL_API; the listener has branches for the first four only, so a
     * reply to VIEW_PROGRESS_REPORT produces no UI change.
     */
    private static final int GET_ACADEMIC_YEARS = 103;
    private static final int LOAD_EXAMS = 104;
    private static final int LOAD_TERM = 105;
    private static final int CHECK_PROGRESS_REPORT = 106;
    private static final int VIEW_PROGRESS_REPORT = 107;

    private TermListAdapter adapterTerm;

    private ExamListAdapter adapter;

    /**
     * Tab is compared by equals against the literals "Exam Marks", "Term Marks" and "Progress
     * Report", so every place that sets or tests it must use exactly these strings. APP_SETTINGS
     * is read from preferences and tested with contains(",NAME,"), so only comma-delimited whole
     * tokens match.
     */
    private String Tab = "Exam Marks", APP_SETTINGS = "";

    /**
     * Index into academicYearsValues of the selected year; it preselects the choice in the year
     * dialog and survives reloads of the year list.
     */
    private int acad_year_poition = 0;

    private String academic_year;

    private LinearLayout main_layout;

    /**
     * Last tapped term or exam name; FileName is built from one of them depending on Tab, and
     * TermName is also sent by funcViewProgressReport.
     */
    private String TermName = "", ExamName="";

    /**
     * fileUrl is set by the CHECK_PROGRESS_REPORT reply on the main thread and later read by
     * DownloadTask on its background thread.
     */
    private String fileUrl = "", FileName = "";

    private WebServiceListener webServiceListener = new WebServiceListener() {
        @Override
        public void onServiceResponse(String response) {

            // Rebuilds both year lists, picks the default year, updates the label and then loads
            // the list for the current tab.
            if (CALL_API == GET_ACADEMIC_YEARS) {
                try {
                    JSONObject obj = new JSONObject(response);
                    boolean status = obj.getBoolean("status");
                    String message = obj.getString("message");
                    if (status) {
                        JSONArray res_array = obj.getJSONArray("result");
                        int res_array_length = res_array.length();
                        if (res_array_length > 0) {
                            academicYears = new ArrayList<>();
                            academicYearsValues = new ArrayList<>();
                            for (int i = 0; i < res_array_length; i++) {
                                // Each array element is turned back into a JSON string and parsed
                                // by Gson into the model.
                                academicYears.add(new Gson().fromJson(res_array.get(i).toString(), AcademicYearModel.class));
                                academicYearsValues.add(academicYears.get(i).getOSPTAcadYear());
                                // The loop keeps overwriting acad_year_poition, so the last entry
                                // flagged "Yes" wins; if none is flagged, the previous index (0 at
                                // first) is kept.
                                if(academicYears.get(i).getDefaultAcadYear().equals("Yes")){
                                    acad_year_poition = i;
                                }
                            }
                            // For example, with three years where only index 1 is flagged "Yes",
                            // academic_year becomes academicYearsValues.get(1).
                            academic_year = academicYearsValues.get(acad_year_poition);
                            // The "Exam Marks : " prefix is added only when the tab bar is
                            // visible, matching the prefixed labels the tab clicks set.
                            if(ll_exam_tab_main.getVisibility() == View.VISIBLE){
                                tv_academic_year.setText("Exam Marks : "+academic_year);
                            }else{
                                tv_academic_year.setText(academic_year);
                            }
                            // Any Tab value other than the first two falls through to the
                            // progress-report term list.
                            if(Tab.equals("Exam Marks")) {
                                funcListExams(osid_no, academic_year);
                            }else if(Tab.equals("Term Marks")) {
                                funcListTerm(osid_no, academic_year);
                            }else {
                                funcListTermProgressReport(osid_no, academic_year);
                            }
                        }
                    } else {
                        // The server message is ignored here and a fixed alert is shown instead.
                        Utils.funcShowAlertCallback(activity, "Oops! something went wrong");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            } else if (CALL_API == LOAD_EXAMS) {
                try {
                    JSONObject obj = new JSONObject(response);
                    boolean status = obj.getBoolean("status");
                    String message = obj.getString("message");
                    if (status) {
                        JSONArray res_array = obj.getJSONArray("result");
                        int res_array_length = res_array.length();
                        // With status true but an empty result, nothing is rebuilt and rv_exams
                        // stays hidden, since funcListExams hid it before posting.
                        if (res_array_length > 0) {
                            examsList = new ArrayList<>();
                            for (int i = 0; i < res_array_length; i++) {
                                examsList.add(new Gson().fromJson(res_array.get(i).toString(), ExamModel.class));
                            }
                            if (examsList.size() > 0) {
                                funcSetAdapter(examsList);
                            }
                        }
                    } else {
                        // A false status replaces the list area with the empty message.
                        tv_empty.setText("No Exams Found");
                        tv_empty.setVisibility(View.VISIBLE);
                        rv_exams.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }

            } else if (CALL_API == LOAD_TERM) {
                try {
                    JSONObject obj = new JSONObject(response);
                    boolean status = obj.getBoolean("status");
                    String message = obj.getString("message");
                    if (status) {
                        JSONArray res_array = obj.getJSONArray("result");
                        int res_array_length = res_array.length();
                        // An empty result leaves termList and rv_exams as the loader left them:
                        // the old list is kept and the view stays hidden.
                        if (res_array_length > 0) {
                            termList = new ArrayList<>();
                            for (int i = 0; i < res_array_length; i++) {
                                termList.add(new Gson().fromJson(res_array.get(i).toString(), TermModel.class));
                            }
                            if (termList.size() > 0) {
                                funcSetAdapterTerm(termList);
                            }
                        }
                    } else {
                        // Same empty handling as the exam branch, with term wording; used by both
                        // term loaders, since both set LOAD_TERM.
                        tv_empty.setText("No Term Found");
                        tv_empty.setVisibility(View.VISIBLE);
                        rv_exams.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }

            } else if (CALL_API == CHECK_PROGRESS_REPORT) {
                try {
                    JSONObject obj = new JSONObject(response);
                    boolean status = obj.getBoolean("status");
                    String message = obj.getString("message");
                    if (status) {
                        JSONArray res_array = obj.getJSONArray("result");
                        // Only the first result object is read; an empty array makes
                        // getJSONObject(0) throw JSONException, which the catch below turns into a
                        // toast.
                        JSONObject jsonObject = res_array.getJSONObject(0);
                        fileUrl = jsonObject.getString("DOWNLOAD_URL");
                        // The name depends on Tab: with TermName "T1" and student name "S" on the
                        // report tab it becomes "Progress Report T1_S.pdf"; on other tabs ExamName
                        // is used instead.
                        if(Tab.equals("Progress Report")){
                            FileName = "Progress Report "+TermName+"_"+tv_student_name.getText().toString()+".pdf";
                        }else{
                            FileName = "Progress Report "+ExamName+"_"+tv_student_name.getText().toString()+".pdf";
                        }
                        // Downloads right away when storage permission is held; otherwise it asks
                        // with request code 101, and onRequestPermissionsResult starts the
                        // download once granted.
                        if(Utils.checkstoragePermissions(activity))
                            new DownloadTask().execute();
                        else{
                            Utils.requestStoragePermission(activity, 101);
                        }
                    } else {
                        // Here, unlike the year branch, the server's own message is shown to the
                        // user.
                        Utils.funcShowAlert(context, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }

            }
        }

        @Override
        public void onServiceError(VolleyError error) {
            // Any network error becomes a toast with text from Utils.handleVolleyError, whichever
            // request was pending.
            Utils.createToast(activity, Utils.handleVolleyError(error));
        }
    };

    /**
     * Shared by both adapters; position indexes examsList or termList depending on Tab, so the
     * adapter on screen must have been built from the list that matches the current Tab.
     */
    private funOnClick funOnClick = new funOnClick() {
        @Override
        public void Proceed(int position) {
            if (Tab.equals("Exam Marks")) {
                Intent intent = new Intent(activity, ExamMarkActivity.class);
                intent.putExtra("PARAM1", osid_no);
                intent.putExtra("PARAM2", tv_student_name.getText().toString());
                // The cast requires ExamModel to implement Parcelable, or it throws
                // ClassCastException.
                intent.putExtra("PARAM3", (Parcelable) examsList.get(position));
                intent.putExtra("PARAM4", position);
                // Both detail screens use request code 105, so onActivityResult gets results from
                // either and handles them as exam updates.
                startActivityForResult(intent, 105);
            } else if (Tab.equals("Term Marks")) {
                String Term = termList.get(position).getTermName();
                Intent intent = new Intent(activity, ProgressReportActivity.class);
                intent.putExtra("PARAM1", osid_no);
                intent.putExtra("PARAM2", academic_year);
                intent.putExtra("PARAM3", tv_student_name.getText().toString());
                intent.putExtra("PARAM4", Term);
                startActivityForResult(intent, 105);
            } else if (Tab.equals("Progress Report")) {
                // TermName is stored before the check so the reply branch can build FileName from
                // it.
                TermName = termList.get(position).getTermName();
                funcCheckProgressReport(osid_no, academic_year, TermName);
            }
        }
    };

    /**
     * Passed only to ExamListAdapter; it requests a single exam's report by its ES id, and because
     * Tab is then "Exam Marks" the file name uses ExamName.
     */
    private funProceed funProceed = new funProceed() {
        @Override
        public void Proceed(int position) {

            ExamName = examsList.get(position).getESExamName();
            String ES_IdNo = examsList.get(position).getESIdNo();
            funcCheckExamProgressReport(osid_no, academic_year, ES_IdNo);

        }
    };

    /**
     * A new adapter is built on every load, replacing whatever adapter rv_exams held, and
     * APP_SETTINGS is passed through unchanged.
     */
    private void funcSetAdapter(ArrayList<ExamModel> selectExamList) {
        adapter = new ExamListAdapter(context, selectExamList, funOnClick, funProceed, APP_SETTINGS);
        rv_exams.setAdapter(adapter);
        rv_exams.setVisibility(View.VISIBLE);
        tv_empty.setVisibility(View.GONE);
    }

    /**
     * The current Tab is passed in, and the shared funOnClick decides per tab what a row tap does.
     */
    private void funcSetAdapterTerm(ArrayList<TermModel> termList) {
        adapterTerm = new TermListAdapter(context, termList, funOnClick, Tab);
        rv_exams.setAdapter(adapterTerm);
        rv_exams.setVisibility(View.VISIBLE);
        tv_empty.setVisibility(View.GONE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        // Credentials are kept in static fields shared with other code and read by every request
        // method; onRestart refreshes them again.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
        M_ID = PreferenceHelper.getFromPreference(context, "M_IdNo", "0");
        MS_ID = PreferenceHelper.getFromPreference(context, "MS_IdNo", "0");
        // The default is null, so every later use is guarded by Utils.isEmpty before contains is
        // called.
        APP_SETTINGS = PreferenceHelper.getFromPreference(context, "APP_SETTINGS", null);

        // Must run before the lines below, because tv_student_name and the other views are
        // assigned there.
        funcInitialise();

        // PARAM1 is a position into StudentListResponse's data, defaulting to 0 when absent.
        int clicked_position = getIntent().getIntExtra("PARAM1", 0);
        StudentListResponse response = new StudentListResponse(context);

        osid_no = response.getData(clicked_position).getOSIdNo();
        // This starting year is overwritten by the default year once the year list arrives.
        academic_year = response.getData(clicked_position).getOSSDAcadYear();
        String student_name = response.getData(clicked_position).getOSSDName();

        if (!Utils.isEmpty(student_name)) tv_student_name.setText(student_name);

        // When offline, only the message is shown and no request is made, so the year list stays
        // null and the year dialog cannot open.
        if (Utils.isNetworkAvailable(activity)) {
            main_layout.setVisibility(View.VISIBLE);
            funcGetAcademicYears();
        } else {
            tv_empty.setText("Please check your internet connection!");
            tv_empty.setVisibility(View.VISIBLE);
        }
    }

    private void funcInitialise() {
        TextView toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        main_layout = (LinearLayout) findViewById(R.id.main_layout);
        toolbar_title.setText("Exams");
        // The token is wrapped in commas so only the whole setting matches, not a longer name that
        // contains it.
        if(!Utils.isEmpty(APP_SETTINGS) && APP_SETTINGS.contains(",EXAM_PROGRESS_REPORT,")){
            toolbar_title.setText("Exams / Progress Report");
        }
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_student_name = (TextView) findViewById(R.id.tv_student_name);
        tv_academic_year = (TextView) findViewById(R.id.tv_academic_year);
        tv_exam_marks = (TextView) findViewById(R.id.tv_exam_marks);
        tv_term_wise = (TextView) findViewById(R.id.tv_term_wise);
        tv_progress_report = (TextView) findViewById(R.id.tv_progress_report);
        rv_exams = (RecyclerView) findViewById(R.id.rv_exams);
        rv_exams.setLayoutManager(new LinearLayoutManager(context));
        ll_exam_marks = (LinearLayout) findViewById(R.id.ll_exam_marks);
        ll_term_wise = (LinearLayout) findViewById(R.id.ll_term_wise);
        ll_progress_report = (LinearLayout) findViewById(R.id.ll_progress_report);
        ll_exam_tab_main = (LinearLayout) findViewById(R.id.ll_exam_tab_main);
        iv_back.setOnClickListener(this);
        tv_academic_year.setOnClickListener(this);
        ll_exam_marks.setOnClickListener(this);
        ll_term_wise.setOnClickListener(this);
        ll_progress_report.setOnClickListener(this);
        // With both term and report flags, the bar and all three tabs are shown with short labels;
        // with one flag, the bar and only that tab are shown. For example ",TERM_WISE_MARK," alone
        // shows the bar and the term tab, and the report tab keeps its layout visibility.
        if (!Utils.isEmpty(APP_SETTINGS)) {
            if (APP_SETTINGS.contains(",TERM_WISE_MARK,") && APP_SETTINGS.contains(",PROGRESS_REPORT,")) {
                ll_exam_tab_main.setVisibility(View.VISIBLE);
                ll_term_wise.setVisibility(View.VISIBLE);
                ll_progress_report.setVisibility(View.VISIBLE);
                tv_exam_marks.setText("EXAM");
                tv_term_wise.setText("TERM");
                tv_progress_report.setText("REPORT");
            } else {
                if (APP_SETTINGS.contains(",TERM_WISE_MARK,")) {
                    ll_exam_tab_main.setVisibility(View.VISIBLE);
                    ll_term_wise.setVisibility(View.VISIBLE);
                }
                if (APP_SETTINGS.contains(",PROGRESS_REPORT,")) {
                    ll_exam_tab_main.setVisibility(View.VISIBLE);
                    ll_progress_report.setVisibility(View.VISIBLE);
                }
            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 105 with RESULT_OK is handled; position and status come back from the detail
        // screen under PARAM1 and PARAM2.
        if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
            int position = data.getIntExtra("PARAM1", 0);
            // A missing PARAM2 counts as true, so the update is applied unless the detail screen
            // sends false.
            boolean status = data.getBooleanExtra("PARAM2", true);
            String if_status = data.getStringExtra("PARAM3");
            if (status) {
                // Any failure here, such as a null examsList or an out-of-range position, is
                // swallowed and the row is left unchanged.
                try {
                    examsList.get(position).setStatus(if_status);
                    adapter.notifyItemChanged(position);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Starts the flow; its reply picks the default year and then loads the current tab's list.
     */
    private void funcGetAcademicYears() {
        CALL_API = GET_ACADEMIC_YEARS;
        HashMap<String, String> postData = new HashMap<>();
        postData.put("OSIDNO", osid_no);
        postData.put("Type", "EXAM");
        postData.put("Userid", Constants.USER_ID);
        postData.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.GENERAL_URL + "LOAD_ACADEMICYEARS_BYTYPE", webServiceListener, postData, true);
    }

    /**
     * Hides the list while the request is pending; the LOAD_EXAMS branch shows it again only when
     * exams arrive.
     */
    private void funcListExams(String osidno, String acadYear) {
        rv_exams.setVisibility(View.GONE);
        CALL_API = LOAD_EXAMS;
        HashMap<String, String> postData = new HashMap<>();
        postData.put("OSIDNO", osidno);
        postData.put("ACADEMICYEAR", acadYear);
        postData.put("Userid", Constants.USER_ID);
        postData.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.EXAMS_URL + "LOAD_EXAMS", webServiceListener, postData, true);
    }

    /**
     * Sets LOAD_TERM so the reply fills termList.
     */
    private void funcListTerm(String osidno, String acadYear) {
        rv_exams.setVisibility(View.GONE);
        CALL_API = LOAD_TERM;
        HashMap<String, String> postData = new HashMap<>();
        postData.put("OSIDNO", osidno);
        postData.put("ACADEMICYEAR", acadYear);
        postData.put("Userid", Constants.USER_ID);
        postData.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.EXAMS_URL + "LOAD_TERMS", webServiceListener, postData, true);
    }

    /**
     * Also sets LOAD_TERM, so its reply is parsed exactly like funcListTerm's; only the endpoint
     * differs.
     */
    private void funcListTermProgressReport(String osidno, String acadYear) {
        rv_exams.setVisibility(View.GONE);
        CALL_API = LOAD_TERM;
        HashMap<String, String> postData = new HashMap<>();
        postData.put("OSIDNO", osidno);
        postData.put("ACADEMICYEAR", acadYear);
        postData.put("Userid", Constants.USER_ID);
        postData.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.EXAMS_URL + "LOAD_TERMS_PROGRESS_REPORT", webServiceListener, postData, true);
    }

    /**
     * Term-level check keyed by TermName; it shares CHECK_PROGRESS_REPORT with the exam-level
     * check, so both replies go through the same download path.
     */
    private void funcCheckProgressReport(String osidno, String acadYear, String Term) {
        CALL_API = CHECK_PROGRESS_REPORT;
        HashMap<String, String> postData = new HashMap<>();
        postData.put("OSIDNO", osidno);
        postData.put("ACADEMICYEAR", acadYear);
        postData.put("TermName", Term);
        postData.put("Userid", Constants.USER_ID);
        postData.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.EXAMS_URL + "CHECK_PROCEED_PROGRESS_REPORT", webServiceListener, postData, true);
    }

    /**
     * Exam-level check keyed by ES_IdNo instead of a term name.
     */
    private void funcCheckExamProgressReport(String osidno, String acadYear, String TermOrExamId) {
        CALL_API = CHECK_PROGRESS_REPORT;
        HashMap<String, String> postData = new HashMap<>();
        postData.put("OSIDNO", osidno);
        postData.put("ACADEMICYEAR", acadYear);
        postData.put("ES_IdNo", TermOrExamId);
        postData.put("Userid", Constants.USER_ID);
        postData.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.EXAMS_URL + "CHECK_EXAM_PROGRESS_REPORT", webServiceListener, postData, true);
    }

    /**
     * Called only after a successful download; it sends TermName even when the file came from an
     * exam check, and its last argument is false where every other request passes true.
     */
    private void funcViewProgressReport() {
        CALL_API = VIEW_PROGRESS_REPORT;
        HashMap<String, String> postData = new HashMap<>();
        postData.put("TermName", TermName);
        postData.put("OSIDNO", osid_no);
        postData.put("ACADEMICYEAR", academic_year);
        postData.put("Userid", Constants.USER_ID);
        postData.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.EXAMS_URL + "INSERT_READ_PROGRESS_REPORT_NEW", webServiceListener, postData, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The year dialog opens only after the year list has loaded.
            case R.id.tv_academic_year:
                if (academicYearsValues != null)
                    funcShowAcademicYear(academicYearsValues);
                break;
            // Each tab case highlights its tab, clears the other two, sets Tab and the prefixed
            // label, then reloads the list for the current year.
            case R.id.ll_exam_marks:
                ll_exam_marks.setBackgroundColor(getResources().getColor(R.color.blue));
                ll_term_wise.setBackgroundColor(getResources().getColor(R.color.light_transparent));
                ll_progress_report.setBackgroundColor(getResources().getColor(R.color.light_transparent));
                Tab = "Exam Marks";
                tv_academic_year.setText("Exam Marks : "+academic_year);
                funcListExams(osid_no, academic_year);
                break;
            case R.id.ll_term_wise:
                ll_exam_marks.setBackgroundColor(getResources().getColor(R.color.light_transparent));
                ll_term_wise.setBackgroundColor(getResources().getColor(R.color.blue));
                ll_progress_report.setBackgroundColor(getResources().getColor(R.color.light_transparent));
                Tab = "Term Marks";
                tv_academic_year.setText("Term wise Marks : "+academic_year);
                funcListTerm(osid_no, academic_year);
                break;
            case R.id.ll_progress_report:
                ll_exam_marks.setBackgroundColor(getResources().getColor(R.color.light_transparent));
                ll_term_wise.setBackgroundColor(getResources().getColor(R.color.light_transparent));
                ll_progress_report.setBackgroundColor(getResources().getColor(R.color.blue));
                Tab = "Progress Report";
                tv_academic_year.setText("Progress Report : "+academic_year);
                funcListTermProgressReport(osid_no, academic_year);
                break;
        }
    }

    /**
     * The parameter shadows the field of the same name; the callback reads the field through
     * ExamActivity.this, which holds the same list when called from onClick.
     */
    private void funcShowAcademicYear(ArrayList<String> academicYearsValues) {
        new MaterialDialog.Builder(this)
                .title("Academic Years")
                .items(academicYearsValues)
                .itemsCallbackSingleChoice(acad_year_poition, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // which is negative when nothing is selected; picking the year already
                        // shown updates the label but skips the reload.
                        if (which >= 0) {
                            acad_year_poition = which;
                            String old_year = academic_year;
                            academic_year = ExamActivity.this.academicYearsValues.get(which);
                            // Unlike the tab clicks, this sets the label without a tab prefix.
                            tv_academic_year.setText(academic_year);
                            if (!(old_year.equalsIgnoreCase(academic_year))) {
                                if (Tab.equals("Exam Marks")) {
                                    funcListExams(osid_no, academic_year);
                                } else if(Tab.equals("Term Marks")) {
                                    funcListTerm(osid_no, academic_year);
                                }else{
                                    funcListTermProgressReport(osid_no, academic_year);
                                }
                            }
                        }
                        // Returning true lets the dialog accept the choice.
                        return true;
                    }
                })
                .positiveText("Select")
                .show();
    }
    /**
     * requestCode and grantResults are ignored; permission is checked again directly, so any
     * permission result starts the download once storage access is held.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(Utils.checkstoragePermissions(activity))
            new DownloadTask().execute();
    }

    /**
     * Credentials are reloaded from preferences each time the activity comes back from being
     * stopped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
    }
    /**
     * Downloads fileUrl into a file named FileName; a null result means success and any other
     * string is an error text shown as an alert in onPostExecute.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        private ProgressDialog mProgress;
        private int fileLength;
        private String FileFinalpath = "",Path="";
        private File mFile;
        @Override
        protected void onPreExecute() {
            Toast.makeText(activity, "Downloading...", Toast.LENGTH_SHORT).show();
            // The progress dialog is created here and dismissed in onPostExecute whatever the
            // result.
            mProgress = new ProgressDialog(activity);
            Utils.createProgressBar(mProgress);
        }

        @Override
        protected String doInBackground(String... url) {
            try {
                if (fileUrl == null && fileUrl.equalsIgnoreCase("")) {
                    return null;
                }

                InputStream input = null;
                OutputStream output = null;
                HttpURLConnection connection = null;
                try {
                    // The URL is passed through Utils.funcEncodeUrl before the connection is
                    // opened.
                    URL realurl = new URL(Utils.funcEncodeUrl(fileUrl));
                    connection = (HttpURLConnection) realurl.openConnection();
                    connection.connect();

                    // expect HTTP 200 OK, so we don't mistakenly save error report
                    // instead of the file
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        // A non-200 status returns early before mFile is set, so onPostExecute
                        // takes the error branch.
                        return "Server returned HTTP " + connection.getResponseCode()
                                + " " + connection.getResponseMessage();
                    }

                    // this will be useful to display download percentage
                    // might be -1: server did not report the length
                    fileLength = connection.getContentLength();

                    // download the file
                    input = connection.getInputStream();
                    // Files go into a folder named after the school_name string resource on
                    // external storage, or into the app's files directory when external storage is
                    // not mounted.
                    FileFinalpath=FileName;
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        String filename = Environment.getExternalStorageDirectory()+ "/" +getResources().getString(R.string.school_name);
                        File file = new File(filename);
                        if (!file.exists()) {
                            // mkdir creates only the last folder level, which is enough because
                            // the parent is the storage root.
                            file.mkdir();
                        }
                        mFile = new File(filename, FileFinalpath);
                        Path = filename + "/" + FileFinalpath;
                    } else {
                        mFile = new File(getFilesDir(), FileFinalpath);
                        Path = getFilesDir() + "/" + FileFinalpath;
                    }
                    // FileOutputStream overwrites any earlier file with the same name, so
                    // downloading a report again replaces it.
                    output = new FileOutputStream(mFile);

                    // Copies in 4 KB chunks; with fileLength 16384, after 8192 bytes the progress
                    // published is 8192*100/16384 = 50. onProgressUpdate only calls super, so no
                    // percentage is shown.
                    byte data[] = new byte[4096];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        if (fileLength > 0) // only if total length is known
                            publishProgress((int) (total * 100 / fileLength));
                        output.write(data, 0, count);
                    }
                } catch (Exception e) {
                    // Any exception during the copy returns its text as the result; the finally
                    // block still closes both streams and the connection.
                    return e.toString();
                } finally {
                    try {
                        if (output != null)
                            output.close();
                        if (input != null)
                            input.close();
                    } catch (IOException ignored) {
                    }

                    if (connection != null)
                        connection.disconnect();
                }
            } catch (NullPointerException e) {
                // A NullPointerException is printed and the method falls through to return null,
                // which onPostExecute treats as success only if mFile was already set.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mProgress.dismiss();

            // Success needs both a created file and a null result; otherwise the alert shows
            // result as its text.
            if (mFile != null && result == null) {
                Utils.createToast(context, "Report Downloaded Successfully.");
                if (mFile.exists()) {
                    // The read notice is posted before the file opens, and the media scan
                    // broadcast lets other apps find the new file.
                    funcViewProgressReport();
                    try {
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mFile)));
                        Utils.openFile(context, mFile);
                    } catch (IOException e) {
                        Utils.createToast(activity, "Oops! something went wrong");
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        // Raised when no installed app can open the file type; the file stays
                        // saved.
                        Utils.createToast(activity, "No Application Available to open this File.");
                    }
                }
            } else {
                Utils.funcShowAlert(context, result);
            }
        }
    }

    /**
     * Row-tap callback, whose meaning depends on Tab; kept as a separate type from funProceed so
     * adapters can take two distinct callbacks.
     */
    public interface funOnClick {
        void Proceed(int position);
    }

    /**
     * Exam-report callback given only to ExamListAdapter; same shape as funOnClick but a separate
     * type.
     */
    public interface funProceed {
        void Proceed(int position);
    }
}

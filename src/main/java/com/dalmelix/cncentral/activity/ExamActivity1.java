/*
 * Shows the exam list for one student taken from a stored student list, using two chained POST
 * requests. onCreate picks the student by the index in the intent and, if the network is up, asks
 * for that student's academic years of type EXAM. The shared listener picks the default year,
 * shows it and requests that year's exams. The CALL_API field tells that one listener which reply
 * it is parsing, so each request sets it just before sending. Tapping the year label offers the
 * other years and reloads exams when the choice changes. Tapping an exam opens ExamMarkActivity
 * for a result that updates that row's status.
 */
package com.dalmelix.cncentral.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.adapters.ExamListAdapter;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.AcademicYearModel;
import com.dalmelix.cncentral.models.ExamModel;
import com.dalmelix.cncentral.utils.Constants;
import com.dalmelix.cncentral.utils.PreferenceHelper;
import com.dalmelix.cncentral.utils.RecyclerItemClickListener;
import com.dalmelix.cncentral.utils.ServiceConstants;
import com.dalmelix.cncentral.utils.ServiceUtils;
import com.dalmelix.cncentral.utils.StudentListResponse;
import com.dalmelix.cncentral.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamActivity1 extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tags stored in CALL_API to route replies in the shared listener; their values only need to
     * differ from each other.
     */
    private static final int LOAD_EXAMS = 104,GET_ACADEMIC_YEARS = 103;

    /**
     * CALL_API holds the tag of the last request sent; acad_year_poition is the index of the
     * chosen year in academicYearsValues, starting at 0 and reused as the dialog's preselected
     * item.
     */
    private int CALL_API, acad_year_poition = 0;

    /**
     * osid_no identifies the student in every request; academic_year starts from the student
     * record and is then replaced by the year picked from the server reply.
     */
    private String osid_no, academic_year;

    private TextView tv_student_name, tv_academic_year,tv_empty;

    private RecyclerView rv_exams;

    private ArrayList<ExamModel> examsList;

    /**
     * These two lists are filled in the same loop, so index i refers to the same year in both;
     * academicYearsValues stays null until a non-empty year reply arrives, which onClick checks.
     */
    private ArrayList<AcademicYearModel> academicYears;
    private ArrayList<String> academicYearsValues;

    private Activity activity = this;
    private Context context = this;

    private ExamListAdapter adapter;
    private LinearLayout main_layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam1);

        // Credentials are copied into static Constants fields so the request builders below can
        // read them; onRestart repeats this.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");

        funcInitialise();

        // Index into the StudentListResponse data, falling back to 0 when the extra is absent.
        int position = getIntent().getIntExtra("PARAM1", 0);
        StudentListResponse studentListResponse = new StudentListResponse(context);
        osid_no = studentListResponse.getData(position).getOSIdNo();
        academic_year = studentListResponse.getData(position).getOSSDAcadYear();
        String student_name = studentListResponse.getData(position).getOSSDName();
        if (!Utils.isEmpty(student_name)) {
            tv_student_name.setText(student_name);
        }

        // Without a network only the empty message is shown and no request is made, so the year
        // and exam lists stay null.
        if (Utils.isNetworkAvailable(activity)) {
            main_layout.setVisibility(View.VISIBLE);
            funcGetAcademicYears();
        } else {
            tv_empty.setText("Please check your internet connection!");
            tv_empty.setVisibility(View.VISIBLE);
        }
    }

    // initialise inflated views
    private void funcInitialise() {

        TextView tv_toolbar_title;
        ImageView iv_back;

        tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        main_layout = (LinearLayout)findViewById(R.id.main_layout);
        tv_toolbar_title.setText("Exams");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_student_name = (TextView) findViewById(R.id.tv_student_name);
        tv_academic_year = (TextView) findViewById(R.id.tv_academic_year);
        rv_exams = (RecyclerView) findViewById(R.id.rv_exams);

        rv_exams.setLayoutManager(new LinearLayoutManager(context));
        rv_exams.addOnItemTouchListener(new RecyclerItemClickListener(context, rv_exams, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent i = new Intent(activity, ExamMarkActivity.class);

                i.putExtra("PARAM1", osid_no);
                i.putExtra("PARAM2", tv_student_name.getText().toString());
                // The cast picks the Parcelable overload of putExtra, so the exam travels to
                // ExamMarkActivity as a parceled copy.
                i.putExtra("PARAM3", (Parcelable) examsList.get(position));
                // The row index is sent along so the result can hand it back as PARAM1 and name
                // the row to refresh.
                i.putExtra("PARAM4", position);
                // Request code 105 must match the check in onActivityResult.
                startActivityForResult(i, 105);
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        iv_back.setOnClickListener(this);
        tv_academic_year.setOnClickListener(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for the exam screen with RESULT_OK are handled; a cancelled result leaves
        // the list as it is.
        if (requestCode == 105) {
            if (resultCode == RESULT_OK) {
                int position = data.getIntExtra("PARAM1", 0);
                // isSigned defaults to true when the extra is absent, so a result carrying only
                // position and status still updates the row.
                boolean isSigned = data.getBooleanExtra("PARAM2", true);
                String signedData = data.getStringExtra("PARAM3");
                if (isSigned) {
                    // Any exception here, such as a position beyond examsList, is swallowed and
                    // the row simply stays unchanged.
                    try {
                        ExamModel examModel = examsList.get(position);
                        examModel.setStatus(signedData);
                        adapter.notifyItemChanged(position);
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    private void funcGetAcademicYears() {
        // Set before sending because the reply is parsed according to whichever tag was stored
        // last.
        CALL_API = GET_ACADEMIC_YEARS;
        Map<String, String> params = new HashMap<>();
        params.put("OSIDNO", osid_no);
        params.put("Type", "EXAM");
        params.put("Userid", Constants.USER_ID);
        params.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.GENERAL_URL + "LOAD_ACADEMICYEARS_BYTYPE", webServiceListener, params, true);
    }

    private void funcListExams(String osidNo, String acad_year) {
        CALL_API = LOAD_EXAMS;
        Map<String, String> params = new HashMap<>();
        params.put("OSIDNO", osidNo);
        params.put("ACADEMICYEAR", acad_year);
        params.put("Userid", Constants.USER_ID);
        params.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.EXAMS_URL + "LOAD_EXAMS", webServiceListener, params, true);
    }

    /**
     * One listener serves both requests; its status and message fields keep the values of the
     * latest reply.
     */
    private WebServiceListener webServiceListener = new WebServiceListener() {

        String message;
        boolean status;

        @Override
        public void onServiceResponse(String strResponse) {

            if (CALL_API == GET_ACADEMIC_YEARS) {
                try {
                    JSONObject object = new JSONObject(strResponse);
                    status = object.getBoolean("status");
                    message = object.getString("message");
                    if (status == true) {
                        JSONArray jsonArray = object.getJSONArray("result");
                        int len = jsonArray.length();
                        // An empty result leaves the year lists untouched and sends no exam
                        // request.
                        if (len > 0) {
                            academicYears = new ArrayList<>();
                            academicYearsValues = new ArrayList<>();
                            for (int i = 0; i < len; i++) {
                                academicYears.add(new Gson().fromJson(jsonArray.get(i).toString(), AcademicYearModel.class));
                                academicYearsValues.add(academicYears.get(i).getOSPTAcadYear());
                                // The last entry marked "Yes" wins; with none marked, the index
                                // keeps its earlier value, 0 on first load. Example: years A, B, C
                                // with B marked gives index 1, so B is shown and requested.
                                if (academicYears.get(i).getDefaultAcadYear().equals("Yes"))
                                    acad_year_poition = i;
                            }
                            academic_year = academicYearsValues.get(acad_year_poition);
                            tv_academic_year.setText(academic_year);
                            // Chains the second request, which switches CALL_API to LOAD_EXAMS.
                            funcListExams(osid_no,academic_year);
                        }
                    } else {
                        // A false status shows a generic alert rather than the server's message.
                        Utils.funcShowAlertCallback(activity, "Oops! something went wrong");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }

            } else if (CALL_API == LOAD_EXAMS) {
                try {
                    JSONObject object = new JSONObject(strResponse);
                    status = object.getBoolean("status");
                    message = object.getString("message");
                    if (status == true) {
                        JSONArray jsonArray = object.getJSONArray("result");
                        final int len = jsonArray.length();
                        if (len > 0) {
                            // A fresh list replaces the old one, so item clicks index into the
                            // newly loaded exams.
                            examsList = new ArrayList<>();
                            for (int i = 0; i < len; i++) {
                                examsList.add(new Gson().fromJson(jsonArray.get(i).toString(), ExamModel.class));
                            }
                            if (examsList.size() > 0) {
                                funcSetAdapter(examsList);
                            }
                        }
                    } else {
                        tv_empty.setText("No Exams Found");
                        tv_empty.setVisibility(View.VISIBLE);
                        rv_exams.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }

            }
        }

        @Override
        public void onServiceError(VolleyError volleyError) {
            // Errors from either request end in a toast, and CALL_API keeps its last tag.
            Utils.createToast(activity, Utils.handleVolleyError(volleyError));
        }
    };

    /**
     * Called with the freshly built list after each non-empty exam reply.
     */
    private void funcSetAdapter(final ArrayList<ExamModel> examsList) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_academic_year:
                // The year dialog opens only after a year reply has filled the list.
                if (academicYearsValues != null)
                    funcShowAcademicYear(academicYearsValues);
                break;
        }
    }

    private void funcShowAcademicYear(final ArrayList<String> academicYearsValues) {
        // Single-choice dialog that preselects the current year index.
        new MaterialDialog.Builder(ExamActivity1.this)
                .title("Academic Years")
                .items(academicYearsValues)
                .itemsCallbackSingleChoice(acad_year_poition, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // A negative position means nothing was chosen and is ignored.
                        if (position >= 0) {
                            acad_year_poition = position;
                            String prev_year = tv_academic_year.getText().toString();
                            academic_year = academicYearsValues.get(position);
                            tv_academic_year.setText(academic_year);
                            // Comparing the label before and after, ignoring case, skips the
                            // request when the shown year is chosen again.
                            if (!prev_year.equalsIgnoreCase(academic_year)) {
                                //get exams based on AY
                                funcListExams(osid_no, academic_year);

                            }
                        }
                        // Returning true lets the dialog accept the chosen item.
                        return true;
                    }
                })
                .positiveText("Select")
                .show();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the credentials so the static fields match the stored preferences when the
        // screen comes back.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
    }


}

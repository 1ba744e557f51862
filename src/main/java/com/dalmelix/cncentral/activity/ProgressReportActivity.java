/*
 * Shows one student's exam marks for a term as a table. On create it reads the saved login values
 * and four intent extras, posts them to the exams web service, and the listener turns the flat
 * JSON result into one row per exam type and subject, each with up to ten exam columns. CALL_API
 * records which request is pending, so the single listener can tell which response it is handling.
 * The public static mark flags and totals are reset and set on each non-empty response but are
 * never read in this class. Back, from either the toolbar icon or the system key, finishes with a
 * fixed result.
 */
package com.dalmelix.cncentral.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.adapters.ProgressReportAdapter;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.ProgressReportCustomModel;
import com.dalmelix.cncentral.models.ProgressReportModel;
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

public class ProgressReportActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the code of the request in flight. It is set to LOAD_EXAM_MARK just before posting,
     * and the listener ignores any response while it holds another value, including its default of
     * 0.
     */
    private int CALL_API;
    private Activity activity = this;
    private Context context = this;
    private LinearLayout main_layout;
    private String AcadYear, student_name, OS_idno;
    private String TermName = "";
    private TextView tv_student_name, tv_empty;
    private RecyclerView rv_exammarks;
    /**
     * After a non-empty response, the first N flags are true, where N is the number of distinct
     * exam ids. For example, three exams set flags 1 to 3. With six or more distinct exams no
     * branch matches, so all five stay false.
     */
    public static boolean mark1Flag = false, mark2Flag = false, mark3Flag = false, mark4Flag = false, mark5Flag = false;
    /**
     * Set to zero at the start of each non-empty response; nothing in this class adds to them.
     */
    public static double totalScoredMark1 = 0, totalScoredMark2 = 0, totalScoredMark3 = 0, totalScoredMark4 = 0, totalScoredMark5 = 0, totalMaxMark1 = 0, totalMaxMark2 = 0, totalMaxMark3 = 0, totalMaxMark4 = 0, totalMaxMark5 = 0;

    /**
     * Request code stored in CALL_API and checked by the listener.
     */
    private static final int LOAD_EXAM_MARK = 103;
    ArrayList<ProgressReportModel> progressReportModels;
    /**
     * Filled by index with one row per exam type and subject pair, then handed to the adapter.
     */
    private ArrayList<ProgressReportCustomModel> progressReportCustomList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_report);

        // The stored login is copied into the shared Constants first, because funcGetExamMarks
        // sends these values with the request. A missing preference falls back to an empty string.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
        // Each extra is null if the caller did not supply it, and a null is then sent as that
        // request parameter. TermName also titles the toolbar.
        OS_idno = getIntent().getStringExtra("PARAM1");
        AcadYear = getIntent().getStringExtra("PARAM2");
        student_name = getIntent().getStringExtra("PARAM3");
        TermName = getIntent().getStringExtra("PARAM4");

        // Views must be bound before the network check, because the offline branch writes to
        // tv_empty.
        funcInitialise();
        if (Utils.isNetworkAvailable(activity)) {
            funcGetExamMarks();

        } else {
            tv_empty.setText("Please check your internet connection!");
            tv_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the views and wires the back icon. It must run after the extras are read, since the
     * title and the student name come from them.
     */
    private void funcInitialise() {
        TextView title = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        main_layout = findViewById(R.id.main_layout);
        title.setText(TermName);
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        tv_student_name = (TextView) findViewById(R.id.tv_student_name);
        tv_student_name.setText(student_name);
        rv_exammarks = (RecyclerView) findViewById(R.id.rv_exammarks);
        rv_exammarks.setLayoutManager(new LinearLayoutManager(context));
        iv_close.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The result is always RESULT_OK with the same three values, so the caller gets nothing
        // that depends on this screen.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("PARAM1", 0);
        returnIntent.putExtra("PARAM2", false);
        returnIntent.putExtra("PARAM3", "");
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    private void funcGetExamMarks() {
        // Set before posting so that the listener's check accepts the response.
        CALL_API = LOAD_EXAM_MARK;
        HashMap<String, String> params = new HashMap<>();
        params.put("OSIDNO", OS_idno);
        params.put("ACADEMICYEAR", AcadYear);
        params.put("TermName", TermName);
        params.put("Userid", Constants.USER_ID);
        params.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context,
                ServiceConstants.EXAMS_URL + "LOAD_PROGRESS_REPORT_MARKS_NEW",
                webServiceListener, params, true);
    }

    /**
     * Handles responses for every request posted by this activity, on the path that ServiceUtils
     * uses to deliver them.
     */
    private WebServiceListener webServiceListener = new WebServiceListener() {
        @Override
        public void onServiceResponse(String response) {
            if (CALL_API == LOAD_EXAM_MARK) {
                try {
                    JSONObject rep = new JSONObject(response);
                    boolean status = rep.getBoolean("status");
                    // The message is read but not used. getString still throws if the key is
                    // missing, so such a response ends in the catch block.
                    rep.getString("message");
                    if (status) {

                        JSONArray examListArray = rep.getJSONArray("result");
                        int count = examListArray.length();
                        // An empty result array leaves the screen unchanged: no rows and no
                        // empty-state text.
                        if (count > 0) {
                            totalScoredMark1 = totalScoredMark2 = totalScoredMark3 = totalScoredMark4 = totalScoredMark5 = 0;
                            totalMaxMark1 = totalMaxMark2 = totalMaxMark3 = totalMaxMark4 = totalMaxMark5 = 0;
                            progressReportModels = new ArrayList<>();


                            // Collect the distinct exam, subject and exam type ids as comma separated lists
                            ProgressReportModel progressTempModel;
                            // Each string grows as ",id,id" with a leading comma and keeps ids in
                            // order of first appearance. The membership test wraps both sides in
                            // commas so that a short id does not match inside a longer one. For
                            // example, ",3,12," does not contain ",1,", so 1 is added.
                            String examIdanteh = "", subjectIdanteh = "", examTypeIdanteh = "";
                            for (int d = 0; d < count; d++) {
                                // Every element is parsed with Gson into a model and kept in
                                // progressReportModels for the lookups below.
                                progressTempModel = new Gson().fromJson(examListArray.get(d).toString(), ProgressReportModel.class);
                                progressReportModels.add(progressTempModel);
                                String examId = progressReportModels.get(d).getExam_Id();
                                String subjectId = progressReportModels.get(d).getSubject_Id();
                                String examTypeId = progressReportModels.get(d).getExamTypeId();
                                if (!(examIdanteh + ",").contains("," + examId + ",")) {
                                    examIdanteh += "," + examId;
                                }
                                if (!(subjectIdanteh + ",").contains("," + subjectId + ",")) {
                                    subjectIdanteh += "," + subjectId;
                                }
                                if (!(examTypeIdanteh + ",").contains("," + examTypeId + ",")) {
                                    examTypeIdanteh += "," + examTypeId;
                                }
                            }

                            // Drops the leading comma. Because count is above zero, each string
                            // holds at least one id.
                            String examidanteh = examIdanteh.substring(1, examIdanteh.length());
                            String subjectidanteh = subjectIdanteh.substring(1, subjectIdanteh.length());
                            String examTypeanteh = examTypeIdanteh.substring(1, examTypeIdanteh.length());
                            String[] examIdArr = examidanteh.split(",");
                            int[] examIdIntArr = new int[examIdArr.length];
                            for (int i = 0; i < examIdIntArr.length; i++) {
                                // Every id must be integer text. Integer.parseInt throws
                                // NumberFormatException otherwise, and the JSONException catch
                                // below does not handle that exception.
                                examIdIntArr[i] = Integer.parseInt(examIdArr[i]);
                            }

                            String[] subjectIdArr = subjectidanteh.split(",");
                            int[] subjectIdIntArr = new int[subjectIdArr.length];
                            for (int i = 0; i < subjectIdIntArr.length; i++) {
                                subjectIdIntArr[i] = Integer.parseInt(subjectIdArr[i]);
                            }

                            String[] examTypeidArr = examTypeanteh.split(",");
                            int[] examTypeIdIntArr = new int[examTypeidArr.length];
                            for (int i = 0; i < examTypeIdIntArr.length; i++) {
                                examTypeIdIntArr[i] = Integer.parseInt(examTypeidArr[i]);
                            }


                            // All flags are cleared first, so a later response with fewer exams
                            // does not keep flags from an earlier one.
                            mark1Flag = mark2Flag = mark3Flag = mark4Flag = mark5Flag = false;
                            if (examIdIntArr.length == 5) {
                                mark1Flag = mark2Flag = mark3Flag = mark4Flag = mark5Flag = true;
                            } else if (examIdIntArr.length == 4) {
                                mark1Flag = mark2Flag = mark3Flag = mark4Flag = true;
                                mark5Flag = false;
                            } else if (examIdIntArr.length == 3) {
                                mark1Flag = mark2Flag = mark3Flag = true;
                                mark4Flag = mark5Flag = false;
                            } else if (examIdIntArr.length == 2) {
                                mark1Flag = mark2Flag = true;
                                mark3Flag = mark4Flag = mark5Flag = false;
                            } else if (examIdIntArr.length == 1) {
                                mark1Flag = true;
                                mark2Flag = mark3Flag = mark4Flag = mark5Flag = false;
                            }

                            // One row per exam type and subject, with one column per exam
                            ProgressReportCustomModel customTempModel;
                            // j is the index of the next row. Rows come out ordered by exam type,
                            // then by subject. For example, 2 exam types and 3 subjects give 6
                            // rows, and each pair gets a row even when no record matches it.
                            int j = 0;
                            for (int d = 0; d < examTypeIdIntArr.length; d++) {
                                String examTypeId = String.valueOf(examTypeIdIntArr[d]);
                                for (int m = 0; m < subjectIdIntArr.length; m++) {
                                    String subjectId = String.valueOf(subjectIdIntArr[m]);
                                    customTempModel = new ProgressReportCustomModel();
                                    // i is the exam column, in order of first appearance. Only
                                    // columns 0 to 9 have setters, so any eleventh or later exam
                                    // is not shown.
                                    for (int i = 0; i < examIdIntArr.length; i++) {
                                        String examIdIntArr01 = String.valueOf(examIdIntArr[i]);
                                        boolean subjectFlag = false;
                                        for (int k = 0; k < progressReportModels.size(); k++) {
                                            String examTypeId01 = progressReportModels.get(k).getExamTypeId();
                                            String subjectId01 = progressReportModels.get(k).getSubject_Id();
                                            String exam_Id01 = progressReportModels.get(k).getExam_Id();
                                            // The ids are compared as text after an int round
                                            // trip, so a raw id matches only if it reads the same
                                            // after parsing, for example with no leading zeros.
                                            // The first record matching type, subject and exam
                                            // fills column i with the exam code, the mark scored
                                            // and the max mark.
                                            if (examTypeId01.equals(examTypeId) && subjectId01.equals(subjectId) && exam_Id01.equals(examIdIntArr01)) {
                                                customTempModel.setSubject(progressReportModels.get(k).getSubName());
                                                if (i == 0) {
                                                    customTempModel.setExam1(progressReportModels.get(k).getExamCode());
                                                    customTempModel.setMark1(progressReportModels.get(k).getMarksScored());
                                                    customTempModel.setMaxMark1(progressReportModels.get(k).getMaxMark());
                                                } else if (i == 1) {
                                                    customTempModel.setExam2(progressReportModels.get(k).getExamCode());
                                                    customTempModel.setMark2(progressReportModels.get(k).getMarksScored());
                                                    customTempModel.setMaxMark2(progressReportModels.get(k).getMaxMark());
                                                } else if (i == 2) {
                                                    customTempModel.setExam3(progressReportModels.get(k).getExamCode());
                                                    customTempModel.setMark3(progressReportModels.get(k).getMarksScored());
                                                    customTempModel.setMaxMark3(progressReportModels.get(k).getMaxMark());
                                                } else if (i == 3) {
                                                    customTempModel.setExam4(progressReportModels.get(k).getExamCode());
                                                    customTempModel.setMark4(progressReportModels.get(k).getMarksScored());
                                                    customTempModel.setMaxMark4(progressReportModels.get(k).getMaxMark());
                                                } else if (i == 4) {
                                                    customTempModel.setExam5(progressReportModels.get(k).getExamCode());
                                                    customTempModel.setMark5(progressReportModels.get(k).getMarksScored());
                                                    customTempModel.setMaxMark5(progressReportModels.get(k).getMaxMark());
                                                } else if (i == 5) {
                                                    customTempModel.setExam6(progressReportModels.get(k).getExamCode());
                                                    customTempModel.setMark6(progressReportModels.get(k).getMarksScored());
                                                    customTempModel.setMaxMark6(progressReportModels.get(k).getMaxMark());
                                                } else if (i == 6) {
                                                    customTempModel.setExam7(progressReportModels.get(k).getExamCode());
                                                    customTempModel.setMark7(progressReportModels.get(k).getMarksScored());
                                                    customTempModel.setMaxMark7(progressReportModels.get(k).getMaxMark());
                                                } else if (i == 7) {
                                                    customTempModel.setExam8(progressReportModels.get(k).getExamCode());
                                                    customTempModel.setMark8(progressReportModels.get(k).getMarksScored());
                                                    customTempModel.setMaxMark8(progressReportModels.get(k).getMaxMark());
                                                } else if (i == 8) {
                                                    customTempModel.setExam9(progressReportModels.get(k).getExamCode());
                                                    customTempModel.setMark9(progressReportModels.get(k).getMarksScored());
                                                    customTempModel.setMaxMark9(progressReportModels.get(k).getMaxMark());
                                                } else if (i == 9) {
                                                    customTempModel.setExam10(progressReportModels.get(k).getExamCode());
                                                    customTempModel.setMark10(progressReportModels.get(k).getMarksScored());
                                                    customTempModel.setMaxMark10(progressReportModels.get(k).getMaxMark());
                                                }
                                                subjectFlag = true;
                                                // Setting k to the last index makes the loop's
                                                // increment end it, so only the first match is used.
                                                k = progressReportModels.size() - 1;
                                            }
                                        }
                                        // When this exam type has no record for the subject and
                                        // exam, the subject is looked for under a different exam
                                        // type. If one is found, the column gets the exam code "0"
                                        // and its marks are left unset. If none is found, the
                                        // column stays unset.
                                        if (!subjectFlag) {
                                            for (int k = 0; k < progressReportModels.size(); k++) {
                                                String examTypeId01 = progressReportModels.get(k).getExamTypeId();
                                                String subjectId01 = progressReportModels.get(k).getSubject_Id();
                                                String exam_Id01 = progressReportModels.get(k).getExam_Id();
                                                if (subjectId01.equals(subjectId) && exam_Id01.equals(examIdIntArr01) && !examTypeId01.equals(examTypeId)) {
                                                    customTempModel.setSubject(progressReportModels.get(k).getSubName());
                                                    if (i == 0) {
                                                        customTempModel.setExam1("0");
                                                    } else if (i == 1) {
                                                        customTempModel.setExam2("0");
                                                    } else if (i == 2) {
                                                        customTempModel.setExam3("0");
                                                    } else if (i == 3) {
                                                        customTempModel.setExam4("0");
                                                    } else if (i == 4) {
                                                        customTempModel.setExam5("0");
                                                    } else if (i == 5) {
                                                        customTempModel.setExam6("0");
                                                    } else if (i == 6) {
                                                        customTempModel.setExam7("0");
                                                    } else if (i == 7) {
                                                        customTempModel.setExam8("0");
                                                    } else if (i == 8) {
                                                        customTempModel.setExam9("0");
                                                    } else if (i == 9) {
                                                        customTempModel.setExam10("0");
                                                    }
                                                    // Ends the fallback search at the first match, the
                                                    // same way as above.
                                                    k = progressReportModels.size() - 1;
                                                }
                                            }
                                        }
                                    }
                                    // Inserts the finished row, even if nothing matched and its
                                    // subject is still unset.
                                    progressReportCustomList.add(j, customTempModel);
                                    j++;
                                }
                            }
                            // Shows the rows only after every exam type and subject pair has been
                            // built.
                            funcSetAdapter(progressReportCustomList);
                        }
                    } else {
                        // A false status shows the empty-state text and hides the list.
                        tv_empty.setText("No Marks Found");
                        tv_empty.setVisibility(View.VISIBLE);
                        rv_exammarks.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON, or a missing status, message or result key, ends here with a
                    // generic toast, and the screen is left as it was.
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            }
        }

        @Override
        public void onServiceError(VolleyError error) {
            // Network and server errors are turned into a message by Utils.handleVolleyError and
            // shown as a toast. No empty-state text is shown.
            Utils.createToast(activity, Utils.handleVolleyError(error));
        }
    };

    @Override
    public void onClick(View v) {
        // Only the back icon is handled. It goes through onBackPressed so that both ways out
        // return the same result.
        switch (v.getId()) {
            case R.id.iv_back: {
                onBackPressed();
            }
            break;
            default:
                break;
        }
    }


    /**
     * Attaches a new adapter over the given list, hides the empty-state text and shows the main
     * layout.
     */
    private void funcSetAdapter(ArrayList<ProgressReportCustomModel> progressReportDescriptiveModelList) {
        ProgressReportAdapter progressReportAdapter = new ProgressReportAdapter(context, progressReportDescriptiveModelList);
        rv_exammarks.setAdapter(progressReportAdapter);
        tv_empty.setVisibility(View.GONE);
        main_layout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Copies the stored login into Constants again when the activity returns from being
        // stopped, so those shared values match the preferences.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
    }
}

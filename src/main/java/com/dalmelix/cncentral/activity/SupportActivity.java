/*
 * Runs the Help & Support screen for one student, chosen by the list index passed as PARAM1. When
 * the device is online it chains two requests: first the FAQ link, then the support subjects,
 * whose first entry is preselected. Picking the subject "MESSAGE TO TEACHER" shows the teacher
 * picker and fetches the teacher list once. Sending posts the subject, the teacher (if any) and
 * the description. Every request goes through the single webServiceListener, which reads the
 * CALL_API field to decide how to parse a response, so each request method sets that field just
 * before posting.
 */
package com.dalmelix.cncentral.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.SupportQuestionModel;
import com.dalmelix.cncentral.models.TeachersNameListModel;
import com.dalmelix.cncentral.utils.Constants;
import com.dalmelix.cncentral.utils.PreferenceHelper;
import com.dalmelix.cncentral.utils.ServiceConstants;
import com.dalmelix.cncentral.utils.ServiceUtils;
import com.dalmelix.cncentral.utils.StudentListResponse;
import com.dalmelix.cncentral.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity activity = this;
    private Context context = this;

    /**
     * Request tags stored in CALL_API; their values only need to differ from one another.
     */
    private static final int SUPPORT_SEND = 101;

    private static final int SUPPORT_GET_HTML = 104;

    private static final int SUPPORT_GET_QUE = 103;
    private static final int SUPPORT_GET_TEACHERS = 105;

    /**
     * Holds the tag of the most recently issued request; the listener branches on its value when a
     * response arrives, not on the value it had when the request was sent.
     */
    private int CALL_API;

    private TextView tv_support_provided;
    private TextView tv_teacher_name;
    private EditText et_support_description;
    private LinearLayout ll_bottom_bar;
    private LinearLayout main_layout;
    private RelativeLayout rl_faq;
    private RelativeLayout ll_appinfo;
    private RelativeLayout ll_support_provided;
    private RelativeLayout ll_teacher_name_main;
    private RelativeLayout ll_teacher_name;

    private String supportLink;
    /**
     * Student id looked up from the stored student list; it is sent with every request except the
     * FAQ link request and is also the suffix of the badge preference key.
     */
    private String osid_no;
    /**
     * Support subject id, set either by the first subject loaded or by a dialog choice; sending is
     * refused while it is empty.
     */
    private String hsid_no;
    /**
     * "0" means no teacher is chosen; send checks for it when the subject is "MESSAGE TO TEACHER",
     * and leaving that subject resets it.
     */
    private String staff_id = "0";
    private int count;
    /**
     * List index received as PARAM1 (default 0), used to find osid_no and passed on to
     * AboutActivity.
     */
    private int position;

    /**
     * -1 opens the dialog with nothing checked; after the subjects load it becomes 0 so the first
     * subject shows as checked.
     */
    private int selectedOption = -1;
    private int selectedTeacher = -1;

    /**
     * supportQues and supportQuestions are filled in the same loop, so a dialog index into one is
     * valid for the other; the same pairing holds for teachersNameList and teachersNameListModels.
     */
    private ArrayList<String> supportQues;
    private ArrayList<String> teachersNameList;

    /**
     * Set to true as soon as the teacher request is issued, so choosing the teacher subject again
     * does not refetch, even if that request failed.
     */
    private boolean loadTeachers = false;

    private ArrayList<SupportQuestionModel> supportQuestions;
    private ArrayList<TeachersNameListModel> teachersNameListModels;

    private TextView tv_badge_notification_count;

    /**
     * Sent as the ClassTeacher field, as the text "true" or "false".
     */
    private String classTeacher = "false";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        // Credentials are copied into the shared static Constants before any request is built,
        // because every request method reads them from there.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context,"SCHOOL_USERID","");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context,"SCHOOL_PSWD","");
        funcInitialise();
    }

    private void funcInitialise() {
        Utils.setupUI(findViewById(R.id.main_layout), activity);
        position = getIntent().getIntExtra("PARAM1",0);
        osid_no = new StudentListResponse(context).getData(position).getOSIdNo();
        rl_faq = (RelativeLayout) findViewById(R.id.rl_faq);
        main_layout = (LinearLayout) findViewById(R.id.main_layout);
        ll_appinfo = (RelativeLayout) findViewById(R.id.ll_appinfo);
        TextView tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_badge_notification_count = (TextView)findViewById(R.id.tv_badge_notification_count);
        tv_toolbar_title.setText("Help & Support");
        ImageView btn_back = (ImageView) findViewById(R.id.iv_back);
        TextView tv_support_send = (TextView) findViewById(R.id.tv_support_send);
        tv_support_provided = (TextView) findViewById(R.id.tv_support_provided);
        ll_support_provided = (RelativeLayout) findViewById(R.id.ll_support_provided);
        et_support_description = (EditText) findViewById(R.id.et_support_description);
        ll_bottom_bar = (LinearLayout) findViewById(R.id.ll_bottom_bar);
        ll_teacher_name_main = (RelativeLayout)findViewById(R.id.ll_teacher_name_main);
        ll_teacher_name = (RelativeLayout)findViewById(R.id.ll_teacher_name);
        tv_teacher_name = (TextView)findViewById(R.id.tv_teacher_name);
        ll_teacher_name.setOnClickListener(this);

        // Badge count is stored per student, e.g. osid_no "12" reads the key
        // "home_support_count12"; the badge is made visible only for values above 0.
        count = PreferenceHelper.getFromPreference(context, "home_support_count"+osid_no ,0);

        if(count>0){
            tv_badge_notification_count.setText(String.valueOf(count));
            tv_badge_notification_count.setVisibility(View.VISIBLE);
        }

        ll_support_provided.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        tv_support_send.setOnClickListener(this);
        rl_faq.setOnClickListener(this);
        ll_appinfo.setOnClickListener(this);
        ll_bottom_bar.setOnClickListener(this);

        // Only the FAQ request is started here; its response starts the subject request. When
        // offline, no request runs and the whole form stays hidden.
        if (Utils.isNetworkAvailable(activity)) {
            funcGetFaqHtml();
            main_layout.setVisibility(View.VISIBLE);
        } else {
            Utils.createToast(context, "Please check your internet connection!");
            main_layout.setVisibility(View.GONE);
        }
        // Keeps the keyboard closed on entry, even though the description field is on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_support_send:
                String description = et_support_description.getText().toString();
                // Teacher mode is detected from the subject label shown, compared without regard
                // to case, not from hsid_no.
                if(tv_support_provided.getText().toString().equalsIgnoreCase("MESSAGE TO TEACHER") && (Utils.isEmpty(staff_id) || staff_id.equals("0"))) {
                    Utils.funcShowAlert(context, "Please Select a Teacher!!");
                }
                else {
                    if (!Utils.isEmpty(hsid_no) ) {
                        if (!Utils.isEmpty(description)) {
                            // The request is posted first; the progress dialog then closes after a
                            // fixed 3000 ms, whether or not the response has arrived.
                            funcSupportSend(description);
                            final ProgressDialog mProgress = new ProgressDialog(activity);
                            Utils.createProgressBar(mProgress);
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mProgress.dismiss();
                                }
                            }, 3000);
                        } else {
                            Utils.funcShowAlert(context, "Description is Empty");
                        }
                    } else {
                        Utils.funcShowAlert(context, "Please Select Support Type");
                    }
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_support_provided:
                // supportQues stays null until a subject response with at least one entry is
                // parsed.
                if(supportQues!=null && supportQues.size()>0)
                    funcShowDialog_SupportType(supportQues);
                else
                    Utils.createToast(activity,"No Available Questions");
                break;
            case R.id.ll_teacher_name:
                // teachersNameList is only built after the teacher request returns at least one
                // row.
                if(teachersNameList!=null && teachersNameList.size()>0)
                    funcShowDialog_TeachersList(teachersNameList);
                else
                    Utils.createToast(activity,"No Available Teacher");
                break;
            case R.id.rl_faq:
                if (!Utils.isEmpty(supportLink))
                    funcShowWebview();
                else
                    Utils.funcShowAlert(context, "No Link Available");
                break;
            case R.id.ll_appinfo:
                Intent intent_about = new Intent(activity, AboutActivity.class);
                intent_about.putExtra("PARAM1", position);
                startActivity(intent_about);
                break;
            case R.id.ll_bottom_bar:
                // Tries the market: scheme first; if no app handles it, ActivityNotFoundException
                // is caught and the web store page for the same package is opened instead.
                if (Utils.isNetworkAvailable(activity)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException ignored) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                } else
                    Utils.funcShowAlert(context, "Please check your internet connection!");
        }
    }

    private void funcShowWebview(){
        // Opens the FAQ link in the in-app web view, with the screen title passed as PARAM2.
        Intent intent_web = new Intent(activity,WebViewActivity.class);
        intent_web.putExtra("PARAM1",supportLink);
        intent_web.putExtra("PARAM2","Help & Support");
        startActivity(intent_web);
    }

    private void funcShowDialog_SupportType(final ArrayList<String> supportTypes) {
        new MaterialDialog
                .Builder(this)
                .title("Select Support Type")
                .items(supportTypes)
                .itemsCallbackSingleChoice(selectedOption, new  MaterialDialog.ListCallbackSingleChoice(){
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // A negative index means no item was chosen, so all current fields are
                        // left unchanged.
                        if (which >= 0) {
                            tv_support_provided.setText(supportTypes.get(which));
                            // The dialog index is used directly on supportQuestions, which relies
                            // on the two lists having been built in the same order.
                            hsid_no = supportQuestions.get(which).getHSIdNo();
                            selectedOption = which;
                            if(supportTypes.get(which).toString().equalsIgnoreCase("MESSAGE TO TEACHER")){
                                ll_teacher_name_main.setVisibility(View.VISIBLE);
                                if(!loadTeachers)
                                    funcGetTeachers();
                            }
                            else{
                                ll_teacher_name_main.setVisibility(View.GONE);
                                // Leaving teacher mode clears the teacher choice so a previously
                                // picked teacher is not sent with another subject; selectedTeacher
                                // and the teacher label are not reset.
                                staff_id = "0";
                                classTeacher = "false";
                            }
                        }
                        // Returning true lets the choice stand in the dialog.
                        return true;
                    }
                })
                .positiveText("Select")
                .show();
    }

    private void funcShowDialog_TeachersList(final ArrayList<String> teacherList) {
        new MaterialDialog
                .Builder(this)
                .title("Select A Teacher")
                .items(teacherList)
                .itemsCallbackSingleChoice(selectedTeacher, new  MaterialDialog.ListCallbackSingleChoice(){
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        if (which >= 0) {
                            tv_teacher_name.setText(teacherList.get(which));
                            // staff_id takes the model's US_ID at the same index as the chosen
                            // label.
                            staff_id = teachersNameListModels.get(which).getUS_ID();
                            selectedTeacher = which;
                            // The class-teacher flag comes from the subject part of the entry,
                            // e.g. an entry whose subject is "Class Teacher" sends ClassTeacher
                            // "true".
                            if(teachersNameListModels.get(which).getSubjectName().equalsIgnoreCase("Class Teacher")){
                                classTeacher = "true";
                            }
                            else
                                classTeacher = "false";
                        }
                        return true;
                    }
                })
                .positiveText("Select")
                .show();
    }

    private void funcSupportSend(String sDescription) {
        // The tag is set even when offline, though no request is sent in that case.
        CALL_API = SUPPORT_SEND;
        if (Utils.isNetworkAvailable(activity)) {
            // The mobile number falls back to null when it is not stored.
            String mob = PreferenceHelper.getFromPreference(context, "mobile_number", null);

            HashMap<String, String> user_info = new HashMap<String, String>();
            user_info.put("OSIDNO", osid_no);
            user_info.put("Mob", mob);
            user_info.put("HS_IdNo", hsid_no);
            user_info.put("US_IdNo",staff_id);
            user_info.put("ClassTeacher",classTeacher);
            user_info.put("description", sDescription);
            user_info.put("Userid", Constants.USER_ID);
            user_info.put("Password", Constants.USER_PASSWORD);
            // The final argument is false here, while all three fetch requests pass true.
            ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.SUPPORT_URL+ "HELP_SENDMAIL_NEW", webServiceListener, user_info, false);

        } else {
            Utils.funcShowAlert(context, "Please check your internet connection!");
        }
    }

    private void funcGetSupportQues() {
        CALL_API = SUPPORT_GET_QUE;
        HashMap<String, String> user_info = new HashMap<String, String>();
        user_info.put("OSIDNO", osid_no);
        user_info.put("Userid", Constants.USER_ID);
        user_info.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.SUPPORT_URL + "HELP_SUBJECTS_NEW", webServiceListener, user_info, true);
    }

    private void funcGetTeachers(){
        // The flag is raised before the request is sent, so a failed load is not retried on this
        // screen.
        loadTeachers = true;
        CALL_API = SUPPORT_GET_TEACHERS;
        HashMap<String, String> user_info = new HashMap<String, String>();
        user_info.put("OSIDNO", osid_no);
        user_info.put("Userid", Constants.USER_ID);
        user_info.put("Password", Constants.USER_PASSWORD);
        // Unlike the other three requests, this one posts to GENERAL_URL.
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.GENERAL_URL+ "LOAD_STUDENT_TEACHERS", webServiceListener, user_info, true);
    }

    private void funcGetFaqHtml(){
        CALL_API = SUPPORT_GET_HTML;
        HashMap<String, String> user_info = new HashMap<String, String>();
        user_info.put("Userid", Constants.USER_ID);
        user_info.put("Password", Constants.USER_PASSWORD);
        // Only credentials are posted; the FAQ link does not depend on the student.
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.SUPPORT_URL + "HELP_FAQLINK", webServiceListener, user_info, true);
    }

    private WebServiceListener webServiceListener = new WebServiceListener() {
        @Override
        public void onServiceResponse(String response) {

            // Each branch parses the same envelope: a boolean "status", a "message" and, for the
            // fetches, a "result" array.
            if(CALL_API == SUPPORT_SEND){
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    if (status) {
                        // On success only the description is cleared; the chosen subject and
                        // teacher stay selected for another message.
                        et_support_description.setText("");
                        Utils.funcShowAlert(context, "Message Send Successfully.");
                    } else {
                        Utils.funcShowAlert(context, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if(CALL_API == SUPPORT_GET_HTML){
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    // When status is false, supportLink keeps its previous value; an empty result
                    // sets it to null, which the FAQ row then reports as "No Link Available".
                    if (status) {
                        JSONArray result = jsonObject.getJSONArray("result");
                        if (result.length() > 0) {
                            JSONObject jsonResult = result.getJSONObject(0);
                            supportLink = jsonResult.getString("Link");
                        }
                        else
                            supportLink = null;
                    }
                    // The subject fetch starts after the FAQ response whatever its status, but a
                    // JSONException skips this call and no subjects are loaded.
                    if (Utils.isNetworkAvailable(activity)) {
                        funcGetSupportQues();
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if(CALL_API == SUPPORT_GET_QUE){
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    if (status) {
                        JSONArray result = jsonObject.getJSONArray("result");
                        int n = result.length();
                        // The lists are rebuilt only when at least one row arrives; an empty or
                        // failed response leaves any earlier lists in place.
                        if (n > 0) {
                            supportQuestions  = new ArrayList<>();
                            supportQues = new ArrayList<>();
                            for (int i = 0; i < n; i++) {
                                // Each row is turned back into a string and mapped by Gson, so its
                                // keys must match SupportQuestionModel's fields.
                                supportQuestions.add(new Gson().fromJson(result.get(i).toString(), SupportQuestionModel.class));
                                supportQues.add(supportQuestions.get(i).getHSSubjects());
                                // The first row becomes the default, e.g. rows [A, B] show A with
                                // its HSIdNo and mark index 0 as checked.
                                if(i==0){
                                    tv_support_provided.setText(supportQuestions.get(i).getHSSubjects());
                                    hsid_no = supportQuestions.get(i).getHSIdNo();
                                    selectedOption = 0;
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if(CALL_API == SUPPORT_GET_TEACHERS){
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    if (status) {
                        JSONArray result = jsonObject.getJSONArray("result");
                        int n = result.length();
                        if (n > 0) {
                            teachersNameListModels  = new ArrayList<>();
                            teachersNameList = new ArrayList<>();
                            for (int i = 0; i < n; i++) {
                                teachersNameListModels.add(new Gson().fromJson(result.get(i).toString(), TeachersNameListModel.class));
                                // Labels combine name and subject, e.g. teacher "Rao" with subject
                                // "Maths" becomes "Rao (Maths)".
                                teachersNameList.add(teachersNameListModels.get(i).getTeacherName()+" ("+teachersNameListModels.get(i).getSubjectName()+")");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceError(VolleyError error) {
            // A failure of any request only shows a toast; a failed FAQ request also means the
            // subject request is never made.
            Utils.createToast(activity, Utils.handleVolleyError(error));
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the stored credentials into the shared static fields when the screen comes
        // back, so later requests use the values stored at that time.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context,"SCHOOL_USERID","");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context,"SCHOOL_PSWD","");
    }
}

/*
 * Shows a student's lesson notes, filtered by subject, fetched from a web service. onCreate copies
 * the stored credentials into static Constants fields. It then resolves the student's OSIdNo from
 * the list position passed in the intent and requests that student's subjects. Picking a subject
 * in a dialog sends a second request for its lessons, which fill a RecyclerView. Both requests
 * share one listener, which tells them apart by CALL_API, a field set just before each request is
 * sent. Tapping a lesson opens LessonDetailActivity with that lesson's fields as extras.
 */
package com.dalmelix.cncentral.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.adapters.LessonListAdapter;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.LessonModel;
import com.dalmelix.cncentral.models.SubjectModel;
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

public class LessonActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity activity = this;
    private Context context = this;

    private LinearLayout ll_subject;

    private TextView tv_subject;
    private View alertLayout;
    private ListView list;
    private AlertDialog dialogList;
    private String[] subjectList;
    /**
     * Index into subjectList and subjectModels of the chosen subject; -1 means nothing is chosen
     * yet, and funSelectedSubject and funUpdateOldDataDialogList_Single skip negative values.
     */
    private int selectedSubject = -1;

    /**
     * Request codes stored in CALL_API so the shared listener knows which response it is parsing.
     */
    private static final int GET_SUBJECT = 103;
    private static final int GET_LESSON = 104;

    /**
     * Holds the code of the most recently sent request; funcGetSubject and funcGetLesson overwrite
     * it before calling ServiceUtils.
     */
    private int CALL_API;

    /**
     * subjectModels and subjectList are rebuilt together in one loop, so index i of each refers to
     * the same subject; the dialog position indexes both.
     */
    private ArrayList<SubjectModel> subjectModels;
    private ArrayList<LessonModel> lessonModels;

    private LessonListAdapter adapter;

    private String ss_id = "";
    private String sss_id = "";

    private int studentposition;
    private RecyclerView rv_lesson_list;

    /**
     * Student id sent as OSIDNO with both the subject and the lesson request.
     */
    private String osid_no;

    private TextView tv_empty;

    private WebServiceListener webServiceListener = new WebServiceListener() {
        @Override
        public void onServiceResponse(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A missing status or message key throws JSONException, which the catch below
                // turns into a toast.
                boolean status = jsonObject.getBoolean("status");
                jsonObject.getString("message");

                if (CALL_API == GET_SUBJECT) {
                    if (status) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        int count = jsonArray.length();
                        // With an empty result array, subjectModels and subjectList keep their
                        // earlier values, null on the first load, so tapping ll_subject shows "No
                        // Subjects Found".
                        if (count > 0) {
                            subjectModels = new ArrayList<>();
                            subjectList = new String[count];
                            for (int i = 0; i < count; i++) {
                                SubjectModel model = new Gson().fromJson(jsonArray.get(i).toString(),
                                        SubjectModel.class);
                                subjectModels.add(model);
                                subjectList[i] = subjectModels.get(i).getSubjectName();
                            }
                        }
                    }

                } else if (CALL_API == GET_LESSON) {
                    if (status) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        int count = jsonArray.length();
                        // An empty but successful result leaves the views as funSelectedSubject
                        // set them, with the list hidden and tv_empty unchanged.
                        if (count > 0) {
                            lessonModels = new ArrayList<>();
                            for (int i = 0; i < count; i++) {
                                LessonModel model = new Gson().fromJson(jsonArray.get(i).toString(),
                                        LessonModel.class);
                                lessonModels.add(model);
                            }
                            // lessonModels is replaced before the adapter is built from it, so
                            // click positions in the RecyclerView index the same list.
                            funcSetAdapter(lessonModels);
                        }
                    } else {
                        // A false status for lessons hides the list and shows the empty message
                        // instead.
                        rv_lesson_list.setVisibility(View.GONE);
                        tv_empty.setText("No Notes Found.");
                        tv_empty.setVisibility(View.VISIBLE);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Utils.createToast(activity, "Oops! something went wrong");
            }
        }

        @Override
        public void onServiceError(VolleyError error) {
            // Network errors from either request only raise a toast; the views and stored lists
            // stay as they were.
            Utils.createToast(activity, Utils.handleVolleyError(error));
        }
    };

    /**
     * Builds a new adapter on every call, so the previous subject's lessons are dropped rather
     * than merged.
     */
    private void funcSetAdapter(ArrayList<LessonModel> lesson_list) {
        adapter = new LessonListAdapter(context, lesson_list);
        rv_lesson_list.setAdapter(adapter);
        rv_lesson_list.setVisibility(View.VISIBLE);
        tv_empty.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson);
        // Credentials are read into static fields that funcGetSubject and funcGetLesson send as
        // Userid and Password; a missing preference gives an empty string.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");

        // PARAM1 is the student's position in the stored student list, defaulting to 0 when
        // absent.
        studentposition = getIntent().getIntExtra("PARAM1", 0);
        StudentListResponse studentResponse = new StudentListResponse(context);
        osid_no = studentResponse.getData(studentposition).getOSIdNo();
        funcInitialise();
    }

    private void funcInitialise() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        tvTitle.setText("Notes");
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        ll_subject = (LinearLayout) findViewById(R.id.ll_subject);
        rv_lesson_list = (RecyclerView) findViewById(R.id.rv_lesson_list);
        rv_lesson_list.setLayoutManager(new LinearLayoutManager(context));
        // The click handler reads lessonModels at the tapped position, so it relies on the adapter
        // being built from that same list in funcSetAdapter.
        rv_lesson_list.addOnItemTouchListener(new RecyclerItemClickListener(context, rv_lesson_list, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent i = new Intent(activity, LessonDetailActivity.class);
                i.putExtra("PARAM1", lessonModels.get(position).getLD_IdNo());
                i.putExtra("PARAM2", lessonModels.get(position).getSubjectName());
                i.putExtra("PARAM3", lessonModels.get(position).getPeroid());
                i.putExtra("PARAM4", lessonModels.get(position).getLD_Notes());
                i.putExtra("PARAM5", lessonModels.get(position).getLD_AddtionalDetails());
                startActivity(i);
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));

        ivBack.setOnClickListener(this);
        ll_subject.setOnClickListener(this);
        // Subjects are requested only when a network is available; otherwise subjectList stays
        // null and the message is shown.
        if (Utils.isNetworkAvailable(activity))
            funcGetSubject(osid_no);
        else {
            tv_empty.setText("Please check your internet connection!");
            tv_empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                LessonActivity.this.finish();
                break;
            case R.id.ll_subject:
                // Guards against opening the dialog before subjects have loaded or when the
                // service returned none.
                if (subjectList != null && subjectList.length > 0)
                    funcShowDialog_Subject(subjectList);
                else
                    Utils.createToast(activity, "No Subjects Found");
                break;
        }
    }

    /**
     * Inflates a fresh dialog view on each call. Multiple choice mode is set, but single selection
     * is kept by the click listener in funcShowDialog_Subject, which unchecks the previous item.
     */
    private void funInflateDialogList_Initialise(String[] strings) {
        LayoutInflater inflater = getLayoutInflater();
        alertLayout = inflater.inflate(R.layout.dialog_listview, null);
        list = (ListView) alertLayout.findViewById(R.id.list);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_checked, strings);
        list.setAdapter(adapter);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    /**
     * Shows alertLayout, so funInflateDialogList_Initialise must run first in the same flow.
     */
    private void funInflateDialogList_Start(String title) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(title);
        alert.setView(alertLayout);
        alert.setCancelable(true);

        dialogList = alert.create();
        dialogList.show();
    }

    /**
     * Re-checks the previously chosen subject 50 ms after the dialog is shown; a position of -1
     * leaves every item unchecked.
     */
    private void funUpdateOldDataDialogList_Single(final int position) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (position >= 0)
                    list.setItemChecked(position, true);
            }
        }, 50);
    }

    private void funcShowDialog_Subject(String[] strings) {
        funInflateDialogList_Initialise(strings);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the old check before moving selectedSubject, so only the new row stays
                // checked.
                list.setItemChecked(selectedSubject, false);
                selectedSubject = position;
                list.setItemChecked(selectedSubject, true);
                // Updates the label and starts the lesson request before the dialog closes.
                funSelectedSubject();
                // Dismissal is delayed 100 ms, after the new check mark has been set.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogList.dismiss();
                    }
                }, 100);
            }
        });

        // The dialog is shown only after the click listener is attached.
        funInflateDialogList_Start("Choose Subject");

        // Runs after show so the restored check applies to the list now on screen.
        funUpdateOldDataDialogList_Single(selectedSubject);
    }

    /**
     * For example, choosing position 2 shows subjectList[2] and sends the Subject_ID and
     * SubSubject_ID of subjectModels.get(2).
     */
    private void funSelectedSubject() {
        if (selectedSubject >= 0) {
            tv_subject.setText(subjectList[selectedSubject]);
            ss_id = subjectModels.get(selectedSubject).getSubject_ID();

            sss_id = subjectModels.get(selectedSubject).getSubSubject_ID();

            // The list is hidden until the lesson response repopulates it or shows the empty
            // message.
            rv_lesson_list.setVisibility(View.GONE);
            // A lesson request needs a non-empty subject id; an empty sss_id is still sent as is.
            if (!Utils.isEmpty(ss_id)) {
                funcGetLesson(osid_no, ss_id, sss_id);
            }
        }
    }

    /**
     * Sets CALL_API to GET_SUBJECT before posting, so the response is parsed as subjects.
     */
    private void funcGetSubject(String osid_no) {
        CALL_API = GET_SUBJECT;
        Map<String, String> para = new HashMap<>();
        para.put("OSIDNO", osid_no);
        para.put("Userid", Constants.USER_ID);
        para.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.LESSON_URL + "LOAD_SUBJECT", webServiceListener, para, true);
    }

    /**
     * Sets CALL_API to GET_LESSON before posting; the result replaces lessonModels and the
     * adapter.
     */
    private void funcGetLesson(String osid_no, String ss_id, String sss_id) {
        CALL_API = GET_LESSON;
        Map<String, String> para = new HashMap<>();
        para.put("OSIDNO", osid_no);
        para.put("SS_ID", ss_id);
        para.put("SSS_ID", sss_id);
        para.put("Userid", Constants.USER_ID);
        para.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.LESSON_URL + "LOAD_LESSON", webServiceListener, para, true);
    }

    /**
     * Reloads the static credentials from preferences on returning to this screen, so later lesson
     * requests send the currently stored values.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
    }
}

/*
 * Shows one student's paid fee records for a chosen academic year and opens the detail screen for
 * a tapped record. Startup reads the student from StudentListResponse and requests the academic
 * years. That response picks the default year, labels tv_academic_year and requests the paid list,
 * whose response fills the RecyclerView or shows an empty message. Choosing a different year in
 * the dialog requests the paid list again. Both requests share webServiceListener, which uses
 * CALL_API to decide how to parse a reply, so each request method sets CALL_API before sending.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.adapters.FeesPaidListAdapter;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.AcademicYearModel;
import com.dalmelix.cncentral.models.FeesListModel;
import com.dalmelix.cncentral.utils.Constants;
import com.dalmelix.cncentral.utils.PreferenceHelper;
import com.dalmelix.cncentral.utils.RecyclerItemClickListener;
import com.dalmelix.cncentral.utils.ServiceConstants;
import com.dalmelix.cncentral.utils.ServiceUtils;
import com.dalmelix.cncentral.utils.StudentListResponse;
import com.dalmelix.cncentral.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeesPaidListActivity extends AppCompatActivity implements View.OnClickListener{

    private TextView tv_empty, tv_no_network, tv_percent, tv_student_name, tv_academic_year, tv_view_history;
    private Context context = this;
    private ProgressBar mProgress;
    private RelativeLayout rv_progress, main_layout;
    private RecyclerView rv_fees;

    /**
     * acad_year_poition is the index into academicYearsValues of the year currently shown. It
     * starts at 0, moves to the server's default year when the years load, and is updated by the
     * dialog, which also uses it as the preselected item.
     */
    private int position, CALL_API, acad_year_poition = 0;
    /**
     * Request codes stored in CALL_API so the shared response listener can tell which request a
     * reply belongs to.
     */
    private static final int GET_ACADEMIC_YEARS = 101, FEE_PAID_LIST = 102;
    /**
     * Static reference to the current instance, assigned in onCreate and used as the context for
     * toasts, alerts, the network check and the detail intent.
     */
    public static Activity activity;

    /**
     * osid_no identifies the student in every request. academic_year starts as the student's
     * stored year and is replaced by the year picked from the loaded list.
     */
    private String osid_no, academic_year;
    /**
     * academicYears holds the parsed models and academicYearsValues holds their year strings in
     * the same order, so an index from the dialog selects the matching year.
     */
    private ArrayList<AcademicYearModel> academicYears;
    private ArrayList<String> academicYearsValues;

    /**
     * Rows of the most recently loaded paid list; an item tap looks up the bill number here by
     * adapter position.
     */
    private ArrayList<FeesListModel> feesListPaid;

    private boolean isCancelled = false;
    private String fileUrl = "", FileName = "FeeReceipt.pdf";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees);

        // Reloads the shared static user id and password from preferences so that the request
        // parameters built later use the stored values.
        Constants.USER_ID=PreferenceHelper.getFromPreference(context,"SCHOOL_USERID","");
        Constants.USER_PASSWORD=PreferenceHelper.getFromPreference(context,"SCHOOL_PSWD","");

        activity = this;
        funcInitialise();
    }

    private void funcInitialise(){
        TextView tv_toolbar_title = (TextView)findViewById(R.id.tv_toolbar_title);
        main_layout = (RelativeLayout)findViewById(R.id.main_layout);
        tv_empty = (TextView)findViewById(R.id.tv_empty);
        tv_no_network = (TextView)findViewById(R.id.tv_no_network);
        tv_student_name = (TextView)findViewById(R.id.tv_student_name);
        tv_academic_year = (TextView)findViewById(R.id.tv_academic_year);

        tv_toolbar_title.setText("Fee History");
        ImageView iv_back = (ImageView)findViewById(R.id.iv_back);
        rv_fees = (RecyclerView)findViewById(R.id.rv_fees);
        rv_fees.setLayoutManager(new LinearLayoutManager(context));
        tv_percent = (TextView) findViewById(R.id.tv_percent);
        rv_progress = (RelativeLayout) findViewById(R.id.rv_progress);

        iv_back.setOnClickListener(this);
        tv_academic_year.setOnClickListener(this);

        // Index into the student list, defaulting to 0 when the extra is absent; it selects which
        // StudentListResponse record supplies the id, default year and name below.
        position = getIntent().getIntExtra("PARAM1", 0);

        StudentListResponse objStudents = new StudentListResponse(context);
        osid_no = objStudents.getData(position).getOSIdNo();
        academic_year = objStudents.getData(position).getOSSDAcadYear();
        String s_name = objStudents.getData(position).getOSSDName();
        if(!Utils.isEmpty(s_name)){
            tv_student_name.setText(s_name);
        }
        // Without a network connection no request is made and only the no-network message is
        // shown. With a connection the academic years load first, because the paid list request
        // needs a year.
        if(Utils.isNetworkAvailable(activity)){
            main_layout.setVisibility(View.VISIBLE);
            funcGetAcademicYears();
        }else{
            tv_no_network.setText("Please check your internet connection!");
            tv_no_network.setVisibility(View.VISIBLE);
        }

        // Tapping a row opens the paid fee detail for that row's bill number, together with the
        // student id and the year currently selected. Here position is the tapped row, not the
        // student index field.
        rv_fees.addOnItemTouchListener(new RecyclerItemClickListener(context, rv_fees, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                Intent it = new Intent(activity,FeesDetailPaidActivity.class);
                it.putExtra("PARAM1",osid_no);
                it.putExtra("PARAM2",academic_year);
                it.putExtra("PARAM3",feesListPaid.get(position).getOFBillNo());
                startActivity(it);
            }
            @Override public void onLongItemClick(View view, int position) {
            }
        }));
    }

    /**
     * Builds a new adapter over the given list and swaps the empty message for the list.
     */
    private void fundSetAdapter(ArrayList<FeesListModel> feesListModels){
        FeesPaidListAdapter adapter = new FeesPaidListAdapter(context, feesListModels);
        rv_fees.setAdapter(adapter);
        rv_fees.setVisibility(View.VISIBLE);
        tv_empty.setVisibility(View.GONE);
    }

    //API Hitting
    private void funcGetPaidList(String OSIdNo, String acad_year){
        // Setting CALL_API before sending makes the listener parse the reply as the paid list.
        CALL_API = FEE_PAID_LIST;
        HashMap<String, String> jsonParams = new HashMap<>();
        jsonParams.put("OSIDNO", OSIdNo);
        jsonParams.put("ACADEMICYEAR", acad_year);
        jsonParams.put("Userid",Constants.USER_ID);
        jsonParams.put("Password",Constants.USER_PASSWORD);
        String url = ServiceConstants.FEES_URL+"FEES_PAID";
        ServiceUtils.makeJSONPostNewRequest(context, url, webServiceListener, jsonParams, true);
    }

    private void funcGetAcademicYears(){
        // Setting CALL_API before sending makes the listener parse the reply as the year list;
        // Type FEES is sent with the student id.
        CALL_API = GET_ACADEMIC_YEARS;
        HashMap<String, String> jsonParams = new HashMap<>();
        jsonParams.put("OSIDNO", osid_no);
        jsonParams.put("Type", "FEES");
        jsonParams.put("Userid",Constants.USER_ID);
        jsonParams.put("Password",Constants.USER_PASSWORD);
        String url = ServiceConstants.GENERAL_URL+"LOAD_ACADEMICYEARS_BYTYPE";
        ServiceUtils.makeJSONPostNewRequest(context, url, webServiceListener, jsonParams, true);
    }

    //Button Click
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_academic_year:
                // The year list is null until the first academic-year response fills it, so taps
                // before then do nothing.
                if (academicYearsValues != null) {
                    funcShowAcademicYear(academicYearsValues);
                }
                break;
        }
    }

    //Show Academic Years
    private void funcShowAcademicYear(ArrayList<String> acad_years){
        new MaterialDialog.Builder(FeesPaidListActivity.this)
                .title("Academic Years")
                .items(acad_years)
                .itemsCallbackSingleChoice(acad_year_poition, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // A non-negative index means an item was chosen. The old label is compared
                        // case-insensitively with the new year, so the paid list is fetched again
                        // only when the year actually changes. For example, reselecting the year
                        // already shown updates the position and label but sends no request.
                        if(which >= 0){
                            acad_year_poition = which;
                            String old_year = tv_academic_year.getText().toString();
                            academic_year = academicYearsValues.get(which);
                            tv_academic_year.setText(academic_year);
                            if(!old_year.equalsIgnoreCase(academic_year)){
                                funcGetPaidList(osid_no, academic_year);
                            }
                        }
                        return true;
                    }
                })
                .positiveText("Select")
                .show();
    }

    //Web Service Response
    private WebServiceListener webServiceListener = new WebServiceListener() {
        @Override
        public void onServiceResponse(String response) {
            // The branch follows the last request sent, because CALL_API is read when the reply
            // arrives, not when the request was made.
            if (CALL_API == GET_ACADEMIC_YEARS) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    if (status) {
                        JSONArray result = jsonObject.getJSONArray("result");
                        int count = result.length();
                        // An empty year list leaves the label and paid list untouched and sends no
                        // further request.
                        if (count > 0) {
                            academicYears = new ArrayList<>();
                            academicYearsValues = new ArrayList<>();
                            for (int i = 0; i < count; i++) {
                                Gson gson = new Gson();
                                AcademicYearModel objAcademicYears = gson.fromJson(result.get(i).toString(), AcademicYearModel.class);
                                academicYears.add(objAcademicYears);
                                academicYearsValues.add(academicYears.get(i).getOSPTAcadYear());
                                // The last entry whose DefaultAcadYear is "Yes" wins; if none is
                                // marked, the previous position is kept, which is 0 on the first
                                // load. For example, with three years where only the second is
                                // marked Yes, the position becomes 1 and that year is shown and
                                // requested.
                                if (academicYears.get(i).getDefaultAcadYear().equals("Yes")) {
                                    acad_year_poition = i;
                                }
                            }
                            academic_year = academicYearsValues.get(acad_year_poition);
                            tv_academic_year.setText(academic_year);
                            funcGetPaidList(osid_no, academic_year);
                        }
                    } else {
                        // A false status shows the server's message in an alert.
                        Utils.funcShowAlertCallback(activity, message.trim());
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing key leaves the current views as they are and
                    // shows a generic toast.
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            } else if (CALL_API == FEE_PAID_LIST) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    if (status) {
                        JSONArray result = jsonObject.getJSONArray("result");
                        int count = result.length();
                        // Each result object becomes a FeesListModel through Gson, and a non-empty
                        // list is bound to the RecyclerView.
                        if (count > 0) {
                            feesListPaid = new ArrayList<>();
                            for (int i = 0; i < count; i++) {
                                Gson gson = new Gson();
                                FeesListModel objFees = gson.fromJson(result.get(i).toString(), FeesListModel.class);
                                feesListPaid.add(objFees);
                            }
                            if (feesListPaid.size() > 0) {
                                fundSetAdapter(feesListPaid);
                            }
                        } else {
                            // An empty result and a false status both show the same empty message
                            // and hide the list; only the empty-result case resets feesListPaid.
                            feesListPaid = new ArrayList<>();
                            tv_empty.setText("No Fee Paid Found");
                            tv_empty.setVisibility(View.VISIBLE);
                            rv_fees.setVisibility(View.GONE);
                        }
                    } else {
                        tv_empty.setText("No Fee Paid Found");
                        tv_empty.setVisibility(View.VISIBLE);
                        rv_fees.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            }
        }

        @Override
        public void onServiceError(VolleyError error) {
            // Network failures appear as a toast with the text that Utils.handleVolleyError
            // derives from the error.
            Utils.createToast(activity, Utils.handleVolleyError(error));
        }
    };

    //onRestart
    @Override
    protected void onRestart() {
        super.onRestart();
        // Constants is static and is also written by other screens' onCreate, so the credentials
        // are reloaded here before any later request from this screen.
        Constants.USER_ID=PreferenceHelper.getFromPreference(context,"SCHOOL_USERID","");
        Constants.USER_PASSWORD=PreferenceHelper.getFromPreference(context,"SCHOOL_PSWD","");
    }
}

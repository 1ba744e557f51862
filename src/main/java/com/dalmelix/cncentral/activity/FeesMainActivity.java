/*
 * Shows which kinds of fee a student can pay for one academic year and routes each choice to the
 * matching fee screen. On start it either opens the term-fee screen at once or loads the student's
 * academic years, picks the default one and asks the fee service which fee kinds and named fee
 * heads are set up for that year. Each request records its kind in CALL_API before posting, and
 * the single shared webServiceListener branches on that value to parse the reply, so at most one
 * request should be in flight at a time. Server flags are combined with the comma-delimited
 * APP_SETTINGS preference to decide which rows and lists appear. Advance fee heads take an extra
 * step: a status check and, after user confirmation, a create call before their detail screen
 * opens.
 */
package com.dalmelix.cncentral.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.adapters.MainFeeHeadListAdapter;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.AcademicYearModel;
import com.dalmelix.cncentral.models.MainFeeHeadModel;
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

public class FeesMainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both fields hold this activity; context is used for views, dialogs and requests, and
     * activity for intents, toasts and alerts, including inside anonymous listeners where "this"
     * would refer to the listener.
     */
    private Context context = this;
    private Activity activity = this;
    private TextView tv_student_name, tv_academic_year, tv_empty;
    private LinearLayout ll_term_fee_main, ll_term_fee, ll_bus_fee_main, ll_bus_fee;
    private LinearLayout ll_notebook_fee_main, ll_notebook_fee;
    private RecyclerView rv_other_fee_heads, rv_other_term_fee, rv_advance_fee_heads;
    /**
     * Raw values from the fee-settings reply; the three fee flags are compared against "Yes" and
     * "No", and the three head fields are comma-separated lists of fee head names.
     */
    private String TermFee, BusFee, NoteBookFee, OneTimeOtherFeeHeads, OtherTermFeeHeads, OneTimeOtherAdvanceFeeHeads;
    private ArrayList<AcademicYearModel> academicYears;
    private ArrayList<String> academicYearsValues;
    /**
     * Parsed head lists for one-time other fees, other term fees and advance fees, in that order;
     * each is rebuilt only when its reply string is non-empty, so a year without heads leaves the
     * previous list in place while its view stays hidden.
     */
    private ArrayList<MainFeeHeadModel> mainFeeHeadModels1, mainFeeHeadModels2, mainFeeHeadModels3;
    /**
     * StudPosition indexes the shared student list; acad_year_poition is the selected index into
     * academicYearsValues, starting at 0; CALL_API holds the code of the last request sent so the
     * listener knows how to read the reply.
     */
    private int StudPosition, acad_year_poition = 0, CALL_API;
    /**
     * FeeHead keeps the advance fee head the user tapped, because it must survive from the status
     * request through the confirmation dialog and the create request to the detail screen.
     */
    private String name, osid_no, academic_year, APP_SETTINGS, FeeHead = "";

    /**
     * Request codes stored in CALL_API; they only need to be distinct from one another.
     */
    private static final int GET_ACADEMIC_YEARS = 101;
    private static final int FEE_SETTINGS_STATUS = 102;
    private static final int FEE_HEAD_SETTINGS_STATUS = 103;
    private static final int CREATE_FEE_SETTINGS = 104;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees_main);

        // Credentials are copied into static fields read by every request builder below, so they
        // must be set before funcInitialise can trigger the first request.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
        APP_SETTINGS = PreferenceHelper.getFromPreference(context, "APP_SETTINGS", "");

        // PARAM1 is the student's index in StudentListResponse; a missing extra falls back to the
        // first student.
        StudPosition = getIntent().getIntExtra("PARAM1", 0);

        StudentListResponse studentListResponse = new StudentListResponse(context);
        osid_no = studentListResponse.getData(StudPosition).getOSIdNo();
        // This starting year is replaced once the academic-year reply picks the default year.
        academic_year = studentListResponse.getData(StudPosition).getOSSDAcadYear();
        name = studentListResponse.getData(StudPosition).getOSSDName();

        funcInitialise();
    }

    private void funcInitialise() {
        TextView tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        tv_empty = findViewById(R.id.tv_empty);
        tv_toolbar_title.setText("FEES");

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_student_name = findViewById(R.id.tv_student_name);
        tv_academic_year = findViewById(R.id.tv_academic_year);
        ll_term_fee_main = findViewById(R.id.ll_term_fee_main);
        ll_term_fee = findViewById(R.id.ll_term_fee);
        ll_bus_fee_main = findViewById(R.id.ll_bus_fee_main);
        ll_bus_fee = findViewById(R.id.ll_bus_fee);
        ll_notebook_fee_main = findViewById(R.id.ll_notebook_fee_main);
        ll_notebook_fee = findViewById(R.id.ll_notebook_fee);
        rv_other_fee_heads = findViewById(R.id.rv_other_fee_heads);
        rv_other_fee_heads.setLayoutManager(new LinearLayoutManager(context));

        rv_other_term_fee = findViewById(R.id.rv_other_term_fee);
        rv_other_term_fee.setLayoutManager(new LinearLayoutManager(context));

        rv_advance_fee_heads = findViewById(R.id.rv_advance_fee_heads);
        rv_advance_fee_heads.setLayoutManager(new LinearLayoutManager(context));

        // The name view is left as laid out when no name is stored.
        if (!Utils.isEmpty(name)) tv_student_name.setText(name);

        // The flags are matched with commas on both sides, so APP_SETTINGS must keep a comma
        // before and after each flag: ",PAY_BUS_FEE,X," matches, but "PAY_BUS_FEE,X" does not.
        // With none of the four flags, only term fees can be paid, so this screen is skipped
        // entirely.
        if (!Utils.isEmpty(APP_SETTINGS)) {
            if (APP_SETTINGS.contains(",PAY_NOTEBOOK_FEE,") || APP_SETTINGS.contains(",PAY_BUS_FEE,") ||
                    APP_SETTINGS.contains(",PAY_OTHER_FEE,") || APP_SETTINGS.contains(",PAY_OTHER_TERM_FEE,")) {
                funcGetAcademicYears();
            } else {
                funCallTermFeesActivity();
            }
        } else {
            funCallTermFeesActivity();
        }

        ll_term_fee.setOnClickListener(this);
        ll_bus_fee.setOnClickListener(this);
        ll_notebook_fee.setOnClickListener(this);
        tv_academic_year.setOnClickListener(this);

        // Touch listeners are added at once but read the model lists at tap time; a tap can only
        // happen after an adapter built from the same list has been set, so the list is populated
        // by then.
        rv_other_fee_heads.addOnItemTouchListener(new RecyclerItemClickListener(context, rv_other_fee_heads, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // One-time other fee heads open their detail screen directly, passing the head
                // name as PARAM2.
                String feeHeadName = mainFeeHeadModels1.get(position).getFeeHeadName();
                Intent intent = new Intent(activity, OneTimeFeeDetailActivity.class);
                intent.putExtra("PARAM1", StudPosition);
                intent.putExtra("PARAM2", feeHeadName);
                startActivity(intent);
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        rv_other_term_fee.addOnItemTouchListener(new RecyclerItemClickListener(context, rv_other_term_fee, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String feeHeadName = mainFeeHeadModels2.get(position).getFeeHeadName();
                Intent intent = new Intent(activity, OtherTermFeeActivity.class);
                intent.putExtra("PARAM1", StudPosition);
                intent.putExtra("PARAM2", feeHeadName);
                startActivity(intent);
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        rv_advance_fee_heads.addOnItemTouchListener(new RecyclerItemClickListener(context, rv_advance_fee_heads, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Unlike the other lists, an advance fee head first asks the server whether
                // settings exist for it; the reply handler decides whether to open details or ask
                // for confirmation.
                FeeHead = mainFeeHeadModels3.get(position).getFeeHeadName();
                funcFeeHeadSettings_Status(osid_no, academic_year, FeeHead);
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
    }

    /**
     * Finishing after launching means Back from the term-fee screen does not return to this
     * routing screen.
     */
    private void funCallTermFeesActivity() {
        Intent intent = new Intent(activity, TermFeesActivity.class);
        intent.putExtra("PARAM1", StudPosition);
        intent.putExtra("PARAM2", "Term Fees");
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;

            // Unlike funCallTermFeesActivity, this keeps the current screen open so the user can
            // come back to the other fee kinds.
            case R.id.ll_term_fee:
                Intent intent1 = new Intent(activity, TermFeesActivity.class);
                intent1.putExtra("PARAM1", StudPosition);
                intent1.putExtra("PARAM2", "Term Fees");
                startActivity(intent1);
                break;

            case R.id.ll_bus_fee:
                Intent intent2 = new Intent(activity, BusTermActivity.class);
                intent2.putExtra("PARAM1", StudPosition);
                startActivity(intent2);
                break;

            // Notebook fee reuses the one-time fee detail screen with a fixed head name instead of
            // a separate activity.
            case R.id.ll_notebook_fee:
                Intent intent = new Intent(activity, OneTimeFeeDetailActivity.class);
                intent.putExtra("PARAM1", StudPosition);
                intent.putExtra("PARAM2", "NoteBook Fee");
                startActivity(intent);
                break;

            case R.id.tv_academic_year:
                // The year list is null until the academic-year reply arrives, so taps before then
                // are ignored.
                if (academicYearsValues != null) funcShowAcademicYear(academicYearsValues);
                break;
        }
    }

    /**
     * Opens a single-choice dialog with the current year preselected; picking a different year
     * reloads that year's fee settings, while re-picking the same one sends no request.
     */
    private void funcShowAcademicYear(ArrayList<String> academicYears) {
        new MaterialDialog.Builder(this)
                .title("Academic Years")
                .items(academicYears)
                .itemsCallbackSingleChoice(acad_year_poition, new MaterialDialog.ListCallbackSingleChoice() {

                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // A negative index means no item was chosen; the previous year is kept.
                        if (which >= 0) {
                            acad_year_poition = which;
                            String prev_acad_year=tv_academic_year.getText().toString();
                            academic_year = academicYearsValues.get(which);
                            tv_academic_year.setText(academic_year);
                            // The old text is read before the label is overwritten, otherwise the
                            // comparison would always see the new year and never reload.
                            if(!prev_acad_year.equalsIgnoreCase(academic_year)) {
                                funcGetFeeSettingsStatus(osid_no, academic_year);
                            }
                        }
                        // Returning true lets the dialog accept the chosen item.
                        return true;
                    }

                })
                .positiveText("Select")
                .show();
    }

    /**
     * Requests the academic years that carry fees for this student; the reply chooses the default
     * year and chains into funcGetFeeSettingsStatus.
     */
    private void funcGetAcademicYears() {
        // Set before the request is posted so the reply is parsed by the academic-year branch.
        CALL_API = GET_ACADEMIC_YEARS;
        HashMap<String, String> params = new HashMap<>();
        params.put("OSIDNO", osid_no);
        params.put("Type", "FEES");
        params.put("Userid", Constants.USER_ID);
        params.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.GENERAL_URL + "LOAD_ACADEMICYEARS_BYTYPE", webServiceListener, params, true);
    }

    /**
     * Asks which fee kinds and fee heads are configured for the student in the given year; also
     * called again whenever the user changes year.
     */
    private void funcGetFeeSettingsStatus(String osid_no, String academic_year) {
        CALL_API = FEE_SETTINGS_STATUS;
        HashMap<String, String> params = new HashMap<>();
        params.put("OSIDNO", osid_no);
        params.put("ACADEMICYEAR", academic_year);
        params.put("Userid", Constants.USER_ID);
        params.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.FEES_URL + "LOAD_FEESETTINGS_STATUS", webServiceListener, params, true);
    }

    /**
     * Checks whether settings already exist for one advance fee head; the reply either opens the
     * detail screen or leads to a confirmation dialog.
     */
    private void funcFeeHeadSettings_Status(String osid_no, String academic_year, String feeHead) {
        CALL_API = FEE_HEAD_SETTINGS_STATUS;
        HashMap<String, String> params = new HashMap<>();
        params.put("OSIDNO", osid_no);
        params.put("ACADEMICYEAR", academic_year);
        params.put("FeeHeadGroup", feeHead);
        params.put("Userid", Constants.USER_ID);
        params.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.FEES_URL + "FEE_HEAD_SETTINGS_STATUS", webServiceListener, params, true);
    }

    /**
     * Only reached after the user confirms the dialog; on success the reply handler opens the
     * detail screen for FeeHead.
     */
    private void funcCreateFeeSettings(String osid_no, String academic_year, String feeHead) {
        CALL_API = CREATE_FEE_SETTINGS;
        HashMap<String, String> params = new HashMap<>();
        params.put("OSIDNO", osid_no);
        params.put("ACADEMICYEAR", academic_year);
        params.put("FeeHeadGroup", feeHead);
        params.put("Userid", Constants.USER_ID);
        params.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.FEES_URL + "CREATE_FEE_SETTINGS", webServiceListener, params, true);
    }

    /**
     * Single callback shared by all four requests; it cannot tell replies apart itself and relies
     * on CALL_API still matching the request that produced this reply.
     */
    private WebServiceListener webServiceListener = new WebServiceListener() {


        @Override
        public void onServiceResponse(String response) {
            // One counter is reused by every loop below; each loop resets it before use.
            int i = 0;
            if (CALL_API == GET_ACADEMIC_YEARS) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean and getString throw JSONException when a key is missing, so a
                    // reply without "status" or "message" ends in the generic toast below.
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    if (status) {
                        JSONArray result = jsonObject.getJSONArray("result");
                        int size = result.length();
                        // An empty result list leaves the year label, the year list and the fee
                        // sections untouched and sends no further request.
                        if (size > 0) {
                            academicYears = new ArrayList<>();
                            academicYearsValues = new ArrayList<>();
                            for (i = 0; i < size; i++) {
                                academicYears.add(new Gson().fromJson(result.get(i).toString(), AcademicYearModel.class));
                                academicYearsValues.add(academicYears.get(i).getOSPTAcadYear());
                                // The last year marked "Yes" wins; if none is marked, the index
                                // keeps its previous value, which is 0 on first load. Example:
                                // years A, B, C with only B marked gives index 1, so B is shown
                                // and requested.
                                if(academicYears.get(i).getDefaultAcadYear().equals("Yes")) {
                                    acad_year_poition = i;
                                }
                            }
                            academic_year = academicYearsValues.get(acad_year_poition);
                            tv_academic_year.setText(academic_year);

                            // Chained here because the fee-settings request needs the resolved
                            // academic year.
                            funcGetFeeSettingsStatus(osid_no, academic_year);
                        }

                    } else {
                        // A false status shows the server's message and leaves the screen
                        // otherwise empty.
                        Utils.funcShowAlertCallback(activity, message.trim());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }

            } else if (CALL_API == FEE_SETTINGS_STATUS) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    if (status) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        int size = jsonArray.length();
                        if (size > 0) {
                            JSONObject result = jsonArray.getJSONObject(0);
                            // optString returns an empty string for a missing key, so these fields
                            // are never null; an empty flag equals neither "Yes" nor "No".
                            TermFee = result.optString("TermFee");
                            BusFee = result.optString("BusFee");
                            NoteBookFee = result.optString("NoteBookFee");
                            OneTimeOtherFeeHeads = result.optString("OtherFeeHeads");
                            OtherTermFeeHeads = result.optString("OtherTermFeeHeads");
                            OneTimeOtherAdvanceFeeHeads = result.optString("OtherAdvanceFeeHeads");

                            if (!Utils.isEmpty(OneTimeOtherFeeHeads)) {
                                mainFeeHeadModels1 = new ArrayList<>();
                                // Head names are split on commas with no trimming: "Exam Fee,Lab
                                // Fee" gives two heads, while "Exam Fee, Lab Fee" gives "Exam Fee"
                                // and " Lab Fee".
                                String[] FeeHeads = OneTimeOtherFeeHeads.split(",");
                                for (i = 0; i < FeeHeads.length; i++) {
                                    MainFeeHeadModel mainFeeHeadModel = new MainFeeHeadModel();
                                    mainFeeHeadModel.setFeeHeadName(FeeHeads[i]);
                                    mainFeeHeadModels1.add(mainFeeHeadModel);
                                }
                            }

                            if (!Utils.isEmpty(OtherTermFeeHeads)) {
                                mainFeeHeadModels2 = new ArrayList<>();
                                String[] TermFeeHeads = OtherTermFeeHeads.split(",");
                                for (i = 0; i < TermFeeHeads.length; i++) {
                                    MainFeeHeadModel mainFeeHeadModel = new MainFeeHeadModel();
                                    mainFeeHeadModel.setFeeHeadName(TermFeeHeads[i]);
                                    mainFeeHeadModels2.add(mainFeeHeadModel);
                                }
                            }

                            if (!Utils.isEmpty(OneTimeOtherAdvanceFeeHeads)) {
                                mainFeeHeadModels3 = new ArrayList<>();
                                String[] advanceFeeHeads = OneTimeOtherAdvanceFeeHeads.split(",");
                                for (i = 0; i < advanceFeeHeads.length; i++) {
                                    MainFeeHeadModel mainFeeHeadModel = new MainFeeHeadModel();
                                    mainFeeHeadModel.setFeeHeadName(advanceFeeHeads[i]);
                                    mainFeeHeadModels3.add(mainFeeHeadModel);
                                }
                            }

                            boolean callTermFees=false;
                            // Everything is hidden first so a change of year does not leave
                            // sections visible from the previous year's reply.
                            tv_empty.setVisibility(View.GONE);
                            ll_term_fee_main.setVisibility(View.GONE);
                            ll_bus_fee_main.setVisibility(View.GONE);
                            ll_notebook_fee_main.setVisibility(View.GONE);
                            rv_other_fee_heads.setVisibility(View.GONE);
                            rv_other_term_fee.setVisibility(View.GONE);
                            rv_advance_fee_heads.setVisibility(View.GONE);
                            // Every flag "No" and every head list empty means there is nothing to
                            // pay, so only the empty message is shown. A flag that is missing from
                            // the reply is empty rather than "No", so it skips this case and the
                            // next one.
                            if (TermFee.equals("No") && BusFee.equals("No") && NoteBookFee.equals("No") &&
                                    Utils.isEmpty(OneTimeOtherFeeHeads) && Utils.isEmpty(OtherTermFeeHeads) &&
                                    Utils.isEmpty(OneTimeOtherAdvanceFeeHeads)) {

                                tv_empty.setText("No Fee Settings Available.");
                                tv_empty.setVisibility(View.VISIBLE);
                            } else if (TermFee.equals("Yes") && BusFee.equals("No") && NoteBookFee.equals("No") &&
                                    Utils.isEmpty(OneTimeOtherFeeHeads) && Utils.isEmpty(OtherTermFeeHeads) &&
                                    Utils.isEmpty(OneTimeOtherAdvanceFeeHeads)) {
                                // Only term fees are on, so the user is sent straight to the
                                // term-fee screen; the flag stops the later check from launching
                                // it a second time.
                                callTermFees=true;
                                funCallTermFeesActivity();
                            } else {
                                if (TermFee.equals("Yes")) ll_term_fee_main.setVisibility(View.VISIBLE);
                                // Server flags alone are not enough; each section also needs its
                                // matching flag in APP_SETTINGS, except the term-fee row, which
                                // depends on TermFee alone.
                                if (BusFee.equals("Yes") && APP_SETTINGS.contains(",PAY_BUS_FEE,")) {
                                    ll_bus_fee_main.setVisibility(View.VISIBLE);
                                }
                                if (NoteBookFee.equals("Yes") && APP_SETTINGS.contains(",PAY_NOTEBOOK_FEE,")) {
                                    ll_notebook_fee_main.setVisibility(View.VISIBLE);
                                }
                                if (!Utils.isEmpty(OneTimeOtherFeeHeads) && APP_SETTINGS.contains(",PAY_OTHER_FEE,")) {
                                    MainFeeHeadListAdapter adapter = new MainFeeHeadListAdapter(context, mainFeeHeadModels1);
                                    rv_other_fee_heads.setAdapter(adapter);
                                    rv_other_fee_heads.setVisibility(View.VISIBLE);
                                }
                                if (!Utils.isEmpty(OtherTermFeeHeads) && APP_SETTINGS.contains(",PAY_OTHER_TERM_FEE,")) {
                                    MainFeeHeadListAdapter adapter = new MainFeeHeadListAdapter(context, mainFeeHeadModels2);
                                    rv_other_term_fee.setAdapter(adapter);
                                    rv_other_term_fee.setVisibility(View.VISIBLE);
                                }
                                // Advance fee heads are gated by the same PAY_OTHER_FEE flag as
                                // the one-time other fee heads.
                                if (!Utils.isEmpty(OneTimeOtherAdvanceFeeHeads) && APP_SETTINGS.contains(",PAY_OTHER_FEE,")) {
                                    MainFeeHeadListAdapter adapter = new MainFeeHeadListAdapter(context, mainFeeHeadModels3);
                                    rv_advance_fee_heads.setAdapter(adapter);
                                    rv_advance_fee_heads.setVisibility(View.VISIBLE);
                                }
                            }

                            // Nothing besides term fees is shown, so go straight to term fees
                            if(!callTermFees && TermFee.equals("Yes") && ll_bus_fee_main.getVisibility() == View.GONE &&
                            ll_notebook_fee_main.getVisibility() == View.GONE &&
                            rv_other_fee_heads.getVisibility() == View.GONE &&
                            rv_other_term_fee.getVisibility() == View.GONE &&
                            rv_advance_fee_heads.getVisibility() == View.GONE) {
                                // Catches the case where the server offers more than term fees but
                                // APP_SETTINGS hides all the rest. Example: TermFee "Yes", BusFee
                                // "Yes", and no ",PAY_BUS_FEE," in settings leaves only the term
                                // row visible, so this jumps to term fees and finishes.
                                funCallTermFeesActivity();
                            }
                        }
                    } else {
                        // A false status is treated as "no settings" for this year; the server
                        // message is not shown, and any sections already hidden above stay hidden.
                        tv_empty.setText("No Fee Settings Available.");
                        tv_empty.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }

            } else if (CALL_API == FEE_HEAD_SETTINGS_STATUS) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");

                    if (status) {
                        // Only these two exact messages act on a successful status; any other
                        // message with a true status does nothing.
                        if (message.equals("SETTINGS AVAILABLE")) {
                            Intent intent = new Intent(activity, OneTimeFeeDetailActivity.class);
                            intent.putExtra("PARAM1", StudPosition);
                            intent.putExtra("PARAM2", FeeHead);
                            startActivity(intent);
                        } else if (message.equals("SHOW CONFIRMATION")) {
                            new MaterialDialog.Builder(context)
                                    .title("Confirmation")
                                    .content("If you are opted " + FeeHead + ", you have to make online payment, otherwise it will be considered as due fees.\n Do you want to proceed?")
                                    .positiveText("Yes")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                            // Uses the year currently selected and the head saved
                                            // in FeeHead when the item was tapped.
                                            funcCreateFeeSettings(osid_no, academic_year, FeeHead);
                                        }
                                    })
                                    .negativeText("No")
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    } else {
                        // On failure the server's message is shown when present, with a fixed
                        // fallback telling the user to contact the school office.
                        if (!Utils.isEmpty(message)) {
                            Utils.funcShowAlert(context, message);
                        } else {
                            Utils.funcShowAlert(context, "Please Contact School Office!!");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }

            } else if (CALL_API == CREATE_FEE_SETTINGS) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");

                    // Success opens the detail screen for the head just set up, the same screen
                    // the "SETTINGS AVAILABLE" path opens.
                    if (status) {
                        Intent intent = new Intent(activity, OneTimeFeeDetailActivity.class);
                        intent.putExtra("PARAM1", StudPosition);
                        intent.putExtra("PARAM2", FeeHead);
                        startActivity(intent);
                    } else {
                        if (!Utils.isEmpty(message)) {
                            Utils.funcShowAlert(context, message);
                        } else {
                            Utils.funcShowAlert(context, "Please Contact School Office!!");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            }
        }

        @Override
        public void onServiceError(VolleyError volleyError) {
            // Network errors are reported the same way whatever CALL_API holds, and no state is
            // changed, so the user can retry by tapping again or changing year.
            Utils.createToast(activity, Utils.handleVolleyError(volleyError));
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        // Credentials are read again from preferences when returning to this screen, so later
        // requests use the values stored at that point.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
    }
}

/*
 * Shows a student's bus or transport details for one academic year, and opens the registration,
 * fee, receipt or tracking screens according to flags from the server. onCreate reads the stored
 * credentials and the student record at the intent's PARAM1 position, binds the views, then
 * requests the academic years. That reply picks a default year and chains the bus settings
 * request. Both requests share one listener, which tells them apart by the CALL_API field set just
 * before each call. Choosing another year in the dialog, or coming back to the screen, repeats the
 * settings request and redraws the sections from its flags.
 */
package com.dalmelix.cncentral.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.AcademicYearModel;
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

public class BusActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both fields point at this activity: context is used for preferences and requests, and
     * activity for intents, toasts and alerts.
     */
    private Context context = BusActivity.this;
    private Activity activity = BusActivity.this;

    /**
     * Index of the student in StudentListResponse, taken from PARAM1 and passed on unchanged as
     * PARAM1 to every screen opened from here.
     */
    private int position;
    private ArrayList<AcademicYearModel> academicYears;
    private ArrayList<String> academicYearsValues;
    /**
     * Index into academicYearsValues of the selected year, which the dialog preselects. It starts
     * at 0, so the first year is used when no entry is marked default.
     */
    private int acad_year_poition = 0;
    /**
     * Records which request was sent last. The shared listener reads it to decide how to parse the
     * reply, so it must be set before each ServiceUtils call.
     */
    private int CALL_API;
    private static final int GET_ACADEMIC_YEARS = 101;
    private static final int BUS_SETTINGS_STATUS = 102;
    private String M_ID, MS_ID;
    private String name, academic_year, osid_no;
    /**
     * Values from the first settings result row, compared with "Yes" and "No"; BusDetails instead
     * holds a '#'-separated string.
     */
    private String BusRegistration, BusDetails, BusFee, BusReceipt, BusTrack;
    /**
     * Comma-delimited setting tokens, matched as ",TOKEN,", so a token counts only with a comma on
     * both sides. For example, "PAY_BUS_FEE" on its own never matches.
     */
    private String APP_SETTINGS;


    private LinearLayout ll_bus_registration_main, ll_bus_fee_main, ll_bus_receipt_main,
            ll_bus_fee, ll_bus_track, ll_bus_track_main, ll_bus_receipt, ll_morning_time, ll_evening_time;
    private TextView tv_student_name, tv_academic_year, tv_bus_route, tv_bus_point, tv_bus_type, tv_empty, tv_morning_time, tv_evening_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus);

        // Credentials are stored in static Constants fields, where both request methods read them;
        // onRestart reloads them the same way.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
        M_ID = PreferenceHelper.getFromPreference(context, "M_IdNo", "0");
        MS_ID = PreferenceHelper.getFromPreference(context, "MS_IdNo", "0");
        APP_SETTINGS = PreferenceHelper.getFromPreference(context, "APP_SETTINGS", "");

        position = getIntent().getIntExtra("PARAM1", 0);

        // position must lie within the stored student list for these three getData reads of the
        // same index.
        StudentListResponse response = new StudentListResponse(context);
        osid_no = response.getData(position).getOSIdNo();
        academic_year = response.getData(position).getOSSDAcadYear();
        name = response.getData(position).getOSSDName();

        // Views must be bound before the request, because its reply writes tv_academic_year and
        // the section layouts.
        funcInitialise();
        funcGetAcademicYears();

    }

    private void funcInitialise() {

        TextView tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        tv_empty = findViewById(R.id.tv_empty);

        // Only these M_ID values switch the title; any other value, including the default "0",
        // shows BUS.
        if (M_ID.equals("50") || M_ID.equals("51") || M_ID.equals("52") || M_ID.equals("53") || M_ID.equals("54")) {
            tv_toolbar_title.setText("TRANSPORT");
        } else {
            tv_toolbar_title.setText("BUS");
        }

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_student_name = findViewById(R.id.tv_student_name);
        tv_academic_year = findViewById(R.id.tv_academic_year);
        tv_bus_route = findViewById(R.id.tv_bus_route);
        tv_bus_point = findViewById(R.id.tv_bus_point);
        tv_bus_type = findViewById(R.id.tv_bus_type);
        tv_morning_time = findViewById(R.id.tv_morning_time);
        tv_evening_time = findViewById(R.id.tv_evening_time);

        ll_bus_registration_main = findViewById(R.id.ll_bus_registration_main);
        ll_bus_fee_main = findViewById(R.id.ll_bus_fee_main);
        ll_bus_fee = findViewById(R.id.ll_bus_fee);
        ll_bus_track_main = findViewById(R.id.ll_bus_track_main);
        ll_bus_track = findViewById(R.id.ll_bus_track);
        ll_morning_time = findViewById(R.id.ll_morning_time);
        ll_evening_time = findViewById(R.id.ll_evening_time);

        ll_bus_receipt_main = findViewById(R.id.ll_bus_receipt_main);
        ll_bus_receipt = findViewById(R.id.ll_bus_receipt);

        // When the student name is empty, the field keeps the text from the layout.
        if (!Utils.isEmpty(name)) {
            tv_student_name.setText(name);
        }

        ll_bus_fee.setOnClickListener(this);
        ll_bus_receipt.setOnClickListener(this);
        ll_bus_track.setOnClickListener(this);
        tv_academic_year.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_bus_fee:
                intent = new Intent(activity, BusTermActivity.class);
                intent.putExtra("PARAM1", position);
                startActivity(intent);
                break;
            case R.id.ll_bus_receipt:
                intent = new Intent(activity, BusFeesPaidListActivity.class);
                intent.putExtra("PARAM1", position);
                startActivity(intent);
                break;
            case R.id.ll_bus_track:
                intent = new Intent(activity, OneTimeFeeDetailActivity.class);
                intent.putExtra("PARAM1", position);
                intent.putExtra("PARAM2", "NoteBook Fee");
                startActivity(intent);
                break;
            // Ignored until the years reply has filled academicYearsValues, so a tap while loading
            // does nothing.
            case R.id.tv_academic_year:
                if (academicYearsValues != null) {
                    funcShowAcademicYear(academicYearsValues);
                }
                break;
        }
    }

    private void funcShowAcademicYear(ArrayList<String> array_acad_year) {
        new MaterialDialog.Builder(BusActivity.this)
                .title("Academic Years")
                .items(array_acad_year)
                .itemsCallbackSingleChoice(acad_year_poition, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                        // which is negative when no row is chosen, and in that case nothing
                        // changes.
                        if (which >= 0) {

                            acad_year_poition = which;
                            String previousYear = tv_academic_year.getText().toString();
                            academic_year = academicYearsValues.get(which);
                            tv_academic_year.setText(academic_year);
                            // Picking the year already shown sends no request. Picking a different
                            // year reloads the settings with a progress indicator.
                            if (!previousYear.equalsIgnoreCase(academic_year)) {
                                funcGetFeeSettingsStatus(osid_no, academic_year, true);
                            }

                        }

                        // Returning true accepts the choice so the dialog can close.
                        return true;
                    }
                })
                .positiveText("Select")
                .show();
    }

    private void funcGetAcademicYears() {
        CALL_API = GET_ACADEMIC_YEARS;
        // Asks the general service for this student's academic years of type BUS, with a progress
        // indicator; the reply is handled in the GET_ACADEMIC_YEARS branch.
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("OSIDNO", osid_no);
        parameters.put("Type", "BUS");
        parameters.put("Userid", Constants.USER_ID);
        parameters.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.GENERAL_URL + "LOAD_ACADEMICYEARS_BYTYPE", webServiceListener, parameters, true);
    }

    /**
     * Requests the bus flags and details for one student and year. isProgress is false only from
     * onRestart, so that refresh runs without the indicator.
     */
    private void funcGetFeeSettingsStatus(String OSIDNO, String ACADEMICYEAR, boolean isProgress) {
        CALL_API = BUS_SETTINGS_STATUS;
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("OSIDNO", OSIDNO);
        parameters.put("ACADEMICYEAR", ACADEMICYEAR);
        parameters.put("Userid", Constants.USER_ID);
        parameters.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.BUS_URL + "LOAD_BUSSETTINGS_STATUS", webServiceListener, parameters, isProgress);
    }

    private WebServiceListener webServiceListener = new WebServiceListener() {
        @Override
        public void onServiceResponse(String result) {
            // Years reply: fills the model list and the parallel string list used by the dialog,
            // then chains the settings request for the chosen year.
            if (CALL_API == GET_ACADEMIC_YEARS) {
                try {
                    JSONObject resObj = new JSONObject(result);
                    boolean OResult = resObj.getBoolean("status");
                    String sMsg = resObj.getString("message");
                    if (OResult) {
                        JSONArray jsonArray = resObj.getJSONArray("result");
                        int len = jsonArray.length();
                        // An empty result array leaves both lists null, so the year dialog stays
                        // disabled and no settings request follows.
                        if (len > 0) {
                            academicYears = new ArrayList<>();
                            academicYearsValues = new ArrayList<>();
                            for (int i = 0; i < len; i++) {
                                // Each element is parsed from its JSON text into a model, and
                                // index i lines up in academicYears and academicYearsValues.
                                academicYears.add(new Gson().fromJson(jsonArray.get(i).toString(), AcademicYearModel.class));
                                academicYearsValues.add(academicYears.get(i).getOSPTAcadYear());
                                // The last entry marked Yes wins: marks at indices 1 and 3 leave
                                // acad_year_poition at 3. With no mark, it keeps its previous
                                // value.
                                if (academicYears.get(i).getDefaultAcadYear().equals("Yes")) {
                                    acad_year_poition = i;
                                }
                            }
                            academic_year = academicYearsValues.get(acad_year_poition);
                            tv_academic_year.setText(academic_year);
                            funcGetFeeSettingsStatus(osid_no, academic_year, true);
                        }
                    } else {
                        // A false status shows the trimmed server message and sends no settings
                        // request.
                        Utils.funcShowAlertCallback(activity, sMsg.trim());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            } else if (CALL_API == BUS_SETTINGS_STATUS) {
                try {
                    JSONObject resObj = new JSONObject(result);
                    boolean OResult = resObj.getBoolean("status");
                    String sMsg = resObj.getString("message");
                    if (OResult) {
                        JSONArray jsonArray = resObj.getJSONArray("result");
                        int len = jsonArray.length();
                        if (len > 0) {
                            JSONObject jObj = jsonArray.getJSONObject(0);
                            BusRegistration = jObj.optString("BusRegistration");
                            BusDetails = jObj.optString("BusDetails");
                            BusFee = jObj.optString("BusFee");
                            BusReceipt = jObj.optString("BusReceipt");
                            BusTrack = jObj.optString("BusTrack");
                            // With registration, fee and tracking all off and no details, only the
                            // empty message is shown; BusReceipt is not part of this check.
                            if (BusRegistration.equals("No") && BusFee.equals("No") && BusTrack.equals("No") && Utils.isEmpty(BusDetails)) {
                                tv_empty.setText("No Details Available.");
                                tv_empty.setVisibility(View.VISIBLE);
                            } else if (BusRegistration.equals("Yes")) {
                                Intent intent = new Intent(activity, BusRegistrationActivity.class);
                                intent.putExtra("PARAM1", position);
                                intent.putExtra("PARAM2", academic_year);
                                startActivity(intent);
                                finish();
                            } else {
                                if (!Utils.isEmpty(BusDetails)) {
                                    // route#point#type#morning#evening; keep empty trailing times
                                    String[] strings = BusDetails.split("#", -1);
                                    // For "R1#Main Gate#AC##" the array holds R1, Main Gate, AC
                                    // and two empty strings, so both time rows stay hidden. These
                                    // reads require BusDetails to contain at least four '#'.
                                    String route = strings[0];
                                    String point = strings[1];
                                    String busType = strings[2];
                                    String morningTime = strings[3];
                                    String eveningTime = strings[4];
                                    tv_bus_route.setText(route);
                                    tv_bus_point.setText(point);
                                    tv_bus_type.setText(busType);
                                    if (!Utils.isEmpty(morningTime)) {
                                        tv_morning_time.setText(morningTime);
                                        ll_morning_time.setVisibility(View.VISIBLE);
                                    }
                                    if (!Utils.isEmpty(eveningTime)) {
                                        tv_evening_time.setText(eveningTime);
                                        ll_evening_time.setVisibility(View.VISIBLE);
                                    }
                                    ll_bus_registration_main.setVisibility(View.VISIBLE);
                                }
                                // The fee section needs both the server flag and the PAY_BUS_FEE
                                // app setting, while receipts need only the server flag.
                                if (BusFee.equals("Yes") && APP_SETTINGS.contains(",PAY_BUS_FEE,")) {
                                    ll_bus_fee_main.setVisibility(View.VISIBLE);
                                }
                                if (BusReceipt.equals("Yes")) {
                                    ll_bus_receipt_main.setVisibility(View.VISIBLE);
                                }
                                if (BusTrack.equals("Yes") && APP_SETTINGS.contains(",BUS_TACKING,")) {
                                    ll_bus_track_main.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        // A false status shows the empty message and hides the registration, fee
                        // and tracking sections.
                        tv_empty.setText("No Details Available.");
                        tv_empty.setVisibility(View.VISIBLE);
                        ll_bus_registration_main.setVisibility(View.GONE);
                        ll_bus_fee_main.setVisibility(View.GONE);
                        ll_bus_track_main.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            }
        }

        @Override
        public void onServiceError(VolleyError error) {
            // A network failure only shows a toast; CALL_API and the views keep their current
            // state.
            Utils.createToast(activity, Utils.handleVolleyError(error));
        }
    };


    @Override
    protected void onRestart() {
        super.onRestart();
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");

        // Re-reads the flags for the year currently shown. This branch only ever sets sections to
        // VISIBLE, so a section shown earlier stays visible unless the reply has a false status.
        funcGetFeeSettingsStatus(osid_no, academic_year, false);
    }
}

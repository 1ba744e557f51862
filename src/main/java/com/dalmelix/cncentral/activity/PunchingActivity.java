/*
 * Shows one person's attendance punches for one month at a time within an academic year, using two
 * web-service calls. On creation it reads an id and an optional month from the intent and requests
 * the academic years. That response picks the default year, builds the list of months the year
 * spans and requests punching records for one month; the punching response fills the totals and
 * the list. Both requests share one listener, and the CALL_API field, set just before each
 * request, decides which parser handles the next response. The month arrows and the academic-year
 * dialog change the shared year and month fields, then request a month again.
 */
package com.dalmelix.cncentral.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.adapters.PunchingListAdapter;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.AcademicYearModel;
import com.dalmelix.cncentral.models.AttendancePuncingModel;
import com.dalmelix.cncentral.utils.Constants;
import com.dalmelix.cncentral.utils.ServiceConstants;
import com.dalmelix.cncentral.utils.ServiceUtils;
import com.dalmelix.cncentral.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Attendance
public class PunchingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request tags stored in CALL_API so the shared listener knows which parser a response belongs
     * to.
     */
    private static final int GET_ACADEMIC_YEARS = 1;
    /**
     * acad_year_poition indexes academicYears and academicYearsValues, which are filled in step
     * with each other; month_counter indexes serviceMonthList.
     */
    private int acad_year_poition = 0, month_counter, monthBeginningCell;
    private static final int GET_PUNCHING = 2;
    private Activity activity = this;
    private Context context = this;
    private Calendar currentCalendar;
    private View v_line;
    private LinearLayout ll_calendar, ll_attendance_punching;
    private TextView tv_month, tv_total_punch, tv_total_late, tv_total_early, tv_empty;
    private ImageView iv_month_next, iv_month_back;
    private List<String> absentDays, presentDays;
    private String date = "";
    private TextView tv_academic_year, tv_no_working, tv_no_absent;
    private ArrayList<String> academicYearsValues;
    private ArrayList<AcademicYearModel> academicYears;
    private ArrayList<AttendancePuncingModel> attendancePuncingModels;
    private int CALL_API;
    private String message;
    private RecyclerView rv_punching_list;
    private ScrollView main_layout;
    /**
     * The index of each name is its zero-based calendar month, which funcOrderReturnPosition
     * relies on; these same names end up in serviceMonthList and are sent as the Month parameter.
     */
    String[] orderedmonthList = {"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};
    /**
     * yearS and yearE hold the four-digit years cut from startYear and endYear (yyyy-MM-dd);
     * funcSetMonth chooses one of them for each month it requests.
     */
    private String intime, outtime, lateby, earlyby, osid_no, startYear, endYear, flag = "", yearS, yearE;
    private String academic_year, current_month;
    ArrayList<String> serviceMonthList;

    /**
     * call backs getting from the server api
     */
    private WebServiceListener webServiceListener = new WebServiceListener() {
        @Override
        public void onServiceResponse(String response) {
            // Checking API Call Number
            if (CALL_API == GET_PUNCHING)
                funcPunchingData(response);

            // Callack API 1
            if (CALL_API == GET_ACADEMIC_YEARS)
                 funcAcademicYearResponse(response);

        }

        // Failed requests get no handling here, so the views keep the state funcSetMonth left them
        // in.
        @Override
        public void onServiceError(VolleyError error) {

        }

    };

    /**
     * Case 2 - GET_PUNCHING Response
     * @param response Response from the server
     */
    private void funcPunchingData(String response) {

        try {
            // Expects an object with status, message and a result array; a missing key throws
            // JSONException, which is caught below and shown as a toast.
            JSONObject object = new JSONObject(response);
            boolean status = object.getBoolean("status");
            String message = object.getString("message");


            //checking status for records
            if (status) {

                JSONArray jsonArray = object.getJSONArray("result");
                int length = jsonArray.length();

                // An empty result array changes nothing, so the list and totals stay hidden as
                // funcSetMonth left them.
                if (length > 0) {

                    attendancePuncingModels = new ArrayList<>();
                    int lateCount = 0, earlyCount = 0;

                    // Extracting every  attendance data from results array
                    for (int i = 0; i < length; i++) {

                        // Record i is parsed with Gson, and the late and early checks below read
                        // it back by the same index.
                        attendancePuncingModels.add(new Gson().fromJson(jsonArray.get(i).toString(), AttendancePuncingModel.class));

                        String lateByTIme = "";
                        lateByTIme = attendancePuncingModels.get(i).getLateBy().toString();

                        String earlyByTIme = "";
                        earlyByTIme = attendancePuncingModels.get(i).getEarlyby().toString();

                        // checking Late By Different conditions
                        if (!Utils.isEmpty(lateByTIme) && !lateByTIme.equals("0.00") && !lateByTIme.equals("0")) {
                            lateCount++;
                        }

                        // checking Early By Different conditions
                        if (!Utils.isEmpty(earlyByTIme) && !earlyByTIme.equals("0.00") && !earlyByTIme.equals("0")) {
                            earlyCount++;
                        }

                    }
                    // The punch total is the number of records, not a sum of the late and early
                    // counts.
                    tv_total_punch.setText(String.valueOf(length));
                    tv_total_late.setText(String.valueOf(lateCount));
                    tv_total_early.setText(String.valueOf(earlyCount));


                    // checking size for attendance list
                    if (attendancePuncingModels.size() > 0) {
                        // The list was built with length entries and length is above zero here, so
                        // the adapter is set whenever this path runs.
                        funcSetAdapter(attendancePuncingModels);
                    }

                }

            } else {
                // With a false status, the server message takes the place of the list, and the
                // summary row and divider are hidden.
                tv_empty.setText(message);
                rv_punching_list.setVisibility(View.GONE);
                tv_empty.setVisibility(View.VISIBLE);
                ll_attendance_punching.setVisibility(View.GONE);
                v_line.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Utils.createToast(activity, "Oops! something went wrong");
        }
    }

    /**
     * Case - 1  API Response - GET_ACADEMIC_YEARS
     * @param response Response from the Server
     */
    @SuppressLint("SimpleDateFormat")
    private void funcAcademicYearResponse(String response) {

        try {
            JSONObject object = new JSONObject(response);
            boolean status = object.getBoolean("status");
            String message = object.getString("message");

            // checking status for the data
            if (status) {

                JSONArray jsonArray = object.getJSONArray("result");
                int length = jsonArray.length();
                if (length > 0) {

                    academicYears = new ArrayList<>();
                    academicYearsValues = new ArrayList<>();

                    // extracting academic from the results array
                    for (int i = 0; i < length; i++) {
                        // Model and label are added together, so one index serves both lists.
                        academicYears.add(new Gson().fromJson(jsonArray.get(i).toString(), AcademicYearModel.class));
                        academicYearsValues.add(academicYears.get(i).getOSPTAcadYear());
                        // The last entry marked "Yes" wins; if none is marked, the position keeps
                        // its previous value, which is 0 on the first load.
                        if(academicYears.get(i).getDefaultAcadYear().equals("Yes"))
                            acad_year_poition=i;
                    }

                    academic_year = academicYearsValues.get(acad_year_poition); /// setting academic year
                    startYear = academicYears.get(acad_year_poition).getYearStart();  // setting start year
                    endYear = academicYears.get(acad_year_poition).getYearEnd();      // setting end year
                    // Both dates are expected as yyyy-MM-dd and are reduced to the year alone.
                    yearS =  (Utils.parseDate(startYear,"yyyy-MM-dd","yyyy"));        // parsing start year
                    yearE =  (Utils.parseDate(endYear,"yyyy-MM-dd","yyyy"));          // parsing end year

                    // checking start year or end year availability
                    if(Utils.isEmpty(startYear) || Utils.isEmpty(endYear)){
                        iv_month_back.setOnClickListener(null);
                        iv_month_next.setOnClickListener(null);
                    }else{
                        funcSetAcademicYear();
                    }

                }

            } else {
                Utils.funcShowAlertCallback(activity,message.trim()); // alert dialog for the server side error
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Utils.createToast(activity, "Oops! something went wrong");
        }

    }

    /**
     * Setting Academic and Getting Punching Data
     */
    private void funcSetAcademicYear(){
        // The month list must be rebuilt first, because funcReturnPosition searches it.
        funcCreateMonthList();
        tv_academic_year.setText(academic_year);
        if(Utils.isNetworkAvailable(activity)){
            // current_month is the intent month on the first load and afterwards the last month
            // shown by funcSetMonth. Picking another academic year therefore stays on the same
            // month when the new year contains it.
            if (current_month != null ){
                funcSetMonth(funcReturnPosition(current_month));
            }
            else{
                // MMMM formats the name in the device's default locale; a name not found in
                // serviceMonthList makes funcReturnPosition return 0, the first month.
                SimpleDateFormat month_date = new SimpleDateFormat("MMMM");
                String str_month_name = month_date.format(new Date());
                funcSetMonth(funcReturnPosition(str_month_name));
            }

        }else{
            // When offline, the whole content is hidden and only the message shows.
            tv_empty.setText("Please check your internet connection!");
            tv_empty.setVisibility(View.VISIBLE);
            main_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds serviceMonthList from the start month through the end month in academic order.
     * Example: start month 6 and end month 3 give monthFrom 5 and monthTo 2, so the wrap branch
     * adds June to December, then January to March, ten entries. Start 1 and end 12 give all
     * twelve.
     */
    private void funcCreateMonthList(){
        serviceMonthList = new ArrayList<>();
        // getting Start month and end month
        String startMonth = (Utils.parseDate(startYear,"yyyy-MM-dd","M"));
        String endMonth = (Utils.parseDate(endYear,"yyyy-MM-dd","M"));
        int monthFrom = Integer.parseInt(startMonth)-1;
        int monthTo = Integer.parseInt(endMonth)-1;

        if (monthFrom <= monthTo){
            // subList excludes its end index, hence monthTo+1.
            serviceMonthList.addAll(Arrays.asList(orderedmonthList).subList(monthFrom,monthTo+1));
        }
        if (monthFrom > monthTo){
            // academic year wraps past December
            for (int i = monthFrom; i <= 11; i++) {
                serviceMonthList.add(orderedmonthList[i]);
                // The January-onward part is appended once, right after December.
                if (i==11){
                    serviceMonthList.addAll(Arrays.asList(orderedmonthList).subList(0,monthTo+1));
                }
            }
        }
    }

    /**
     * Returns the case-insensitive index in serviceMonthList, or 0 when absent, which cannot be
     * told apart from a match on the first month.
     */
    private int funcReturnPosition(String month){
        int returnVal = 0;
        for (int i = 0; i < serviceMonthList.size(); i++) {
            if(serviceMonthList.get(i).equalsIgnoreCase(month)){
                return i;
            }
        }
        return returnVal;
    }

    /**
     * Same search over orderedmonthList, giving the zero-based month that Calendar.MONTH expects;
     * returns 0 (January) when absent.
     */
    private int funcOrderReturnPosition(String month){
        int returnVal = 0;
        for (int i = 0; i < orderedmonthList.length; i++) {
            if(orderedmonthList[i].equalsIgnoreCase(month)){
                return i;
            }
        }
        return returnVal;
    }

    /**
     * setting punching list data to the adapter
     * @param attendancePuncingModels punching list data from api
     */
    private void funcSetAdapter(ArrayList<AttendancePuncingModel> attendancePuncingModels) {

        // intialising adapter object
        PunchingListAdapter punchingListAdapter = new PunchingListAdapter(context, attendancePuncingModels);

        // setting adapter to Recycler view
        rv_punching_list.setAdapter(punchingListAdapter);
        // Shows the list, summary and divider that funcSetMonth hid before the request.
        rv_punching_list.setVisibility(View.VISIBLE);
        tv_empty.setVisibility(View.GONE);
        ll_attendance_punching.setVisibility(View.VISIBLE);
        v_line.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punching);

        funcInitialise();

    }

    /**
     * ids initialisations and Click Listeners
     */
    private void funcInitialise() {
        // Starts at the current time; the arrows and the dialog later set its year, and
        // funcSetMonth sets its month.
        currentCalendar = Calendar.getInstance();
        main_layout = (ScrollView) findViewById(R.id.main_layout);
        TextView toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        toolbar_title.setText("Timing Details");

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        iv_month_back = (ImageView) findViewById(R.id.iv_month_back);
        iv_month_next = (ImageView) findViewById(R.id.iv_month_next);
        rv_punching_list = (RecyclerView) findViewById(R.id.rv_punching_list);
        rv_punching_list.setLayoutManager(new LinearLayoutManager(context));
        tv_month = (TextView) findViewById(R.id.tv_month);
        tv_academic_year = (TextView) findViewById(R.id.tv_academic_year);
        tv_total_punch = (TextView) findViewById(R.id.tv_total_punch);
        tv_total_late = (TextView) findViewById(R.id.tv_total_late);
        tv_total_early = (TextView) findViewById(R.id.tv_total_early);
        v_line = findViewById(R.id.v_line);
        ll_attendance_punching = (LinearLayout) findViewById(R.id.ll_attendance_punching);
        ll_calendar = (LinearLayout) findViewById(R.id.ll_calendar);
        // These arrow listeners are removed again by funcAcademicYearResponse when the chosen year
        // lacks a start or end date.
        iv_month_back.setOnClickListener(this);
        iv_month_next.setOnClickListener(this);
        tv_academic_year.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        // getting OSID no from the intent
        osid_no = getIntent().getStringExtra("PARAM1");
        // PARAM2 may be absent; then funcSetAcademicYear falls back to the current calendar month.
        current_month = getIntent().getStringExtra("PARAM2");

        // checking agains network avaulabilty
        if (Utils.isNetworkAvailable(activity))
            funcGetAcademicYears(true);
        else {
            // With no request made, serviceMonthList and academicYearsValues stay null, so onClick
            // ignores the arrows and the year label.
            tv_empty.setText("Please check your internet connection!");
            tv_empty.setVisibility(View.VISIBLE); // showing an alert message for the internet offline
        }
    }



    /**
     * Setting month and Year to the calendar
     *
     * @param month month to be set
     */
    private void funcSetMonth(int month) {

        // Shows the content again in case an offline message hid it, and hides the list and
        // summary until the response arrives.
        tv_empty.setVisibility(View.GONE);
        main_layout.setVisibility(View.VISIBLE);
        v_line.setVisibility(View.GONE);
        // month must be a valid index into serviceMonthList.
        month_counter = month;
        tv_month.setText(serviceMonthList.get(month));
        int monthService = 8;
        String month_str = serviceMonthList.get(month);
        current_month = month_str;
        // Maps the displayed name back to a zero-based calendar month for currentCalendar.
        currentCalendar.set(Calendar.MONTH, funcOrderReturnPosition(tv_month.getText().toString()));
        ll_attendance_punching.setVisibility(View.GONE);
        rv_punching_list.setVisibility(View.GONE);

        //        getting Attendance Data based on month and year
        if (month_str.equalsIgnoreCase("January"))
            monthService = 1;
        else if (month_str.equalsIgnoreCase("February"))
            monthService = 2;
        else if (month_str.equalsIgnoreCase("March"))
            monthService = 3;
        else if (month_str.equalsIgnoreCase("April"))
            monthService = 4;
        else if (month_str.equalsIgnoreCase("May"))
            monthService = 5;
        else if (month_str.equalsIgnoreCase("June"))
            monthService = 6;
        else if (month_str.equalsIgnoreCase("July"))
            monthService = 7;
        else if (month_str.equalsIgnoreCase("August"))
            monthService = 8;
        else if (month_str.equalsIgnoreCase("September"))
            monthService = 9;
        else if (month_str.equalsIgnoreCase("October"))
            monthService = 10;
        else if (month_str.equalsIgnoreCase("November"))
            monthService = 11;
        else if (month_str.equalsIgnoreCase("December"))
            monthService = 12;
        else
            monthService = 0;


        String YEAR;
        // A month up to the end month belongs to the end year, and a later one to the start year.
        // Example: for a June-to-March year the end month is 3, so February (2) uses yearE and
        // October (10) uses yearS.
        if (monthService <= Integer.parseInt(Utils.parseDate(endYear, "yyyy-MM-dd", "M")))
            YEAR = yearE;
        else
            YEAR = yearS;

        // The month is sent as its name, not as monthService.
        funcGetPunchingData(current_month, YEAR);

    }


    /**
     * on Click Listener
     *
     * @param v Clicked View
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;
            // month back click
            case R.id.iv_month_back:
                // The month list is null until academic years have loaded.
                if (serviceMonthList == null)
                    break;
                month_counter--;
                // Stepping back from the first month wraps to the last one.
                if (month_counter < 0)
                    month_counter = serviceMonthList.size()-1;

                String value = serviceMonthList.get(month_counter);

                // Stepping onto December sets the calendar to the start year.
                if (value.equalsIgnoreCase(orderedmonthList[11]))
                    currentCalendar.set(Calendar.YEAR, Integer.parseInt(yearS));

                // Since month names are unique, this is reached only by wrapping back from the
                // first month. It then moves to the next entry of the academic-year list, when
                // there is one, reloads its dates, and sets the calendar to yearE.
                if (value.equalsIgnoreCase(serviceMonthList.get(serviceMonthList.size()-1))){
                    if(acad_year_poition+1 <= academicYearsValues.size()-1){
                        acad_year_poition = acad_year_poition + 1;
                        academic_year = academicYearsValues.get(acad_year_poition);
                        tv_academic_year.setText(academic_year);
                        startYear = academicYears.get(acad_year_poition).getYearStart();
                        endYear = academicYears.get(acad_year_poition).getYearEnd();
                        yearS =  (Utils.parseDate(startYear,"yyyy-MM-dd","yyyy"));
                        yearE =  (Utils.parseDate(endYear,"yyyy-MM-dd","yyyy"));
                    }
                    currentCalendar.set(Calendar.YEAR, Integer.parseInt(yearE));
                }

                // funcSetMonth picks the request year from the yearS and yearE values updated
                // above.
                funcSetMonth(month_counter);
                break;
            // Month Next Click
            case R.id.iv_month_next:
                if (serviceMonthList == null)
                    break;
                month_counter++;
                // Stepping past the last month wraps to the first one.
                if (month_counter >= serviceMonthList.size())
                    month_counter = 0;

                value = serviceMonthList.get(month_counter);

                // Stepping onto January sets the calendar to the end year.
                if (value.equalsIgnoreCase(orderedmonthList[0]))
                    currentCalendar.set(Calendar.YEAR, Integer.parseInt(yearE));

                // Reached only by wrapping forward past the last month; it moves to the previous
                // academic-year entry, when there is one, and sets the calendar to yearS.
                if (value.equalsIgnoreCase(serviceMonthList.get(0))){
                    if(acad_year_poition-1 >= 0){
                        acad_year_poition = acad_year_poition - 1;
                        academic_year = academicYearsValues.get(acad_year_poition);
                        tv_academic_year.setText(academic_year);
                        startYear = academicYears.get(acad_year_poition).getYearStart();
                        endYear = academicYears.get(acad_year_poition).getYearEnd();
                        yearS =  (Utils.parseDate(startYear,"yyyy-MM-dd","yyyy"));
                        yearE =  (Utils.parseDate(endYear,"yyyy-MM-dd","yyyy"));
                    }
                    currentCalendar.set(Calendar.YEAR, Integer.parseInt(yearS));
                }
                funcSetMonth(month_counter);
                break;

            // Academic Year Click listener
            case R.id.tv_academic_year:
                // The list is null until academic years have loaded, so a tap before that does
                // nothing.
                if (academicYearsValues != null)
                    funcShowAcademicYear(academicYearsValues);  // alert Dialog for the academic year list
                break;

        }

    }

    /**
     * Hitting API - GET ACADEMIC YEARS
     * @param pDialog unused; the progress dialog is always shown
     */
    private void funcGetAcademicYears(boolean pDialog) {
        // The tag is set before sending so the response is routed to funcAcademicYearResponse.
        CALL_API = GET_ACADEMIC_YEARS;
        HashMap<String, String> map = new HashMap<>();
        map.put("OSIDNO", osid_no);
        map.put("Type", "PUNCHING");
        map.put("Userid", Constants.USER_ID);
        map.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.GENERAL_URL + "LOAD_ACADEMICYEARS_BYTYPE", webServiceListener, map, true);
    }

    /**
     * Alert Dialog for showing Academic Year
     * @param academicYearsValues Academic Year List
     */
    private void funcShowAcademicYear(ArrayList<String> academicYearsValues) {

        // The single-choice list starts with the current acad_year_poition selected.
        new MaterialDialog.Builder(this)
                .title("Academic Years")
                .items(academicYearsValues)
                .itemsCallbackSingleChoice(acad_year_poition, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // A negative index is ignored.
                        if (which >= 0) {
                            acad_year_poition = which;
                            String beforeAcadYear = tv_academic_year.getText().toString();
                            String beforeOrderMonth = tv_month.getText().toString();
                            academic_year = academicYearsValues.get(which);
                            // Choosing the year already shown only updates the position and
                            // requests nothing.
                            if (!beforeAcadYear.equalsIgnoreCase(academic_year)){
                                int orderMonthPos = funcOrderReturnPosition(beforeOrderMonth);
                                startYear = academicYears.get(which).getYearStart();
                                endYear = academicYears.get(which).getYearEnd();
                                yearS =  (Utils.parseDate(startYear,"yyyy-MM-dd","yyyy"));
                                yearE =  (Utils.parseDate(endYear,"yyyy-MM-dd","yyyy"));
                                // Characters 5 to 6 of the yyyy-MM-dd end date give the one-based
                                // end month, which is compared with the zero-based position of the
                                // shown month. Example: end month 3 with April shown (3) uses
                                // yearS, and with March shown (2) uses yearE, the same split
                                // funcSetMonth makes.
                                int selAcadMon = Integer.valueOf(endYear.substring(5,7));
                                if(orderMonthPos >= selAcadMon)
                                    currentCalendar.set(Calendar.YEAR, Integer.parseInt(yearS));
                                else
                                    currentCalendar.set(Calendar.YEAR, Integer.parseInt(yearE));
                                // Rebuilds the month list for the new year and reloads
                                // current_month, or the first month if the new year lacks it.
                                funcSetAcademicYear();
                            }
                        }
                        // Returning true accepts the selection.
                        return true;
                    }
                })
                .positiveText("Select")
                .show();
    }

    /**
     * Hitting API - GET_PUNCHING
     * @param month Selected Month form the Academic year
     * @param year Academic Year
     */
    private void funcGetPunchingData(String month, String year) {
        // The tag is set before sending so the response is routed to funcPunchingData.
        CALL_API = GET_PUNCHING;
        HashMap<String, String> map = new HashMap<>();
        map.put("OSIDNO", osid_no);
        // Month is the English name from serviceMonthList; year is a four-digit string.
        map.put("Month", month);
        map.put("Year", year);
        map.put("Userid", Constants.USER_ID);
        map.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.ATTENDANCE_URL + "ATTENDANCE_PUNCHING_BYMONTH", webServiceListener, map, true);
    }

}

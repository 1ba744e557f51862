/*
 * Shows one student's attendance for a month as a calendar grid with summary counts, using data
 * loaded from attendance web services. onCreate calls funcInitialise, which reads the intent and
 * requests the academic years. Every response goes to the single webServiceListener, which routes
 * it by CALL_API, the kind of the last request sent. The academic-year response sets the year
 * bounds and builds the month list. funcSetMonth then draws a blank grid and requests that month's
 * attendance, and the reply redraws the grid with typed days. Tapping a cell starts at most one
 * holiday, punching or late-present lookup, whose reply opens a dialog.
 */
package com.dalmelix.cncentral.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dalmelix.cncentral.BadgeUtils;
import com.dalmelix.cncentral.CalculateBadge;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.adapters.CalendarGridAdapter;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.AcademicYearModel;
import com.dalmelix.cncentral.models.AttendanceDateModel;
import com.dalmelix.cncentral.models.AttendanceModel;
import com.dalmelix.cncentral.models.AttendancePuncingModel;
import com.dalmelix.cncentral.utils.Constants;
import com.dalmelix.cncentral.utils.PreferenceHelper;
import com.dalmelix.cncentral.utils.ServiceConstants;
import com.dalmelix.cncentral.utils.ServiceUtils;
import com.dalmelix.cncentral.utils.StudentListResponse;
import com.dalmelix.cncentral.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is kept in fields shared by the click handlers and the response parsers, so the
 * order in which requests are made and answered decides what is shown.
 */
public class AttendanceActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request kinds stored in CALL_API just before each request, so the shared listener knows
     * which parser should read the next response.
     */
    private static final int GET_ACADEMIC_YEARS = 1;
    private static final int GET_ATTENDENCE = 2;
    private static final int GET_ATTENDENCE_DAY = 3;
    private static final int GET_LATE_PRESENT = 4;
    private static final int GET_HOLIDAY = 5;

    /**
     * Index 0 to 11 matches the Calendar.MONTH constants (JANUARY is 0), so
     * funcOrderReturnPosition can feed Calendar.set directly.
     */
    String[] orderedmonthList = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    /**
     * Months of the selected academic year, from its start month to its end month; it wraps from
     * December to January when the year crosses a calendar year.
     */
    ArrayList<String> serviceMonthList;

    private TextView tv_empty;
    private TextView tv_month;
    private TextView tv_academic_year;
    private TextView tv_no_working;
    private TextView tv_late_count;
    private TextView tv_absent_count;
    private TextView tv_present_count;
    private TextView tv_halfday_count;
    private TextView tv_holiday_count;

    private ImageView iv_month_back;
    private ImageView iv_month_next;

    private LinearLayout ll_no_working;
    private LinearLayout ll_icon_holiday;
    private LinearLayout ll_icon_halfDay;
    private LinearLayout ll_attendance_summmary;
    private LinearLayout ll_attendance_content;
    private LinearLayout ll_calendar;
    private LinearLayout ll_punching_details;
    private LinearLayout ll_attendance_icon;

    private GridView gv_calendar;
    private ScrollView main_layout;

    /**
     * Student id taken from the student list at the intent's PARAM1 index; sent with every request
     * and used in the badge preference key.
     */
    private String OSIdno;
    /**
     * date holds the chosen day as "dd MMM yyyy"; it is sent as the Date request parameter and
     * used in the punching dialog title.
     */
    private String intime, outtime, date = "", lateby, earlyby, reason;
    /**
     * Overwritten by each funcGet* method, so it always holds the kind of the request sent last.
     */
    private int CALL_API;
    /**
     * Index shared by academicYears and academicYearsValues, which are filled in the same loop and
     * so stay parallel.
     */
    private int acad_year_poition = 0;
    private Activity activity = this;
    private Context context = this;

    private ArrayList<AcademicYearModel> academicYears;
    private ArrayList<AttendancePuncingModel> attendancePuncingModels;
    private ArrayList<String> academicYearsValues;

    /**
     * Day-of-month numbers kept as strings split from the server's comma lists; the lookups
     * compare them with String.valueOf(int), so "5" matches day 5 but "05" would not.
     */
    private List<String> absentDays;
    private List<String> presentDays;
    private List<String> holiDays;
    private List<String> foreNoonDays;
    private List<String> afterNoonDays;
    private List<String> latePresentDays;

    /**
     * startYear and endYear are full yyyy-MM-dd bounds of the academic year; yearS and yearE hold
     * only their four-digit years.
     */
    private String startYear;
    private String endYear;
    private String yearS;
    private String yearE;
    private String academic_year;
    /**
     * Full English month name of the shown month, as found in serviceMonthList.
     */
    private String current_month;

    /**
     * Month and year of the shown grid; updateCalendar works on a clone, so drawing never moves
     * it.
     */
    private Calendar currentCalendar;
    /**
     * Leading-cell count from getFirstDay for the shown month, kept so the cell click handler can
     * turn a grid position into a day number.
     */
    private int monthBeginningCell;
    /**
     * Index of the shown month within serviceMonthList.
     */
    private int month_counter;

    private String M_ID;
    private String MS_ID;
    private String message;
    /**
     * "present", "absent" or "" for the last chosen day, set by setFlagDate; present wins when a
     * day is in both lists.
     */
    private String flag = "";

    private TextView tv_toolbar_title;
    private TextView tv_attendance_summary;
    private TextView tv_punching_details;

    /**
     * Set when the screen is opened from a notification; funcSetAttendance then opens the punching
     * dialog once and clears it.
     */
    private boolean notification = false;
    private boolean latePresent_flag = false;


    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);

        // Credentials are copied into static fields before any request is made, because every
        // request body reads them from Constants.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
        M_ID = PreferenceHelper.getFromPreference(this, "M_IdNo", "0");
        MS_ID = PreferenceHelper.getFromPreference(this, "MS_IdNo", "0");

        funcInitialise(); //loads the academic years, which then load the attendance

        // This block must run after funcInitialise, which sets OSIdno used in the preference key
        // and the badge count. Any exception here is caught and ignored, so the screen still
        // opens.
        try {
            //reset home attendance count in preference
            PreferenceHelper.putToPreference(context, "home_attendance_count" + OSIdno, 0);

            //refresh grid menu
            StudentDetailActivity.getInstance().GridMenu();

            //check if need to show updated badge
            int badge = CalculateBadge.SetNotificationBadge(OSIdno);
            // A positive count updates the launcher badge; zero or less removes it.
            if (badge > 0)
                BadgeUtils.setBadge(context, badge);
            else
                BadgeUtils.clearBadge(this);
        } catch (Exception e) {
        }
    }

    // Number of leading cells before the first day of the month, with Monday as 1 and Sunday as 7
    private int getFirstDay(int day, int month, int year) {
        int firstDayOfMonth;
        // The day argument is overwritten by the later set to day 1, so only month and year
        // matter. Example: when day 1 falls on a Wednesday the result is 3, so a Sunday-first grid
        // gets three cells from the previous month. A month starting on Sunday gives 7, a full
        // leading row. DAY_OF_WEEK is always one of the seven constants, so the default branch is
        // not reached.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        firstDayOfMonth = calendar.get(Calendar.DAY_OF_WEEK);
        switch (firstDayOfMonth) {
            case Calendar.MONDAY:
                return 1;
            case Calendar.TUESDAY:
                return 2;
            case Calendar.WEDNESDAY:
                return 3;
            case Calendar.THURSDAY:
                return 4;
            case Calendar.FRIDAY:
                return 5;
            case Calendar.SATURDAY:
                return 6;
            case Calendar.SUNDAY:
                return 7;
            default:
                return 0;
        }
    }


    /**
     * Reads one month record: count labels fall back to "0" when a value is empty, and each comma
     * list becomes a day list. It then rebuilds the calendar and, when opened from a notification,
     * requests that day's punching.
     */
    private void funcSetAttendance(AttendanceModel attendanceModel) {

        String NoWorkingDays = attendanceModel.getTotNoWorkingDays();
        String NoAbsent = attendanceModel.getNoAbsentDays();
        String absentdates = attendanceModel.getAbsentDate();
        String presentdates = attendanceModel.getPresentdates();
        String noLatePresentDays = attendanceModel.getNoLatePresentDays();
        String latePresentdates = attendanceModel.geLatePresentdates();

        String holidays = attendanceModel.getHoliDays();
        String halfday = attendanceModel.getHalfDays();
        String foreNoondates = attendanceModel.getForeNoondates();
        String afterNoondates = attendanceModel.getAfterNoondates();
        String PresentDays = attendanceModel.getPresentDaysCount();
        String HoliDays = attendanceModel.getHoliDaysCount();

        // Each call overwrites the shown counts; nothing is added to earlier values.
        ll_no_working.setVisibility(View.VISIBLE);


        if (!Utils.isEmpty(NoWorkingDays)) {
            tv_no_working.setText(NoWorkingDays);
        } else {
            tv_no_working.setText("0");
        }

        if (!Utils.isEmpty(PresentDays)) {
            tv_present_count.setText(PresentDays);
        } else {
            tv_present_count.setText("0");
        }

        if (!Utils.isEmpty(NoAbsent)) {
            tv_absent_count.setText(NoAbsent);
        } else {
            tv_absent_count.setText("0");
        }

        // The half-day legend is shown only when the server sends a half-day count.
        if (!Utils.isEmpty(halfday)) {
            tv_halfday_count.setText(halfday);
            ll_icon_halfDay.setVisibility(View.VISIBLE);
        } else {
            tv_halfday_count.setText("0");
            ll_icon_halfDay.setVisibility(View.GONE);
        }


        if (!Utils.isEmpty(noLatePresentDays)) {
            tv_late_count.setText(noLatePresentDays);
        } else {
            tv_late_count.setText("0");
        }

        if (!Utils.isEmpty(absentdates)) {
            // The regex also removes spaces around commas, so "3, 4 ,5" gives "3", "4" and "5". An
            // empty or missing value gives an empty list, which keeps later loops working.
            absentDays = Arrays.asList(absentdates.split("\\s*,\\s*"));
        } else {
            absentDays = new ArrayList<>();
        }
        if (!Utils.isEmpty(presentdates)) {
            presentDays = Arrays.asList(presentdates.split("\\s*,\\s*"));
        } else {
            presentDays = new ArrayList<>();
        }
        if (!Utils.isEmpty(noLatePresentDays)) {
            tv_late_count.setText(noLatePresentDays);
        } else {
            tv_late_count.setText("0");
        }
        if (!Utils.isEmpty(latePresentdates)) {
            latePresentDays = Arrays.asList(latePresentdates.split("\\s*,\\s*"));
        } else {
            latePresentDays = new ArrayList<>();
        }

        if (!Utils.isEmpty(HoliDays)) {
            tv_holiday_count.setText(HoliDays);
        } else {
            tv_holiday_count.setText("0");
        }
        if (!Utils.isEmpty(holidays)) {
            holiDays = Arrays.asList(holidays.split("\\s*,\\s*"));
        } else {
            holiDays = new ArrayList<>();
        }
        if (!Utils.isEmpty(foreNoondates)) {
            foreNoonDays = Arrays.asList(foreNoondates.split("\\s*,\\s*"));
        } else {
            foreNoonDays = new ArrayList<>();
        }
        if (!Utils.isEmpty(afterNoondates)) {
            afterNoonDays = Arrays.asList(afterNoondates.split("\\s*,\\s*"));
        } else {
            afterNoonDays = new ArrayList<>();
        }
        // The arguments are, in order, present, absent, late, holiday, forenoon and afternoon
        // days, matching the parameters of funcCreateDaysList.
        funcCreateDaysList(presentDays, absentDays, latePresentDays, holiDays, foreNoonDays, afterNoonDays);

        // With no date in the intent, today's date is used in the same "dd MMM yyyy" form that the
        // click handler builds.
        if (notification) {
            // show punching details
            if (Utils.isEmpty(date)) {
                Date c = Calendar.getInstance().getTime();
                SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
                String formattedDate = df.format(c);
                date = formattedDate;
            }
            // The first two characters are the zero-padded day, so a date starting "07" gives 7.
            // setFlagDate must run before the request, because the reply reads flag.
            int demo = Integer.valueOf(date.substring(0, 2));
            setFlagDate(demo);
            // This path requests punching without checking the STUDENT_PUNCHING setting, unlike a
            // tap on a cell.
            funcGetAttendanceDay(date);
            notification = false;
        }
    }

    /**
     * Merges the day lists into one list of (day, code) pairs for the grid adapter; the codes are
     * LP, P, A, H, FN and AN. Order matters, because the earlier entry decides how a day listed
     * twice is drawn.
     */
    private void funcCreateDaysList(List<String> p_days, List<String> a_days, List<String> irr_days, List<String> h_days, List<String> r_days, List<String> e_days) {

        ArrayList<AttendanceDateModel> attendanceDates = new ArrayList<>();
        // a late day is among the present days too: the calendar takes its first type
        if (irr_days != null && irr_days.size() > 0)
            for (int i = 0; i < irr_days.size(); i++) {
                attendanceDates.add(new AttendanceDateModel(irr_days.get(i), "LP"));
            }
        if (p_days != null && p_days.size() > 0)
            for (int i = 0; i < p_days.size(); i++) {
                attendanceDates.add(new AttendanceDateModel(p_days.get(i), "P"));
            }
        if (a_days != null && a_days.size() > 0)
            for (int i = 0; i < a_days.size(); i++) {
                attendanceDates.add(new AttendanceDateModel(a_days.get(i), "A"));
            }
        if (h_days != null && h_days.size() > 0)
            for (int i = 0; i < h_days.size(); i++) {
                attendanceDates.add(new AttendanceDateModel(h_days.get(i), "H"));
            }
        if (r_days != null && r_days.size() > 0)
            for (int i = 0; i < r_days.size(); i++) {
                attendanceDates.add(new AttendanceDateModel(r_days.get(i), "FN"));
            }
        if (e_days != null && e_days.size() > 0)
            for (int i = 0; i < e_days.size(); i++) {
                attendanceDates.add(new AttendanceDateModel(e_days.get(i), "AN"));
            }

        // When every list is empty the grid is not redrawn, so the blank grid drawn by
        // funcSetMonth stays.
        if (attendanceDates.size() > 0) {
            updateCalendar(attendanceDates);
        }
    }

    /**
     * Builds a six-week, Sunday-first grid of dates for the month in currentCalendar and collects
     * the month's Sundays for the adapter. Passing null draws the grid with no marked days, as
     * funcSetMonth does before the month's data arrives.
     */
    private void updateCalendar(ArrayList<AttendanceDateModel> attendanceDates) {
        ArrayList<Date> weekEnds = new ArrayList<>();
        ArrayList<Date> cells = new ArrayList<>();
        // Works on a clone so that stepping through 42 days does not change the shown month and
        // year.
        Calendar calendar = (Calendar) currentCalendar.clone();
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        monthBeginningCell = getFirstDay(1, calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        // move calendar backwards to the beginning of the week
        calendar.add(Calendar.DAY_OF_MONTH, -monthBeginningCell);

        // fill cells
        while (cells.size() < 42) {
            cells.add(calendar.getTime());

            calendar.add(Calendar.DAY_OF_MONTH, 1);
            // The check runs on the day after the cell just added. The first cell is never in the
            // shown month, so every Sunday of the month is still collected.
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY && calendar.get(Calendar.MONTH) == (currentCalendar.get(Calendar.MONTH))) {
                weekEnds.add(calendar.getTime());
            }
        }
        CalendarGridAdapter calendarGridAdapter = new CalendarGridAdapter(activity, cells, currentCalendar, attendanceDates, weekEnds);
        gv_calendar.setAdapter(calendarGridAdapter);

        SimpleDateFormat format = new SimpleDateFormat("MMMM yyyy");

        // A new listener replaces the old one on each redraw, so it reads the current
        // monthBeginningCell and day lists.
        gv_calendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cell index monthBeginningCell maps to day 1. Example: with 3 leading cells,
                // position 3 gives 1 and position 9 gives 7. Cells outside the month give 0,
                // negative numbers or numbers past the month's end.
                int demo = position - (monthBeginningCell - 1);

                // Clearing date first means no earlier day's value is reused while the new one is
                // being built.
                date = "";
                setFlagDate(demo);

                int current_month_int = 0;
                String current_yearStr = "";

                // Turns the month name into its 1-based number, to be compared with the end month
                // of the academic year.
                if (current_month.equalsIgnoreCase("January")) {
                    current_month_int = 1;
                } else if (current_month.equalsIgnoreCase("February")) {
                    current_month_int = 2;
                } else if (current_month.equalsIgnoreCase("March")) {
                    current_month_int = 3;
                } else if (current_month.equalsIgnoreCase("April")) {
                    current_month_int = 4;
                } else if (current_month.equalsIgnoreCase("May")) {
                    current_month_int = 5;
                } else if (current_month.equalsIgnoreCase("June")) {
                    current_month_int = 6;
                } else if (current_month.equalsIgnoreCase("July")) {
                    current_month_int = 7;
                } else if (current_month.equalsIgnoreCase("August")) {
                    current_month_int = 8;
                } else if (current_month.equalsIgnoreCase("September")) {
                    current_month_int = 9;
                } else if (current_month.equalsIgnoreCase("October")) {
                    current_month_int = 10;
                } else if (current_month.equalsIgnoreCase("November")) {
                    current_month_int = 11;
                } else if (current_month.equalsIgnoreCase("December")) {
                    current_month_int = 12;
                }

                // Months up to the academic year's end month fall in the end year, later ones in
                // the start year. Example: with the year ending in March (3), January (1) uses
                // yearE and August (8) uses yearS.
                if (current_month_int <= Integer.parseInt(Utils.parseDate(endYear, "yyyy-MM-dd", "M"))) {
                    current_yearStr = yearE;
                } else {
                    current_yearStr = yearS;
                }

                // The day is padded to two digits and the month cut to three letters, giving the
                // same "dd MMM yyyy" form as the notification path.
                if (demo < 10) {
                    date = "0" + demo + " " + current_month.substring(0, 3) + " " + current_yearStr;
                } else
                    date = demo + " " + current_month.substring(0, 3) + " " + current_yearStr;

                // APP_SETTINGS is matched as a comma-wrapped list, so each feature name is looked
                // for with commas on both sides.
                String app_settings = PreferenceHelper.getFromPreference(context, "APP_SETTINGS", "");

                // One tap sends at most one request: a holiday comes first, then punching (only
                // for a present or absent day), then late present (only for a late day). When both
                // feature names are set, the punching branch is taken and the late-present branch
                // is not reached.
                if (holiDays.contains(String.valueOf(demo))) {
                    funcGetHolidayName(date);
                } else if (app_settings.contains(",STUDENT_PUNCHING,")) {
                    if (!flag.equals(""))
                        funcGetAttendanceDay(date);
                } else if (app_settings.contains(",LATE_PRESENT,")) {
                    if (latePresent_flag)
                        funcGetLatePresentTime(date);
                }
            }


        });
    }

    /**
     * Binds the views and listeners, picks the student from the intent, and starts the
     * academic-year request that begins the loading chain.
     */
    private void funcInitialise() {
        currentCalendar = Calendar.getInstance();
        main_layout = findViewById(R.id.main_layout);
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        tv_attendance_summary = findViewById(R.id.tv_attendance_summary);
        tv_punching_details = findViewById(R.id.tv_punching_details);

        tv_toolbar_title.setText("Attendance");
        tv_empty = findViewById(R.id.tv_empty);
        iv_month_back = findViewById(R.id.iv_month_back);
        iv_month_next = findViewById(R.id.iv_month_next);
        ImageView iv_back = findViewById(R.id.iv_back);
        tv_month = findViewById(R.id.tv_month);
        tv_academic_year = findViewById(R.id.tv_academic_year);
        tv_no_working = findViewById(R.id.tv_no_working);
        tv_late_count = findViewById(R.id.tv_late_count);
        tv_absent_count = findViewById(R.id.tv_absent_count);
        tv_present_count = findViewById(R.id.tv_present_count);
        tv_halfday_count = findViewById(R.id.tv_halfday_count);
        tv_holiday_count = findViewById(R.id.tv_holiday_count);
        ll_no_working = findViewById(R.id.ll_no_working);
        ll_attendance_summmary = findViewById(R.id.ll_attendance_summmary);
        ll_attendance_content = findViewById(R.id.ll_attendance_content);
        ll_calendar = findViewById(R.id.ll_calendar);
        ll_punching_details = findViewById(R.id.ll_punching_details);
        ll_attendance_icon = findViewById(R.id.ll_attendance_icon);
        ll_icon_holiday = findViewById(R.id.ll_icon_holiday);
        ll_icon_halfDay = findViewById(R.id.ll_icon_halfDay);
        gv_calendar = findViewById(R.id.gv_calendar);

        iv_month_back.setOnClickListener(this);
        iv_month_next.setOnClickListener(this);
        tv_academic_year.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_attendance_summary.setOnClickListener(this);
        tv_punching_details.setOnClickListener(this);
        ll_icon_holiday.setOnClickListener(this);

        // PARAM1 is an index into the stored student list, not an id.
        int position = getIntent().getIntExtra("PARAM1", 0);

        OSIdno = new StudentListResponse(context).getData(position).getOSIdNo();

        // PARAM2 is read without a null check, so callers must always supply it. PARAM3 is
        // expected to start with a two-digit day, which funcSetAttendance parses.
        if (getIntent().getStringExtra("PARAM2").equals("notification")) {
            notification = true;
            date = getIntent().getStringExtra("PARAM3");
        }

        // Without a network only the message is shown; no years are requested, so no month is
        // loaded.
        if (Utils.isNetworkAvailable(activity)) {
            funcGetAcademicYears(true);
        } else {
            tv_empty.setText("Please check your internet connection!");
            tv_empty.setVisibility(View.VISIBLE);
        }

        // The punching details link is shown only when the stored settings include
        // STUDENT_PUNCHING.
        String settings = PreferenceHelper.getFromPreference(context, "APP_SETTINGS", null);
        if (!Utils.isEmpty(settings)) {
            if (settings.contains(",STUDENT_PUNCHING,")) {
                ll_punching_details.setVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * Returns the month's 0-based index, which equals its Calendar.MONTH value; an unknown name
     * gives 0, which is January.
     */
    private int funcOrderReturnPosition(String monthname) {
        for (int i = 0; i < orderedmonthList.length; i++) {
            if (orderedmonthList[i].equalsIgnoreCase(monthname)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The punching screen gets the shown month's full name, while the summary and holiday
            // screens get the academic-year label.
            case R.id.tv_punching_details:
                Intent intent = new Intent(activity, PunchingActivity.class);
                intent.putExtra("PARAM1", OSIdno);
                intent.putExtra("PARAM2", current_month);
                startActivity(intent);
                break;
            case R.id.tv_attendance_summary:
                Intent intent2 = new Intent(activity, AttendanceSummaryActivity.class);
                intent2.putExtra("PARAM1", OSIdno);
                intent2.putExtra("PARAM2", academic_year);
                startActivity(intent2);
                break;
            case R.id.tv_academic_year:
                funcShowAcademicYear(academicYearsValues);
                break;
            case R.id.ll_icon_holiday:
                Intent intent3 = new Intent(activity, HolidaysActivity.class);
                intent3.putExtra("PARAM1", OSIdno);
                intent3.putExtra("PARAM2", academic_year);
                startActivity(intent3);
                break;
            // Steps one month back, wrapping from the first month of the list to the last.
            // Reaching December sets the calendar to the start year. Wrapping to the last month
            // moves to the next index in academicYears when one exists and sets the end year.
            // Example: with June to March, going back from June lands on March of the year at the
            // next index.
            case R.id.iv_month_back:
                month_counter--;
                if (month_counter < 0)
                    month_counter = serviceMonthList.size() - 1;

                String prevMonth = serviceMonthList.get(month_counter);

                if (prevMonth.equalsIgnoreCase(orderedmonthList[11])) {
                    currentCalendar.set(Calendar.YEAR, Integer.parseInt(yearS));
                }
                if (prevMonth.equalsIgnoreCase(serviceMonthList.get(serviceMonthList.size() - 1))) {
                    if ((acad_year_poition + 1) <= academicYearsValues.size() - 1) {
                        acad_year_poition = acad_year_poition + 1;
                        academic_year = academicYearsValues.get(acad_year_poition);
                        tv_academic_year.setText(academic_year);
                        startYear = academicYears.get(acad_year_poition).getYearStart();
                        endYear = academicYears.get(acad_year_poition).getYearEnd();
                        yearS = Utils.parseDate(startYear, "yyyy-MM-dd", "yyyy");
                        yearE = Utils.parseDate(endYear, "yyyy-MM-dd", "yyyy");
                    }
                    currentCalendar.set(Calendar.YEAR, Integer.parseInt(yearE));
                }
                funcSetMonth(month_counter);
                break;
            // Mirror of the back step: it wraps from the last month to the first. January sets the
            // end year, and reaching the first month moves to the previous index in academicYears
            // and sets the start year.
            case R.id.iv_month_next:
                month_counter++;
                if (month_counter >= serviceMonthList.size())
                    month_counter = 0;

                String nextMonth = serviceMonthList.get(month_counter);
                if (nextMonth.equalsIgnoreCase(orderedmonthList[0])) {
                    currentCalendar.set(Calendar.YEAR, Integer.parseInt(yearE));
                }
                if (nextMonth.equalsIgnoreCase(serviceMonthList.get(0))) {
                    if ((acad_year_poition - 1) >= 0) {
                        acad_year_poition = acad_year_poition - 1;
                        academic_year = academicYearsValues.get(acad_year_poition);
                        tv_academic_year.setText(academic_year);
                        startYear = academicYears.get(acad_year_poition).getYearStart();
                        endYear = academicYears.get(acad_year_poition).getYearEnd();
                        yearS = Utils.parseDate(startYear, "yyyy-MM-dd", "yyyy");
                        yearE = Utils.parseDate(endYear, "yyyy-MM-dd", "yyyy");
                    }
                    currentCalendar.set(Calendar.YEAR, Integer.parseInt(yearS));
                }
                funcSetMonth(month_counter);
                break;
        }
    }

    /**
     * One listener serves every request and routes each response by CALL_API as it stands when the
     * response arrives. onServiceError is empty, so a failed request leaves the screen unchanged.
     */
    private WebServiceListener webServiceListener = new WebServiceListener() {

        @Override
        public void onServiceResponse(String response) {

            if (CALL_API == GET_HOLIDAY) {
                funcHolidayResponse(response);
            }
            if (CALL_API == GET_LATE_PRESENT) {
                funcLatePresentResponse(response);
            }
            if (CALL_API == GET_ATTENDENCE_DAY) {
                funcAttendanceDayResponse(response);
            }
            if (CALL_API == GET_ATTENDENCE) {
                funcAttendanceResponse(response);
            }
            if (CALL_API == GET_ACADEMIC_YEARS) {
                funcAcademicYearResponse(response);
            }
        }

        @Override
        public void onServiceError(VolleyError error) {

        }
    };

    /**
     * A true status shows the summary and reads only the first result element. An empty result
     * array leaves the screen as it was. A false status hides the summary and shows an alert, and
     * malformed JSON shows a toast.
     */
    private void funcAttendanceResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean status = jsonObject.getBoolean("status");
            String message = jsonObject.getString("message");


            if (status) {
                ll_attendance_summmary.setVisibility(View.VISIBLE);

                JSONArray jsonArray = jsonObject.getJSONArray("result");
                if (jsonArray.length() > 0) {
                    AttendanceModel attendanceModel = new Gson().fromJson((jsonArray.get(0).toString()), AttendanceModel.class);


                    if (attendanceModel != null) {
                        funcSetAttendance(attendanceModel);
                    }
                }
            } else {
                ll_attendance_summmary.setVisibility(View.GONE);
                Utils.funcShowAlert(context, "No Attendance Found");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Utils.createToast(activity, "Oops! something went wrong");
        }
    }

    /**
     * Parses every punching record but uses only the first for the dialog. A false status shows
     * the absent section: for a day marked absent the text names the date, otherwise it is the
     * server's message. The text is stored in the message field, which funPunchDetails reads.
     */
    private void funcAttendanceDayResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean status = jsonObject.getBoolean("status");
            String responseMessage = jsonObject.getString("message");


            if (status) {
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                int size = jsonArray.length();
                if (size > 0) {
                    attendancePuncingModels = new ArrayList<AttendancePuncingModel>();
                    AttendancePuncingModel attendancePuncingModel;
                    for (int i = 0; i < size; i++) {
                        attendancePuncingModel = new Gson().fromJson((jsonArray.get(i).toString()), AttendancePuncingModel.class);


                        attendancePuncingModels.add(attendancePuncingModel);
                    }
                    if (attendancePuncingModels.size() > 0) {
                        intime = attendancePuncingModels.get(0).getEntryTime().toString();
                        outtime = attendancePuncingModels.get(0).getExitTime().toString();
                        lateby = attendancePuncingModels.get(0).getLateBy().toString();
                        earlyby = attendancePuncingModels.get(0).getEarlyby().toString();

                        funPunchDetails("present");
                    }
                }
            } else {
                // flag was set by setFlagDate for this same day before the request was sent.
                if (flag.equals("absent")) {
                    message = "Your ward is absent on " + date;

                } else {
                    message = responseMessage;
                }
                funPunchDetails("absent");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Utils.createToast(activity, "Oops! something went wrong");
        }
    }

    /**
     * Like the punching reply, but it stores a reason and clears the late and early values, so the
     * dialog shows no late or early rows. When both times are empty the absent section is shown
     * with a fixed message.
     */
    private void funcLatePresentResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean status = jsonObject.getBoolean("status");
            String responseMessage = jsonObject.getString("message");


            if (status) {
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                int size = jsonArray.length();
                if (size > 0) {
                    attendancePuncingModels = new ArrayList<AttendancePuncingModel>();
                    AttendancePuncingModel attendancePuncingModel;
                    for (int i = 0; i < size; i++) {
                        attendancePuncingModel = new Gson().fromJson((jsonArray.get(i).toString()), AttendancePuncingModel.class);


                        attendancePuncingModels.add(attendancePuncingModel);
                    }
                    if (attendancePuncingModels.size() > 0) {
                        intime = attendancePuncingModels.get(0).getEntryTime().toString();
                        outtime = attendancePuncingModels.get(0).getExitTime().toString();
                        reason = attendancePuncingModels.get(0).getReason().toString();
                        lateby = "";
                        earlyby = "";

                        if (Utils.isEmpty(intime) && Utils.isEmpty(outtime)) {
                            message = "No Time Available!!";
                            funPunchDetails("absent");
                        } else {
                            funPunchDetails("present");
                        }
                    }
                }
            } else {
                if (flag.equals("absent")) {
                    message = "No Time Available!!";

                } else {
                    message = responseMessage;
                }
                funPunchDetails("absent");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Utils.createToast(activity, "Oops! something went wrong");
        }

    }

    /**
     * Shows the first record's HoliDay text in an alert. optString returns an empty string when
     * the key is missing. A false status shows nothing.
     */
    private void funcHolidayResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean status = jsonObject.getBoolean("status");
            String message = jsonObject.getString("message");


            if (status) {
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                if (jsonArray.length() > 0) {
                    String holiday = jsonArray.getJSONObject(0).optString("HoliDay");
                    Utils.funcShowAlert(context, holiday);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Utils.createToast(activity, "Oops! something went wrong");
        }
    }


    /**
     * The parameter shadows the flag field and only chooses between the times section and the
     * absent text. Times in "MM/dd/yyyy HH:mm:ss" are shown as "hh:mm a", for example 14:30:00
     * becomes 02:30 PM. Missing times hide their rows only for late-present days. Late or early
     * values of "0" or "0.00" are not shown.
     */
    private void funPunchDetails(String flag) {
        View dialogView = this.getLayoutInflater().inflate(R.layout.dialog_punching, null);

        LinearLayout ll_punch = (LinearLayout) dialogView.findViewById(R.id.punch);
        LinearLayout ll_absent = (LinearLayout) dialogView.findViewById(R.id.absent);

        LinearLayout ll_lateby = (LinearLayout) dialogView.findViewById(R.id.ll_lateby);
        LinearLayout ll_earlyby = (LinearLayout) dialogView.findViewById(R.id.ll_earlyby);
        TextView tv_punchin = (TextView) dialogView.findViewById(R.id.tv_punchin);
        TextView tv_punchout = (TextView) dialogView.findViewById(R.id.tv_punchout);
        TextView tv_lateby = (TextView) dialogView.findViewById(R.id.tv_lateby);
        TextView tv_earlyby = (TextView) dialogView.findViewById(R.id.tv_earlyby);
        TextView tv_absent = dialogView.findViewById(R.id.tv_absent);

        LinearLayout ll_intime = (LinearLayout) dialogView.findViewById(R.id.ll_intime);
        LinearLayout ll_outtime = (LinearLayout) dialogView.findViewById(R.id.ll_outtime);
        LinearLayout ll_reason = (LinearLayout) dialogView.findViewById(R.id.ll_reason);
        TextView tv_reason = (TextView) dialogView.findViewById(R.id.tv_reason);

        if (flag.equals("present")) {
            if (!Utils.isEmpty(intime)) {
                tv_punchin.setText(Utils.parseDate(intime, "MM/dd/yyyy HH:mm:ss", "hh:mm a"));
            } else if (latePresent_flag) {
                ll_intime.setVisibility(View.GONE);
            }
            if (!Utils.isEmpty(outtime)) {
                tv_punchout.setText(Utils.parseDate(outtime, "MM/dd/yyyy HH:mm:ss", "hh:mm a"));
            } else if (latePresent_flag) {
                ll_outtime.setVisibility(View.GONE);
            }
            if (latePresent_flag) {
                if (!Utils.isEmpty(reason)) {
                    tv_reason.setText(reason);
                    ll_reason.setVisibility(View.VISIBLE);
                }
            }
            if (!Utils.isEmpty(lateby)) {
                if (!lateby.equals("0.00") && !lateby.equals("0")) {
                    tv_lateby.setText(lateby + " hrs.");
                    ll_lateby.setVisibility(View.VISIBLE);
                }
            }
            if (!Utils.isEmpty(earlyby)) {
                if (!earlyby.equals("0.00") && !earlyby.equals("0")) {
                    tv_earlyby.setText(earlyby + " hrs.");
                    ll_earlyby.setVisibility(View.VISIBLE);
                }
            }
            ll_punch.setVisibility(View.VISIBLE);
            ll_absent.setVisibility(View.GONE);
        } else {
            tv_absent.setText(message);
            ll_punch.setVisibility(View.GONE);
            ll_absent.setVisibility(View.VISIBLE);
        }

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        // The title uses the date field, so it names the day chosen by the last tap or
        // notification.
        builder.setTitle("Timing of " + date);
        builder.setView(dialogView);
        builder.setCancelable(true);
        builder.create().show();

    }

    /**
     * Builds the parallel id and label lists. The position becomes the last record whose
     * DefaultAcadYear is "Yes"; if there is none it keeps its previous value, which starts at 0.
     * Example: three years with "Yes" at index 1 select index 1. Empty bounds turn off both month
     * arrows and load no attendance.
     */
    @SuppressLint("SimpleDateFormat")
    private void funcAcademicYearResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean status = jsonObject.getBoolean("status");
            String message = jsonObject.getString("message");


            if (status) {
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                int size = jsonArray.length();
                if (size > 0) {
                    academicYears = new ArrayList<AcademicYearModel>();
                    academicYearsValues = new ArrayList<String>();
                    AcademicYearModel academicYearModel;
                    for (int i = 0; i < size; i++) {
                        academicYearModel = new Gson().fromJson((jsonArray.get(i).toString()), AcademicYearModel.class);
                        academicYears.add(academicYearModel);
                        academicYearsValues.add(academicYears.get(i).getOSPTAcadYear());

                        if (academicYears.get(i).getDefaultAcadYear().equals("Yes")) {
                            acad_year_poition = i;
                        }
                    }
                    academic_year = academicYearsValues.get(acad_year_poition);
                    startYear = academicYears.get(acad_year_poition).getYearStart();
                    endYear = academicYears.get(acad_year_poition).getYearEnd();
                    yearS = Utils.parseDate(startYear, "yyyy-MM-dd", "yyyy");
                    yearE = Utils.parseDate(endYear, "yyyy-MM-dd", "yyyy");
                    if (!Utils.isEmpty(startYear) && !Utils.isEmpty(endYear)) {
                        funcSetAcademicYear();
                    } else {
                        iv_month_back.setOnClickListener(null);
                        iv_month_next.setOnClickListener(null);
                    }
                }
            } else {
                Utils.funcShowAlertCallback(activity, message.trim());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Utils.createToast(activity, "Oops! something went wrong");
        }
    }

    /**
     * Rebuilds the month list for the current bounds and shows the current month if it is set. A
     * month not in the new list falls back to index 0, the first month of the year. On first load,
     * today's month is used.
     */
    private void funcSetAcademicYear() {
        funcCreateMonthList();
        tv_academic_year.setText(academic_year);
        if (Utils.isNetworkAvailable(activity)) {
            if (current_month != null) {
                funcSetMonth(funcReturnPosition(current_month));
            } else {
                Date c = Calendar.getInstance().getTime();
                SimpleDateFormat df = new SimpleDateFormat("MMMM");
                String formattedMonth = df.format(c);
                funcSetMonth(funcReturnPosition(formattedMonth));
            }
        } else {
            tv_empty.setText("Please check your internet connection!");
            tv_empty.setVisibility(View.VISIBLE);
            main_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the 1-based bound months into 0-based indexes. Example: start June (5) and end March
     * (2) give June to December, then January to March, which is 10 months. Equal bounds give a
     * single month.
     */
    private void funcCreateMonthList() {
        serviceMonthList = new ArrayList<>();
        String startM = Utils.parseDate(startYear, "yyyy-MM-dd", "M");
        String endM = Utils.parseDate(endYear, "yyyy-MM-dd", "M");
        int st = Integer.parseInt(startM) - 1;
        int ed = Integer.parseInt(endM) - 1;
        if (st <= ed) {
            serviceMonthList.addAll(Arrays.asList(orderedmonthList).subList(st, ed + 1));
        }
        if (st > ed) {
            for (int i = st; i <= 11; i++) {
                serviceMonthList.add(orderedmonthList[i]);
                if (i == 11) {
                    serviceMonthList.addAll(Arrays.asList(orderedmonthList).subList(0, ed + 1));
                }
            }
        }
    }

    /**
     * Sets the month, draws a blank grid straight away, then requests that month's data; the grid
     * is redrawn with marks when the reply arrives. The year in currentCalendar is not changed
     * here, so callers set it first.
     */
    private void funcSetMonth(int position) {
        tv_empty.setVisibility(View.GONE);
        main_layout.setVisibility(View.VISIBLE);
        month_counter = position;

        String month = serviceMonthList.get(position);
        current_month = month;
        tv_month.setText(month);
        currentCalendar.set(Calendar.MONTH, funcOrderReturnPosition(month)); //this set's current month in calendar
        updateCalendar(null);

        funcGetAttendance(month);

    }

    /**
     * Index of the month in serviceMonthList; a name not in the list gives 0.
     */
    private int funcReturnPosition(String month) {
        for (int i = 0; i < serviceMonthList.size(); i++) {
            if (serviceMonthList.get(i).equalsIgnoreCase(month)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * CALL_API is set before the request is sent, so the listener routes the reply to
     * funcAcademicYearResponse.
     */
    private void funcGetAcademicYears(boolean show) {
        CALL_API = GET_ACADEMIC_YEARS;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("OSIDNO", OSIdno);
        hashMap.put("Type", "ATTENDANCE");
        hashMap.put("Userid", Constants.USER_ID);
        hashMap.put("Password", Constants.USER_PASSWORD);

        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.GENERAL_URL + "LOAD_ACADEMICYEARS_BYTYPE", webServiceListener, hashMap, true);
    }

    /**
     * The month is sent by its full English name, with the academic-year label as shown in the
     * picker.
     */
    private void funcGetAttendance(String Month) {
        CALL_API = GET_ATTENDENCE;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("OSIDNO", OSIdno);
        hashMap.put("ACADEMICYEAR", academic_year);
        hashMap.put("Month", Month);
        hashMap.put("Userid", Constants.USER_ID);
        hashMap.put("Password", Constants.USER_PASSWORD);

        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.ATTENDANCE_URL + "LOAD_ATTENDANCEBYMONTH", webServiceListener, hashMap, true);
    }

    /**
     * Date is the "dd MMM yyyy" string built from a tap or a notification.
     */
    private void funcGetAttendanceDay(String Date) {
        CALL_API = GET_ATTENDENCE_DAY;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("OSIDNO", OSIdno);
        hashMap.put("Date", Date);
        hashMap.put("Userid", Constants.USER_ID);
        hashMap.put("Password", Constants.USER_PASSWORD);

        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.ATTENDANCE_URL + "ATTENDANCE_PUNCHING", webServiceListener, hashMap, true);
    }

    /**
     * Sends the same fields as the punching request, but its reply is parsed by
     * funcLatePresentResponse.
     */
    private void funcGetLatePresentTime(String date) {
        CALL_API = GET_LATE_PRESENT;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("OSIDNO", OSIdno);
        hashMap.put("Date", date);
        hashMap.put("Userid", Constants.USER_ID);
        hashMap.put("Password", Constants.USER_PASSWORD);

        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.ATTENDANCE_URL + "LOAD_LATE_PRESENT_TIME", webServiceListener, hashMap, true);
    }

    /**
     * The holiday name comes back in the reply and is shown by funcHolidayResponse.
     */
    private void funcGetHolidayName(String date) {
        CALL_API = GET_HOLIDAY;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("OSIDNO", OSIdno);
        hashMap.put("Date", date);
        hashMap.put("Userid", Constants.USER_ID);
        hashMap.put("Password", Constants.USER_PASSWORD);

        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.ATTENDANCE_URL + "LOAD_HOLIDAY", webServiceListener, hashMap, true);
    }

    /**
     * Single-choice picker with the current academic year preselected; choosing a different year
     * reloads the shown month for that year.
     */
    private void funcShowAcademicYear(ArrayList<String> act_year_values) {
        new MaterialDialog.Builder(this)
                .title("Academic Years")
                .items(act_year_values)
                .itemsCallbackSingleChoice(
                        acad_year_poition,
                        new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                                if (which >= 0) {
                                    acad_year_poition = which;
                                    String ay1 = tv_academic_year.getText().toString();
                                    String month = tv_month.getText().toString();
                                    academic_year = academicYearsValues.get(which);
                                    // Choosing the year that is already shown changes nothing.
                                    if (!ay1.equalsIgnoreCase(academic_year)) {
                                        int m_position = funcOrderReturnPosition(month);
                                        startYear = academicYears.get(which).getYearStart();
                                        endYear = academicYears.get(which).getYearEnd();
                                        yearS = Utils.parseDate(startYear, "yyyy-MM-dd", "yyyy");
                                        yearE = Utils.parseDate(endYear, "yyyy-MM-dd", "yyyy");
                                        // m_position is 0-based while endYear's month is 1-based,
                                        // so a month after the end month chooses the start year.
                                        // Example: with the year ending in March ("03"), April (3)
                                        // gets yearS and March (2) gets yearE.
                                        if (m_position >= Integer.valueOf(endYear.substring(5, 7))) {
                                            currentCalendar.set(Calendar.YEAR, Integer.parseInt(yearS));
                                        } else {
                                            currentCalendar.set(Calendar.YEAR, Integer.parseInt(yearE));
                                        }
                                        // current_month is kept, so the same month is shown in the
                                        // newly chosen year when that year contains it.
                                        funcSetAcademicYear();
                                    }
                                }
                                return true; // allow selection
                            }
                        })
                .positiveText("Select")
                .show();

    }

    /**
     * Sets flag and latePresent_flag for a day number. Present wins over absent, and the late
     * check is separate, so a day can be both present and late. It relies on the day lists that
     * funcSetAttendance fills.
     */
    private void setFlagDate(int date) {
        flag = "";
        latePresent_flag = false;
        for (int i = 0; i < presentDays.size(); i++) {

            if (presentDays.get(i).toString().equals(String.valueOf(date))) {
                flag = "present";
                break;
            }
        }

        if (flag.equals("")) {

            for (int i = 0; i < absentDays.size(); i++) {

                if (absentDays.get(i).toString().equals(String.valueOf(date))) {
                    flag = "absent";
                    break;
                }
            }
        }

        for (int i = 0; i < latePresentDays.size(); i++) {

            if (latePresentDays.get(i).toString().equals(String.valueOf(date))) {
                latePresent_flag = true;
                break;
            }
        }


    }

    /**
     * Reads the credentials again so that requests made after returning to this screen use the
     * values now stored in preferences.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
    }

}

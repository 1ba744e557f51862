/*
 * Shows one student's live classes for a chosen day and lets the user open, join or copy each
 * class link. onCreate loads stored credentials into Constants, takes the date from a notification
 * intent if there is one, and finds the student's OSIdNo. funcInitialise then builds the views and
 * today's label, and funcGetLiveClass posts the request. webServiceListener turns the reply into
 * LiveClassModel objects and funcSetAdapter binds them with three callbacks; the first filled list
 * also reports its IDs as read. The date arrows and the picker rewrite the shared Date field in
 * "dd MMM yyyy" form and fetch again, while pos, OptionURL and dialog carry state from list taps
 * to onClick.
 */
package com.dalmelix.cncentral.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dalmelix.cncentral.BadgeUtils;
import com.dalmelix.cncentral.CalculateBadge;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.adapters.LiveClassListAdapter;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.LiveClassModel;
import com.dalmelix.cncentral.utils.Constants;
import com.dalmelix.cncentral.utils.PreferenceHelper;
import com.dalmelix.cncentral.utils.ServiceConstants;
import com.dalmelix.cncentral.utils.ServiceUtils;
import com.dalmelix.cncentral.utils.StudentListResponse;
import com.dalmelix.cncentral.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveClassActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity       activity = this;
    private Context        context  = this;
    private RecyclerView   rv_activity;
    private ArrayList<LiveClassModel> liveClassModels;
    private TextView       tv_activity_date;
    private TextView       tv_empty;
    private ImageView      iv_dateAdd;
    private ImageView      iv_dateBack;
    /**
     * mMonth is 0-based (0 = Jan) to match Calendar and DatePickerDialog.
     */
    private int            mDay, mMonth, mYear;

    /**
     * Position of the last tapped row, set by each callback before it acts.
     */
    private int pos;
    private String message          = "No Class found";
    /**
     * Today's date in "dd MMM yyyy" form, built once in funcInitialise and passed to the adapter.
     */
    private String TodayDate        = "";
    /**
     * The date on screen and in requests, always written back in "dd MMM yyyy" form so
     * funChangeDate and funcShowCalendar can parse it.
     */
    private String Date             = "";
    private String month_name       = "";
    /**
     * Comma-joined class IDs from responses, sent by funcViewLiveClass; it is appended to and not
     * cleared between fetches.
     */
    private String CD_IdNo          = "";
    private String APP_SETTINGS     = "";
    private String osid_no;
    /**
     * While false, the next filled list sends a read report; setting it to true stops further
     * reports.
     */
    private boolean Update_Flag = false;
    private AlertDialog dialog;
    /**
     * URL of the row whose dialog is open, read by onClick when a dialog row is tapped.
     */
    private String OptionURL = "";

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_activity_details);

        Constants.USER_ID       = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");

        int position = getIntent().getIntExtra("PARAM1", 0);

        // Only a notification launch brings a date in PARAM3; any other launch leaves Date empty
        // so funcInitialise sets it to today.
        if (getIntent().getStringExtra("PARAM2").equals("notification")){
            Date = getIntent().getStringExtra("PARAM3");
            if (Utils.isEmpty(Date)) {
                java.util.Date c = Calendar.getInstance().getTime();
                // A notification without a date falls back to today in the same "dd MMM yyyy"
                // shape the rest of the screen expects.
                Date = new SimpleDateFormat("dd MMM yyyy").format(c);
            }
        }

        // PARAM1 indexes the stored student list, defaulting to the first student.
        osid_no   = new StudentListResponse(context).getData(position).getOSIdNo();
        APP_SETTINGS = PreferenceHelper.getFromPreference(context,"APP_SETTINGS", null);

        funcInitialise();

        if (Utils.isNetworkAvailable(activity))
             funcGetLiveClass(Date);
           else {
            tv_empty.setText("Please check your internet connection!");
            tv_empty.setVisibility(View.VISIBLE);
        }

        //update count
        try {
            // Clears this student's stored live-class counter, refreshes the grid menu, then sets
            // or clears the launcher badge from the recomputed total. Any exception is swallowed
            // so a badge failure cannot stop the screen.
            String conv_id_count = "home_liveclass_count" + osid_no;
            PreferenceHelper.putToPreference(context, conv_id_count, 0);
            StudentDetailActivity.getInstance().GridMenu();

            int app_count = CalculateBadge.SetNotificationBadge(osid_no);

            if (app_count > 0)
                BadgeUtils.setBadge(context, app_count);
            else
                BadgeUtils.clearBadge(context);

        } catch (Exception e){

        }
    }

    private void funcInitialise() {

        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // Turns the 0-based month into the English abbreviation that funcShowCalendar maps back to
        // an index.
        switch (mMonth) {
            case 0:
                month_name = "Jan";
                break;
            case 1:
                month_name = "Feb";
                break;
            case 2:
                month_name = "Mar";
                break;
            case 3:
                month_name = "Apr";
                break;
            case 4:
                month_name = "May";
                break;
            case 5:
                month_name = "Jun";
                break;
            case 6:
                month_name = "Jul";
                break;
            case 7:
                month_name = "Aug";
                break;
            case 8:
                month_name = "Sep";
                break;
            case 9:
                month_name = "Oct";
                break;
            case 10:
                month_name = "Nov";
                break;
            case 11:
                month_name = "Dec";
                break;
        }

        TextView  tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText("Live Class");

        tv_empty = (TextView) findViewById(R.id.tv_empty);

        final ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        rv_activity = (RecyclerView) findViewById(R.id.rv_activity);
        rv_activity.setLayoutManager(new LinearLayoutManager(context));

        iv_dateBack = (ImageView) findViewById(R.id.iv_dateBack);
        iv_dateAdd = (ImageView) findViewById(R.id.iv_dateAdd);
        tv_activity_date = (TextView) findViewById(R.id.tv_activity_date);

        // Pads single-digit days, so day 5 with mMonth 2 gives "05 Mar " followed by the year,
        // matching the "dd" pattern used for parsing.
        if (mDay >= 10)
            TodayDate = mDay + " " + month_name + " " + mYear;
        else
            TodayDate = "0"+mDay + " " + month_name + " " + mYear;

        // A date from a notification takes priority over today.
        if (Utils.isEmpty(Date)) Date = TodayDate;

        String nameODay = "";
        // Parse failures are ignored, and the label then shows the date without the weekday.
        try {
            nameODay = Utils.parseDate(Date, "dd MMM yyyy","EEEE");
        } catch(Exception ex){ }

        if (!Utils.isEmpty(nameODay))
            tv_activity_date.setText(Date + " ("+nameODay+")");
        else
            tv_activity_date.setText(Date);

        tv_activity_date.setOnClickListener(this);
        iv_dateBack.setOnClickListener(this);
        iv_dateAdd.setOnClickListener(this);
    }

    private void funcGetLiveClass(String CurDate){

        // Both views stay hidden until the listener decides what to show.
        rv_activity.setVisibility(View.GONE);
        tv_empty.setVisibility(View.GONE);

        HashMap<String, String> StuParam = new HashMap<>();
        StuParam.put("Date", CurDate);
        StuParam.put("OSIDNO", osid_no);
        StuParam.put("Userid", Constants.USER_ID);
        StuParam.put("Password", Constants.USER_PASSWORD);

        // The reply arrives in webServiceListener.
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.LIVE_CLASS_URL + "GET_CLASS_DETAILS", webServiceListener, StuParam, true);
    }

    /**
     * Fire-and-forget post recording that the user opened the class with this single ID.
     */
    private void funcSaveLastLogin(String CD_ID){
        HashMap<String, String> StuParam = new HashMap<>();
        StuParam.put("ID", CD_ID);
        StuParam.put("OSIDNO", osid_no);
        StuParam.put("Userid", Constants.USER_ID);
        StuParam.put("Password", Constants.USER_PASSWORD);

        ServiceUtils.makeJSONPostNewRequestNoListener(ServiceConstants.LIVE_CLASS_URL + "SAVE_LAST_LOGIN", StuParam);
    }

    private WebServiceListener webServiceListener = new WebServiceListener() {
        @Override
        public void onServiceResponse(String response) {

            try {
                JSONObject jsonObj = new JSONObject(response);

                // getString throws JSONException when "message" is missing, so such a reply goes
                // to the catch block even though the value is unused.
                boolean status =  jsonObj.getBoolean("status");
                jsonObj.getString("message");

                if (status) {

                    JSONArray jsonArray = jsonObj.getJSONArray("result");
                    int len = jsonArray.length();

                    if (len>0) {

                        // Builds a fresh list on each reply, but keeps appending IDs, for example
                        // IDs 7 and 9 turn an empty CD_IdNo into "7,9".
                        liveClassModels = new ArrayList<>();
                        for (int i = 0; i < len; i++){
                            liveClassModels.add(new Gson().fromJson(jsonArray.get(i).toString(), LiveClassModel.class));
                            if (Utils.isEmpty(CD_IdNo))
                                CD_IdNo = liveClassModels.get(i).getCD_ID();
                               else
                                CD_IdNo = CD_IdNo + "," + liveClassModels.get(i).getCD_ID();
                        }

                        if (liveClassModels.size() > 0) {
                            funcSetAdapter(liveClassModels);
                        }
                    }

                } else {
                    // A false status shows the fixed "No Class found" text rather than the server
                    // message.
                    tv_empty.setText(message);
                    tv_empty.setVisibility(View.VISIBLE);
                    rv_activity.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                // Malformed JSON only shows a toast, and the views stay as they were.
                e.printStackTrace();
                Utils.createToast(activity, "Oops! something went wrong");
            }

        }

        @Override
        public void onServiceError(VolleyError error) {
            // Volley errors are turned into readable text by Utils and shown as a toast.
            String msg = Utils.handleVolleyError(error);
            Utils.createToast(activity, msg);
        }
    };

    private void funcSetAdapter(ArrayList<LiveClassModel> liveClassModels){
        // Passes the list, today's date string and the three callbacks, so every tap comes back to
        // this activity.
        LiveClassListAdapter activityDetailAdapter = new LiveClassListAdapter(context, liveClassModels, actionButtonClick, TodayDate, actionButtonLongClick, itemClick);
        rv_activity.setAdapter(activityDetailAdapter);
        rv_activity.setVisibility(View.VISIBLE);
        tv_empty.setVisibility(View.GONE);

        // Runs only once per screen unless the flag is still false, as it is after a picker
        // change.
        if (!Update_Flag)
            funcViewLiveClass();
    }

    /**
     * The flag is set first so repeated adapter binds cannot send the report again.
     */
    private void funcViewLiveClass(){
        Update_Flag = true;

        HashMap<String, String> StuParam = new HashMap<>();
        StuParam.put("ID", CD_IdNo);
        StuParam.put("OSIDNO", osid_no);
        StuParam.put("Userid", Constants.USER_ID);
        StuParam.put("Password", Constants.USER_PASSWORD);

        // Sends the whole comma-joined ID list in one fire-and-forget call.
        ServiceUtils.makeJSONPostNewRequestNoListener(ServiceConstants.LIVE_CLASS_URL + "INSERT_READ_LIVECLASS", StuParam);
    }

    /**
     * Callbacks implemented below and given to LiveClassListAdapter.
     */
    public interface ActionButtonClick{
        void loadPage(int pos, String ClassURL);
    }

    public interface ActionButtonLongClick{
        void copyUrl(int pos, String ClassURL);
    }

    public interface ItemClick{
        void itemClicked(int pos, String Option, String ClassURL);
    }

    private ItemClick itemClick = new ItemClick() {
        @Override
        public void itemClicked(int pos, String Option, String ClassURL) {
            // Note the argument order differs: the callback passes (pos, Option, ClassURL) and
            // funcShowJoinOption takes (position, ClassURL, Option).
            funcShowJoinOption(pos, ClassURL, Option);
        }
    };

    private void funcShowJoinOption(int position, String ClassURL, String Option){

        // Kept in fields because the shared onClick, not this method, handles the tap on the
        // dialog row.
        pos = position;
        OptionURL = ClassURL;

        View dialogView   = getLayoutInflater().inflate(R.layout.dialog_click_menu, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Only "Join" or "View" shows a row; any other option shows a dialog with neither row
        // visible.
        if (Option.equals("Join")){
            LinearLayout ll_join = (LinearLayout) dialogView.findViewById(R.id.ll_menu_join_class);
            ll_join.setVisibility(View.VISIBLE);
            ll_join.setOnClickListener(this);
        } else if (Option.equals("View")){
            LinearLayout ll_view = (LinearLayout) dialogView.findViewById(R.id.ll_menu_view_class);
            ll_view.setVisibility(View.VISIBLE);
            ll_view.setOnClickListener(this);
        }

        builder.setView(dialogView);
        builder.setCancelable(true);
        // The dialog is kept in a field so onClick can dismiss it.
        dialog = builder.create();
        dialog.show();
    }

    private ActionButtonClick actionButtonClick = new ActionButtonClick() {
        @Override
        public void loadPage(int position, String ClassURL) {
            pos = position;

            // pos indexes liveClassModels, so it relies on the adapter showing that same list.
            String CD_ID = liveClassModels.get(pos).getCD_ID();

            // Records the login before opening the link; the recording call reports nothing back.
            funcSaveLastLogin(CD_ID);
            funJoinOption(ClassURL);
        }
    };

    private ActionButtonLongClick actionButtonLongClick = new ActionButtonLongClick() {
        @Override
        public void copyUrl(int position, String ClassURL) {
            pos = position;

            // Puts the raw URL on the clipboard with the label "value".
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("value", ClassURL);
            clipboard.setPrimaryClip(clip);
            Utils.createToast(context,"Join Link copied.");
        }
    };

    @Override
    public void onClick(View v) {

        // Both dialog rows dismiss the dialog and open the same OptionURL.
        switch (v.getId()){
            case R.id.iv_back :
                finish();
                break;
            case R.id.tv_activity_date :
                funcShowCalendar();
                break;
            case R.id.iv_dateAdd :
                funChangeDate("add");
                break;
            case R.id.iv_dateBack :
                funChangeDate("deduct");
                break;
            case R.id.ll_menu_join_class :
                dialog.dismiss();
                funJoinOption(OptionURL);
                break;
            case R.id.ll_menu_view_class :
                dialog.dismiss();
                funJoinOption(OptionURL);
                break;
        }
    }

    /**
     * ACTION_VIEW hands the link to any app that can open it; startActivity throws
     * ActivityNotFoundException if none can.
     */
    private void funJoinOption(String ClassURL){
        Uri ClassURI = Uri.parse(ClassURL);
        Intent ClassIntent = new Intent(Intent.ACTION_VIEW, ClassURI);
        startActivity(ClassIntent);
    }

    private void funChangeDate(String CalFlag){
        // Stepping dates turns off read reporting for the rest of this screen.
        Update_Flag = true;
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        Calendar c = Calendar.getInstance();

        try {
            // If Date cannot be parsed, c keeps the current time, so the step starts from today.
            c.setTime(dateFormat.parse(Date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Calendar.add rolls across month and year ends, so "31 Jan" plus one day gives "01 Feb".
        if (CalFlag.equals("add"))
            c.add(Calendar.DATE, 1);
          else
            c.add(Calendar.DATE, -1);

        Date = dateFormat.format(c.getTime());
        String nameODay = Utils.parseDate(Date, "dd MMM yyyy","EEEE");

        tv_activity_date.setText(Date + " ("+nameODay+")");
        funcGetLiveClass(Date);
    }

    private void funcShowCalendar(){

        // Expects three space-separated tokens; "05 Mar" plus year gives mDay 5, since
        // Integer.valueOf accepts the leading zero.
        String[] date = Date.split(" ");
        mDay = Integer.valueOf(date[0]);
        month_name = date[1];
        mYear = Integer.valueOf(date[2]);

        // Maps the abbreviation back to the 0-based index DatePickerDialog needs; an unknown name
        // leaves mMonth unchanged.
        switch (month_name) {
            case "Jan":
                mMonth=0;
                break;
            case "Feb":
                mMonth=1;
                break;
            case "Mar":
                mMonth=2;
                break;
            case "Apr":
                mMonth=3;
                break;
            case "May":
                mMonth=4;
                break;
            case "Jun":
                mMonth=5;
                break;
            case "Jul":
                mMonth=6;
                break;
            case "Aug":
                mMonth=7;
                break;
            case "Sep":
                mMonth=8;
                break;
            case "Oct":
                mMonth=9;
                break;
            case "Nov":
                mMonth=10;
                break;
            case "Dec":
                mMonth=11;
                break;
        }

        // Launch Date Picker Dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // Starts from now and sets only the date fields; the time of day is dropped by the
                // format.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, monthOfYear);
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // Locale.ENGLISH keeps English month names so funcShowCalendar and funChangeDate
                // can parse the result.
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                Date = sdf.format(cal.getTime());

                String nameODay = Utils.parseDate(Date, "dd MMM yyyy","EEEE");
                tv_activity_date.setText(Date + " ("+nameODay+")");
                funcGetLiveClass(Date);

                // Keeps the picker fields in step with the chosen date.
                mDay = dayOfMonth;
                mMonth = monthOfYear;
                mYear = year;

            }
        }, mYear, mMonth, mDay);

        datePickerDialog.show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the stored credentials into the shared Constants when the user returns, so later
        // requests use the saved values.
        Constants.USER_ID       = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
    }
}

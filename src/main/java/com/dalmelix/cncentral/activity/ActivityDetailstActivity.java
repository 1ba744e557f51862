/*
 * Shows one student's activities for a single day, loaded from the LOAD_ACTIVITY web service, and
 * lets the user step a day back or forward or pick a date. Each list row calls back into
 * downloadButtonClick, which either streams audio or video in VideoPlaybackActivity or downloads
 * the file. A download first checks for a local copy in a folder named after the school on
 * external storage, then compares its size with the expected size, and opens it if the sizes
 * match. Fields such as Date, A_IdNo, fileUrl, fileName, mFile and Request_Per carry state between
 * clicks, the AsyncTasks and the permission callback. Read and download status is reported through
 * INSERT_READ_ACTIVITY_DOWNLOAD.
 */
package com.dalmelix.cncentral.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dalmelix.cncentral.BadgeUtils;
import com.dalmelix.cncentral.CalculateBadge;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.adapters.ActivityDetailListAdapter;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.ActivityTopicModel;
import com.dalmelix.cncentral.utils.Constants;
import com.dalmelix.cncentral.utils.PreferenceHelper;
import com.dalmelix.cncentral.utils.ServiceConstants;
import com.dalmelix.cncentral.utils.ServiceUtils;
import com.dalmelix.cncentral.utils.StudentListResponse;
import com.dalmelix.cncentral.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the back arrow, the date text and the two date arrows through onClick; list
 * rows use the separate DownloadButtonClick callback.
 */
public class ActivityDetailstActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity activity = this;
    private Context context = this;
    /**
     * Text shown in tv_empty when the service answers with status false.
     */
    private String message = "No Activity found";
    private TextView tv_empty,tv_activity_date,tv_percent;
    private RecyclerView rv_activity;
    private ArrayList<ActivityTopicModel> activityTopicList;
    private int mYear, mMonth, mDay;
    /**
     * Date is the selected day in "dd MMM yyyy" form with English month names, which is the form
     * funChangeDate parses back. TodayDate is fixed at creation and stops the forward arrow at
     * today. A_IdNo is a comma-separated list of activity ids sent with the read-status call.
     */
    private String TodayDate = "", Date = "", month_name = "", A_IdNo = "";
    private ImageView iv_dateBack, iv_dateAdd;
    /**
     * Stays false only until the first list is shown after creation; both date changes and
     * funcViewActivity set it to true.
     */
    private boolean Update_Flag = false;
    /**
     * Comma-delimited settings string from preferences; downloadFile looks for the
     * ",ACTIVITY_VIEWONLY," token in it.
     */
    private String APP_SETTINGS = "",osid_no;
    private ProgressBar mProgress;
    private RelativeLayout rv_progress;
    private File mFile;
    private int pos;
    /**
     * Request_Per records which action onRequestPermissionsResult should resume once storage
     * permission is granted: "Download" or "View".
     */
    String fileUrl,fileName,Request_Per = "";
    /**
     * Reset to true on each download click and cleared once an existing local copy has been
     * opened.
     */
    boolean download = true;
    /**
     * Byte sizes of the local copy and of the file the server reports, compared in
     * funCompareFileSize; 0 in ActualFileSize means the size is not yet known.
     */
    private int Devicefile_size = 0,ActualFileSize = 0;
    private boolean isCancelled = false;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_details);

        // Credentials are copied into static Constants fields, which each request below reads.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");

        // PARAM1 is the student's position in StudentListResponse and selects which OSIdNo the
        // screen uses; it defaults to 0.
        int position = getIntent().getIntExtra("PARAM1",0);
        StudentListResponse studentListResponse = new StudentListResponse(context);
        osid_no = studentListResponse.getData(position).getOSIdNo();

        APP_SETTINGS = PreferenceHelper.getFromPreference(context, "APP_SETTINGS", null);
        funcInitialise();

        //Reset Activity Count
        iv_dateAdd.setOnClickListener(null);
        // Clears this student's activity counter, refreshes the parent grid and recomputes the
        // launcher badge; any exception in this block is ignored so that the screen still loads.
        try {
            PreferenceHelper.putToPreference(context, "home_activity_count"+osid_no, 0);
            StudentDetailActivity stdDetailAct = StudentDetailActivity.getInstance();
            stdDetailAct.GridMenu();

            // A positive count sets the launcher badge and anything else clears it.
            int count = CalculateBadge.SetNotificationBadge(osid_no);
            if (count>0) {
                BadgeUtils.setBadge(context, count);
            } else {
                BadgeUtils.clearBadge(context);
            }

        } catch(Exception ex) {}
    }

    private void funcInitialise() {
        // Calendar months are 0-based, so mMonth 0 maps to "Jan"; the English abbreviations match
        // the "MMM" pattern used with Locale.ENGLISH elsewhere.
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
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
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText("Activity");
        tv_empty = (TextView) findViewById(R.id.tv_empty);

        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(this);

        rv_activity = (RecyclerView) findViewById(R.id.rv_activity);
        rv_activity.setLayoutManager(new LinearLayoutManager(context));

        iv_dateBack = (ImageView) findViewById(R.id.iv_dateBack);
        iv_dateAdd = (ImageView) findViewById(R.id.iv_dateAdd);
        tv_activity_date = (TextView) findViewById(R.id.tv_activity_date);
        tv_percent = (TextView) findViewById(R.id.tv_percent);
        rv_progress = (RelativeLayout) findViewById(R.id.rv_progress);

        // Pads the day to two digits to match "dd", for example day 5 in month index 2 gives "05
        // Mar" followed by the year.
        if (mDay >= 10) {
            Date = mDay + " " + month_name + " " + mYear;
        } else {
            Date = "0" + mDay + " " + month_name + " " + mYear;
        }
        TodayDate = Date;
        // Reformats the same date to its full weekday name for the label.
        String dayofWeek = Utils.parseDate(TodayDate, "dd MMM yyyy", "EEEE");
        tv_activity_date.setText(Date + " (" + dayofWeek + ")");
        tv_activity_date.setOnClickListener(this);
        iv_dateBack.setOnClickListener(this);
        iv_dateAdd.setOnClickListener(this);
        // With no network no request is sent and only the message is shown.
        if (Utils.isNetworkAvailable(activity)) {
            funcGetActivity(Date);
        } else {
            tv_empty.setText("Please check your internet connection!");
            tv_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The list adapter calls this with the tapped row's position; downloadButtonClick implements
     * it.
     */
    public interface DownloadButtonClick {
        void downloadFile(int position);
    }

    /**
     * Handles the responses of both LOAD_ACTIVITY and INSERT_READ_ACTIVITY_DOWNLOAD, so the same
     * parsing runs for the list and for the read-status call.
     */
    private WebServiceListener webServiceListener = new WebServiceListener() {
        @Override
        public void onServiceResponse(String jsonString) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONArray jsonArray;
                boolean status = jsonObject.getBoolean("status");
                // getString throws JSONException when "message" is missing, which sends the
                // response to the toast below.
                jsonObject.getString("message");
                if (status) {
                    jsonArray = jsonObject.getJSONArray("result");
                    int listSize = jsonArray.length();
                    // If status is true but the result array is empty, nothing changes here and
                    // the list and empty text stay hidden as funcGetActivity left them.
                    if (listSize > 0) {
                        activityTopicList = new ArrayList<>();
                        for (int i = 0; i < listSize; i++) {
                            // Each element is mapped to an ActivityTopicModel by Gson and its id
                            // is appended to A_IdNo. For example, ids 7 and 9 on an empty A_IdNo
                            // give "7,9".
                            activityTopicList.add(new Gson().fromJson(jsonArray.get(i).toString(), ActivityTopicModel.class));
                            if (Utils.isEmpty(A_IdNo)) {
                                A_IdNo = activityTopicList.get(i).getA_ID();
                            } else {
                                A_IdNo = A_IdNo + "," + activityTopicList.get(i).getA_ID();
                            }
                        }
                        if (activityTopicList.size() > 0) {
                            funcSetAdapter(activityTopicList);
                        }
                    }
                } else {
                    tv_empty.setText(message);
                    tv_empty.setVisibility(View.VISIBLE);
                    rv_activity.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Utils.createToast(activity, "Oops! something went wrong");
            }
        }

        @Override
        public void onServiceError(final VolleyError error) {
            Utils.createToast(activity, Utils.handleVolleyError(error));
        }
    };

    /**
     * The adapter receives the download callback and APP_SETTINGS so that rows can decide how
     * their files are offered.
     */
    private void funcSetAdapter(ArrayList<ActivityTopicModel> activityTopicList) {
        ActivityDetailListAdapter activityListAdapter = new ActivityDetailListAdapter(context, activityTopicList,downloadButtonClick,APP_SETTINGS);
        rv_activity.setAdapter(activityListAdapter);

        rv_activity.setVisibility(View.VISIBLE);
        tv_empty.setVisibility(View.GONE);
        // The read status is posted only for the first list shown after creation. funcViewActivity
        // sets Update_Flag before posting, so its own response passing back through
        // webServiceListener does not post again.
        if (!Update_Flag) {
            //Update Activity Read Status
            funcViewActivity("");
        }
    }

    /**
     * Hides both views until the response arrives. The argument is the selected day in "dd MMM
     * yyyy" form, and the request also carries the student id and stored credentials.
     */
    private void funcGetActivity(String tomorrowDate) {
        rv_activity.setVisibility(View.GONE);
        tv_empty.setVisibility(View.GONE);

        Map<String, String> param = new HashMap<>();
        param.put("Activity_Date", tomorrowDate);
        param.put("OSIDNO", osid_no);
        param.put("Userid", Constants.USER_ID);
        param.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.ACTIVIY_URL + "LOAD_ACTIVITY", webServiceListener, param, true);
    }

    /**
     * Download_Status is "" when marking the listed activities as read and "YES" after a file has
     * been downloaded.
     */
    private void funcViewActivity(String Download_Status) {
        Update_Flag = true;
        Map<String, String> param = new HashMap<>();
        param.put("A_IdNo", A_IdNo);
        param.put("OSIDNO", osid_no);
        param.put("Download", Download_Status);
        param.put("Userid", Constants.USER_ID);
        param.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.ACTIVIY_URL + "INSERT_READ_ACTIVITY_DOWNLOAD", webServiceListener, param, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_activity_date:
                funcShowCalendar();
                break;
            case R.id.iv_dateAdd:
                // After moving a day, the forward arrow listens again only when the new day is not
                // today, so the arrows never step past today.
                funChangeDate("add");
                if (Date.equals(TodayDate)) {
                    iv_dateAdd.setOnClickListener(null);
                } else {
                    iv_dateAdd.setOnClickListener(this);
                }
                break;
            case R.id.iv_dateBack:
                funChangeDate("deduct");
                if (Date.equals(TodayDate)) {
                    iv_dateAdd.setOnClickListener(null);
                } else {
                    iv_dateAdd.setOnClickListener(this);
                }
                break;
        }
    }

    /**
     * Parses Date, shifts it by one day and reformats it; Calendar.add rolls across months and
     * years, so "31 Jan" plus one gives "01 Feb". If parsing fails, c keeps the current time and
     * the shift starts from now.
     */
    private void funChangeDate(String change) {
        Update_Flag = true;
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(Date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (change.equals("add")) {
            c.add(Calendar.DATE, 1);
        } else {
            c.add(Calendar.DATE, -1);
        }
        Date = sdf.format(c.getTime());
        String dayofWeek = Utils.parseDate(Date, "dd MMM yyyy", "EEEE");
        tv_activity_date.setText(Date + " (" + dayofWeek + ")");
        funcGetActivity(Date);
    }

    private void funcShowCalendar() {
        // Splits Date on spaces to seed the picker; this relies on the "dd MMM yyyy" layout with a
        // three-letter English month.
        String[] datearr = Date.split(" ");
        mDay = Integer.valueOf(datearr[0]);
        month_name = datearr[1];
        mYear = Integer.valueOf(datearr[2]);
        switch (month_name) {
            case "Jan":
                mMonth = 0;
                break;
            case "Feb":
                mMonth = 1;
                break;
            case "Mar":
                mMonth = 2;
                break;
            case "Apr":
                mMonth = 3;
                break;
            case "May":
                mMonth = 4;
                break;
            case "Jun":
                mMonth = 5;
                break;
            case "Jul":
                mMonth = 6;
                break;
            case "Aug":
                mMonth = 7;
                break;
            case "Sep":
                mMonth = 8;
                break;
            case "Oct":
                mMonth = 9;
                break;
            case "Nov":
                mMonth = 10;
                break;
            case "Dec":
                mMonth = 11;
                break;
        }
        // On selection, the chosen day is formatted like the other paths, its list is reloaded,
        // and its parts are stored so that the picker reopens on it.
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                Date = sdf.format(calendar.getTime());
                String dayofWeek = Utils.parseDate(Date, "dd MMM yyyy", "EEEE");
                tv_activity_date.setText(Date + " (" + dayofWeek + ")");
                funcGetActivity(Date);
                mDay = dayOfMonth;
                mMonth = monthOfYear;
                mYear = year;
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    @Override
    protected void onRestart() {
        // Credentials are read again on restart, so requests made after returning use the values
        // currently stored in preferences.
        super.onRestart();
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
    }

    private DownloadButtonClick downloadButtonClick = new DownloadButtonClick() {
        @Override
        public void downloadFile(int position) {
            // Copies the row's URL, name and id into fields that funDownload, the tasks and the
            // permission callback read later. A_IdNo is replaced with this row's id only, so a
            // later funcViewActivity("YES") reports just this activity.
            pos = position;
            //Get file path and name
            A_IdNo = activityTopicList.get(pos).getA_ID();
            fileUrl = activityTopicList.get(pos).getFilePath();
            fileName = activityTopicList.get(pos).getFileName();
            String viewStatus = activityTopicList.get(pos).getViewStatus();
            String FileType = activityTopicList.get(pos).getFileType();

            //Get File Size
            ActualFileSize = 0;
            String FileSize = activityTopicList.get(pos).getFileSize();
            // An empty size leaves 0, which makes funDownload ask the server through DownloadSize.
            // A non-numeric value makes Integer.valueOf throw NumberFormatException.
            if (!Utils.isEmpty(FileSize)) {
                ActualFileSize = Integer.valueOf(FileSize);
            }

            // The surrounding commas match a whole token, as in ",A,ACTIVITY_VIEWONLY,B,". With
            // that setting, audio and video always stream; otherwise rows marked VIEW_ONLY or
            // PLAY_ONLY stream and every other row goes to funDownload.
            if(APP_SETTINGS.contains(",ACTIVITY_VIEWONLY,") && (FileType.equalsIgnoreCase("Audio") || FileType.equalsIgnoreCase("Video"))) {
                Intent intent = new Intent(activity, VideoPlaybackActivity.class);
                intent.putExtra("PARAM1", fileUrl);
                startActivity(intent);
            } else {
                if (viewStatus.equalsIgnoreCase("VIEW_ONLY") || viewStatus.equalsIgnoreCase("PLAY_ONLY")) {
                    Intent intent = new Intent(activity, VideoPlaybackActivity.class);
                    intent.putExtra("PARAM1", fileUrl);
                    startActivity(intent);
                } else {
                    funDownload();
                }
            }
        }
    };

    private void funDownload() {
        // Re-armed on each click so that a previous open does not block this download.
        download = true;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The folder is named by the school_name string resource under the external storage
            // root.
            String Path = Environment.getExternalStorageDirectory() +"/"+context.getResources().getString(R.string.school_name);
            try {
                // resolveInFolder throws if fileName would resolve outside the folder, and the
                // click then ends with a toast.
                mFile = resolveInFolder(new File(Path), fileName);
            } catch (IOException e) {
                Utils.createToast(activity, "Oops! something went wrong");
                e.printStackTrace();
                return;
            }

            if (mFile.exists()) {
                // The long length is converted through a string, so a file over Integer.MAX_VALUE
                // bytes makes parseInt throw NumberFormatException.
                Devicefile_size = Integer.parseInt(String.valueOf(mFile.length()));

                // With a known expected size the sizes are compared at once; otherwise
                // DownloadSize fetches the size first and then runs the same comparison.
                if(ActualFileSize > 0) {
                    funCompareFileSize();
                } else {
                    new DownloadSize().execute();
                }
            } else {
                if(download) {
                    // Marks the download for resumption in case the permission request below has
                    // to run first.
                    Request_Per = "Download";
                    if(Utils.checkstoragePermissions(activity)) {
                        new DownloadTask().execute();
                    } else {
                        Utils.requestStoragePermission(activity,101);
                    }
                }
            }
        } else {
            // Without mounted external storage, DownloadTask writes into the app's files directory
            // instead.
            if (download) {
                Request_Per = "Download";
                if (Utils.checkstoragePermissions(activity)) {
                    new DownloadTask().execute();
                } else {
                    Utils.requestStoragePermission(activity,101);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // requestCode is not checked. Storage permission is checked again and the action saved in
        // Request_Per is resumed; if permission is still missing, nothing happens.
        if(Utils.checkstoragePermissions(activity)) {
            if(Request_Per.equals("Download")) {
                new DownloadTask().execute();
            }
            else if(Request_Per.equals("View")) {
                try {
                    // Asks the media scanner to index the file and broadcasts a scan intent so
                    // that other apps can see it, then opens it.
                    scanFile(mFile.getAbsolutePath());
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.
                            fromFile(mFile)));
                    Utils.openFile(context,mFile);
                } catch (IOException e) {
                    Utils.createToast(activity, "Oops! something went wrong");
                    e.printStackTrace();
                } catch(ActivityNotFoundException e) {
                    Utils.createToast(activity, "No Application Available to open this File.");
                }
            }
        }
    }

    private void funCompareFileSize() {
        // Equal sizes mean the local copy is taken as complete and opened. For example, a
        // 1000-byte local file with an expected 1200 bytes is downloaded again, and
        // FileOutputStream then overwrites it in place.
        if (Devicefile_size == ActualFileSize) {
            if (Utils.checkstoragePermissions(activity)) {
                try {
                    Utils.openFile(context,mFile);
                    download = false;
                } catch (IOException e) {
                    Utils.createToast(activity, "Oops! something went wrong");
                    e.printStackTrace();
                } catch(ActivityNotFoundException e) {
                    Utils.createToast(activity, "No Application Available to open this File.");
                }
            } else {
                // Opening the file also needs storage permission, so the request is made and
                // "View" is resumed in onRequestPermissionsResult.
                Request_Per = "View";
                Utils.requestStoragePermission(activity,101);
            }
        } else if (download) {
            Request_Per = "Download";
            if (Utils.checkstoragePermissions(activity)) {
                new DownloadTask().execute();
            } else {
                Utils.requestStoragePermission(activity,101);
            }
        }
    }

    /**
     * Streams fileUrl into a file and returns null on success or an error text that onPostExecute
     * shows in an alert. Its own mFile hides the activity's field, so only funDownload sets the
     * activity's mFile.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        private File mFile;
        private String FileFinalpath = "";
        private int fileLength;

        @Override
        protected void onPreExecute() {
            // Clears the cancel flag and shows the circular progress overlay at 0% before the
            // transfer starts.
            isCancelled = false;
            tv_percent.setTextSize(TypedValue.COMPLEX_UNIT_SP,20f);
            tv_percent.setText("0%");
            rv_progress.setVisibility(View.VISIBLE);

            Drawable backgroundProgress = getResources().getDrawable(R.drawable.circular);
            mProgress = (ProgressBar) findViewById(R.id.circularProgressbar);
            mProgress.setProgress(0);
            mProgress.setSecondaryProgress(100);
            mProgress.setMax(100);
            mProgress.setProgressDrawable(backgroundProgress);
            Toast.makeText(activity,"Downloading...",Toast.LENGTH_SHORT).show();
        }

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... arg0) {
            try {
                if (fileUrl != null || !fileUrl.equalsIgnoreCase("")) {
                    // The URL is lowercased before it is encoded and requested.
                    fileUrl = fileUrl.toLowerCase();
                    InputStream input = null;
                    OutputStream output = null;
                    HttpURLConnection connection = null;
                    try {
                        URL url = new URL(Utils.funcEncodeUrl(fileUrl));
                        connection = (HttpURLConnection) url.openConnection();
                        connection.connect();

                        // expect HTTP 200 OK, so we don't mistakenly save error report
                        // instead of the file
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            return "Server returned HTTP " + connection.getResponseCode()
                                    + " " + connection.getResponseMessage();
                        }

                        // this will be useful to display download percentage
                        // might be -1: server did not report the length
                        fileLength = connection.getContentLength();

                        // download the file
                        input = connection.getInputStream();

                        Calendar c = Calendar.getInstance();
                        String currentfileName = Utils.getFileName(fileUrl);
                        // Without a fileName, the name is "Download" followed by the current
                        // time's Date.toString() text and the last part of the URL.
                        if(Utils.isEmpty(fileName)) {
                            FileFinalpath = "Download"+c.getTime()+currentfileName;
                        } else {
                            FileFinalpath = fileName;
                        }

                        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                            String Path = Environment.getExternalStorageDirectory() +"/"+context.getResources().getString(R.string.school_name);
                            File folder = new File(Path);
                            // mkdir creates only the last folder level, directly under the
                            // external storage root.
                            if (!folder.exists()) {
                                folder.mkdir();
                            }
                            mFile = resolveInFolder(folder, FileFinalpath);
                        } else {
                            mFile = resolveInFolder(getFilesDir(), FileFinalpath);
                        }
                        output = new FileOutputStream(mFile);

                        // Copies the body in 4096-byte chunks. Progress is the share of
                        // Content-Length read so far, for example 2048 of 8192 bytes publishes 25.
                        byte data[] = new byte[4096];
                        long total = 0;
                        int count;
                        while ((count = input.read(data)) != -1) {

                            // The flag is checked before each write; breaking here keeps the
                            // partial file and returns null, so onPostExecute shows "Cancelled.".
                            if (isCancelled) {
                                input.close();
                                break;
                            }
                            total += count;
                            // publishing the progress....
                            if (fileLength > 0) // only if total length is known
                                publishProgress((int) (total * 100 / fileLength));
                            output.write(data, 0, count);
                        }
                    } catch (Exception e) {
                        // Any failure during connect, read or write returns its text as the
                        // result, which is shown in the alert.
                        return e.toString();
                    } finally {
                        // The output is closed before the input, and close errors are ignored so
                        // that the connection is still disconnected.
                        try {
                            if (output != null)
                                output.close();
                            if (input != null)
                                input.close();
                        } catch (IOException ignored) {
                        }
                        if (connection != null)
                            connection.disconnect();
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                return e.toString();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The overlay is hidden as soon as 100% is reported, before onPostExecute runs.
            if(progress[0]==100) {
                rv_progress.setVisibility(View.GONE);
            }
            mProgress.setProgress(progress[0]);
            tv_percent.setText(""+progress[0]+"%");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            rv_progress.setVisibility(View.GONE);
            if (mFile != null && result == null) {
                if(isCancelled) {
                    Toast.makeText(activity,"Cancelled.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity,"File downloaded successfully.",
                            Toast.LENGTH_SHORT).show();

                    if (mFile.exists()) {
                        // Reports the download for A_IdNo, which downloadFile set to this row's
                        // id, then indexes the file and opens it.
                        funcViewActivity("YES");

                        /*****Open File after download*****/
                        try {
                            scanFile(mFile.getAbsolutePath());
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.
                                    fromFile(mFile)));
                            Utils.openFile(context,mFile);
                        } catch (IOException e) {
                            Utils.createToast(activity, "Oops! something went wrong");
                            e.printStackTrace();
                        } catch(ActivityNotFoundException e) {
                            Utils.createToast(activity, "No Application Available to open this File.");
                        }
                        /*****Open File after download*****/
                    }
                }
            } else {
                // Any non-null result, such as an HTTP status text or an exception text, is shown
                // in an alert.
                Utils.funcShowAlert(context, result);
            }
        }
    }

    /**
     * Opens a connection only to read Content-Length, without reading the body, while a
     * ProgressDialog is shown, then reruns the size comparison.
     */
    private class DownloadSize extends AsyncTask<String, Integer, String> {
        private int fileLength;
        private ProgressDialog mProgress;

        @Override
        protected void onPreExecute() {
            mProgress = new ProgressDialog(activity);
            Utils.createProgressBar(mProgress);
        }

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... arg0) {
            try {
                if (fileUrl != null || !fileUrl.equalsIgnoreCase("")) {
                    fileUrl = fileUrl.toLowerCase();
                    HttpURLConnection connection = null;
                    try {
                        URL url = new URL(Utils.funcEncodeUrl(fileUrl));
                        connection = (HttpURLConnection) url.openConnection();
                        connection.connect();

                        // might be -1: server did not report the length
                        fileLength = connection.getContentLength();
                    } catch (Exception e) {
                        return e.toString();
                    } finally {
                        if (connection != null)
                            connection.disconnect();
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mProgress.dismiss();
            // An unknown length of -1 never equals a file size, so in that case the comparison
            // always downloads the file again.
            ActualFileSize = fileLength;
            funCompareFileSize();
        }
    }

    /**
     * Canonical paths resolve ".." and links, so the file must be the folder itself or lie below
     * it. A name such as "../x" lands outside the folder and raises IOException.
     */
    private static File resolveInFolder(File folder, String name) throws IOException {
        File file = new File(folder, name);
        String folderPath = folder.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (!filePath.equals(folderPath) && !filePath.startsWith(folderPath + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    /**
     * Asks the media scanner to index one path; the completion callback only writes a log line.
     */
    private void scanFile(String path) {
        MediaScannerConnection.scanFile(context,
                new String[] { path }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.d("Tag", "Scan finished. You can view the image in the gallery now.");
                    }
                });
    }
}

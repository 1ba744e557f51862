/*
 * Shows one online exam received through the launching intent and decides which of four actions to
 * reveal: question download, join link, answer upload and answer download. The choice depends on
 * the exam status, today's date and grace windows. funcInitialise builds today's date string and
 * wires the views, then funcSetExamDetails fills the text and the row visibility. Downloads start
 * in funDownload. If a local copy exists, DownloadSize compares its size with the server's.
 * Otherwise DownloadTask fetches the file into a folder on external storage named by the
 * school_name string. Both tasks read shared fields such as fileUrl, FileName, mFile,
 * questionpaper and download, so a tap must set these before funDownload starts a task. Permission
 * results resume the pending download or view through Request_Per, and onRestart re-fetches the
 * exam to pick up a newly released answer file.
 */
package com.dalmelix.cncentral.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.OnlineExamModel;
import com.dalmelix.cncentral.utils.Constants;
import com.dalmelix.cncentral.utils.PreferenceHelper;
import com.dalmelix.cncentral.utils.ServiceConstants;
import com.dalmelix.cncentral.utils.ServiceUtils;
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
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the back icon and the four action rows; onClick tells
 * them apart by view id.
 */
public class OnlineExamDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    private Activity activity = this;
    private Context context = this;
    private ScrollView main_layout;
    private TextView tv_toolbar_title, tv_title, tv_date, tv_start_time, tv_end_time, tv_status, tv_description, tv_durarion, tv_exam_type, tv_empty, tv_percent;
    private boolean changed = false;
    private RelativeLayout rl_join_exam, rl_question, rl_answer, rl_upload_answer;
    private LinearLayout ll_upload_answer_main, ll_join_exam_main, ll_question_main, ll_answer_main;
    private OnlineExamModel model;


    private ArrayList<OnlineExamModel> onlineExamModels;

    private String Subject = "",newStatus="";
    private String QuestionURL = "" ,QuestionFilename="";
    private String AnswerURL = "" ,AnswerFilename="";
    private String MeetingURL = "";
    private String UploadURL = "";
    private String title = "";
    /**
     * Server flags copied from the model; a row is shown only when its flag equals "Yes" exactly
     * (case-sensitive) and its other conditions hold.
     */
    private String DownloadQuestion = "",ShowJoin="",UploadPaper="",DownloadAnswer="";
    private static final int GET_EXAM_CURRENT_STATUS = 103;
    /**
     * Holds the id of the request last sent through webServiceListener; only
     * funcGetOnlineExamDetails assigns it, to GET_EXAM_CURRENT_STATUS.
     */
    private int CALL_API;
    private String ED_ID, EDS_ID, os_id;
    private ImageView iv_download_question, iv_download_answer;
    /**
     * Remembers what to do once storage permission is granted: "Download" starts DownloadTask and
     * "View" opens mFile.
     */
    private String Request_Per = "Download";
    /**
     * Set by onClick just before funDownload; both background tasks read fileUrl at run time and
     * replace it with its lower-case form.
     */
    private String fileUrl = "", FileName = "";
    /**
     * The local file for the current download target, set in funDownload;
     * onRequestPermissionsResult and DownloadSize open this field, not DownloadTask's own mFile.
     */
    private File mFile;
    /**
     * Checked on every chunk of DownloadTask's read loop; onPreExecute resets it to false.
     */
    private boolean isCancelled = false;
    private ProgressBar mProgress;
    private RelativeLayout rv_progress;
    private int position;
    /**
     * TodayDate uses the "dd MMM yyyy" form, so it can be compared as text with the exam date
     * after funcSetExamDetails reformats it.
     */
    private String TodayDate = "", Date = "", month_name = "";
    private int mYear, mMonth, mDay;
    /**
     * questionpaper picks which icon turns into the view icon after a download, and whether the
     * server is told that the question was downloaded; download is cleared once an existing copy
     * opens.
     */
    boolean questionpaper=true;
    boolean download=true;
    /**
     * Devicefile_size is the local copy's length in bytes and ActualFileSize is the server's
     * Content-Length; equal values mean the local copy is treated as complete.
     */
    private int  Devicefile_size = 0, ActualFileSize = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_exam_details);
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");

        // PARAM2 is sent as OSIDNO in every request; PARAM1, the exam model itself, is read later
        // in funcInitialise.
        os_id = getIntent().getStringExtra("PARAM2");
        position = getIntent().getIntExtra("PARAM3", 0);
        funcInitialise();
    }


    /**
     * Runs once from onCreate. It builds today's date string, binds the views and listeners, fills
     * the exam details from the intent model, and then marks files already on disk with the view
     * icon. That last check needs the file names that funcSetExamDetails sets, so it must stay
     * after that call.
     */
    private void funcInitialise() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // Calendar months are zero-based, so index 0 maps to "Jan" and 11 to "Dec"; the
        // abbreviation matches the MMM part of the exam date after reformatting.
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


        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        tv_empty = findViewById(R.id.tv_empty);
        main_layout = findViewById(R.id.main_layout);
        tv_toolbar_title.setText("Online Exam");
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_description = findViewById(R.id.tv_description);
        tv_date = findViewById(R.id.tv_date);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_end_time = findViewById(R.id.tv_end_time);
        tv_durarion = findViewById(R.id.tv_durarion);
        tv_status = findViewById(R.id.tv_status);
        tv_exam_type = findViewById(R.id.tv_exam_type);
        ll_question_main = findViewById(R.id.ll_question_main);
        ll_join_exam_main = findViewById(R.id.ll_join_exam_main);
        ll_upload_answer_main = findViewById(R.id.ll_upload_answer_main);
        ll_answer_main = findViewById(R.id.ll_answer_main);
        rl_question = findViewById(R.id.rl_question);
        rl_join_exam = findViewById(R.id.rl_join_exam);
        rl_upload_answer = findViewById(R.id.rl_upload_answer);
        rl_answer = findViewById(R.id.rl_answer);
        iv_download_question = findViewById(R.id.iv_download_question);
        iv_download_answer = findViewById(R.id.iv_download_answer);
        tv_percent = findViewById(R.id.tv_percent);
        rv_progress = findViewById(R.id.rv_progress);

        rl_question.setOnClickListener(this);
        rl_join_exam.setOnClickListener(this);
        rl_upload_answer.setOnClickListener(this);
        rl_answer.setOnClickListener(this);

        // A long press copies the meeting link to the clipboard. Returning false leaves the long
        // press unconsumed, so the ordinary click handling can still follow.
        rl_join_exam.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!Utils.isEmpty(MeetingURL)) {

                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("value", MeetingURL);
                    clipboard.setPrimaryClip(clipData);

                    Utils.createToast(context,"Join Link copied.");
                }
                return false;
            }
        });

        // A long press opens the upload address with an ACTION_VIEW intent, outside the in-app web
        // view that a normal tap uses.
        rl_upload_answer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!Utils.isEmpty(UploadURL)) {

                    Uri uri = Uri.parse(UploadURL);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);
                }
                return false;
            }
        });

        // Pads single-digit days to two digits so the text matches "dd MMM yyyy"; day 7 of month
        // index 2 gives "07 Mar " followed by the year.
        if (mDay >= 10) {
            Date = mDay + " " + month_name + " " + mYear;
        } else {
            Date = "0" + mDay + " " + month_name + " " + mYear;
        }
        TodayDate = Date;

        // With no model the details stay blank and only the error text is shown, so the exam
        // fields keep their empty defaults.
        model =((OnlineExamModel)  getIntent().getParcelableExtra("PARAM1"));

        if(model !=null)
        {
            funcSetExamDetails(model);
        }
        else
        {
            tv_empty.setText("Oops! something went wrong");
            tv_empty.setVisibility(View.VISIBLE);
        }


        // On startup the view icon replaces the download icon for any question or answer file that
        // already sits in the school folder.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String root = Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.school_name);

            File mypath = new File(root, QuestionFilename);
            // isInsideFolder keeps the check to names that resolve under root, so a name with
            // "../" parts is not treated as a local copy.
            if (mypath.exists() && isInsideFolder(new File(root), mypath)) {
                iv_download_question.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_view_icon));
            }
            mypath = new File(root, AnswerFilename);
            if (mypath.exists() && isInsideFolder(new File(root), mypath)) {
                iv_download_answer.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_view_icon));

            }
        }


    }


    /**
     * Copies the model into fields that onClick and funDownload use later, fills the labels, and
     * then sets row visibility. For "On Going" exams every enabled row is shown. For "Upcoming"
     * exams the rows appear only on the exam day once the start grace period has passed. For
     * "Completed" exams the question and answer rows are shown, and the upload row only inside the
     * upload grace window.
     */
    private void funcSetExamDetails(OnlineExamModel model) {

        ED_ID = model.getED_ID();
        EDS_ID = model.getEDSID();
        Subject = model.getSubject();
        tv_toolbar_title.setText(Subject);
        QuestionURL = model.getQuestionPath();
        AnswerURL = model.getAnswerPath();
        MeetingURL = model.getAttendeeUrl();
        UploadURL = model.getUploadURL();
        title = model.getTitle();

        DownloadQuestion = model.getDownloadQuestion();
        ShowJoin = model.getShowJoin();
        UploadPaper = model.getUploadPaper();
        DownloadAnswer = model.getDownloadAnswer();

        QuestionFilename = model.getQuestionName();
        AnswerFilename = model.getAnswerFileName();

        String description = model.getDescription();
        String C_Date = model.getDate();
        String StartTime = model.getStartTime();
        String EndTime = model.getEndTime();
        String Duration = model.getDuration();
        String ExamStatus = model.getExamStatus();
        String ExamType = model.getExamType();


        String grace_time_min = model.getGraceTimeMin();
        String grace_upload_time_min = model.getGraceUploadTimeMin();
        // Integer.valueOf throws NumberFormatException for a null or non-numeric grace value,
        // which ends this method before any label is filled.
        Integer grace_time_min_int = Integer.valueOf(grace_time_min);
        Integer grace_upload_time_min_int = Integer.valueOf(grace_upload_time_min);

        // Start and end times arrive in 12-hour form with AM/PM; they are converted to 24-hour
        // text and then parsed with this format to get Date objects for the grace arithmetic.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        String convertedStartDate = Utils.parseDate(StartTime, "MM/dd/yyyy hh:mm:ss a", "MM/dd/yyyy HH:mm:ss");
        String convertedEndDate = Utils.parseDate(EndTime, "MM/dd/yyyy hh:mm:ss a", "MM/dd/yyyy HH:mm:ss");
        Date currentDate = new Date();

        // gracedate is the start time plus the start grace minutes; a 10:00 start with a grace of
        // 15 gives 10:15.
        Date gracedate = null;
        try {
            gracedate = simpleDateFormat.parse(convertedStartDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(gracedate);
            cal.add(Calendar.MINUTE, grace_time_min_int);
            gracedate=cal.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (!Utils.isEmpty(StartTime))
            tv_start_time.setText("Start Time: " + Utils.parseDate(StartTime, "MM/dd/yyyy hh:mm:ss aa", "hh:mm a"));

        if (!Utils.isEmpty(EndTime))
            tv_end_time.setText("End Time: " + Utils.parseDate(EndTime, "MM/dd/yyyy hh:mm:ss aa", "hh:mm a"));

        if (!Utils.isEmpty(title))                                             //**** Get title ****//
            tv_title.setText("Exam: " + title);

        if (!Utils.isEmpty(description)) {                                             //**** Get description ****//
            tv_description.setText("Description: " + description);
            tv_description.setVisibility(View.VISIBLE);
        }

        if (!Utils.isEmpty(ExamStatus)) {
            tv_status.setText("Status: " + ExamStatus);
        }


        if (!Utils.isEmpty(Duration))  //**** Get Duration ****//
            tv_durarion.setText("Duration: " + Duration);

        if (!Utils.isEmpty(ExamType))  //**** Get ExamType ****//
            tv_exam_type.setText("Exam Type: " + ExamType);

        // The exam date is rewritten into the TodayDate form, and the Upcoming and Completed
        // branches compare these two strings directly.
        if (!Utils.isEmpty(C_Date)) {
            C_Date = Utils.parseDate(C_Date, "MM/dd/yyyy hh:mm:ss", "dd MMM yyyy");   //**** Get C_Date ****//
            tv_date.setText("Date: " + C_Date);
        }

        // uploadcurrentDate is the end time plus the upload grace minutes; an 11:00 end with a
        // grace of 30 gives an upload deadline of 11:30.
        Date uploadcurrentDate =null;


        try {
            uploadcurrentDate = simpleDateFormat.parse(convertedEndDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(uploadcurrentDate);
            cal.add(Calendar.MINUTE, grace_upload_time_min_int);
            uploadcurrentDate=cal.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (!Utils.isEmpty(ExamStatus)) {
            // An ongoing exam shows each row whose link is present and whose server flag is "Yes";
            // the upload row depends on a "written" exam type instead of a link.
            if (ExamStatus.equalsIgnoreCase("On Going")) {


                if (!Utils.isEmpty(QuestionURL) && DownloadQuestion.equals("Yes")) {
                    ll_question_main.setVisibility(View.VISIBLE);
                }

                if (!Utils.isEmpty(MeetingURL) && ShowJoin.equals("Yes")) {
                    ll_join_exam_main.setVisibility(View.VISIBLE);
                }

                if (ExamType.equalsIgnoreCase("written") && UploadPaper.equals("Yes")) {
                    ll_upload_answer_main.setVisibility(View.VISIBLE);
                }

                if (!Utils.isEmpty(AnswerURL) && DownloadAnswer.equals("Yes")) {
                    ll_answer_main.setVisibility(View.VISIBLE);
                }



            } else if (ExamStatus.equalsIgnoreCase("Upcoming")) {

                // An upcoming exam shows nothing unless it is scheduled for today by the string
                // comparison.
                if(C_Date.equals(TodayDate))
                {
                    // The rows appear once the current time reaches the graced start; with a 10:15
                    // graced start, a screen opened at 10:14 shows no rows until it is rebuilt.
                    if (currentDate.getTime() - gracedate.getTime()>=0) {

                        if (!Utils.isEmpty(QuestionURL) && DownloadQuestion.equals("Yes")) {
                            ll_question_main.setVisibility(View.VISIBLE);
                        }

                        if (!Utils.isEmpty(MeetingURL) && ShowJoin.equals("Yes")) {
                            ll_join_exam_main.setVisibility(View.VISIBLE);
                        }

                        if (ExamType.equalsIgnoreCase("written") && UploadPaper.equals("Yes")) {
                            ll_upload_answer_main.setVisibility(View.VISIBLE);
                        }

                        if (!Utils.isEmpty(AnswerURL) && DownloadAnswer.equals("Yes")) {
                            ll_answer_main.setVisibility(View.VISIBLE);
                        }
                    }
                }




            } else if (ExamStatus.equalsIgnoreCase("Completed")) {

                // Question and answer rows follow only their link and flag; unlike the upload row,
                // they are not limited to the exam day.
                if (!Utils.isEmpty(QuestionURL) && DownloadQuestion.equals("Yes")) {
                    ll_question_main.setVisibility(View.VISIBLE);
                }
                if (!Utils.isEmpty(AnswerURL) && DownloadAnswer.equals("Yes")) {
                    ll_answer_main.setVisibility(View.VISIBLE);
                }

                if(C_Date.equals(TodayDate)) {

                    // diff is the time left until the upload deadline in milliseconds, and minutes
                    // is that span in whole minutes modulo 60.
                    long diff =uploadcurrentDate.getTime()-currentDate.getTime();
                    long minutes = (diff / (1000 * 60)) % 60;

                    // With an 11:30 deadline, opening at 11:10 gives diff of 20 minutes; with a
                    // grace of 30 the written exam's upload row is shown.
                    if (minutes>=0 && minutes<=grace_upload_time_min_int) {

                        if (ExamType.equalsIgnoreCase("written") && UploadPaper.equals("Yes")) {
                            ll_upload_answer_main.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }


    }

    /**
     * The join and upload rows open links and show an alert when their link is empty; the question
     * and answer rows set the shared download target and then call funDownload.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;


            case R.id.rl_join_exam:
                if (!Utils.isEmpty(MeetingURL)) {
                    Uri uri = Uri.parse(MeetingURL);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    // The server is told the exam link was opened with the same EDS_ID, right
                    // after the meeting link is launched.
                    funcUpdateStartVideo(EDS_ID);
                } else {
                    Utils.funcShowAlert(context, "Please Contact Your Administrator!!");
                }
                break;

            case R.id.rl_question:
                // The flag, URL and file name must all be set before funDownload, because the
                // asynchronous tasks read these fields when they run.
                questionpaper=true;

                fileUrl = QuestionURL;
                FileName = QuestionFilename;
                funDownload();
                break;

            case R.id.rl_answer:
                questionpaper=false;
                fileUrl = AnswerURL;
                FileName = AnswerFilename;
                funDownload();
                break;


            case R.id.rl_upload_answer:
                if (!Utils.isEmpty(UploadURL)) {
                    Intent intent = new Intent(activity, WebViewNewActivity.class);
                    intent.putExtra("PARAM1", UploadURL);
                    intent.putExtra("PARAM2", "Upload AnswerSheet");
                    intent.putExtra("PARAM3", "*/*");
                    startActivity(intent);
                } else {
                    Utils.funcShowAlert(context, "Please Contact Your Administrator!!");
                }
                break;


        }
    }

    /**
     * When a copy of FileName already exists in the school folder, its length is recorded and
     * DownloadSize decides between opening and downloading again. Otherwise the file is downloaded
     * at once if storage permission is held. If not, permission is requested with code 101 and
     * Request_Per is set to "Download" so the result handler can resume.
     */
    private void funDownload() {
        download=true;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String root = Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.school_name);
            mFile = new File(root, FileName);
            if (mFile.exists() && isInsideFolder(new File(root), mFile)) {
                // mFile.length() is a long, converted here through its decimal text into the int
                // that DownloadSize compares with the server's Content-Length.
                Devicefile_size=Integer.parseInt(String.valueOf(mFile.length()));
                new DownloadSize().execute();
            } else{
                if (download){
                    Request_Per = "Download";
                    if (Utils.checkstoragePermissions(activity)) {
                        new DownloadTask().execute();
                    } else {
                        Utils.requestStoragePermission(activity, 101);
                    }
                }
            }

        } else  {
            // When external storage is not mounted, DownloadTask saves into the app's private
            // files directory instead.
            if (download){
                Request_Per = "Download";
                if (Utils.checkstoragePermissions(activity)) {
                    new DownloadTask().execute();
                } else {
                    Utils.requestStoragePermission(activity, 101);
                }
            }

        }

    }

    /**
     * Continues the action stored in Request_Per once every requested permission is granted; any
     * denial leaves both actions undone.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // allGranted starts false, so an empty permissions array, as when the request is
        // interrupted, also does nothing.
        boolean allGranted = false;

        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            } else {
                allGranted = true;
            }
        }
        if (allGranted && Request_Per.equals("Download")) {
            new DownloadTask().execute();
        } else if (allGranted && Request_Per.equals("View")) {
            // The "View" case opens the existing file found by funDownload, because mFile holds
            // that path.
            try {
                Utils.openFile(context, mFile);
            } catch (IOException e) {
                Utils.createToast(activity, "Oops! something went wrong");
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                Utils.createToast(activity, "No Application Available to open this File.");
            }
        }

    }

    /**
     * Compares canonical paths, which resolve "..", so a file name cannot point outside the
     * folder. The appended separator keeps a sibling such as "<root>2/x" from matching "<root>".
     * Returns false when a canonical path cannot be computed.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Asks the media scanner to index the new file so other apps can see it; the callback only
     * logs.
     */
    private void scanFile(String path) {
        MediaScannerConnection.scanFile(context,
                new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.d("Tag", "Scan finished. You can view the image in the gallery now.");
                    }
                });
    }

    /**
     * Tells the server the question paper was downloaded; DownloadTask calls it only after a
     * question download that was not cancelled.
     */
    private void funcUpdateQuestionDownloaded(String Eds_ID) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ID", Eds_ID);
        params.put("OSIDNO", os_id);
        params.put("Userid", Constants.USER_ID);
        params.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.ONLINE_EXAM_URL + "UPDATE_EXAM_QUESTION_DOWNLOAD", webServiceListener, params, false);
    }

    /**
     * Reports that the join link was opened, with the same credentials and OSIDNO as the other
     * calls; the response goes to the shared listener.
     */
    private void funcUpdateStartVideo(String Eds_ID) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ID", Eds_ID);
        params.put("OSIDNO", os_id);
        params.put("Userid", Constants.USER_ID);
        params.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.ONLINE_EXAM_URL + "UPDATE_READ_EXAM_VIDEO", webServiceListener, params, false);
    }

    /**
     * Fetches the exam again by id and date. CALL_API is set first so the listener parses the
     * response as exam details.
     */
    private void funcGetOnlineExamDetails(String Eds_ID, String C_Date, String os_id) {
        CALL_API = GET_EXAM_CURRENT_STATUS;
        HashMap<String, String> params = new HashMap<>();
        params.put("ID", Eds_ID);
        params.put("Date", C_Date);
        params.put("OSIDNO", os_id);
        params.put("Userid", Constants.USER_ID);
        params.put("Password", Constants.USER_PASSWORD);

        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.ONLINE_EXAM_URL + "GET_EXAM_DETAILS_BYID", webServiceListener, params, false);
    }


    /**
     * Shared by all three requests in this class. Only the response to the exam-details call
     * updates the answer fields, and the answer row is revealed if a link and a "Yes" flag have
     * arrived. It can only show the row, never hide it.
     */
    private WebServiceListener webServiceListener = new WebServiceListener() {
        @Override
        @TargetApi(26)
        @RequiresApi(api = 26)
        public void onServiceResponse(String jObj) {


            // CALL_API is never reset, so after the first onRestart every response through this
            // listener, including the update calls, is parsed by this branch.
            if (CALL_API == GET_EXAM_CURRENT_STATUS) {
                try {

                    JSONObject jsonObject = new JSONObject(jObj);
                    boolean status = jsonObject.getBoolean("status");
                    jsonObject.getString("message");
                    if (status) {

                        JSONArray jsonArray = jsonObject.getJSONArray("result");

                        if (jsonArray.length() > 0) {

                            onlineExamModels = new ArrayList<>();
                            // Only the first result element is read and converted with Gson into
                            // the same model type the intent carries.
                            onlineExamModels.add(new Gson().fromJson(jsonArray.get(0).toString(), OnlineExamModel.class));

                            if (onlineExamModels.size() > 0) {
                                // Updating AnswerURL and AnswerFilename here means a later tap on
                                // the answer row downloads the newly released file.
                                AnswerURL = onlineExamModels.get(0).getAnswerPath();
                                AnswerFilename = onlineExamModels.get(0).getAnswerFileName();
                                DownloadAnswer = onlineExamModels.get(0).getDownloadAnswer();

                                 if (!Utils.isEmpty(AnswerURL) && DownloadAnswer.equals("Yes")) {
                                    ll_answer_main.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");

                }
            }
        }

        // Errors from any of the three calls are ignored without notice.
        @Override
        public void onServiceError(VolleyError volleyError) {
        }
    };


    //~~~~~~~~~~~~~~~~~~~~
    //Download
    //~~~~~~~~~~~~~~~~~~~~

    private class DownloadTask extends AsyncTask<String, Integer, String> {
        /**
         * This mFile shadows the activity field and is set only once the target path passes
         * isInsideFolder, so onPostExecute treats a non-null value as proof that a file was opened
         * for writing.
         */
        private File mFile;
        private String FileFinalpath = "";
        private int fileLength;

        @Override
        protected void onPreExecute() {

            // Resets the cancel flag and shows the circular progress overlay at 0% before the
            // background work starts.
            isCancelled = false;
            tv_percent.setText("0%");
            rv_progress.setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(R.drawable.circular);
            // mProgress is looked up here, so onProgressUpdate depends on this step running first.
            mProgress = findViewById(R.id.circularProgressbar);
            mProgress.setProgress(0);
            mProgress.setSecondaryProgress(100);
            mProgress.setMax(100);
            mProgress.setProgressDrawable(drawable);
            Toast.makeText(activity,"Downloading...",Toast.LENGTH_SHORT).show();
        }

        /**
         * Returns null on success, or a message string on failure: a non-200 HTTP status, an
         * invalid file name, or the text of a caught exception. onPostExecute shows that string in
         * an alert.
         */
        @Override
        @SuppressLint("WrongThread")
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                if (fileUrl != null || !fileUrl.equalsIgnoreCase("")) {
                    // The URL is lower-cased before encoding and is written back to the shared
                    // field, so later tasks see the lower-case form.
                    fileUrl = fileUrl.toLowerCase();
                    try {
                        URL url = new URL(Utils.funcEncodeUrl(fileUrl));
                        connection = (HttpURLConnection) url.openConnection();
                        connection.connect();

                        //expect HTTP 200:OK
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            return "Server returned HTTP " + connection.getResponseCode()
                                    + " " + connection.getResponseMessage();
                        }
                        // getContentLength returns -1 when the server sends no length; the loop
                        // then writes the data without publishing progress.
                        fileLength = connection.getContentLength();
                        input = connection.getInputStream();

                        Calendar c = Calendar.getInstance();
                        // Without a server file name, a name is built from "News", the current
                        // time text and the file name taken from the URL.
                        String goodName = Utils.getFileName(fileUrl);
                        if (Utils.isEmpty(FileName)) {
                            FileFinalpath = "News" + c.getTime() + goodName;
                        } else {
                            FileFinalpath = FileName;
                        }
                        File mFolder;
                        // The school folder is created when missing; without mounted external
                        // storage the file goes to the app's private files directory.
                        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                            String root = Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.school_name);

                            mFolder = new File(root);
                            if (!mFolder.exists()) {
                                mFolder.mkdir();
                            }
                        } else {
                            mFolder = getFilesDir();
                        }
                        // The name comes from server data, so the resolved path must stay inside
                        // mFolder or the download stops with an error message.
                        File target = new File(mFolder, FileFinalpath);
                        if (!isInsideFolder(mFolder, target)) {
                            return "Invalid file name: " + FileFinalpath;
                        }
                        mFile = target;

                        output = new FileOutputStream(mFile);

                        // Copies in 4 KB chunks; when isCancelled is set the input is closed and
                        // the loop ends, leaving a partial file.
                        byte data[] = new byte[4096];
                        long total = 0;
                        int count;
                        while ((count = input.read(data)) != -1) {
                            if (isCancelled) {
                                input.close();
                                break;
                            }

                            total += count;

                            // Progress is a percentage of the known length; 2048 of 8192 bytes
                            // publishes 25.
                            if (fileLength > 0) // only if total length is known
                                publishProgress((int) (total * 100 / fileLength));
                            // write data to file
                            output.write(data, 0, count);
                        }

                    } catch (Exception e) {
                        // Any failure while connecting, reading or writing ends the task with the
                        // exception text as the result.
                        return e.toString();
                    }
                }

            } catch (NullPointerException e) {
                e.printStackTrace();
                return e.toString();

            } finally {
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

            // Reaching here without returning earlier means success; onPostExecute still needs
            // mFile to be non-null before it treats it as a download.
            return null;
        }

        /**
         * Runs on the UI thread; the overlay is hidden when the value reaches 100, and the bar and
         * percentage text are updated for every value.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            if (progress[0] == 100)
                rv_progress.setVisibility(View.GONE);

            mProgress.setProgress(progress[0]);
            tv_percent.setText(progress[0] + "%");

        }

        /**
         * On success, a toast is shown and the matching icon turns into the view icon; question
         * downloads are reported to the server. The file is then media-scanned and opened. Any
         * other outcome shows the result text in an alert and hides the overlay.
         */
        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            if (mFile != null && result == null) {
                if (isCancelled){
                    Toast.makeText(activity,"Cancelled.",Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(activity,"File downloaded successfully.",Toast.LENGTH_SHORT).show();


                    // questionpaper still holds the value from the last tap, so it must not change
                    // while a download is running.
                    if(questionpaper){
                        iv_download_question.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_view_icon));
                        funcUpdateQuestionDownloaded(EDS_ID);
                    }
                    else {
                        iv_download_answer.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_view_icon));
                    }

                }
                rv_progress.setVisibility(View.GONE);

                // The file is scanned and opened even after a cancellation, so a partially written
                // file can be opened too.
                if (mFile.exists()) {
                    try {
                        scanFile(mFile.getAbsolutePath());
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mFile)));
                        Utils.openFile(context, mFile);
                    } catch (IOException e) {
                        Utils.createToast(activity, "Oops! something went wrong");
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        Utils.createToast(activity, "No Application Available to open this File.");
                    }

                }
            } else {
                Utils.funcShowAlert(context,result);
                rv_progress.setVisibility(View.GONE);
            }
        }
    }

    //~~~~~~~~~~~~~~~~~~~~
    //Get Downloaded Size
    //~~~~~~~~~~~~~~~~~~~~

    private class DownloadSize extends AsyncTask<String, Integer, String> {
        /**
         * This ProgressDialog shadows the activity's ProgressBar field of the same name.
         */
        private ProgressDialog mProgress;
        private int fileLength;

        /**
         * Shows a blocking progress dialog while only the server's file length is fetched.
         */
        @Override
        protected void onPreExecute() {
            mProgress = new ProgressDialog(activity);
            Utils.createProgressBar(mProgress);

        }

        /**
         * Connects only to read Content-Length and then disconnects. A failure leaves fileLength
         * at 0, and the returned text is not shown anywhere.
         */
        @Override
        @SuppressLint("WrongThread")
        protected String doInBackground(String... sUrl) {
            HttpURLConnection connection = null;
            try {
                if (fileUrl != null || !fileUrl.equalsIgnoreCase("")) {
                    fileUrl = fileUrl.toLowerCase();
                    try {
                        URL url = new URL(Utils.funcEncodeUrl(fileUrl));
                        connection = (HttpURLConnection) url.openConnection();
                        connection.connect();

                        fileLength = connection.getContentLength();
                    } catch (Exception e) {
                        return e.toString();
                    }
                }

            } catch (NullPointerException e) {
                e.printStackTrace();
            } finally {

                if (connection != null)
                    connection.disconnect();

            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            // ActualFileSize is the server length, or 0 after a failure and -1 when the server
            // sends no length.
            ActualFileSize = fileLength;

            mProgress.dismiss();

            // Equal sizes mean the local copy is complete and it is opened directly. With a
            // 5000-byte local file and a server length of 4000, the else branch downloads it
            // again.
            if (Devicefile_size== ActualFileSize)
            {
                if (Utils.checkstoragePermissions(activity)) {
                    try {
                        Utils.openFile(context, mFile);
                        // download becomes false only after the existing copy opens without an
                        // exception.
                        download=false;

                    } catch (IOException e) {
                        Utils.createToast(activity, "Oops! something went wrong");
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        Utils.createToast(activity, "No Application Available to open this File.");
                    }
                } else {
                    // Without permission the view is deferred, and onRequestPermissionsResult
                    // opens mFile once permission is granted.
                    Request_Per = "View";
                    Utils.requestStoragePermission(activity, 101);
                }
            }
            else {
                // A size mismatch replaces the local copy with a fresh download, asking for
                // permission first if needed.
                if (download){
                    Request_Per = "Download";
                    if (Utils.checkstoragePermissions(activity)) {
                        new DownloadTask().execute();
                    } else {
                        Utils.requestStoragePermission(activity, 101);
                    }
                }
            }

        }
    }

    /**
     * Runs each time the activity comes back into view. It reloads the credentials and re-fetches
     * the exam, so an answer file released in the meantime, for example while the upload page was
     * open, becomes available.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
        // EDS_ID is the id read from the model in funcSetExamDetails; the date sent is today's "dd
        // MMM yyyy" string, not the exam date.
        funcGetOnlineExamDetails(EDS_ID, TodayDate, os_id);
    }
}

/*
 * Shows a student's uploads screen and drives three web requests in a chain: academic years, then
 * the categories for the chosen year, then the file record for the chosen category. All three
 * requests share one listener, and CALL_API holds the id of the last request sent so
 * onServiceResponse knows which reply it is parsing; a new request sent before the previous reply
 * arrives would cause that reply to be parsed as the wrong type. The file record fills UploadURL,
 * DownloadFileURL, the Yes/No statuses and the date text, and decides which panels are visible. A
 * download tap either opens an existing local copy whose size matches the server's Content-Length
 * (DownloadSize) or fetches the file with DownloadTask. When storage permission is missing,
 * Request_Per remembers the pending action so onRequestPermissionsResult can resume it.
 */
package com.dalmelix.cncentral.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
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
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.AcademicYearModel;
import com.dalmelix.cncentral.models.OnlineExamModel;
import com.dalmelix.cncentral.models.UploadCategoryModel;
import com.dalmelix.cncentral.models.UploadFileModel;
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
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles the back arrow, the toolbar title (academic-year picker), the category row
 * and the upload and download rows.
 */
public class UploadsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request ids stored in CALL_API before each call so the shared listener can route the reply;
     * they only need to be distinct from each other.
     */
    private static final int GET_ACADEMIC_YEARS = 101;
    private static final int GET_UPLOAD_CATEGORY = 102;
    private static final int GET_UPLOAD_FILE = 103;
    
    private Activity activity = this;
    private Context context = this;
    private String os_id;
    private TextView tv_toolbar_title;
    private TextView tv_empty;
    private ProgressBar mProgress;
    /**
     * Index of the student in the stored student list, taken from the intent extra "PARAM1" with 0
     * as default.
     */
    private Integer position;
    private RelativeLayout rv_progress;
    private TextView tv_percent;
    private ScrollView main_layout;
    private TextView tv_category, tv_date;

    private LinearLayout ll_delails_main;
    private LinearLayout ll_upload_file_main;
    private LinearLayout ll_download_file_main;

    private LinearLayout ll_category;
    private RelativeLayout rl_upload_file, rl_download_file;

    private ImageView iv_download_file;

    private boolean changed = false;
    private String ED_ID;
    private String EDS_ID;
    private String LastDate = "", UploadedDate = "";
    private String UF_ID = "";
    private String DownloadFileURL = "";
    private String DownloadFilename = "";
    private String UploadURL = "";
    private String FileType = "*/*";

    /**
     * Set from the file record; a panel is shown only when its status equals "Yes" exactly
     * (case-sensitive), so the initial empty values keep both panels hidden.
     */
    private String UploadStatus = "", DownloadStatus = "";
    /**
     * Remembers which action was waiting for storage permission: "Download" starts DownloadTask,
     * "View" opens mFile.
     */
    private String Request_Per = "Download";
    /**
     * Copied from DownloadFileURL and DownloadFilename just before funDownload; both background
     * tasks read these fields, and they lower-case fileUrl in place.
     */
    private String fileUrl = "", FileName = "";
    /**
     * Local copy located by funDownload and opened by DownloadSize or by the "View" permission
     * path; DownloadTask keeps its own mFile that hides this one.
     */
    private File mFile;
    /**
     * Reset to false in DownloadTask.onPreExecute; while true, the read loop stops at its next
     * chunk.
     */
    private boolean isCancelled = false;

    /**
     * Set to true at the start of each funDownload call and to false after DownloadSize has opened
     * an up-to-date local copy.
     */
    boolean download = true;

    /**
     * Parallel to uploadCategoryModels: name i in the dialog belongs to model i, which is how
     * funselectedCategory maps a tapped row to its id.
     */
    private String[] uploadCategoryList;
    private ArrayList<UploadCategoryModel> uploadCategoryModels;
    private ArrayList<UploadFileModel> uploadFileModels;

    private ListView list;
    private AlertDialog dialogList;
    private View alertLayout;

    /**
     * Written before every request and read when the reply arrives.
     */
    private int CALL_API;

    /**
     * Local file length and server Content-Length, compared for equality; an unknown length (-1)
     * never equals a file length, so that case always re-downloads.
     */
    private int Devicefile_size = 0;
    private int ActualFileSize = 0;

    private ArrayList<AcademicYearModel> academicYears;
    private ArrayList<String> academicYearsValues;
    /**
     * Index into academicYearsValues that is preselected in the picker; set to the last year
     * flagged as default "Yes", otherwise it stays 0.
     */
    private int acad_year_poition = 0;
    private String academic_year;
    /**
     * Index into uploadCategoryList; -1 means no category chosen yet, and funselectedCategory then
     * does nothing.
     */
    private int selectedCategory = -1;
    /**
     * Kept so onRestart can reload the file record for the same category.
     */
    private String Category_ID = "";

    /**
     * Credentials are copied into Constants before the first request because every request body
     * carries them, and funcInitialise must run first because the first reply writes to
     * tv_toolbar_title.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploads);
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
        position = getIntent().getIntExtra("PARAM1", 0);
        // The OS id read here is sent as OSIDNO in every request this screen makes.
        os_id = new StudentListResponse(context).getData(position).getOSIdNo();
        funcInitialise();
        funcGetAcademicYears();
    }

    /**
     * Looks up the views and wires the listeners; the toolbar title also works as the button that
     * opens the academic-year picker.
     */
    private void funcInitialise() {
        tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_empty = (TextView) findViewById(R.id.tv_empty);

        main_layout = (ScrollView) findViewById(R.id.main_layout);

        tv_toolbar_title.setText("UPLOADS");
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_category = (TextView) findViewById(R.id.tv_category);
        tv_date = (TextView) findViewById(R.id.tv_date);

        ll_category = (LinearLayout) findViewById(R.id.ll_category);

        ll_delails_main = (LinearLayout) findViewById(R.id.ll_delails_main);
        ll_upload_file_main = (LinearLayout) findViewById(R.id.ll_upload_file_main);
        ll_download_file_main = (LinearLayout) findViewById(R.id.ll_download_file_main);

        rl_upload_file = (RelativeLayout) findViewById(R.id.rl_upload_file);
        rl_download_file = (RelativeLayout) findViewById(R.id.rl_download_file);
        iv_download_file = (ImageView) findViewById(R.id.iv_download_file);

        tv_percent = (TextView) findViewById(R.id.tv_percent);
        rv_progress = (RelativeLayout) findViewById(R.id.rv_progress);

        tv_toolbar_title.setOnClickListener(this);

        ll_category.setOnClickListener(this);
        rl_upload_file.setOnClickListener(this);
        rl_download_file.setOnClickListener(this);

        // A long press opens UploadURL in an external viewer through ACTION_VIEW; returning false
        // leaves the long press unconsumed.
        rl_upload_file.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!Utils.isEmpty(UploadURL)) {
                    Uri uri = Uri.parse(UploadURL);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                return false;
            }
        });
    }

    /**
     * Copies an exam model into the same state the upload and download panels use, then works out
     * a start time (start plus GraceTimeMin) and an end time (end plus GraceUploadTimeMin) and
     * shows panels based on examStatus. Integer.valueOf throws NumberFormatException if either
     * grace value is not a whole number.
     */
    private void funcSetExamDetails(OnlineExamModel exam_modelDummy) {
        ED_ID = exam_modelDummy.getED_ID();
        EDS_ID = exam_modelDummy.getEDSID();
        DownloadFileURL = exam_modelDummy.getAnswerPath();
        UploadURL = exam_modelDummy.getUploadURL();
        DownloadFilename = exam_modelDummy.getAnswerFileName();

        String description = exam_modelDummy.getDescription();
        String date = exam_modelDummy.getDate();
        String startTime = exam_modelDummy.getStartTime();
        String endTime = exam_modelDummy.getEndTime();
        String duration = exam_modelDummy.getDuration();
        String examStatus = exam_modelDummy.getExamStatus();
        String examType = exam_modelDummy.getExamType();
        String GraceTimeMin = exam_modelDummy.getGraceTimeMin();
        String GraceUploadTimeMin = exam_modelDummy.getGraceUploadTimeMin();

        Integer mGraceTime = Integer.valueOf(GraceTimeMin);
        Integer mGraceUploadTime = Integer.valueOf(GraceUploadTimeMin);

        // The start time arrives in 12-hour form with AM/PM and is rewritten into 24-hour form
        // before parsing, while the end time is parsed directly as 24-hour; for example, a start
        // of 10:00:00 AM with a 15-minute grace becomes 10:15:00.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        String timeFormat = "MM/dd/yyyy hh:mm:ss a";
        String ParseTimeFormat = "MM/dd/yyyy HH:mm:ss";
        String new_start_time = Utils.parseDate(startTime, timeFormat, ParseTimeFormat);

        java.util.Date currentTime = new java.util.Date();
        java.util.Date start_Time = null;
        java.util.Date end_Time = null;

        try {
            start_Time = sdf.parse(new_start_time);
            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.setTime(start_Time);
            cal.add(java.util.Calendar.MINUTE, mGraceTime);
            start_Time = cal.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            end_Time = sdf.parse(endTime);
            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.setTime(end_Time);
            cal.add(java.util.Calendar.MINUTE, mGraceUploadTime);
            end_Time = cal.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // On Going shows upload for written exams and download when a path exists; Upcoming shows
        // the same panels only once the current time has passed start plus grace; Completed always
        // allows download and allows upload only inside the grace window computed below.
        if (!Utils.isEmpty(examStatus)) {
            if (examStatus.equalsIgnoreCase("On Going")) {
                if (examType.equalsIgnoreCase("written")) {
                    if (UploadStatus.equals("Yes")) {
                        ll_upload_file_main.setVisibility(View.VISIBLE);
                    }
                }
                if (!Utils.isEmpty(DownloadFileURL)) {
                    if (DownloadStatus.equals("Yes")) {
                        ll_download_file_main.setVisibility(View.VISIBLE);
                    }
                }
            } else if (examStatus.equalsIgnoreCase("Upcoming")) {
                Long timeDifference = currentTime.getTime() - start_Time.getTime();
                if (timeDifference >= 0) {
                    if (examType.equalsIgnoreCase("written")) {
                        if (UploadStatus.equals("Yes")) {
                            ll_upload_file_main.setVisibility(View.VISIBLE);
                        }
                    }
                    if (!Utils.isEmpty(DownloadFileURL)) {
                        if (DownloadStatus.equals("Yes")) {
                            ll_download_file_main.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else if (examStatus.equalsIgnoreCase("Completed")) {
                if (!Utils.isEmpty(DownloadFileURL)) {
                    if (DownloadStatus.equals("Yes")) {
                        ll_download_file_main.setVisibility(View.VISIBLE);
                    }
                }
                // Whole minutes left until end plus grace, reduced modulo 60: 20 minutes left
                // gives 20, 80 minutes left also gives 20, and a time already past the end gives a
                // negative value, which hides the upload panel.
                long difference_In_Time = end_Time.getTime() - currentTime.getTime();
                long difference_In_Minutes = ((difference_In_Time / (1000 * 60)) % 60);
                if (difference_In_Minutes >= 0 && difference_In_Minutes <= mGraceUploadTime) {
                    if (examType.equalsIgnoreCase("written")) {
                        if (UploadStatus.equals("Yes")) {
                            ll_upload_file_main.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_toolbar_title:
                // academicYearsValues stays null until a successful academic-year reply with at
                // least one entry, so taps before that are ignored.
                if (academicYearsValues != null)
                    funcShowAcademicYear(academicYearsValues);
                break;
            case R.id.ll_category:
                if (uploadCategoryList != null && uploadCategoryList.length > 0) {
                    funcShowDialog_UploadCategory(uploadCategoryList);
                } else {
                    Utils.createToast(activity, "No Available Category");
                }
                break;
            case R.id.rl_upload_file:
                if (!Utils.isEmpty(UploadURL)) {
                    Intent intent = new Intent(activity, WebViewNewActivity.class);
                    intent.putExtra("PARAM1", UploadURL);
                    intent.putExtra("PARAM2", "UPLOAD FILE");
                    intent.putExtra("PARAM3", FileType);
                    startActivity(intent);
                } else {
                    Utils.funcShowAlert(context, "Please Contact Your Administrator!!");
                }
                break;
            case R.id.rl_download_file:
                // The background tasks read fileUrl and FileName, not the Download* fields, so
                // these must be copied before funDownload.
                fileUrl = DownloadFileURL;
                FileName = DownloadFilename;
                funDownload();
                break;
        }
    }

    /**
     * Single-choice picker preselected at acad_year_poition; categories are requested again only
     * when the chosen year differs (ignoring case) from the previous one, so choosing the same
     * year sends no request.
     */
    private void funcShowAcademicYear(ArrayList<String> list) {
        new MaterialDialog.Builder(this)
                .title("Academic Years")
                .items(list)
                .itemsCallbackSingleChoice(acad_year_poition, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        if (position >= 0) {
                            acad_year_poition = position;
                            String old_academic_year = academic_year;
                            academic_year = academicYearsValues.get(position);
                            tv_toolbar_title.setText("UPLOADS (" + academic_year + ")");

                            if (!old_academic_year.equalsIgnoreCase(academic_year)) {
                                funGetUploadCategory(os_id, academic_year);
                            }
                        }
                        return true;
                    }
                })
                .positiveText("Select")
                .show();
    }


    /**
     * Builds a new ListView for each dialog; the list allows multiple checks, and the click
     * handler keeps only one row checked by clearing the previous one.
     */
    private void funInflateDialogList_Initialise(String[] itemsList) {
        alertLayout = getLayoutInflater().inflate(R.layout.dialog_listview, null);
        list = (ListView) alertLayout.findViewById(R.id.list);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_checked, itemsList);
        list.setAdapter(adapter);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    /**
     * dialogList is kept in a field so the item click handler can dismiss it.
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
     * Checks the previously chosen row 50 ms later, after the dialog has been shown and the list
     * populated; -1 (nothing chosen yet) checks nothing.
     */
    private void funUpdateOldDataDialogList_Single(final int interest_val) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interest_val >= 0) {
                    list.setItemChecked(interest_val, true);
                }
            }
        }, 50);
    }

    private void funcShowDialog_UploadCategory(String[] itemsList) {
        funInflateDialogList_Initialise(itemsList);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clears the old check, checks the tapped row and applies it; the dismiss is
                // delayed 100 ms so the new check mark is drawn before the dialog closes.
                list.setItemChecked(selectedCategory, false);
                selectedCategory = i;
                list.setItemChecked(selectedCategory, true);
                funselectedCategory();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogList.dismiss();
                    }
                }, 100);
            }
        });
        funInflateDialogList_Start("Select A Category");
        funUpdateOldDataDialogList_Single(selectedCategory);
    }

    /**
     * Updates the label, Category_ID and LastDate from the model at the same index, and shows
     * LastDate rewritten from month/day/year with time into day, short month name and year. The
     * file record is requested only when the category has a non-empty id.
     */
    private void funselectedCategory() {
        String mCategory = "";
        if (selectedCategory >= 0) {
            mCategory = uploadCategoryList[selectedCategory];
            tv_category.setText(mCategory);
            Category_ID = uploadCategoryModels.get(selectedCategory).getUC_ID();
            LastDate = uploadCategoryModels.get(selectedCategory).getLastDate();
            if (!Utils.isEmpty(LastDate)) {
                String parse_date = Utils.parseDate(LastDate, "MM/dd/yyyy hh:mm:ss", "dd MMM yyyy");
                tv_date.setText(parse_date);
            }
            if (!Utils.isEmpty(Category_ID)) {
                funGetUploadFiles(Category_ID, os_id, academic_year);
            }
        }
    }

    /**
     * Local copies live in a folder named by the school_name string under external storage.
     * resolveInside rejects names that point outside that folder; in that case mFile is null and
     * the code falls through to a fresh download. An existing copy is first checked against the
     * server size by DownloadSize.
     */
    private void funDownload() {
        download = true;

        if ("mounted".equals(Environment.getExternalStorageState())) {
            String filePath = Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.school_name);
            try {
                mFile = resolveInside(new File(filePath), FileName);
            } catch (IOException e) {
                mFile = null;
            }
            if (mFile != null && mFile.exists()) {
                // The long length is converted through a String, so a file larger than
                // Integer.MAX_VALUE bytes throws NumberFormatException here.
                Devicefile_size = Integer.parseInt(String.valueOf(mFile.length()));
                new DownloadSize().execute();
            } else {
                if (download) {
                    Request_Per = "Download";
                    if (Utils.checkstoragePermissions(activity)) {
                        new DownloadTask().execute();
                    } else {
                        // Request_Per was set to "Download" just above, so a granted result starts
                        // DownloadTask from onRequestPermissionsResult.
                        Utils.requestStoragePermission(activity, 101);
                    }
                }
            }
        } else {
            // Without mounted external storage there is no local copy to check, so the file is
            // always downloaded; DownloadTask then writes into the app's files directory.
            if (download) {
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
     * Permission counts as granted only when every result is 0 (granted); any denial, or an empty
     * permissions array, leaves it false and nothing happens. requestCode is not checked, so this
     * handles any permission result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean isPermGranted = false;
        for (int x = 0; x < permissions.length; x++) {
            if (grantResults[x] != 0) {
                isPermGranted = false;
                break;
            } else {
                isPermGranted = true;
            }
        }

        if (isPermGranted && Request_Per.equals("Download")) {
            new DownloadTask().execute();
        } else if (isPermGranted && Request_Per.equals("View")) {
            try {
                Utils.openFile(context, mFile);
            } catch (IOException e) {
                Utils.createToast(activity, "Oops! something went wrong");
                e.printStackTrace();
            } catch (ActivityNotFoundException a) {
                Utils.createToast(activity, "No Application Available to open this File.");
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links, and the resolved file must sit strictly
     * below base; for example, a name of "../a.pdf" resolves next to base rather than inside it
     * and is rejected with an IOException.
     */
    private static File resolveInside(File base, String name) throws IOException {
        File file = new File(base, name);
        String basePath = base.getCanonicalPath();
        String path = file.getCanonicalPath();
        if (!path.startsWith(basePath + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    /**
     * Asks the media scanner to index the file so other apps can see it; the completion callback
     * only writes a log line.
     */
    private void scanFile(String path) {

        MediaScannerConnection.scanFile(context,
                new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.d("Tag", "Scan finished. You can view the image in the gallery now.");
                    }
                });

    }


    /**
     * Asks the general endpoint for academic years of type UPLOADS; the reply is handled in the
     * GET_ACADEMIC_YEARS branch, which then chains the category request.
     */
    private void funcGetAcademicYears() {
        CALL_API = GET_ACADEMIC_YEARS;
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("OSIDNO", os_id);
        param.put("Type", "UPLOADS");
        param.put("Userid", Constants.USER_ID);
        param.put("Password", Constants.USER_PASSWORD);
        String url = ServiceConstants.GENERAL_URL + "LOAD_ACADEMICYEARS_BYTYPE";
        ServiceUtils.makeJSONPostNewRequest(context, url, webServiceListener, param, true);
    }

    /**
     * Takes the student id and year as arguments so the caller decides which year is loaded; the
     * reply fills uploadCategoryList and uploadCategoryModels.
     */
    private void funGetUploadCategory(String os_id_Category, String academic_year_Category) {
        CALL_API = GET_UPLOAD_CATEGORY;
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("OSIDNO", os_id_Category);
        param.put("ACADEMICYEAR", academic_year_Category);
        param.put("Userid", Constants.USER_ID);
        param.put("Password", Constants.USER_PASSWORD);
        String url = ServiceConstants.UPLOADS_URL + "LOAD_UPLOAD_CATEGORY";
        ServiceUtils.makeJSONPostNewRequest(context, url, webServiceListener, param, true);
    }

    /**
     * The detail, upload and download panels and the date are hidden before the request so values
     * from the previous category do not stay visible; the reply shows again only the parts that
     * apply.
     */
    private void funGetUploadFiles(String category_id, String os_id_Files, String academic_year_Files) {
        ll_delails_main.setVisibility(View.GONE);
        ll_upload_file_main.setVisibility(View.GONE);
        ll_download_file_main.setVisibility(View.GONE);
        tv_date.setVisibility(View.GONE);
        CALL_API = GET_UPLOAD_FILE;
        HashMap<String, String> param = new HashMap<>();
        param.put("ID", category_id);
        param.put("OSIDNO", os_id_Files);
        param.put("ACADEMICYEAR", academic_year_Files);
        param.put("Userid", Constants.USER_ID);
        param.put("Password", Constants.USER_PASSWORD);
        String url = ServiceConstants.UPLOADS_URL + "LOAD_UPLOAD_FILES";
        ServiceUtils.makeJSONPostNewRequest(context, url, webServiceListener, param, true);
    }


    /**
     * Parses status and message first for every reply; a missing key or malformed JSON raises
     * JSONException, which ends in the generic error toast.
     */
    private WebServiceListener webServiceListener = new WebServiceListener() {
        @TargetApi(26)
        @RequiresApi(api = 26)
        @Override
        public void onServiceResponse(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                boolean status = jsonObject.getBoolean("status");
                String message = jsonObject.getString("message");
                if (CALL_API == GET_ACADEMIC_YEARS) {
                    if (status) {
                        JSONArray result = jsonObject.getJSONArray("result");
                        int length_result = result.length();
                        if (length_result > 0) {
                            academicYears = new ArrayList<>();
                            academicYearsValues = new ArrayList<>();
                            for (int i = 0; i < length_result; i++) {
                                // Each array element is serialised back to text and mapped with
                                // Gson; the year text fills the picker, and a year flagged default
                                // "Yes" moves the preselected index.
                                academicYears.add(new Gson().fromJson(result.get(i).toString(), AcademicYearModel.class));
                                academicYearsValues.add(academicYears.get(i).getOSPTAcadYear());
                                if (academicYears.get(i).getDefaultAcadYear().equals("Yes")) {
                                    acad_year_poition = i;
                                }
                            }
                            // An empty result skips this, so academic_year keeps its old value,
                            // yet the title is still set and categories are still requested with
                            // that value.
                            academic_year = academicYearsValues.get(acad_year_poition);
                        }
                        tv_toolbar_title.setText("UPLOADS (" + academic_year + ")");
                        funGetUploadCategory(os_id, academic_year);
                    } else {
                        Utils.funcShowAlertCallback(activity, message.trim());
                    }
                } else if (CALL_API == GET_UPLOAD_CATEGORY) {
                    if (status) {
                        JSONArray result = jsonObject.getJSONArray("result");
                        int length_result = result.length();
                        // A successful but empty result keeps the previous category arrays, while
                        // status false clears the list so the category row shows "No Available
                        // Category".
                        if (length_result > 0) {
                            uploadCategoryModels = new ArrayList<>();
                            uploadCategoryList = new String[length_result];
                            for (int i = 0; i < length_result; i++) {
                                uploadCategoryModels.add(new Gson().fromJson(result.get(i).toString(), UploadCategoryModel.class));
                                uploadCategoryList[i] = uploadCategoryModels.get(i).getCategoryName();
                            }
                        }
                    } else {
                        uploadCategoryList = null;
                    }
                } else if (CALL_API == GET_UPLOAD_FILE) {
                    if (status) {
                        // Only the first element of the result is used as the file record for the
                        // category.
                        ll_delails_main.setVisibility(View.VISIBLE);
                        JSONArray result = jsonObject.getJSONArray("result");
                        int length_result = result.length();
                        if (length_result > 0) {
                            uploadFileModels = new ArrayList<>();
                            uploadFileModels.add(new Gson().fromJson(result.get(0).toString(), UploadFileModel.class));
                            if (uploadFileModels.size() > 0) {
                                UploadURL = uploadFileModels.get(0).getUploadURL();
                                DownloadFileURL = uploadFileModels.get(0).getFilePath();
                                DownloadFilename = uploadFileModels.get(0).getFileName();
                                UploadedDate = uploadFileModels.get(0).getDate();
                                UF_ID = uploadFileModels.get(0).getUF_ID();
                                UploadStatus = uploadFileModels.get(0).getUploadStatus();
                                DownloadStatus = uploadFileModels.get(0).getDownloadStatus();
                                FileType = uploadFileModels.get(0).getFileType();

                                if (UploadStatus.equals("Yes")) {
                                    ll_upload_file_main.setVisibility(View.VISIBLE);
                                }

                                // An empty UF_ID means nothing has been uploaded yet, so the
                                // deadline is shown; otherwise the uploaded date and, when
                                // allowed, the download panel are shown. If a local copy already
                                // exists, the icon switches to the view icon.
                                if (Utils.isEmpty(UF_ID)) {
                                    if (!Utils.isEmpty(LastDate)) {
                                        String parse_date = Utils.parseDate(LastDate, "MM/dd/yyyy hh:mm:ss", "dd MMM yyyy");
                                        tv_date.setText("Last Date: " + parse_date);
                                        tv_date.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if (!Utils.isEmpty(DownloadFileURL)) {
                                        if ("mounted".equals(Environment.getExternalStorageState())) {
                                            String filePath = Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.school_name);
                                            // Only checks for a local copy to pick the icon; the
                                            // name is not passed through resolveInside here.
                                            if (new File(filePath, DownloadFilename).exists()) {
                                                iv_download_file.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_view_icon));
                                            }
                                        }
                                        if (DownloadStatus.equals("Yes")) {
                                            ll_download_file_main.setVisibility(View.VISIBLE);
                                        }
                                        if (!Utils.isEmpty(UploadedDate)) {
                                            tv_date.setText("Uploaded DateTime: " + UploadedDate);
                                            tv_date.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        if (!Utils.isEmpty(LastDate)) {
                                            String parse_date = Utils.parseDate(LastDate, "MM/dd/yyyy hh:mm:ss", "dd MMM yyyy");
                                            tv_date.setText("Last Date: " + parse_date);
                                            tv_date.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Utils.createToast(activity, "Oops! something went wrong");
            }
        }

        @Override
        public void onServiceError(VolleyError error) {
            Utils.createToast(context, Utils.handleVolleyError(error));
        }
    };

    /**
     * Reloads the credentials and refreshes the file record when a category is chosen, so coming
     * back from the upload page shows the updated status.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
        if (!Utils.isEmpty(Category_ID)) {
            funGetUploadFiles(Category_ID, os_id, academic_year);
        }
    }

    /**
     * Downloads fileUrl to local storage with a circular progress overlay. onPreExecute and
     * onPostExecute run on the UI thread and doInBackground runs off it; doInBackground returns
     * null on success or an error text, which onPostExecute shows in an alert.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        private int fileLength;
        private File mFile;
        private String FileFinalpath = "";

        @Override
        protected void onPreExecute() {
            isCancelled = false;
            tv_percent.setText("0%");
            rv_progress.setVisibility(View.VISIBLE);
            Drawable draw = getResources().getDrawable(R.drawable.circular);
            mProgress = (ProgressBar) findViewById(R.id.circularProgressbar);
            mProgress.setProgress(0);
            mProgress.setSecondaryProgress(100);
            mProgress.setMax(100);
            mProgress.setProgressDrawable(draw);
            Toast.makeText(activity, "Downloading...", Toast.LENGTH_SHORT).show();
        }

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... sUrl) {
            try {
                // The whole URL, path included, is lower-cased and written back to the shared
                // fileUrl field before being encoded and opened.
                if (fileUrl != null || !fileUrl.equalsIgnoreCase("")) {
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

                        java.util.Calendar calender = java.util.Calendar.getInstance();
                        String file_Name = Utils.getFileName(fileUrl);
                        // With no FileName, the name is built from "News", the current time's text
                        // and the name taken from the URL; otherwise the server file name is used
                        // as it is.
                        if (Utils.isEmpty(FileName)) {
                            FileFinalpath = "News" + calender.getTime() + file_Name;
                        } else {
                            FileFinalpath = FileName;
                        }

                        // mkdir creates only the last folder level; the target name is then
                        // checked by resolveInside, so a name that points outside the folder ends
                        // the task with that exception's text.
                        if ("mounted".equals(Environment.getExternalStorageState())) {
                            String filePath = Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.school_name);
                            File filedl = new File(filePath);
                            if (!filedl.exists()) {
                                filedl.mkdir();
                            }
                            mFile = resolveInside(filedl, FileFinalpath);
                        } else {
                            String fileName = FileFinalpath;
                            mFile = resolveInside(UploadsActivity.this.getFilesDir(), fileName);
                        }

                        // FileOutputStream replaces any existing file with the same name.
                        output = new FileOutputStream(mFile);

                        byte data[] = new byte[4096];
                        long total = 0;
                        int count;
                        while ((count = input.read(data)) != -1) {
                            // allow canceling
                            if (isCancelled) {
                                input.close();
                                break;
                            }

                            // Progress is the percentage of bytes read: 50000 of a 200000-byte
                            // Content-Length publishes 25. When the length is unknown (-1), no
                            // progress is published.
                            total += count;
                            // publishing the progress....
                            if (fileLength > 0) // only if total length is known
                                publishProgress((int) (total * 100 / fileLength));
                            output.write(data, 0, count);
                        }
                    } catch (Exception e) {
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
            // Reaching 100 hides the overlay even before onPostExecute runs.
            if (progress[0] == 100) {
                rv_progress.setVisibility(View.GONE);
            }
            mProgress.setProgress(progress[0]);
            tv_percent.setText(progress[0] + "%");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A cancelled read also returns null, so it arrives here as "Cancelled." with the
            // partial file still present. On success the file is scanned, announced with a scan
            // broadcast and opened, with toasts for open failures or when no app can open it.
            if (mFile != null && result == null) {
                if (isCancelled) {
                    Toast.makeText(activity, "Cancelled.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "File downloaded successfully.", Toast.LENGTH_SHORT).show();
                    iv_download_file.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_view_icon));
                }
                rv_progress.setVisibility(View.GONE);
                if (mFile.exists()) {
                    try {
                        scanFile(mFile.getAbsolutePath());
                        context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(mFile)));
                        Utils.openFile(context, mFile);
                    } catch (IOException e) {
                        Utils.createToast(activity, "Oops! something went wrong");
                        e.printStackTrace();
                    } catch (ActivityNotFoundException a) {
                        Utils.createToast(activity, "No Application Available to open this File.");
                    }
                }
            } else {
                Utils.funcShowAlert(context, result);
                rv_progress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a ProgressDialog, opens a connection only to read the server's Content-Length, then
     * compares it with the local file size to decide between opening the existing copy and
     * downloading again.
     */
    private class DownloadSize extends AsyncTask<String, Integer, String> {
        private ProgressDialog mProgress;
        private int fileLength;

        @Override
        protected void onPreExecute() {
            mProgress = new ProgressDialog(activity);
            Utils.createProgressBar(mProgress);
        }

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... sUrl) {
            try {
                // The connection is opened and closed without reading the body; only the reported
                // length is kept.
                if (fileUrl != null || !fileUrl.equalsIgnoreCase("")) {
                    fileUrl = fileUrl.toLowerCase();
                    HttpURLConnection connection = null;
                    try {
                        URL url = new URL(Utils.funcEncodeUrl(fileUrl));
                        connection = (HttpURLConnection) url.openConnection();

                        connection.connect();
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

        /**
         * Any connection error leaves fileLength at 0, so the sizes match only when the local file
         * is also empty; otherwise a mismatch re-downloads. A match opens the file directly, or
         * stores "View" in Request_Per and asks for permission first.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ActualFileSize = fileLength;
            mProgress.dismiss();

            if (Devicefile_size == ActualFileSize) {
                if (Utils.checkstoragePermissions(activity)) {
                    try {
                        Utils.openFile(context, mFile);
                        download = false;
                    } catch (IOException e) {
                        Utils.createToast(activity, "Oops! something went wrong");
                        e.printStackTrace();
                    } catch (ActivityNotFoundException a) {
                        Utils.createToast(activity, "No Application Available to open this File.");
                    }
                } else {
                    Request_Per = "View";
                    Utils.requestStoragePermission(activity, 101);
                }
            } else {
                if (download) {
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
}

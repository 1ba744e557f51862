/*
 * Shows one student's fee terms for a single fee head group and can download a fee receipt
 * afterwards. On create it copies stored credentials into the shared Constants fields and looks up
 * the student by the index passed in the intent. If the network is up it requests academic years,
 * and that response chains into a fee term request for the default year. Both requests use one
 * listener, which picks its parsing branch from the CALL_API field set just before each request. A
 * response that arrives after a newer request has changed CALL_API is therefore parsed as the
 * newer kind. After a nonempty fee list, a receipt URL stored in the "URL" preference starts
 * DownloadTask, once storage permission is held or granted; the task saves, scans and opens the
 * file and then clears the stored URL.
 */
package com.dalmelix.cncentral.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.adapters.FeeTermListAdapter;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.AcademicYearModel;
import com.dalmelix.cncentral.models.FeesTermModel;
import com.dalmelix.cncentral.utils.Constants;
import com.dalmelix.cncentral.utils.PreferenceHelper;
import com.dalmelix.cncentral.utils.RecyclerItemClickListener;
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
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherTermFeeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Bound to this instance when it is constructed; preference reads, web requests and file paths
     * all use it.
     */
    private Context context = OtherTermFeeActivity.this;
    /**
     * Static, so it refers to the most recently created instance; listener callbacks and the
     * download task use it for toasts, alerts and permission calls.
     */
    public static Activity activity;
    private RecyclerView rv_fees;
    private RelativeLayout rv_progress, main_layout;
    private ProgressBar mProgress;
    private LinearLayout ll_bottom_bar;
    /**
     * Rebuilt on each nonempty fee response. The item click handler indexes into it by row
     * position, so it must stay the list the current adapter was built from.
     */
    private ArrayList<FeesTermModel> feesTermList;
    /**
     * Request tags kept in CALL_API. The value 101 is also used as the storage permission request
     * code.
     */
    private static final int GET_ACADEMIC_YEARS = 101, OTHER_FEE_TERM = 102;
    /**
     * Tag of the request sent most recently. It is read when the shared listener gets a response,
     * not when the request is sent.
     */
    private int CALL_API;
    private TextView tv_view_history, tv_percent, tv_empty, tv_student_name, tv_academic_year, tv_no_network;
    /**
     * osid_no and academic_year are sent with the fee request and passed to follow-on screens, and
     * academic_year follows the picker. Head comes from the intent and is used as the toolbar
     * title and the fee head group filter.
     */
    private String osid_no, academic_year, Head;
    /**
     * Index of the student in StudentListResponse, from PARAM1 with a default of 0. Inside the
     * item click callback a parameter shadows it, so it is reached there as
     * OtherTermFeeActivity.this.position.
     */
    private int position;
    /**
     * Parallel to academicYears: entry i is the year string of model i. It stays null until a
     * nonempty year list arrives, and the year picker checks for that.
     */
    private ArrayList<String> academicYearsValues;
    private ArrayList<AcademicYearModel> academicYears;
    /**
     * Index of the selected year, used as the preselected item in the picker dialog.
     */
    private int acad_year_poition = 0;
    /**
     * Checked by the download loop before each chunk is written. onPreExecute resets it, so each
     * new download starts uncancelled.
     */
    private boolean isCancelled = false;
    /**
     * FileName is fixed, so each download replaces the receipt saved earlier at the same path.
     */
    private String fileUrl = "", FileName = "FeeReceipt.pdf";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees);
        // Both request methods read the credentials from these static fields, so they must be
        // loaded before funcInitialise sends anything.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
        activity = OtherTermFeeActivity.this;
        position = getIntent().getIntExtra("PARAM1", 0);
        Head = getIntent().getStringExtra("PARAM2");
        // Runs after Head is read, because it uses Head for the toolbar title.
        funcInitialise();
    }

    private void funcInitialise() {
        TextView tv_title = (TextView) findViewById(R.id.tv_toolbar_title);
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        tv_no_network = (TextView) findViewById(R.id.tv_no_network);
        tv_student_name = (TextView) findViewById(R.id.tv_student_name);
        tv_academic_year = (TextView) findViewById(R.id.tv_academic_year);
        tv_view_history = (TextView) findViewById(R.id.tv_view_history);
        tv_title.setText(Head);

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        rv_fees = (RecyclerView) findViewById(R.id.rv_fees);
        rv_fees.setLayoutManager(new LinearLayoutManager(context));
        ll_bottom_bar = (LinearLayout) findViewById(R.id.ll_bottom_bar);
        tv_percent = (TextView) findViewById(R.id.tv_percent);
        rv_progress = (RelativeLayout) findViewById(R.id.rv_progress);

        iv_back.setOnClickListener(this);
        tv_view_history.setOnClickListener(this);
        tv_academic_year.setOnClickListener(this);

        // The student record at the intent's index supplies the id, the default year and the
        // displayed name.
        StudentListResponse studentListResponse = new StudentListResponse(context);
        osid_no = studentListResponse.getData(position).getOSIdNo();
        academic_year = studentListResponse.getData(position).getOSSDAcadYear();
        String st_name = studentListResponse.getData(position).getOSSDName();
        if (!Utils.isEmpty(st_name)) {
            tv_student_name.setText(st_name);
        }
        // With no network no request is sent, so academicYearsValues stays null and tapping the
        // year label does nothing.
        if (Utils.isNetworkAvailable(activity)) {
            main_layout.setVisibility(View.VISIBLE);
            funcGetAcademicYears();
        } else {
            tv_no_network.setText("Please check your internet connection!");
            tv_no_network.setVisibility(View.VISIBLE);
        }

        //RecyclerView ItemClickListner
        rv_fees.addOnItemTouchListener(
                new RecyclerItemClickListener(context, rv_fees, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        // Passes the student id, the current year, the tapped fee term model as a
                        // Parcelable, the student index and the head group to the detail screen.
                        Intent intent = new Intent(activity, OtherTermFeeDetailsActivity.class);
                        intent.putExtra("PARAM1", osid_no);
                        intent.putExtra("PARAM2", academic_year);
                        intent.putExtra("PARAM3", (Parcelable) feesTermList.get(position));
                        intent.putExtra("PARAM4", OtherTermFeeActivity.this.position);
                        intent.putExtra("PARAM5", Head);
                        startActivity(intent);
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {
                    }
                })
        );
    }

    /**
     * Builds a new adapter on every call and shows the list in place of the empty message.
     */
    private void funcSetFeeTerm(ArrayList<FeesTermModel> feesTermList) {
        FeeTermListAdapter feeTermListAdapter = new FeeTermListAdapter(context, feesTermList);
        rv_fees.setAdapter(feeTermListAdapter);
        tv_empty.setVisibility(View.GONE);
        rv_fees.setVisibility(View.VISIBLE);
    }

    /**
     * Sets CALL_API before posting so the shared listener parses the reply as fee terms. It is
     * called after the year list loads and whenever the user picks a different year.
     */
    private void funcGetFees(String osid_no, String academic_year) {
        CALL_API = OTHER_FEE_TERM;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("OSIDNO", osid_no);
        hashMap.put("ACADEMICYEAR", academic_year);
        hashMap.put("FeeHeadGroup", Head);
        hashMap.put("Userid", Constants.USER_ID);
        hashMap.put("Password", Constants.USER_PASSWORD);
        String URL = ServiceConstants.FEES_URL + "OTHER_FEE_TERM";
        ServiceUtils.makeJSONPostNewRequest(context, URL, webServiceListener, hashMap, true);
    }


    /**
     * First request of the screen, filtered to the "Other Fee" type. Its response sets the year
     * and chains into funcGetFees.
     */
    private void funcGetAcademicYears() {
        CALL_API = GET_ACADEMIC_YEARS;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("OSIDNO", osid_no);
        hashMap.put("Type", "Other Fee");
        hashMap.put("Userid", Constants.USER_ID);
        hashMap.put("Password", Constants.USER_PASSWORD);
        String URL = ServiceConstants.GENERAL_URL + "LOAD_ACADEMICYEARS_BYTYPE";
        ServiceUtils.makeJSONPostNewRequest(context, URL, webServiceListener, hashMap, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_academic_year:
                // The picker opens only once a year list has loaded.
                if (academicYearsValues != null)
                    funcShowAcademicYear(academicYearsValues);
                break;
            case R.id.tv_view_history:
                // The history screen gets the student id and the currently selected year, but not
                // the head group.
                Intent intent = new Intent(activity, FeesPaidActivity.class);
                intent.putExtra("PARAM1", osid_no);
                intent.putExtra("PARAM2", academic_year);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * Shows the loaded years as a single-choice list, with acad_year_poition preselected.
     */
    private void funcShowAcademicYear(ArrayList<String> academic_years) {
        new MaterialDialog.Builder(OtherTermFeeActivity.this)
                .title("Academic Years")
                .items(academic_years)
                .itemsCallbackSingleChoice(acad_year_poition, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int position, CharSequence text) {
                        // A negative position is ignored, leaving the selection and the label
                        // unchanged.
                        if (position >= 0) {
                            acad_year_poition = position;
                            String previous_year = tv_academic_year.getText().toString();
                            academic_year = academicYearsValues.get(position);
                            tv_academic_year.setText(academic_year);
                            // The new year is compared with the label text case-insensitively, so
                            // choosing the year already shown sends no request.
                            if (!previous_year.equalsIgnoreCase(academic_year)) {
                                funcGetFees(osid_no, academic_year);
                            }
                        }
                        return true;
                    }
                })
                .positiveText("Select")
                .show();
    }



    private WebServiceListener webServiceListener = new WebServiceListener() {
        @Override
        public void onServiceResponse(String response) {
            // Both request kinds come through here; CALL_API decides which parser runs.
            if (CALL_API == GET_ACADEMIC_YEARS) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply missing "status" or "message" throws JSONException and ends in the
                    // generic toast.
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    if (status) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        int size = jsonArray.length();
                        // An empty year list leaves the year fields unset and sends no fee
                        // request.
                        if (size > 0) {
                            academicYears = new ArrayList<>();
                            academicYearsValues = new ArrayList<>();
                            for (int i = 0; i < size; i++) {
                                academicYears.add(new Gson().fromJson(jsonArray.get(i).toString(), AcademicYearModel.class));
                                academicYearsValues.add(academicYears.get(i).getOSPTAcadYear());
                                // The last entry flagged "Yes" wins. For flags No, Yes, Yes the
                                // index becomes 2; if no entry is flagged, the index keeps its
                                // earlier value, which is 0 on first load.
                                if ((academicYears.get(i).getDefaultAcadYear()).equals("Yes")) {
                                    acad_year_poition = i;
                                }
                            }
                            // Chains straight into the fee request for the chosen default year.
                            academic_year = academicYearsValues.get(acad_year_poition);
                            tv_academic_year.setText(academic_year);
                            funcGetFees(osid_no, academic_year);
                        }

                    } else {
                        // When status is false, the server's message is shown in an alert.
                        Utils.funcShowAlertCallback(activity, message.trim());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            } else if (CALL_API == OTHER_FEE_TERM) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    if (status) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        int size = jsonArray.length();
                        if (size > 0) {
                            feesTermList = new ArrayList<>();
                            for (int i = 0; i < size; i++) {
                                feesTermList.add(new Gson().fromJson(jsonArray.get(i).toString(), FeesTermModel.class));
                            }
                            if (feesTermList.size() > 0) {
                                funcSetFeeTerm(feesTermList);
                            }

                            //PDF Download
                            fileUrl = PreferenceHelper.getFromPreference(context, "URL", "");
                            // An empty stored URL means there is no receipt to download, so
                            // nothing further happens.
                            if (!Utils.isEmpty(fileUrl)) {
                                // With storage permission the download starts at once. Otherwise
                                // permission is requested, and onRequestPermissionsResult starts
                                // the download.
                                if (Utils.checkstoragePermissions(activity)){
                                    new DownloadTask().execute();

                                }else {
                                    Utils.requestStoragePermission(activity, 101);
                                }
                            }
                        } else {
                            // An empty result and a false status both hide the list and show "No
                            // Fee Found".
                            tv_empty.setText("No Fee Found");
                            rv_fees.setVisibility(View.GONE);
                            tv_empty.setVisibility(View.VISIBLE);
                        }

                    } else {
                        tv_empty.setText("No Fee Found");
                        rv_fees.setVisibility(View.GONE);
                        tv_empty.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }

            }

        }

        // Any Volley failure, for either request kind, only shows a toast; nothing is retried and
        // the layout is left as it was.
        @Override
        public void onServiceError(VolleyError error) {
            Utils.createToast(activity, Utils.handleVolleyError(error));

        }
    };

    /**
     * Starts a download when the result is for at least one permission and all of them were
     * granted, whatever the request code. For two permissions with the second denied, the loop
     * stops at the second and nothing is downloaded.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // download only when every requested permission was granted
        boolean verified = permissions.length > 0;

        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                verified = false;
                break;
            }
        }
        if (verified) {
            new DownloadTask().execute();
        }
    }

    /**
     * Asks the media scanner to index the saved file; the completion callback only logs.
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
     * Reloads the shared credentials so requests made after returning to this screen use the
     * values currently stored.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
    }

    /**
     * Downloads the receipt from the fileUrl field rather than from its parameters. A null result
     * means success, and any other result is error text for onPostExecute.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        private int fileLength;
        private File mFile;
        private String FileFinalpath = "";

        @Override
        protected void onPreExecute() {
            // Resets the cancel flag and shows the progress overlay at 0% before any bytes arrive.
            isCancelled = false;
            tv_percent.setText("0%");
            rv_progress.setVisibility(View.VISIBLE);
            Drawable progressDrawable = getResources().getDrawable(R.drawable.circular);
            mProgress = (ProgressBar) findViewById(R.id.circularProgressbar);
            mProgress.setProgress(0);
            // Progress is a percentage, so the maximum is 100.
            mProgress.setSecondaryProgress(100);
            mProgress.setMax(100);
            mProgress.setProgressDrawable(progressDrawable);
            Toast.makeText(activity, "Downloading...", Toast.LENGTH_SHORT).show();
        }

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... sUrl) {
            try {
                if (fileUrl != null || !fileUrl.equalsIgnoreCase("")) {
                    // The whole URL is lowercased before Utils.funcEncodeUrl encodes it, so the
                    // request goes to the lowercased address.
                    fileUrl = fileUrl.toLowerCase();
                    InputStream input = null;
                    OutputStream output = null;
                    URL url = null;
                    HttpURLConnection connection = null;
                    try {
                        url = new URL(Utils.funcEncodeUrl(fileUrl));
                        connection = (HttpURLConnection) url.openConnection();
                        connection.connect();
                        // Any status other than 200 returns a message with the code and its text,
                        // which onPostExecute shows in an alert.
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            return "Server returned HTTP " + connection.getResponseCode()
                                    + " " + connection.getResponseMessage();
                        }
                        // HttpURLConnection reports -1 when the length is unknown, and then no
                        // progress is published.
                        fileLength = connection.getContentLength();
                        input = connection.getInputStream();

                        FileFinalpath = FileName;
                        // With external storage mounted, the file goes into a folder named by the
                        // school_name string under the storage root; otherwise it goes into the
                        // app's private files directory.
                        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                            File file = Environment.getExternalStorageDirectory();
                            File folder = new File(file + "/" + context.getResources().getString(R.string.school_name));
                            if (!folder.exists()) {
                                folder.mkdir();
                            }
                            String lastFileName = FileFinalpath;
                            File files = new File(folder, lastFileName);
                            mFile = files;
                            output = new FileOutputStream(files);

                        } else {
                            File files = new File(getFilesDir(), FileFinalpath);
                            mFile = files;
                            output = new FileOutputStream(files);

                        }
                        // Copies the body in 4096-byte chunks until read returns -1.
                        byte data[] = new byte[4096];
                        long total = 0;
                        int count;
                        // On cancel, the loop stops before writing the chunk it just read.
                        while ((count = input.read(data)) != -1) {
                            // stop if the download was cancelled
                            if (isCancelled) {
                                input.close();
                                break;
                            }
                            // total is a long, so total * 100 cannot overflow int arithmetic. For
                            // 8192 bytes read of 10000, it publishes 819200 / 10000 = 81.
                            total += count;
                            // publishing the progress....
                            if (fileLength > 0) // only if total length is known
                                publishProgress((int) (total * 100 / fileLength));
                            output.write(data, 0, count);
                        }
                    } catch (Exception e) {

                        // Any failure while connecting or copying becomes the result text. The
                        // finally block still closes both streams and disconnects.
                        return e.toString();
                    } finally {
                        // The output is closed before the input. Errors while closing are ignored,
                        // so they never replace the returned result.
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
                // Catches the NullPointerException thrown when fileUrl is null and returns its
                // text as the error result.
                e.printStackTrace();
                return e.toString();
            }
            // Null tells onPostExecute the download completed.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The overlay hides once 100% is reported, but the bar and the percent text are still
            // updated.
            if (values[0] == 100)
                rv_progress.setVisibility(View.GONE);
            mProgress.setProgress(values[0]);
            tv_percent.setText(values[0] + "%");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Success needs both a file object and a null result. mFile stays null when the task
            // fails before the output file is opened.
            if (mFile != null && result == null) {
                if (isCancelled)
                    Toast.makeText(activity, "Cancelled.", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(activity, "Fee Receipt download Successfully.", Toast.LENGTH_SHORT).show();
                rv_progress.setVisibility(View.GONE);
                // The stored URL is cleared on both paths, so the next fee response does not
                // download the same receipt again.
                PreferenceHelper.putToPreference(context, "URL", "");
                if (!isCancelled) {
                    if (mFile.exists()) {
                        try {

                            // Registers the file with the media scanner directly and by broadcast,
                            // then tries to open it. The two exceptions caught below each end in a
                            // toast.
                            scanFile(mFile.getAbsolutePath());
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(mFile)));
                            Utils.openFile(context, mFile);
                        } catch (IOException e) {
                            Utils.createToast(activity, "Oops! something went wrong");
                            e.printStackTrace();
                        } catch (ActivityNotFoundException e) {
                            Utils.createToast(activity, "No Application Available to open this File.");
                        }
                    }
                }
            } else {
                Utils.funcShowAlert(context, result);
                rv_progress.setVisibility(View.GONE);
                PreferenceHelper.putToPreference(context, "URL", "");
            }
        }

    }
}

/*
 * Shows the fees paid for one student, academic year and bill, and lets the user download the
 * matching receipt PDF. On create it loads the stored credentials into the shared Constants fields
 * and posts them, with the three intent extras, to the fees service. The listener then fills the
 * RecyclerView through FeeDetailPaidListAdapter and shows the download button when the reply
 * carries a URL. The button checks storage permission first; once granted, DownloadTask streams
 * the file to storage while updating a circular progress overlay. The overlay's visibility and the
 * isCancelled flag are shared between the task and the back button, which uses them to stop a
 * running download instead of leaving the screen.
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

import com.android.volley.VolleyError;
import com.github.clans.fab.FloatingActionButton;
import com.google.gson.Gson;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.adapters.FeeDetailPaidListAdapter;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.FeesDetailPaidModel;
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
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * For showing details of fee paid support list
 */
public class FeesDetailPaidActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both fields point at this activity; context is used for resources, preferences and services,
     * activity for toasts, permission calls and alerts.
     */
    private Context context = this;
    private Activity activity = this;

    private RecyclerView rv_fees_paid_detail;
    private TextView tv_empty;
    private ImageView iv_back;
    private LinearLayout ll_heading;
    private FloatingActionButton fab_download;
    /**
     * Receipt address taken from the service reply; it stays empty until a successful response,
     * and DownloadTask reads it on its background thread.
     */
    private String fileUrl = "";

    /**
     * Fixed file name, so each download writes to the same file and replaces the previous receipt.
     */
    private String FileName = "FeeReceipt.pdf";
    private TextView tv_percent;
    private ProgressBar mProgress;
    private RelativeLayout rv_progress;
    /**
     * Set by the back button while the overlay is visible and polled by DownloadTask between
     * chunks; onPreExecute clears it for each new download.
     */
    private boolean isCancelled = false;
    private RelativeLayout main_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees_detail);
        // The request in funcGetFeesPaidDetail reads these static values, so they must be loaded
        // before funcInitialise runs; missing preferences become empty strings.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
        funcInitialise();
    }

    /**
     * Initialisation
     */
    private void funcInitialise() {
        TextView tv_title = findViewById(R.id.tv_toolbar_title);
        tv_title.setText("Fee History");
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_heading = (LinearLayout) findViewById(R.id.ll_heading);
        main_layout=(RelativeLayout) findViewById(R.id.main_layout);

        ll_heading.setVisibility(View.GONE);

        rv_fees_paid_detail = (RecyclerView) findViewById(R.id.rv_fees_detail);
        rv_fees_paid_detail.setLayoutManager(new LinearLayoutManager(context));
        tv_percent = (TextView) findViewById(R.id.tv_percent);
        rv_progress = (RelativeLayout) findViewById(R.id.rv_progress);
        fab_download = (FloatingActionButton) findViewById(R.id.fab_download);

        iv_back.setOnClickListener(this);
        fab_download.setOnClickListener(this);

        // Without a connection no request is made, and only the empty-state message is shown.
        if (Utils.isNetworkAvailable(activity)) {
            funcGetFeesPaidDetail(getIntent().getStringExtra("PARAM1"), getIntent().getStringExtra("PARAM2"),getIntent().getStringExtra("PARAM3"));
        } else {
            tv_empty.setText("Please check your internet connection!");
            tv_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Service call to get list of fees paid details
     */
    private void funcGetFeesPaidDetail(String OSIdNo, String academicYear,String billno) {
        // Keys are sent exactly as spelled here; the user id and password come from the Constants
        // fields filled in onCreate or onRestart, and the reply is handled later by
        // webServiceListener.
        HashMap<String, String> params = new HashMap<>();
        params.put("OSIDNO", OSIdNo);
        params.put("ACADEMICYEAR", academicYear);
        params.put("BillNo", billno);
        params.put("Userid", Constants.USER_ID);
        params.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.FEES_URL + "FEES_PAIDDEATILS", webServiceListener, params, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.fab_download:
                // With permission already held the download starts at once; otherwise the answer
                // arrives in onRequestPermissionsResult, which starts the download there.
                if(Utils.checkstoragePermissions(activity))
                {
                    new DownloadTask().execute();
                }
                else{
                    Utils.requestStoragePermission(activity,101);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  @NonNull String[] permissions,  @NonNull int[] grantResults) {
        // isGranted ends true only if every result is PERMISSION_GRANTED; the first denial breaks
        // out with false, and an empty permissions array leaves it false, so no download starts.
        // For example, results {granted, denied} stop at the second entry with false.
        boolean isGranted=false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                isGranted=true;
            }else {
                isGranted=false;
                break;
            }
        }

        if(isGranted){
            new DownloadTask().execute();
        }

    }

    /**
     * Response listener in case of success or error
     */
    private WebServiceListener webServiceListener = new WebServiceListener() {
        @Override
        public void onServiceResponse(String response) {
            try {
                // The reply must hold both status and message keys; if either is missing a
                // JSONException is thrown and the catch shows a generic toast. The message text
                // itself is not used.
                JSONObject jsonObject = new JSONObject(response);
                boolean status = jsonObject.getBoolean("status");
                jsonObject.getString("message");
                if (status) {
                    // Successful service response
                    fileUrl = jsonObject.getString("URL");
                    // The download button is shown only for a non-empty URL, so DownloadTask
                    // normally starts with a URL in place.
                    if(!Utils.isEmpty(fileUrl)){
                        fab_download.setVisibility(View.VISIBLE);
                    }else {
                        fab_download.setVisibility(View.GONE);
                    }

                    JSONArray jsonResultArray = jsonObject.getJSONArray("result");
                    // Each array element is turned back into a JSON string and mapped by Gson onto
                    // FeesDetailPaidModel. When status is true but the array is empty, no view
                    // changes and the screen stays as it was.
                    if (jsonResultArray.length() > 0) {
                        ArrayList<FeesDetailPaidModel> feesPaidList = new ArrayList<>();
                        for (int i = 0; i < jsonResultArray.length(); i++) {
                            Gson gson = new Gson();
                            FeesDetailPaidModel feesDetailPaidModel;
                            feesDetailPaidModel = gson.fromJson(jsonResultArray.get(i).toString(), FeesDetailPaidModel.class);
                            feesPaidList.add(feesDetailPaidModel);
                        }
                        if (feesPaidList.size() > 0) {
                            funcSetFeeDetailPaid(feesPaidList);
                        }
                    }
                } else {
                    // A false status hides both the list and the main layout, leaving only the
                    // message.
                    tv_empty.setText("No Fee Paid Found");
                    tv_empty.setVisibility(View.VISIBLE);
                    rv_fees_paid_detail.setVisibility(View.GONE);
                    main_layout.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Utils.createToast(activity, "Oops! something went wrong");
            }
        }

        @Override
        public void onServiceError(VolleyError error) {
            Utils.createToast(activity, Utils.handleVolleyError(error));
        }
    };

    /**
     * Setting adapter to fee details paid list
     *
     * @param feesPaidList
     */
    private void funcSetFeeDetailPaid(ArrayList<FeesDetailPaidModel> feesPaidList) {
        // Builds a new adapter for each response and swaps the empty message for the list.
        FeeDetailPaidListAdapter feesListAdapter = new FeeDetailPaidListAdapter(context, feesPaidList);
        rv_fees_paid_detail.setAdapter(feesListAdapter);
        rv_fees_paid_detail.setVisibility(View.VISIBLE);
        tv_empty.setVisibility(View.GONE);
        main_layout.setVisibility(View.VISIBLE);

    }

    /**
     * Downloads fileUrl to a file and reports progress as a percentage; its String result is an
     * error message, or null on success or cancellation. A new instance is created per click, so
     * mFile starts null each time.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        private int fileLength;
        private File mFile;
        private String FileFinalpath="";

        @Override
        protected void onPreExecute() {
            // Clears any cancellation left by an earlier download before the overlay is shown
            // again.
            isCancelled=false;
            tv_percent.setText("0%");
            rv_progress.setVisibility(View.VISIBLE);
            Drawable draw = getResources().getDrawable(R.drawable.circular);
            mProgress = (ProgressBar) findViewById(R.id.circularProgressbar);
            mProgress.setProgress(0);
            mProgress.setSecondaryProgress(100);
            mProgress.setMax(100);
            mProgress.setProgressDrawable(draw);
            Toast.makeText(activity,"Downloading...",Toast.LENGTH_SHORT).show();
        }

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... sUrl) {
            try {
                if(fileUrl!=null||!fileUrl.equalsIgnoreCase("")) {
                    fileUrl=fileUrl.toLowerCase();
                    InputStream input = null;
                    OutputStream output = null;
                    HttpURLConnection connection = null;
                    try {
                        // The URL goes through Utils.funcEncodeUrl before the connection is
                        // opened.
                        URL url = new URL(Utils.funcEncodeUrl(fileUrl));
                        connection = (HttpURLConnection) url.openConnection();
                        connection.connect();

                        // expect HTTP 200 OK, so we don't mistakenly save error report
                        // instead of the file
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            return "Server returned HTTP " + connection.getResponseCode()
                                    + " " + connection.getResponseMessage();
                        }
                        // This is -1 when the server sends no length, in which case no progress is
                        // published and the overlay stays at 0% until onPostExecute hides it.
                        fileLength = connection.getContentLength();
                        input = connection.getInputStream();

                        FileFinalpath = FileName;
                        // save under a folder named after the school when external storage is available
                        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                            // The folder is created only if missing and the file is written inside
                            // it; when external storage is not mounted the app's internal files
                            // directory is used instead.
                            String dirPath = Environment.getExternalStorageDirectory() + "/"
                                    + context.getResources().getString(R.string.school_name);
                            File dir = new File(dirPath);
                            if (!dir.exists()) {
                                dir.mkdir();
                            }
                            mFile = new File(dirPath, FileFinalpath);
                        } else {
                            mFile = new File(getFilesDir(), FileFinalpath);
                        }
                        // Opening the stream on an existing file truncates it, so an old receipt
                        // is overwritten.
                        output = new FileOutputStream(mFile);

                        byte[] data = new byte[4096];
                        long total = 0;
                        int count;
                        // Copies in chunks of up to 4096 bytes until read returns -1.
                        while ((count = input.read(data)) != -1) {
                            // Cancellation is checked once per chunk, so it takes effect after the
                            // current read; mFile is already set at this point, so onPostExecute
                            // reports "Cancelled." rather than an error.
                            if (isCancelled) {
                                input.close();
                                return null;
                            }
                            total += count;
                            // Worked example: with fileLength 8192 and reads of 4096 bytes, the
                            // first chunk gives 4096*100/8192 = 50 and the second gives 100. total
                            // is a long, so the multiplication does not overflow for large files.
                            if (fileLength > 0) {
                                publishProgress((int) (total * 100 / fileLength));
                            }
                            output.write(data, 0, count);
                        }
                    } catch (Exception e) {
                        // Clearing mFile makes onPostExecute show the exception text in an alert
                        // instead of reporting success.
                        mFile = null;
                        return e.toString();
                    } finally {
                        // Streams are closed and the connection dropped on every exit from the
                        // inner try, including the early returns for a bad status code or
                        // cancellation.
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
            } catch (NullPointerException npe) {
                npe.printStackTrace();
                return npe.toString();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // At 100% the overlay is hidden, so a later back press finishes the activity instead
            // of cancelling.
            if (progress[0] == 100)
                rv_progress.setVisibility(View.GONE);
            mProgress.setProgress(progress[0]);
            tv_percent.setText(progress[0]+"%");
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // A non-null mFile means the copy loop was reached and ended in completion or
            // cancellation; a null one means a non-200 status or an exception, whose text is in
            // result.
            if (mFile != null) {
                if(isCancelled)
                    Toast.makeText(activity, "Cancelled.", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(activity, "File downloaded successfully.", Toast.LENGTH_SHORT).show();

                rv_progress.setVisibility(View.GONE);

                // Only a completed, existing file is scanned, announced to the media scanner and
                // handed to Utils.openFile; a missing PDF viewer gets its own toast.
                if (!isCancelled && mFile.exists()) {
                    try {
                        scanFile(mFile.getAbsolutePath());
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mFile)));
                        Utils.openFile(context,mFile);

                    } catch (IOException e) {
                        Utils.createToast(activity, "Oops! something went wrong");
                        e.printStackTrace();
                    } catch (ActivityNotFoundException ane) {
                        Utils.createToast(activity, "No Application available to view PDF");
                    }
                }
            } else {
                Utils.funcShowAlert(context, result);
                rv_progress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks the media scanner to index the single path; the completion callback only logs.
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

    @Override
    public void onBackPressed() {
        // While the overlay is visible, back cancels the download and keeps the activity open; a
        // second back press then finishes it.
        if (rv_progress.getVisibility() == View.VISIBLE) {
            rv_progress.setVisibility(View.GONE);
            isCancelled=true;
        } else
            finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the credentials each time the activity returns to the front, so later requests
        // use the values currently stored in preferences.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
    }
}

/*
 * Lists a selected student's downloadable files, and saves and opens them. On create it reads the
 * stored credentials and the student's OSID, then posts a LOAD_DOWNLOADS request whose JSON result
 * is parsed into DownloadModel rows for a RecyclerView. Tapping a row's button runs the
 * DownloadButtonClick callback, which either opens a playback screen for view-only items or calls
 * funDownload. funDownload uses DownloadSize to compare an existing local copy with the server's
 * Content-Length, then opens that copy or runs DownloadTask to stream the file to disk. A finished
 * download of a "New" item posts INSERT_READ_DOWNLOAD and decrements a stored badge count. Fields
 * such as pos, fileUrl, FileName, DID, Status and isCancelled carry state between the click, the
 * tasks and the shared listener, so a click must set them before any task runs.
 */
package com.dalmelix.cncentral.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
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
import com.dalmelix.cncentral.adapters.DownloadDetailListAdapter;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.DownloadModel;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the toolbar back icon, registered in funcInitialise.
 */
public class DownloadsActivity extends AppCompatActivity implements View.OnClickListener {

     private Context context = this;
    private Activity activity = this;
    private RecyclerView rv_downloads;
    private TextView tv_empty;
    DownloadDetailListAdapter adapter;
    ArrayList<DownloadModel> downloadList;
    /**
     * Set by the back icon or back key while the progress overlay is visible. DownloadTask's copy
     * loop checks it on each chunk read, and onPostExecute uses it to choose which toast to show.
     */
    private boolean isCancelled = false;
    private String fileUrl = "";
    /**
     * Copied from the tapped row on each click. FileName is the row's base name with its extension
     * lowercased, DID is sent in the viewed call, and Status decides whether that call is made.
     */
    private String FileName, DID, Status = "";
    private ProgressBar mProgress;
    private TextView tv_percent;
    private File mFile;
    /**
     * Index of the row last tapped; the DOWNLOAD_VIEWED response marks this row, so it must still
     * point at the downloaded item when the response arrives.
     */
    private int pos;
    private RelativeLayout rv_progress;
    private String OSID;

    /**
     * Records which request is in flight so the one shared webServiceListener can tell the list
     * response from the viewed response; it is set just before each request is made.
     */
    private int CALL_API;
    private static final int LIST_DOWNLOADS = 103;
    private static final int DOWNLOAD_VIEWED = 104;
    /**
     * Comma-delimited feature flags read from preferences; the view-only check looks for
     * ",DOWNLOAD_VIEWONLY," with its surrounding commas, and the whole string is also handed to
     * the adapter.
     */
    private String APP_SETTINGS = "";
    /**
     * Remembers whether a pending storage-permission request was for "Download" or "View", so
     * onRequestPermissionsResult knows whether to run DownloadTask or open mFile.
     */
    private String Request_Per = "Download";
    boolean download = true;
    /**
     * Devicefile_size is the length of an existing local copy and ActualFileSize the
     * server-reported length; when the two are equal, the local copy is opened instead of being
     * downloaded again.
     */
    private int Devicefile_size = 0, ActualFileSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        // Credentials are copied into static Constants fields, which both request builders read
        // when making their requests.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
        // PARAM1 indexes the stored student list and defaults to 0, the first student; this local
        // pos is separate from the row-index field.
        int pos = getIntent().getIntExtra("PARAM1", 0);
        OSID = new StudentListResponse(context).getData(pos).getOSIdNo();
        APP_SETTINGS = PreferenceHelper.getFromPreference(context, "APP_SETTINGS", null);
        funcInitialise();
    }

    // Initialise variables
    private void funcInitialise() {

        TextView tvHeader = (TextView) findViewById(R.id.tv_toolbar_title);

        tv_empty = (TextView) findViewById(R.id.tv_empty);

        tvHeader.setText("Downloads");

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        rv_downloads = (RecyclerView) findViewById(R.id.rv_downloads);
        rv_downloads.setLayoutManager(new LinearLayoutManager(context));

        tv_percent = (TextView) findViewById(R.id.tv_percent);
        rv_progress = (RelativeLayout) findViewById(R.id.rv_progress);

        // When offline, no request is made and the message is shown in the empty-state view
        // instead.
        if (Utils.isNetworkAvailable(activity))
            funcGetDownloadList();
        else {
            tv_empty.setText("Please check your internet connection!");
            tv_empty.setVisibility(View.VISIBLE);
        }

    }

    // funcGetDownloadList service call
    private void funcGetDownloadList() {
        // Must be set before the request, because the listener branches on this value when the
        // response arrives.
        CALL_API = LIST_DOWNLOADS;
        Map<String, String> mparams = new HashMap<>();
        mparams.put("OSIDNO", OSID);
        mparams.put("Userid", Constants.USER_ID);
        mparams.put("Password", Constants.USER_PASSWORD);
        String url = ServiceConstants.DOWNLOAD_URL + "LOAD_DOWNLOADS";
        ServiceUtils.makeJSONPostNewRequest(context, url, webServiceListener, mparams,true);
    }

    // Name: funcViewDownload
    // Params: D_IdNo (Download File ID)
    // ActionPerformed: funcViewDownload service call
    private void funcViewDownload(String DidNo) {
        CALL_API = DOWNLOAD_VIEWED;
        Map<String, String> mparams = new HashMap<>();
        mparams.put("D_IdNo", DidNo);
        mparams.put("OSIDNO", OSID);
        mparams.put("Userid", Constants.USER_ID);
        mparams.put("Password", Constants.USER_PASSWORD);
        String url = ServiceConstants.DOWNLOAD_URL + "INSERT_READ_DOWNLOAD";
        ServiceUtils.makeJSONPostNewRequest(context, url, webServiceListener, mparams,false);
    }

    // WebService Call Listener
    private WebServiceListener webServiceListener = new WebServiceListener() {
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void onServiceResponse(String response) {
            // Both responses are JSON with a boolean "status" and a "message"; the list response
            // adds a "result" array on success.
            if (CALL_API == LIST_DOWNLOADS) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    if (success) {// if downloads available
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        int length = jsonArray.length();
                        // A successful response with an empty result array builds no adapter and
                        // leaves the views as they are.
                        if (length > 0) {
                            downloadList = new ArrayList<>();
                            for (int i = 0; i < length; i++) {
                                // Each array element is turned back into text and mapped onto
                                // DownloadModel by Gson, matching on field names.
                                DownloadModel modal = new Gson().fromJson(jsonArray.get(i).toString(), DownloadModel.class);
                                downloadList.add(modal);
                            }
                            if (downloadList.size() > 0)
                                fundSetAdapter(downloadList); // set downloads to adapter
                        }
                    } else { // if downloads not available
                        tv_empty.setText("No Downloads Found");
                        tv_empty.setVisibility(View.VISIBLE);
                        rv_downloads.setVisibility(View.GONE);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            } else if (CALL_API == DOWNLOAD_VIEWED) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    if (success) {
                        try {
                            // The unread count is kept per student under "home_download_count"
                            // plus OSID; it is decremented once per successful viewed call.
                            int count = PreferenceHelper.getFromPreference(context, "home_download_count" + OSID, 0);
                            count = count - 1;
                            PreferenceHelper.putToPreference(context, "home_download_count" + OSID, count);
                            // Refreshes the student screen's grid and recomputes the launcher
                            // badge, clearing it when the total is zero or less; any exception
                            // here is swallowed so the row update below still runs.
                            StudentDetailActivity.getInstance().GridMenu();
                            int num = CalculateBadge.SetNotificationBadge(OSID);
                            if (num > 0)
                                BadgeUtils.setBadge(context, num);
                            else
                                BadgeUtils.clearBadge(context);
                        } catch (Exception e) {

                        }
                        // Marks the row at pos, the last one tapped, as downloaded and redraws
                        // just that item.
                        downloadList.get(pos).setSTATUS("Downloaded");
                        adapter.notifyItemChanged(pos);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            }

        }

        @Override
        public void onServiceError(VolleyError error) {
            Utils.createToast(activity, Utils.handleVolleyError(error));
        }
    };

    // Interface for listen download file click event
    public interface DownloadButtonClick {
        void downloadFile(String url, int pos);
    }

    /**
     * Handed to the adapter, which calls it with the row's file URL and index when that row's
     * button is tapped.
     */
    private DownloadButtonClick downloadButtonClick = new DownloadButtonClick() {
        @Override
        public void downloadFile(String url, int position) {
            pos = position;
            fileUrl = url;

            // Example: "docs/Report.PDF" gives base "Report.PDF", split into ["Report","PDF"], so
            // FileName becomes "Report.pdf". A name with no dot is kept as it is.
            String filenm = baseName(downloadList.get(position).getFILENAME());
            String[] strarray = filenm.split("\\.");
            if (strarray.length > 1)
                FileName = filenm.substring(0, filenm.lastIndexOf(".")) + "." + strarray[strarray.length - 1].toLowerCase().toString();
            else
                FileName = filenm;

            DID = downloadList.get(position).getDID();
            Status = downloadList.get(position).getSTATUS();
            String viewStatus = downloadList.get(pos).getViewStatus();


            String type = downloadList.get(pos).getFileType();
            // Audio or video under the DOWNLOAD_VIEWONLY flag, and any row whose viewStatus is
            // VIEW_ONLY or PLAY_ONLY, go to VideoPlaybackActivity with the URL as PARAM1 and
            // nothing is saved; every other case goes through funDownload.
            if (APP_SETTINGS.contains(",DOWNLOAD_VIEWONLY,") && (type.equalsIgnoreCase("Audio") || type.equalsIgnoreCase("Video"))) {
                Intent i = new Intent(activity, VideoPlaybackActivity.class);
                i.putExtra("PARAM1", fileUrl);
                startActivity(i);
            } else if (viewStatus.equalsIgnoreCase("VIEW_ONLY") || viewStatus.equalsIgnoreCase("PLAY_ONLY")) {
                Intent i = new Intent(activity, VideoPlaybackActivity.class);
                i.putExtra("PARAM1", fileUrl);
                startActivity(i);
            } else {
                funDownload();
            }


        }
    };

    /**
     * Builds a new adapter over the parsed list on each call, then shows the list and hides the
     * empty-state text.
     */
    private void fundSetAdapter(ArrayList<DownloadModel> downloadList) {
        adapter = new DownloadDetailListAdapter(context, downloadList, downloadButtonClick, APP_SETTINGS);
        rv_downloads.setAdapter(adapter);
        rv_downloads.setVisibility(View.VISIBLE);
        tv_empty.setVisibility(View.GONE);
    }

    // Returns the last path segment of a file name, without any folder part
    private static String baseName(String name) {
        // Example: "a/b/c.txt" gives "c.txt". A name of "." or ".." becomes "", so the result can
        // never name the current or parent directory.
        String base = new File(name).getName();
        return (base.equals(".") || base.equals("..")) ? "" : base;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        boolean status = false;
        // status ends true only if every permission was granted; the loop stops at the first
        // denial. Empty arrays from a cancelled request leave it false, so nothing happens.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                status = true;
            } else {
                status = false;
                break;
            }
        }
        // Resumes whichever action asked for permission, as recorded in Request_Per.
        if (status && Request_Per.equals("Download")) {

            new DownloadTask().execute();

        } else if (status && Request_Per.equals("View")) {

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

    // Background Async Task to download file
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        /**
         * Taken from Content-Length; it is -1 when the server does not report a length, and then
         * no progress is published.
         */
        private int fileLength;
        /**
         * This task's own output file, separate from the activity's mFile field; onPostExecute
         * checks this one.
         */
        private File mFile;
        private String FileFinalpath = "";

        @Override
        protected void onPreExecute() {
            isCancelled = false;
            tv_percent.setText("0%");
            rv_progress.setVisibility(View.VISIBLE);
            // Runs on the UI thread before doInBackground. It resets the cancel flag and shows the
            // overlay at 0%, with a full secondary track behind the progress.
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
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                if (fileUrl != null || !fileUrl.equalsIgnoreCase("")) {
                    // The whole URL, path included, is lowercased and written back to the field
                    // before it is encoded and opened.
                    fileUrl = fileUrl.toLowerCase();
                    try {
                        URL url = new URL(Utils.funcEncodeUrl(fileUrl));
                        connection = (HttpURLConnection) url.openConnection();
                        connection.connect();

                        // expect HTTP 200 OK, so we don't mistakenly save error
                        // report
                        // instead of the file
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            // Any non-200 status returns a message string, which onPostExecute
                            // shows as an alert.
                            return "Server returned HTTP " + connection.getResponseCode()
                                    + " " + connection.getResponseMessage();
                        }

                        // this will be useful to display download percentage
                        // might be -1: server did not report the length
                        fileLength = connection.getContentLength();

                        // download the file
                        input = connection.getInputStream();

                        Calendar cal = Calendar.getInstance();

                        // With no FileName set, the name falls back to "Download" plus the current
                        // date text plus the base name taken from the URL.
                        String FileNm = Utils.getFileName(fileUrl);
                        if (Utils.isEmpty(FileName)) {
                            FileFinalpath = "Download" + cal.getTime() + baseName(FileNm);
                        } else
                            FileFinalpath = FileName;

                        // Saves into a folder named by the school_name string under external
                        // storage when it is mounted, otherwise into the app's internal files
                        // directory; mkdir creates only that one level.
                        if (Environment.MEDIA_MOUNTED.equals(Environment
                                .getExternalStorageState())) {
                            String filePath = Environment.getExternalStorageDirectory() + "/"
                                    + context.getResources().getString(R.string.school_name);
                            File customDir = new File(filePath);
                            if (!customDir.exists()) {
                                customDir.mkdir();
                            }
                            mFile = new File(filePath, FileFinalpath);
                        } else {
                            File dir = DownloadsActivity.this.getFilesDir();
                            mFile = new File(dir, FileFinalpath);
                        }
                        output = new FileOutputStream(mFile);
                        byte data[] = new byte[4096];
                        long total = 0;
                        int count;

                        // Copies in 4096-byte chunks. Progress is computed as a long, for example
                        // 2048 of 8192 bytes gives 25. On cancel the loop exits, leaving a partial
                        // file and a null result.
                        while ((count = input.read(data)) != -1) {
                            // allow canceling with back button
                            if (isCancelled) {// if cancel button is clicked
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
                        // Any exception returns its text for the alert; the finally block closes
                        // both streams and disconnects in every case.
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

            } catch (NullPointerException npe) {
                npe.printStackTrace();
                return npe.toString();

            }
            // A null result means the copy ended normally or was cancelled.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The overlay is hidden as soon as 100% is reported, before onPostExecute runs.
            if (progress[0] == 100)
                rv_progress.setVisibility(View.GONE);
            mProgress.setProgress(progress[0]);
            tv_percent.setText(progress[0] + "%");

        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            // Success needs a null result and a created file. A cancelled run only shows a toast;
            // otherwise the item is marked viewed if it was "New", then scanned and opened.
            if (mFile != null && result == null) {
                if (isCancelled)
                    Toast.makeText(activity, "Cancelled.", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(activity, "File downloaded successfully.", Toast.LENGTH_SHORT).show();

                rv_progress.setVisibility(View.GONE);
                if (!isCancelled && mFile.exists()) {
                    if (Status.equalsIgnoreCase("New"))
                        funcViewDownload(DID);
                    try {
                        scanFile(mFile.getAbsolutePath());
                        // The file is announced both through scanFile and through the
                        // media-scanner broadcast so other apps can index it.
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
                // Shows the error text returned by doInBackground.
                Utils.funcShowAlert(context, result);
                rv_progress.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Checks for an existing copy only at the external-storage path DownloadTask writes to. If one
     * exists, DownloadSize compares sizes; otherwise it downloads, first requesting storage
     * permission with code 101 if needed, and onRequestPermissionsResult resumes the download
     * after the grant.
     */
    private void funDownload() {
        download = true;

        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            String filePath = Environment.getExternalStorageDirectory() + "/"
                    + context.getResources().getString(R.string.school_name);

            mFile = new File(filePath, FileName);

            if (mFile.exists()) {

                // The file length passes through a string into an int, so a length beyond the int
                // range throws NumberFormatException.
                Devicefile_size = Integer.parseInt(String.valueOf(mFile.length()));

                new DownloadSize().execute();
            } else {
                if (download) {

                    Request_Per = "Download";
                    if (Utils.checkstoragePermissions(activity))
                        new DownloadTask().execute();
                    else {
                        Utils.requestStoragePermission(activity, 101);
                    }
                }
            }
        } else {

            if (download) {

                Request_Per = "Download";
                if (Utils.checkstoragePermissions(activity))
                    new DownloadTask().execute();
                else {
                    Utils.requestStoragePermission(activity, 101);
                }
            }
        }

    }

    // Background Async Task to get downloading file size
    private class DownloadSize extends AsyncTask<String, Integer, String> {

        /**
         * Shows a ProgressDialog while it opens a connection only to read Content-Length; no body
         * is read.
         */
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
            HttpURLConnection connection = null;
            try {
                if (fileUrl != null || !fileUrl.equalsIgnoreCase("")) {
                    fileUrl = fileUrl.toLowerCase();
                    try {
                        URL url = new URL(Utils.funcEncodeUrl(fileUrl));
                        connection = (HttpURLConnection) url.openConnection();
                        connection.connect();

                        // might be -1: server did not report the length
                        fileLength = connection.getContentLength();
                    } catch (Exception e) {
                        // onPostExecute does not read this result, so a failed request leaves
                        // fileLength at 0 for the comparison.
                        return e.toString();
                    } finally {
                        if (connection != null)
                            connection.disconnect();
                    }
                }

            } catch (NullPointerException npe) {
                npe.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


            ActualFileSize = fileLength;
            mProgress.dismiss();

            // Example: a local length of 10240 with a server length of 10240 opens the local copy.
            // A server length of -1 never matches a real length, so the file is downloaded again.
            if (Devicefile_size == ActualFileSize) {

                if (Utils.checkstoragePermissions(activity)) {

                    try {
                        Utils.openFile(context, mFile);
                        download = false;

                    } catch (IOException e) {
                        Utils.createToast(activity, "Oops! something went wrong");
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {

                        Utils.createToast(activity, "No Application Available to open this File.");
                    }


                } else {
                    // Records "View" so that a granted permission opens the existing file instead
                    // of downloading it.
                    Request_Per = "View";
                    Utils.requestStoragePermission(activity, 101);
                }


            } else {
                if (download) {

                    Request_Per = "Download";
                    if (Utils.checkstoragePermissions(activity))
                        new DownloadTask().execute();
                    else {
                        Utils.requestStoragePermission(activity, 101);
                    }
                }
            }


        }
    }

    /**
     * Asks the media scanner to index the saved path so it shows up in other apps; the completion
     * callback only logs.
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

    // OnClick of Image Views
    @Override
    public void onClick(View view) {
        // While the overlay is visible, the back icon hides it and sets isCancelled, which stops
        // the copy loop on its next chunk; otherwise it closes the screen.
        int id = view.getId();
        switch (id) {
            case R.id.iv_back:
                if (rv_progress.getVisibility() == View.VISIBLE) {
                    rv_progress.setVisibility(View.GONE);
                    isCancelled = true;
                } else
                    finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Same cancel-or-finish rule as the back icon in onClick.
        if (rv_progress.getVisibility() == View.VISIBLE) {
            rv_progress.setVisibility(View.GONE);
            isCancelled = true;
        } else
            finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the stored credentials into Constants so later requests from this screen use the
        // current values.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
    }
}

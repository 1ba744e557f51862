/*
 * Shows one news item passed in by intent, tells the server it was read, and downloads or opens
 * the file its link points to. onCreate reads credentials and extras, then funcInitialise fills
 * the views through funcSetNews, which posts a read marker for items with status "New". The shared
 * webServiceListener handles that reply, lowers the stored unread count and sets changed and
 * newStatus, which onBackPressed returns to the caller. funDownload either starts DownloadTask or,
 * when a local copy exists, runs DownloadSize to compare sizes first. Request_Per tells
 * onRequestPermissionsResult which of these to resume after a storage permission prompt.
 */
package com.dalmelix.cncentral.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dalmelix.cncentral.BadgeUtils;
import com.dalmelix.cncentral.CalculateBadge;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.NewsModel;
import com.dalmelix.cncentral.utils.Constants;
import com.dalmelix.cncentral.utils.PreferenceHelper;
import com.dalmelix.cncentral.utils.ServiceConstants;
import com.dalmelix.cncentral.utils.ServiceUtils;
import com.dalmelix.cncentral.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private Activity activity = NewsDetailActivity.this;
    private Context context = NewsDetailActivity.this;
    /**
     * List position received from the caller; it is handed back unchanged in onBackPressed so the
     * caller knows which row to update.
     */
    private int position;
    private ImageView iv_back, iv_news_image, iv_download;
    private TextView tv_news_description, tv_news_date, tv_empty, tv_news_by, tv_news_title, tv_percent;
    /**
     * os_id comes from the intent and also keys the "home_news_count" preference that the read
     * reply decrements.
     */
    private String event_id, os_id;
    private ScrollView main_layout;
    private static final int NEWS_VIEWED = 103;
    /**
     * Set just before each request so the shared listener knows which reply it is handling; only
     * NEWS_VIEWED is handled.
     */
    private int CALL_API;
    /**
     * Stay false and "" unless the server confirms the read; returned to the caller in
     * onBackPressed.
     */
    private boolean changed = false;
    private String newStatus = "";
    private NewsModel model;
    /**
     * Filled by funcSetNews; both stay empty when no model arrives, giving an empty URL and file
     * name.
     */
    private String imageLink = "", title = "";
    /**
     * Either "Download" or "View"; picks the action onRequestPermissionsResult resumes once
     * storage permission is granted.
     */
    private String Request_Per = "Download";
    private String fileUrl = "";
    private String FileName = "";
    /**
     * Set by funDownload to the expected local copy; DownloadSize and the "View" permission path
     * open it. DownloadTask uses its own field of the same name.
     */
    private File mFile;
    private ProgressBar mProgress;
    private RelativeLayout rv_progress;
    /**
     * Reset in DownloadTask.onPreExecute and checked on each pass of its copy loop.
     */
    private boolean isCancelled = false;
    /**
     * DownloadSize starts a new download only while this is true; it becomes false once a local
     * copy has been opened.
     */
    boolean download = true;
    /**
     * Local file length and server content length; equal values mean the local copy is treated as
     * complete.
     */
    private int Devicefile_size = 0, ActualFileSize = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        // Credentials go into static fields before any request, since funcViewNews reads them from
        // there.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");

        os_id = getIntent().getStringExtra("PARAM2");
        // Defaults to 0 when the caller sent no position.
        position = getIntent().getIntExtra("PARAM3", 0);


        // Must run after setContentView because it looks up views in that layout.
        funcInitialise();
    }

    private void funcInitialise() {
        TextView tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        tv_empty = findViewById(R.id.tv_empty);
        main_layout = findViewById(R.id.main_layout);
        tv_toolbar_title.setText("News & Events");

        iv_back = findViewById(R.id.iv_back);
        iv_news_image = findViewById(R.id.iv_news_image);
        tv_news_description = findViewById(R.id.tv_news_description);
        tv_news_by = findViewById(R.id.tv_news_by);
        tv_news_date = findViewById(R.id.tv_news_date);
        tv_news_title = findViewById(R.id.tv_news_title);
        iv_download = findViewById(R.id.iv_download);
        tv_percent = findViewById(R.id.tv_percent);
        rv_progress = findViewById(R.id.rv_progress);

        iv_back.setOnClickListener(this);
        iv_news_image.setOnClickListener(this);
        iv_download.setOnClickListener(this);

        // With no model the error text is shown and imageLink and title stay empty.
        model = getIntent().getParcelableExtra("PARAM1");
        if (model != null)
            funcSetNews(model);
        else {
            tv_empty.setText("Oops! something went wrong");
            tv_empty.setVisibility(View.VISIBLE);
        }

        fileUrl = imageLink;
        // a link without an extension (or no news at all) leaves the extension empty
        int dotIndex = fileUrl.lastIndexOf(".");
        String extension = dotIndex >= 0 ? fileUrl.substring(dotIndex) : "";
        FileName = toFileName(title + extension);

        // Looks in the same folder, named after the school_name string, that funDownload and
        // DownloadTask use; an existing file switches the icon to the view icon.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String dirpath = Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.school_name);
            File file_path = new File(dirpath, FileName);
            if (file_path.exists())
                iv_download.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_view_icon));
        }
    }

    /**
     * Replaces both slash kinds with '_' so the name stays a single path segment under the folder,
     * e.g. "a/b\c" becomes "a_b_c"; "." and ".." become "_" and "__" so the name cannot mean the
     * folder itself or its parent.
     */
    private static String toFileName(String name) {
        String fileName = name.replace('/', '_').replace('\\', '_');
        if (fileName.equals(".") || fileName.equals(".."))
            fileName = fileName.replace('.', '_');
        return fileName;
    }

    /**
     * Copies model fields into the views, skipping empty ones so the layout defaults stay, and
     * records imageLink and title for the download code.
     */
    private void funcSetNews(NewsModel model) {
        event_id = model.getEvent_Id();
        imageLink = model.getFilePath();
        title = model.getTitle();
        String description = model.getDescripion();
        String date = model.getPublishedDate();
        String by = model.getName();
        String status = model.getStatus();

        if (!Utils.isEmpty(imageLink))
            Picasso.get()
                    .load(imageLink).fit()
                    .placeholder(R.drawable.placeholder_news_rectangle)
                    .error(R.drawable.placeholder_news_rectangle)
                    .into(iv_news_image);
        if (!Utils.isEmpty(title))
            tv_news_title.setText(title);
        if (!Utils.isEmpty(description))
            tv_news_description.setText(description);
        if (!Utils.isEmpty(by))
            tv_news_by.setText(by);
        if (!Utils.isEmpty(date)) {
            // Converts from the server's month-first form with time to a day, full month name and
            // year form.
            date = Utils.parseDate(date, "MM/dd/yyyy hh:mm:ss", "dd MMMM yyyy");
            tv_news_date.setText(date);
        }

        tv_empty.setVisibility(View.GONE);
        main_layout.setVisibility(View.VISIBLE);

        // Only items whose status equals "New", ignoring case, are reported, so reopening an
        // already-read item does not lower the count again.
        if (status.equalsIgnoreCase("New")) {
            funcViewNews(event_id, os_id);
        }
    }

    @Override
    public void onClick(View view) {
        // Back returns the result, the download icon downloads or opens the file, and tapping the
        // image shows it enlarged.
        switch (view.getId()) {
            case R.id.iv_back: {
                onBackPressed();
            }
            break;
            case R.id.iv_download: {
                funDownload();
            }
            break;
            case R.id.iv_news_image: {
                // Links that are empty or contain "noimage.jpg" open no dialog.
                if (!Utils.isEmpty(imageLink) && !imageLink.contains("noimage.jpg")) {
                    View promptView = getLayoutInflater().inflate(R.layout.dialog_viewphoto, null);

                    ImageView iv_photo = promptView.findViewById(R.id.iv_photo);

                    Picasso.get()
                            .load(imageLink).fit()
                            .placeholder(R.drawable.placeholder_news_rectangle)
                            .error(R.drawable.placeholder_news_rectangle)
                            .into(iv_photo);

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setView(promptView);
                    // Cancelable, so back or a tap outside closes the photo dialog.
                    alertDialogBuilder.setCancelable(true);

                    final AlertDialog alert = alertDialogBuilder.create();
                    alert.show();
                }
            }
        }
    }

    /**
     * Chooses between a fresh download and checking an existing local copy against the server
     * size.
     */
    private void funDownload() {
        download = true;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String dirpath = Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.school_name);
            // Kept in the field so DownloadSize and the "View" permission path can open this exact
            // file.
            mFile = new File(dirpath, FileName);
            if (!mFile.exists()) {
                if (download) {
                    Request_Per = "Download";
                    // Without permission, request code 101 is raised and
                    // onRequestPermissionsResult starts the task once granted.
                    if (Utils.checkstoragePermissions(activity)) {
                        new DownloadTask().execute();
                    } else {
                        Utils.requestStoragePermission(activity, 101);
                    }
                }

            } else {
                // long to int through a string; lengths above Integer.MAX_VALUE make parseInt
                // throw NumberFormatException.
                Devicefile_size = Integer.parseInt(String.valueOf(mFile.length()));
                new DownloadSize().execute();
            }
        } else {
            // Without mounted external storage the download still runs; DownloadTask then saves
            // into the app's internal files folder.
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
     * The request code is not checked; any permission result resumes the action named by
     * Request_Per.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        // Empty arrays, as from a dismissed prompt, count as denied; otherwise every listed
        // permission must be granted.
        boolean storageAccepted = permissions.length > 0;
        for (int i = 0; i < permissions.length; i++)
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                storageAccepted = false;
                break;
            }

        if (storageAccepted && Request_Per.equals("Download")) {
            new DownloadTask().execute();
        } else if (storageAccepted && Request_Per.equals("View")) {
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
     * Asks the media scanner to index the file so gallery apps list it; the completion callback
     * only logs.
     */
    private void scanFile(String path) {
        MediaScannerConnection.scanFile(context,
                new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.d("Tag", "Scan finished. You can view the image in the gallery now."); // When scanning finishes
                    }
                });
    }

    /**
     * Always RESULT_OK; the caller reads position, the changed flag and newStatus from PARAM1 to
     * PARAM3.
     */
    @Override
    public void onBackPressed() {
        Intent in = new Intent();
        in.putExtra("PARAM1", position);
        in.putExtra("PARAM2", changed);
        in.putExtra("PARAM3", newStatus);
        setResult(RESULT_OK, in);
        finish();
    }

    /**
     * Posts the item and user ids with the static credentials; CALL_API is set first because the
     * listener is shared.
     */
    private void funcViewNews(String event_id, String os_id) {
        CALL_API = NEWS_VIEWED;
        HashMap<String, String> param = new HashMap<>();
        param.put("NU_IdNo", event_id);
        param.put("OSIDNO", os_id);
        param.put("Userid", Constants.USER_ID);
        param.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.NEWS_URL + "INSERT_READ_EVENT",
                webServiceListener, param,
                false);
    }

    private WebServiceListener webServiceListener = new WebServiceListener() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.O)
        @TargetApi(Build.VERSION_CODES.O)
        public void onServiceResponse(String response) {
            if (CALL_API == NEWS_VIEWED) {
                try {
                    JSONObject responseObject = new JSONObject(response);

                    // Missing keys throw JSONException, which the outer catch turns into an error
                    // toast.
                    boolean status = responseObject.getBoolean("status");
                    String message = responseObject.getString("message");

                    if (status) {
                        try {
                            // The stored count defaults to 0, so a missing key is saved as -1.
                            int count = PreferenceHelper.getFromPreference(context,
                                    "home_news_count" + os_id,
                                    0) - 1;
                            PreferenceHelper.putToPreference(context,
                                    "home_news_count" + os_id,
                                    count);
                            // Any exception in this block, such as from StudentDetailActivity or
                            // the badge calls, is swallowed so the read state below is still
                            // recorded.
                            StudentDetailActivity.getInstance().GridMenu();
                            int total = CalculateBadge.SetNotificationBadge(os_id);
                            // A positive total sets the launcher badge to it; zero or less clears
                            // the badge.
                            if (total > 0) {
                                BadgeUtils.setBadge(context, total);
                            } else {
                                BadgeUtils.clearBadge(context);
                            }
                        } catch (Exception e) {
                        }
                        // Reached only when the reply's status is true.
                        changed = true;
                        newStatus = "Read";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            }
        }

        @Override
        public void onServiceError(VolleyError volleyError) {
            // Network errors only show a toast; changed stays false, so the caller sees no change.
            Utils.createToast(context, Utils.handleVolleyError(volleyError));
        }
    };

    /**
     * Reloads the same credentials as onCreate each time the activity restarts from stopped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
    }

    /**
     * Downloads fileUrl to local storage with a percentage overlay, then scans and opens the saved
     * file.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        /**
         * Shadows the outer mFile; onPostExecute uses this one to report and open the saved file.
         */
        private File mFile;
        private int fileLength;
        /**
         * Holds only the file name; the folder is chosen when the file is created.
         */
        private String FileFinalpath = "";

        @Override
        protected void onPreExecute() {
            isCancelled = false;
            tv_percent.setText("0%");
            rv_progress.setVisibility(View.VISIBLE);

            // Configures the circular bar for a 0 to 100 range, starting empty with the secondary
            // track full.
            Drawable drawable = getResources().getDrawable(R.drawable.circular);
            mProgress = findViewById(R.id.circularProgressbar);
            mProgress.setProgress(0);
            mProgress.setSecondaryProgress(100);
            mProgress.setMax(100);
            mProgress.setProgressDrawable(drawable);
            Toast.makeText(activity, "Downloading...", Toast.LENGTH_SHORT).show();
        }

        @Override
        @SuppressLint("WrongThread")
        protected String doInBackground(String... sUrl) {
            try {
                if (fileUrl != null || !fileUrl.equalsIgnoreCase("")) {
                    // The shared field itself is lowercased, so later DownloadSize requests use
                    // the lowercased link too.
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

                        // An empty FileName gets a generated "News" + current time + URL file
                        // name; otherwise FileName is reused so funDownload's existence check
                        // finds this file later.
                        Calendar c = Calendar.getInstance();
                        String Filename = Utils.getFileName(fileUrl);
                        if (Utils.isEmpty(FileName)) {
                            FileFinalpath = toFileName("News" + c.getTime() + Filename);
                        } else {
                            FileFinalpath = FileName;
                        }

                        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                            String dirpath = Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.school_name);
                            File dir = new File(dirpath);

                            // mkdir creates only the last folder and its result is not checked; a
                            // failure shows up when opening the output stream.
                            if (!dir.exists())
                                dir.mkdir();

                            mFile = new File(dirpath, FileFinalpath);
                        } else {
                            mFile = new File(getFilesDir(), FileFinalpath);
                        }

                        output = new FileOutputStream(mFile);
                        // Copies in 4 KB chunks.
                        byte[] data = new byte[4096];
                        long total = 0;
                        int count;
                        while ((count = input.read(data)) != -1) {
                            // Cancelling closes the input and leaves the partial file; the result
                            // stays null and onPostExecute shows "Cancelled."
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
                        // The exception text becomes the result, which onPostExecute shows in an
                        // alert.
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
            // null is the success signal onPostExecute checks.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The overlay hides as soon as 100 is published, before onPostExecute runs.
            if (progress[0] == 100)
                rv_progress.setVisibility(View.GONE);
            mProgress.setProgress(progress[0]);
            tv_percent.setText(progress[0] + "%");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Success needs both a null result and a created file.
            if (mFile != null && result == null) {
                if (isCancelled) {
                    Toast.makeText(activity, "Cancelled.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "File downloaded successfully.", Toast.LENGTH_SHORT).show();
                    iv_download.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_view_icon));
                }
                rv_progress.setVisibility(View.GONE);
                if (mFile.exists()) {
                    try {
                        scanFile(mFile.getAbsolutePath());
                        // Also broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE for the same file, then
                        // opens it right away.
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
                // The result string, an HTTP status line or exception text, is shown in an alert.
                Utils.funcShowAlert(context, result);
                rv_progress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads only the server's content length and compares it with the local copy's length to
     * either open that copy or download again.
     */
    private class DownloadSize extends AsyncTask<String, Integer, String> {

        private int fileLength;
        /**
         * A ProgressDialog that shadows the outer ProgressBar field of the same name.
         */
        private ProgressDialog mProgress;

        @Override
        protected void onPreExecute() {
            mProgress = new ProgressDialog(activity);
            Utils.createProgressBar(mProgress);
        }

        @Override
        @SuppressLint("WrongThread")
        protected String doInBackground(String... sUrl) {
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
                        // onPostExecute ignores this text; fileLength stays 0, so only an empty
                        // local file would match.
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
            // Example: local 52340 and server 52340 open the local file; local 52340 and server
            // 60000 download again over it.
            ActualFileSize = fileLength;
            mProgress.dismiss();
            if (Devicefile_size == ActualFileSize) {
                if (Utils.checkstoragePermissions(activity)) {
                    try {
                        Utils.openFile(context, mFile);
                        // Cleared only after opening succeeds, so a failed open still allows a
                        // later download.
                        download = false;
                    } catch (IOException e) {
                        Utils.createToast(activity, "Oops! something went wrong");
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        Utils.createToast(activity, "No Application Available to open this File.");
                    }
                } else {
                    // Switches to "View" so a granted permission opens the file rather than
                    // downloading again.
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

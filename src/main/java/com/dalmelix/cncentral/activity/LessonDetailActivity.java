/*
 * Shows one lesson's period, notes and optional additional questions, all taken from the launching
 * intent, and lets the user copy or share them as plain text or download the lesson's PDF.
 * onCreate reads the extras and builds the file name and download address, funcInitialise binds
 * the views and click handlers, and onClick routes each button. The download runs in the inner
 * DownloadTask, which shares the isCancelled flag and the rv_progress overlay with the activity.
 * While that overlay is visible, other clicks are blocked and the back key cancels the download.
 * When the download finishes, the file is scanned into media storage and opened.
 */
package com.dalmelix.cncentral.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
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
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.utils.Constants;
import com.dalmelix.cncentral.utils.PreferenceHelper;
import com.dalmelix.cncentral.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

public class LessonDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_percent, tv_period, tv_lesson, tv_additional, tv_additional_head;
    private ImageView iv_copy, iv_share, iv_download;
    private RelativeLayout rv_progress;
    private ProgressBar mProgress;


    /**
     * Filled in onCreate from the lesson ID; the task lowercases it in place before connecting.
     */
    private String fileUrl = "";
    private Context context = this;
    private Activity activity = this;

    /**
     * ID, Subject, Period, Notes and AdditionalQuestion come from the extras PARAM1 to PARAM5;
     * FileName is derived from Subject and Period.
     */
    private String ID, Subject, Period, Notes, AdditionalQuestion, FileName;

    /**
     * Set by onBackPressed while the overlay is up, read between chunk reads on the background
     * thread and again in onPostExecute; onPreExecute resets it so each download starts
     * uncancelled.
     */
    private boolean isCancelled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_detail);
        // Copies the saved user id and password into the shared Constants fields, defaulting to
        // empty strings; onRestart repeats this when the screen is returned to.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
        this.ID = getIntent().getStringExtra("PARAM1");
        this.Subject = getIntent().getStringExtra("PARAM2");
        this.Period = getIntent().getStringExtra("PARAM3");
        this.Notes = getIntent().getStringExtra("PARAM4");
        this.AdditionalQuestion = getIntent().getStringExtra("PARAM5");
        // Notes and AdditionalQuestion are dereferenced here, so the PARAM4 and PARAM5 extras must
        // be present; backticks become apostrophes for display, copy and share.
        this.Notes = Notes.replace("`", "'");
        this.AdditionalQuestion = AdditionalQuestion.replace("`", "'");
        // For example, Subject "Math" and Period "P3" give "Math_Notes_P3.pdf".
        FileName = Subject + "_Notes_" + Period + ".pdf";
        fileUrl = "http://school-portal.example/parent/notes-pdf.aspx?LDID=" + ID;
        funcInitialise();
    }

    private void funcInitialise() {

        TextView tv_title = findViewById(R.id.tv_toolbar_title);
        tv_title.setText(Subject);

        ImageView iv_back = findViewById(R.id.iv_back);

        this.iv_copy = findViewById(R.id.iv_copy);
        this.iv_share = findViewById(R.id.iv_share);
        this.iv_download = findViewById(R.id.iv_download);
        iv_back.setOnClickListener(this);
        iv_copy.setOnClickListener(this);
        iv_share.setOnClickListener(this);

        iv_download.setOnClickListener(this);
        tv_period = findViewById(R.id.tv_period);
        tv_lesson = findViewById(R.id.tv_lesson);
        tv_additional_head = findViewById(R.id.tv_additional_head);
        tv_additional = findViewById(R.id.tv_additional);

        tv_percent = findViewById(R.id.tv_percent);
        rv_progress = findViewById(R.id.rv_progress);

        // A text view keeps its layout text when its value is empty; the additional-questions
        // heading is shown only when there are questions.
        if (!Utils.isEmpty(Period))
            tv_period.setText(Period);
        if (!Utils.isEmpty(Notes))
            tv_lesson.setText(Notes);
        if (!Utils.isEmpty(AdditionalQuestion)) {
            tv_additional_head.setVisibility(View.VISIBLE);
            tv_additional.setText(AdditionalQuestion);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // While the progress overlay is visible, every button here is ignored, including the
        // toolbar back icon; only the system back key reaches onBackPressed and can cancel.
        if (rv_progress.getVisibility() == View.GONE) {
            switch (id) {

                case R.id.iv_back:
                    onBackPressed();
                    break;

                case R.id.iv_copy:
                    // Copy and share build the same text: period, a "Notes" heading and the notes,
                    // then a blank line and the additional questions when present.
                    String msg = Period + "\nNotes\n" + Notes;
                    if (!Utils.isEmpty(AdditionalQuestion))
                        msg += "\n\nAdditional Questions\n" + AdditionalQuestion;

                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("value", msg);
                    clipboard.setPrimaryClip(clip);
                    Utils.createToast(context, "Message Text Copied.");
                    break;

                case R.id.iv_download:
                    // Without storage permission, access is requested with code 101 and the
                    // download starts later from onRequestPermissionsResult.
                    if (Utils.checkstoragePermissions(activity))
                        new DownloadTask().execute();
                    else
                        Utils.requestStoragePermission(activity, 101);

                    break;

                case R.id.iv_share:
                    String msgText = Period + "\nNotes\n" + Notes;
                    if (!Utils.isEmpty(AdditionalQuestion))
                        msgText += "\n\nAdditional Questions\n" + AdditionalQuestion;

                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(android.content.Intent.ACTION_SEND);
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, msgText);
                    sharingIntent.setType("text/plain");
                    // A chooser is always shown, with no title, rather than opening a remembered
                    // default app.
                    startActivity(Intent.createChooser(sharingIntent, null));
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // an empty result (e.g. an interrupted request) counts as not granted
        boolean allGranted = false;
        // allGranted ends true only if the loop reaches the last entry with every one granted; the
        // first denial leaves it false. The request code is not checked, so any fully granted
        // result starts a download.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
            allGranted = true;
        }

        if (allGranted)
            new DownloadTask().execute();

    }

    private void scanFile(String path) {

        // Registers the saved file with the media store; the completion callback only logs.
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
        // With the overlay visible, back hides it and sets isCancelled, which the download loop
        // sees before its next write; otherwise the activity closes.
        if (rv_progress.getVisibility() == View.VISIBLE) {
            rv_progress.setVisibility(View.GONE);
            isCancelled = true;
        } else
            finish();
    }

    /**
     * execute() is called with no arguments, so the task reads the outer fileUrl. The String
     * result is null on success or cancellation, or an error message that onPostExecute shows in
     * an alert.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        /**
         * From the Content-Length header; it may be -1 or 0, and then no percentage is published.
         */
        private int fileLength;
        private File mFile;
        /**
         * Holds only a file name; the directory is chosen below.
         */
        private String FileFinalpath = "";

        @Override
        protected void onPreExecute() {
            isCancelled = false;
            tv_percent.setText("0%");
            rv_progress.setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(R.drawable.circular);
            // The bar is looked up on each run and reset to 0 out of 100, with full secondary
            // progress behind it.
            mProgress = findViewById(R.id.circularProgressbar);
            mProgress.setProgress(0);   // Main Progress
            mProgress.setSecondaryProgress(100); // Secondary Progress
            mProgress.setMax(100); // Maximum Progress
            mProgress.setProgressDrawable(drawable);
            Toast.makeText(activity, "Downloading...", Toast.LENGTH_SHORT).show();

        }

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... sUrl) {
            try {
                if (fileUrl != null || !fileUrl.equalsIgnoreCase("")) {
                    // The whole address, including the LDID query, is lowercased before
                    // Utils.funcEncodeUrl builds the URL.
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
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                            return "Server returned HTTP " + connection.getResponseCode()
                                    + " " + connection.getResponseMessage();

                        // this will be useful to display download percentage
                        // might be -1: server did not report the length
                        fileLength = connection.getContentLength();

                        // download the file
                        input = connection.getInputStream();
                        {
                            // The Calendar is used only for the fallback name: "Download", the
                            // current Date's text, then the name Utils.getFileName takes from the
                            // URL.
                            Calendar c = Calendar.getInstance();
                            // This local FileName shadows the activity field, so the field is
                            // reached through LessonDetailActivity.this.
                            String FileName = Utils.getFileName(fileUrl);
                            if (Utils.isEmpty(LessonDetailActivity.this.FileName))
                                FileFinalpath = "Download" + c.getTime() + FileName;
                            else
                                FileFinalpath = LessonDetailActivity.this.FileName;

                            // With external storage mounted, the file goes in a folder named by
                            // the school_name string at the storage root; mkdir creates only that
                            // last level. Otherwise it goes in the app's private files directory.
                            // FileOutputStream overwrites any existing file of the same name.
                            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                                File exportDir = new File(Environment.getExternalStorageDirectory()
                                        + "/" + context.getResources().getString(R.string.school_name));
                                if (!exportDir.exists()) {
                                    exportDir.mkdir();
                                }

                                mFile = new File(Environment.getExternalStorageDirectory()
                                        + "/" + context.getResources().getString(R.string.school_name), FileFinalpath);
                            } else {
                                mFile = new File(LessonDetailActivity.this.getFilesDir(), FileFinalpath);
                            }
                            output = new FileOutputStream(mFile);
                        }
                        byte data[] = new byte[4096];
                        long total = 0;
                        int count;
                        // Reads 4096-byte chunks. Percent example: total 2048 of fileLength 8192
                        // gives 2048*100/8192 = 25. total is a long, so total*100 does not
                        // overflow for large files.
                        while ((count = input.read(data)) != -1) {
                            // allow canceling with back button
                            if (isCancelled) {
                                // On cancel, the stream is closed and the loop ends; bytes already
                                // written stay in mFile and the method still returns null.
                                input.close();
                                break;

                            }
                            total += count;
                            // publishing the progress....
                            if (fileLength > 0) // only if total length is known
                                publishProgress((int) (total * 100 / fileLength));
                            // Progress for a chunk is published before that chunk is written.
                            output.write(data, 0, count);
                        }
                    } catch (Exception e) {
                        // Any failure becomes the result string for the alert, including a
                        // malformed URL, a network error or failure to create the output file.
                        return e.toString();
                    } finally {
                        // Runs on every exit, including the early return on a non-200 status: it
                        // closes both streams, ignoring close errors, then disconnects.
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
                // A NullPointerException from the URL check or the body is returned as text for
                // the alert, like the other errors.
                e.printStackTrace();
                return e.toString();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            // At 100 percent the overlay is hidden at once, before the last chunk is written and
            // before onPostExecute runs.
            if (progress[0] == 100)
                rv_progress.setVisibility(View.GONE);

            mProgress.setProgress(progress[0]);
            tv_percent.setText(progress[0] + "%");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The success path needs both a created file and a null result; an error string goes
            // to the alert branch.
            if (mFile != null && result == null) {

                if (isCancelled)
                    Toast.makeText(activity, "Cancelled.", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(activity, "File downloaded successfully.", Toast.LENGTH_SHORT).show();

                rv_progress.setVisibility(View.GONE);

                // Cancelled downloads are neither scanned nor opened. The file is announced both
                // through MediaScannerConnection and through the scan broadcast.
                if (!isCancelled && mFile.exists()) {
                    try {
                        scanFile(mFile.getAbsolutePath());
                        context.sendBroadcast(
                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mFile)));

                        // Utils.openFile may throw IOException or ActivityNotFoundException; each
                        // is handled below with its own toast.
                        Utils.openFile(context, mFile);

                    } catch (IOException ioe) {
                        Utils.createToast(activity, "Oops! something went wrong");
                        ioe.printStackTrace();
                    } catch (ActivityNotFoundException ane) {
                        Utils.createToast(activity, "No Application Available to open this File.");
                    }
                }
            } else {
                // The alert shows the HTTP status line or the exception text returned by
                // doInBackground.
                Utils.funcShowAlert(LessonDetailActivity.this.context, result);
                rv_progress.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the shared credentials in case they changed while the screen was in the
        // background.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
    }
}

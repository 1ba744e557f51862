/*
 * Web page screen like WebViewActivity that also supports file uploads from HTML file inputs,
 * JavaScript alerts, zoom and in-page back navigation. funcInitialise reads the URL, the title and
 * the accepted MIME types from the "PARAM1" to "PARAM3" extras. It shows a "Loading..." dialog
 * that MyBrowser.onPageFinished dismisses, then loads the page when the network is available. A
 * file input triggers onShowFileChooser, which stores the WebView's callback in mFilePathCallback
 * and launches a system picker; onActivityResult later answers that callback once and clears it.
 */
package com.dalmelix.cncentral.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.utils.Utils;

public class WebViewNewActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity activity = this;
    private WebView wv_faq;
    private TextView tv_empty;
    private String url;
    private LinearLayout main_layout;
    /**
     * Comma-separated MIME types for the file picker; funcInitialise overwrites this default with
     * the "PARAM3" extra.
     */
    private String FileType = "*/*";
    /**
     * Request code that lets onActivityResult tell the picker's result apart from other results.
     */
    public final static int INPUT_FILE_REQUEST_CODE = 1;
    /**
     * Pending WebView upload callback. It is non-null only between onShowFileChooser and the
     * matching onActivityResult.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        funcInitialise();
    }

    private void funcInitialise() {
        url = getIntent().getStringExtra("PARAM1");
        String title = getIntent().getStringExtra("PARAM2");
        FileType = getIntent().getStringExtra("PARAM3");
        main_layout = (LinearLayout) findViewById(R.id.main_layout);
        TextView tv_title = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        tv_title.setText(title);
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        // The dialog stays up until onPageFinished dismisses it once a page has loaded.
        progressDialog.show();
        wv_faq = (WebView) findViewById(R.id.wv_faq);
        wv_faq.setWebViewClient(new MyBrowser());
        wv_faq.getSettings().setLoadsImagesAutomatically(true);
        wv_faq.getSettings().setJavaScriptEnabled(true);
        wv_faq.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv_faq.getSettings().setBuiltInZoomControls(true);
        wv_faq.getSettings().setAllowFileAccess(true);
        wv_faq.getSettings().setSupportZoom(true);
        wv_faq.getSettings().setBuiltInZoomControls(true);
        wv_faq.getSettings().setDisplayZoomControls(false);
        wv_faq.getSettings().setAllowFileAccess(true);
        // Overview mode together with the wide viewport lays pages out at their declared width and
        // starts them zoomed out to fit the screen.
        wv_faq.getSettings().setLoadWithOverviewMode(true);
        wv_faq.getSettings().setUseWideViewPort(true);
        wv_faq.setWebChromeClient(new WebChromeClient() {

            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A still-pending earlier request is answered with null, so the WebView sees it as
                // cancelled before the new callback replaces it.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                String[] fileTypes = FileType.split(",");
                intent.setType(fileTypes[0]);
                intent.putExtra(Intent.EXTRA_MIME_TYPES, fileTypes);
                Intent[] intentArray;
                // An empty array means the chooser offers only apps that match the GET_CONTENT
                // intent, with no extra initial choices.
                intentArray = new Intent[0];
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);
                // Returning true tells the WebView that the chooser is being handled and that a
                // value will arrive through the stored callback.
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                new AlertDialog.Builder(view.getContext())
                        .setTitle("UPLOADS")
                        .setMessage(message)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                        .create()
                        .show();
                // The alert is confirmed at once, so page script carries on without waiting for
                // the dialog's OK button.
                result.confirm();
                return true;
            }
        });
        if (Utils.isNetworkAvailable(activity)) {
            main_layout.setVisibility(View.VISIBLE);
            wv_faq.loadUrl(url);
        } else {
            tv_empty.setText("Please check your internet connection!");
            tv_empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's page history and only leaves the screen when
        // there is no earlier page.
        if (wv_faq.canGoBack()) {
            wv_faq.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results with other request codes, or results that arrive with no pending upload, go to
        // the default handling.
        if (requestCode != INPUT_FILE_REQUEST_CODE || mFilePathCallback == null) {
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }

        // Stays null on cancel or when no data string came back, which the WebView treats as no
        // file chosen.
        Uri[] results = null;

        // Check that the response is a good one
        if (resultCode == Activity.RESULT_OK) {
            String dataString = intent.getDataString();
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }

        mFilePathCallback.onReceiveValue(results);
        // Cleared so that the next file input starts a fresh request and this callback is never
        // answered twice.
        mFilePathCallback = null;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Any options item, including the action bar home button, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUri(Uri.parse(url));
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUri(request.getUrl());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Checked first because onPageFinished also fires for later pages, after the dialog is
            // already gone.
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }

        private boolean handleUri(final Uri uri) {
            Log.i("TAG", "Uri =" + uri);
            final String host = uri.getHost();
            final String scheme = uri.getScheme();
            // Same rule as in WebViewActivity: URLs with a host stay here, while hostless ones
            // such as "mailto:" go to ACTION_VIEW and return true even when no app handles them.
            if (host != null) {
                // Returning false means that you are going to load this url in the webView itself
                return false;
            } else {
                // Urls without a host are handed to another app
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.w("TAG", "No app to open " + uri, e);
                }
                return true;
            }
        }
    }
}

/*
 * Shows the page whose URL arrives in the "PARAM1" extra inside a WebView under the fixed title
 * "Fee History". JavaScript is on, and page scripts can call performClick on an object exposed as
 * "Button1", which logs and shows a toast. Links the page opens load in the same view. Without a
 * network connection a message appears instead of the page, and both the back icon and the back
 * key close the screen.
 */
package com.dalmelix.cncentral.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.utils.Utils;

public class PDFDownloadWebViewActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tv_empty;
    private LinearLayout main_layout;
    private Activity activity = PDFDownloadWebViewActivity.this;
    private WebView wv_faq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        funcInitialise();
    }

    private void funcInitialise() {
        Intent intent = getIntent();
        String URL = intent.getStringExtra("PARAM1");

        main_layout = (LinearLayout) findViewById(R.id.main_layout);
        TextView tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        // The title is the same whatever URL is passed in.
        tv_toolbar_title.setText("Fee History");

        ImageView iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        wv_faq = (WebView) findViewById(R.id.wv_faq);
        wv_faq.getSettings().setLoadsImagesAutomatically(true);
        wv_faq.getSettings().setJavaScriptEnabled(true);
        wv_faq.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv_faq.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);


                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }
        });
        // Page JavaScript reaches this object as Button1.performClick(); on API 17 and above only
        // methods marked @JavascriptInterface can be called this way.
        wv_faq.addJavascriptInterface(new Object(){
            @JavascriptInterface

            public void performClick() throws Exception{
                Log.d("LOGIN::","Clicked");
                Toast.makeText(PDFDownloadWebViewActivity.this, "Login clicked", Toast.LENGTH_LONG).show();
            }

        }, "Button1");

        // The content layout is made visible only when the page is loaded; offline, only the
        // empty-state text is shown.
        if(Utils.isNetworkAvailable(activity)) {
            main_layout.setVisibility(View.VISIBLE);
            wv_faq.loadUrl(URL);
        } else {
            tv_empty.setText("Please check your internet connection!");
            tv_empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                onBackPressed();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing directly closes the screen on the first back press.
        finish();
    }

    /**
     * Keeps URLs that have a host inside the WebView and hands host-less ones, such as a mailto:
     * or tel: link, to another app through ACTION_VIEW. The String overload serves older systems,
     * and the WebResourceRequest overload serves Android N and later.
     */
    private class MyBrowser extends WebViewClient {
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUri(Uri.parse(url));
        }
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUri(request.getUrl());
        }

        private boolean handleUri(final Uri uri) {
            Log.i("TAG", "Uri =" + uri);
            final String host = uri.getHost();
            final String scheme = uri.getScheme();
            // Returning false lets the WebView load the URL itself.
            if (host != null  ) {
                // Returning false means that you are going to load this url in the webView itself

                return false;
            } else {
                // Returning true means that you need to handle what to do with the url
                // e.g. open web page in a Browser
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            }
        }
    }
}

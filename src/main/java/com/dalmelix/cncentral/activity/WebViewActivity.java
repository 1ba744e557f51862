/*
 * Shows a titled web page with JavaScript on; the URL and toolbar title come from the "PARAM1" and
 * "PARAM2" extras. funcInitialise reads the extras, binds the views and installs MyBrowser as the
 * WebViewClient before loading, so each link the page follows goes through handleUri. When no
 * network is reported, nothing is loaded and the empty-state text is shown instead. The toolbar
 * back icon closes the screen.
 */
package com.dalmelix.cncentral.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.utils.Utils;

public class WebViewActivity extends AppCompatActivity implements View.OnClickListener {

    private WebView wv_faq;
    private Activity activity = this;
    private TextView tv_empty;
    private LinearLayout main_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        funcInitialise();
    }

    private void funcInitialise() {
        String url = getIntent().getStringExtra("PARAM1");
        String title = getIntent().getStringExtra("PARAM2");
        main_layout = (LinearLayout) findViewById(R.id.main_layout);
        TextView tv_title = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        tv_title.setText(title);
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(this);
        wv_faq = (WebView) findViewById(R.id.wv_faq);
        // Set before loadUrl so that every navigation from the first page onward is routed through
        // MyBrowser rather than the default handling.
        wv_faq.setWebViewClient(new MyBrowser());
        wv_faq.getSettings().setLoadsImagesAutomatically(true);
        wv_faq.getSettings().setJavaScriptEnabled(true);
        wv_faq.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Only the online branch loads the page; offline, main_layout keeps its layout-defined
        // visibility and tv_empty shows the message.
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

    /**
     * Decides for each navigation whether the WebView keeps the URL or hands it to another app.
     * Both overloads funnel into handleUri, so older devices and API 24+ devices follow the same
     * rule.
     */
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

        private boolean handleUri(final Uri uri) {
            Log.i("TAG", "Uri =" + uri);
            final String host = uri.getHost();
            final String scheme = uri.getScheme();
            // A URL with a host, such as an http or https page, stays in the WebView; hostless
            // URIs such as "mailto:" or "tel:" ones go to the else branch.
            if (host != null) {
                // Returning false means that you are going to load this url in the webView itself
                return false;
            } else {
                // Urls without a host are handed to another app
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.w("TAG", "No app to open uri " + uri, e);
                }
                // Returns true even when no app was found, so the WebView never tries to load the
                // hostless URI itself.
                return true;
            }
        }
    }
}

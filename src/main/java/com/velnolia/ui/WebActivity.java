/*
 * Web page screen. initData reads the extras, sets up the WebView and starts the load, and the
 * WebViewClient hides pb_loading when a page finishes. The bar is hidden in only two places: that
 * finish callback, or the branch taken when there is no url. A new path that skips loading must
 * hide it too. tv_back closes the screen at once, while the system back key first steps back
 * through page history.
 */
package com.velnolia.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnolia.R;
import com.velnolia.base.BaseActivity;

/**
 * Shows the page in extra "url" under the title in extra "title".
 */
public class WebActivity extends BaseActivity {
    private TextView tv_back, tv_title;
    private WebView web_main;
    private ProgressBar pb_loading;

    @Override
    public int getLayout() {
        return R.layout.activity_web;
    }

    @Override
    public void initView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        web_main = (WebView) findViewById(R.id.web_main);
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
    }

    @Override
    public void initData() {
        // Stays null when there are no extras, which sends the code down the no-load branch below.
        String url = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url");
            tv_title.setText(bundle.getString("title"));
        }
        WebSettings webSettings = web_main.getSettings();
        // Pages that need scripts and DOM storage depend on these two settings.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Zooms a page out to fit the screen width when it first loads.
        webSettings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Links open inside this page rather than in a browser.
        web_main.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs for each finished page, later links included. Hiding an already hidden bar
                // has no effect.
                pb_loading.setVisibility(View.GONE);
            }
        });
        // TextUtils.isEmpty catches both a missing and an empty url.
        if (!TextUtils.isEmpty(url)) {
            web_main.loadUrl(url);
        } else {
            // Nothing will load, so no finish callback will come to hide the bar.
            pb_loading.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener() {
        setViewClick(tv_back);
    }

    @Override
    public void switchViewClick(int id) {
        switch (id) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Back walks the page history first, then closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (web_main.canGoBack()) {
            web_main.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

/*
 * Loads one web address from the intent into a WebView and keeps the screen's title, progress bar
 * and back key in step with the page. initViews reads the extras, sets up the WebView and both
 * clients, then loads buildUrl(url), so a subclass such as PromotionWebActivity can rewrite the
 * address first. onDestroy stops and releases the WebView.
 */
package com.syratix.chechengwang.view.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.Bind;

import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;

/**
 * Shows a web page: "url" is loaded, and "title" is the fixed title (without it the page's own
 * title is shown). Back goes back in the page's history before leaving the screen.
 */
public class CommonWebActivity extends BaseActivity {

    @Bind(R.id.web_view)
    WebView mWebView;
    @Bind(R.id.progress)
    ProgressBar mProgress;

    private String fixedTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; the WebView is configured and loaded in initViews.
        setContentView(R.layout.activity_common_web);
    }

    /**
     * The address to load; subclasses may add parameters.
     */
    protected String buildUrl(String url) {
        return url;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initViews() {
        fixedTitle = getIntent().getStringExtra("title");
        // A missing "title" extra leaves the title blank until onReceivedTitle supplies the page's
        // own title.
        setTitleText(fixedTitle == null ? "" : fixedTitle);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // For http and https links this returns false, so the WebView loads them itself rather
        // than handing them out.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only web pages open here; other schemes (tel:, market:...) are left to the system.
                return !(url.startsWith("http://") || url.startsWith("https://"));
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgress.setProgress(newProgress);
                // Each new load reports progress below 100 again, so the bar reappears for every
                // page and hides once it reaches 100.
                mProgress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // An empty "title" extra counts as no fixed title, and an empty page title never
                // blanks the current one.
                if (TextUtils.isEmpty(fixedTitle) && !TextUtils.isEmpty(title)) {
                    setTitleText(title);
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        // With no "url" extra nothing is loaded and the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(buildUrl(url));
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Loading is stopped before destroy, and both run before super.onDestroy while the
            // view still exists.
            mWebView.stopLoading();
            mWebView.destroy();
        }
        super.onDestroy();
    }
}

/*
 * Shows either a remote page or a block of rich text in a WebView created at runtime inside the
 * subclass layout, with the head bar serving as title and close button. onCreate reads the url,
 * title, right and richText extras before building the head bar and the WebView, because both read
 * those fields. Links starting with http stay in the view, while other schemes and downloads go to
 * outside apps, and a progress bar tracks loading. Back steps through the page history before
 * closing, and pause, resume and destroy are passed on to the WebView.
 */
package com.nortevel.zzq.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.nortevel.zzq.R;
import com.nortevel.zzq.app.CoreApplication;
import com.nortevel.zzq.util.NetworkUtils;

public class WebViewActivity extends BaseActivity {

    private ProgressBar progressBar;
    private WebView webView;


    /**
     * An empty or missing url selects the rich-text path in initWebView.
     */
    private String url = "";
    private String title;
    private String richText = "";

    /**
     * Set from the right extra; controls whether the close text on the right of the head bar is
     * shown.
     */
    private boolean showRight = false;

    private void initHeadBar() {

        int textColor = getResources().getColor(R.color.dark_orange);
        int backBlack = getResources().getColor(R.color.title_bar_bg);
        int imagecColor = getResources().getColor(2131034218);

        getHeadBar().setTitleText(title);
        // There is no back arrow; the screen is left through the right-hand 关闭 (close) button when
        // shown, or through the back key.
        getHeadBar().setLeftVisible(false);
        getHeadBar().setRightVisible(showRight);
        getHeadBar().setRightText("关闭");
        getHeadBar().setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
    }

    private void initWebView() {
        progressBar = findViewById(R.id.progressbar);

        LinearLayout container = findViewById(R.id.web_view_container);
        // The WebView is built in code and added to the container, so onDestroy can destroy it and
        // drop the reference.
        webView = new WebView(this);
        container.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        // Online, pages use normal HTTP caching; offline, cached copies are preferred and the
        // network is used only when nothing is cached.
        if (NetworkUtils.isNetworkConnected(CoreApplication.getInstance())) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setAppCacheEnabled(true);

        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        settings.setSupportMultipleWindows(true);
        settings.setAllowFileAccess(true);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);

        settings.setDefaultTextEncodingName("utf-8");

        // Applied only above Lollipop; it blocks http resources on https pages.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        settings.setBlockNetworkImage(false);

        // The rich text is wrapped in a page whose CSS sets a 40px font and scales images to full
        // width with their aspect ratio kept; the null base URL gives the page no origin for
        // relative links.
        if (TextUtils.isEmpty(url)) {
            String source = "<html><head><style>* {font-size:40px;}img{max-width: 100%; width:100%; height: auto;}</style></head><body>" + richText + "</body></html>";
            webView.loadDataWithBaseURL(null, source, "text/html", "utf-8", null);
        } else {
            webView.loadUrl(url);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of going on.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both http and https start with http, so they load in this view. Other schemes go
                // to an ACTION_VIEW intent through startIntent, which ignores a missing handler.
                // Returning true stops the WebView from also loading the url itself.
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                } else {
                    startIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // Below 100 the bar shows the percentage; at 100 it is hidden and the right
                // button's visibility is set again from showRight.
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }

                if (newProgress == 100) {
                    getHeadBar().setRightVisible(showRight);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page's own title is used only when no title extra was passed.
                if (TextUtils.isEmpty(WebViewActivity.this.title)) {
                    getHeadBar().setTitleText(title);
                }


            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {

                // Downloads are not handled in the app; the URL is handed to whatever activity
                // views it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

            }
        });

    }

    @Override
    protected boolean shouldShowHeadBar() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must follow super.onCreate, which builds the container this layout goes into;
        // initWebView then finds progressbar and web_view_container inside it.
        setContentView(R.layout.activity_web_view);

        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
            showRight = intent.getBooleanExtra("right", false);
            richText = intent.getStringExtra("richText");
        }

        initHeadBar();
        initWebView();
    }

    @Override
    protected void onDestroy() {

        // Views are cleared and the WebView destroyed before super.onDestroy, and the field is set
        // to null so the pause and resume handlers skip it.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first walks the WebView history; only when no history is left does it fall through
        // to default key handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {

        if (webView != null) {
            webView.onPause();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {

        if (webView != null) {
            webView.onResume();
        }

        super.onResume();
    }
}

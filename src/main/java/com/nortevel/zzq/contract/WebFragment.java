/*
 * Fragment hosting a WebView that shows either a remote page or a wrapped HTML fragment, chosen by
 * the "url" and "richText" arguments. onViewCreated reads those arguments and then calls
 * initWebView, which builds the WebView in code, configures it and starts loading. After each page
 * finishes, a one-second delay triggers refreshHeight, which sizes the view to its content. Links
 * with schemes starting "http" stay inside the WebView, while other schemes and downloads go to
 * external activities. The lifecycle overrides forward pause and resume to the WebView and finally
 * destroy it, nulling the field that every other method checks.
 */
package com.nortevel.zzq.contract;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortevel.zzq.R;
import com.nortevel.zzq.app.CoreApplication;
import com.nortevel.zzq.util.NetworkUtils;

public class WebFragment extends BaseFragment {

    /**
     * Created in initWebView; null before onViewCreated and after onDestroy.
     */
    private WebView webView;
    /**
     * Filled from the "url" argument; an empty or null value makes initWebView load richText
     * instead.
     */
    private String url = "";
    private String richText = "";

    // Resizes the WebView to its content height and re-enables zoom once the page has settled
    private void refreshHeight() {
        if (webView != null) {
            // Posting defers the measurement until the view's queue runs, and measuring with
            // UNSPECIFIED lets the WebView report its full content height instead of the parent's
            // bound.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    int h = webView.getMeasuredHeight();
                    ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                    layoutParams.height = h;
                    webView.setLayoutParams(layoutParams);
                    webView.getSettings().setSupportZoom(true);
                }
            });
        }
    }

    private void initWebView(@NonNull View view) {
        LinearLayout web = view.findViewById(R.id.web);
        // Built with the activity context and added in code to the R.id.web container, which it
        // fills in both directions.
        webView = new WebView(getActivity());
        web.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // Cache mode is fixed from connectivity at setup time: online uses normal loading, offline
        // prefers cached copies even if they are stale.
        if (NetworkUtils.isNetworkConnected(CoreApplication.getInstance())) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        webSettings.setSupportMultipleWindows(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Mixed content (http resources on an https page) is blocked only on API levels above
        // LOLLIPOP.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setBlockNetworkImage(false);
        // With no url, richText is wrapped in a minimal page whose style sets 40px text and scales
        // images to the view width, then loaded with a null base URL.
        if (TextUtils.isEmpty(url)) {
            String heads = "<html><head><style>* {font-size:40px;}img{max-width: 100%; width:100%; height: auto;}</style></head><body>";
            String tails = "</body></html>";
            String target = heads + richText + tails;
            webView.loadDataWithBaseURL(null, target, "text/html", "utf-8", null);
        } else {
            webView.loadUrl(url);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits one second after each page finish before resizing so that late layout can
                // settle; the no-argument Handler posts to the current thread's looper.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        refreshHeight();
                    }
                }, 1000);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                } else {
                    startActivitySafely(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {

            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // Downloads are handed to whatever app handles a VIEW intent for the URL rather
                // than fetched here.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);

    }

    @Override
    public void onDestroy() {
        // Children are removed before destroy, and the field is then nulled so that the null
        // checks in the other methods skip the dead WebView.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pause and resume are forwarded so the WebView suspends and restarts its processing along
        // with the fragment.
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must be read before initWebView, because it chooses between url and
        // richText when it starts loading.
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
            richText = bundle.getString("richText");
        }
        initWebView(view);
    }
}

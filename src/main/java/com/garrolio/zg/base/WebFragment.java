/*
 * Shows a web page in a WebView inside the base fragment's success and failure layouts, taking the
 * URL and an optional toolbar title from the host activity's intent extras WEB_URL and WEB_TITLE.
 * initViews wires the views, the two clients, the settings and a JavaScript bridge named android
 * in a fixed order, and loadData then starts the load or reports a failure when no URL is given.
 * MyWebViewClient forwards each callback to an overridable protected hook, and errorFlag carries
 * an error seen during a load through to pageFinished, which picks the layout to show. Subclasses
 * change behaviour by overriding these hooks.
 */
package com.garrolio.zg.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.valdelix.mylibrary.utils.LogUtils;
import com.valdelix.mylibrary.utils.NetworkUtils;
import com.valdelix.mylibrary.utils.StringUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.activity.AppConfig;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class WebFragment extends BaseFragment {

    protected WebView webView;

    protected ProgressBar webLoadPB;

    /**
     * Set by pageError, read by pageFinished and cleared only in reLoad, so it records whether any
     * error occurred since the last reload.
     */
    protected boolean errorFlag = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        // initWebView must run before the client, settings and bridge steps, since each of them
        // dereferences webView.
        init();
        initWebView();
        setWebViewClient();
        setWebChromeClient();
        setupWebView();
        addJavascriptInterface();

        // By default the success layout is shown before any result arrives; pageFinished can later
        // swap it for the failure layout.
        if (isSetLoadLayoutSuccess()) {
            showLoadSuccessLayout();
        }
    }

    @Override
    protected void init() {
        String title = mContext.getIntent().getStringExtra("WEB_TITLE");
        if (StringUtils.isNotEmpty(title)) {
            mContext.setToolbarTitle(title);
        }
    }

    protected void initWebView() {
        webView = (WebView) findViewById(R.id.webView);
        webLoadPB = (ProgressBar) findViewById(R.id.webLoadPB);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void setupWebView() {
        WebSettings ws = webView.getSettings();

        // Needed both for the page scripts and for the JsBindings bridge that is added after the
        // settings.
        ws.setJavaScriptEnabled(true);

        ws.setSavePassword(false);
        ws.setBuiltInZoomControls(false);
        ws.setSupportZoom(false);
        ws.setDisplayZoomControls(false);
        // A wide viewport together with overview mode zooms the page out so that its width fits
        // the screen, while user zoom is turned off above.
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
    }

    @SuppressLint("AddJavascriptInterface")
    protected void addJavascriptInterface() {
        // Page script reaches JsBindings as window.android; the bridge receives this fragment and
        // mHandler.
        webView.addJavascriptInterface(new JsBindings(this, mHandler), "android");
    }

    protected void setWebChromeClient() {
        webView.setWebChromeClient(new MyWebChromeClient());
    }

    protected void setWebViewClient() {
        webView.setWebViewClient(new MyWebViewClient());
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // A refresh reloads the current page rather than calling loadData again, so the URL from
        // the intent is not read a second time.
        reLoad();
    }

    @Override
    protected void loadData() {
        super.loadData();
        String url = mContext.getIntent().getStringExtra("WEB_URL");
        // A missing or empty WEB_URL never touches the WebView and goes straight to the base
        // failure handling.
        if (StringUtils.isNotEmpty(url)) {
            webView.loadUrl(url);
        } else {
            loadDataFail();
        }
    }

    protected void reLoad() {
        // The flag is cleared first so that a failure from the earlier attempt does not mark the
        // new load as failed.
        errorFlag = false;
        webView.reload();
    }

    protected void pageError(WebView view, int errorCode, String description, String failingUrl) {
        LogUtils.i("onReceivedError");
        // Logs the error code, description and failing URL for diagnosis.
        LogUtils.e("===========网页加载失败信息=========>>>>>errorCode:" + errorCode + "/description:" + description + "/failingUrl:" + failingUrl);
        errorFlag = true;
    }

    protected void pageFinished(WebView view, String url) {
        LogUtils.i("onPageFinished");
        if (errorFlag) {
            String errorMsg = "加载失败，点击重试";
            // The failure text changes to a no-network message when the device has no connection
            // at the time the page finishes.
            if (!NetworkUtils.isNetWorkAvailable(mContext)) {
                errorMsg = "无法连接网络，点击重试";
            }
            showLoadingFailLayout(errorMsg, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reLoad();
                }
            });
        } else {
            showLoadSuccessLayout();
        }
        // The progress bar is hidden whether the load succeeded or failed.
        webLoadPB.setVisibility(View.GONE);
    }

    protected void pageStarted(WebView view, String url, Bitmap favicon) {
        LogUtils.i("onPageStarted-------->" + url);
        webLoadPB.setVisibility(View.VISIBLE);
    }

    protected boolean pageOverrideUrlLoading(WebView view, String url) {
        // Only the app's own pages stay in this WebView, beside its JavaScript bridge; any other
        // address opens in the browser.
        if (url.startsWith(AppConfig.HOST) || url.startsWith("file:///android_asset/")) {
            // Returning false lets the WebView load the URL itself; returning true below means the
            // URL was handed to an external ACTION_VIEW activity instead.
            return false;
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
    }

    /**
     * Each callback calls super first and then delegates to the matching protected hook, so
     * subclasses override the hooks rather than the client.
     */
    protected class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            pageError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.i("shouldOverrideUrlLoading---->" + url);
            return pageOverrideUrlLoading(view, url);
        }
    }

    protected class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100 and feeds the same bar that pageStarted shows and
            // pageFinished hides.
            webLoadPB.setProgress(newProgress);
        }
    }

    @Override
    public void onDestroy() {
        // Loading is stopped and the child views are removed before destroy, and the field is
        // nulled so that no later call uses the destroyed view.
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    protected boolean isSetLoadLayoutSuccess() {
        return true;
    }

    @Override
    protected boolean isCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh is allowed only when a subclass enables it. The base check is then made
        // against webView instead of the content view passed in.
        return isWebViewCanPtr() && super.isCanDoRefresh(frame, webView, header);
    }

    protected boolean isWebViewCanPtr() {
        // Returning false by default turns off pull-to-refresh for plain web pages.
        return false;
    }

}

/*
 * Hosts a WebView inside a fragment. onViewCreated reads the URL from the fragment arguments,
 * binds the views, configures the WebView and starts loading, in that order. WebView callbacks
 * post numbered messages to a Handler, which switches the progress bar and the WebView; the
 * destroyed flag keeps those messages from touching views after onDestroy. Page scripts reach the
 * fragment through JsBridge to open an external browser or to show a toast. Navigations whose URL
 * starts with http stay inside the same WebView.
 */
package com.elbeto.sdk.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.elbeto.sdk.app.core.SdkGlobals;
import com.elbeto.sdk.app.ui.base.BaseFragment;
import com.elbeto.sdk.util.AppInfo;
import com.elbeto.sdk.util.Logger;
import com.elbeto.sdk.util.NetworkUtils;
import com.elbeto.sdk.util.ResourceIds;

public class WebFragment extends BaseFragment {
    /**
     * Set in onDestroy and checked by the handler before each message, because queued messages can
     * still arrive after the WebView has been destroyed and set to null.
     */
    private boolean destroyed;
    /**
     * Set by onReceivedError and cleared at the end of every onPageFinished, so it only describes
     * the load that has just finished.
     */
    private boolean loadFailed;
    ProgressBar progressBar;

    WebView webView;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!destroyed) {
                if (msg.what == 0) {
                    showWebView();
                } else if (msg.what == 1) {
                    showProgressBar();
                } else if (msg.what == 2) {
                    hideProgressBar();
                } else if (msg.what == 4) {
                    // An arg1 of 0 means success: the progress bar is hidden and the content is
                    // shown. Any other value shows the error view.
                    if (msg.arg1 == 0) {
                        progressBar.setVisibility(View.GONE);
                        showContentView();
                    } else {
                        showErrorView();
                    }
                } else if (msg.what == 3) {
                    webView.loadUrl((String) msg.obj);
                }
            }
        }
    };

    private String url;

    /**
     * Reads the title of the current back-forward history entry. The result is empty when there is
     * no WebView, no current entry or no title.
     */
    private String getPageTitle() {
        String pageTitle = "";
        if (webView != null) {
            WebBackForwardList backForwardList = webView.copyBackForwardList();
            WebHistoryItem item = backForwardList.getCurrentItem();
            if (item != null && !TextUtils.isEmpty(item.getTitle())) {
                pageTitle = item.getTitle();
            }
        }
        return pageTitle;
    }

    /**
     * Must run before initView, because loadUrl there uses the url field. Without arguments url
     * stays null and loadUrl skips loading.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            url = arguments.getString("EXTRA_WEB_URL");
            Logger.log(String.format("[%s]url:%s", "WebFragment", url));
        }
    }

    /**
     * Needs webView to be bound already, so initView calls it only after findViewById. The clients
     * installed here send page events back into this fragment.
     */
    private void setupWebView() {
        // JS接口与客户端
        webView.addJavascriptInterface(new JsBridge(), "");
        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new PageClient());

        // 基础属性
        webView.setHorizontalScrollBarEnabled(false);// 是否可以横向滚动
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(true);// 允许调试WebView
        }
        if (Build.VERSION.SDK_INT <= 10) {
            webView.setVerticalScrollBarEnabled(false);// 是否可以竖向滚动
        }
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        // 设置属性
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true); // 开启JavaScript支持
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUseWideViewPort(true);// 使用宽视口
        settings.setLoadWithOverviewMode(true);
        // The result is the default user agent followed by the app name, a slash and the version.
        settings.setUserAgentString(settings.getUserAgentString()
                + "" + AppInfo.getAppName(SdkGlobals.getContext()) + "/"
                + AppInfo.getVersion());// 自定义userAgent
        // This path is replaced inside the try below whenever the private cache directory can be
        // obtained.
        settings.setAppCachePath(getActivity().getCacheDir().getAbsolutePath());

        // 本地缓存
        try {
            // Any exception is printed and ignored, so setup goes on with the remaining settings.
            settings.setAppCacheEnabled(true);
            settings.setAppCachePath(getActivity().getDir("cache", Context.MODE_PRIVATE).getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            settings.setDatabaseEnabled(true);
            settings.setDatabasePath(getActivity().getDir("database", Context.MODE_PRIVATE).getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Images load automatically only on API 19 and above. Below that they stay off until
        // showWebView enables them after a successful page finish.
        settings.setLoadsImagesAutomatically(Build.VERSION.SDK_INT >= 19);
        settings.setDomStorageEnabled(true);// 开启DOM storage API功能
        // The cache mode is chosen once, during setup. When the network is available, normal
        // caching applies; offline, cached copies are used even if stale, and the network is tried
        // only when nothing is cached.
        if (NetworkUtils.isNetworkAvailable(SdkGlobals.getContext())) {
            // 网络可用
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        Logger.log(String.format("[%s]mode:%s", "WebFragment", webView.getSettings().getCacheMode()));
    }

    /**
     * Reached through message 0 after a successful page finish. It also turns on image loading
     * that setup may have left off.
     */
    private void showWebView() {
        progressBar.setVisibility(View.GONE);
        if (webView != null) {
            if (webView.getVisibility() != View.VISIBLE) {
                webView.setVisibility(View.VISIBLE);
            }
            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }
        }
    }

    private void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    private void refreshTitle() {
        setTitleText(getPageTitle());
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutRes.fragmentWeb;

    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * destroyed is set before the teardown so that queued handler messages stop acting. webView is
     * then set to null so that helpers which check for null skip it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if (webView != null) {
            webView.removeAllViews();
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        initView(view);
    }

    protected void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Ignores empty URLs and calls made after onDestroy. The progress bar is shown by posting
     * message 1 rather than directly, so it appears when the handler runs.
     */
    private void loadUrl(String pageUrl) {
        if (!TextUtils.isEmpty(pageUrl) && webView != null) {
            handler.sendEmptyMessage(1);
            webView.loadUrl(pageUrl);
        }
    }

    /**
     * An empty URL shows a toast instead. Failures such as no app handling the URL are printed and
     * swallowed, so the page keeps running.
     */
    protected void openExternalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            showToast("");
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 从非Activity的context启动需要此flag
                SdkGlobals.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void showPageToast(String content) {
        showToast(content);
    }

    private void initView(View view) {
        setTitleText("");
        progressBar = view.findViewById(ResourceIds.IdRes.progress);
        webView = view.findViewById(ResourceIds.IdRes.webView);
        // Returning true consumes the long press, so the WebView's own long-press handling does
        // not start.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        setupWebView();
        // readArguments filled url just before, and loading starts only after every setting above
        // has been applied.
        loadUrl(url);
    }

    public class JsBridge {
        @JavascriptInterface
        public void openBrowser(String url) {
            Logger.log(String.format("[%s]openBrowser.invokeByJs->param:%s", "WebFragment", url));
            openExternalUrl(url);
        }

        @JavascriptInterface
        public void showToast(String content) {
            Logger.log(String.format("[%s]showToast.invokeByJs->param:%s", "WebFragment", content));
            showPageToast(content);
        }
    }

    class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Logger.log(String.format("[%s]onProgressChanged->newProgress:%s", "WebFragment", newProgress));
            // Progress arrives as a value from 0 to 100 and is passed straight to the bar.
            progressBar.setProgress(newProgress);
        }

        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the required size; for example, 5 MB required gives a 10 MB quota. The
            // current quota is not consulted.
            quotaUpdater.updateQuota(requiredStorage * 2);// 扩容至2倍
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Logger.log(String.format("[%s]onReceivedTitle->title:%s", "WebFragment", title));
            // Ignores the title passed in and reads it again from the history entry through
            // refreshTitle.
            refreshTitle();
        }
    }

    class PageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.log(String.format("[%s]onPageFinished->url:%s", "WebFragment",
                    view.getUrl()));
            // After a failed load or an empty URL, only the progress bar is hidden and the WebView
            // is left as it is; otherwise the WebView is shown. loadFailed is then cleared so the
            // next load starts with no failure recorded.
            if (loadFailed || TextUtils.isEmpty(url)) {
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessage(0);
            }
            loadFailed = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.log(String.format("[%s]onReceivedError", "WebFragment"));
            // Only records the failure; the change of view is decided later, in onPageFinished.
            loadFailed = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.log(String.format("[%s]shouldOverrideUrlLoading->url:%s", "WebFragment", url));
            boolean ret = false;
            if (!TextUtils.isEmpty(url)
                    && (url.toLowerCase().startsWith("http") || url.toLowerCase().startsWith("https"))) {
                loadUrl(url);
                ret = true;
            }
            return ret;
        }
    }
}

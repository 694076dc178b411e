/*
 * Shows one URL in a JavaScript-bridge web view under a title bar with a progress bar, driven
 * entirely by the fragment arguments: WEBTITLE, url, a HELP flag with HELP_URL, and
 * isTitleFollowHTML, which lets the page title replace the bar text. onCreateView builds the title
 * bar and web view. It installs a chrome client for progress, titles and geolocation prompts, a
 * bridge client for page and link handling, and the getAppVersion JS handler, runs the
 * onWebViewCreated hook, and then loads the URL. Back and close actions go through goBackOrFinish,
 * and onDestroy tears the web view down through releaseWebView.
 */
package com.mm.android.mobilecommon.webview;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.jsbridge.BridgeCallback;
import com.mm.android.mobilecommon.jsbridge.BridgeHandler;
import com.mm.android.mobilecommon.jsbridge.BridgeWebView;
import com.mm.android.mobilecommon.jsbridge.BridgeWebViewClient;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.net.URISyntaxException;
import java.util.List;

public class CommonWebViewFragment extends BaseFragment implements CommonTitle.OnTitleClickListener {

    /**
     * Null before setupViews runs, when there are no arguments, and after releaseWebView;
     * goBackOrFinish and releaseWebView check for that.
     */
    protected BridgeWebView webView;
    private CommonTitle titleBar;
    private ProgressBar progressBar;
    private PermissionHelper permissionManager;
    /**
     * Initial address from the url argument, or an empty string when the key is absent; it is set
     * once in setupWebView.
     */
    protected String url;
    /**
     * The page last finished in the web view, or the one a subclass is leaving for.
     */
    protected String currentUrl;
    /**
     * Cached in setupViews; when it is null, no title, web view or progress bar is set up.
     */
    private Bundle arguments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here, before any view exists, so it is ready when a page asks for geolocation.
        permissionManager = new PermissionHelper(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_common_webview, container, false);
        setupViews(view);
        return view;
    }

    private void setupViews(View view) {
        arguments = getArguments();
        // Without arguments the inflated layout is returned with none of its views wired.
        if (arguments == null) {
            return;
        }
        setupTitle(view);
        setupWebView(view);
        progressBar = (ProgressBar) view.findViewById(R.id.myProgressBar);
    }

    private void setupTitle(View view) {
        titleBar = (CommonTitle) view.findViewById(R.id.common_webview_title);
        // Stays empty when WEBTITLE is absent.
        String webTitle = "";
        if (arguments.containsKey("WEBTITLE")) {
            webTitle = arguments.getString("WEBTITLE");
        }
        titleBar.setTitleTextCenter(webTitle);
        titleBar.setIconLeft(R.drawable.mobile_common_title_back);
        titleBar.setOnTitleClickListener(this);

        // The help icon appears only when HELP is true; the ID_RIGHT_2 case of onTitleItemClick
        // then opens HELP_URL.
        if (arguments.getBoolean("HELP", false)) {
            titleBar.setVisibleRight2(View.VISIBLE);
            titleBar.setIconRight2(R.drawable.mobile_common_nav_help_n);
        }
    }

    private void setupWebView(View view) {

        webView = (BridgeWebView) view.findViewById(R.id.common_webview);
        // With no url argument this stays empty, and loadUrl below still runs with it.
        url = "";
        if (arguments.containsKey("url")) {
            url = arguments.getString("url");
        }

        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);
        //设置是否允许webview访问文件协议
        settings.setAllowFileAccess(true);

        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setGeolocationEnabled(true);
        // Pages are always fetched from the network, never from the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        // Lays the page out at its viewport width and zooms it out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // For example, progress 40 shows the bar at 40, while 100 hides it and refreshes
                // the close button against the current history.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    updateCloseButton();
                } else {
                    // Re-shows the bar when a new load starts after an earlier one hid it.
                    if (View.GONE == progressBar.getVisibility() || View.INVISIBLE == progressBar.getVisibility())
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Only with isTitleFollowHTML does the page title replace the bar text; otherwise
                // the WEBTITLE text stays.
                if (arguments.getBoolean("isTitleFollowHTML", false)) {
                    titleBar.setTitleTextCenter(title);
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // Asks for coarse location. On grant the origin is allowed and remembered (retain
                // true). On the rationale path it is denied without being remembered, and true is
                // returned.
                permissionManager.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        callback.invoke(origin, true, true);
                    }

                    @Override
                    public boolean handleRationale() {
                        callback.invoke(origin, false, false);
                        return true;
                    }
                });

                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });

        webView.setWebViewClient(new BridgeWebViewClient(webView, getContext()) {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Any certificate error cancels the load, so such pages are not shown.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The url parameter here shadows the url field, which keeps the initial address.
                currentUrl = url;
                String title = view.getTitle();
                if (arguments.getBoolean("isTitleFollowHTML", false)) {
                    // A null title, or one starting with http such as a bare address, is shown as
                    // empty.
                    titleBar.setTitleTextCenter(title == null ? "" : (title.startsWith("http") ? "" : title));
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("intent://")) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        // Intent.setSelector exists only from API 15.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            intent.setSelector(null);
                        }
                        //判断是否存在已安装的app
                        List<ResolveInfo> resolves = getActivity().getPackageManager().queryIntentActivities(intent, 0);
                        // Starts the intent only when an installed activity matches, so
                        // startActivity is not called with nothing to resolve it.
                        if (resolves.size() > 0) {
                            startActivity(intent);
                        }
                        // The link is consumed whether or not an app was found; only a parse
                        // failure falls through to the bridge client.
                        return true;
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Handlers and the subclass hook are set up before loadUrl so they are in place for the
        // first page.
        registerJsHandlers(webView);
        onWebViewCreated(webView);
        // Only the log depends on the URL being non-empty; the load happens either way.
        if (!TextUtils.isEmpty(url)) {
            LogUtils.log("CommonWebViewFragment","url:"+url);
        }
        webView.loadUrl(url);
    }

    private void registerJsHandlers(BridgeWebView webView) {
        webView.registerHandler("getAppVersion", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback function) {

                // Fallback sent to the page if the package lookup throws.
                String ver = "5.0.0";

                try {
                    PackageManager pm = getActivity().getPackageManager();
                    PackageInfo info = pm.getPackageInfo(getActivity().getPackageName(), 0);
                    ver = info.versionName;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The page receives the installed versionName, or the fallback, through the bridge
                // callback.
                function.onCallback(ver);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseWebView();
    }

    /**
     * A second call does nothing, because of the null check and the final null assignment.
     * onWebViewRelease runs first, while the view is still live; then loading stops, the cache is
     * cleared, and the view is hidden and destroyed before its clients are detached.
     */
    protected void releaseWebView() {
        if (webView == null) {
            return;
        }
        onWebViewRelease(webView);
        webView.stopLoading();
        webView.clearCache(true);
        webView.setVisibility(View.GONE);
        webView.destroy();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView = null;
    }

    /**
     * Empty hook for subclasses, called after settings, clients and JS handlers are installed and
     * just before the first loadUrl.
     */
    protected void onWebViewCreated(BridgeWebView webView) {

    }

    /**
     * Empty hook called at the start of releaseWebView, before the view is stopped and destroyed.
     */
    protected void onWebViewRelease(BridgeWebView webView) {

    }

    /**
     * Handles back itself, by going back in web history or finishing the activity, and always
     * returns true.
     */
    @Override
    public boolean isLoadingEnabled() {
        goBackOrFinish();
        return true;
    }

    @Override
    public void onTitleItemClick(int id) {
        switch (id) {
            // The left item behaves like the back key.
            case CommonTitle.ID_LEFT:
                goBackOrFinish();
                break;
            // Finishes the activity at once, whatever the web history holds.
            case CommonTitle.ID_RIGHT:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case CommonTitle.ID_RIGHT_2:
                // opens the help page in a new web view
                Intent intent = new Intent();
                // If HELP_URL is absent the extra is null. No WEBTITLE is passed, and
                // isTitleFollowHTML makes the new screen take its title from the page.
                intent.putExtra("url", arguments.getString("HELP_URL"));
                intent.putExtra("isTitleFollowHTML", true);
                intent.setClass(getActivity(), CommonWebViewActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing once the web view is released. With history it goes back one page; otherwise it
     * finishes the host activity if it is still attached.
     */
    private void goBackOrFinish() {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * Runs at each 100% progress: a close icon is shown on the right while the web view can go
     * back, and the right text is cleared otherwise.
     */
    private void updateCloseButton() {
        if (webView.canGoBack()) {
            titleBar.setTitleRight(R.drawable.mobile_common_title_close);
        } else {
            titleBar.setTitleTextRight("");
        }
    }
}

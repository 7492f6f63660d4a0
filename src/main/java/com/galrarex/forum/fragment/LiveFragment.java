/*
 * Shows one web page in a WebView inside a pull-to-refresh layout, starting at the configured
 * host's video list, and sends every in-page http(s) navigation back through its own load path.
 * Each load first checks the page host against the app-wide allowed-host list from
 * MyApplication.getmHosts(), asking the domain API when the host is not cached. Only allowed hosts
 * get the forum cookies, and the token pair is fetched first when either token is empty. The url
 * field is shared state: navigation writes it, and the delayed loads read it only when they run.
 * The allowed-host list also gates the "QFNative" bridge and geolocation, while the chrome client,
 * the photo dialog and onActivityResult work together to answer the page's file pickers.
 */
package com.galrarex.forum.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galrarex.forum.MainTabActivity;
import com.galrarex.forum.MyApplication;
import com.galrarex.forum.R;
import com.galrarex.forum.api.HomeApi;
import com.galrarex.forum.api.WebviewApi;
import com.galrarex.forum.common.AppConfig;
import com.galrarex.forum.common.QfResultCallback;
import com.galrarex.forum.entity.home.BaseSettingEntity;
import com.galrarex.forum.entity.webview.DomainEntity;
import com.galrarex.forum.event.LoginOutEvent;
import com.galrarex.forum.js.CookieUtil;
import com.galrarex.forum.js.InjectedChromeClient;
import com.galrarex.forum.js.JsCallback;
import com.galrarex.forum.js.QfH5JsScope;
import com.galrarex.forum.js.UrlHandler;
import com.galrarex.forum.service.LocationService;
import com.galrarex.forum.util.LogUtils;
import com.galrarex.forum.util.SharedPreferencesUtil;
import com.galrarex.forum.util.StringUtils;
import com.galrarex.forum.util.Utils;
import com.galrarex.forum.wedgit.LoadingView;
import com.galrarex.forum.wedgit.WebSwipeRereshLayout;
import com.galrarex.forum.wedgit.dialog.PhotoDialog;
import com.squareup.okhttp.Request;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.MalformedURLException;
import java.net.URL;

public class LiveFragment extends Fragment {
    private WebView wb_live;
    public LoadingView mLoadingView;
    private LocationService locationService;
    private SimpleDraweeView sdv_icon;
    private Toolbar tool_bar;
    private WebSwipeRereshLayout swiperefreshlayout;
    private PhotoDialog photoDialog;
    /**
     * Set and read only through the fields below; isFirstOpen stays true until the first
     * onPageFinished and chooses between an immediate and a 500 ms delayed loadUrl.
     */
    private boolean isGoToMain = false;
    private boolean isWebviewGoBack = false;
    private boolean isFirstOpen = true;
    private boolean isFromMianzeNotice = false;
    /**
     * Handshake flag for the file chooser: onShowFileChooser sets it true and a pick from the
     * photo dialog sets it false, so a dismiss without a pick answers the page with null.
     */
    private boolean isNeedToSetNull = true;
    /**
     * False from each setCookieAndLoadUrl call until the next onPageFinished.
     */
    private boolean hasFinishLoad = false;
    private boolean isClickRefresh = false;
    private Context mcontext;
    /**
     * Current page address; it begins as the configured host plus the video list path and is
     * overwritten by each intercepted http(s) navigation. Posted load runnables read this field
     * when they run, so a change made during their delay is the one that loads.
     */
    private String url = Utils.getStringFromConfig(R.string.host) + "video/video/list";
    private WebviewApi<DomainEntity> domainapi;
    private HomeApi<BaseSettingEntity> homeApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for bus events so onEventMainThread can receive LoginOutEvent; onDestroy
        // unregisters this same instance.
        MyApplication.getBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = null;
        try {
            // The fragment's root is a fresh FrameLayout that holds the inflated layout; inflate
            // is passed attachToRoot false so that addView on the next line is the only attach.
            layout = new FrameLayout(container.getContext());
            //inflate主页面
            View viewRoot = inflater.inflate(R.layout.fragment_live, layout, false);
            layout.addView(viewRoot);
            // Added after the content, so inside the FrameLayout the loading view is drawn above
            // the page until onProgressChanged reaches 100.
            mLoadingView = new LoadingView(container.getContext());
            layout.addView(mLoadingView);
            wb_live = (WebView) viewRoot.findViewById(R.id.wb_live);
            sdv_icon = (SimpleDraweeView) viewRoot.findViewById(R.id.sdv_icon);
            tool_bar = (Toolbar) viewRoot.findViewById(R.id.tool_bar);
            swiperefreshlayout = (WebSwipeRereshLayout) viewRoot.findViewById(R.id.swiperefreshlayout);
            // Reports the child as able to scroll up whenever the page is scrolled down by any
            // amount: a scroll offset of 120 gives true and only an offset of 0 gives false.
            swiperefreshlayout.setCanChildScrollUpCallback(new WebSwipeRereshLayout.CanChildScrollUpCallback() {
                @Override
                public boolean canSwipeRefreshChildScrollUp() {
                    int scrollheight = wb_live.getWebScrollY();
                    if (scrollheight > 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building the views makes this method return null instead of a
            // partly built layout.
            layout = null;
        }
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initData stores mcontext and builds photoDialog, and initWebview then
        // uses mcontext for the storage directories and the bridge object.
        initData();
        setIcon();
        initWebview();
    }

    private void initData() {
        mcontext = getActivity();
        if (mLoadingView != null) {
            // Converts 50 dp to pixels for this display before it is used as the loading view's
            // top padding.
            mLoadingView.setPaddingTop(Utils.dp2px(mcontext, 50));
            mLoadingView.showLoading(false);
        }
        swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        photoDialog = new PhotoDialog(mcontext, new PhotoDialog.OnPickListener() {
            @Override
            public void onPick(Intent intent, boolean camera) {
                // Cleared before the picker starts so that the dialog's dismiss listener leaves
                // mfilePathCallback for onActivityResult to answer. The camera flag selects
                // request code 3 instead of 2.
                isNeedToSetNull = false;
                startActivityForResult(intent, camera ? NEWFILECHOOSER_CAMREA_RESULTCODE : NEWFILECHOOSER_RESULTCODE);
            }
        });
        photoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismiss; when no pick was made, the page gets null and the
                // callback is dropped so the next chooser can start.
                if (isNeedToSetNull && mfilePathCallback != null) {
                    mfilePathCallback.onReceiveValue(null);
                    mfilePathCallback = null;
                }
            }
        });
        tool_bar.setTitle("");
        tool_bar.setContentInsetsAbsolute(0, 0);
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull rebuilds the settings and clients and reloads the current url field,
                // which after a navigation is no longer the starting address.
                initWebview();
            }
        });
    }

    //初始化webview
    private void initWebview() {
        // New API objects are made on each call, including every pull-to-refresh.
        domainapi = new WebviewApi<DomainEntity>();
        homeApi = new HomeApi<BaseSettingEntity>();
        WebSettings webSettings = wb_live.getSettings();
        // With the is_pw config on and the url host containing the configured site domain, the
        // user agent is replaced by AppConfig.USERAGENT alone. In every other case
        // AppConfig.USERAGENT is appended to the current user agent after a semicolon.
        if (Utils.getBooleanFromConfig(R.string.is_pw)) {
            if (getHost(url).contains("" + Utils.getStringFromConfig(R.string.site_domain))) {
                webSettings.setUserAgentString(AppConfig.USERAGENT);
            } else {
                webSettings.setUserAgentString(webSettings.getUserAgentString() + ";" + AppConfig.USERAGENT);
            }
        } else {
            webSettings.setUserAgentString(webSettings.getUserAgentString() + ";" + AppConfig.USERAGENT);
        }
        LogUtils.e("USERAGENT", "useragent==>" + webSettings.getUserAgentString());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Application cache has no size cap, and cache, database and geolocation data go into
        // private directories from getDir with MODE_PRIVATE.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setAppCachePath(mcontext.getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSettings.setDatabasePath(mcontext.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(mcontext.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE makes every load ignore cached responses.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Registered as "QFNative", the name that the script injected in onPageFinished calls
        // through window.QFNative.callNative.
        wb_live.addJavascriptInterface(new WebAppInterface(mcontext), "QFNative");
        wb_live.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String thisurl) {
                LogUtils.e("shouldOverrideUrlLoading", "" + thisurl);
                if (thisurl.startsWith("tel:")) {//拨打电话
                    Uri uri = Uri.parse(thisurl);
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                } else if (!thisurl.startsWith("http") && !thisurl.startsWith("https")) {
                    try {
                        if (!TextUtils.isEmpty(thisurl)) {
                            Uri uri = Uri.parse(thisurl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    url = thisurl;
                    setCookieAndLoadUrl();
                }
                return true;
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {

            }

            @Override
            public void onDetectedBlankScreen(String url, int blankType) {
                super.onDetectedBlankScreen(url, blankType);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any SSL certificate error cancels that load.
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageStarted(WebView webView, String thisurl, Bitmap favicon) {
                super.onPageStarted(webView, thisurl, favicon);
            }

            @Override
            public void onPageFinished(final WebView webView, String thisurl) {
                super.onPageFinished(webView, thisurl);
                isFirstOpen = false;
                hasFinishLoad = true;
                if (swiperefreshlayout != null && swiperefreshlayout.isRefreshing()) {
                    swiperefreshlayout.setRefreshing(false);
                }
                // Three scripts are posted with the same 300 ms delay and run in the order posted:
                // the first defines QF.callNative, which turns its argument into a JSON string and
                // passes it to the native bridge, and the next two call QFH5ready and QF.ready
                // only when the page defines them.
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("onPageFinished", " webView.loadUrl(\"javascript:\" + \"var QF = QF || {}");
                        webView.loadUrl("javascript:var QF = QF || {};QF.callNative=function(json){var message = JSON.stringify(json);window.QFNative.callNative(message);};");
                    }
                }, 300);
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:if(typeof(QFH5ready) != \"undefined\"){QFH5ready();}");
                    }
                }, 300);
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:if(typeof(QF.ready) != \"undefined\"){QF.ready();}");
                    }
                }, 300);
                // When the back flag is set, url is synced to the address the WebView now shows,
                // so a later refresh reloads that page.
                if (isWebviewGoBack && webView.getUrl() != null) {
                    url = webView.getUrl();
                    isWebviewGoBack = false;
                }
                // A one-shot flag; after 300 ms the page is scrolled down by the offset saved in
                // SharedPreferencesUtil, and onDestroy resets that offset to 0.
                if (isClickRefresh) {
                    isClickRefresh = false;
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int y = SharedPreferencesUtil.getInstance().getWebViewActvityScrollY();
                            webView.getView().scrollBy(0, y);
                        }
                    }, 300);
                }
            }
        });
        // The chrome client gets "QFH5" and QfH5JsScope, which it hands to InjectedChromeClient.
        wb_live.setWebChromeClient(new CustomChromeCLient("QFH5", QfH5JsScope.class));
        wb_live.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Prefixing "" turns a null url into the text "null" before parsing; each download
                // is handed to whatever app handles ACTION_VIEW.
                Uri uri = Uri.parse("" + url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        // Starts the first load, or the reload after a refresh.
        setCookieAndLoadUrl();
    }

    /**
     * Returns only the host part, dropping scheme, port and path, and returns an empty string when
     * the text is not a URL that java.net.URL accepts, such as a "tel:" link.
     */
    private String getHost(String urldata) {
        String host = "";
        try {
            URL thisurl = new URL(urldata);
            host = thisurl.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            host = "";
        }
        return host;
    }

    private void setCookieAndLoadUrl() {
        // Marks a load as in progress until onPageFinished sets it back to true.
        hasFinishLoad = false;
        LogUtils.e("setCookieAndLoadUrl", "执行了setCookieAndLoadUrl,uri==>" + url);
        String host = "";
        try {
            host = "" + getHost(url);
        } catch (Exception e) {
            e.printStackTrace();
            host = "";
        }
        final String finalHost = host;
        // A cached host skips the network check; any other host, including the empty string from
        // an unparsable url, goes to the domain API.
        if (MyApplication.getmHosts().contains(host)) {
            setCookie(true);
        } else {
            // The host is checked on the network: ret 0 with allow 1 loads with cookies and caches
            // the host, ret 0 with any other allow value loads without cookies and removes the
            // host, and any other ret or a request error loads without cookies.
            domainapi.getDomain(host, new QfResultCallback<DomainEntity>() {
                @Override
                public void onBefore(Request request) {
                    super.onBefore(request);
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                }

                @Override
                public void onError(Request request, Exception e) {
                    super.onError(request, e);
                    try {
                        setCookie(false);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onResponse(DomainEntity response) {
                    super.onResponse(response);
                    if (response.getRet() == 0) {
                        if (response.getData().getAllow() == 1) {
                            setCookie(true);
                            if (!MyApplication.getmHosts().contains(finalHost)) {
                                MyApplication.getmHosts().add(finalHost);
                            }
                        } else {
                            setCookie(false);
                            MyApplication.getmHosts().remove(finalHost);
                        }
                    } else {
                        setCookie(false);
                    }
                }
            });
        }
    }

    /**
     * Loads the url field with or without forum cookies. With domain_isok true and either token
     * empty it first fetches base settings; with both tokens present it syncs cookies and loads at
     * once; with domain_isok false it only loads.
     */
    private void setCookie(final boolean domain_isok) {
        if (domain_isok) {
            // Either empty token is enough to trigger the base settings request, even when the
            // other token is set.
            if (StringUtils.isEmpty(MyApplication.getThird_app_token())
                    || StringUtils.isEmpty(MyApplication.getWap_token())) {
                homeApi.getHomeBaseSetting(new QfResultCallback<BaseSettingEntity>() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);

                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();

                    }

                    // A failed token request still loads the page: it ends the spinner, then on
                    // the UI thread syncs cookies with whatever tokens exist and loads the url.
                    @Override
                    public void onError(Request request, Exception e) {
                        super.onError(request, e);
                        if (swiperefreshlayout != null && swiperefreshlayout.isRefreshing()) {
                            swiperefreshlayout.setRefreshing(false);
                        }
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!TextUtils.isEmpty(url)) {
                                        CookieUtil.syncBBSCookie(mcontext, url, wb_live, domain_isok);
                                        // A url that starts with none of http, https or file is
                                        // treated as HTML markup and goes to loadData after 300
                                        // ms; real addresses load at once on first open and after
                                        // 500 ms later.
                                        if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("file")) {
                                            wb_live.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    wb_live.loadData("" + url, "text/html; charset=UTF-8", null);
                                                }
                                            }, 300);
                                        } else {
                                            if (isFirstOpen) {
                                                wb_live.loadUrl("" + url);
                                            } else {
                                                wb_live.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        wb_live.loadUrl("" + url);
                                                    }
                                                }, 500);
                                            }
                                        }
                                    }
                                }
                            });
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(BaseSettingEntity response) {
                        super.onResponse(response);
                        if (swiperefreshlayout != null && swiperefreshlayout.isRefreshing()) {
                            swiperefreshlayout.setRefreshing(false);
                        }
                        // Only ret 0 stores the returned tokens; every other ret still syncs
                        // cookies and loads the page, but leaves the tokens as they were.
                        if (response.getRet() == 0) {
                            if (!TextUtils.isEmpty(url)) {
                                try {
                                    // Prefixing "" stores a null token as the text "null" rather
                                    // than as null.
                                    MyApplication.setThird_app_token("" + response.getData().getThird_app_token());
                                    MyApplication.setWap_token("" + response.getData().getWap_token());
                                    CookieUtil.syncBBSCookie(mcontext, "" + url, wb_live, domain_isok);
                                    if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("file")) {
                                        wb_live.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                wb_live.loadData(url, "text/html; charset=UTF-8", null);
                                            }
                                        }, 300);
                                    } else {
                                        if (isFirstOpen) {
                                            wb_live.loadUrl("" + url);
                                        } else {
                                            wb_live.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    wb_live.loadUrl("" + url);
                                                }
                                            }, 500);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(url)) {
                                try {
                                    CookieUtil.syncBBSCookie(mcontext, url, wb_live, domain_isok);
                                    if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("file")) {
                                        wb_live.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                wb_live.loadData(url, "text/html; charset=UTF-8", null);
                                            }
                                        }, 300);
                                    } else {
                                        if (isFirstOpen) {
                                            wb_live.loadUrl("" + url);
                                        } else {
                                            wb_live.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    wb_live.loadUrl("" + url);
                                                }
                                            }, 500);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            } else {
                // With both tokens present there is no markup check, so the url is always passed
                // to loadUrl as an address.
                try {
                    CookieUtil.syncBBSCookie(mcontext, url, wb_live, domain_isok);
                    if (isFirstOpen) {
                        wb_live.loadUrl("" + url);
                    } else {
                        wb_live.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                wb_live.loadUrl("" + url);
                            }
                        }, 500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Disallowed or unverified hosts get no cookie sync and are only loaded; an empty url
            // loads nothing.
            try {
                if (!StringUtils.isEmpty(url)) {
                    if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("file")) {
                        wb_live.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                wb_live.loadData(url, "text/html; charset=UTF-8", null);
                            }
                        }, 300);
                    } else {
                        if (isFirstOpen) {
                            wb_live.loadUrl("" + url);
                        } else {
                            wb_live.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    wb_live.loadUrl("" + url);
                                }
                            }, 500);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setIcon() {
        try {
            //设置头像
            if (MyApplication.getInstance().isLogin()) {
                if (sdv_icon == null) {
                    LogUtils.e("homeFragment_setIcon", "setIcon is null");
                } else {
                    LogUtils.e("homeFragment_setIcon", "setIcon not null");
                    try {
                        sdv_icon.setImageURI(Uri.parse("" + MyApplication.getInstance().getUserDataEntity().getFaceurl()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (sdv_icon != null) {
                    String uri = ("res://" + getActivity().getPackageName() + "/" + R.mipmap.icon_default_avatar);
                    sdv_icon.setImageURI(Uri.parse(uri));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Needs the host activity to be a MainTabActivity, because the click casts getActivity()
        // to that class before calling showshawdon.
        sdv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainTabActivity mainTabActivity = (MainTabActivity) getActivity();
                mainTabActivity.showshawdon();
            }
        });
    }

    /**
     * Called with LoginOutEvent from the bus this fragment registers with in onCreate, and puts
     * back the default avatar.
     */
    public void onEventMainThread(LoginOutEvent event) {
        String uri = ("res://" + getActivity().getPackageName() + "/" + R.mipmap.icon_default_avatar);
        sdv_icon.setImageURI(Uri.parse(uri));
    }

    /**
     * Chrome client for wb_live, covering window requests, geolocation, file choosers, progress,
     * alerts and the full-screen custom view.
     */
    public class CustomChromeCLient extends InjectedChromeClient {
        /**
         * The three fields below hold the state of a full-screen view from onShowCustomView until
         * onHideCustomView puts the page back.
         */
        IX5WebChromeClient.CustomViewCallback callback;
        View myVideoView;//视频所在的View
        View myNormalView;// webView所在的View

        public CustomChromeCLient(String injectedName, Class injectedCls) {
            super(injectedName, injectedCls);
        }

        /**
         * Handles a new-window request by passing this same WebView through the transport in
         * message.obj and sending the message.
         */
        @Override
        public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
            LogUtils.e("onCreateWindow", "执行了onCreateWindow");
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportMultipleWindows(false);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) message.obj;
            transport.setWebView(webView);
            message.sendToTarget();
            return super.onCreateWindow(webView, isDialog, isUserGesture, message);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback geolocationPermissionsCallback) {
            //只有论坛允许的域名可以定位，X5默认的实现会允许并记住
            boolean allow = MyApplication.getmHosts().contains(getHost(origin));
            // Answers before calling super, with allow true only for an origin whose host is on
            // the allowed-host list, and with retain false so the answer is not stored.
            geolocationPermissionsCallback.invoke(origin, allow, false);
            if (allow) {
                super.onGeolocationPermissionsShowPrompt(origin, geolocationPermissionsCallback);
            }
        }

        /**
         * Any callback still waiting is answered with null before it is replaced, so only one is
         * ever pending. Returning true takes over the request, and the photo dialog then leads to
         * onActivityResult or to the dismiss listener.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            LogUtils.e("onShowFileChooser==>", "执行了");
            if (mfilePathCallback != null) {
                mfilePathCallback.onReceiveValue(null);
            }
            mfilePathCallback = filePathCallback;
            isNeedToSetNull = true;
            photoDialog.show();
            return true;
        }

        /**
         * Older file chooser entry point; the capture type is dropped and the request goes to the
         * two-argument overload.
         */
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
            Log.i("ChromeClient", "openFileChooser enter");
            openFileChooser(uploadFile, acceptType);
        }

        /**
         * While a legacy upload is pending, further requests are ignored; otherwise it opens a
         * system chooser for any file type under request code 1.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            if (mUploadMessage == null) {
                mUploadMessage = uploadMsg;
                LogUtils.e("openFileChooser==>", "执行了");
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "choose files"), FILECHOOSER_RESULTCODE);
            }
        }

        /**
         * Overload without an accept type, sent on with an empty one.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        /**
         * The loading view is hidden once progress reaches 100, which also covers refreshes and
         * navigations.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress >= 100) {
                mLoadingView.dismissLoadingView();
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            LogUtils.i("onReceivedTitle", "" + title);
            super.onReceivedTitle(webView, title);
        }

        @Override
        public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult jsResult) {
            return super.onJsBeforeUnload(webView, url, message, jsResult);
        }

        @Override
        public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
            return super.onJsConfirm(webView, url, message, jsResult);
        }

        /**
         * Shows the alert message in a dialog that cannot be cancelled, confirms the result when
         * the button is pressed, and returns true so the default alert is not shown.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            LogUtils.e("onJsAlert", "onJsAlert");
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(mcontext).setTitle("提示").setMessage(message)
                        .setPositiveButton("好", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                builder.setCancelable(false);
                builder.create();
                builder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
            return super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
        }

        /**
         * 视频播放相关的方法
         */
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            // Swaps wb_live out of its parent and puts the full-screen view in its place, keeping
            // both views and the callback so onHideCustomView can reverse the swap.
            View normalView = wb_live;
            ViewGroup viewGroup = (ViewGroup) normalView.getParent();
            viewGroup.removeView(normalView);
            viewGroup.addView(view);
            myVideoView = view;
            myNormalView = normalView;
            callback = customViewCallback;
        }

        /**
         * Tells the player the custom view is gone, then replaces the video view with the stored
         * page view in the same parent.
         */
        @Override
        public void onHideCustomView() {

            if (callback != null) {
                callback.onCustomViewHidden();
                callback = null;
            }
            if (myVideoView != null) {
                ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
                viewGroup.removeView(myVideoView);
                viewGroup.addView(myNormalView);
            }
        }


    }

    /**
     * Object behind window.QFNative; callNative receives the JSON string that the injected
     * QF.callNative builds.
     */
    public class WebAppInterface {
        private final Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void callNative(String json) {
            LogUtils.e("callNative==>", json);
            // Calls are dropped unless the host of the current url field is on the allowed-host
            // list; allowed calls go to UrlHandler with the activity and wb_live.
            if (!MyApplication.getmHosts().contains(getHost(url))) {
                return;
            }
            UrlHandler.handleMethod(getActivity(), wb_live, json);
        }
    }

    /**
     * JavaScript and automatic window opening are turned back on here because onStop turns them
     * off.
     */
    @Override
    public void onResume() {
        if (wb_live != null) {
            wb_live.onResume();
            wb_live.getSettings().setJavaScriptEnabled(true);
            wb_live.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        }
        super.onResume();
    }

    /**
     * Pauses the WebView before the fragment itself pauses.
     */
    @Override
    public void onPause() {
        if (wb_live != null) {
            wb_live.onPause();
        }
        super.onPause();
    }

    /**
     * Disables JavaScript while the fragment is stopped; onResume enables it again.
     */
    @Override
    public void onStop() {
        if (wb_live != null) {
            wb_live.getSettings().setJavaScriptEnabled(false);
            wb_live.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        }
        super.onStop();
    }

    /**
     * Clears the saved scroll offset, unregisters from the bus and destroys the WebView;
     * exceptions are caught so that super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        try {
            //fragment 销毁，断开eventbus
            MyApplication.getBus().unregister(getActivity());
            SharedPreferencesUtil.getInstance().setWebViewActivityScrollY(0);
            swiperefreshlayout.removeAllViews();
            MyApplication.getBus().unregister(this);
            if (wb_live != null) {
                wb_live.removeAllViews();
            }
            if (wb_live != null) {
                wb_live.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    /**
     * A message with this what value and a String obj makes the handler below load that string in
     * wb_live.
     */
    private static final int MSG_WEBVIEW_LOCATION = 0x3;
    //执行哪个回调
    JsCallback reward_jsCallback;


    /**
     * Bound to the main looper, so loadUrl runs on the UI thread whatever thread sends the
     * message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WEBVIEW_LOCATION:
                    String locationUrl = (String) msg.obj;
                    LogUtils.e("location_handler", "locationUrl; " + locationUrl);
                    wb_live.loadUrl(locationUrl);
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * 以下是上传图片需要的代码
     */

    private static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Request code 1 answers the legacy single-Uri callback, 2 is a gallery pick and 3 is a camera
     * shot, and both 2 and 3 answer the array callback.
     */
    private static final int NEWFILECHOOSER_RESULTCODE = 2;
    private static final int NEWFILECHOOSER_CAMREA_RESULTCODE = 3;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mfilePathCallback;

    /**
     * Turns a picker result into an answer for whichever callback matches the request code, then
     * clears that callback so the next request can go ahead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri result = null;
        if (resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK gives a Uri. Request code 3 takes the Uri that photoDialog made for
            // the camera, and other codes read data.getData(), null when the intent is null. A
            // cancelled pick leaves result null.
            result = requestCode == NEWFILECHOOSER_CAMREA_RESULTCODE ? photoDialog.getCameraUri() : (data == null ? null : data.getData());
        }
        if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if ((requestCode == NEWFILECHOOSER_RESULTCODE || requestCode == NEWFILECHOOSER_CAMREA_RESULTCODE) && mfilePathCallback != null) {
            // The array callback gets a one-element array, or null when there is no result; for
            // example, code 3 with RESULT_OK sends the camera Uri as a single entry.
            mfilePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
            mfilePathCallback = null;
        }
    }

}

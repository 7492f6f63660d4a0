/*
 * Runs MainTabActivity, whose live tab holds LiveFragment, and drives its x5 web view by calling
 * the web view client and chrome client callbacks directly. Results are read from the Robolectric
 * shadow of the platform WebView underneath. Each test calls open first, which can start a local
 * ForumServer at the configured host so the app can fetch tokens and its domain allow list, and
 * stopServer shuts that server after each test. The tests check that tokens, geolocation and the
 * JavaScript bridge are given only to allowed hosts. They also check how links, downloads, file
 * choosers, page dialogs, the avatar and the activity lifecycle are handled.
 */
package com.galrarex.forum.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galrarex.forum.MainTabActivity;
import com.galrarex.forum.MyApplication;
import com.galrarex.forum.R;
import com.galrarex.forum.TestSupport;
import com.galrarex.forum.common.AppConfig;
import com.galrarex.forum.entity.UserDataEntity;
import com.galrarex.forum.event.LoginOutEvent;
import com.galrarex.forum.util.Utils;
import com.galrarex.forum.wedgit.dialog.PhotoDialog;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import forumserver.ForumServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {
    /**
     * Resource URI expected for the default avatar: the package name followed by the integer id of
     * the mipmap.
     */
    private static final String LOGGED_OUT_ICON = "res://com.galrarex.forum/" + R.mipmap.icon_default_avatar;
    /**
     * A host that the server's allow list never holds, used for every off-domain check.
     */
    private static final String OTHER_HOST_URL = "http://example.org/page";
    private ForumServer server;
    private ActivityController<MainTabActivity> controller;
    private MainTabActivity activity;
    private WebView x5;
    private android.webkit.WebView web;
    private String pageUrl;

    /**
     * pageUrl is the configured host plus the live list path. The server has to be up before
     * setup, because openLoadsPageWithServerTokens expects the tokens and allowed hosts to be in
     * place right after opening. The wait ends once the web view has loaded any URL.
     */
    private void open(boolean withServer) throws Exception {
        String host = Utils.getStringFromConfig(R.string.host);
        pageUrl = host + "video/video/list";
        if (withServer) {
            server = ForumServer.start(host);
        }
        controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        activity = controller.get();
        x5 = (WebView) activity.findViewById(R.id.wb_live);
        // getView() returns the platform WebView that x5 uses. Its Robolectric shadow records
        // loaded URLs, listeners and JavaScript interfaces.
        web = (android.webkit.WebView) x5.getView();
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
    }

    private String lastUrl() {
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Has the client handle a link to the other host and waits until that URL is loaded, so later
     * checks run off the site's domain.
     */
    private void goToOtherHost() throws Exception {
        x5.getWebViewClient().shouldOverrideUrlLoading(x5, OTHER_HOST_URL);
        TestSupport.waitFor(() -> OTHER_HOST_URL.equals(lastUrl()));
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void openLoadsPageWithServerTokens() throws Exception {
        open(true);
        assertEquals(pageUrl, lastUrl());
        assertTrue(MyApplication.getmHosts().contains("127.0.0.1"));
        String cookie = CookieManager.getInstance().getCookie(pageUrl);
        // Both tokens the server made at start must be set as cookies for the page URL. The full
        // cookie string is used as the failure message.
        assertTrue(cookie, cookie.contains("third_app_token=" + server.getThirdAppToken()));
        assertTrue(cookie, cookie.contains("wap_token=" + server.getWapToken()));
        assertEquals(AppConfig.USERAGENT, x5.getSettings().getUserAgentString());
    }

    @Test
    public void openWithoutServerLoadsPageWithoutTokens() throws Exception {
        // Without a server the page still loads, but no cookie is set and no host is allowed.
        open(false);
        assertEquals(pageUrl, lastUrl());
        assertNull(CookieManager.getInstance().getCookie(pageUrl));
        assertTrue(MyApplication.getmHosts().isEmpty());
    }

    @Test
    public void linksDialViewDownloadAndLoadOtherHostWithoutTokens() throws Exception {
        open(true);
        x5.getWebViewClient().shouldOverrideUrlLoading(x5, "tel:10086");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        x5.getWebViewClient().shouldOverrideUrlLoading(x5, "weixin://x");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("weixin://x", view.getDataString());

        goToOtherHost();
        // A page on a host that is not allowed gets no token cookie, and its host is not added to
        // the list.
        assertNull(CookieManager.getInstance().getCookie(OTHER_HOST_URL));
        assertFalse(MyApplication.getmHosts().contains("example.org"));

        // A download from the page starts an activity with the download URL as its data.
        shadowOf(web).getDownloadListener().onDownloadStart("http://example.org/a.apk", "", "", "", 1);
        assertEquals("http://example.org/a.apk", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void refreshReloadsAndPageFinishedStopsSpinnerAndLoadsShim() throws Exception {
        open(true);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swiperefreshlayout);
        // Once the page finishes, a javascript: URL is loaded into it.
        x5.getWebViewClient().onPageFinished(x5, pageUrl);
        TestSupport.waitFor(() -> lastUrl().startsWith("javascript:"));

        swipe.setRefreshing(true);
        // The refresh listener is held in a private field, so it is fetched by reflection and
        // called the way a pull would call it. The page reloads, but the spinner keeps turning
        // until the next onPageFinished.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        TestSupport.waitFor(() -> pageUrl.equals(lastUrl()));
        assertTrue(swipe.isRefreshing());
        x5.getWebViewClient().onPageFinished(x5, pageUrl);
        assertFalse(swipe.isRefreshing());

        // off the site's domain the app's user agent is added to the web view's own
        goToOtherHost();
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // The settings already held AppConfig.USERAGENT, so one refresh off the domain gives
        // USERAGENT;USERAGENT.
        assertEquals(AppConfig.USERAGENT + ";" + AppConfig.USERAGENT, x5.getSettings().getUserAgentString());
    }

    @Test
    public void fileChooserHandsChosenFileOrNullToPage() throws Exception {
        open(true);
        // Every file-chooser callback appends its Uri[] or null here, so values.get(n) is the
        // answer to the n-th chooser.
        final List<Uri[]> values = new ArrayList<>();
        ShadowActivity shadowActivity = shadowOf(activity);

        // The chooser opens a PhotoDialog. Its album button starts ACTION_PICK, and the picked
        // content Uri comes back as a one-element array.
        x5.getWebChromeClient().onShowFileChooser(x5, values::add, null);
        PhotoDialog dialog = (PhotoDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_album).performClick();
        ShadowActivity.IntentForResult album = shadowActivity.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowActivity.receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, values.get(0));

        // FileProvider keeps the roots of the first files folder it saw; each test has its own
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // The camera button is clicked on the dialog found for the first chooser.
        x5.getWebChromeClient().onShowFileChooser(x5, values::add, null);
        dialog.findViewById(R.id.btn_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowActivity.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowActivity.receiveResult(camera.intent, Activity.RESULT_OK, null);
        // A camera result carries no data intent, so the answer is the Uri that the capture intent
        // put in EXTRA_OUTPUT.
        assertArrayEquals(new Uri[]{camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)}, values.get(1));

        x5.getWebChromeClient().onShowFileChooser(x5, values::add, null);
        // Dismissing the dialog without a choice answers the page with null, which arrives later,
        // hence the wait.
        dialog.dismiss();
        TestSupport.waitFor(() -> values.size() == 3);
        assertNull(values.get(2));

        final List<Uri> oldValues = new ArrayList<>();
        // The older single-Uri openFileChooser starts a system chooser directly, without the
        // PhotoDialog.
        x5.getWebChromeClient().openFileChooser(oldValues::add, "", "");
        ShadowActivity.IntentForResult chooser = shadowActivity.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowActivity.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, oldValues.get(0));
    }

    @Test
    public void pageDialogsCustomViewGeolocationAndSsl() throws Exception {
        open(true);
        // One flag for each callback, in order: alert confirmed, custom view hidden, geolocation
        // allowed, SSL cancelled.
        final boolean[] called = new boolean[4];
        x5.getWebChromeClient().onJsAlert(x5, pageUrl, "hello", new JsResult() {
            @Override
            public void cancel() {
            }

            @Override
            public void confirm() {
                called[0] = true;
            }
        });
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("hello", shadowOf(alert).getMessage());
        // The positive button confirms the page's JsResult.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> called[0]);

        ViewGroup parent = (ViewGroup) x5.getParent();
        View video = new View(activity);
        // Showing a custom view puts the video in x5's place in the same parent. Hiding it
        // restores x5 and calls the view's callback.
        x5.getWebChromeClient().onShowCustomView(video, () -> called[1] = true);
        assertSame(parent, video.getParent());
        assertNull(x5.getParent());
        x5.getWebChromeClient().onHideCustomView();
        assertTrue(called[1]);
        assertSame(parent, x5.getParent());
        assertNull(video.getParent());

        // Geolocation is granted to the page's own host and refused to the other host.
        x5.getWebChromeClient().onGeolocationPermissionsShowPrompt(pageUrl, (origin, allow, retain) -> called[2] = allow);
        assertTrue(called[2]);
        x5.getWebChromeClient().onGeolocationPermissionsShowPrompt(OTHER_HOST_URL, (origin, allow, retain) -> called[2] = allow);
        assertFalse(called[2]);

        // An SSL error is cancelled rather than proceeded; the error argument is null here.
        x5.getWebViewClient().onReceivedSslError(x5, new SslErrorHandler() {
            @Override
            public void proceed() {
            }

            @Override
            public void cancel() {
                called[3] = true;
            }
        }, null);
        assertTrue(called[3]);
    }

    @Test
    public void nativeBridgeAnswersOnlyAllowedHosts() throws Exception {
        open(true);
        // The bridge is registered as QFNative. On an allowed host, an unknown method is logged
        // under the tag UrlHandler.
        LiveFragment.WebAppInterface bridge = (LiveFragment.WebAppInterface) shadowOf(web).getJavascriptInterface("QFNative");
        ShadowLog.clear();
        bridge.callNative("{\"method\":\"share\"}");
        assertEquals("unknown method: share", ShadowLog.getLogsForTag("UrlHandler").get(0).msg);

        goToOtherHost();
        ShadowLog.clear();
        // Off the allowed hosts, the same call leaves no UrlHandler log.
        bridge.callNative("{\"method\":\"share\"}");
        assertTrue(ShadowLog.getLogsForTag("UrlHandler").isEmpty());
    }

    @Test
    public void avatarLoggedOutShowsIconAndClickShowsShadow() throws Exception {
        open(true);
        SimpleDraweeView icon = (SimpleDraweeView) activity.findViewById(R.id.sdv_icon);
        // Logged out, the avatar shows the default mipmap. Tapping it shows the shadow view, and
        // tapping the shadow hides the view again.
        assertTrue(TestSupport.showsUri(icon, LOGGED_OUT_ICON));
        View shadow = activity.findViewById(R.id.view_shadow);
        assertEquals(View.GONE, shadow.getVisibility());
        icon.performClick();
        assertEquals(View.VISIBLE, shadow.getVisibility());
        shadow.performClick();
        assertEquals(View.GONE, shadow.getVisibility());
    }

    @Test
    public void avatarOfUserGoesBackToIconOnLoginOut() throws Exception {
        UserDataEntity user = new UserDataEntity();
        user.setFaceurl("http://127.0.0.1/face.png");
        // The user is set before open, so the avatar is drawn from the face URL when the activity
        // starts.
        MyApplication.getInstance().setUserDataEntity(user);
        open(true);
        SimpleDraweeView icon = (SimpleDraweeView) activity.findViewById(R.id.sdv_icon);
        assertTrue(TestSupport.showsUri(icon, "http://127.0.0.1/face.png"));
        // A LoginOutEvent on the app bus switches the avatar back to the default icon, which
        // happens later, hence the wait.
        MyApplication.getBus().post(new LoginOutEvent());
        TestSupport.waitFor(() -> TestSupport.showsUri(icon, LOGGED_OUT_ICON));
    }

    @Test
    public void lifecycleSwitchesJavaScript() throws Exception {
        open(true);
        // JavaScript is switched off when the activity stops and back on when it resumes.
        controller.pause().stop();
        assertFalse(x5.getSettings().getJavaScriptEnabled());
        controller.restart().resume();
        assertTrue(x5.getSettings().getJavaScriptEnabled());
        controller.pause().stop().destroy();
    }

    @Test
    public void removingFragmentKeepsActivityViews() throws Exception {
        open(true);
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Removing the fragment detaches x5 from its parent, while the activity's container view
        // stays.
        fragments.beginTransaction().remove(fragments.findFragmentById(R.id.fl_container)).commitNow();
        assertNotNull(activity.findViewById(R.id.fl_container));
        assertNull(x5.getParent());
    }
}

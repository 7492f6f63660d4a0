/*
 * A Robolectric test that starts a local forum server at the configured host and builds the main
 * tab activity. It waits until the live page's web view has loaded a URL. It then checks that the
 * toolbar and avatar are shown and that the URL is the host followed by "video/video/list".
 */
package com.galrarex.forum;

import android.view.View;

import com.galrarex.forum.util.Utils;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import forumserver.ForumServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    @Test
    public void startsWithLivePage() throws Exception {
        ForumServer server = ForumServer.start(Utils.getStringFromConfig(R.string.host));
        try {
            MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
            // The SDK WebView wraps a platform WebView, and the platform view's shadow records
            // each loaded URL.
            final android.webkit.WebView web = (android.webkit.WebView) ((WebView) activity.findViewById(R.id.wb_live)).getView();
            // The page loads only after asynchronous work, so the looper is run until a URL
            // appears.
            TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tool_bar).getVisibility());
            assertTrue(activity.findViewById(R.id.sdv_icon).isShown());
            assertEquals(Utils.getStringFromConfig(R.string.host) + "video/video/list", shadowOf(web).getLastLoadedUrl());
            System.out.println("MainTabActivity showed the toolbar with the avatar, and the web view loaded "
                    + shadowOf(web).getLastLoadedUrl());
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop();
        }
    }
}

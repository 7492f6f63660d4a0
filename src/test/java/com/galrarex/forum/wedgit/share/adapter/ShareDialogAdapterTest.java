/*
 * Checks ShareDialogAdapter and WebviewShareDialogAdapter, which show the platforms of
 * R.array.share as rows. On a tap, the adapters start a send or view intent and post message 1 to
 * the handler they were given. Rows are tapped through their icon, and the last row through its
 * own view ids. Started intents are read from the activity's shadow. assertSent checks the intent
 * and the handler message together, and then clears message 1 so that the next tap starts with
 * none queued.
 */
package com.galrarex.forum.wedgit.share.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galrarex.forum.R;
import com.galrarex.forum.TestSupport;
import com.galrarex.forum.entity.forum.ForumShareEntity;
import com.galrarex.forum.entity.webview.WebviewShareEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogAdapterTest {
    /**
     * Mipmap names of the six row icons, in row order; the last one belongs to the browser row.
     */
    private static final String[] ICONS = {"icon_share_qq", "icon_share_qzone", "icon_share_wechat",
            "icon_share_moments", "icon_share_weibo", "icon_share_browser"};
    private Activity activity;
    private Handler handler;
    private RecyclerView list;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Handler on the main looper that the adapters post to. Tests check its messages with
        // hasMessages and remove them by hand.
        handler = new Handler(Looper.getMainLooper());
    }

    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        list = TestSupport.show(activity, adapter);
        return list;
    }

    /**
     * The last row keeps its icon under icon_share_last, so the id is chosen by the row's index.
     * The result is null when the tap starts nothing.
     */
    private Intent tap(int row) {
        TestSupport.relayout(list);
        boolean last = row == list.getAdapter().getItemCount() - 1;
        list.getChildAt(row).findViewById(last ? R.id.icon_share_last : R.id.icon_share).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertSent(Intent intent, String packageName, String text) {
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals(packageName, intent.getPackage());
        assertEquals(text, intent.getStringExtra(Intent.EXTRA_TEXT));
        // A successful send also posts message 1. Removing it lets the next check see only its own
        // tap.
        assertTrue(handler.hasMessages(1));
        handler.removeMessages(1);
    }

    private ForumShareEntity forumEntity() {
        ForumShareEntity entity = new ForumShareEntity();
        entity.setTitle("标题");
        entity.setContent("内容");
        entity.setLink("http://127.0.0.1/t/1");
        return entity;
    }

    @Test
    public void rowsShowEachPlatformWithIconAndLastRowInItsOwnViews() {
        WebviewShareDialogAdapter webAdapter = new WebviewShareDialogAdapter(activity, handler);
        // Both adapters must render the same six rows.
        for (RecyclerView.Adapter<?> adapter : Arrays.asList(new ShareDialogAdapter(activity, handler, forumEntity()), webAdapter)) {
            show(adapter);
            String[] titles = activity.getResources().getStringArray(R.array.share);
            assertEquals(titles.length, list.getChildCount());
            for (int row = 0; row < titles.length; row++) {
                boolean last = row == titles.length - 1;
                View item = list.getChildAt(row);
                // The last row hides ll_item and shows ll_item_last, the reverse of every other
                // row.
                assertEquals(last ? View.GONE : View.VISIBLE, item.findViewById(R.id.ll_item).getVisibility());
                assertEquals(last ? View.VISIBLE : View.GONE, item.findViewById(R.id.ll_item_last).getVisibility());
                String title = ((TextView) item.findViewById(last ? R.id.text_title_last : R.id.text_title)).getText().toString();
                // The test expects row 3's title to be 朋友圈 and the last row's title to be 浏览器; the
                // other titles come from the array in order.
                assertEquals(row == 3 ? "朋友圈" : last ? "浏览器" : titles[row], title);
                int id = activity.getResources().getIdentifier(ICONS[row], "mipmap", activity.getPackageName());
                SimpleDraweeView icon = (SimpleDraweeView) item.findViewById(last ? R.id.icon_share_last : R.id.icon_share);
                assertTrue(ICONS[row], TestSupport.showsUri(icon, "res:///" + id));
            }
        }
    }

    @Test
    public void forumShareSendsToPlatformsAndWechatOnlyWhenInstalled() {
        show(new ShareDialogAdapter(activity, handler, forumEntity()));
        // The forum text is the title, content and link joined by newlines.
        String text = "标题\n内容\nhttp://127.0.0.1/t/1";
        assertSent(tap(0), "com.tencent.mobileqq", text);
        assertSent(tap(1), "com.qzone", text);
        assertSent(tap(4), "com.sina.weibo", text);

        // Rows 2 and 3 start nothing and show the install reminder with no message posted. Once
        // the package com.tencent.mm is installed in the package manager's shadow, both rows send
        // to it.
        assertNull(tap(2));
        assertNull(tap(3));
        assertEquals(activity.getString(R.string.remind_install_wechat), ShadowToast.getTextOfLatestToast());
        assertFalse(handler.hasMessages(1));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        assertSent(tap(2), "com.tencent.mm", text);
        assertSent(tap(3), "com.tencent.mm", text);

        // The last row opens the link with ACTION_VIEW.
        Intent browser = tap(5);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/t/1", browser.getDataString());

        // checkActivities(true) makes starting an intent with no matching activity fail. The send
        // to com.tencent.mobileqq then starts nothing and shows the not-installed toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertNull(tap(0));
        assertEquals("未安装该应用，无法分享", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webShareFillsFallbacksAndOpensLinkOrPageUrl() {
        WebviewShareDialogAdapter adapter = new WebviewShareDialogAdapter(activity, handler);
        show(adapter);
        WebviewShareEntity entity = new WebviewShareEntity();
        entity.setContent("内容");
        entity.setLink("http://127.0.0.1/t/1");
        entity.setWebviewUrl("http://127.0.0.1/page");
        adapter.setWebviewShareEntity(entity, null);
        // With no title, the content takes its place, so the text is content, content, link.
        assertSent(tap(0), "com.tencent.mobileqq", "内容\n内容\nhttp://127.0.0.1/t/1");
        assertEquals("http://127.0.0.1/t/1", tap(5).getDataString());
        entity.setContent(null);
        entity.setTitle("标题");
        entity.setLink(null);
        entity.setFrom(3);
        adapter.setWebviewShareEntity(entity, null);
        // With no content or link, the title is repeated and the link part is left empty. With
        // from set to 3, the browser row falls back to the webview URL.
        assertSent(tap(0), "com.tencent.mobileqq", "标题\n标题\n");
        assertEquals("http://127.0.0.1/page", tap(5).getDataString());

        entity.setFrom(1);
        handler.removeMessages(1);
        // With from set to 1 and no link, the browser row starts nothing, shows the empty-link
        // toast and posts no message. The earlier removeMessages makes sure the check sees only
        // this tap.
        assertNull(tap(5));
        assertEquals("链接不能为空哦,请稍后重试……", ShadowToast.getTextOfLatestToast());
        assertFalse(handler.hasMessages(1));
    }

    @Test
    public void menuChangesHideAndShowPlatformsAndBrowser() {
        WebviewShareDialogAdapter adapter = new WebviewShareDialogAdapter(activity, handler);
        adapter.hideSharePlat();
        // hideSharePlat leaves only the browser row, giving 1. Hiding the browser row as well
        // gives 0, and calling showOpenInBrowser twice still adds back just one row, giving 6.
        assertEquals(1, adapter.getItemCount());
        adapter.showSharePlat();
        assertEquals(6, adapter.getItemCount());
        adapter.hideOpenInBrowser();
        assertEquals(5, adapter.getItemCount());
        adapter.hideSharePlat();
        assertEquals(0, adapter.getItemCount());
        adapter.showSharePlat();
        assertEquals(5, adapter.getItemCount());
        adapter.showOpenInBrowser();
        adapter.showOpenInBrowser();
        assertEquals(6, adapter.getItemCount());
        show(adapter);
        // Rendered again, the browser row is back as the last row, at index 5.
        assertEquals(View.VISIBLE, list.getChildAt(5).findViewById(R.id.ll_item_last).getVisibility());
    }
}

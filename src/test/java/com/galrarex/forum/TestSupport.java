package com.galrarex.forum;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galrarex.forum.event.SelectCityEvent;
import com.galrarex.forum.event.my.MyInfoEvent;

import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TestSupport {

    /** Collects what is posted on the app's bus, as "type content" for MyInfoEvent. */
    public static class Events {
        /**
         * Entries keep posting order, and tests compare the whole list.
         */
        public final List<String> got = new ArrayList<>();

        public void onEvent(SelectCityEvent event) {
            got.add(event.getCityName());
        }

        public void onEvent(MyInfoEvent event) {
            got.add(event.getType() + " " + event.getContent());
        }
    }

    /** Runs the main looper until a condition holds (network answers come from other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The limit is 10 seconds, checked only after the condition has failed.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The sleep lets other threads deliver their results. The idle then runs main-looper
            // tasks that fall due within those 20 ms.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Whether Fresco's controller on the view is set to load the given uri. */
    public static boolean showsUri(SimpleDraweeView view, String uri) {
        // This reads the controller's private field by name, so it depends on that field being
        // called mCacheKey.
        CacheKey key = ReflectionHelpers.getField(view.getController(), "mCacheKey");
        return key.containsUri(Uri.parse(uri));
    }

    /** Shows the adapter in a RecyclerView that fills the activity, laid out. */
    public static RecyclerView show(Activity activity, RecyclerView.Adapter<?> adapter) {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // With no item animator, adapter changes take effect at the next layout and no animation
        // hides or delays rows.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
        relayout(recyclerView);
        return recyclerView;
    }

    /** Measures and lays out a view tall enough for every row. */
    public static void relayout(View view) {
        // The view is measured at exactly 320 by 3000, tall enough that every row in these tests
        // is laid out and reachable with getChildAt.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 3000);
    }
}

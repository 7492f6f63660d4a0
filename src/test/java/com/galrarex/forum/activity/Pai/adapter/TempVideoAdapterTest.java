/*
 * Tests the adapter that lists recorded temporary videos: its rows, inline muted playback of one
 * video at a time, opening the publish screen, the record-tile flow and deletion in edit mode.
 * setUp writes two rows into the temp_video table and two matching entities, creates empty mp4
 * files and registers media info for each path with the shadow player. It records every
 * MediaPlayer created, then shows the adapter in a laid-out RecyclerView. The helpers lay the list
 * out again before each lookup, because clicks and notifications change the rows.
 */
package com.galrarex.forum.activity.Pai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galrarex.forum.R;
import com.galrarex.forum.TestSupport;
import com.galrarex.forum.activity.Pai.PaiPublishActivity;
import com.galrarex.forum.entity.pai.TempVideoEntity;
import com.galrarex.forum.service.DBService;
import com.galrarex.forum.video.RecordVideoActivity;
import com.galrarex.forum.wedgit.listVideo.widget.TextureVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TempVideoAdapterTest {
    private Activity activity;
    private List<TempVideoEntity> videos = new ArrayList<>();
    private TempVideoAdapter adapter;
    private RecyclerView list;
    /**
     * Players are added in creation order, so a test can count them and inspect each one's shadow.
     */
    private List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DBService.deleteVideoModelById(0);
        SQLiteDatabase db = activity.openOrCreateDatabase(DBService.DB_NAME, 0, null);
        // Ids 1 and 2 give files 1.mp4 and 2.mp4. createNewFile must return true, so each file is
        // new.
        for (int id = 1; id <= 2; id++) {
            File file = new File(activity.getFilesDir(), id + ".mp4");
            assertTrue(file.createNewFile());
            // The database row and the entity share id, thumbnail and path, so a later deletion
            // can be checked in both places.
            db.execSQL("INSERT INTO temp_video (id, thumbnail, video_path) VALUES (?, ?, ?)", new Object[]{id, "/thumb" + id + ".jpg", file.getPath()});
            TempVideoEntity video = new TempVideoEntity();
            video.setId(id);
            video.setThumbnail("/thumb" + id + ".jpg");
            video.setVideoPath(file.getPath());
            videos.add(video);
            // Registering media info for the path lets the shadow player accept it as a data
            // source and prepare it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        db.close();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        adapter = new TempVideoAdapter(activity, videos);
        // The topic is checked later on the record and publish screens.
        adapter.setTopic("话题");
        list = TestSupport.show(activity, adapter);
    }

    /**
     * The child index equals the adapter position because the 3000-pixel-high layout fits every
     * row from the top.
     */
    private View row(int position) {
        TestSupport.relayout(list);
        return list.getChildAt(position);
    }

    private View cover(int position) {
        return row(position).findViewById(R.id.sdv_temp_video);
    }

    private TextureVideoView player(int position) {
        return (TextureVideoView) row(position).findViewById(R.id.videoView);
    }

    @Test
    public void rowsAreVideosRecordTileAndFooterAndInEditModeVideosAndFooter() {
        // There are four rows: two videos, the record tile and the footer.
        assertEquals(4, list.getChildCount());
        // The stored thumbnail path "/thumb2.jpg" is shown as a file uri.
        assertTrue(TestSupport.showsUri((SimpleDraweeView) cover(1), "file:///thumb2.jpg"));
        assertEquals(View.GONE, row(0).findViewById(R.id.imv_remove).getVisibility());
        assertNotNull(row(2).findViewById(R.id.rl_root));
        adapter.changeEditState();
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.imv_remove).getVisibility());
        // Edit mode drops the record tile, leaving two videos and the footer, so row 2 has no
        // cover.
        assertEquals(3, list.getChildCount());
        assertNull(row(2).findViewById(R.id.sdv_temp_video));
    }

    @Test
    public void tapPlaysMutedOneVideoAtATime() {
        cover(0).performClick();
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.rl_video_holder).getVisibility());
        assertTrue(player(0).isPlaying());
        // One tap creates exactly one player.
        assertEquals(1, players.size());
        ShadowMediaPlayer first = shadowOf(players.get(0));
        assertEquals(DataSource.toDataSource(videos.get(0).getVideoPath()), first.getDataSource());
        // A left volume of 0 shows that the mute reached the player.
        assertEquals(0f, first.getLeftVolume(), 0);

        // Rebinding the playing row must not create a second player.
        adapter.notifyItemChanged(0);
        assertEquals(1, players.size());
        // The rendering-start info hides the cover that sits over the video.
        first.invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        assertEquals(View.GONE, cover(0).getVisibility());

        // Starting the second video releases the first player, which moves it to END.
        cover(1).performClick();
        assertFalse(player(0).isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
        assertTrue(player(1).isPlaying());
    }

    @Test
    public void tapOnPlayingVideoOpensPublishWithItsPathAndTopic() {
        cover(0).performClick();
        // A tap on the playing video opens publish and stops the playback.
        player(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaiPublishActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("is_video_saved", false));
        assertFalse(intent.getBooleanExtra("need_start_photo_select_activity", true));
        assertFalse(player(0).isPlaying());
        // The publish activity is built from the captured intent to check that the topic and path
        // reach its views.
        PaiPublishActivity publish = Robolectric.buildActivity(PaiPublishActivity.class, intent).setup().get();
        assertEquals("话题", ((TextView) publish.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(videos.get(0).getVideoPath(), ((TextView) publish.findViewById(R.id.tv_path)).getText().toString());
    }

    @Test
    public void recordTileOpensCameraRecordingThenPublish() {
        // Row 2 is the record tile.
        row(2).performClick();
        Intent record = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordVideoActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("话题", record.getStringExtra("content"));
        // The list activity finishes after it launches recording.
        assertTrue(activity.isFinishing());

        // FileProvider keeps the roots of the first files folder it saw; each test has its own
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        RecordVideoActivity recorder = Robolectric.buildActivity(RecordVideoActivity.class, record).setup().get();
        ShadowActivity.IntentForResult camera = shadowOf(recorder).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        // The camera returns OK with no data, and the recorder still publishes a path under
        // files/video.
        shadowOf(recorder).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent publish = shadowOf(recorder).getNextStartedActivity();
        assertEquals(PaiPublishActivity.class.getName(), publish.getComponent().getClassName());
        assertTrue(publish.getStringExtra("path").startsWith(new File(recorder.getFilesDir(), "video").getPath()));
        assertEquals("话题", publish.getStringExtra("content"));
        assertTrue(recorder.isFinishing());
    }

    @Test
    public void editModeStopsPlaybackAndTapDeletesRowFileAndEntry() {
        cover(0).performClick();
        // Entering edit mode stops the playing video.
        adapter.changeEditState();
        assertFalse(player(0).isPlaying());
        String path = videos.get(0).getVideoPath();
        // In edit mode a cover tap deletes the video's file, entity and database row, and leaves
        // the other video's row in place. Two items remain: one video and the footer.
        cover(0).performClick();
        assertFalse(new File(path).exists());
        assertEquals(1, videos.size());
        assertEquals(2, adapter.getItemCount());
        SQLiteDatabase db = activity.openOrCreateDatabase(DBService.DB_NAME, 0, null);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "temp_video", "id = 1"));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "temp_video"));
        db.close();
    }
}

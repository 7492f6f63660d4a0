/*
 * Tests the photo adapter's rows, deletion, drag and swipe, and the saving of cached network
 * images, plus the collection adapter's notifications and footer. The photo helper appends an
 * entity with the same string as both url and local url. The row helper builds the list on its
 * first call, so each test adds its photos first. Events posted on the app bus are collected as
 * "type content" strings.
 */
package com.galrarex.forum.activity.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.WriterCallbacks;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.galrarex.forum.MyApplication;
import com.galrarex.forum.R;
import com.galrarex.forum.TestSupport;
import com.galrarex.forum.activity.helper.MyItemTouchCallback;
import com.galrarex.forum.entity.collection.CollectionEntity;
import com.galrarex.forum.entity.my.PhotoInfoEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotosAdapterTest {
    private static final String NETWORK_URL = "http://127.0.0.1/p.png";
    private Activity activity;
    private List<PhotoInfoEntity> photos = new ArrayList<>();
    private RecyclerView list;
    /**
     * Registered on the bus in setUp, this records each event as "type content".
     */
    private TestSupport.Events events = new TestSupport.Events();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyApplication.getBus().register(events);
    }

    private PhotoInfoEntity photo(int id, int type, int status, String url) {
        PhotoInfoEntity photo = new PhotoInfoEntity();
        photo.setId(id);
        photo.setType(type);
        photo.setStatus(status);
        photo.setUrl(url);
        photo.setLoaclUrl(url);
        photos.add(photo);
        return photo;
    }

    private View row(int position) {
        // The adapter is created once, on the first call. Later calls only lay the list out again.
        if (list == null) {
            list = TestSupport.show(activity, new PhotosAdapter(R.layout.item_photo, photos));
        }
        TestSupport.relayout(list);
        return list.getChildAt(position);
    }

    private int visibility(int position, int id) {
        return row(position).findViewById(id).getVisibility();
    }

    @Test
    public void rowsShowAddTileNetworkAndLocalPhotos() {
        // Type 1 with status 2 shows the no-pass mark, while type 1 with status 1 and type 0 with
        // status 2 do not. The "ADD" url turns a row into the add tile.
        photo(1, 1, 2, NETWORK_URL);
        photo(2, 1, 1, NETWORK_URL);
        photo(3, 0, 2, "file:///local.jpg");
        photo(0, 0, 0, "ADD");
        assertEquals(View.VISIBLE, visibility(0, R.id.iv_no_pass));
        assertTrue(TestSupport.showsUri((SimpleDraweeView) row(0).findViewById(R.id.sdv_photo), NETWORK_URL));
        assertEquals(View.GONE, visibility(1, R.id.iv_no_pass));
        assertEquals(View.GONE, visibility(2, R.id.iv_no_pass));
        assertEquals(View.VISIBLE, visibility(2, R.id.iv_delete));
        assertTrue(TestSupport.showsUri((SimpleDraweeView) row(2).findViewById(R.id.sdv_photo), "file:///local.jpg"));
        SimpleDraweeView add = (SimpleDraweeView) row(3).findViewById(R.id.sdv_photo);
        // The add tile shows the add icon drawable instead of a uri.
        assertEquals(R.mipmap.icon_add_photo, shadowOf(add.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, visibility(3, R.id.iv_delete));
        assertEquals(View.GONE, visibility(3, R.id.iv_no_pass));
    }

    @Test
    public void deletingUnsavedPhotoDropsItsFileAndLastOnePostsEvent14() throws Exception {
        File file = new File(activity.getFilesDir(), "new.jpg");
        assertTrue(file.createNewFile());
        photo(0, 0, 0, file.getPath());
        photo(0, 0, 0, "ADD");
        row(0).findViewById(R.id.iv_delete).performClick();
        assertFalse(file.exists());
        // Only the add tile is left afterwards. Event 14 with null content comes first, then event
        // 11 with the deleted photo's id, 0.
        assertEquals(Arrays.asList("14 null", "11 0"), events.got);
        assertEquals(1, photos.size());
    }

    @Test
    public void deletingFromFullListBringsAddTileBackAtIndex11() {
        // Twelve network photos and no add tile make a full list.
        for (int id = 1; id <= 12; id++) {
            photo(id, 1, 1, NETWORK_URL);
        }
        // Row 4 holds id 5, so "11 5" is posted. The size stays 12 because the add tile reappears
        // at index 11.
        row(4).findViewById(R.id.iv_delete).performClick();
        assertEquals(Arrays.asList("11 5"), events.got);
        assertEquals(12, photos.size());
        assertEquals("ADD", photos.get(11).getUrl());
    }

    @Test
    public void dragMovesPhotosAndSwipeRemovesRow() {
        PhotoInfoEntity first = photo(1, 1, 1, NETWORK_URL);
        photo(2, 1, 1, NETWORK_URL);
        photo(3, 1, 1, NETWORK_URL);
        photo(0, 0, 0, "ADD");
        row(0);
        // In a four-column grid the photo rows report no swipe directions.
        list.setLayoutManager(new GridLayoutManager(activity, 4));
        MyItemTouchCallback callback = new MyItemTouchCallback((PhotosAdapter) list.getAdapter());
        new ItemTouchHelper(callback).attachToRecyclerView(list);
        RecyclerView.ViewHolder[] holders = new RecyclerView.ViewHolder[4];
        for (int i = 0; i < 4; i++) {
            holders[i] = list.getChildViewHolder(row(i));
        }
        // ItemTouchHelper packs swipe directions into bits 8 to 15 of the movement flags.
        assertEquals(0, callback.getMovementFlags(list, holders[0]) >> 8 & 0xff);
        // Moving index 0 to index 2 gives ids 2, 3, 1, so the item is taken out and reinserted
        // rather than swapped. The move posts event 13 once.
        callback.onMove(list, holders[0], holders[2]);
        assertEquals(Arrays.asList(2, 3, 1), Arrays.asList(photos.get(0).getId(), photos.get(1).getId(), photos.get(2).getId()));
        assertEquals(Arrays.asList("13 null"), events.got);
        // A move onto the add tile at index 3 changes nothing and posts no event.
        callback.onMove(list, list.getChildViewHolder(row(1)), list.getChildViewHolder(row(3)));
        assertEquals(first, photos.get(2));
        assertEquals(1, events.got.size());

        // In a linear list the same row reports swipe directions.
        list.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row(0));
        assertTrue((callback.getMovementFlags(list, holder) >> 8 & 0xff) != 0);
        // A swipe removes the row, so four items become three.
        callback.onSwiped(holder, ItemTouchHelper.START);
        assertEquals(3, photos.size());
    }

    @Test
    public void cachedNetworkPhotoIsCopiedAsJpgBesideItself() throws Exception {
        photo(1, 1, 1, NETWORK_URL);
        // Three bytes stored in Fresco's main disk cache under the URL's encoded key stand in for
        // a finished download.
        CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(NETWORK_URL), null);
        File cached = ((FileBinaryResource) ImagePipelineFactory.getInstance().getMainDiskStorageCache()
                .insert(key, WriterCallbacks.from(new byte[]{1, 2, 3}))).getFile();
        Object controller = ((SimpleDraweeView) row(0).findViewById(R.id.sdv_photo)).getController();
        // The controller listener is taken by reflection, and calling onFinalImageSet acts as if
        // the image finished loading.
        ControllerListener<ImageInfo> listener = ReflectionHelpers.callInstanceMethod(controller, "getControllerListener");
        listener.onFinalImageSet("id", new ImageInfo() {
            public int getWidth() {
                return 1;
            }

            public int getHeight() {
                return 1;
            }

            public QualityInfo getQualityInfo() {
                return null;
            }
        }, null);
        // The expected path is the cache file's path with its last three characters replaced by
        // "jpg".
        String jpg = cached.getPath().substring(0, cached.getPath().length() - 3) + "jpg";
        assertEquals(Arrays.asList("16 " + jpg), events.got);
        assertTrue(new File(jpg).exists());
        // The cache file is gone from its own path and now sits at the jpg path, which event 16
        // carries.
        assertFalse(cached.exists());
    }

    @Test
    public void collectionRowsAreItemsPlusFooter() {
        List<CollectionEntity.DataEntity> items = new ArrayList<>();
        CollectionAdapter adapter = new CollectionAdapter(activity, items, null);
        RecyclerView collection = TestSupport.show(activity, adapter);
        // An empty collection still shows one row, the footer.
        assertEquals(1, collection.getChildCount());
        final List<String> notified = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notified.add("changed " + positionStart);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notified.add("inserted " + positionStart + "+" + itemCount);
            }
        });
        CollectionEntity.DataEntity first = new CollectionEntity.DataEntity();
        // Inserts at 0 and at 1+2 are notified. addData appends one more, making four items plus
        // the footer. The observer records no removal. setFooterState(2) changes position 3, the
        // footer's place after one item is removed.
        adapter.addItem(first, 0);
        adapter.addItem(Arrays.asList(new CollectionEntity.DataEntity(), new CollectionEntity.DataEntity()), 1);
        assertSame(first, items.get(0));
        adapter.addData(Arrays.asList(new CollectionEntity.DataEntity()));
        assertEquals(5, adapter.getItemCount());
        adapter.removeItem(0);
        adapter.setFooterState(2);
        assertEquals(Arrays.asList("inserted 0+1", "inserted 1+2", "changed 3"), notified);
        TestSupport.relayout(collection);
        assertEquals(4, collection.getChildCount());
        assertNotNull(collection.getChildAt(0).findViewById(R.id.pro_footer));
        assertNotNull(collection.getChildAt(3).findViewById(R.id.pro_footer));
        // After clear only the footer is counted.
        adapter.clear();
        assertEquals(1, adapter.getItemCount());
    }
}

/*
 * Binds a list of PhotoInfoEntity items to a RecyclerView of photo tiles, where an entry whose url
 * is "ADD" is drawn as an add-photo tile with no delete or rejection badge. Remote entries (type
 * not 0) load through a Fresco controller whose listener renames the cached image file and posts
 * its path, while local entries load from their local path. Delete clicks, drag moves and removals
 * change the shared results list, notify the RecyclerView, and post MyInfoEvent messages on the
 * application bus so other code can react.
 */
package com.galrarex.forum.activity.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.galrarex.forum.MyApplication;
import com.galrarex.forum.R;
import com.galrarex.forum.activity.helper.MyItemTouchCallback;
import com.galrarex.forum.entity.my.PhotoInfoEntity;
import com.galrarex.forum.event.my.MyInfoEvent;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Implements the touch callback's adapter interface so that drag and swipe gestures reach onMove
 * and onSwiped.
 */
public class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.MyViewHolder> implements MyItemTouchCallback.ItemTouchAdapter {

    private Context context;
    /**
     * The list given to the constructor is kept by reference, so every add, remove and swap here
     * also changes the caller's list.
     */
    private List<PhotoInfoEntity> results;
    /**
     * Layout resource inflated for each tile; it must contain sdv_photo, iv_delete and iv_no_pass,
     * which MyViewHolder looks up.
     */
    private int layoutId;

    public PhotosAdapter(int layoutResId,List<PhotoInfoEntity> results) {
        this.results = results;
        this.layoutId = layoutResId;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(this.layoutId, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
         // The sentinel url "ADD" marks the add-photo tile, which gets only the add icon; both
         // badges are hidden so it shows no delete button.
         if ("ADD".equals(results.get(position).getUrl())){
             holder.sdv_photo.setImageResource(R.mipmap.icon_add_photo);
             holder.iv_delete.setVisibility(View.GONE);
             holder.iv_no_pass.setVisibility(View.GONE);
         }else{
             final PhotoInfoEntity entity = results.get(position);
//             0本地  其他网络
             if(entity.getType() != 0){
                 //        status: 2 不通过
                 if(entity.getStatus() == 2){
                     holder.iv_no_pass.setVisibility(View.VISIBLE);
                 }else{
                     holder.iv_no_pass.setVisibility(View.GONE);
                 }
                 // The URI is set here and then superseded by the controller below, which loads
                 // the same URI but adds the listener.
                 holder.sdv_photo.setImageURI(Uri.parse(entity.getUrl()));
                 ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                     @Override
                     public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

                     }

                     @Override
                     public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                         if (imageInfo == null) {
                             return;
                         }
                         try{
                             ImageRequest imageRequest = ImageRequest.fromUri(Uri.parse(entity.getUrl()));
                             CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, this);
                             BinaryResource resource = ImagePipelineFactory.getInstance().getMainDiskStorageCache().getResource(cacheKey);
                             File mFile = ((FileBinaryResource) resource).getFile();
                             String fileName = mFile.getName() ;



                             // Swaps the last three characters of the name for "jpg", so "abc.cnt"
                             // becomes "abc.jpg", beside the cached file.
                             File newFile = new File(mFile.getParent(), fileName.substring(0,fileName.length()-3)+"jpg");
                             mFile.renameTo(newFile);
                             // Builds the same path as newFile; it is posted whether or not
                             // renameTo succeeded.
                             String imgUrl = mFile.getParent()+ File.separator+ newFile.getName();
                             MyInfoEvent event = new MyInfoEvent();
                             event.setType(16);
                             event.setContent(imgUrl);
                             MyApplication.getBus().post(event);
                         }catch (Exception e){

                         }

                     }
                     @Override
                     public void onFailure(String id, Throwable throwable) {
                         FLog.e(getClass(), throwable, "Error loading %s", id);
                     }
                 };
                 DraweeController draweeController =  Fresco.newDraweeControllerBuilder()
                         .setControllerListener(controllerListener)
                         .setUri(Uri.parse(entity.getUrl()))
                         .build();
                 holder.sdv_photo.setController(draweeController);
             }else{
                 holder.sdv_photo.setImageURI(Uri.parse(entity.getLoaclUrl()));
                 holder.iv_no_pass.setVisibility(View.GONE);
             }
             holder.iv_delete.setVisibility(View.VISIBLE);
         }

        // The listener is set on every bind, including the add tile, and replaces the one left
        // from the holder's previous item.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The position is read at click time instead of using the bound position,
                    // since earlier deletions can shift items after the bind.
                    int position = holder.getLayoutPosition();
                    final  PhotoInfoEntity entitys = results.get(position);
                    // For id 0 the file at loaclUrl is deleted if it exists before the entry is
                    // removed; any other id loses only its list entry.
                    if(entitys.getId() == 0){
                        File file = new File(results.get(position).getLoaclUrl());//如果文件存在，则直接删除
                        if (file.exists() ) {
                            file.delete();
                        }
                        PhotosAdapter.this.removeItem(position);
                    }else{
                        PhotosAdapter.this.removeItem(position);
                    }

                    // Posts a type 11 event that carries the removed entry's id, after the list
                    // has already shrunk.
                    MyInfoEvent event = new MyInfoEvent();
                    event.setType(11);
                    event.setContent(String.valueOf(entitys.getId()));
                    MyApplication.getBus().post(event);

                    // Restores the add tile when the list drops to 11 items without one at the
                    // end. For example, with 12 photos and no add tile, deleting one leaves 11,
                    // and ADD is inserted at index 11, the end. If the last item is already ADD,
                    // nothing is added.
                    if(PhotosAdapter.this.results.size() == 11){
                        PhotoInfoEntity entity =new PhotoInfoEntity();
                        entity.setUrl("ADD");
                        if(!"ADD".equals(PhotosAdapter.this.results.get(PhotosAdapter.this.results.size() - 1).getUrl())){
                            PhotosAdapter.this.addLastAddItem(entity,11);
                        }
                    }
                }catch (Exception e){

                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * 要求实现ItemTouchAdapter 接口
     * */
    @Override
    public void onMove(RecyclerView.ViewHolder source, int fromPosition, int toPosition) {
        // Moves that start or end on the add tile are refused, so it keeps its place.
        if("ADD".equals(results.get(fromPosition).getUrl()) || "ADD".equals(results.get(toPosition).getUrl())){
            return;
        }
        // Adjacent swaps shift the item one step at a time: moving 1 to 3 swaps (1,2) and then
        // (2,3), so the item lands at 3 and the two items it passed move back one place.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(results, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(results, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        //更新删除和移动后，list中剩下的数据位置错乱问题
        notifyItemChanged(toPosition);
        //通知数据集results的顺序已改变
        MyInfoEvent event = new MyInfoEvent();
        // A type 13 event with no content is posted after every accepted move.
        event.setType(13);
        MyApplication.getBus().post(event);

    }

    @Override
    public void onSwiped(int position) {
        // Removes whatever sits at the swiped position, then rebinds from there on so later
        // holders pick up their new positions.
        results.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, results.size());
    }

    /**
     * Moves an item by removing it and reinserting it at to; unlike onMove, it sends no
     * notification to the RecyclerView.
     */
    private void moveDataInList(int from, int to) {
        if (from == to) {
            return;
        }
        PhotoInfoEntity item = results.get(from);
        results.remove(item);
        results.add(to, item);
    }

    // 删除某一项
    public void removeItem(int position) {
        // When the removal leaves exactly one item, a type 14 event is posted before the
        // notifications; items from position onward are rebound so their click handlers see
        // current positions.
        results.remove(position);
        if(results.size() == 1){
            MyInfoEvent event = new MyInfoEvent();
            event.setType(14);
            MyApplication.getBus().post(event);
        }

        notifyItemRemoved(position);
        notifyItemRangeChanged(position, results.size());
    }

    // 添加到指定位置
    public void addLastAddItem(PhotoInfoEntity entity,int postition) {
        // The index must lie between 0 and the list size; the delete handler passes 11 when the
        // list holds 11 items, which appends at the end.
        results.add(postition, entity);
        notifyItemInserted(postition);
    }

    /**
     * Holds the three views, which are looked up once per inflated tile.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView sdv_photo;
        private ImageView iv_delete;
        private ImageView iv_no_pass;

        public MyViewHolder(View itemView) {
            super(itemView);
            sdv_photo = (SimpleDraweeView) itemView.findViewById(R.id.sdv_photo);
            iv_delete = (ImageView)itemView.findViewById(R.id.iv_delete);
            iv_no_pass = (ImageView)itemView.findViewById(R.id.iv_no_pass);
        }
    }

}

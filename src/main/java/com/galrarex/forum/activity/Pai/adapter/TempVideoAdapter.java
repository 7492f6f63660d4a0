/*
 * Shows saved temporary videos as thumbnails in a list, followed by a record entry and a footer.
 * In edit mode the record entry is dropped, and tapping a thumbnail deletes that video's database
 * record, its file and its list entry. Outside edit mode, tapping a thumbnail marks that row as
 * playing, and the refresh reveals a muted inline video in it. Tapping the playing video opens the
 * publish screen with the video path and the topic from setTopic. mIsEdit and mVideoPlayPosition
 * are read by getItemViewType, getItemCount and onBindViewHolder, so every change to either is
 * followed by notifyDataSetChanged.
 */
package com.galrarex.forum.activity.Pai.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galrarex.forum.R;
import com.galrarex.forum.activity.Pai.PaiPublishActivity;
import com.galrarex.forum.entity.pai.TempVideoEntity;
import com.galrarex.forum.service.DBService;
import com.galrarex.forum.util.FileUtils;
import com.galrarex.forum.video.RecordVideoActivity;
import com.galrarex.forum.wedgit.listVideo.widget.TextureVideoView;

import java.util.List;

public class TempVideoAdapter extends RecyclerView.Adapter {
    public static final int TYPE_ITEM = 0x01; //普通 item
    public static final int TYPE_RECORD = 0x02; //录制 item
    public static final int TYPE_FOOTER = 0x03; //footer

    /**
     * Kept by reference, not copied, so deletions in edit mode also shrink the caller's list.
     */
    private List<TempVideoEntity> mVideoEntities;
    private Context mContext;
    private boolean mIsEdit = false;
    /**
     * Adapter position of the row whose inline video is shown; -1 means no row plays.
     */
    private int mVideoPlayPosition = -1;

    private String topic;

    public TempVideoAdapter(Context context, List<TempVideoEntity> videoEntities) {
        this.mContext = context;
        mVideoEntities = videoEntities;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 videos in normal mode, positions 0 to 2 are items, 3 is the record entry and 4 is
        // the footer; in edit mode, 3 is the footer and there is no record entry.
        if (mIsEdit) {
            if (position < mVideoEntities.size()) return TYPE_ITEM;
            return TYPE_FOOTER;
        }
        if (position < mVideoEntities.size()) return TYPE_ITEM;
        else if (position == mVideoEntities.size()) return TYPE_RECORD;
        else return TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type outside the three constants, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder holder = null;
        View root;
        switch (viewType) {
            case TYPE_ITEM:
                root = LayoutInflater.from(mContext).inflate(R.layout.item_temp_video, parent, false);
                holder = new ItemViewHolder(root);
                break;
            case TYPE_RECORD:
                root = LayoutInflater.from(mContext).inflate(R.layout.item_temp_video_record, parent, false);
                holder = new RecordViewHolder(root);
                break;
            case TYPE_FOOTER:
                root = LayoutInflater.from(mContext).inflate(R.layout.item_temp_video_footer, parent, false);
                holder = new FootViewHolder(root);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            final TempVideoEntity entity = mVideoEntities.get(position);
            // The thumbnail is a local file path, so it is prefixed with the file scheme; an empty
            // path skips setting the image.
            if (!TextUtils.isEmpty(entity.getThumbnail()))
                itemViewHolder.sdvTemp.setImageURI("file://" + entity.getThumbnail());
            if (mIsEdit) itemViewHolder.imvRemove.setVisibility(View.VISIBLE);
            else itemViewHolder.imvRemove.setVisibility(View.GONE);
            itemViewHolder.sdvTemp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the database row, the video file and the list entry, then refreshes
                    // every row because the positions after the removed one shift down by one.
                    if (mIsEdit) {
                        DBService.deleteVideoModelById(entity.getId());
                        FileUtils.deleteFile(entity.getVideoPath());
                        mVideoEntities.remove(entity);
                        notifyDataSetChanged();
                    } else {
                        // Stores the bind-time position and refreshes all rows, so the previously
                        // playing row falls into the stop branch below and this row starts.
                        mVideoPlayPosition = position;
                        notifyDataSetChanged();
                    }
                }
            });
            // The video path is set on every bind, but the scale-in animation, start and mute run
            // only while the view is not already playing.
            if (mVideoPlayPosition == position) {
                itemViewHolder.rlVideoHolder.setVisibility(View.VISIBLE);
                itemViewHolder.videoView.setVideoPath(entity.getVideoPath());
                if (!itemViewHolder.videoView.isPlaying()) {
                    itemViewHolder.rlVideoHolder.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale_in_temp_video));
                    itemViewHolder.videoView.start();
                    itemViewHolder.videoView.mute();
                }
            } else {
                // Non-playing rows hide the video container, stop playback and show the thumbnail
                // again.
                itemViewHolder.rlVideoHolder.setVisibility(View.GONE);
                itemViewHolder.videoView.stop();
                itemViewHolder.sdvTemp.setVisibility(View.VISIBLE);
            }
            itemViewHolder.videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PaiPublishActivity.class);
                    intent.putExtra("is_video_saved",true);
                    intent.putExtra("path",entity.getVideoPath());
                    intent.putExtra("need_start_photo_select_activity",false);
                    intent.putExtra("content",topic);
                    // Stops playback and restores the thumbnail before the publish screen opens.
                    itemViewHolder.videoView.stop();
                    itemViewHolder.sdvTemp.setVisibility(View.VISIBLE);
                    mContext.startActivity(intent);
                }
            });
            itemViewHolder.videoView.setMediaPlayerCallback(new TextureVideoView.MediaPlayerCallback() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Below KitKat the cover is hidden once playback is prepared; on newer
                    // versions it stays until onInfo reports that the first frame is rendering.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        //4.4以下在准备完成时隐藏封面
                        itemViewHolder.sdvTemp.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCompletion(MediaPlayer mp) {

                }

                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {

                }

                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

                }

                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        //开始渲染画面时隐藏封面
                        itemViewHolder.sdvTemp.setVisibility(View.GONE);
                    }
                    return false;
                }

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
        } else if (holder instanceof RecordViewHolder) {
            final RecordViewHolder recordHolder = (RecordViewHolder) holder;
            recordHolder.rlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the recorder with the topic, then finishes the host, so the adapter's
                    // context must be an Activity or the cast fails.
                    Intent intent = new Intent(mContext, RecordVideoActivity.class);
                    intent.putExtra("content",topic);
                    mContext.startActivity(intent);
                    Activity activity = (Activity) mContext;
                    activity.finish();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Edit mode adds only the footer to the video count; normal mode adds the record entry and
        // the footer.
        if (mIsEdit) return mVideoEntities.size() + 1;
        return mVideoEntities.size() + 2;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView sdvTemp;
        ImageView imvRemove;
        TextureVideoView videoView;
        RelativeLayout rlVideoHolder;

        public ItemViewHolder(View itemView) {
            super(itemView);
            sdvTemp = (SimpleDraweeView) itemView.findViewById(R.id.sdv_temp_video);
            imvRemove = (ImageView) itemView.findViewById(R.id.imv_remove);
            videoView = (TextureVideoView) itemView.findViewById(R.id.videoView);
            rlVideoHolder = (RelativeLayout) itemView.findViewById(R.id.rl_video_holder);
        }
    }

    class RecordViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlRoot;

        public RecordViewHolder(View itemView) {
            super(itemView);
            rlRoot = (RelativeLayout) itemView.findViewById(R.id.rl_root);
        }
    }

    class FootViewHolder extends RecyclerView.ViewHolder {

        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    /**
     * Toggles edit mode and clears the playing row, so no video keeps playing after the switch.
     */
    public void changeEditState() {
        if (mIsEdit) mIsEdit = false;
        else mIsEdit = true;

        mVideoPlayPosition = -1;
        notifyDataSetChanged();
    }
}

/*
 * Shows the share targets in a RecyclerView list, each as an icon with a title, and runs the
 * matching share action when its icon is tapped. The target names come from a string-array
 * resource. Each name is matched against known share strings to pick an icon, a title and a click
 * action. All actions use one ShareUtil built in the constructor from the share entity's fields,
 * except the browser action, which reads the entity's link directly. After an action starts,
 * message 1 goes to the caller's Handler, and the caller decides what that message means.
 */
package com.galrarex.forum.wedgit.share.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galrarex.forum.R;
import com.galrarex.forum.entity.forum.ForumShareEntity;
import com.galrarex.forum.util.ShareUtil;
import com.galrarex.forum.util.Utils;

import java.util.Arrays;
import java.util.List;

public class ShareDialogAdapter extends RecyclerView.Adapter<ShareDialogAdapter.ShareDialogViewHolder> {

    /**
     * Holds the share target names in the order of the share string array. Arrays.asList gives a
     * fixed-size list, so items cannot be added or removed later.
     */
    private List<String> shareItem;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Built once from the entity's tid, title, link, content, image URL and from. Every click
     * except the browser one delegates to it.
     */
    private ShareUtil shareUtil;
    /**
     * Receives message 1 after a share or browser launch is started. It gets nothing when the
     * WeChat install check fails.
     */
    private Handler mHandler;
    /**
     * Kept only for its link, which the browser action opens.
     */
    private ForumShareEntity mShareEntity;

    public ShareDialogAdapter(Context context, Handler handler, ForumShareEntity forumShareEntity){
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        // The array order sets the item order. Each entry must equal one of the share strings
        // tested in onBindViewHolder, or its item gets no icon, title or action.
        String[] arrays = mContext.getResources().getStringArray(R.array.share);
        shareItem = Arrays.asList(arrays);
        shareUtil = new ShareUtil(mContext, forumShareEntity.getTid(), forumShareEntity.getTitle()
                                , forumShareEntity.getLink(), forumShareEntity.getContent(), forumShareEntity.getImageUrl(), forumShareEntity.getFrom());
        mHandler = handler;
        mShareEntity = forumShareEntity;
    }

    @Override
    public ShareDialogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the view itself.
        View view = inflater.inflate(R.layout.item_share_dialog_detail, parent, false);
        ShareDialogViewHolder viewHolder = new ShareDialogViewHolder(view);
        return viewHolder;
    }

    /**
     * Shows one of the holder's two layouts, then fills it for the matching target. Names are
     * compared with equals against resource strings. A name that matches none leaves the icon,
     * title and listener as they were, which on a recycled holder means those of its previous
     * item.
     */
    @Override
    public void onBindViewHolder(ShareDialogViewHolder holder, int position) {
        String shareName = shareItem.get(position);
        // The last item is shown in its own layout
        if(position+1 != getItemCount()) {
            // With six names, positions 0 to 4 take this branch and position 5 takes the else
            // branch. Both visibilities are set on each bind, so exactly one layout shows even on
            // a recycled holder.
            holder.ll_item.setVisibility(View.VISIBLE);
            holder.ll_item_last.setVisibility(View.GONE);
            if (shareName.equals(mContext.getString(R.string.share_qq))) {
                Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_qq);
                holder.icon_share.setImageURI(uri);
                holder.text_title.setText(mContext.getString(R.string.share_qq));
                // The listener goes on the icon only, not the whole row. A new listener replaces
                // the old one on every bind, so a recycled holder never keeps its previous
                // target's action.
                holder.icon_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareUtil.share2QQ();
                        // Sent right after the share call, on the same click, so the handler is
                        // told even before the share app returns.
                        mHandler.sendEmptyMessage(1);
                    }
                });
            } else if (shareName.equals(mContext.getString(R.string.share_qq_zone))) {
                Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_qzone);
                holder.icon_share.setImageURI(uri);
                holder.text_title.setText(mContext.getString(R.string.share_qq_zone));
                holder.icon_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareUtil.share2Qzone();
                        mHandler.sendEmptyMessage(1);
                    }
                });
            } else if (shareName.equals(mContext.getString(R.string.share_wechat))) {
                Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_wechat);
                holder.icon_share.setImageURI(uri);
                holder.text_title.setText(mContext.getString(R.string.share_wechat));
                holder.icon_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The WeChat targets first check that the package named by the
                        // wechat_package_name resource is installed. If it is not, a toast asks
                        // the user to install it, and neither the share nor the handler message
                        // happens.
                        if (!Utils.checkInstallApplication(mContext, mContext.getString(R.string.wechat_package_name))) {
                            Toast.makeText(mContext, "" + mContext.getString(R.string.remind_install_wechat), Toast.LENGTH_SHORT).show();
                        }else {
                            shareUtil.share2Wechat();
                            mHandler.sendEmptyMessage(1);
                        }
                    }
                });
            } else if (shareName.equals(mContext.getString(R.string.share_wechat_monent))) {
                Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_moments);
                holder.icon_share.setImageURI(uri);
                // The title is a literal here, not the resource string used as the match key, so
                // changing that resource does not change this text.
                holder.text_title.setText("朋友圈");
                holder.icon_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Utils.checkInstallApplication(mContext, mContext.getString(R.string.wechat_package_name))) {
                            Toast.makeText(mContext, "" + mContext.getString(R.string.remind_install_wechat), Toast.LENGTH_SHORT).show();
                        }else {
                            shareUtil.share2WechatMoment();
                            mHandler.sendEmptyMessage(1);
                        }
                    }
                });
            } else if (shareName.equals(mContext.getString(R.string.share_sina_weibo))) {
                Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_weibo);
                holder.icon_share.setImageURI(uri);
                holder.text_title.setText(mContext.getString(R.string.share_sina_weibo));
                holder.icon_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareUtil.share2Weibo();
                        mHandler.sendEmptyMessage(1);
                    }
                });
            } else if (shareName.equals(mContext.getString(R.string.open_in_browser))) {
                Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_browser);
                holder.icon_share.setImageURI(uri);
                // This title is also a literal rather than the open_in_browser resource that
                // selected this branch.
                holder.text_title.setText("浏览器");
                holder.icon_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Concatenating with "" turns a null link into the text "null", so
                        // Uri.parse never gets a null string.
                        String url = "" + mShareEntity.getLink();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        // ACTION_VIEW with only a data URI lets the system choose which installed
                        // app opens the link.
                        mContext.startActivity(intent);
                        mHandler.sendEmptyMessage(1);
                    }
                });
            }
        }else {
            // The last item offers the same six targets and actions as the branch above, but it
            // binds them to the _last views.
            holder.ll_item_last.setVisibility(View.VISIBLE);
            holder.ll_item.setVisibility(View.GONE);
            if (shareName.equals(mContext.getString(R.string.share_qq))) {
                Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_qq);
                holder.icon_share_last.setImageURI(uri);
                holder.text_title_last.setText(mContext.getString(R.string.share_qq));
                holder.icon_share_last.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareUtil.share2QQ();
                        mHandler.sendEmptyMessage(1);
                    }
                });
            } else if (shareName.equals(mContext.getString(R.string.share_qq_zone))) {
                Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_qzone);
                holder.icon_share_last.setImageURI(uri);
                holder.text_title_last.setText(mContext.getString(R.string.share_qq_zone));
                holder.icon_share_last.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareUtil.share2Qzone();
                        mHandler.sendEmptyMessage(1);
                    }
                });
            } else if (shareName.equals(mContext.getString(R.string.share_wechat))) {
                Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_wechat);
                holder.icon_share_last.setImageURI(uri);
                holder.text_title_last.setText(mContext.getString(R.string.share_wechat));
                holder.icon_share_last.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Utils.checkInstallApplication(mContext, mContext.getString(R.string.wechat_package_name))) {
                            Toast.makeText(mContext, "" + mContext.getString(R.string.remind_install_wechat), Toast.LENGTH_SHORT).show();
                        }else {
                            shareUtil.share2Wechat();
                            mHandler.sendEmptyMessage(1);
                        }
                    }
                });
            } else if (shareName.equals(mContext.getString(R.string.share_wechat_monent))) {
                Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_moments);
                holder.icon_share_last.setImageURI(uri);
                holder.text_title_last.setText("朋友圈");
                holder.icon_share_last.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Utils.checkInstallApplication(mContext, mContext.getString(R.string.wechat_package_name))) {
                            Toast.makeText(mContext, "" + mContext.getString(R.string.remind_install_wechat), Toast.LENGTH_SHORT).show();
                        }else {
                            shareUtil.share2WechatMoment();
                            mHandler.sendEmptyMessage(1);
                        }
                    }
                });
            } else if (shareName.equals(mContext.getString(R.string.share_sina_weibo))) {
                Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_weibo);
                holder.icon_share_last.setImageURI(uri);
                holder.text_title_last.setText(mContext.getString(R.string.share_sina_weibo));
                holder.icon_share_last.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareUtil.share2Weibo();
                        mHandler.sendEmptyMessage(1);
                    }
                });
            } else if (shareName.equals(mContext.getString(R.string.open_in_browser))) {
                Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_browser);
                holder.icon_share_last.setImageURI(uri);
                holder.text_title_last.setText("浏览器");
                holder.icon_share_last.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = "" + mShareEntity.getLink();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        mContext.startActivity(intent);
                        mHandler.sendEmptyMessage(1);
                    }
                });
            }
        }
    }

    /**
     * This count also decides which position counts as last in onBindViewHolder. An empty array
     * means no items, so there are no binds.
     */
    @Override
    public int getItemCount() {
        return shareItem.size();
    }

    /**
     * Holds both layouts of one item, the regular one and the last-item one, both of which come
     * from item_share_dialog_detail.
     */
    public class ShareDialogViewHolder extends RecyclerView.ViewHolder {

        /**
         * These three views make up the regular item layout.
         */
        SimpleDraweeView icon_share;
        TextView text_title;
        LinearLayout ll_item;

        /**
         * These three views make up the layout used only for the final position.
         */
        SimpleDraweeView icon_share_last;
        TextView text_title_last;
        LinearLayout ll_item_last;

        /**
         * Looks up all six views once here, so binding does not search the view tree again.
         */
        public ShareDialogViewHolder(View view) {
            super(view);
            icon_share = (SimpleDraweeView) view.findViewById(R.id.icon_share);
            text_title = (TextView) view.findViewById(R.id.text_title);
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);

            icon_share_last = (SimpleDraweeView) view.findViewById(R.id.icon_share_last);
            text_title_last = (TextView) view.findViewById(R.id.text_title_last);
            ll_item_last = (LinearLayout) view.findViewById(R.id.ll_item_last);
        }
    }
}

/*
 * Backs a share dialog's RecyclerView with one row per entry from the R.array.share string array,
 * matching each label against string resources to pick an icon, a title and a click action. Share
 * actions go through one ShareUtil, which setWebviewShareEntity fills from a WebviewShareEntity.
 * The "open in browser" action reads that stored entity directly. Each click ends by sending empty
 * message 1 to the Handler given at construction. The hide and show methods edit the label list in
 * place and refresh the whole list, and the last position is always drawn with a separate layout.
 */
package com.galrarex.forum.wedgit.share.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galrarex.forum.R;
import com.galrarex.forum.entity.webview.WebviewShareEntity;
import com.galrarex.forum.util.ShareUtil;
import com.galrarex.forum.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WebviewShareDialogAdapter extends RecyclerView.Adapter<WebviewShareDialogAdapter.ShareDialogViewHolder> {
    /**
     * Ordered row labels; order matters because the final entry uses the "last" layout and the
     * hide/show methods add or remove at the tail.
     */
    private List<String> shareItem;
    private Context mContext;
    private LayoutInflater inflater;
    private ShareUtil shareUtil;
    private Handler mHandler;
    /**
     * Stays null until setWebviewShareEntity runs, so it must be set before a browser row is
     * clicked, because that listener reads it without a check.
     */
    private WebviewShareEntity mShareEntity;

    public WebviewShareDialogAdapter(Context context, Handler handler) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.shareItem = new ArrayList<>();
        // Starts with every entry of the array, in array order, including any browser entry it
        // holds.
        shareItem.addAll(Arrays.asList(context.getResources().getStringArray(R.array.share)));
        this.shareUtil = new ShareUtil(context);
        this.mHandler = handler;
    }

    @Override
    public ShareDialogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_share_dialog_detail, parent, false);
        ShareDialogViewHolder viewHolder = new ShareDialogViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ShareDialogViewHolder holder, int position) {
        // Labels are matched by string equality against resources. A label that matches no branch
        // only gets its visibility set, and no icon, title or listener is bound.
        String shareName = shareItem.get(position);
        // The last item is shown with its own layout
        if ((position + 1) != getItemCount()) {
            holder.ll_item.setVisibility(View.VISIBLE);
            holder.ll_item_last.setVisibility(View.GONE);
            if (shareName.equals(mContext.getString(R.string.share_qq))) {
                Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_qq);
                holder.icon_share.setImageURI(uri);
                holder.text_title.setText(mContext.getString(R.string.share_qq));
                holder.icon_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareUtil.share2QQ();
                        // Message 1 goes to the owner's handler after the share call returns, for
                        // every platform branch.
                        mHandler.sendEmptyMessage(1);
                    }
                });
            } else if (shareName.equals(mContext.getString(R.string.share_qq_zone))) {
                Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_qzone);
                holder.icon_share.setImageURI(uri);
                holder.text_title.setText(mContext.getString(R.string.share_qq_zone));
                holder.icon_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
                    public void onClick(View view) {
                        shareUtil.share2Wechat();
                        mHandler.sendEmptyMessage(1);
                    }
                });
            } else if (shareName.equals(mContext.getString(R.string.share_wechat_monent))) {
                Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_moments);
                holder.icon_share.setImageURI(uri);
                // The title is a fixed literal here rather than the matched resource string,
                // unlike the other platform branches.
                holder.text_title.setText("朋友圈");
                holder.icon_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareUtil.share2WechatMoment();
                        mHandler.sendEmptyMessage(1);
                    }
                });

            } else if (shareName.equals(mContext.getString(R.string.share_sina_weibo))) {
                Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_weibo);
                holder.icon_share.setImageURI(uri);
                holder.text_title.setText(mContext.getString(R.string.share_sina_weibo));
                holder.icon_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareUtil.share2Weibo();
                        mHandler.sendEmptyMessage(1);
                    }
                });
            } else if (shareName.equals(mContext.getString(R.string.open_in_browser))) {
                Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_browser);
                holder.icon_share.setImageURI(uri);
                holder.text_title.setText("浏览器");
                holder.icon_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The target URL depends on the entity's from value: 0 uses getLink, 3
                        // uses getWebviewUrl, and any other value leaves url as "".
                        int from=mShareEntity.getFrom();
                        String url = "";
                        if(from==0){
                            url += mShareEntity.getLink();
                        }else if(from==3){
                            url += mShareEntity.getWebviewUrl();
                        }

                        // In this non-last branch the intent is started with no emptiness check
                        // and no catch, so any exception from startActivity propagates from the
                        // click.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        mContext.startActivity(intent);
                        mHandler.sendEmptyMessage(1);
                    }
                });
            }
        } else {
            // The last row swaps which variant is visible, so a recycled holder that was last
            // before shows the normal views again when rebound elsewhere.
            holder.ll_item_last.setVisibility(View.VISIBLE);
            holder.ll_item.setVisibility(View.GONE);
            if (shareName.equals(mContext.getString(R.string.share_qq))) {
                Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_qq);
                holder.icon_share_last.setImageURI(uri);
                holder.text_title_last.setText(mContext.getString(R.string.share_qq));
                holder.icon_share_last.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
                    public void onClick(View view) {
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
                    public void onClick(View view) {
                        shareUtil.share2Wechat();
                        mHandler.sendEmptyMessage(1);
                    }
                });
            } else if (shareName.equals(mContext.getString(R.string.share_wechat_monent))) {
                Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_moments);
                holder.icon_share_last.setImageURI(uri);
                holder.text_title_last.setText("朋友圈");
                holder.icon_share_last.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareUtil.share2WechatMoment();
                        mHandler.sendEmptyMessage(1);
                    }
                });

            } else if (shareName.equals(mContext.getString(R.string.share_sina_weibo))) {
                Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_weibo);
                holder.icon_share_last.setImageURI(uri);
                holder.text_title_last.setText(mContext.getString(R.string.share_sina_weibo));
                holder.icon_share_last.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
                    public void onClick(View view) {
                        // Same from-based URL choice as the non-last branch: with from 3 and a
                        // webview URL, url holds that URL, and with from 1 it stays "".
                        int from=mShareEntity.getFrom();
                        String url = "";
                        if(from==0){
                            url += mShareEntity.getLink();
                        }else if(from==3){
                            url += mShareEntity.getWebviewUrl();
                        }

                        // An empty url, for example from a from value other than 0 or 3, shows a
                        // toast and returns without starting anything or sending message 1.
                        if (TextUtils.isEmpty(url)) {
                            Toast.makeText(mContext, "链接不能为空哦,请稍后重试……", Toast.LENGTH_SHORT).show();
                        } else if (Uri.parse(url) == null) {
                            Toast.makeText(mContext, "链接异常,请稍后重试……", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            try {
                                // Repeats the emptiness test already passed above, so inside this
                                // else it always holds.
                                if (!TextUtils.isEmpty(url)) {
                                    Uri content_url = Uri.parse(url);
                                    intent.setData(content_url);
                                    mContext.startActivity(intent);
                                }

                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(mContext, "链接异常,请稍后重试……", Toast.LENGTH_SHORT).show();
                            }
                            // Reached both after a successful start and after a caught
                            // ActivityNotFoundException, but not on the empty-url or null-parse
                            // paths.
                            mHandler.sendEmptyMessage(1);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count follows shareItem directly, so every list edit must be followed by a notify
        // call for the RecyclerView to match.
        return shareItem.size();
    }

    /**
     * Copies the entity's fields into shareUtil, with empty values normalised to "" and non-empty
     * ones turned into strings by concatenation. The entity is also kept for the browser action.
     */
    public void setWebviewShareEntity(WebviewShareEntity shareEntity, Bitmap image_bit) {
        this.mShareEntity=shareEntity;
        if(StringUtils.isEmpty(shareEntity.getTid())){
            shareUtil.setmTid("");
        }else{
            shareUtil.setmTid(""+shareEntity.getTid());
        }
        // Title falls back to content. For example, title "" with content "abc" gives title "abc",
        // and if both are empty the title is "".
        if(StringUtils.isEmpty(shareEntity.getTitle())){
            if(StringUtils.isEmpty(shareEntity.getContent())){
                shareUtil.setmTitle("");
            }else{
                shareUtil.setmTitle(""+shareEntity.getContent());
            }
        }else{
            shareUtil.setmTitle(""+shareEntity.getTitle());
        }
        if(StringUtils.isEmpty(shareEntity.getImageUrl())){
            shareUtil.setmImageUrl("");
        }else{
            shareUtil.setmImageUrl(""+shareEntity.getImageUrl());
        }
        if(StringUtils.isEmpty(shareEntity.getLink())){
            shareUtil.setmLink("");
        }else{
            shareUtil.setmLink(""+shareEntity.getLink());
        }
        // Content mirrors the title rule and falls back to title. So with only a title "abc", both
        // title and content end up "abc".
        if(StringUtils.isEmpty(shareEntity.getContent())){
            if(StringUtils.isEmpty(shareEntity.getTitle())){
                shareUtil.setmContent("");
            }else{
                shareUtil.setmContent(""+shareEntity.getTitle());
            }
        }else{
            shareUtil.setmContent(""+shareEntity.getContent());
        }
        shareUtil.setFrom(shareEntity.getFrom());
        shareUtil.setImage_bitMap(image_bit);
        // Rebinds all rows so listeners created before this call now see the new shareUtil values
        // and entity.
        notifyDataSetChanged();
    }

    public void hideSharePlat() {
        // Checked before clearing, because clear() would erase the evidence of whether the browser
        // row was present.
        boolean containOpenInBrowser=shareItem.contains(mContext.getString(R.string.open_in_browser));
        shareItem.clear();
        // The list ends up holding either the browser label alone or nothing, so the single
        // remaining row is drawn with the "last" layout.
        if(containOpenInBrowser){
            shareItem.add(mContext.getString(R.string.open_in_browser));
        }
        notifyDataSetChanged();
    }

    public void showSharePlat(){
        boolean containOpenInBrowser=shareItem.contains(mContext.getString(R.string.open_in_browser));
        shareItem.clear();
        // Reloads the full array rather than restoring what hideSharePlat removed, so any earlier
        // tail removals are undone too.
        shareItem.addAll(Arrays.asList(mContext.getResources().getStringArray(R.array.share)));
        if(!containOpenInBrowser){
            // Drops whatever the array's final entry is, treating it as the browser entry. If the
            // array is empty this index is -1 and remove throws.
            shareItem.remove(shareItem.size()-1);
        }
        notifyDataSetChanged();
    }

    public void hideOpenInBrowser() {
        // Guards the empty list. Otherwise the tail is removed whatever its label: with 6 items,
        // index 5 goes.
        if(shareItem.size()>0){
            int index=shareItem.size()-1;
            shareItem.remove(index);
            notifyDataSetChanged();
        }
    }

    public void showOpenInBrowser() {
        // The contains check keeps the browser label from being appended twice. A new label goes
        // at the end and so takes the "last" layout.
        if(!shareItem.contains(mContext.getString(R.string.open_in_browser))){
            shareItem.add(mContext.getString(R.string.open_in_browser));
            notifyDataSetChanged();
        }
    }

    /**
     * Holds both view variants of one row; onBindViewHolder shows exactly one pair and binds only
     * that pair's icon, title and listener.
     */
    public class ShareDialogViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView icon_share;
        TextView text_title;
        LinearLayout ll_item;
        SimpleDraweeView icon_share_last;
        TextView text_title_last;
        LinearLayout ll_item_last;

        public ShareDialogViewHolder(View view) {
            super(view);
            // Looked up once per holder so rebinding reuses these references instead of searching
            // the view tree each time.
            icon_share = view.findViewById(R.id.icon_share);
            text_title = view.findViewById(R.id.text_title);
            ll_item = view.findViewById(R.id.ll_item);
            icon_share_last = view.findViewById(R.id.icon_share_last);
            text_title_last = view.findViewById(R.id.text_title_last);
            ll_item_last = view.findViewById(R.id.ll_item_last);
        }
    }

}

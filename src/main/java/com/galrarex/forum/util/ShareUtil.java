/*
 * Shares a title, content and link as plain text by sending an ACTION_SEND intent to one app
 * package. The fields are filled either by the full constructor or by the setters before a share
 * method is called. Each share2 method only picks the target package and then hands off to share,
 * which builds the sent text from title, content and link.
 */
package com.galrarex.forum.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.galrarex.forum.R;

/**
 * 分享到各平台：QQ、微信、微博的SDK不在此工程中，分享内容通过系统的ACTION_SEND发给对应的应用
 */
public class ShareUtil {
    private static final String PACKAGE_QQ = "com.tencent.mobileqq";
    private static final String PACKAGE_QZONE = "com.qzone";
    private static final String PACKAGE_WEIBO = "com.sina.weibo";

    private Context mContext;
    private String mTid;
    private String mTitle;
    private String mLink;
    private String mContent;
    private String mImageUrl;
    private int from;
    private Bitmap image_bitMap;

    /**
     * This constructor leaves every share field null until the setters fill them.
     */
    public ShareUtil(Context context) {
        mContext = context;
    }

    public ShareUtil(Context context, String tid, String title, String link, String content, String imageUrl, int from) {
        mContext = context;
        mTid = tid;
        mTitle = title;
        mLink = link;
        mContent = content;
        mImageUrl = imageUrl;
        this.from = from;
    }

    public void share2QQ() {
        share(PACKAGE_QQ);
    }

    public void share2Qzone() {
        share(PACKAGE_QZONE);
    }

    public void share2Wechat() {
        // The package for these two methods comes from a string resource, not a constant, and both
        // methods send to the same package.
        share(mContext.getString(R.string.wechat_package_name));
    }

    public void share2WechatMoment() {
        share(mContext.getString(R.string.wechat_package_name));
    }

    public void share2Weibo() {
        share(PACKAGE_WEIBO);
    }

    private void share(String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // setPackage sends the intent straight to that app without a chooser. If the app is not
        // installed, startActivity throws ActivityNotFoundException.
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        // Title, content and link go on separate lines, and null fields appear as the text null.
        // For example, title Hi, content Body and no link give Hi, Body and null on three lines.
        intent.putExtra(Intent.EXTRA_TEXT, mTitle + "\n" + mContent + "\n" + mLink);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, "未安装该应用，无法分享", Toast.LENGTH_SHORT).show();
        }
    }

    public void setmTid(String mTid) {
        this.mTid = mTid;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setmLink(String mLink) {
        this.mLink = mLink;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }

    public void setmImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setImage_bitMap(Bitmap image_bitMap) {
        this.image_bitMap = image_bitMap;
    }
}

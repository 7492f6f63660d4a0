/*
 * Plain data holder for a forum post to share: its tid, title, link, content text, image URL and
 * an int from value, each with a getter and setter. The fields are the same values that
 * ShareUtil's full constructor takes, so an instance can be unpacked straight into that call.
 */
package com.galrarex.forum.entity.forum;

public class ForumShareEntity {
    private String tid;
    private String title;
    private String link;
    private String content;
    private String imageUrl;
    private int from;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }
}

/*
 * Data holder for content shared from a web page: tid, title, content, image URL, link, an int
 * from value, and webviewUrl for the page itself. It has the same share fields as ForumShareEntity
 * plus that one addition, and every field is set and read through plain accessors with no checks.
 */
package com.galrarex.forum.entity.webview;

public class WebviewShareEntity {
    private String tid;
    private String title;
    private String content;
    private String imageUrl;
    private String link;
    private int from;
    private String webviewUrl;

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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getWebviewUrl() {
        return webviewUrl;
    }

    public void setWebviewUrl(String webviewUrl) {
        this.webviewUrl = webviewUrl;
    }
}

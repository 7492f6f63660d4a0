/*
 * Plain getter and setter holder for a photo: an id, a remote url, a local file path kept in
 * loaclUrl, and int type and status values. Each field stays 0 or null until its setter runs.
 */
package com.galrarex.forum.entity.my;

public class PhotoInfoEntity {
    private int id;
    private String url;
    private String loaclUrl;
    private int type;
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLoaclUrl() {
        return loaclUrl;
    }

    public void setLoaclUrl(String loaclUrl) {
        this.loaclUrl = loaclUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

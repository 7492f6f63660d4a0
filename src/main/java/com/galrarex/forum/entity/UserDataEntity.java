/*
 * Data holder for the logged-in user; MyApplication treats its presence as being logged in.
 */
package com.galrarex.forum.entity;

public class UserDataEntity {
    private String faceurl;

    public String getFaceurl() {
        return faceurl;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }
}

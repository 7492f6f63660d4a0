/*
 * Data holder for a temporary video: an int id, a thumbnail and a video path, matching the columns
 * of DBService's temp_video table.
 */
package com.galrarex.forum.entity.pai;

public class TempVideoEntity {
    private int id;
    private String thumbnail;
    private String videoPath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}

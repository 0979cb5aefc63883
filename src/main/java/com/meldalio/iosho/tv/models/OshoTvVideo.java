/*
 * Plain holder for one TV video's fields, filled by setters or by Gson when VideoListResponse's
 * list is read, so a field's name is the JSON key it takes. getStartPosition is the only method
 * with logic: it turns the resume text into milliseconds for a player.
 */
package com.meldalio.iosho.tv.models;

/**
 * One TV video, as sent by api/osho-tvs and as stored in the tv_videos table. id is the local
 * row key; the flags isFavorite and hasLiked are kept on the device only.
 */
public class OshoTvVideo {

    private int id;
    private String videoId;
    private String sproutVideoId;
    private String videoTitle;
    private String category;
    private String videoThumbnail;
    private String recentTag;
    /**
     * Text like "00:12:30".
     */
    private String duration;
    /**
     * Kept as raw text; getStartPosition parses it on each call.
     */
    private String startFromPosition;
    private String description;
    private boolean isCategory;
    private boolean isFavorite;
    private boolean hasLiked;

    /**
     * Leaves every field at its default (null, 0 or false) until setters or deserialization fill
     * it.
     */
    public OshoTvVideo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getSproutVideoId() {
        return sproutVideoId;
    }

    public void setSproutVideoId(String sproutVideoId) {
        this.sproutVideoId = sproutVideoId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }

    public String getRecentTag() {
        return recentTag;
    }

    public void setRecentTag(String recentTag) {
        this.recentTag = recentTag;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getStartFromPosition() {
        return startFromPosition;
    }

    public void setStartFromPosition(String startFromPosition) {
        this.startFromPosition = startFromPosition;
    }

    /**
     * startFromPosition in milliseconds: "00:01:05" or "65" gives 65000. Missing or unreadable
     * text gives 0.
     */
    public int getStartPosition() {
        int seconds = 0;
        try {
            // Each colon shifts the running sum one base-60 place, so "1:02:03" gives
            // (1*60+2)*60+3 = 3723 seconds, and any number of parts is read the same way.
            for (String part : startFromPosition.trim().split(":")) {
                seconds = seconds * 60 + Integer.parseInt(part.trim());
            }
        } catch (Exception e) {
            return 0;
        }
        return seconds * 1000;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isCategory() {
        return isCategory;
    }

    public void setIsCategory(boolean isCategory) {
        this.isCategory = isCategory;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public boolean hasLiked() {
        return hasLiked;
    }

    public void setHasLiked(boolean hasLiked) {
        this.hasLiked = hasLiked;
    }
}

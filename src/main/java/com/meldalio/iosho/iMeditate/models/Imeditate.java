/*
 * A plain data holder for one meditation document: a public no-argument constructor plus a
 * getter/setter pair for each field, which is the shape Firestore's object mapping fills. The only
 * logic is getStagefromPosition. It walks the stages list to find which stage is running at a
 * playback second, and relies on that list being present and in ascending order of start time.
 * Every other member stores or returns a field value unchanged.
 */
package com.meldalio.iosho.iMeditate.models;

import java.util.List;

/**
 * One meditation as stored in the Firestore "meditations" collection; the field names are the
 * document's keys. The evening meeting's video ids arrive in videoId (Brightcove) and sproutVideoId.
 */
public class Imeditate {
    private int id;
    /**
     * Read and written through getIsLive/setIsLive, so Firestore maps it under the key isLive.
     */
    private boolean isLive;
    private String htmlTitle1;
    private String htmlTitle2;
    private String htmlTitle3;
    private String title;
    private String subTitle;
    private String imageUrl;
    private String imageTitle;
    private String titleUrl;
    private String audioWithHummingUrl;
    private String placeHolderImage;
    private String imageThumbnailUrl;
    private String imageThumbnailName;
    private String imageName;
    private String youtubeUrl;
    private String audioUrl;
    /**
     * Kept as text; nothing here parses it into a number of seconds.
     */
    private String duration;
    private String description;
    private String instructions;
    /**
     * The colours are kept as the strings stored in the document; nothing here parses them.
     */
    private String startColor;
    private String endColor;
    private String color;
    private String type;
    private int titleSymbol;
    private String videoId;
    private String sproutVideoId;
    private String brightcoveVideoId;
    /**
     * Only getStagefromPosition uses this list, and it needs the list to be set before it is
     * called.
     */
    private List<ImeditateStage> stages;

    /**
     * Needed by the Firestore mapping, which creates the object first and then calls the setters.
     */
    public Imeditate() {
    }

    /**
     * The stage running at the given second of the track: the last one whose start time, in
     * seconds, has been reached, or null before the first.
     */
    public ImeditateStage getStagefromPosition(long second) {
        // Starts as null, so a second earlier than every stage's start time returns null.
        ImeditateStage current = null;
        // The whole list is scanned and the last qualifying stage in list order wins, so the
        // result is right only when stages are sorted by start time. With starts 0, 300 and 600,
        // second 450 gives the stage starting at 300.
        for (ImeditateStage stage : stages) {
            // The bound is inclusive: at second 600 the stage starting at 600 is already the
            // current one. Two stages with the same start resolve to the later one in the list.
            if (stage.getStartTime() <= second) {
                current = stage;
            }
        }
        return current;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Named getIsLive rather than isLive() so the mapped property keeps the key isLive.
     */
    public boolean getIsLive() {
        return isLive;
    }

    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    public String getHtmlTitle1() {
        return htmlTitle1;
    }

    public void setHtmlTitle1(String htmlTitle1) {
        this.htmlTitle1 = htmlTitle1;
    }

    public String getHtmlTitle2() {
        return htmlTitle2;
    }

    public void setHtmlTitle2(String htmlTitle2) {
        this.htmlTitle2 = htmlTitle2;
    }

    public String getHtmlTitle3() {
        return htmlTitle3;
    }

    public void setHtmlTitle3(String htmlTitle3) {
        this.htmlTitle3 = htmlTitle3;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageTitle() {
        return imageTitle;
    }

    public void setImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getAudioWithHummingUrl() {
        return audioWithHummingUrl;
    }

    public void setAudioWithHummingUrl(String audioWithHummingUrl) {
        this.audioWithHummingUrl = audioWithHummingUrl;
    }

    public String getPlaceHolderImage() {
        return placeHolderImage;
    }

    public void setPlaceHolderImage(String placeHolderImage) {
        this.placeHolderImage = placeHolderImage;
    }

    public String getImageThumbnailUrl() {
        return imageThumbnailUrl;
    }

    public void setImageThumbnailUrl(String imageThumbnailUrl) {
        this.imageThumbnailUrl = imageThumbnailUrl;
    }

    public String getImageThumbnailName() {
        return imageThumbnailName;
    }

    public void setImageThumbnailName(String imageThumbnailName) {
        this.imageThumbnailName = imageThumbnailName;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getYoutubeUrl() {
        return youtubeUrl;
    }

    public void setYoutubeUrl(String youtubeUrl) {
        this.youtubeUrl = youtubeUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getStartColor() {
        return startColor;
    }

    public void setStartColor(String startColor) {
        this.startColor = startColor;
    }

    public String getEndColor() {
        return endColor;
    }

    public void setEndColor(String endColor) {
        this.endColor = endColor;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTitleSymbol() {
        return titleSymbol;
    }

    public void setTitleSymbol(int titleSymbol) {
        this.titleSymbol = titleSymbol;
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

    public String getBrightcoveVideoId() {
        return brightcoveVideoId;
    }

    public void setBrightcoveVideoId(String brightcoveVideoId) {
        this.brightcoveVideoId = brightcoveVideoId;
    }

    /**
     * Returns the stored list itself, so changes made through it also change what
     * getStagefromPosition sees.
     */
    public List<ImeditateStage> getStages() {
        return stages;
    }

    public void setStages(List<ImeditateStage> stages) {
        this.stages = stages;
    }
}

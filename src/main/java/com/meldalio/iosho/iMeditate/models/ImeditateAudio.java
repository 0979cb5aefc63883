package com.meldalio.iosho.iMeditate.models;

import com.meldalio.iosho.common.helpers.Utils;

import java.util.List;

/**
 * Row of the imeditate table: a meditation with at least one downloaded track. audioUrl and
 * audioWithHummingUrl hold the local file names ("42_normal.mp3", "42_humming.mp3") of the
 * variants on the device, or null for a variant not downloaded.
 */
public class ImeditateAudio {
    private int id;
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
    private String duration;
    private String description;
    private String instructions;
    private String startColor;
    private String endColor;
    private String color;
    private String type;
    private int titleSymbol;
    private String videoId;
    private String brightcoveVideoId;
    private List<ImeditateStage> stages;
    private boolean hasHumming;

    public ImeditateAudio() {
    }

    /**
     * Copies the meditation and takes the given track file names. A null imageUrl keeps the
     * meditation's own image URL. hasHumming records whether the meditation offers a humming
     * track at all, downloaded or not.
     */
    public static ImeditateAudio convertToAudio(Imeditate imeditate, String imageUrl, String audioUrl, String audioWithHummingUrl) {
        ImeditateAudio audio = new ImeditateAudio();
        audio.setId(imeditate.getId());
        audio.setLive(imeditate.getIsLive());
        audio.setHtmlTitle1(imeditate.getHtmlTitle1());
        audio.setHtmlTitle2(imeditate.getHtmlTitle2());
        audio.setHtmlTitle3(imeditate.getHtmlTitle3());
        audio.setTitle(imeditate.getTitle());
        audio.setSubTitle(imeditate.getSubTitle());
        audio.setImageTitle(imeditate.getImageTitle());
        audio.setTitleUrl(imeditate.getTitleUrl());
        audio.setPlaceHolderImage(imeditate.getPlaceHolderImage());
        audio.setImageThumbnailUrl(imeditate.getImageThumbnailUrl());
        audio.setImageThumbnailName(imeditate.getImageThumbnailName());
        audio.setImageName(imeditate.getImageName());
        audio.setYoutubeUrl(imeditate.getYoutubeUrl());
        audio.setDuration(imeditate.getDuration());
        audio.setDescription(imeditate.getDescription());
        audio.setInstructions(imeditate.getInstructions());
        audio.setStartColor(imeditate.getStartColor());
        audio.setEndColor(imeditate.getEndColor());
        audio.setColor(imeditate.getColor());
        audio.setType(imeditate.getType());
        audio.setTitleSymbol(imeditate.getTitleSymbol());
        audio.setVideoId(imeditate.getVideoId());
        audio.setBrightcoveVideoId(imeditate.getBrightcoveVideoId());
        audio.setStages(imeditate.getStages());
        audio.setImageUrl(imageUrl != null ? imageUrl : imeditate.getImageUrl());
        audio.setAudioUrl(audioUrl);
        audio.setAudioWithHummingUrl(audioWithHummingUrl);
        audio.setHasHumming(Utils.validStr(imeditate.getAudioWithHummingUrl()));
        return audio;
    }

    /**
     * The meditation as stored; its track URLs are the local file names. The Sprout video id is
     * not stored, so it stays null.
     */
    public static Imeditate convertToImeditate(ImeditateAudio audio) {
        Imeditate imeditate = new Imeditate();
        imeditate.setId(audio.getId());
        imeditate.setIsLive(audio.isLive());
        imeditate.setHtmlTitle1(audio.getHtmlTitle1());
        imeditate.setHtmlTitle2(audio.getHtmlTitle2());
        imeditate.setHtmlTitle3(audio.getHtmlTitle3());
        imeditate.setTitle(audio.getTitle());
        imeditate.setSubTitle(audio.getSubTitle());
        imeditate.setImageUrl(audio.getImageUrl());
        imeditate.setImageTitle(audio.getImageTitle());
        imeditate.setTitleUrl(audio.getTitleUrl());
        imeditate.setAudioWithHummingUrl(audio.getAudioWithHummingUrl());
        imeditate.setPlaceHolderImage(audio.getPlaceHolderImage());
        imeditate.setImageThumbnailUrl(audio.getImageThumbnailUrl());
        imeditate.setImageThumbnailName(audio.getImageThumbnailName());
        imeditate.setImageName(audio.getImageName());
        imeditate.setYoutubeUrl(audio.getYoutubeUrl());
        imeditate.setAudioUrl(audio.getAudioUrl());
        imeditate.setDuration(audio.getDuration());
        imeditate.setDescription(audio.getDescription());
        imeditate.setInstructions(audio.getInstructions());
        imeditate.setStartColor(audio.getStartColor());
        imeditate.setEndColor(audio.getEndColor());
        imeditate.setColor(audio.getColor());
        imeditate.setType(audio.getType());
        imeditate.setTitleSymbol(audio.getTitleSymbol());
        imeditate.setVideoId(audio.getVideoId());
        imeditate.setBrightcoveVideoId(audio.getBrightcoveVideoId());
        imeditate.setStages(audio.getStages());
        return imeditate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setLive(boolean live) {
        isLive = live;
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

    public String getBrightcoveVideoId() {
        return brightcoveVideoId;
    }

    public void setBrightcoveVideoId(String brightcoveVideoId) {
        this.brightcoveVideoId = brightcoveVideoId;
    }

    public List<ImeditateStage> getStages() {
        return stages;
    }

    public void setStages(List<ImeditateStage> stages) {
        this.stages = stages;
    }

    public boolean isHasHumming() {
        return hasHumming;
    }

    public void setHasHumming(boolean hasHumming) {
        this.hasHumming = hasHumming;
    }
}

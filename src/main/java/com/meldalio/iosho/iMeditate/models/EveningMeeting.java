package com.meldalio.iosho.iMeditate.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EveningMeeting {

    /**
     * Ids arrive as JSON strings and are kept as strings, with no numeric parsing.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("meditation_id")
    @Expose
    private String meditationId;
    @SerializedName("language")
    @Expose
    private String language;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("file_path")
    @Expose
    private String filePath;
    /**
     * Unlike its neighbours, this field and its accessors keep the snake_case JSON name, so
     * callers use getMeditation_audioid.
     */
    @SerializedName("meditation_audioid")
    @Expose
    private String meditation_audioid;
    /**
     * Kept as the raw String the server sends, not a boolean. Callers must compare the text
     * themselves, and it is null when the key is absent.
     */
    @SerializedName("allow_random_file_play")
    @Expose
    private String allowRandomFilePlay;
    @SerializedName("cover_image")
    @Expose
    private String coverImage;
    /**
     * Video can come from videoPath, youtubePath or videoDownloadLink. Each is an independent
     * nullable string with no check that any is set.
     */
    @SerializedName("video_path")
    @Expose
    private String videoPath;
    @SerializedName("youtube_path")
    @Expose
    private String youtubePath;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("short_description")
    @Expose
    private String shortDescription;
    @SerializedName("buy_link")
    @Expose
    private String buyLink;
    @SerializedName("video_download_link")
    @Expose
    private String videoDownloadLink;
    @SerializedName("meditation_videoid")
    @Expose
    private String meditationVideoid;
    @SerializedName("meditation_videocode")
    @Expose
    private String meditationVideocode;
    /**
     * Starts as null, not an empty list, and stays null when "stages" is missing from the JSON, so
     * check before iterating.
     */
    @SerializedName("stages")
    @Expose
    private List<MeditationStage> stages = null;

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return The meditationId
     */
    public String getMeditationId() {
        return meditationId;
    }

    /**
     * @param meditationId The meditation_id
     */
    public void setMeditationId(String meditationId) {
        this.meditationId = meditationId;
    }

    /**
     * @return The language
     */
    public String getLanguage() {
        return language;
    }

    /**
     * @param language The language
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return The filePath
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * @param filePath The file_path
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * @return The meditation_audioid
     */
    public String getMeditation_audioid() {
        return meditation_audioid;
    }

    /**
     * @param meditation_audioid The meditation_audioid
     */
    public void setMeditation_audioid(String meditation_audioid) {
        this.meditation_audioid = meditation_audioid;
    }

    /**
     * @return The allowRandomFilePlay
     */
    public String getAllowRandomFilePlay() {
        return allowRandomFilePlay;
    }

    /**
     * @param allowRandomFilePlay The allow_random_file_play
     */
    public void setAllowRandomFilePlay(String allowRandomFilePlay) {
        this.allowRandomFilePlay = allowRandomFilePlay;
    }

    /**
     * @return The coverImage
     */
    public String getCoverImage() {
        return coverImage;
    }

    /**
     * @param coverImage The cover_image
     */
    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    /**
     * @return The videoPath
     */
    public String getVideoPath() {
        return videoPath;
    }

    /**
     * @param videoPath The video_path
     */
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * @return The youtubePath
     */
    public String getYoutubePath() {
        return youtubePath;
    }

    /**
     * @param youtubePath The youtube_path
     */
    public void setYoutubePath(String youtubePath) {
        this.youtubePath = youtubePath;
    }

    /**
     * @return The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description The description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return The shortDescription
     */
    public String getShortDescription() {
        return shortDescription;
    }

    /**
     * @param shortDescription The short_description
     */
    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    /**
     * @return The buyLink
     */
    public String getBuyLink() {
        return buyLink;
    }

    /**
     * @param buyLink The buy_link
     */
    public void setBuyLink(String buyLink) {
        this.buyLink = buyLink;
    }

    /**
     * @return The videoDownloadLink
     */
    public String getVideoDownloadLink() {
        return videoDownloadLink;
    }

    /**
     * @param videoDownloadLink The video_download_link
     */
    public void setVideoDownloadLink(String videoDownloadLink) {
        this.videoDownloadLink = videoDownloadLink;
    }

    /**
     * @return The meditationVideoid
     */
    public String getMeditationVideoid() {
        return meditationVideoid;
    }

    /**
     * @param meditationVideoid The meditation_videoid
     */
    public void setMeditationVideoid(String meditationVideoid) {
        this.meditationVideoid = meditationVideoid;
    }

    /**
     * @return The meditationVideocode
     */
    public String getMeditationVideocode() {
        return meditationVideocode;
    }

    /**
     * @param meditationVideocode The meditation_videocode
     */
    public void setMeditationVideocode(String meditationVideocode) {
        this.meditationVideocode = meditationVideocode;
    }

    /**
     * @return The stages
     */
    public List<MeditationStage> getStages() {
        // Returns the held list itself, so changes made by the caller show up in this object.
        return stages;
    }

    /**
     * @param stages The stages
     */
    public void setStages(List<MeditationStage> stages) {
        // Stores the given reference as is, without copying.
        this.stages = stages;
    }

}

package com.meldalio.iosho.iMeditate.models;

import com.meldalio.iosho.common.helpers.Utils;

/**
 * Row of the imeditate table: a meditation with at least one downloaded track. audioUrl and
 * audioWithHummingUrl hold the local file names ("42_normal.mp3", "42_humming.mp3") of the
 * variants on the device, or null for a variant not downloaded.
 */
public class ImeditateAudio extends Imeditate {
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

    public boolean isLive() {
        return getIsLive();
    }

    public void setLive(boolean live) {
        setIsLive(live);
    }

    public boolean isHasHumming() {
        return hasHumming;
    }

    public void setHasHumming(boolean hasHumming) {
        this.hasHumming = hasHumming;
    }
}

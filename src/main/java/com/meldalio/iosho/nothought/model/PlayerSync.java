/*
 * Mutable state of the No-Thought player: the current thought's text, id, day and audio url, mute
 * and favourite flags, a selected list position, and markers for whether playback came from the
 * favourites list. It also keeps a homeThoughtId that the constructor seeds from the thought id.
 */
package com.meldalio.iosho.nothought.model;

public class PlayerSync {

    private boolean isMute;

    private boolean isFavourite;

    private String thought;

    private String url;

    private String thoughtId;

    private String day;

    private boolean isFromFav;

    private boolean isFavouriteFav;

    private boolean isFromFavBack;

    private String homeThoughtId;

    private int selectedPosition;

    /**
     * The url comes last in the argument list, after day, unlike the field order. The three
     * favourites-related flags always start false and change only through their setters.
     */
    public PlayerSync(boolean isMute, boolean isFavourite, String thought, String thoughtId, String day, String url) {
        this.isMute = isMute;
        this.isFavourite = isFavourite;
        this.thought = thought;
        this.thoughtId = thoughtId;
        this.homeThoughtId = thoughtId;
        this.day = day;
        this.url = url;
        this.isFavouriteFav = false;
        this.isFromFav = false;
        this.isFromFavBack = false;
        this.selectedPosition = -1; // -1: no position selected
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Any int is accepted; -1 is the only value the class itself gives a meaning, as no selection.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public void setFavourite(boolean favourite) {
        isFavourite = favourite;
    }

    public String getThought() {
        return thought;
    }

    public void setThought(String thought) {
        this.thought = thought;
    }

    public String getThoughtId() {
        return thoughtId;
    }

    /**
     * Changes only the current id; homeThoughtId keeps the value it had, so it still names the
     * thought the object was built with.
     */
    public void setThoughtId(String thoughtId) {
        this.thoughtId = thoughtId;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public boolean isFromFav() {
        return isFromFav;
    }

    public void setFromFav(boolean fromFav) {
        isFromFav = fromFav;
    }

    public boolean isFromFavBack() {
        return isFromFavBack;
    }

    public void setFromFavBack(boolean fromFavBack) {
        isFromFavBack = fromFavBack;
    }

    public boolean isFavouriteFav() {
        return isFavouriteFav;
    }

    public void setFavouriteFav(boolean favouriteFav) {
        isFavouriteFav = favouriteFav;
    }

    public String getHomeThoughtId() {
        return homeThoughtId;
    }

    public void setHomeThoughtId(String homeThoughtId) {
        this.homeThoughtId = homeThoughtId;
    }
}

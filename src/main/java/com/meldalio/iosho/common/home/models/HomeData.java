/*
 * Gson model for the home payload that maps the banner, oshoPlay, oshoTv and iMeditate JSON arrays
 * to typed lists. Each list stays null when its key is absent. The OshoPlay, OshoTv and IMeditate
 * lists have the same types that HomeMenuPagerAdapter's setters accept.
 */
package com.meldalio.iosho.common.home.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeData {

    @SerializedName("banner")
    @Expose
    private List<Banner> banner = null;
    @SerializedName("oshoPlay")
    @Expose
    private List<OshoPlay> oshoPlay = null;
    @SerializedName("oshoTv")
    @Expose
    private List<OshoTv> oshoTv = null;
    @SerializedName("iMeditate")
    @Expose
    private List<IMeditate> iMeditate = null;

    public List<Banner> getBanner() {
        return banner;
    }

    public void setBanner(List<Banner> banner) {
        this.banner = banner;
    }

    public List<OshoPlay> getOshoPlay() {
        return oshoPlay;
    }

    public void setOshoPlay(List<OshoPlay> oshoPlay) {
        this.oshoPlay = oshoPlay;
    }

    public List<OshoTv> getOshoTv() {
        return oshoTv;
    }

    public void setOshoTv(List<OshoTv> oshoTv) {
        this.oshoTv = oshoTv;
    }

    public List<IMeditate> getIMeditate() {
        return iMeditate;
    }

    public void setIMeditate(List<IMeditate> iMeditate) {
        this.iMeditate = iMeditate;
    }

}

package com.meldalio.iosho.common.home.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Banner of the home data; also a row of the get-started and subscription lists. logo is 1 for
 * the colour logo (get started) or a drawable id (subscription list).
 */
public class Banner {
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("subTitle")
    @Expose
    private String subTitle;
    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;
    @SerializedName("logo")
    @Expose
    private int logo;

    public Banner(String title, String subTitle) {
        this.title = title;
        this.subTitle = subTitle;
    }

    public Banner(String title, String subTitle, int logo) {
        this(title, subTitle);
        this.logo = logo;
    }

    public Banner(String title, String subTitle, String imageUrl, int logo) {
        this(title, subTitle, logo);
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getLogo() {
        return logo;
    }
}

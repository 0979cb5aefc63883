/*
 * Gson model of one meditation in the home carousel, filled from the JSON keys named in the
 * annotations. It has no setters and no constructor of its own, so values come only from
 * deserialization. Keys missing from the JSON leave their fields null.
 */
package com.meldalio.iosho.common.home.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Meditation of the home carousel. id is numeric text; the three HTML title parts are shown
 * joined.
 */
public class IMeditate {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("imageThumbnailUrl")
    @Expose
    private String imageThumbnailUrl;
    @SerializedName("htmlTitle1")
    @Expose
    private String htmlTitle1;
    @SerializedName("htmlTitle2")
    @Expose
    private String htmlTitle2;
    @SerializedName("htmlTitle3")
    @Expose
    private String htmlTitle3;

    public String getId() {
        return id;
    }

    public String getImageThumbnailUrl() {
        return imageThumbnailUrl;
    }

    public String getHtmlTitle1() {
        return htmlTitle1;
    }

    public String getHtmlTitle2() {
        return htmlTitle2;
    }

    public String getHtmlTitle3() {
        return htmlTitle3;
    }
}

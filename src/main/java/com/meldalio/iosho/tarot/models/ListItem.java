package com.meldalio.iosho.tarot.models;

import android.graphics.drawable.Drawable;

/**
 * One row of a tarot list: a card (title and thumbnail) or a menu entry (title, subtitle and
 * image).
 */
public class ListItem {
    private final String title;
    private final String subTitle;
    private final Drawable image;
    private final Drawable thumbImage;

    public ListItem(String title, String subTitle, Drawable image, Drawable thumbImage) {
        this.title = title;
        this.subTitle = subTitle;
        this.image = image;
        this.thumbImage = thumbImage;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public Drawable getImage() {
        return image;
    }

    public Drawable getThumbImage() {
        return thumbImage;
    }
}

/*
 * Holds one radio track's display text, stream URL, a default artist, active and favorite flags,
 * and a timestamp. Its getters turn a missing title or description into an empty string and the
 * timestamp into a locale date string.
 */
package com.meldalio.iosho.radio.models;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class RadioTrack {

    public String title;
    public String description;
    public String url;
    public String artist = "Osho";
    public String album;
    public boolean isActive = true;
    public boolean isFavorite;

    /**
     * Unix time in seconds: getFormatedDate multiplies it by 1000 for milliseconds, and a value of
     * zero or less yields an empty string.
     */
    public long date;

    public RadioTrack(){

    }

    public String getFormatedDate(){
        String date="";
        try {
            if(this.date>0) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("");
                date=DateFormat.getDateInstance().format(new java.util.Date(this.date * 1000));
            }
        } catch (Exception ignored){

        }
        return date;
    }

    public long getDate() {
        return date;
    }

    public String getTitle() {
        if(title!=null){
            // Removes a fixed artist prefix wherever it occurs and then cuts at the first '[', so
            // "Talk One [2]" becomes "Talk One " with its trailing space kept.
            String newTitle=title.replace("Osho - ","");
            if(newTitle.contains("[")){
                newTitle= newTitle.substring(0,newTitle.indexOf("["));
            }
            return newTitle;
        }
        return "";
    }

    public String getDescription() {
        if(description!=null){
            return description;
        }
        return "";
    }
}

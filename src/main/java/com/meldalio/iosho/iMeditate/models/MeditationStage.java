package com.meldalio.iosho.iMeditate.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One stage of an evening meeting, as listed under "stages".
 */
public class MeditationStage {

    @SerializedName("stage")
    @Expose
    private String stage;
    @SerializedName("description")
    @Expose
    private String description;
}

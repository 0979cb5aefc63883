/*
 * Converts a list of ImeditateStage to a JSON string and back with one shared Gson instance; a
 * null input gives null in both directions.
 */
package com.meldalio.iosho.iMeditate.models;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class StageListConverter {
    private static final Gson gson = new Gson();

    public static String fromStageList(List<ImeditateStage> stages) {
        if (stages == null) {
            return null;
        }
        return gson.toJson(stages);
    }

    public static List<ImeditateStage> toStageList(String stageJson) {
        if (stageJson == null) {
            return null;
        }
        // The TypeToken keeps the generic element type, so Gson builds ImeditateStage objects
        // rather than maps.
        Type listType = new TypeToken<List<ImeditateStage>>() {}.getType();
        return gson.fromJson(stageJson, listType);
    }
}

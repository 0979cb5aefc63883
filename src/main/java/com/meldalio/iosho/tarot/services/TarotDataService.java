/*
 * Stores tarot settings and resolves localized content for two tarot apps. Reminder and language
 * values go to one of two SharedPreferences files: ZT uses pref_zt and every other app uses
 * pref_tt. Resource ids and asset paths are built from the stored language plus a suffix or folder
 * chosen by the global tarot app name held in iOSHO. That name must be set before most lookups,
 * because many methods call equals on it. getStoredLanguage(app) switches that name only for the
 * length of one read.
 */
package com.meldalio.iosho.tarot.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.iOSHO;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class TarotDataService {
    public static String TAG = "TarotDataService";
    /**
     * Names of the two preference files; the ternaries in the methods below pick one of them by
     * app.
     */
    private static final String PREF_TT = "pref_tt";
    private static final String PREF_ZT = "pref_zt";
    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    private static volatile TarotDataService instance;

    private static final String PREF_language = "local-lng";
    private static final String REMINDER_TIME = "reminder_time";
    private static final String REMINDER_HOURS = "reminder_hours";
    private static final String REMINDER_MINUTES = "reminder_minutes";
    private static final String REMINDER = "reminder";

    public static TarotDataService getInstance() {
        if (instance == null) {
            instance = new TarotDataService();
        }

        return instance;
    }

    public void enableReminder(Config.App app, boolean enabled) {
        // ZT writes pref_zt and every other app writes pref_tt, the same split the readers below
        // use.
        SharedPreferences preferences = app == Config.App.ZT ? iOSHO.getInstance().getSharedPreferences(PREF_ZT, Context.MODE_PRIVATE) : iOSHO.getInstance().getSharedPreferences(PREF_TT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(REMINDER, enabled);
        // commit writes to disk before it returns, unlike the apply used in setReminder.
        editor.commit();
    }


    /**
     * Returns false when no reminder was ever saved for that file.
     */
    public Boolean isReminderEnabled(Config.App app) {
        SharedPreferences preferences = app == Config.App.ZT ? iOSHO.getInstance().getSharedPreferences(PREF_ZT, Context.MODE_PRIVATE) : iOSHO.getInstance().getSharedPreferences(PREF_TT, Context.MODE_PRIVATE);
        return preferences.getBoolean(REMINDER, false);
    }

    /**
     * Saves the hours, the minutes and a display string from Utils.showTime together, so
     * getReminder and the two int getters stay consistent.
     */
    public void setReminder(Config.App app, Context context, int hours, int minutes) {
        SharedPreferences preferences = app == Config.App.ZT ? context.getSharedPreferences(PREF_ZT, Context.MODE_PRIVATE) : context.getSharedPreferences(PREF_TT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(REMINDER_HOURS, hours);
        editor.putInt(REMINDER_MINUTES, minutes);
        editor.putString(REMINDER_TIME, Utils.showTime(hours, minutes));
        editor.apply();
    }

    /**
     * Empties both files, so reminders, times and saved languages are lost for every app.
     */
    public void clearPrefData(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_TT, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
        SharedPreferences.Editor editor2 = context.getSharedPreferences(PREF_ZT, Context.MODE_PRIVATE).edit();
        editor2.clear();
        editor2.apply();
    }

    /**
     * Returns "" when no reminder time has been saved.
     */
    public String getReminder(Config.App app) {
        SharedPreferences preferences = app == Config.App.ZT ? iOSHO.getInstance().getSharedPreferences(PREF_ZT, Context.MODE_PRIVATE) : iOSHO.getInstance().getSharedPreferences(PREF_TT, Context.MODE_PRIVATE);
        return preferences.getString(REMINDER_TIME, "");
    }

    /**
     * Returns -1 when unset, so callers can tell that no time was chosen apart from hour 0.
     */
    public int getReminderHours(Config.App app) {
        SharedPreferences preferences = app == Config.App.ZT ? iOSHO.getInstance().getSharedPreferences(PREF_ZT, Context.MODE_PRIVATE) : iOSHO.getInstance().getSharedPreferences(PREF_TT, Context.MODE_PRIVATE);
        return preferences.getInt(REMINDER_HOURS, -1);
    }

    public int getReminderMinutes(Config.App app) {
        SharedPreferences preferences = app == Config.App.ZT ? iOSHO.getInstance().getSharedPreferences(PREF_ZT, Context.MODE_PRIVATE) : iOSHO.getInstance().getSharedPreferences(PREF_TT, Context.MODE_PRIVATE);
        return preferences.getInt(REMINDER_MINUTES, -1);
    }

    /**
     * Stores the enum's own value field rather than its ordinal; getByValue maps it back.
     */
    public void setCurrentLanguage(Config.App app, TarotLanguage tarotLanguage, Context context) {
        SharedPreferences preferences = app == Config.App.ZT ? context.getSharedPreferences(PREF_ZT, Context.MODE_PRIVATE) : context.getSharedPreferences(PREF_TT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PREF_language, tarotLanguage.value);
        editor.commit();
    }


    /**
     * Sets the global tarot app name only for the read, then puts back the one chosen before.
     */
    public TarotLanguage getStoredLanguage(Config.App app) {
        // Saved so the global choice can be put back after the static overload has read the file.
        Config.TarotApp current = iOSHO.getInstance().getTarotAppName();
        if (app == Config.App.ZT)
            iOSHO.getInstance().setTarotAppName(Config.TarotApp.ZEN);
        else
            iOSHO.getInstance().setTarotAppName(Config.TarotApp.TRANSFORMATION);


        TarotLanguage language = getStoredLanguage();
        iOSHO.getInstance().setTarotAppName(current);
        return language;
    }

    /**
     * Picks pref_zt when the global app name is ZEN and pref_tt otherwise, including when the name
     * is null.
     */
    public static TarotLanguage getStoredLanguage() {
        SharedPreferences preferences;
        if (iOSHO.getInstance().getTarotAppName() == Config.TarotApp.ZEN) {
            preferences = iOSHO.getInstance().getSharedPreferences(PREF_ZT, Context.MODE_PRIVATE);
        } else
            preferences = iOSHO.getInstance().getSharedPreferences(PREF_TT, Context.MODE_PRIVATE);

        String language = Locale.getDefault().getLanguage();
        Log.d(TAG, "Device current language " + language);
        // With nothing saved, the default is the value getByLanguage returns for the device
        // language; getByValue turns an unknown stored number into ENGLISH.
        return TarotLanguage.getByValue(preferences.getInt(PREF_language, TarotLanguage.getByLanguage(language).value));
    }

    /**
     * Builds a name such as "it_tab_text_ozt" for Italian in Zen and retries with the "en" prefix
     * if that name is missing. It returns 0 when neither exists, and getString on 0 throws
     * Resources.NotFoundException.
     */
    private int getResourceId(String resourceName, String resourceType) {
        int id = iOSHO.getInstance().getResources()
                .getIdentifier(
                        getStoredLanguage().resourceIdPrefix + "_" + resourceName + getAppResourcePrefix(),
                        resourceType, iOSHO.getInstance().getPackageName());

        if (id == 0) {
            //Fall back to the English resource
            id = iOSHO.getInstance().getResources()
                    .getIdentifier(
                            TarotLanguage.ENGLISH.resourceIdPrefix + "_" + resourceName + getAppResourcePrefix(),
                            resourceType, iOSHO.getInstance().getPackageName());
        }

        if (id == 0) {
            Log.d(TAG, "Resource not found " + resourceName + " - Type " + resourceType);
        }
        return id;
    }

    /**
     * Returns "_ott" for any app name other than ZEN, null included.
     */
    private String getAppResourcePrefix() {
        if (iOSHO.getInstance().getTarotAppName() == Config.TarotApp.ZEN) {
            return "_ozt";
        } else
            return "_ott";
    }

    /**
     * The text getters here return array ids through getResourceId, so they follow both the stored
     * language and the current app.
     */
    public int getHomeTabTextResource() {
        return getResourceId("tab_text", "array");
    }

    public int getCardTabTextResource() {
        return getResourceId("card_tab_text", "array");
    }

    public int getGuideTextResource() {
        return getResourceId("guide_text", "array");
    }

    public int getGuideDetailTextResource() {
        return getResourceId("guide_detail_text", "array");
    }

    /**
     * Image arrays are not localized; they are chosen only by the app name, which must not be
     * null.
     */
    public int getGuideImageResource() {
        if (iOSHO.getInstance().getTarotAppName().equals(Config.TarotApp.ZEN)) {
            return R.array.guide_image_ozt;
        } else
            return R.array.guide_image_ott;
    }

    public int getQuickReadingListImageResource() {
        if (iOSHO.getInstance().getTarotAppName().equals(Config.TarotApp.ZEN)) {
            return R.array.quick_reading_image_ozt;
        } else
            return R.array.quick_reading_image_ott;
    }

    public int getQuickReadingListNameResource() {
        return getResourceId("quick_reading_text", "array");
    }

    public int getReadingListImageResource() {
        if (iOSHO.getInstance().getTarotAppName().equals(Config.TarotApp.ZEN)) {
            return R.array.reading_image_ozt;
        } else
            return R.array.reading_image_ott;
    }

    /**
     * Throws if neither the localized nor the English string exists.
     */
    public String getSelectSpreadText() {
        return iOSHO.getInstance().getResources().getString(getResourceId("select_spread", "string"));
    }

    public String getSelectIssueText() {
        return iOSHO.getInstance().getResources().getString(getResourceId("select_issue", "string"));
    }

    public String getNoFavoriteText() {
        return iOSHO.getInstance().getResources().getString(getResourceId("label_empty_favorite_title", "string"));
    }

    public int getReadingListNameResource() {
        return getResourceId("reading_text", "array");
    }

    /**
     * Unlike the other image getters, this one returns Zen thumbnails instead of failing when the
     * app name is null or the lookup throws.
     */
    public int getAllCardThumbImageResource() {
        try {
            if (iOSHO.getInstance().getTarotAppName() != null) {
                if (iOSHO.getInstance().getTarotAppName().equals(Config.TarotApp.ZEN)) {
                    return R.array.all_card_thumb_ozt;
                } else
                    return R.array.all_card_thumb_ott;
            } else
                return R.array.all_card_thumb_ozt;
        } catch (Exception e) {
            return R.array.all_card_thumb_ozt;
        }
    }

    public int getAllCardMainImageResource() {
        if (iOSHO.getInstance().getTarotAppName().equals(Config.TarotApp.ZEN)) {
            return R.array.all_card_image_ozt;
        } else
            return R.array.all_card_image_ott;
    }

    /**
     * ZT and TT share the English-only list, OSHO_PLAY has its own, and any other app gets the Zen
     * local-language list.
     */
    public int getLanguageListResource(Config.App app) {
        switch (app) {
            case ZT:
            case TT: {
                return R.array.language_english_only;
            }
            case OSHO_PLAY:
                return R.array.language_array_osho_play;
            default: {
                return R.array.language_name_local_ozt;
            }
        }
    }

    public int getContainerIdArrayResource() {
        if (iOSHO.getInstance().getTarotAppName().equals(Config.TarotApp.ZEN)) {
            return R.array.layout_container_id_ozt;
        } else
            return R.array.layout_container_id_ott;
    }

    public int getAllCardNameResource() {
        return getResourceId("all_card_name", "array");
    }

    /**
     * An empty result makes the asset paths below start at the asset root.
     */
    public String getFolderForAppLanguage() {
        if (iOSHO.getInstance() != null && iOSHO.getInstance().getTarotAppName() != null) {
            if (iOSHO.getInstance().getTarotAppName().equals(Config.TarotApp.ZEN))
                return "OZT/";
            else
                return "OTT/";
        } else {
            return "";
        }
    }

    /**
     * The index is zero-based while files start at 1: English Transformation with index 0 gives
     * "OTT/ENGLISH/UserGuide/Guide_ENG_1.txt".
     */
    public String getFileAssetPathForGuideText(int index) {
        String fileName = "Guide_" + getStoredLanguage().filePrefix + "_" + (index + 1) + ".txt";


        String path = getFolderForAppLanguage() + TarotLanguage.getLanguageFolder(getStoredLanguage().name) + "/UserGuide/" + fileName;
        return path;
    }

    /**
     * For example, index 4 in English gives "5_ENG.txt" under CardText.
     */
    public String getFileAssetPathForCardText(int index) {
        String fileName = (index + 1) + "_" + getStoredLanguage().filePrefix + ".txt";
        String filePath = getFolderForAppLanguage() + TarotLanguage.getLanguageFolder(getStoredLanguage().name) + "/CardText/" + fileName;
        return filePath;
    }

    /**
     * Same numbering as the card text, with a "_c" suffix in the CardCommentary folder.
     */
    public String getFileAssetPathForCardCommentaryText(int index) {
        String fileName = (index + 1) + "_" + getStoredLanguage().filePrefix + "_c.txt";
        String filePath = getFolderForAppLanguage() + TarotLanguage.getLanguageFolder(getStoredLanguage().name) + "/CardCommentary/" + fileName;
        return filePath;
    }

    /**
     * Unlike the other paths, the index is used without adding 1: index 2 gives
     * "Layout_ENG_2.txt".
     */
    public String getFileAssetPathForLayoutText(int index) {
        String fileName = "Layout_" + getStoredLanguage().filePrefix + "_" + index + ".txt";
        String filePath = getFolderForAppLanguage() + TarotLanguage.getLanguageFolder(getStoredLanguage().name) + "/LayoutText/" + fileName;
        return filePath;
    }

    /**
     * Reads an asset as UTF-8 and adds "\n" after every line, the last one included. Any failure
     * returns "", including a missing file or an empty file, where readLine returns null and
     * replace throws.
     */
    public String getFileContent(String path) {
        InputStream inputStream = null;
        try {
            inputStream = iOSHO.getInstance().getAssets().open(path);
            StringBuffer stringBuffer = new StringBuffer();

            String receiveString;
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(inputStream, "UTF-8"));

            if (inputStream != null) {

                String firstData = bufferedReader.readLine();
                // The first line of the text files starts with byte order mark characters.
                firstData = firstData.replace("ÿþ", "");
                stringBuffer.append(firstData + "\n");
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuffer.append(receiveString + "\n");
                }
            }

            inputStream.close();
            return stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (inputStream != null) {
                try {
                    // The stream is already closed on success, so this second close covers the
                    // exception path and its own errors are ignored.
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Returns a resource id, not a count: "zen" picks the Zen total and every other module string,
     * "trans" included, picks the Transformation total.
     */
    public int getTotalCardNumber(String module) {
        if (module.equals("zen")) {
            return R.integer.totalCards_ozt;
        } else
            return R.integer.totalCards_ott;
    }

    /**
     * False when the module's card count can't be read, so a receiver takes its fallback card
     * without drawing again.
     */
    public boolean isCardCountAvailable(Context context, String module) {
        try {
            // Requiring a positive count matches Random.nextInt, which rejects zero and negative
            // bounds.
            return context.getResources().getInteger(getTotalCardNumber(module)) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same choice as the overload above, but keyed by the global app name instead of a module
     * string.
     */
    public int getTotalCardNumber() {
        if (iOSHO.getInstance().getTarotAppName().equals(Config.TarotApp.ZEN)) {
            return R.integer.totalCards_ozt;
        } else
            return R.integer.totalCards_ott;

    }


    /**
     * Compares the position with the configured layout integers; any position that matches none
     * gets the choice-awareness description.
     */
    public int getLayoutDescriptionResourceForOtt(int position) {
        if (position == iOSHO.getInstance().getResources().getInteger(R.integer.layout_meditation_for_the_day_ott)) {
            return getResourceId("layout_description_meditation_for_the_day", "array");
        } else if (position == iOSHO.getInstance().getResources().getInteger(R.integer.layout_relating_ott)) {
            return getResourceId("layout_description_relating", "array");
        } else if (position == iOSHO.getInstance().getResources().getInteger(R.integer.layout_inner_outer_ott)) {
            return getResourceId("layout_description_the_inner_outer", "array");
        } else {
            return getResourceId("layout_description_choice_awareness", "array");
        }
    }

    /**
     * Any position that matches none of the listed Zen layouts gets the paradox description.
     */
    public int getLayoutDescriptionResourceForOzt(int position) {
        if (position == iOSHO.getInstance().getResources().getInteger(R.integer.layout_relating_ozt)) {
            return getResourceId("layout_description_relating", "array");
        } else if (position == iOSHO.getInstance().getResources().getInteger(R.integer.layout_the_diamond_ozt)) {
            return getResourceId("layout_description_the_diamond", "array");
        } else if (position == iOSHO.getInstance().getResources().getInteger(R.integer.layout_the_flying_bird_ozt)) {
            return getResourceId("layout_description_the_flying_bird", "array");
        } else if (position == iOSHO.getInstance().getResources().getInteger(R.integer.layout_the_key_ozt)) {
            return getResourceId("layout_description_the_key", "array");
        } else if (position == iOSHO.getInstance().getResources().getInteger(R.integer.layout_the_celtic_cross_ozt)) {
            return getResourceId("layout_description_the_celtic_cross", "array");
        } else if (position == iOSHO.getInstance().getResources().getInteger(R.integer.layout_the_mirror_ozt)) {
            return getResourceId("layout_description_the_mirror", "array");
        } else {
            return getResourceId("layout_description_the_paradox", "array");
        }
    }


}

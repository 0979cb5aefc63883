/*
 * Holds the preference name, the keys AppPreference reads and writes, and the language codes saved
 * as the user's language.
 */
package com.meldalio.iosho.common.helpers.preference;

/**
 * Constants class of Preference.
 */
public class PreferenceConstants {
    public static final String PREF_NAME = "AppPref";
    public static final String USER_LANGUAGE = "USER_LANGUAGE";
    public static final String IS_TIMER_ON = "IS_TIMER_ON";
    public static final String TIMER = "TIMER";
    public static final String SELECT_TIMER = "SELECT_TIMER";

    //Language Constants
    public static final String LANG_HN = "hn";
    /**
     * AppPreference.getUserLanguage falls back to this code when nothing is stored.
     */
    public static final String LANG_ENG = "eng";
}

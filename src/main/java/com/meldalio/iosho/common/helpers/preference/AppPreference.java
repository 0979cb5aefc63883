/*
 * Stores and reads the user's language and timer settings through one static PreferenceWrapper
 * shared by every AppPreference, using keys from PreferenceConstants. getInstance creates the
 * single instance on its first call, and each getter supplies a default for a key that has never
 * been written.
 */
package com.meldalio.iosho.common.helpers.preference;

public class AppPreference {
    private static final PreferenceWrapper preferenceWrapper = new PreferenceWrapper();

    private static volatile AppPreference instance = null;

    public static AppPreference getInstance() {
        if (instance == null) {
            instance = new AppPreference();
        }
        return instance;
    }

    //Language API
    public String getUserLanguage() {
        // Returns LANG_ENG when no language has been saved yet.
        return preferenceWrapper.getPref().getString(PreferenceConstants.USER_LANGUAGE, PreferenceConstants.LANG_ENG);
    }

    public void setUserLanguage(String language) {
        preferenceWrapper.set(PreferenceConstants.USER_LANGUAGE, language);
    }

    public boolean isTimerOn(){
        return preferenceWrapper.getPref().getBoolean(PreferenceConstants.IS_TIMER_ON,false);
    }

    /**
     * The flag and the selected timer are always written, but TIMER only when timer is zero or
     * more, so passing -1 keeps the previously saved TIMER value.
     */
    public void setTimer(boolean isTimerOn,long timer,long selectedTimer){
        preferenceWrapper.set(PreferenceConstants.IS_TIMER_ON,isTimerOn);
        if (timer >= 0)
            preferenceWrapper.set(PreferenceConstants.TIMER,timer);
        preferenceWrapper.set(PreferenceConstants.SELECT_TIMER,selectedTimer);
    }

    public long getTimer(){ return preferenceWrapper.getPref().getLong(PreferenceConstants.TIMER,0);}

    public long getSelectedTimer(){
        return preferenceWrapper.getPref().getLong(PreferenceConstants.SELECT_TIMER,0);
    }


}

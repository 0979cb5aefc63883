/*
 * Lists the supported tarot languages. Each one carries a number stored in preferences, a display
 * name, a prefix for asset file names and a prefix for resource names. Both lookups return ENGLISH
 * when nothing matches, and the folder lookup maps most names to the English folder.
 */
package com.meldalio.iosho.tarot.services;

public enum TarotLanguage {

    ENGLISH(1,"English","ENG","en"),
    ITALIAN(2,"italiano","ITAN","it"),
    SPANISH(3,"español","SPAN","es"),
    GERMAN(4,"Deutsch","GERM","ge"),
    JAPANESE(5,"日本語","JPAN","jp"),
    FRENCH(6,"français","FREN","fr"),
    CHINESETRADITIONAL(7,"中文（繁體中文)","CHITRD","ch"),
    GREEK(8,"Ελληνικά","GREEK","gk"),
    RUSSIAN(9,"русский","RSAN","ru"),
    DUTCH(10,"Nederlands","DTCH","du"),
    HINDI(11,"हिन्दी","HIND","hi"),
    PORTUGUESE(12,"português","PORT","po");


    TarotLanguage(int value, String languageName, String filePrefix,String resourceIdPrefix) {
        this.value = value;
        this.name = languageName;
        this.filePrefix=filePrefix;
        this.resourceIdPrefix=resourceIdPrefix;
    }

    /**
     * Each constant has its own value, so the first match in getByValue is the only one.
     */
    public int value;
    public String name;
    public String filePrefix;
    public String resourceIdPrefix;


    public static TarotLanguage getByValue(int value) {
        for (TarotLanguage lang : TarotLanguage.values()) {
            if (lang.value == value) {
                return lang;
            }
        }
        return ENGLISH;
    }

    /**
     * Compares against the display names without regard to case; a string that matches none
     * returns ENGLISH.
     */
    public static TarotLanguage getByLanguage(String strLanguage) {
        for (TarotLanguage lang : TarotLanguage.values()) {
            if (lang.name.toLowerCase().equals(strLanguage.toLowerCase())) {
                return lang;
            }
        }
        return ENGLISH;
    }

    /**
     * Only "English" and "italiano" have their own folders; every other name, such as "español",
     * is mapped to the ENGLISH folder.
     */
    public static String getLanguageFolder(String name) {
        switch (name) {
            case "English":
                return "ENGLISH";
            case "italiano":
                return "ITALIAN";
            default:
                return "ENGLISH";
        }

    }
}

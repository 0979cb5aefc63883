/*
 * Holds the app's fixed settings: share links, share-preview text and images for each app section,
 * the enums used across screens, and the conversions between those enums and their string forms.
 * Every method is a static switch that maps one value to another. Most of them come in pairs (enum
 * to string and string back), and unknown input falls back to a default constant instead of
 * throwing. A null argument still throws NullPointerException, because Java evaluates the switch
 * subject before matching any case.
 */
package com.oguzdev.circularfloatingactionmenu.library;

import android.net.Uri;

public class Config {
    /**
     * Ends with a slash, so getShareUrl can append a path segment directly; for example, OSHO_TV
     * gives this base plus "tv".
     */
    public static final String SHARE_BASE_URL = "https://links.example/";
    public static final String CONTENT_BASE_URL = "https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/";

    /**
     * ZT and TT have no case here, so they get the default "Home" label along with HOME.
     */
    public static String getAppName(App appId) {
        switch (appId) {
            case OSHO_TV:
                return "TV";
            case OSHO_PLAY:
                return "OSHOPlay";
            case iMEDITATE:
                return "iMeditate";
            case TAROT:
                return "Tarot";
            case RADIO:
                return "Radio";
            case HOME:
            default:
                return "Home";
        }
    }

    /**
     * Inverse of getAppName, and matching is case-sensitive: "tv" is not "TV" and yields HOME. ZT
     * and TT can never come out of this method, so ZT goes through getAppName as "Home" and comes
     * back as HOME.
     */
    public static App getAppId(String appName) {
        switch (appName) {
            case "TV":
                return App.OSHO_TV;
            case "OSHOPlay":
                return App.OSHO_PLAY;
            case "iMeditate":
                return App.iMEDITATE;
            case "Tarot":
                return App.TAROT;
            case "Radio":
                return App.RADIO;
            case "Home":
            default:
                return App.HOME;
        }
    }

    /**
     * Unlike the name mappings, every App constant has its own path here. The default, which
     * returns the bare base, is reached only by a constant not listed.
     */
    public static String getShareUrl(App appId) {
        switch (appId) {
            case OSHO_TV:
                return Config.SHARE_BASE_URL + "tv";
            case OSHO_PLAY:
                return Config.SHARE_BASE_URL + "play";
            case iMEDITATE:
                return Config.SHARE_BASE_URL + "imeditate";
            case TAROT:
                return Config.SHARE_BASE_URL + "tarot";
            case RADIO:
                return Config.SHARE_BASE_URL + "radio";
            case ZT:
                return Config.SHARE_BASE_URL + "tarot-zen";
            case TT:
                return Config.SHARE_BASE_URL + "tarot-transformation";
            case HOME:
                return Config.SHARE_BASE_URL + "home";
            default:
                return Config.SHARE_BASE_URL;
        }
    }

    /**
     * TAROT has no case here or in getDescription, so it falls through to the default and shares
     * HOME's title and description.
     */
    public static String getTitle(App appId) {
        switch (appId) {
            case OSHO_TV:
                return "OSHO TV on iOSHO | 50+ OSHO Talks on Video";
            case OSHO_PLAY:
                return "OSHOPlay | OSHO Talks & Music from the World of OSHO";
            case iMEDITATE:
                return "iMeditate | Stream OSHO Active Meditations on iOSHO";
            case RADIO:
                return "OSHO Radio | Listen to OSHO Talks 24/7";
            case ZT:
                return "iOSHO | OSHO Zen Tarot \u2013 The Transcendental Game of Zen";
            case TT:
                return "iOSHO | OSHO Transformation Tarot";
            case HOME:
            default:
                return "iOSHO | Igniting Individual Intelligence";
        }
    }

    public static String getDescription(App appId) {
        switch (appId) {
            case OSHO_TV:
                return "On OSHO TV you can watch a wide selection of OSHO Talks on video. Two new videos are added each week.";
            case OSHO_PLAY:
                return "OSHOPlay offers complete OSHO Series and Individual Talks plus dozens of music tracks from the World of OSHO.";
            case iMEDITATE:
                return "iMeditate: Video Instruction and music for the 16\u00a0OSHO Active Meditations. Plus the audio of the\u00a0OSHO Evening Meeting, with a new audio every day.";
            case RADIO:
                return "On OSHO Radio you can listen to OSHO Talks 24/7 in English and Hindi with a new series title uploaded every week. ";
            case ZT:
                return "Play the OSHO Zen Tarot iOSHO. This deck with 79 beautifully designed cards focuses on gaining an understanding of the here and now based on the wisdom of Zen.";
            case TT:
                return "Play the OSHO Transformation Tarot on iOSHO. This deck with 60 beautifully designed cards contains parables and stories from the world\u2019s greatest traditions.";
            case HOME:
            default:
                return "iOSHO includes the OSHO Zen Tarot, OSHO Transformation Tarot, OSHO Radio, OSHO TV, OSHOPlay and the OSHO Active Meditations including the OSHO Evening Meeting.";
        }
    }

    /**
     * TAROT, ZT and TT share one preview image. HOME and the default return Uri.EMPTY rather than
     * null, so this method never returns null.
     */
    public static Uri getImageUri(App appId) {
        switch (appId) {
            case OSHO_TV:
                return Uri.parse("https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/share_og%2Ftv.png?alt=media&token=DOWNLOAD_TOKEN");
            case OSHO_PLAY:
                return Uri.parse("https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/share_og%2Fplay.png?alt=media&token=DOWNLOAD_TOKEN");
            case iMEDITATE:
                return Uri.parse("https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/share_og%2Fimeditate.png?alt=media&token=DOWNLOAD_TOKEN");
            case TAROT:
            case ZT:
            case TT:
                return Uri.parse("https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/share_og%2Ftarot.png?alt=media&token=DOWNLOAD_TOKEN");
            case RADIO:
                return Uri.parse("https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/share_og%2Fradio.png?alt=media&token=DOWNLOAD_TOKEN");
            case HOME:
            default:
                return Uri.EMPTY;
        }
    }

    /**
     * No input string maps to PLAYLIST_DETAIL, and unknown strings fall back to ALBUM_DETAIL.
     */
    public static AlbumDetailFragment getAlbumDetailFragment(String type) {
        switch (type) {
            case "CATEGORIES":
                return AlbumDetailFragment.CATEGORIES;
            case "PLAYLIST":
                return AlbumDetailFragment.PLAYLIST;
            case "ALBUM_DETAIL":
                return AlbumDetailFragment.ALBUM_DETAIL;
            case "PLAYER":
                return AlbumDetailFragment.PLAYER;
            default:
                return AlbumDetailFragment.ALBUM_DETAIL;
        }
    }

    /**
     * The accepted strings are spelled exactly like the AlbumType constant names. Unlike
     * AlbumType.valueOf, an unknown name yields SERIES instead of throwing
     * IllegalArgumentException.
     */
    public static AlbumType getPageType(String type) {
        switch (type) {
            case "TOP_PICKS":
                return AlbumType.TOP_PICKS;
            case "CATEGORIES":
                return AlbumType.CATEGORIES;
            case "USER_PLAYLIST":
                return AlbumType.USER_PLAYLIST;
            case "SERIES_PLAYLIST":
                return AlbumType.SERIES_PLAYLIST;
            case "TALKS_PLAYLIST":
                return AlbumType.TALKS_PLAYLIST;
            case "DOWNLOAD_PLAYLIST":
                return AlbumType.DOWNLOAD_PLAYLIST;
            case "PLAYBACK_QUEUE":
                return AlbumType.PLAYBACK_QUEUE;
            case "SERIES":
            default:
                return AlbumType.SERIES;
        }
    }

    /**
     * Inverse of getPageType: each constant gives back its own name, so converting any AlbumType
     * to a string and back returns the same constant.
     */
    public static String getPageTypeString(AlbumType albumType) {
        switch (albumType) {
            case TOP_PICKS:
                return "TOP_PICKS";
            case CATEGORIES:
                return "CATEGORIES";
            case USER_PLAYLIST:
                return "USER_PLAYLIST";
            case SERIES_PLAYLIST:
                return "SERIES_PLAYLIST";
            case TALKS_PLAYLIST:
                return "TALKS_PLAYLIST";
            case DOWNLOAD_PLAYLIST:
                return "DOWNLOAD_PLAYLIST";
            case PLAYBACK_QUEUE:
                return "PLAYBACK_QUEUE";
            case SERIES:
            default:
                return "SERIES";
        }
    }

    /**
     * Only the short forms "zen" and "trans" are recognised; any other name gives ZEN.
     */
    public static TarotApp getTarotApp(String name) {
        switch (name) {
            case "zen":
                return TarotApp.ZEN;
            case "trans":
                return TarotApp.TRANSFORMATION;
            default:
                return TarotApp.ZEN;
        }
    }

    /**
     * Returns "transformation", which getTarotApp does not list, so TRANSFORMATION becomes
     * "transformation" and converts back to ZEN; only ZEN survives the round trip.
     */
    public static String getTarotAppName(TarotApp tarotApp) {
        switch (tarotApp) {
            case TRANSFORMATION:
                return "transformation";
            case ZEN:
            default:
                return "zen";
        }
    }

    /**
     * Capitalised display labels; the String overload below accepts exactly these labels.
     */
    public static String getSubscriptionStatus(SubscriptionStatus status) {
        switch (status) {
            case TRIAL:
                return "Trial";
            case ACTIVE:
                return "Active";
            case CANCELLED:
                return "Cancelled";
            case INACTIVE:
            default:
                return "Inactive";
        }
    }

    /**
     * Matching is exact and case-sensitive, so "active" yields INACTIVE, as do null-free unknown
     * strings such as an empty label.
     */
    public static SubscriptionStatus getSubscriptionStatus(String status) {
        switch (status) {
            case "Trial":
                return SubscriptionStatus.TRIAL;
            case "Active":
                return SubscriptionStatus.ACTIVE;
            case "Cancelled":
                return SubscriptionStatus.CANCELLED;
            case "Inactive":
            default:
                return SubscriptionStatus.INACTIVE;
        }
    }

    /**
     * Among the App-based methods, only getShareUrl, getTitle, getDescription and getImageUri give
     * ZT and TT their own results.
     */
    public enum App {
        HOME, iMEDITATE, RADIO, OSHO_PLAY, OSHO_TV, TAROT, ZT, TT
    }

    public enum ErrorType {
        NETWORK_ERROR, TIMEOUT_ERROR, UNAUTHORIZED_ERROR, SERVER_ERROR, RESPONSE_ERROR, UNKNOWN_ERROR
    }

    public enum ZenTarotDetailPage {
        CARDS, QUICK_READING
    }

    /**
     * Each value is one more than its ordinal: CARD_FRONT_VIEW has ordinal 0 and getValue() 1,
     * OSHO has ordinal 2 and value 3.
     */
    public enum ZenTarotCardView {
        CARD_FRONT_VIEW(1), COMMENTARY(2), OSHO(3);
        private final int value;


        ZenTarotCardView(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    public enum ZenTarotPage {
        READING, FAVORITES, GUIDE
    }

    public enum TarotPage {
        MENU, HOME
    }

    public enum STATUS {
        NO_USER, NO_SUBSCRIPTION, SUBSCRIBED, SESSION_OUT
    }

    public enum AuthFragment {
        GET_STARTED, LOGIN, SIGN_UP, RESET_PASSWORD, VERIFY_CODE, RESET_OTP, SET_NEW_PASSWD, PROMO_VIDEO, TERMS, POLICY
    }

    public enum MainPage {
        SPLASH, HOME
    }

    public enum OshoPlayPage {
        HOME, MUSIC, LIBRARY, SEARCH, ALBUM_LIST
    }

    public enum OshoTvPage {
        TV_HOME, TV_DETAILS, TV_RELATED_LIST, TV_PLAYER
    }

    public enum iMeditatePage {
        iMEDITATE_LIST, iMEDITATE_DETAILS, iMEDITATE_PLAYER
    }

    public enum RadioPage {
        RADIO_HOME, RADIO_FAV
    }

    public enum SubscriptionStatus {
        TRIAL, ACTIVE, CANCELLED, INACTIVE
    }

    public enum SettingsFragment {
        SETTINGS, PROFILE, PASSWORD, SUBSCRIPTION, LANGUAGE, REMINDERS, ABOUT, TERMS, POLICY, CONTACT_US;
    }

    public enum AlbumType {
        TOP_PICKS, CATEGORIES, SERIES, USER_PLAYLIST, SERIES_PLAYLIST, TALKS_PLAYLIST, DOWNLOAD_PLAYLIST, PLAYBACK_QUEUE
    }

    public enum TarotApp {
        ZEN, TRANSFORMATION
    }

    public enum ButtonsState {
        GONE, RIGHT_VISIBLE
    }

    public enum AlbumDetailFragment {
        CATEGORIES, PLAYLIST, PLAYLIST_DETAIL, ALBUM_DETAIL, PLAYER
    }
}

/*
 * Logs Firebase Analytics events for push permission, intro video playback, signup, PIN
 * verification, login, content selection, sharing and search, and registers the FCM token.
 * getToken fetches the token asynchronously, stores it on the iOSHO singleton and passes it to
 * setTokenRealTimeDatabase. That method reads ANDROID_ID, writes the token under
 * userNotification/<id>/fcm_token in Realtime Database and then logs the push-permission event.
 * Most events build a Bundle from the user id, email and local device id held by iOSHO, adding
 * each only when Utils.validStr accepts it. Every logEvent call sits in a try block that discards
 * any Exception, so analytics failures stay silent to callers.
 */
package com.meldalio.iosho.common.Analytics;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.iOSHO;

public class FirebaseAnalyticsCommon {


    private static final String TAG = "FirebaseAnalyticsCommon";
    private static final String ANDROID = "Android";
    private static final String USER_ID = "user_id";
    private static final String USER_EMAIL = "email";
    private static final String DEVICE_ID = "device_id";
    private static final String USER_ACTION = "user_action";
    private static final String PLATFORM = "platform";
    private static final String PIN_VERIFICATION = "pin_verification";
    /**
     * Bundle and user-property key; the value stored under it is the device id, not the FCM token.
     */
    private static final String TOKEN = "user_push_token";
    /**
     * Constructor context, used only by userPushNotification to check notification permission;
     * getToken takes its own context for reading ANDROID_ID.
     */
    private Context context;

    /**
     * Selection keys understood by appContent and share; any other string is ignored there.
     */
    public static final String OSHO_IMEDITATE = "imeditate";
    public static final String OSHO_OSHOTV = "osho-tv";
    public static final String OSHO_RADIO = "osho-radio";
    public static final String OSHO_PLAY = "osho-play";
    public static final String OSHO_NOTHOUGHT = "no-thought";
    public static final String OSHO_ZEN = "osho-zen-tarot";
    public static final String OSHO_TRANSFORMATION = "osho-transformation-tarot";
    /**
     * Prefixes put in front of a selection key to form content_type, e.g. SHARE + OSHO_RADIO gives
     * "share-osho-radio".
     */
    public static final String SHARE = "share-";
    public static final String SEARCH = "search-";


    private FirebaseAnalytics mFirebaseAnalytics;
    public FirebaseAnalyticsCommon(Context context) {
        this.context = context;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * The completion listener runs asynchronously after this returns; context1 is handed on to
     * setTokenRealTimeDatabase for reading ANDROID_ID.
     */
    public void getToken(final Context context1){

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // A failed token fetch stores nothing and logs no permission event.
                        if (!task.isSuccessful()) {
                            return;
                        }
                        // Get new FCM registration token
                        String token = task.getResult();
                        // Only a token accepted by Utils.validStr is stored and written to the
                        // database.
                        if(Utils.validStr(token)) {
                            iOSHO.getInstance().setFcm_token(token);
                            setTokenRealTimeDatabase(token, context1);
                        }
                    }
                });
    }
    /**
     * Sets the Analytics user id and email property so later events carry them; the local device
     * id goes under the user_push_token property, and each value is skipped when Utils.validStr
     * rejects it.
     */
    public void setUserDetails(){
        try {
            if (Utils.validStr(iOSHO.getInstance().getUserId_2()))
                mFirebaseAnalytics.setUserId(iOSHO.getInstance().getUserId_2());
            if (Utils.validStr(iOSHO.getInstance().getUserEmail()))
                mFirebaseAnalytics.setUserProperty(USER_EMAIL, iOSHO.getInstance().getUserEmail());

            if (Utils.validStr(iOSHO.getInstance().getDeviceIdLocal()))
                mFirebaseAnalytics.setUserProperty(TOKEN, iOSHO.getInstance().getDeviceIdLocal());
        }catch (Exception ignored){

        }

    }
    /**
     * Reads ANDROID_ID, records it on iOSHO, writes the token under it, then logs the
     * push-permission event.
     */
    public void setTokenRealTimeDatabase(String token, Context context1){
        String deviceID = null;
        // If reading ANDROID_ID throws, deviceID stays null and the database write below is
        // skipped.
        try {
            deviceID = Settings.Secure.getString(context1.getContentResolver(), Settings.Secure.ANDROID_ID);
            // the device id is only stored when it could be read
            try {
                iOSHO.getInstance().setDeviceId(deviceID);
            }catch (Exception ignored){
            }
        }catch (Exception ignored){
        }

        // Every branch ends in one userPushNotification call, so the permission event is logged
        // even when no device id was read or the write throws, just without the id.
        try {
            if (Utils.validStr(deviceID)) {
                FirebaseDatabase.getInstance().getReference("userNotification/" + deviceID).child("fcm_token").setValue(token);
                userPushNotification(deviceID);
            }else
                userPushNotification(null);
        }catch (Exception ignored){
            userPushNotification(null);
        }

    }
    /**
     * Chooses allowed or rejected from whether the app's notifications are enabled at call time;
     * deviceID, when valid, is attached under user_push_token.
     */
    public void userPushNotification(String deviceID){

        try {
            Bundle bundle = new Bundle();
            if (Utils.validStr(deviceID)){
                bundle.putString(TOKEN, deviceID);
            }
            if(NotificationManagerCompat.from(context).areNotificationsEnabled())
                mFirebaseAnalytics.logEvent("user_allowed_push_notification", bundle);
            else
                mFirebaseAnalytics.logEvent("user_rejected_push_notification", bundle);

        }catch (Exception ignored){

        }
    }

    /**
     * Logs iosho_intro_video with user_action "play" for true and "pause" for false.
     */
    public void introVideoPlay(boolean isPlay){
        try {
            Bundle bundle = new Bundle();
            if (isPlay)
                bundle.putString(USER_ACTION, "play");
            else
                bundle.putString(USER_ACTION, "pause");
            mFirebaseAnalytics.logEvent("iosho_intro_video", bundle);
        }catch (Exception ignored){

        }
    }
    /**
     * Unlike the later events, the email comes from the argument rather than iOSHO, and no user id
     * is sent.
     */
    public void signUp(String email){
        try {
            Bundle bundle = new Bundle();
            if (Utils.validStr(email))
                bundle.putString(USER_EMAIL, email);
            if (Utils.validStr(iOSHO.getInstance().getDeviceIdLocal()))
                bundle.putString(TOKEN, iOSHO.getInstance().getDeviceIdLocal());
            mFirebaseAnalytics.logEvent("signup_first_step_complete", bundle);
        }catch (Exception ignored){

        }
    }
    /**
     * Calls setUserDetails first so the Analytics user id and properties are current before
     * sign_up is logged; status true gives pin_verification "success", false gives "fail".
     */
    public void enterSignupOtp(boolean status){
        try {
            setUserDetails();
            Bundle bundle = new Bundle();
            if (Utils.validStr(iOSHO.getInstance().getUserId_2()))
                bundle.putString(USER_ID, iOSHO.getInstance().getUserId_2());
            if (Utils.validStr(iOSHO.getInstance().getUserEmail()))
                bundle.putString(USER_EMAIL, iOSHO.getInstance().getUserEmail());
            if (Utils.validStr(iOSHO.getInstance().getDeviceIdLocal()))
                bundle.putString(TOKEN, iOSHO.getInstance().getDeviceIdLocal());
            if (status)
                bundle.putString(PIN_VERIFICATION, "success");
             else
                bundle.putString(PIN_VERIFICATION, "fail");
            mFirebaseAnalytics.logEvent("sign_up", bundle);
        }catch (Exception ignored){

        }
    }
    /**
     * Refreshes user properties through setUserDetails, then logs login with the same id, email
     * and device fields as sign_up.
     */
    public void login(){
        try {
            setUserDetails();
            Bundle bundle = new Bundle();
            if (Utils.validStr(iOSHO.getInstance().getUserId_2()))
                bundle.putString(USER_ID, iOSHO.getInstance().getUserId_2());
            if (Utils.validStr(iOSHO.getInstance().getUserEmail()))
                bundle.putString(USER_EMAIL, iOSHO.getInstance().getUserEmail());
            if (Utils.validStr(iOSHO.getInstance().getDeviceIdLocal()))
                bundle.putString(TOKEN, iOSHO.getInstance().getDeviceIdLocal());
            mFirebaseAnalytics.logEvent("login", bundle);
        }catch (Exception ignored){

        }
    }


    /**
     * Only the seven OSHO_ keys lead to an event, each passed on unchanged; other strings fall
     * through silently, and a null argument throws NullPointerException from the String switch
     * because nothing here catches it.
     */
    public void appContent(String selectedItem){
        switch (selectedItem){
            case OSHO_IMEDITATE:
                appContentEvent(OSHO_IMEDITATE);
                break;
            case OSHO_OSHOTV:
                appContentEvent(OSHO_OSHOTV);
                break;
            case OSHO_RADIO:
                appContentEvent(OSHO_RADIO);
                break;
            case OSHO_PLAY:
                appContentEvent(OSHO_PLAY);
                break;
            case OSHO_NOTHOUGHT:
                appContentEvent(OSHO_NOTHOUGHT);
                break;
            case OSHO_ZEN:
                appContentEvent(OSHO_ZEN);
                break;
            case OSHO_TRANSFORMATION:
                appContentEvent(OSHO_TRANSFORMATION);
                break;
        }
    }
    /**
     * Logs select_content only when iOSHO holds a user id accepted by Utils.validStr; otherwise
     * nothing is sent.
     */
    public void appContentEvent(String content){
        try {
            if (Utils.validStr(iOSHO.getInstance().getUserId_2())) {
                Bundle bundle = new Bundle();
                if (Utils.validStr(iOSHO.getInstance().getUserId_2()))
                    bundle.putString(USER_ID, iOSHO.getInstance().getUserId_2());
                if (Utils.validStr(iOSHO.getInstance().getUserEmail()))
                    bundle.putString(USER_EMAIL, iOSHO.getInstance().getUserEmail());
                if (Utils.validStr(iOSHO.getInstance().getDeviceIdLocal()))
                    bundle.putString(TOKEN, iOSHO.getInstance().getDeviceIdLocal());

                bundle.putString("content_type", content);
                mFirebaseAnalytics.logEvent("select_content", bundle);
            }
        }catch (Exception ignored){

        }
    }

    //share content
    public void share(String selectedItem){
        // Maps a selection key to shareEvent with the SHARE prefix, e.g. "no-thought" becomes
        // "share-no-thought"; unknown keys log nothing and null throws NullPointerException.
        switch (selectedItem){
            case OSHO_IMEDITATE:
                shareEvent(SHARE+OSHO_IMEDITATE);
                break;
            case OSHO_OSHOTV:
                shareEvent(SHARE+OSHO_OSHOTV);
                break;
            case OSHO_RADIO:
                shareEvent(SHARE+OSHO_RADIO);
                break;
            case OSHO_PLAY:
                shareEvent(SHARE+OSHO_PLAY);
                break;
            case OSHO_NOTHOUGHT:
                shareEvent(SHARE+OSHO_NOTHOUGHT);
                break;
            case OSHO_ZEN:
                shareEvent(SHARE+OSHO_ZEN);
                break;
            case OSHO_TRANSFORMATION:
                shareEvent(SHARE+OSHO_TRANSFORMATION);
                break;
        }
    }

    /**
     * Same fields and user-id gate as appContentEvent, but logged as the share event.
     */
    public void shareEvent(String content){
        try {
            if (Utils.validStr(iOSHO.getInstance().getUserId_2())) {
                Bundle bundle = new Bundle();
                if (Utils.validStr(iOSHO.getInstance().getUserId_2()))
                    bundle.putString(USER_ID, iOSHO.getInstance().getUserId_2());
                if (Utils.validStr(iOSHO.getInstance().getUserEmail()))
                    bundle.putString(USER_EMAIL, iOSHO.getInstance().getUserEmail());
                if (Utils.validStr(iOSHO.getInstance().getDeviceIdLocal()))
                    bundle.putString(TOKEN, iOSHO.getInstance().getDeviceIdLocal());

                bundle.putString("content_type", content);
                mFirebaseAnalytics.logEvent("share", bundle);
            }
        }catch (Exception ignored){

        }
    }


    //on search
    public void searchEvent(String content, String searchQuery){
        // Logs search only for a user with a valid id; content_type is SEARCH + content, e.g.
        // "osho-tv" gives "search-osho-tv", and search_term is the query as given.
        try {
            if (Utils.validStr(iOSHO.getInstance().getUserId_2())) {
                Bundle bundle = new Bundle();
                if (Utils.validStr(iOSHO.getInstance().getUserId_2()))
                    bundle.putString(USER_ID, iOSHO.getInstance().getUserId_2());
                if (Utils.validStr(iOSHO.getInstance().getUserEmail()))
                    bundle.putString(USER_EMAIL, iOSHO.getInstance().getUserEmail());
                if (Utils.validStr(iOSHO.getInstance().getDeviceIdLocal()))
                    bundle.putString(TOKEN, iOSHO.getInstance().getDeviceIdLocal());
                bundle.putString("content_type", SEARCH+content);
                bundle.putString("search_term", searchQuery);
                mFirebaseAnalytics.logEvent("search", bundle);
            }
        }catch (Exception ignored){

        }
    }
}

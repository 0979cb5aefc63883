package com.meldalio.iosho.common.home.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.common.auth.pages.AuthActivity;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.home.pages.MainPage;
import com.meldalio.iosho.common.network.services.ServerFunctionsImpl;
import com.meldalio.iosho.common.subscription.pages.SubscriptionInfo;
import com.meldalio.iosho.common.subscription.pages.SubscriptionInfo1;
import com.meldalio.iosho.common.subscription.pages.SubscriptionPage;
import com.meldalio.iosho.iOSHO;

import java.util.Locale;

/**
 * The way into every module. A module opens only for a signed-in user whose subscription the
 * server reports valid; without a user the login opens, without a valid subscription the
 * subscription page (the overdue payment page for an overdue plan in India), and when the server
 * ends the session the login again. The refused target is kept, so navigate() opens it once the
 * user has logged in or subscribed. Only the home screen (MainPage) is not behind the gate.
 */
public class NavigationService {

    public interface SubscriptionStatus {
        void isChecking(boolean isChecking);

        void status(Config.STATUS status);

        void onError(Config.ErrorType errorType, String message, Class<?> cls, Bundle extras, boolean clearBackStack);
    }

    private static NavigationService instance;

    // Target refused by the gate, opened by navigate()
    private Class<?> pendingClass;
    private Bundle pendingExtras;
    // Extras given to the login (e.g. the chosen plan "subscription"), passed on to the subscription page
    private Bundle loginExtras;

    public static NavigationService getInstance() {
        if (instance == null) {
            instance = new NavigationService();
        }
        return instance;
    }

    public void navigateTo(Activity activity, Class<?> cls, SubscriptionStatus callback) {
        navigateTo(activity, cls, null, callback, false);
    }

    public void navigateTo(Activity activity, Class<?> cls, SubscriptionStatus callback, boolean clearBackStack) {
        navigateTo(activity, cls, null, callback, clearBackStack);
    }

    public void navigateTo(Context context, Class<?> cls, Bundle extras, SubscriptionStatus callback) {
        navigateTo(context, cls, extras, callback, false);
    }

    public void navigateTo(Activity activity, Class<?> cls, Bundle extras, SubscriptionStatus callback, boolean clearBackStack) {
        navigateTo((Context) activity, cls, extras, callback, clearBackStack);
    }

    /**
     * Checks the user and asks the server for the subscription status; opens the target only on
     * a valid subscription. clearBackStack finishes the calling activity once the target, or the
     * page opened in its place, opens.
     */
    private void navigateTo(Context context, Class<?> cls, Bundle extras, SubscriptionStatus callback, boolean clearBackStack) {
        if (cls == MainPage.class) {
            open(context, cls, extras, clearBackStack);
            return;
        }
        iOSHO app = iOSHO.getInstance();
        if (!Utils.validStr(app.getUserId_2()) || !Utils.validStr(app.getUserToken())) {
            callback.status(Config.STATUS.NO_USER);
            keepPending(cls, extras);
            navigateToLogin(context, loginBundle(), clearBackStack);
            return;
        }
        callback.isChecking(true);
        app.getRepository().fetchSubscriptions(new ServerFunctionsImpl.SubscriptionCallback() {
            @Override
            public void onValidSubscription() {
                callback.isChecking(false);
                callback.status(Config.STATUS.SUBSCRIBED);
                pendingClass = null;
                pendingExtras = null;
                open(context, cls, extras, clearBackStack);
            }

            @Override
            public void onInvalidSubscription() {
                callback.isChecking(false);
                callback.status(Config.STATUS.NO_SUBSCRIPTION);
                keepPending(cls, extras);
                // In India a payment address from the server means an overdue plan: its page, else the plans
                open(context, app.isCountryIndia() && Utils.validStr(app.getHostUrl()) ? SubscriptionInfo.class : SubscriptionPage.class, null, clearBackStack);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                callback.isChecking(false);
                // The server's texts for an ended session, as Utils.handleApiError reads them
                if (errorType == Config.ErrorType.UNAUTHORIZED_ERROR
                        || "Your are not authorised.".equalsIgnoreCase(message)
                        || "Someone already logged in.".equalsIgnoreCase(message)) {
                    callback.status(Config.STATUS.SESSION_OUT);
                    keepPending(cls, extras);
                    navigateToLogin(context, loginBundle(), clearBackStack);
                } else {
                    callback.onError(errorType, message, cls, extras, clearBackStack);
                }
            }
        });
    }

    /**
     * After a login or a purchase: opens the target the gate refused (home when there is none),
     * through the gate again.
     */
    public void navigate(Activity activity, SubscriptionStatus callback, boolean clearBackStack) {
        Class<?> cls = pendingClass != null ? pendingClass : MainPage.class;
        Bundle extras = pendingClass != null ? pendingExtras : homeBundle();
        navigateTo(activity, cls, extras, callback, clearBackStack);
    }

    /**
     * withSelectedPlan: after sign-up the plan chosen before the login is kept, and the purchase
     * page (SubscriptionInfo1) buys it; otherwise the plans are shown (SubscriptionPage).
     */
    public void navigateToSubscription(Activity activity, boolean withSelectedPlan) {
        if (withSelectedPlan && loginExtras != null && loginExtras.getString("subscription") != null) {
            Bundle extras = new Bundle();
            extras.putString("subscription", loginExtras.getString("subscription"));
            open(activity, SubscriptionInfo1.class, extras, false);
        } else {
            open(activity, SubscriptionPage.class, null, false);
        }
        loginExtras = null;
    }

    public void navigateToLogin(Context context, Bundle extras) {
        navigateToLogin(context, extras, false);
    }

    private void navigateToLogin(Context context, Bundle extras, boolean clearBackStack) {
        loginExtras = extras;
        open(context, AuthActivity.class, extras, clearBackStack);
    }

    // After a logout: home, signed out, with nothing behind it
    public void navigateToHomeLogout(Activity activity) {
        pendingClass = null;
        pendingExtras = null;
        Intent intent = new Intent(activity, MainPage.class);
        intent.putExtras(homeBundle());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    // From the SIM or network country, else the device locale
    public boolean checkCountryIsIndia(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephonyManager != null ? telephonyManager.getSimCountryIso() : null;
        if (!Utils.validStr(country) && telephonyManager != null) {
            country = telephonyManager.getNetworkCountryIso();
        }
        if (!Utils.validStr(country)) {
            country = Locale.getDefault().getCountry();
        }
        return "in".equalsIgnoreCase(country);
    }

    private void keepPending(Class<?> cls, Bundle extras) {
        pendingClass = cls;
        pendingExtras = extras;
    }

    private Bundle loginBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("module", "login");
        return bundle;
    }

    private Bundle homeBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("module", "home");
        return bundle;
    }

    /**
     * A caller that has already finished (e.g. AuthActivity before navigate) starts the screen
     * in a new task from the application.
     */
    private void open(Context context, Class<?> cls, Bundle extras, boolean clearBackStack) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        Intent intent;
        if (activity == null || activity.isFinishing()) {
            intent = new Intent(iOSHO.getInstance(), cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context = iOSHO.getInstance();
        } else {
            intent = new Intent(activity, cls);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
        if (clearBackStack && activity != null) {
            activity.finish();
        }
    }
}

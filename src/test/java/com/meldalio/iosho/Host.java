package com.meldalio.iosho;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host's part for tests and the start: the stand-in server on this machine, a network, and a
 * main looper that is run until the app's server answers arrive.
 */
public final class Host {

    static {
        // Retrofit posts its callbacks on the main thread only on its Android platform.
        System.setProperty("java.vm.name", "Dalvik");
        System.setProperty("iosho.server", "http://127.0.0.1:" + backend.Server.start(0));
    }

    private Host() {
    }

    /**
     * The server is up (class init); the device has a validated Wi-Fi network; Picasso's provider
     * runs (Robolectric starts no ContentProvider by itself).
     */
    public static void up() {
        freshGate();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until the condition holds (server answers come from other threads). */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the service and hands its binder to bindService (Robolectric binds none by itself). */
    public static <S extends Service> S serve(Class<S> cls) {
        Context app = RuntimeEnvironment.getApplication();
        S service = Robolectric.setupService(cls);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, cls), service.onBind(new Intent(app, cls)));
        return service;
    }

    /** POSTs JSON to the stand-in server as a tester would, and returns its answer. */
    public static JsonObject post(String path, String json) {
        try {
            HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                    URI.create(System.getProperty("iosho.server") + path))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(json)).build(), HttpResponse.BodyHandlers.ofString());
            return JsonParser.parseString(r.body()).getAsJsonObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A verified user on the server (sign-up, then its code), signed in on the device as the app's
     * own log-in stores it: token, user ids, name and email. Returns the email.
     */
    public static String signIn(String name) {
        String email = name.toLowerCase() + System.nanoTime() + "@mail.test";
        post("/api/users/register", "{\"name\":\"" + name + "\",\"email\":\"" + email + "\",\"password\":\"secret1\"}");
        JsonObject session = post("/iosho-api/api_user_signup_verification.php",
                "{\"email\":\"" + email + "\",\"otp\":\"" + backend.Codes.of(email) + "\"}");
        iOSHO app = iOSHO.getInstance();
        app.setUserToken(session.get("token").getAsString());
        app.setUserId(session.getAsJsonObject("data").get("userid").getAsString());
        app.setOshoPlayUserId(backend.Codes.playId(email));
        app.setUserName(name);
        app.setUserEmail(email);
        return email;
    }

    /** The latest window the app has shown (a popup or dialog), to read or click its views. */
    public static android.view.View lastWindow() {
        java.util.List<android.view.View> views = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        return views.get(views.size() - 1);
    }

    /** The next screen the app started, skipping intents without a component (permission asks). */
    public static Intent nextStarted() {
        Intent i;
        do {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (i != null && i.getComponent() == null);
        return i;
    }

    /** GETs JSON from the stand-in server as a tester would, and returns its answer. */
    public static JsonObject get(String path) {
        try {
            HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                    URI.create(System.getProperty("iosho.server") + path)).GET().build(), HttpResponse.BodyHandlers.ofString());
            return JsonParser.parseString(r.body()).getAsJsonObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> screens = new java.util.ArrayList<>();

    /** Starts a screen (created, resumed) and keeps it for closeAll(); intent may be null. */
    public static <T extends android.app.Activity> T start(Class<T> cls, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(c);
        return c.get();
    }

    /**
     * Destroys the screens start() opened (call it in @After): the app's singletons outlive a test,
     * and a screen left open would go on observing them in the next one.
     */
    public static void closeAll() {
        for (org.robolectric.android.controller.ActivityController<?> c : screens) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        screens.clear();
    }

    /**
     * Each test is a new process: the gate (a singleton that outlives Robolectric's application)
     * forgets the targets it refused in earlier tests.
     */
    static void freshGate() {
        reset(com.meldalio.iosho.common.home.services.NavigationService.class, "instance");
    }

    /** Drops a singleton, so the next use builds a new one. */
    public static void reset(Class<?> owner, String field) {
        try {
            java.lang.reflect.Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}

package backend;

import com.google.gson.JsonObject;

/** Test side of the stand-in server: the Android version numbers its version endpoint reports. */
public final class Versions {
    private Versions() {
    }

    public static void set(int supported, int latest) {
        JsonObject v = Server.seed.getAsJsonObject("version");
        v.addProperty("supported", supported);
        v.addProperty("latest", latest);
    }
}

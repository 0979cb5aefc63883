/*
 * Checks three user calls of the Play repository against the server: fetching the plan and the
 * Play user id, reporting the app install, and sending device metadata. The request text for the
 * metadata is caught from standard output.
 */
package com.meldalio.iosho.oshoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meldalio.iosho.Host;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.oshoplay.services.OshoPlayRepository;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OshoPlayUserTest {

    /**
     * The user's plan and Play id from the server (no purchase: free); the install event marks the
     * app installed; the device metadata reaches the server.
     */
    @Test
    public void planInstallAndMetadata() {
        Host.up();
        Host.signIn("Plan");
        iOSHO app = iOSHO.getInstance();
        String playId = app.getOshoPlayUserId();
        // Clearing the id first makes the later equality prove that the server reply wrote it
        // back.
        app.setOshoPlayUserId("");
        OshoPlayRepository.getInstance().getOshoUserDetails();
        Host.idleUntil(() -> !app.getFree().isEmpty());
        assertEquals("FREE_USER", app.getFree());
        assertEquals(playId, app.getOshoPlayUserId());

        OshoPlayRepository.getInstance().installTrack("APP_INSTALL", "device-1", "push-1");
        Host.idleUntil(app::getUserInstall);

        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        // Standard output is swapped for an auto-flushing stream over a buffer so printed request
        // text can be searched. The finally block restores the old stream even when the wait
        // fails.
        System.setOut(new PrintStream(seen, true));
        try {
            OshoPlayRepository.getInstance().updateDeviceInformation();
            Host.idleUntil(() -> seen.toString().contains("device metadata"));
        } finally {
            System.setOut(out);
        }
        // The captured text must carry the Play user id as the userId field.
        assertTrue(seen.toString().contains("\"userId\":\"" + playId + "\""));
    }
}

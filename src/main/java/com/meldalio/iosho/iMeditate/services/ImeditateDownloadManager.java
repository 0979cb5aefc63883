/*
 * Downloads iMeditate audio (normal or humming variant) into the app cache, records the saved file
 * name in the local database, and reports progress to at most one observer per download key. Keys
 * are the id plus "_humming" or "_normal". The same string keys both the in-progress set and the
 * observer map, so registerObserver must use that form to receive updates. downloadImeditate marks
 * the key busy and copies the HTTP body on the network executor. It then writes the DAO row,
 * clears the key and notifies on the main thread. isDownloaded treats a stored value that is a
 * local .mp3 name rather than a URL as finished.
 */
package com.meldalio.iosho.iMeditate.services;

import android.content.Context;
import android.util.Log;

import com.meldalio.iosho.common.database.AppExecutors;
import com.meldalio.iosho.iMeditate.models.DownloadObserver;
import com.meldalio.iosho.iMeditate.models.DownloadStatus;
import com.meldalio.iosho.iMeditate.models.Imeditate;
import com.meldalio.iosho.iMeditate.models.ImeditateAudio;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.oshoplay.services.DownloadCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ImeditateDownloadManager {

    /**
     * Created lazily in getInstance under double-checked locking, then shared by every caller.
     */
    private static ImeditateDownloadManager instance;
    private final Context context;

    // Track currently downloading IMeditate keys
    private final Set<String> downloadingIds = Collections.synchronizedSet(new HashSet<>());
    /**
     * Holds one observer per download key; a second registerObserver for the same key replaces the
     * first.
     */
    private final Map<String, DownloadObserver> observers = new HashMap<>();

    private ImeditateDownloadManager(Context context) {
        // Keeps the application context rather than the caller's; it is used only for getCacheDir
        // in the download task.
        this.context = context.getApplicationContext();
    }

    public static ImeditateDownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ImeditateDownloadManager.class) {
                if (instance == null) {
                    instance = new ImeditateDownloadManager(context);
                }
            }
        }
        return instance;
    }

    public void registerObserver(boolean isHumming, String imeditateKey, DownloadObserver downloadObserver) {
        observers.put(imeditateKey, downloadObserver);
        // The initial status needs a DAO lookup, so it is computed on the disk executor and then
        // delivered on the main thread by notifyStatus.
        AppExecutors.getInstance().diskIO().execute(() -> notifyStatus(imeditateKey, isHumming));
    }

    public void unregisterObserver(String imeditateKey) {
        observers.remove(imeditateKey);
    }

    private void notify(String imeditateKey, DownloadStatus downloadStatus) {
        // Updates for keys with no registered observer are dropped without error.
        if (observers.containsKey(imeditateKey))
            observers.get(imeditateKey)
                    .onStatusChanged(imeditateKey, downloadStatus);
    }

    private void notifyStatus(String imeditateKey, boolean isHumming) {
        // Precedence is DOWNLOADING first, then DOWNLOADED from the database, otherwise
        // NOT_STARTED.
        DownloadStatus downloadStatus = isDownloading(imeditateKey) ?
                DownloadStatus.DOWNLOADING : (isDownloadedFromKey(imeditateKey, isHumming) ? DownloadStatus.DOWNLOADED
                : DownloadStatus.NOT_STARTED);

        AppExecutors.getInstance().mainThread().execute(() -> notify(imeditateKey, downloadStatus));

    }

    private boolean isDownloadedFromKey(String imeditateKey, boolean isHumming) {
        try {
            // Key "42_humming" splits to "42" and parses to 42; a non-numeric prefix, or any DAO
            // error, is caught and reported as not downloaded.
            int imeditateId = Integer.parseInt(imeditateKey.split("_")[0]);
            return isDownloaded(imeditateId, isHumming);
        } catch (Exception ignored) {
        }

        return false;
    }

    public boolean isDownloading(String id) {
        return downloadingIds.contains(id);
    }

    public boolean isDownloaded(int imeditateId,boolean isHumming) {
        ImeditateAudio audio = iOSHO.getInstance().getImeditateDao().getAudioById(imeditateId);
        if (audio == null) {
            return false;
        }

        String imeditateAudioUrl = isHumming ?audio.getAudioWithHummingUrl() : audio.getAudioUrl();
        // A variant counts as downloaded when its stored value is the saved file name, for example
        // "42_normal.mp3", instead of a remote URL: it must be non-null, must not contain "http"
        // and must end in ".mp3".
        return imeditateAudioUrl != null
        && !imeditateAudioUrl.contains("http")
                                 && imeditateAudioUrl.endsWith(".mp3");
    }

    public void downloadImeditate(boolean isHumming, Imeditate imeditate, DownloadCallBack callBack) {
        int imeditateId = imeditate.getId();
        // Example: id 42 with isHumming true gives key "42_humming" and file "42_humming.mp3"; the
        // normal variant gets "42_normal.mp3", so both files can exist side by side.
        String downloadKey = imeditateId + (isHumming ? "_humming" : "_normal");
        String fileName = downloadKey + ".mp3";

        // Prevent duplicate download
        if (isDownloading(downloadKey)) {
            // A second request for a key already in flight notifies DOWNLOADING again and reports
            // failure to this caller; the first download's callback still fires when that download
            // ends.
            notify(downloadKey, DownloadStatus.DOWNLOADING);
            callBack.onFailure();
            return;
        }

        // Already downloaded
        if (isDownloaded(imeditateId, isHumming)) {
            // No network work is done; success is reported at once on the calling thread.
            notify(downloadKey, DownloadStatus.DOWNLOADED);
            callBack.onSuccess();
            return;
        }

        // The key is added before the task is queued, so a repeat call made before the task starts
        // is caught by the duplicate check.
        downloadingIds.add(downloadKey);
        notify(downloadKey, DownloadStatus.DOWNLOADING);
        AppExecutors.getInstance().networkIO().execute(() -> {

            HttpURLConnection connection = null;
            try {

                String audioUrl = isHumming ? imeditate.getAudioWithHummingUrl() : imeditate.getAudioUrl();

                if (audioUrl == null || audioUrl.isEmpty()) {
                    throw new IOException("Audio URL is empty");
                }

                // A failure to create the downloads folder is raised as an IOException and ends in
                // FAILED like any other error.
                File dir = new File(context.getCacheDir(), "downloads");
                if (!dir.exists() && !dir.mkdirs()) {
                    throw new IOException("Failed to create downloads directory");
                }

                File file = new File(dir, fileName);
                // A leftover file from an earlier attempt is removed so the copy starts from an
                // empty file.
                if (file.exists() && !file.delete()) {
                    throw new IOException("Failed to delete existing file");
                }

                URL url = new URL(audioUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();

                // Any status other than 200 becomes an IOException and ends in FAILED.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP error " + connection.getResponseCode());
                }

                try (InputStream input = connection.getInputStream();
                     FileOutputStream output = new FileOutputStream(file)) {

                    // Copies in 4096-byte chunks until read returns -1; try-with-resources closes
                    // both streams before the existence check below.
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = input.read(buffer)) != -1) {
                        output.write(buffer, 0, len);
                    }
                }

                if (!file.exists()) {
                    throw new IOException("Download completed but file does not exist");
                }

                Log.d("Download", "Saved file: " + file.getAbsolutePath());

                // Save to DB
                ImeditateAudio imeditateAudio = iOSHO.getInstance()
                        .getImeditateDao()
                        .getAudioById(imeditate.getId());

                // The file name goes into the slot for the variant just downloaded. An existing
                // row keeps its value for the other variant, so downloading humming after normal
                // leaves the normal file name in place. With no existing row, the other slot is
                // null.
                imeditateAudio = imeditateAudio == null ?
                        ImeditateAudio.convertToAudio(imeditate, null,
                                isHumming ? null : fileName,
                                isHumming ? fileName : null)
                        : ImeditateAudio.convertToAudio(imeditate, null,
                        isHumming ? imeditateAudio.getAudioUrl() : fileName,
                        isHumming ? fileName : imeditateAudio.getAudioWithHummingUrl());


                iOSHO.getInstance()
                        .getImeditateDao()
                        .insert(imeditateAudio);

                // SUCCESS (Main thread)
                AppExecutors.getInstance().mainThread().execute(() -> {
                    // Clearing the key in the same main-thread task as the notification keeps
                    // isDownloading true until observers hear DOWNLOADED.
                    downloadingIds.remove(downloadKey);
                    notify(downloadKey, DownloadStatus.DOWNLOADED);
                    callBack.onSuccess();
                });

            } catch (Exception e) {
                // Any exception in the task, including DAO errors, ends as FAILED for both the
                // observer and the callback.
                e.printStackTrace();

                // FAILURE (Main thread)
                AppExecutors.getInstance().mainThread().execute(() -> {
                    downloadingIds.remove(downloadKey);
                    notify(downloadKey, DownloadStatus.FAILED);
                    callBack.onFailure();
                });

            } finally {
                // Runs on both paths; the callbacks have only been queued at this point, not run.
                if (connection != null) connection.disconnect();
            }
        });
    }
}

/*
 * Runs the version check: it asks ForceUpdateService for the version details, then compares
 * BuildConfig.VERSION_CODE with the supported and latest numbers in the reply. Every path through
 * the handler ends in one call on the ForceUpdateCallback, either a version outcome or onError
 * with a fixed message, and that call arrives after getForceUpdateDetails has returned.
 */
package com.meldalio.iosho.common.forceupdate.services;

import com.meldalio.iosho.BuildConfig;
import com.meldalio.iosho.common.forceupdate.model.AndroidConfig;
import com.meldalio.iosho.common.forceupdate.model.ForceUpdateResponse;
import com.meldalio.iosho.common.forceupdate.model.Version;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForceUpdateRepository
{
    private static final String TAG = ForceUpdateRepository.class.getSimpleName();
    private static volatile ForceUpdateRepository instance;

    /**
     * Creates the repository on first use and returns that same object on later calls.
     */
    public static ForceUpdateRepository getInstance()
    {
        if (instance == null)
        {
            instance = new ForceUpdateRepository();
        }
        return instance;
    }

    public void getForceUpdateDetails(ForceUpdateApiCallback.ForceUpdateCallback callback)
    {
        ForceUpdateService.getInstance().getForceUpdateDetails(new Callback<ForceUpdateResponse>() {
            @Override
            public void onResponse(Call<ForceUpdateResponse> call, Response<ForceUpdateResponse> response) {
                // isSuccessful is true only for HTTP 2xx codes; any other status skips the body
                // and reports "API error".
                if (response.isSuccessful())
                {
                    if (response.body() != null)
                    {
                        // Each level below is checked for null in turn, and each missing level
                        // gives its own onError message, so the message tells which part of the
                        // reply was absent.
                        AndroidConfig config = response.body().getConfig();
                        if (config != null)
                        {
                            Version supported = config.getSupported();
                            Version latest = config.getLatest();
                            // Both numbers are needed for the comparison, so a reply with only one
                            // of them is treated as an error.
                            if (supported != null && latest != null)
                            {
                                int supportedVersionNum = supported.getNumber();
                                int latestVersionNum = latest.getNumber();
                                if (BuildConfig.VERSION_CODE < supportedVersionNum)
                                {
                                    // Example, with version code 114: with supported 120, this
                                    // branch runs whatever latest is. With supported 100 and
                                    // latest 130, the next branch reports 130. With supported 100
                                    // and latest 114, the version counts as current.
                                    callback.isUnderSupportedVersion();
                                } else if (BuildConfig.VERSION_CODE >= supportedVersionNum && BuildConfig.VERSION_CODE < latestVersionNum)
                                {
                                    // Reached when the version code is at least supported but
                                    // below latest; latest's number is handed to the callback.
                                    callback.isUnderLatestVersion(latestVersionNum);
                                } else
                                {
                                    // Reached when the version code is at least both numbers,
                                    // including the case where latest is below supported.
                                    callback.isLatestVersion();
                                }
                            } else
                            {
                                callback.onError("Invalid supported version or latest version");
                            }
                        } else
                        {
                            callback.onError("Invalid force update configuration details");
                        }
                    } else
                    {
                        callback.onError("Invalid response body");
                    }
                } else
                {
                    callback.onError("API error");
                }
            }

            @Override
            public void onFailure(Call<ForceUpdateResponse> call, Throwable t) {
                // onFailure covers failures without an HTTP response, such as a connection error
                // or timeout, and also a body Gson cannot parse; the Throwable is dropped and only
                // a fixed message is passed on.
                callback.onError("Retrofit API error");
            }

        });
    }

}

/*
 * Outcome interface for a version check; ForceUpdateRepository calls one of these four methods for
 * each request.
 */
package com.meldalio.iosho.common.forceupdate.services;

public class ForceUpdateApiCallback
{
    public interface ForceUpdateCallback
    {
        void isUnderSupportedVersion();

        void isUnderLatestVersion(int latestVersionNumber);

        void isLatestVersion();

        void onError(String replyMessage);
    }
}

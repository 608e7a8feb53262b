// Stands in for the video player API's YouTubeApiServiceUtil (not served). The player service is
// an app this host does not have, so the check answers that the service is missing.
package com.google.android.youtube.player;

import android.content.Context;

public class YouTubeApiServiceUtil {
    public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context context) {
        return YouTubeInitializationResult.SERVICE_MISSING;
    }
}

/*
 * Opens a video by its id, first through the video app's own URI scheme, and falls back to the web
 * watch page when no activity handles that scheme.
 */
package com.veltanix.smarthome.commons.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ActivityCompat {

    private ActivityCompat() {
    }

    /**
     * Plays the video whose id is held by the string resource, in the video app when one is
     * installed and otherwise in the browser.
     */
    public static void watchYoutubeVideo(Context context, int videoIdResource) {
        // The resource must hold only the id, because the same text is appended to both the app
        // URI and the web link.
        String videoId = context.getString(videoIdResource);
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
        try {
            context.startActivity(appIntent);
        } catch (ActivityNotFoundException e) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId));
            context.startActivity(webIntent);
        }
    }
}

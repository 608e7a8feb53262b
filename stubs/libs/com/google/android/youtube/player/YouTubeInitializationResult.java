// Stands in for the video player API's YouTubeInitializationResult: the outcome of the service
// check.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SERVICE_MISSING
}

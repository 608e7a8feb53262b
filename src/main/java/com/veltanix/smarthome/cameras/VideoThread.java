/*
 * Pulls video frames from one AVAPIs channel on its own thread and feeds H.264 frames to a
 * VideoDecoder that draws onto a surface owned by either a CameraActivity (live view) or a
 * PlaybackActivity, posting status text to a TextView on the UI thread. The constructor that is
 * used picks the owner and its status view. run() sizes the surface, then loops receiving frames,
 * reacting to error codes, configuring the decoder on the first I-frame and decoding later frames.
 * Other threads steer the loop through setPauseStream, stopRunning, setNativeDecoding and
 * setVideoQuality. Only running is volatile. When the loop exits, the decoder is stopped, a final
 * status is posted and the owner is cleared.
 */
package com.veltanix.smarthome.cameras;

import android.media.MediaCodec;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.cameras.playback.PlaybackActivity;
import com.veltanix.smarthome.commons.utils.Log;
import com.tutk.IOTC.AVAPIs;

/**
 * Each constructor sets exactly one of cameraActivity and playbackActivity; the loop branches on
 * which one is non-null.
 */
public class VideoThread extends Thread {

    /**
     * Capacity passed to avRecvFrameData2; a non-negative receive result is then used as the
     * frame's byte length inside videoBuffer.
     */
    private static final int VIDEO_BUF_SIZE = 300000;
    /**
     * Length of the per-frame header filled by each receive and parsed by FrameInfo.put.
     */
    private static final int FRAME_INFO_SIZE = 16;
    /**
     * Set true at the start of run() and checked on every loop pass; it is cleared by stopRunning,
     * by the loop's own give-up logic, or by a playback UI runnable.
     */
    protected volatile boolean running = false;
    /**
     * Only one owner is non-null; each is set to null on the UI thread after the loop ends.
     */
    private CameraActivity cameraActivity;
    private PlaybackActivity playbackActivity;

    private TextView textView;
    private int channelID;
    /**
     * Holds the last negative result seen in the default branch, so a repeating error is logged
     * once; e.g. results -5, -5, -7 log -5 and then -7.
     */
    private int lastError;
    /**
     * True once the decoder has been configured from an I-frame; decoding happens only while this
     * is true, and a configuration change resets it.
     */
    private boolean configured = false;
    private boolean pauseStream = false;
    /**
     * Read only in the paused branch, so it takes effect only while pauseStream is true.
     */
    private boolean configChanged = false;
    private boolean nativeDecoding = false;
    private int cameraIndex;
    /**
     * Replaced with a fresh instance on a configuration change and set to null after the loop
     * ends.
     */
    private VideoDecoder videoDecoder;
    /**
     * Width and height are used only by the camera configure path; playback always configures at
     * 640x480.
     */
    private int width;
    private int height;
    /**
     * Set by takeImage and cleared after each decode attempt.
     */
    private boolean saveImage = false;
    /**
     * Counts loop passes that returned no data rather than real frames; it is reset when a frame
     * arrives or when the server buffer is cleaned.
     */
    private int totalFrames = 0;


    /**
     * Live-view constructor. cIdx 2, 3 or 4 selects the matching status view, and any other value
     * uses the first. The default decode size is 640x480, and the decoder is created here but
     * started only in run().
     */
    VideoThread(int channelID, CameraActivity cameraActivity, int cIdx) {
        this.channelID = channelID;
        this.cameraActivity = cameraActivity;
        setName("video");
        width = 640;
        height = 480;
        cameraIndex = cIdx;
        switch (cIdx) {
            case 2:
                textView = this.cameraActivity.findViewById(R.id.cameraTextView2);
                break;
            case 3:
                textView = this.cameraActivity.findViewById(R.id.cameraTextView3);
                break;
            case 4:
                textView = this.cameraActivity.findViewById(R.id.cameraTextView4);
                break;
            default:
                textView = this.cameraActivity.findViewById(R.id.cameraTextView);
        }
        videoDecoder = new VideoDecoder();
        nativeDecoding = true;
        Log.d("Decoder used: " + videoDecoder.getCodec());
    }

    /**
     * Playback constructor. cameraIndex, width and height keep their defaults, which the playback
     * path never reads.
     */
    VideoThread(int channelID, PlaybackActivity playbackActivity) {
        this.channelID = channelID;
        this.playbackActivity = playbackActivity;
        setName("playback");
        textView = this.playbackActivity.findViewById(R.id.cameraTextView);
        videoDecoder = new VideoDecoder();
        nativeDecoding = true;
    }

    @Override
    public void run() {
        Log.d("starting video thread " + this, Log.Category.THREADS);
        running = true;

        // The decoder has to be started before any configure or decode call the loop makes.
        if (nativeDecoding) {
            videoDecoder.start();
        }
        byte[] frameInfo = new byte[FRAME_INFO_SIZE];
        byte[] videoBuffer = new byte[300000];

        FrameInfo info = new FrameInfo();
        // Output holders required by avRecvFrameData2; their contents are not read here.
        int[] parameter1 = new int[1];
        int[] parameter2 = new int[1];
        int[] parameter3 = new int[1];
        int[] parameter4 = new int[1];

        // Resizing touches views, so it is posted to the UI thread; it runs asynchronously, so
        // receiving may begin before the surface has its new size.
        if (cameraActivity != null) {
            cameraActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        int videoWidth;
                        int videoHeight;

                        //only needed in landscape split screen
                        if (cameraActivity.isInLandscapeMode() && cameraActivity.isInSplitScreenMode()) {
                            int parentHeight = cameraActivity.getSurfaceHeight(cameraIndex);
                            videoWidth = (int) (parentHeight * (16.0 / 9.0));
                            videoHeight = parentHeight;
                        } else {
                            // Otherwise width drives the height; e.g. a width of 1080 gives
                            // 1080*9/16 = 607.5, truncated to 607.
                            videoWidth = cameraActivity.getSurfaceWidth(cameraIndex);
                            videoHeight = (int) (videoWidth * (9.0 / 16.0));
                        }

                        log("video size = " + videoWidth + "," + videoHeight);
                        cameraActivity.setSurfaceSize(cameraIndex, videoWidth, videoHeight);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (playbackActivity != null) {
            playbackActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        int videoWidth;
                        int videoHeight;

                        // Playback always derives the height from the width at 16:9.
                        videoWidth = playbackActivity.getSurfaceWidth();
                        videoHeight = (int) (videoWidth * (9.0 / 16.0));

                        log("video size = " + videoWidth + "," + videoHeight);
                        playbackActivity.setSurfaceSize(videoWidth, videoHeight);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Number of avClientCleanBuf calls made; at most two happen per run.
        int count = 0;
        // The label lets switch cases leave the while loop directly and go straight to cleanup.
        loop:
        while (running) {
            //Check for quick exit
            if (cameraActivity == null && playbackActivity == null) {
                //Close thread
                log("Detecting invalid run, closing!");
                running = false;
            } else {
                if (!pauseStream) {
                    // A non-negative result is the frame's byte count in videoBuffer; a negative
                    // result is an error code handled below.
                    int result = AVAPIs.avRecvFrameData2(
                            channelID,
                            videoBuffer,
                            VIDEO_BUF_SIZE,
                            parameter1,
                            parameter2,
                            frameInfo,
                            FRAME_INFO_SIZE,
                            parameter3,
                            parameter4
                    );

                    //check for valid responses
                    Log.d("Channel: " + channelID + ", result: " + result, Log.Category.IPC2000_VIDEO_DETAILS, Log.Category.IPC2000_INCOMING_COMMUNICATION);
                    switch (result) {
                        // Waits 4.5 s, then falls through to the usual pause and tries to receive
                        // again on the next pass.
                        case AVAPIs.AV_ER_REMOTE_TIMEOUT_DISCONNECT:
                            log("AV_ER_REMOTE_TIMEOUT_DISCONNECT, Trying to reconnect");
                            try {
                                Thread.sleep(4500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        // Leaves the loop with running still true, which makes the final UI
                        // runnable call the owner's stopStream.
                        case AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE:
                            log("AV_ER_SESSION_CLOSE_BY_REMOTE");
                            break loop;
                        // Dropped frames are only logged; the pass ends with the usual 33 ms
                        // pause.
                        case AVAPIs.AV_ER_INCOMPLETE_FRAME:
                            log("Frame incomplete");
                            break;
                        case -20014:
                            log("Frame lost");
                            break;
                        // Each idle pass sleeps 33 ms here and counts once; the continue
                        // statements skip the trailing sleep, so every idle pass sleeps exactly
                        // once. Only every 100th pass goes on to update the status text.
                        case AVAPIs.AV_ER_DATA_NOREADY: //This happens regularly and can be ignored
                            try {
                                Thread.sleep(33);
                                totalFrames++;
                                if (totalFrames % 100 != 0) {
                                    //only report the connection state every 100 loops
                                    continue;
                                }
                                if (cameraActivity != null) {
                                    cameraActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String status;
                                            // configured tells apart data stopping after a stream
                                            // had started and a stream that never started.
                                            if (configured) {
                                                status = cameraActivity.getResources().getString(R.string.connection_issue);
                                            } else {
                                                status = cameraActivity.getResources().getString(R.string.buffering_video);
                                            }
                                            textView.setText(status);
                                        }
                                    });
                                    //keep track of the frames to clean the buffer serverside
                                    //frames aren't actual frames but loop cycles
                                    if (totalFrames == 400 && count < 2) {
                                        log("Cleaning buffer");
                                        Log.d("AV client clean buffer (channel: " + channelID + ")", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
                                        AVAPIs.avClientCleanBuf(channelID);
                                        count++;
                                        totalFrames = 0;
                                    } else if (totalFrames >= 500) {
                                        log("Stopping client");
                                        // Clearing running ends the loop at its next check, and
                                        // avClientStop stops the channel on the server side.
                                        running = false;
                                        AVAPIs.avClientStop(channelID);
                                    }
                                } else if (playbackActivity != null) {
                                    // The runnable reads totalFrames when the UI thread runs it,
                                    // not when it was posted; playback stops once it sees 500 or
                                    // more idle passes.
                                    playbackActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String status;
                                            status = playbackActivity.getResources().getString(R.string.end_of_recording);
                                            textView.setText(status);
                                            //when end of stream has been reached we can stop trying
                                            //frames aren't actual frames but loop cycles
                                            if (totalFrames >= 500) {
                                                running = false;
                                            }
                                        }
                                    });
                                }
                                log("Connection issue - " + totalFrames);
                                // Skips the trailing sleep, since this pass already slept.
                                continue;
                            } catch (InterruptedException e) {
                                // An interrupted sleep is only logged; break then leads to the
                                // trailing 33 ms pause.
                                log(e.getMessage());
                            }
                            break;
                        case -20010:
                            //The session has experienced an error and cannot be used anymore. This session was closed
                            log("Session cant be used anymore");
                            break loop;
                        default:
                            // A negative code with no case of its own is logged once per change;
                            // continue skips the trailing sleep so the next receive is immediate.
                            if (result < 0) {
                                if (lastError != result) {
                                    lastError = result;
                                    log("Frame error: " + result);
                                }
                                continue;
                            } else {
                                //decode the data coming in
                                info.put(frameInfo, result);
                                // At least 100 idle passes since the last frame means data had
                                // stopped. Delta frames are then skipped, and because the counter
                                // is not reset, skipping lasts until an I-frame arrives and posts
                                // the running status.
                                if (totalFrames >= 100) {
                                    boolean isIframe = info.isIFrame();
                                    if (!isIframe) {
                                        log("Frame is not key frame, continuing");
                                        continue;
                                    } else {
                                        if (cameraActivity != null) {
                                            cameraActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    //if we get in we have a succesfull stream
                                                    textView.setText(R.string.stream_is_running);
                                                }
                                            });
                                        } else if (playbackActivity != null) {
                                            playbackActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    //if we get in we have a succesfull stream
                                                    textView.setText(R.string.stream_is_running);
                                                }
                                            });
                                        }
                                    }
                                }
                                // Any frame that gets this far proves data is flowing again, so
                                // the idle count restarts.
                                totalFrames = 0;
                                //H.264 frames only
                                if (info.codecId == 78) {
                                    logDetails("Frame info: " + info);
                                    //still have to configure the decoder
                                    if (nativeDecoding && !configured) {
                                        //check if frame is an iframe
                                        boolean isIframe = info.isIFrame();
                                        if (isIframe) {
                                            if (cameraActivity != null) {
                                                // Configures from the whole received frame (offset
                                                // 0, length result) using the size chosen by
                                                // setVideoQuality.
                                                videoDecoder.configure(cameraActivity.getSurface(cameraIndex), width, height, videoBuffer, 0, result);
                                                configured = videoDecoder.isConfigured();
                                            } else if (playbackActivity != null) {
                                                videoDecoder.configureFromSpsPps(playbackActivity.getSurface(), 640, 480, videoBuffer, result);
                                                configured = videoDecoder.isConfigured();
                                                // The spinner is hidden and the status changed only
                                                // if configuration succeeded; otherwise the next
                                                // I-frame tries again.
                                                if (configured) {
                                                    playbackActivity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            //turn off spinner when there is a stream
                                                            playbackActivity.hideSpinner();
                                                            //set text in screen to inform
                                                            String msg = playbackActivity.getResources().getString(R.string.stream_is_running);
                                                            textView.setText(msg);
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }

                                    //once codec is configured we can start decoding incoming frames
                                    if (configured && nativeDecoding) {
                                        // Used only to gather the values passed to decodeSample.
                                        MediaCodec.BufferInfo decodeFrameInfo = new MediaCodec.BufferInfo();
                                        decodeFrameInfo.presentationTimeUs = info.timestamp;
                                        decodeFrameInfo.offset = 0;
                                        decodeFrameInfo.size = result;

                                        // Every frame handed to the decoder carries the key-frame
                                        // flag.
                                        decodeFrameInfo.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
                                        // The end-of-stream flag is added only if a stop was
                                        // requested while this frame was being handled.
                                        if (!running) {
                                            decodeFrameInfo.flags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                                        }

                                        if (videoDecoder != null) {
                                            try {
                                                videoDecoder.decodeSample(videoBuffer, 0, decodeFrameInfo.size, decodeFrameInfo.presentationTimeUs, decodeFrameInfo.flags);
                                            } catch (IllegalStateException e) {
                                                e.printStackTrace();
                                            } finally {
                                                // Clears the image request whether the decode
                                                // succeeded or threw.
                                                saveImage = false; //reset the take image request
                                            }
                                        }
                                    }
                                }
                            }

                            break;
                    }
                } else {
                    // Paused with a configuration change: the decoder is rebuilt once, and no
                    // frames are read on this pass.
                    if (configChanged) {
                        log("Stream paused: " + pauseStream + ", configuration changed: " + configChanged);
                        //in case of a chaanged configuration stop and start again to create a new decoder
                        if (nativeDecoding && videoDecoder != null) {
                            // The old decoder is stopped before a new one is created and started,
                            // so frames are never pushed into a stopped codec.
                            videoDecoder.stop();
                            videoDecoder = null;
                            videoDecoder = new VideoDecoder();
                        }
                        if (nativeDecoding && videoDecoder != null) {
                            //restart decoder before we can push frames again
                            videoDecoder.start();
                        }
                        // Forces the next H.264 I-frame to configure the new decoder, possibly
                        // with a new surface or size.
                        configured = false; //reset configured field.
                        configChanged = false; //reset change so we don't enter this block again if we don't need to
                    } else {
                        //in here we only flush the buffer since we don't have to decode and update screen
                        // however we do need to be fast enough to prevent jitter during playback when loading a video
                        int result = AVAPIs.avRecvFrameData2(
                                channelID,
                                videoBuffer,
                                VIDEO_BUF_SIZE,
                                parameter1,
                                parameter2,
                                frameInfo,
                                FRAME_INFO_SIZE,
                                parameter3,
                                parameter4
                        );

                        Log.d("Channel: " + channelID + ", result: " + result, Log.Category.IPC2000_INCOMING_COMMUNICATION, Log.Category.IPC2000_VIDEO_DETAILS);
                        switch (result) {
                            case AVAPIs.AV_ER_REMOTE_TIMEOUT_DISCONNECT:
                                log("AV_ER_REMOTE_TIMEOUT_DISCONNECT, Trying to reconnect");
                                try {
                                    Thread.sleep(4500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE:
                                log("AV_ER_SESSION_CLOSE_BY_REMOTE");
                                break loop;
                            case -20010:
                                //The session has experienced an error and cannot be used anymore. This session was closed
                                log("Session cant be used anymore");
                                break loop;
                            // This code is logged with the same text as remote close and also ends
                            // the loop.
                            case -22:
                                log("AV_ER_SESSION_CLOSE_BY_REMOTE");
                                break loop;
                            default:
                                if (result < 0) {
                                    log("Error occurred: " + result);
                                }
                                break;
                        }
                    }
                }
                // The trailing pause of about 33 ms per pass; paths that use continue skip it.
                if (nativeDecoding) {
                    try {
                        Thread.sleep(33);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Stops the decoder on this thread before the final UI update.
        if (nativeDecoding && videoDecoder != null) {
            videoDecoder.stop();
            videoDecoder = null;
        }

        // running is still true here only when a break loop exit ended the session, and only then
        // is the owner's stopStream called.
        if (cameraActivity != null) {
            this.cameraActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        textView.setText(R.string.stream_stopped);

                        if (running) {
                            cameraActivity.stopStream();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Set after the status update so the runnable can still use the owner above.
                    cameraActivity = null;
                }
            });
        } else if (playbackActivity != null) {
            playbackActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String status;
                        status = playbackActivity.getResources().getString(R.string.end_of_recording);
                        textView.setText(status);
                        if (running) {
                            playbackActivity.stopStream();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    playbackActivity = null;
                }
            });
        }

        log("stopping video thread " + this);
    }

    /**
     * Replaces the live-view owner the loop posts to; when both owners are null, the loop exits at
     * its next check.
     */
    void setCameraActivity(CameraActivity cameraActivity) {
        this.cameraActivity = cameraActivity;
    }

    public void setPlaybackActivity(PlaybackActivity playbackActivity) {
        this.playbackActivity = playbackActivity;
    }

    /**
     * Pausing stops decoding. Passing configChange as true together with a pause makes the loop
     * rebuild the decoder on its next pass.
     */
    void setPauseStream(boolean value, boolean configChange) {
        pauseStream = value;
        configChanged = configChange;
    }

    /**
     * The loop sees this at its next check, so a blocking receive or the 4.5 s sleep can delay the
     * exit.
     */
    void stopRunning() {
        Log.d("Stopping video thread");
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    boolean isNativeDecoding() {
        return nativeDecoding;
    }

    /**
     * Starts or stops the decoder directly on the caller's thread, apart from the loop.
     */
    void setNativeDecoding(boolean nativeDecoding) {
        this.nativeDecoding = nativeDecoding;
        if (nativeDecoding) {
            videoDecoder.start();
        } else {
            videoDecoder.stop();
        }
    }

    /**
     * Only sets the flag; the next decode attempt clears it.
     */
    void takeImage() {
        saveImage = true;
    }

    /**
     * Routine messages use the video category; logDetails adds the details category.
     */
    private void log(String message) {
        Log.d(message, Log.Category.IPC2000_VIDEO);
    }

    private void logDetails(String message) {
        Log.d(message, Log.Category.IPC2000_VIDEO, Log.Category.IPC2000_VIDEO_DETAILS);
    }

    /**
     * Quality 2 selects 1280x720 and any other value selects 640x480; the new size is used at the
     * next camera configure, such as after a configuration-change rebuild.
     */
    void setVideoQuality(int videoQuality) {
        switch (videoQuality) {
            //high quality
            case 2:
                width = 1280;
                height = 720;
                break;
            default:
                width = 640;
                height = 480;
                break;
        }
    }
}

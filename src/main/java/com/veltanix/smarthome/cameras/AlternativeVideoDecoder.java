/*
 * Decodes H.264 samples in software through DecH264 and paints each decoded frame onto the surface
 * view of either a live camera screen or a playback screen. The caller starts a background Worker
 * with start(), then feeds samples to decodeSample(), which on first use checks the stream headers
 * on old platform versions, initializes the native decoder, decodes into the worker's output
 * buffer and queues an RGB_565 bitmap. The Worker thread polls that queue and posts each bitmap to
 * the owning activity's UI thread for drawing. stop() clears the running flag and joins the
 * thread, whose finally block releases the native decoder.
 */
package com.veltanix.smarthome.cameras;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;

import com.decoder.util.DecH264;
import com.veltanix.smarthome.cameras.playback.PlaybackActivity;
import com.veltanix.smarthome.commons.utils.Log;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class AlternativeVideoDecoder {
    /**
     * Null until start() and again after stop(); decodeSample does nothing while it is null.
     */
    Worker mWorker;

    public AlternativeVideoDecoder(CameraActivity cameraActivity) {
        this.cameraActivity = cameraActivity;
    }

    public AlternativeVideoDecoder(PlaybackActivity playbackActivity) {
        this.playbackActivity = playbackActivity;
    }

    /**
     * Zoom and pan are applied only when the camera screen draws in landscape; imageW and imageH
     * are refreshed from every bitmap that gets queued.
     */
    float videoZoom = 1.0f;
    private float origX = 0.0f;
    private float origY = 0.0f;
    float moveX = 0.0f;
    float moveY = 0.0f;
    float imageW = 0.0f;
    float imageH = 0.0f;
    /**
     * mSupported holds the outcome of the header check run below API level 18, and configure
     * becomes true once both an SPS and a PPS were found in a sample.
     */
    boolean mSupported = false;
    boolean configure = false;
    /**
     * A stream whose leading SPS, start code included, equals these bytes exactly is marked
     * unsupported by decodeSample.
     */
    private byte[] spsHeader = {0, 0, 0, 1, 103, 77, 0, 31, -107, -88, 20, 1, 110, -124, 0, 0, 15, -96, 0, 1, -44, -64, 16};
    CameraActivity cameraActivity;
    PlaybackActivity playbackActivity;

    final class Worker extends Thread {
        CameraActivity cActivity;
        PlaybackActivity pActivity;
        volatile boolean firstIFramePassed = false;
        /**
         * Output buffer size in bytes; it grows by a quarter each time filling a bitmap from it
         * throws a RuntimeException.
         */
        int bufsize = 1500000;
        byte[] bufOut = new byte[this.bufsize];
        int mAVCodecCtxIdx_h264 = -1;
        /**
         * Filled by DecoderNalV2; decodeSample reads entries 2 and 3 as the frame width and
         * height.
         */
        int[] framePara = new int[4];
        int[] out_width = new int[1];
        int[] out_height = new int[1];
        int[] out_size = new int[1];
        int[] decoderIndex = new int[1];
        ByteBuffer bytBuffer = null;
        Bitmap bmp = null;
        /**
         * Hand-off between the thread calling decodeSample, which adds bitmaps, and this worker
         * thread, which polls them, so it uses a concurrent queue.
         */
        volatile Queue<Bitmap> queue = new ConcurrentLinkedQueue<>();
        /**
         * Both flags are written on other threads and read in the run loop, hence volatile;
         * mConfigured turns true only after InitDecoderV2 succeeds.
         */
        volatile boolean mConfigured;
        volatile boolean mRunning;

        public Worker(CameraActivity cameraActivity) {
            this.cActivity = cameraActivity;
        }

        public Worker(PlaybackActivity playbackActivity) {
            this.pActivity = playbackActivity;
        }

        @Override 
        public final void run() {
            Log.d("starting backup decoder " + this, Log.Category.THREADS);
            try {
                // Sleeps 10 ms per pass while the decoder is not yet configured or the queue is
                // empty, so the loop does not spin.
                while (this.mRunning) {
                    if (this.mConfigured) {
                        if (this.queue.peek() != null) {
                            // Each polled bitmap goes to one UI runnable; on the camera screen
                            // that runnable recycles it once drawn.
                            final Bitmap bmpTmp = this.queue.poll();
                            if (this.cActivity != null) {
                                this.cActivity.runOnUiThread(new Runnable() { 
                                    @Override 
                                    public final void run() {
                                        Canvas lockCanvas;
                                        try {
                                            // A missing surface view shows up as a
                                            // NullPointerException here and leaves the canvas
                                            // null, so the frame is skipped.
                                            lockCanvas = Worker.this.cActivity.mSurfaceView.getHolder().lockCanvas();
                                        } catch (NullPointerException e) {
                                            lockCanvas = null;
                                        }
                                        if (lockCanvas != null) {
                                            Rect rect = new Rect(0, 0, Worker.this.cActivity.mSurfaceView.getWidth(), Worker.this.cActivity.mSurfaceView.getHeight());
                                            Paint paint = new Paint();
                                            paint.setFilterBitmap(true);
                                            // Saving first lets the scale and translate below be
                                            // undone by restore once the frame is drawn.
                                            lockCanvas.save();
                                            try {
                                                if (Worker.this.cActivity.getResources().getConfiguration().orientation == 2) {
                                                    DisplayMetrics displayMetrics = new DisplayMetrics();
                                                    Worker.this.cActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                                    float f = displayMetrics.widthPixels;
                                                    // Orientation 2 is landscape; for a 1920 by 1080
                                                    // display with zoom 2 the factor is 1080 / 1920 * 2
                                                    // = 1.125, then the pan offsets are applied.
                                                    float f2 = (displayMetrics.heightPixels / f) * AlternativeVideoDecoder.this.videoZoom;
                                                    lockCanvas.scale(f2, f2);
                                                    lockCanvas.translate(AlternativeVideoDecoder.this.moveX, AlternativeVideoDecoder.this.moveY);
                                                }
                                                lockCanvas.drawBitmap(bmpTmp, null, rect, paint);
                                                lockCanvas.restore();
                                                // A copy is taken because the bitmap itself is
                                                // recycled straight after this block, while
                                                // setLastFrame keeps its bitmap.
                                                Worker.this.cActivity.setLastFrame(bmpTmp.copy(bmpTmp.getConfig(), false));
                                            } catch (NullPointerException e2) {
                                                // If drawing hits a NullPointerException the bitmap
                                                // is still recycled, and control carries on to post
                                                // the canvas.
                                                if (bmpTmp != null && !bmpTmp.isRecycled()) {
                                                    bmpTmp.recycle();
                                                }
                                            } catch (Throwable th) {
                                                if (bmpTmp != null && !bmpTmp.isRecycled()) {
                                                    bmpTmp.recycle();
                                                }
                                                throw th;
                                            }
                                            if (bmpTmp != null && !bmpTmp.isRecycled()) {
                                                bmpTmp.recycle();
                                            }
                                            try {
                                                // A failure while posting the canvas stops the
                                                // camera client's video.
                                                Worker.this.cActivity.mSurfaceView.getHolder().unlockCanvasAndPost(lockCanvas);
                                            } catch (Exception e3) {
                                                e3.printStackTrace();
                                                if (Worker.this.cActivity != null) {
                                                    Worker.this.cActivity.client.stopVideo();
                                                }
                                            }
                                        }
                                    }

                                });
                            } else if (this.pActivity != null) {
                                this.pActivity.runOnUiThread(new Runnable() { 
                                    @Override 
                                    public final void run() {
                                        Canvas lockCanvas;
                                        DisplayMetrics displayMetrics;
                                        try {
                                            lockCanvas = Worker.this.pActivity.mSurfaceView.getHolder().lockCanvas();
                                        } catch (NullPointerException e) {
                                            lockCanvas = null;
                                        }

                                        if (lockCanvas != null) {
                                            Rect rect = new Rect(0, 0, Worker.this.pActivity.mSurfaceView.getWidth(), Worker.this.pActivity.mSurfaceView.getHeight());
                                            Paint paint = new Paint();
                                            paint.setFilterBitmap(true);

                                            try {
                                                // The playback screen scales only by the
                                                // height-to-width ratio of the display, with no zoom
                                                // or pan.
                                                if (Worker.this.pActivity.getResources().getConfiguration().orientation == 2) {
                                                    displayMetrics = new DisplayMetrics();
                                                    Worker.this.pActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                                    float f = displayMetrics.widthPixels;
                                                    float f1 = displayMetrics.heightPixels;
                                                    float f2 = f1 / f;
                                                    System.out.println("screen size = " + f + " x " + f1);
                                                    lockCanvas.scale(f2, f2);
                                                }
                                                lockCanvas.drawBitmap(bmpTmp, null, rect, paint);
                                            } catch (NullPointerException e2) {
                                            }
                                            try {
                                                Log.d("Render frame to surface " + Worker.this.pActivity.mSurfaceView, Log.Category.IPC2000_VIDEO);
                                                // A failure while posting the canvas stops the
                                                // playback client's video.
                                                Worker.this.pActivity.mSurfaceView.getHolder().unlockCanvasAndPost(lockCanvas);
                                            } catch (Exception e3) {
                                                e3.printStackTrace();
                                                if (Worker.this.pActivity != null) {
                                                    Worker.this.pActivity.client.stopVideo();
                                                }
                                            }
                                        }
                                    }

                                });
                            }
                        } else {
                            try {
                                Thread.sleep(10L);
                            } catch (InterruptedException e) {
                            }
                        }
                    } else {
                        try {
                            Thread.sleep(10L);
                        } catch (InterruptedException e2) {
                        }
                    }
                }
            } finally {
                // Runs also when the loop exits by an exception; the native decoder is released
                // only if it was initialized, and the activity references are dropped with it.
                if (this.mConfigured) {
                    Log.d("Deinitialize alternative decoder", Log.Category.IPC2000_VIDEO);
                    DecH264.DeinitDecoderV2(this.decoderIndex[0]);
                    this.cActivity = null;
                    this.pActivity = null;
                    this.mConfigured = false;
                }
            }
            Log.d("stopping backup decoder " + this, Log.Category.THREADS);
        }
    }

    /**
     * Rejects a null array or a size outside 0 to bytes.length; a size of zero passes this check.
     */
    public final void decodeSample(byte[] bytes, int size, boolean z) {
        int i;
        int i2 = 0;
        if (bytes == null || size < 0 || size > bytes.length) {
            return;
        }
        if (this.mWorker != null) {
            boolean mSupported;
            // From API level 18 on every stream counts as supported; below it the leading headers
            // decide.
            if (Build.VERSION.SDK_INT < 18) {
                boolean z2 = this.mSupported;
                // The header check runs only until the decoder is configured; after that the
                // stored mSupported value is kept.
                if (!this.mWorker.mConfigured) {
                    // Split the leading SPS (NALU type 7) and PPS (NALU type 8) at their start codes
                    byte[] pps = new byte[20];
                    byte[] sps = new byte[20];
                    // The byte after the 4-byte start code carries the NAL type in its low five
                    // bits, for example 0x68 & 31 = 8.
                    int i3 = bytes.length > 4 ? bytes[4] & 31 : 0;
                    System.out.println("~~~~~~~ Received NALU Type " + i3 + " ~~~~~~~~");
                    int i4;
                    // Scans offsets 4 to 39 for the next start code; its offset is the SPS length
                    // including its own start code, for example 15 if it begins at index 15, and 0
                    // when none is found.
                    if (i3 == 7) {
                        i4 = 4;
                        while (true) {
                            if (i4 >= 40) {
                                i4 = 0;
                                break;
                            }
                            if (isStartCodeAt(bytes, i4)) {
                                sps = new byte[i4];
                                break;
                            }
                            i4++;
                        }
                        // Reads the type of the NAL unit that follows the SPS.
                        i3 = bytes[i4 + 4] & 31;
                        System.out.println("~~~~~~~ Received NALU Type " + i3 + " ~~~~~~~~");
                    } else {
                        i4 = 0;
                    }
                    if (i3 == 8) {
                        // Looks for the start code after the PPS within 26 bytes past its own;
                        // with the SPS ending at 15 and the next code at 23, the PPS is 8 bytes
                        // long.
                        int i5 = i4 + 4;
                        while (true) {
                            if (i5 >= i4 + 30) {
                                i2 = 0;
                                i5 = 0;
                                break;
                            } else if (isStartCodeAt(bytes, i5)) {
                                i2 = i5 - i4;
                                pps = new byte[i2];
                                break;
                            } else {
                                i5++;
                            }
                        }
                        // The SPS is bytes 0 up to i4 and the PPS is the i2 bytes that follow,
                        // each keeping its start code.
                        System.arraycopy(bytes, 0, sps, 0, i4);
                        System.arraycopy(bytes, i4, pps, 0, i2);
                        int i7 = bytes[i5 + 4] & 31;
                        System.out.println("~~~~~~~ Received NALU Type " + i7 + " ~~~~~~~~");
                    }
                    // Both headers must be found; the stream is then supported unless its SPS
                    // equals spsHeader.
                    if (i2 != 0 && i4 != 0) {
                        Log.d("sps = " + Arrays.toString(sps));
                        Log.d("pps = " + Arrays.toString(pps));
                        this.configure = true;
                        if (!Arrays.equals(sps, this.spsHeader)) {
                            z2 = true;
                        } else {
                            z2 = false;
                        }
                    } else {
                        z2 = false;
                    }
                } else {
                    Log.d("Decoder is already configured", Log.Category.IPC2000_VIDEO);
                }
                this.mSupported = z2;
                mSupported = this.mSupported;
            } else {
                mSupported = true;
            }
            if (mSupported) {
                Worker worker = this.mWorker;
                // If InitDecoderV2 fails, mConfigured stays false, so the next call tries to
                // initialize again, and the index of -1 blocks decoding until then.
                if (!worker.mConfigured) {
                    try {
                        i = DecH264.InitDecoderV2(worker.decoderIndex);
                    } catch (Exception e) {
                        i = -1;
                        e.printStackTrace();
                    }
                    if (i < 0) {
                        worker.mAVCodecCtxIdx_h264 = -1;
                    } else {
                        worker.mAVCodecCtxIdx_h264 = worker.decoderIndex[0];
                        worker.mConfigured = true;
                    }
                }
                // After queuing, bmp is set back to null, so this recycles only a bitmap left over
                // from a failed pixel copy.
                if (worker.bmp != null && !worker.bmp.isRecycled()) {
                    worker.bmp.recycle();
                }
                // Nothing is decoded until one call passes true as the last argument; from then on
                // firstIFramePassed lets every later sample through.
                if (worker.mAVCodecCtxIdx_h264 >= 0 && (z || worker.firstIFramePassed)) {
                    worker.firstIFramePassed = true;
                    try {
                        Log.d(String.format(Locale.US, "id: %d, data: %s, size: %s, frameInfo: %s, dataOut: %s", Integer.valueOf(worker.mAVCodecCtxIdx_h264), bytes, Integer.valueOf(size), Arrays.toString(worker.framePara), worker.bufOut));
                        DecH264.DecoderNalV2(worker.mAVCodecCtxIdx_h264, bytes, size, worker.framePara, worker.bufOut, false);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    worker.out_width[0] = worker.framePara[2];
                    worker.out_height[0] = worker.framePara[3];
                    // RGB_565 takes two bytes per pixel, so a 640 by 480 frame needs 614400 bytes;
                    // a zero or negative size means no frame came out and the call returns.
                    worker.out_size[0] = worker.out_width[0] * worker.out_height[0] * 2;
                    if (worker.out_size[0] <= 0 || worker.out_width[0] <= 0 || worker.out_height[0] <= 0) {
                        return;
                    }
                    int i8 = worker.out_width[0];
                    int i9 = worker.out_height[0];
                    try {
                        // copyPixelsFromBuffer throws a RuntimeException when bufOut holds fewer
                        // bytes than the bitmap needs, which the handler below answers by growing
                        // the buffer.
                        worker.bmp = Bitmap.createBitmap(i8, i9, Bitmap.Config.RGB_565);
                        worker.bytBuffer = ByteBuffer.wrap(worker.bufOut);
                        if (worker.bmp != null) {
                            worker.bytBuffer.rewind();
                            worker.bmp.copyPixelsFromBuffer(worker.bytBuffer);
                            this.imageW = worker.bmp.getWidth();
                            this.imageH = worker.bmp.getHeight();
                            worker.queue.add(worker.bmp);
                            // Clearing the fields keeps the next call from recycling the bitmap
                            // that now sits in the queue.
                            worker.bytBuffer = null;
                            worker.bmp = null;
                        }
                    } catch (OutOfMemoryError e3) {
                        // On OutOfMemoryError the frame is dropped and a collection is requested.
                        System.gc();
                    } catch (RuntimeException e4) {
                        e4.printStackTrace();
                        // The frame is dropped and the buffer grows by 25%, for example from
                        // 1500000 to 1875000 bytes, taking effect from the next decode.
                        worker.bufsize = (int) (worker.bufsize * 1.25d);
                        worker.bufOut = new byte[worker.bufsize];
                        System.err.println("increasing buffersize to " + worker.bufsize);
                    }
                }
            }
        }
    }

    /**
     * Matches the bytes 0, 0, 0, 1 at index and also requires the byte after them to exist, so
     * callers can read the NAL type at index + 4.
     */
    private static boolean isStartCodeAt(byte[] data, int index) {
        return index >= 0 && index + 4 < data.length
                && data[index] == 0 && data[index + 1] == 0 && data[index + 2] == 0 && data[index + 3] == 1;
    }

    public final void start() {
        // Creates and starts a worker only when none is running; when both activities are set, the
        // playback screen is the one chosen.
        if (this.mWorker == null) {
            if (this.playbackActivity != null) {
                this.mWorker = new Worker(this.playbackActivity);
            } else if (this.cameraActivity != null) {
                this.mWorker = new Worker(this.cameraActivity);
            }
            this.mWorker.mRunning = true;
            Worker worker = this.mWorker;
            worker.start();
        }
    }

    public final void stop() {
        if (this.mWorker != null) {
            this.mWorker.mRunning = false;
            try {
                // Joining waits until run() has finished, including its finally block, so the
                // native decoder is released before the references are cleared.
                this.mWorker.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.mWorker = null;
            this.cameraActivity = null;
            this.playbackActivity = null;
        }
    }
}

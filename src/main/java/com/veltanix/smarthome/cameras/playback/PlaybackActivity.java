/*
 * Plays back a recorded camera event on a TextureView and can download that recording as a file.
 * The event time, file name and file size arrive as intent extras. When the texture surface
 * becomes available, StartPlayback sends a play-start control message through AVAPIs and hands
 * this activity to the IOTC_Client. Going back, or stopping while a stream is live, queues
 * ShutdownPlayback, which sends the stop message, closes the open AV channel and finishes.
 * Download queues DownloadVideo, which closes the camera session, fetches the file through an
 * RDT_Client while polling the downloadFinished and downloadProgress fields, then restarts the
 * camera and finishes.
 */
package com.veltanix.smarthome.cameras.playback;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.cameras.IOTC_Client;
import com.veltanix.smarthome.cameras.settings.MessageTypes;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.fragments.dialogs.ProgressbarDialogFragment;
import com.veltanix.smarthome.commons.utils.Dialogs;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.commons.utils.ViewUtils;
import com.tutk.IOTC.AVAPIs;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This class is responsible to implement activity for camera record playback.
 */
public class PlaybackActivity extends TraceableActivity implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Playback states held in mMediaState; StartPlayback sets OPENING, and onStop treats PLAYING
     * as a live stream that must be shut down.
     */
    public static int MEDIA_STATE_STOPPED = 0;
    public static int MEDIA_STATE_PLAYING = 1;
    public static int MEDIA_STATE_PAUSED = 2;
    public static int MEDIA_STATE_OPENING = 3;

    /**
     * Request codes matched in onRequestPermissionsResult; only the wifi code is acted on there,
     * while onStartDownloadPressed requests storage with 81, which matches neither.
     */
    private static final int PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION = 0;
    private static final int PERMISSIONS_REQUEST_CODE_ACCESS_WIFI = 1;

    /**
     * Filled from the camPos extra in onCreate; Bundle.getInt returns 0 when that extra is absent,
     * so -1 lasts only until onCreate runs.
     */
    protected int cameraNumber = -1;

    private TextureView mView;
    protected TextView txtView;

    private TextView titleText;
    private LinearLayout buttonLayout;
    private ImageButton snapshotButton;
    private RelativeLayout loading_lyt;

    /**
     * Set only below Android O by onConfigurationChanged; the next surface callback consumes it to
     * resume streaming and recompute the frame size.
     */
    private boolean rotating = false;

    // smaller/larger side size when in portrait
    private float rotationRatio = -1f;

    /**
     * Camera connection of the current account; null when the app state is neither IPCam nor
     * ICS2000, and set to null by ShutdownPlayback, after which onResume fetches it again.
     */
    public IOTC_Client client;

    /**
     * AV channel recorded through setPlaybackChannel; the teardown paths close it only when it is
     * above 0 and the client's CID is not, then reset it to -1.
     */
    private int playbackChannel = -1;

    /**
     * Replaces playback with a file download: closes the AV channel and the camera session, pulls
     * the file named by filename through an RDT_Client, then reconnects the camera and finishes.
     * It runs on the single-thread executor, so it waits behind any StartPlayback or
     * ShutdownPlayback already queued.
     */
    class DownloadVideo extends AsyncTask<Void, Void, Void>{

        /**
         * Connecting dialog shown from onPreExecute while the channel and session are closed;
         * dismissed once the RDT session starts or fails, or in the final UI step.
         */
        ProgressDialog progressDialog;
        ProgressDialog progressDialog1;
        ProgressDialog progressDialog2;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute already runs on the UI thread, so runOnUiThread runs this block at
            // once, before doInBackground starts.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog = Dialogs.createProgressDialog(PlaybackActivity.this);
                    progressDialog.setTitle("");
                    String conneted_to_device = getResources().getString(R.string.connecting_to_camera);
                    progressDialog.setMessage(conneted_to_device);
                    progressDialog.show();

                }
            });
        }

        @Override
        protected Void doInBackground(Void... voids) {

            Log.d("Executing download video task", Log.Category.ASYNC_TASKS);
            // Same teardown order as ShutdownPlayback, stop video, send stop message, close
            // channel, but the camera session is then also stopped and uninitialised before the
            // RDT_Client is created.
            client.stopVideo();
            Log.i(" stopping channel " + client.getCID() + " setting it to 0");

            Log.i("sending IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL - AVIOCTRL_RECORD_PLAY_STOP to " + client.getCID() + " / " + client.getSID());
            // The same playback-control message StartPlayback sends, with 1 where it sends 16; the
            // log calls this the record-play stop command for the event time in mEvtTime2.
            byte[] b1 = MessageTypes.SMsgAVIoctrlPlayRecord.parseContent(client.getCID(), 1, 0, mEvtTime2.toByteArray());
            Log.i("AV send io control (channel: " + IOTC_Client.defaultChannel + ", message type: 794)", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
            AVAPIs.avSendIOCtrl(IOTC_Client.defaultChannel, 794, b1, b1.length);
            
            // A positive client CID is stopped directly; otherwise a positive playbackChannel gets
            // the full exit, client-exit and stop sequence. If both are zero or negative, no
            // channel is closed here.
            if (client.getCID() > 0){
                Log.i("AV client stop (channel:" + client.getCID() + " )", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
                AVAPIs.avClientStop(client.getCID());
            } else if (playbackChannel > 0) {
                Log.i("AV send io control exit (channel: 1)", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
                AVAPIs.avSendIOCtrlExit(playbackChannel);
                Log.i("AV client exit (session: " + client.getSID() + ", channel: 1)", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
                AVAPIs.avClientExit(client.getSID(), playbackChannel);
                Log.i("AV client stop (channel: 1)", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
                AVAPIs.avClientStop(playbackChannel);
            }
            // Marks the channel closed so a later teardown does not try to exit it again.
            playbackChannel = -1;

            // The RDT_Client below is built from the same camera object, and startRDTSession
            // receives this client after uninit.
            client.stopCamera(false);
            client.uninit();

            Log.i("Finished closing camera connection, starting RDT_client", Log.Category.ASYNC_TASKS);
            // Hands this activity to the RDT_Client; setDownloadProgress and setDownloadFinished
            // are the public hooks that the wait loop below reads.
            rdt_client = new RDT_Client(client.getCamera(),filename, getApplicationContext());
            rdt_client.setPlaybackActivity(instance);

            // If init returns false, neither the progress fragment nor the error dialog appears
            // and the task goes straight to restarting the camera.
            if(rdt_client.init()) {
                if(rdt_client.startRDTSession(client)) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();

                            String startString = instance.getString(R.string.starting);
                            String saveString = instance.getString(R.string.saving_files);

                            // fileSize comes from the file_size extra and is 0 when that extra was
                            // absent.
                            fragment = ProgressbarDialogFragment.newInstance(startString, "", saveString, fileSize);
                            fragment.show(instance.getSupportFragmentManager(), "DownloadProgress");

                        }
                    });
                    // Locks and waits on this DownloadVideo object; no notify is called on it, so
                    // each wait ends on its 100 ms timeout, rechecks downloadFinished and posts
                    // the latest downloadProgress, about ten updates a second. The loop ends only
                    // after setDownloadFinished(true); an interrupt is printed and the loop keeps
                    // going.
                    synchronized(this) {
                        while (!downloadFinished) {
                            try {
                                this.wait(100);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.setProgress(downloadProgress);

                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fragment.dismiss();
                        }
                    });

                } else {

                    // Session start failed: the error dialog is posted to the UI thread while
                    // uninit runs at once on this thread, so the Close button's abortConnection
                    // runs after uninit has already been called.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            progressDialog = null;
                            AlertDialog.Builder b = new AlertDialog.Builder(PlaybackActivity.this)
                                    .setTitle(R.string.connection_issue)
                                    .setMessage(R.string.connecting_to_device_failed)
                                    .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            rdt_client.abortConnection();
                                            setResult(RESULT_CANCELED);
                                        }
                                    });
                            b.show();
                        }
                    });
                    rdt_client.uninit();
                }
            }

            if(progressDialog1 != null) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog1.dismiss();
                        progressDialog1 = null;

                        progressDialog2 = Dialogs.createProgressDialog(PlaybackActivity.this);
                        progressDialog2.setTitle(getResources().getString(R.string.starting));
                        String conneted_to_device = getResources().getString(R.string.connecting_to_camera);
                        progressDialog2.setMessage(conneted_to_device);
                        progressDialog2.show();

                    }
                });
                Log.i("download finished, starting camera.");
            } else {
                // Reached whenever progressDialog1 is null, whatever the download outcome:
                // dismisses the connecting dialog if it is still set, then shows a starting dialog
                // while the camera reconnects.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null){
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        progressDialog2 = Dialogs.createProgressDialog(PlaybackActivity.this);
                        progressDialog2.setTitle(getResources().getString(R.string.starting));
                        String conneted_to_device = getResources().getString(R.string.connecting_to_camera);
                        progressDialog2.setMessage(conneted_to_device);
                        progressDialog2.show();

                    }
                });
                Log.i("failed to start RDT");
            }
            // Pauses five seconds before startPlaybackCamera; an interrupt, such as the one
            // shutdownNow in onDestroy sends, only cuts the pause short and the restart still
            // runs.
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            client.startPlaybackCamera();

            if(progressDialog2 != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog2.dismiss();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Detaches this activity from the client and finishes, so the activity closes after
            // every download attempt that returns, whether or not it succeeded.
            client.setPlaybackActivity(null);
            finish();
        }
    }
    /**
     * Created anew by each DownloadVideo run.
     */
    private RDT_Client rdt_client;
    private String filename;
    /**
     * Written only by setDownloadFinished and polled by DownloadVideo's wait loop.
     */
    protected boolean downloadFinished = false;
    private ProgressbarDialogFragment fragment;
    private int fileSize;
    /**
     * Written by setDownloadProgress; forwarded to the progress fragment on each 100 ms poll.
     */
    private int downloadProgress;
    protected DownloadVideo downloadVideoTask;

    /**
     * Single-thread executor, so StartPlayback, ShutdownPlayback and DownloadVideo run one at a
     * time in submission order.
     */
    protected ExecutorService executor;
    /**
     * Refers to this activity, set at the end of onCreate; the inner tasks use it to reach strings
     * and the fragment manager.
     */
    protected PlaybackActivity instance;

    /**
     * Reads the intent extras, picks the camera client, adapts the shared camera_view layout by
     * hiding controls not used for playback, and creates the executor. Playback starts later, once
     * the texture surface is available.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("CameraPlaybackActivity", "onCreate called");
        setContentView(R.layout.camera_view);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        Bundle bundle = getIntent().getExtras();

        // Expected extras: camPos, event_time2 as raw bytes for the event time, file_name
        // defaulting to empty, and file_size defaulting to 0.
        cameraNumber = bundle.getInt("camPos");

        // Picks the current camera from whichever account matches the app state; any other state
        // leaves client null.
        ApplicationContext appContext = (ApplicationContext)getApplicationContext();
        if (appContext.getState() == ApplicationContext.State.IPCam){
            client = appContext.getIpCamContext().getAccount().getCurrentCamera();
        } else if(appContext.getState() == ApplicationContext.State.ICS2000) {
            client = appContext.getSmartHomeContext().getAccount().getCurrentCamera();
        }

        mEvtTime2 = new MessageTypes.STimeDay(bundle.getByteArray("event_time2"));
        filename = bundle.getString("file_name", "");
        fileSize = bundle.getInt("file_size", 0);

        loading_lyt = findViewById(R.id.loadingPanel1);
        loading_lyt.setVisibility(View.VISIBLE);

        titleText = findViewById(R.id.screen_title);
        titleText.setText(getString(R.string.camera));
        titleText.setVisibility(View.INVISIBLE);

        ImageButton btnBack = findViewById(R.id.back_button);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txtView = findViewById(R.id.cameraTextView);
        txtView.setText(R.string.initializing_camera);

        ImageButton btnAudio = findViewById(R.id.audio_button);
        btnAudio.setVisibility(View.INVISIBLE);

        ImageButton btnSpeaker = findViewById(R.id.speaker_button);
        btnSpeaker.setVisibility(View.INVISIBLE);

        // The picture button serves as the download button on this screen, with the download
        // drawable set below.
        snapshotButton = findViewById(R.id.picture_button);
        snapshotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartDownloadPressed();
            }
        });
        snapshotButton.setImageDrawable(getResources().getDrawable(R.drawable.download_button));
        snapshotButton.setEnabled(true);

        ImageButton btnEdit = findViewById(R.id.edit_button);
        btnEdit.setVisibility(View.GONE);

        ImageButton btnAction = findViewById(R.id.action_button);
        btnAction.setVisibility(View.GONE);

        ImageButton btnWarning = findViewById(R.id.warning_button);
        btnWarning.setVisibility(View.GONE);

        ImageButton btnRecordings = findViewById(R.id.recordings_button);
        btnRecordings.setVisibility(View.GONE);

        mView = findViewById(R.id.surfaceView1);
        // Registering this listener leads to onSurfaceTextureAvailable, which queues
        // StartPlayback.
        mView.setSurfaceTextureListener(this);

        FrameLayout frameLayoutRight = findViewById(R.id.rightFrameLayout);
        frameLayoutRight.setVisibility(View.GONE);

        FrameLayout frameLayout2 = findViewById(R.id.videoFrameLayout2);
        frameLayout2.setVisibility(View.GONE);

        LinearLayout linearLayout2 = findViewById(R.id.videoLayout2);
        linearLayout2.setVisibility(View.GONE);

        // check if a file is available for this cam
        buttonLayout = findViewById(R.id.cameraButtonLayout);
        // Download controls are shown only when a file name was supplied; changeViewVisibility
        // repeats this check in portrait.
        if (filename == null || filename.equals("")){
            buttonLayout.setVisibility(View.GONE);
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
        }

        executor = Executors.newSingleThreadExecutor();
        instance = this;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Below Android O, streaming is paused and rotating set, and the next surface callback
        // resumes it and checks the size ratio; from O onward only the layout is recomputed here.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            rotating = true;
            if (client != null)
                client.pauseStreaming(true, false);
        }
        changeViewVisibility();
    }

    @Override
    public void onBackPressed() {
        Log.d("PlaybackActivity", "onBackPressed");
        super.onBackPressed();

        // super.onBackPressed already starts finishing; a client with a non-negative CID still
        // gets an orderly ShutdownPlayback, which calls finish again when done.
        if (client == null || client.getCID() < 0){
            finish();
        } else {
            new PlaybackActivity.ShutdownPlayback().executeOnExecutor(executor);
        }
    }

    public void stopStream(){
        client.stopVideo();
    }

    public void setClient(IOTC_Client client) {
        this.client = client;
    }

    public Surface getSurface(){
        return mSurface;
    }

    /**
     * Lets the teardown paths exit and stop a separately opened channel when the client's CID is
     * not positive.
     */
    public void setPlaybackChannel(int playbackChannel) {
        this.playbackChannel = playbackChannel;
    }

    // hides the title bar and buttons in landscape and resizes the video frame
    public void changeViewVisibility(){

        View includeLayout = findViewById(R.id.include2);
        // In landscape the title bar, buttons and system UI are hidden and the frame width is
        // derived from the screen height; in portrait they return and the height is derived from
        // the width.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            ViewUtils.hideSystemUi(this);

            includeLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);

            FrameLayout frameLayoutRight = findViewById(R.id.videoFrameLayout1);
            frameLayoutRight.getLayoutParams().width = FrameLayout.LayoutParams.WRAP_CONTENT;
            frameLayoutRight.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
            mView.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            mView.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;

            Log.d(
                    "<------------- landscape size ----------------->");

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();

            frameLayoutRight.getLayoutParams().width = FrameLayout.LayoutParams.WRAP_CONTENT;
            frameLayoutRight.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
            mView.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            mView.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;

            // Frame width = (screen height - 20) * 1.78, truncated: on a 2400x1080 screen, 1080 -
            // 20 = 1060 and 1060 * 1.78 = 1886.8, so the frame becomes 1886 px wide with height
            // matching the parent.
            display.getSize(size);
            float newWidth = (float) size.y - (float) 20;
            int newHeight = (int) (newWidth * 1.78);

            frameLayoutRight.getLayoutParams().width = newHeight;

            Log.d("screen size (JELLY_BEAN_MR2) = " + size.x + " x " + size.y);
            Log.d("set size to (JELLY_BEAN_MR2) = " + newHeight + " x " + (int)newWidth);

            // hide loading
            loading_lyt.setVisibility(View.GONE);

        } else {
            ViewUtils.showSystemUi(this);

            includeLayout.setVisibility(View.VISIBLE);
            if (filename == null || filename.equals("")) {
                buttonLayout.setVisibility(View.GONE);
            } else {
                buttonLayout.setVisibility(View.VISIBLE);
            }

            FrameLayout frameLayoutRight = findViewById(R.id.videoFrameLayout1);
            frameLayoutRight.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
            frameLayoutRight.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
            mView.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            mView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;

            Log.d(
                    "<------------- Portrait size ----------------->");
            Display display = getWindowManager().getDefaultDisplay();

            Point size = new Point();
            display.getSize(size);

            // Frame height = screen width * 0.5625 (9/16), truncated: a 1080-wide screen gives
            // 607.5, so 607 px.
            float newWidth = (float) size.x;
            int newHeight = (int) (newWidth * 0.5625);

            frameLayoutRight.getLayoutParams().height = newHeight;

            Log.d("screen size (JELLY_BEAN_MR2) = " + size.x + " x " + size.y);
            Log.d("set size to (JELLY_BEAN_MR2) = " + (int) newWidth + " x " + newHeight);

            // hide loading
            loading_lyt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With rotating cleared, surface callbacks after a resume skip the resize block until
        // onConfigurationChanged sets it again.
        rotating = false;
        if (client == null) {
            ApplicationContext appContext = (ApplicationContext) getApplicationContext();
            if (appContext.getState() == ApplicationContext.State.IPCam) {
                client = appContext.getIpCamContext().getAccount().getCurrentCamera();
            } else if (appContext.getState() == ApplicationContext.State.ICS2000) {
                client = appContext.getSmartHomeContext().getAccount().getCurrentCamera();
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // With a client present, takes the account's current camera again, which may be the same
        // object or a different one.
        if (client != null) {
            ApplicationContext appContext = (ApplicationContext) getApplicationContext();
            if (appContext.getState() == ApplicationContext.State.IPCam) {
                client = appContext.getIpCamContext().getAccount().getCurrentCamera();
            } else if (appContext.getState() == ApplicationContext.State.ICS2000) {
                client = appContext.getSmartHomeContext().getAccount().getCurrentCamera();
            }
        }
    }

    @Override
    protected void onStop () {
        super.onStop();
        // Only when stopping without finishing, and with a non-null client whose video runs or
        // whose state is PLAYING on a non-negative CID, is playback shut down; that task then
        // finishes the activity.
        if (!isFinishing()) {
            if ((client != null && (client.isVideoRunning() || mMediaState == MEDIA_STATE_PLAYING)) && client.getCID() >= 0) {
                new PlaybackActivity.ShutdownPlayback().executeOnExecutor(executor);
            }
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        // shutdownNow interrupts the running task and drops any queued ones.
        executor.shutdownNow();
    }

    /**
     * Registers this activity with the client and sends the play-start control message for
     * mEvtTime2 on the default channel. It leaves mMediaState at OPENING; the move to PLAYING
     * comes only through setMediaState. The spinner it shows is hidden by hideSpinner or
     * changeViewVisibility, not by this task.
     */
    private class StartPlayback extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // show loading spinner
            loading_lyt.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.d("Executing start playback task", Log.Category.ASYNC_TASKS);
            if (client != null) {
                mMediaState = MEDIA_STATE_OPENING;

                // ShutdownPlayback and DownloadVideo later undo this with
                // setPlaybackActivity(null).
                client.setPlaybackActivity(PlaybackActivity.this);

                Log.d("sending IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL - AVIOCTRL_RECORD_PLAY_START to " + client.getCID() + " / " + client.getSID());
                byte[] b1 = MessageTypes.SMsgAVIoctrlPlayRecord.parseContent(client.getCID(), 16, 0, mEvtTime2.toByteArray());
                Log.d("AV send io control (channel: " + IOTC_Client.defaultChannel + ", message type: 794)", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
                AVAPIs.avSendIOCtrl(IOTC_Client.defaultChannel, 794, b1, b1.length);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
    /**
     * Stops the stream, sends the stop control message, closes whichever AV channel is open,
     * detaches and drops the client, then asks for portrait and finishes.
     */
    private class ShutdownPlayback extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // show loading spinner
            loading_lyt.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            Log.d("Executing shutdown playback task", Log.Category.ASYNC_TASKS);
            // Relies on client being non-null; both callers check it before queuing this task.
            client.stopVideo();

            Log.d(" stopping channel " + client.getCID() + " setting it to 0");

            Log.d("sending IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL - AVIOCTRL_RECORD_PLAY_STOP to " + client.getCID() + " / " + client.getSID());
            byte[] b1 = MessageTypes.SMsgAVIoctrlPlayRecord.parseContent(client.getCID(), 1, 0, mEvtTime2.toByteArray());
            Log.d("AV send io control (channel: " + IOTC_Client.defaultChannel + ", message type: 794)", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
            AVAPIs.avSendIOCtrl(IOTC_Client.defaultChannel, 794, b1, b1.length);

            if (client.getCID() > 0){
                Log.d("AV client stop (channel:" + client.getCID() + " )", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
                AVAPIs.avClientStop(client.getCID());
            } else if (playbackChannel > 0) {
                Log.d("AV send io control exit (channel: 1)", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
                AVAPIs.avSendIOCtrlExit(playbackChannel);
                Log.d("AV client exit (session: " + client.getSID() + ", channel: 1)", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
                AVAPIs.avClientExit(client.getSID(), playbackChannel);
                Log.d("AV client stop (channel: 1)", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
                AVAPIs.avClientStop(playbackChannel);
            }
            playbackChannel = -1;
            client.setPlaybackActivity(null);
            // Nulling client makes onResume fetch it again if the activity comes back.
            client = null;

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Requests portrait before finishing whenever the screen is not already portrait.
            if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            finish();
        }
    }

    /**
     * Built in onCreate from the event_time2 extra; its bytes go into both the start and stop
     * control messages.
     */
    private MessageTypes.STimeDay mEvtTime2;

    /**
     * Queues StartPlayback the same way onSurfaceTextureAvailable does.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("Created " + holder.getSurface() + ", size: " + holder.getSurfaceFrame().toShortString());
        new StartPlayback().executeOnExecutor(executor);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("Changed " + holder.getSurface() + ", size: " + holder.getSurfaceFrame().toShortString() + " given size [" + width + ", " + height + "]");

        if(rotating) {
            rotating = false;
            changeViewVisibility();
            if (client != null)
                client.pauseStreaming(false, false);

            // Swaps the sides so mod_width always holds the longer one, making the ratio the same
            // in either orientation.
            float mod_width = mView.getWidth();
            float mod_height = mView.getHeight();

            if(mod_width < mod_height){
                mod_width = mView.getHeight();
                mod_height = mView.getWidth();
            }
            // first time calling, keep values
            if (rotationRatio == -1f) {
                // The first rotation stores short side over long side, e.g. a 1080x607 view gives
                // about 0.562.
                rotationRatio = mod_height / mod_width;
                Log.d("Rotation ratio size = " + rotationRatio);
            } else {
                // Later rotations allow ±0.1 around the stored ratio: with 0.5625, ratios from
                // 0.4625 to 0.6625 pass, while a 1500x1080 view (0.72) triggers a second resize
                // and redraw.
                double current = mod_height / mod_width;
                double max = rotationRatio + 0.1;
                double min = rotationRatio - 0.1;
                if (current > max || current < min) {
                    Log.d("Ratio is off. doing an extra resize.");
                    changeViewVisibility();
                    mView.invalidate();
                }
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("Destroyed " + holder.getSurface());
    }

    public int getSurfaceWidth() {
        return mView.getWidth();
    }

    public int getSurfaceHeight() {
        return mView.getHeight();
    }

    /**
     * Writing the params back with setLayoutParams makes the view lay itself out again at the new
     * size.
     */
    public void setSurfaceSize(int width, int height) {
        ViewGroup.LayoutParams lp = mView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mView.setLayoutParams(lp);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the wifi code is handled, and only to log a grant; the storage request from
        // onStartDownloadPressed (code 81) passes through with no action, so the user must press
        // download again.
        if(requestCode == PERMISSIONS_REQUEST_CODE_ACCESS_WIFI){
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Log.d("cameraPermissions", "I received wifi permission");
            }
        }

    }

    public void hideSpinner() {
        loading_lyt.setVisibility(View.GONE);
    }

    /**
     * Shows the failure text followed by the code, e.g. code -13 makes the text end in " -13".
     */
    public void openingConnectionFailed(int errorCode) {
        String message = getString(R.string.failed_to_initialize) + " " + errorCode;
        txtView.setText(message);
    }

    /**
     * Starts STOPPED; StartPlayback sets OPENING and setMediaState sets any other value.
     */
    private int mMediaState = MEDIA_STATE_STOPPED;
    /**
     * Null until onSurfaceTextureAvailable wraps the texture; getSurface returns it as is.
     */
    private Surface mSurface;

    public int getMediaState() {
        return mMediaState;
    }

    public void setMediaState(int mediaState) {
        this.mMediaState = mediaState;
    }

    public MessageTypes.STimeDay getEventTime() {
        return mEvtTime2;
    }

    /**
     * The only writer of downloadFinished in this class; DownloadVideo's wait loop exits at its
     * next 100 ms check after true.
     */
    public void setDownloadFinished(boolean state) {
        Log.i("Download is finished");
        downloadFinished = state;
    }

    public DownloadVideo getDownloadVideoTask() {
        return downloadVideoTask;
    }

    public String getFilename() {
        return filename;
    }


    /**
     * Only stored; the wait loop forwards it to the progress fragment.
     */
    public void setDownloadProgress(int progress) {
        downloadProgress = progress;
    }

    /**
     * With write-storage permission, asks the user to confirm closing the live stream and queues
     * DownloadVideo on Yes; without it, only requests the permission.
     */
    private void onStartDownloadPressed(){
        int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(hasWriteExternalStoragePermission == PackageManager.PERMISSION_GRANTED) {
            System.out.println("Download to disc");
            new AlertDialog.Builder(this)
                    .setTitle(R.string.download_video)
                    .setMessage(R.string.camera_close_livestream_before_video_download)
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            setResult(RESULT_CANCELED);
                        }

                    })
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Each Yes creates a new task, which runs after any task already
                            // queued on the executor.
                            downloadVideoTask = new PlaybackActivity.DownloadVideo();
                            downloadVideoTask.executeOnExecutor(executor);
                        }
                    }).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 81);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Wraps the texture in the Surface that getSurface hands out, then queues StartPlayback,
        // so each time the texture becomes available the start message is sent again.
        this.mSurface = new Surface(surface);
        Log.d("Created " + mSurface);
        new StartPlayback().executeOnExecutor(executor);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false leaves releasing the SurfaceTexture to the app instead of the view.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Same rotation handling as surfaceChanged, run on the first frame after a pre-O rotation:
        // clears the flag, recomputes the layout, resumes streaming and checks the short-over-long
        // side ratio.
        if(rotating) {
            rotating = false;
            changeViewVisibility();
            if (client != null)
                client.pauseStreaming(false, false);

            float mod_width = mView.getWidth();
            float mod_height = mView.getHeight();

            if(mod_width < mod_height){
                mod_width = mView.getHeight();
                mod_height = mView.getWidth();
            }
            // first time calling, keep values
            if (rotationRatio == -1f) {
                rotationRatio = mod_height / mod_width;
                Log.d("Rotation ratio size = " + rotationRatio);
            } else {
                double current = mod_height / mod_width;
                double max = rotationRatio + 0.1;
                double min = rotationRatio - 0.1;
                if (current > max || current < min) {
                    Log.d("Ratio is off. doing an extra resize.");
                    changeViewVisibility();
                    mView.invalidate();
                }
            }
        }
    }
}

// Part of the stand-in for the camera SDK (com.tutk.IOTC): the in-memory link between the app's
// calls and the simulated cameras. It holds the sessions, AV channels and RDT channels of this
// process, all guarded by LOCK; waiting calls wait on LOCK and every change wakes them.
package com.tutk.IOTC;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

final class Link {

    static final Object LOCK = new Object();

    static final int MAX_SESSIONS = 16;
    static final int MAX_AV_CHANNELS = 32;
    static final int MAX_RDT_CHANNELS = 16;
    static final int MAX_IOTC_CHANNELS = 32;

    static boolean iotcInitialized;
    static boolean avInitialized;
    static boolean rdtInitialized;

    /** What every camera starts with; IOTCAPIs.setCameras changes both. */
    static String password = "888888";
    static String model = "IPCAM-2000";

    /** The cameras a LAN search finds; IOTCAPIs.setLanCameras changes them. */
    static String[] lanUids = {"VLTXCAM0000000000002"};

    /** The cameras met so far, by UID; each keeps its settings and recordings. */
    static final Map<String, Device> devices = new HashMap<>();

    static final Session[] sessions = new Session[MAX_SESSIONS];
    static final Channel[] channels = new Channel[MAX_AV_CHANNELS];
    static final Rdt[] rdts = new Rdt[MAX_RDT_CHANNELS];

    private Link() {
    }

    static Device device(String uid) {
        Device device = devices.get(uid);
        if (device == null) {
            device = new Device(uid, password, model);
            devices.put(uid, device);
        }
        return device;
    }

    /** The connected session with this id, or null. */
    static Session session(int sid) {
        if (sid < 0 || sid >= MAX_SESSIONS || sessions[sid] == null || sessions[sid].device == null) {
            return null;
        }
        return sessions[sid];
    }

    static Channel channel(int avIndex) {
        return avIndex < 0 || avIndex >= MAX_AV_CHANNELS ? null : channels[avIndex];
    }

    static int freeChannel() {
        for (int i = 0; i < MAX_AV_CHANNELS; i++) {
            if (channels[i] == null) {
                return i;
            }
        }
        return -1;
    }

    static void close(Session session, int code) {
        if (session.closed == 0) {
            session.closed = code;
        }
        if (sessions[session.sid] == session) {
            sessions[session.sid] = null;
        }
        LOCK.notifyAll();
    }

    static void await(long deadline) throws InterruptedException {
        long wait = deadline - System.currentTimeMillis();
        if (wait > 0) {
            LOCK.wait(wait);
        }
    }

    static void putInt(byte[] data, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            data[offset + i] = (byte) (value >>> (i * 8));
        }
    }

    /**
     * One IOTC session from this process to a camera. Its id is reserved by IOTC_Get_SessionID and
     * the camera is set when the connect succeeds.
     */
    static final class Session {
        final int sid;
        Device device;
        /** 0 while open, else the error its channels report from then on. */
        int closed;
        final boolean[] channelOn = new boolean[MAX_IOTC_CHANNELS];
        /** Recordings the camera opened for playback on an IOTC channel, and who asked. */
        final Device.Recording[] playback = new Device.Recording[MAX_IOTC_CHANNELS];
        final Channel[] playbackControl = new Channel[MAX_IOTC_CHANNELS];
        /** The IOTC channel on which the camera waits to receive talk-back audio, or -1. */
        int speakerChannel = -1;
        /** Counts avServExit calls, so a waiting avServStart knows it was called off. */
        int serverExits;
        boolean rdtStarted;
        int sent;
        int received;

        Session(int sid) {
            this.sid = sid;
        }

        int freeIotcChannel() {
            for (int i = 1; i < MAX_IOTC_CHANNELS; i++) {
                if (!channelOn[i] && playback[i] == null) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * One AV channel (the app's "avIndex"): a client channel to a camera's stream or to one of its
     * recordings, or the server channel the app sends talk-back audio on.
     */
    static final class Channel {
        final int index;
        final Session session;
        final int iotcChannel;
        final boolean server;
        /** IOCTRL messages from the camera: type and payload. */
        final ArrayDeque<Object[]> inbox = new ArrayDeque<>();

        boolean videoOn;
        long videoStart;
        int videoNext;
        Device.Recording recording;
        Channel recordingControl;
        boolean recordingEndSent;

        boolean audioOn;
        long audioStart;
        int audioNext;

        Channel(int index, Session session, int iotcChannel, boolean server) {
            this.index = index;
            this.session = session;
            this.iotcChannel = iotcChannel;
            this.server = server;
        }

        void post(int type, byte[] payload) {
            inbox.add(new Object[]{type, payload});
            LOCK.notifyAll();
        }

        void startVideo() {
            videoOn = true;
            videoStart = System.currentTimeMillis();
            videoNext = 0;
        }

        void startAudio() {
            audioOn = true;
            audioStart = System.currentTimeMillis();
            audioNext = 0;
        }

        /** Frames whose time has come since the stream started. */
        int videoDue() {
            int due = (int) ((System.currentTimeMillis() - videoStart) * Frames.FPS / 1000) + 1;
            return recording == null ? due : Math.min(due, recording.frames);
        }

        int audioDue() {
            return (int) ((System.currentTimeMillis() - audioStart) / Frames.AUDIO_FRAME_MS);
        }

        /** Audio frames waiting; the oldest are dropped beyond AUDIO_BUFFERED. */
        int audioWaiting() {
            if (!audioOn) {
                return 0;
            }
            int due = audioDue();
            if (due - audioNext > Frames.AUDIO_BUFFERED) {
                audioNext = due - Frames.AUDIO_BUFFERED;
            }
            return due - audioNext;
        }

        byte[] videoFrame(int n) {
            if (recording != null) {
                return recording.frame(n);
            }
            return Frames.video(session.device.color, videoStart, n);
        }
    }

    /** One RDT channel, carrying a recording's file from the camera. */
    static final class Rdt {
        final Session session;
        byte[] data;
        int position;

        Rdt(Session session) {
            this.session = session;
        }

        int waiting() {
            return data == null ? 0 : data.length - position;
        }
    }
}

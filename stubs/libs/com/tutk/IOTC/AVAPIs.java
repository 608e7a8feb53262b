// Stands in for the camera SDK's AVAPIs (com.tutk.IOTC), whose native library is not served: AV
// channels over the sessions of IOTCAPIs, to the cameras simulated in memory (see IOTCAPIs for
// which cameras exist and Device for the IOCTRL requests they answer).
//
// An AV index is given out lowest free first, for client channels (avClientStart2) and server
// channels (avServStart) alike. A camera's live stream runs on the channel that asked for it; a
// recording it opened for playback runs on the channel the app starts on that IOTC channel. Frames
// are due by the clock (video 15 a second, audio every 20 ms): a call with nothing due returns
// AV_ER_DATA_NOREADY; video more than two seconds behind skips to the latest I-frame, reporting
// AV_ER_LOSED_THIS_FRAME once; audio keeps at most 50 frames. Once a session is closed, its
// channels report -20025 when it was closed on this side and AV_ER_SESSION_CLOSE_BY_REMOTE when the
// camera went (IOTCAPIs.setCameras); an AV index not open reports -20000.
package com.tutk.IOTC;

public class AVAPIs {

    public static final int AV_ER_BUFPARA_MAXSIZE_INSUFF = -20001;
    public static final int AV_ER_INVALID_SID = -20010;
    public static final int AV_ER_DATA_NOREADY = -20012;
    public static final int AV_ER_INCOMPLETE_FRAME = -20013;
    public static final int AV_ER_LOSED_THIS_FRAME = -20014;
    public static final int AV_ER_SESSION_CLOSE_BY_REMOTE = -20015;
    public static final int AV_ER_REMOTE_TIMEOUT_DISCONNECT = -20016;

    static final int AV_ER_SESSION_CLOSED = -20025;

    private static final int AV_ER_ALREADY_INITIALIZED = -3;
    private static final int AV_ER_INVALID_ARG = -20000;
    private static final int AV_ER_EXCEED_MAX_CHANNEL = -20002;
    private static final int AV_ER_WRONG_VIEWACC_OR_PWD = -20009;
    private static final int AV_ER_TIMEOUT = -20011;
    private static final int AV_ER_SERVER_EXIT = -20018;
    private static final int AV_ER_NOT_INITIALIZED = -20019;

    public static int avInitialize(int maxChannels) {
        synchronized (Link.LOCK) {
            if (Link.avInitialized) {
                return AV_ER_ALREADY_INITIALIZED;
            }
            Link.avInitialized = true;
            return 0;
        }
    }

    /**
     * Closes every AV channel of this process.
     */
    public static int avDeInitialize() {
        synchronized (Link.LOCK) {
            for (int i = 0; i < Link.MAX_AV_CHANNELS; i++) {
                Link.channels[i] = null;
            }
            Link.avInitialized = false;
            Link.LOCK.notifyAll();
            return 0;
        }
    }

    /**
     * Opens a client channel on IOTC channel 0 (the camera's live side) or on a channel the camera
     * opened for a recording, and returns its AV index. The view password must be the camera's.
     */
    public static int avClientStart2(int sid, String account, String password, int timeoutSeconds,
                                     int[] serviceType, int channel, int[] resend) {
        synchronized (Link.LOCK) {
            if (!Link.avInitialized) {
                return AV_ER_NOT_INITIALIZED;
            }
            Link.Session session = Link.session(sid);
            if (session == null) {
                return AV_ER_INVALID_SID;
            }
            if (channel < 0 || channel >= Link.MAX_IOTC_CHANNELS) {
                return AV_ER_INVALID_ARG;
            }
            if (!session.device.password.equals(password)) {
                return AV_ER_WRONG_VIEWACC_OR_PWD;
            }
            Device.Recording recording = session.playback[channel];
            if (channel != 0 && recording == null) {
                return AV_ER_TIMEOUT;
            }
            int index = Link.freeChannel();
            if (index < 0) {
                return AV_ER_EXCEED_MAX_CHANNEL;
            }
            Link.Channel opened = new Link.Channel(index, session, channel, false);
            if (recording != null) {
                opened.recording = recording;
                opened.recordingControl = session.playbackControl[channel];
                session.playback[channel] = null;
                session.playbackControl[channel] = null;
                opened.startVideo();
            }
            Link.channels[index] = opened;
            session.channelOn[channel] = true;
            serviceType[0] = 0;
            resend[0] = 1;
            return index;
        }
    }

    public static void avClientStop(int avIndex) {
        closeChannel(avIndex);
    }

    /**
     * Calls off an avClientStart2 still waiting; here it never waits, so there is nothing to do.
     */
    public static void avClientExit(int sid, int channel) {
    }

    /**
     * Drops the frames waiting: video goes on from the next I-frame, audio from now.
     */
    public static void avClientCleanBuf(int avIndex) {
        synchronized (Link.LOCK) {
            Link.Channel channel = Link.channel(avIndex);
            if (channel == null) {
                return;
            }
            if (channel.videoOn) {
                int due = channel.videoDue();
                channel.videoNext = Math.max(channel.videoNext, (due + Frames.GOP - 1) / Frames.GOP * Frames.GOP);
            }
            if (channel.audioOn) {
                channel.audioNext = channel.audioDue();
            }
        }
    }

    public static void avClientCleanAudioBuf(int avIndex) {
        synchronized (Link.LOCK) {
            Link.Channel channel = Link.channel(avIndex);
            if (channel != null && channel.audioOn) {
                channel.audioNext = channel.audioDue();
            }
        }
    }

    /**
     * Hands an IOCTRL request to the camera, which answers on this channel's inbox.
     */
    public static int avSendIOCtrl(int avIndex, int type, byte[] data, int length) {
        synchronized (Link.LOCK) {
            Link.Channel channel = Link.channel(avIndex);
            int state = state(channel);
            if (state != 0) {
                return state;
            }
            channel.session.sent++;
            channel.session.device.ioctrl(channel, type, java.util.Arrays.copyOf(data, length));
            return 0;
        }
    }

    /**
     * Calls off an avSendIOCtrl still waiting; here sending never waits, so there is nothing to do.
     */
    public static void avSendIOCtrlExit(int avIndex) {
    }

    /**
     * Waits up to timeoutMillis for the camera's next IOCTRL message and returns its length.
     */
    public static int avRecvIOCtrl(int avIndex, int[] type, byte[] buffer, int maxSize, int timeoutMillis) {
        synchronized (Link.LOCK) {
            long deadline = System.currentTimeMillis() + timeoutMillis;
            while (true) {
                Link.Channel channel = Link.channel(avIndex);
                int state = state(channel);
                if (state != 0) {
                    return state;
                }
                Object[] message = channel.inbox.poll();
                if (message != null) {
                    byte[] payload = (byte[]) message[1];
                    if (payload.length > maxSize) {
                        return AV_ER_BUFPARA_MAXSIZE_INSUFF;
                    }
                    type[0] = (Integer) message[0];
                    System.arraycopy(payload, 0, buffer, 0, payload.length);
                    channel.session.received++;
                    return payload.length;
                }
                if (System.currentTimeMillis() >= deadline) {
                    return AV_ER_TIMEOUT;
                }
                try {
                    Link.await(deadline);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return AV_ER_TIMEOUT;
                }
            }
        }
    }

    /**
     * Returns the size of the next video frame due, with its frame header and number.
     */
    public static int avRecvFrameData2(int avIndex, byte[] buffer, int bufferSize, int[] outBufferSize,
                                       int[] outFrameSize, byte[] frameInfo, int frameInfoSize,
                                       int[] outFrameInfoSize, int[] frameNumber) {
        synchronized (Link.LOCK) {
            Link.Channel channel = Link.channel(avIndex);
            int state = state(channel);
            if (state != 0) {
                return state;
            }
            if (!channel.videoOn) {
                return AV_ER_DATA_NOREADY;
            }
            int due = channel.videoDue();
            if (channel.videoNext >= due) {
                if (channel.recording != null && channel.videoNext >= channel.recording.frames
                        && !channel.recordingEndSent) {
                    channel.recordingEndSent = true;
                    byte[] end = new byte[8];
                    Link.putInt(end, 0, 7);
                    channel.recordingControl.post(795, end);
                }
                return AV_ER_DATA_NOREADY;
            }
            if (due - channel.videoNext > 2 * Frames.FPS) {
                frameNumber[0] = channel.videoNext;
                channel.videoNext = (due - 1) / Frames.GOP * Frames.GOP;
                return AV_ER_LOSED_THIS_FRAME;
            }
            int n = channel.videoNext++;
            byte[] frame = channel.videoFrame(n);
            frameNumber[0] = n;
            outFrameSize[0] = frame.length;
            outFrameInfoSize[0] = Frames.header(frameInfo, frameInfoSize, Frames.CODEC_H264,
                    n % Frames.GOP == 0 ? 1 : 0, channel.session.device.viewers(), n * 1000 / Frames.FPS, true);
            if (frame.length > bufferSize) {
                outBufferSize[0] = 0;
                return AV_ER_BUFPARA_MAXSIZE_INSUFF;
            }
            System.arraycopy(frame, 0, buffer, 0, frame.length);
            outBufferSize[0] = frame.length;
            channel.session.received++;
            return frame.length;
        }
    }

    /**
     * The number of audio frames waiting.
     */
    public static int avCheckAudioBuf(int avIndex) {
        synchronized (Link.LOCK) {
            Link.Channel channel = Link.channel(avIndex);
            int state = state(channel);
            return state != 0 ? state : channel.audioWaiting();
        }
    }

    public static int avRecvAudioData(int avIndex, byte[] buffer, int bufferSize, byte[] frameInfo,
                                      int frameInfoSize, int[] frameNumber) {
        synchronized (Link.LOCK) {
            Link.Channel channel = Link.channel(avIndex);
            int state = state(channel);
            if (state != 0) {
                return state;
            }
            if (channel.audioWaiting() == 0) {
                return AV_ER_DATA_NOREADY;
            }
            int n = channel.audioNext++;
            byte[] frame = Frames.audio(n);
            frameNumber[0] = n;
            Frames.header(frameInfo, frameInfoSize, Frames.CODEC_G711U, Frames.AUDIO_FLAGS,
                    channel.session.device.viewers(), n * Frames.AUDIO_FRAME_MS, false);
            if (frame.length > bufferSize) {
                return AV_ER_BUFPARA_MAXSIZE_INSUFF;
            }
            System.arraycopy(frame, 0, buffer, 0, frame.length);
            channel.session.received++;
            return frame.length;
        }
    }

    /**
     * Waits up to timeoutSeconds for the camera to connect to this process on the session's IOTC
     * channel (it does after talk-back request 848 names that channel) and returns the AV index
     * of the server channel.
     */
    public static int avServStart(int sid, String account, String password, int timeoutSeconds,
                                  int serviceType, int channel) {
        synchronized (Link.LOCK) {
            if (!Link.avInitialized) {
                return AV_ER_NOT_INITIALIZED;
            }
            Link.Session session = Link.session(sid);
            if (session == null) {
                return AV_ER_INVALID_SID;
            }
            long deadline = System.currentTimeMillis() + timeoutSeconds * 1000L;
            int exits = session.serverExits;
            while (session.speakerChannel != channel) {
                if (session.closed != 0) {
                    return session.closed;
                }
                if (session.serverExits != exits) {
                    return AV_ER_SERVER_EXIT;
                }
                if (System.currentTimeMillis() >= deadline) {
                    return AV_ER_TIMEOUT;
                }
                try {
                    Link.await(deadline);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return AV_ER_TIMEOUT;
                }
            }
            int index = Link.freeChannel();
            if (index < 0) {
                return AV_ER_EXCEED_MAX_CHANNEL;
            }
            Link.channels[index] = new Link.Channel(index, session, channel, true);
            return index;
        }
    }

    public static void avServStop(int avIndex) {
        closeChannel(avIndex);
    }

    /**
     * Calls off an avServStart waiting on this session.
     */
    public static void avServExit(int sid, int channel) {
        synchronized (Link.LOCK) {
            if (sid >= 0 && sid < Link.MAX_SESSIONS && Link.sessions[sid] != null) {
                Link.sessions[sid].serverExits++;
                Link.LOCK.notifyAll();
            }
        }
    }

    /**
     * Sends a talk-back audio frame to the camera, which takes it in.
     */
    public static int avSendAudioData(int avIndex, byte[] data, int size, byte[] frameInfo, int frameInfoSize) {
        synchronized (Link.LOCK) {
            Link.Channel channel = Link.channel(avIndex);
            int state = state(channel);
            if (state != 0) {
                return state;
            }
            if (!channel.server) {
                return AV_ER_INVALID_ARG;
            }
            Device device = channel.session.device;
            device.speakerFrames++;
            device.speakerBytes += size;
            if (frameInfoSize >= 2) {
                device.speakerCodec = (frameInfo[0] & 0xFF) | ((frameInfo[1] & 0xFF) << 8);
            }
            channel.session.sent++;
            return 0;
        }
    }

    private static void closeChannel(int avIndex) {
        synchronized (Link.LOCK) {
            Link.Channel channel = Link.channel(avIndex);
            if (channel == null) {
                return;
            }
            Link.channels[avIndex] = null;
            if (!channel.server) {
                channel.session.channelOn[channel.iotcChannel] = false;
            }
            Link.LOCK.notifyAll();
        }
    }

    /** 0 while the channel can be used, else the error to report. */
    private static int state(Link.Channel channel) {
        if (channel == null) {
            return AV_ER_INVALID_ARG;
        }
        return channel.session.closed;
    }
}

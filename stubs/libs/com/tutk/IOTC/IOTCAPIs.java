// Stands in for the camera SDK's IOTCAPIs (com.tutk.IOTC), whose native library is not served: the
// IOTC session calls, backed by cameras simulated in memory in this process (no network).
//
// Which cameras exist: every non-empty UID is a camera. The first connect to a UID makes its
// camera, with the view password and model given to setCameras (by default "888888", the app's
// default camera password, and "IPCAM-2000"); the camera keeps its settings, password changes,
// Wi-Fi and recordings for as long as the process runs, or until setCameras is called again.
// The view account name is not checked. A wrong password makes AVAPIs.avClientStart2 return
// -20009 (the SDK's wrong view account or password error).
//
// The usual order, as RDT_Client uses it: IOTC_Initialize, AVAPIs.avInitialize, IOTC_Get_SessionID,
// IOTC_Connect_ByUID_Parallel, AVAPIs.avClientStart2 on IOTC channel 0 (AV index 0 for the first
// channel opened), then IOCTRL requests on that AV index: video flows after request 511 and audio
// after 768 (see Device for every request the camera answers). A connect takes CONNECT_MILLIS, as a
// connect through the network would, and IOTC_Connect_Stop_BySID calls it off meanwhile.
//
// Which cameras a LAN search finds: those given to setLanCameras, by default one camera not yet
// installed anywhere, "VLTXCAM0000000000002" (a camera whose access point the phone has joined).
package com.tutk.IOTC;

import java.nio.charset.StandardCharsets;

public class IOTCAPIs {

    private static final int IOTC_ER_ALREADY_INITIALIZED = -3;
    private static final int IOTC_ER_UNKNOWN_DEVICE = -10;
    private static final int IOTC_ER_NOT_INITIALIZED = -12;
    private static final int IOTC_ER_INVALID_SID = -14;
    private static final int IOTC_ER_EXCEED_MAX_SESSION = -18;
    private static final int IOTC_ER_INVALID_CHANNEL = -26;
    private static final int IOTC_ER_NO_FREE_CHANNEL = -31;
    /** What a connect called off by IOTC_Connect_Stop_BySID returns. */
    private static final int IOTC_ER_CONNECT_STOPPED = -35;

    private static final int CONNECT_MILLIS = 300;

    /**
     * Sets the view password and model of every camera from now on and forgets the cameras met so
     * far; their open sessions end as closed by the camera. Tests and the start call this.
     */
    public static void setCameras(String password, String model) {
        synchronized (Link.LOCK) {
            Link.password = password;
            Link.model = model;
            Link.devices.clear();
            for (Link.Session session : Link.sessions) {
                if (session != null && session.device != null) {
                    Link.close(session, AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE);
                }
            }
        }
    }

    /**
     * Sets the UIDs of the cameras a LAN search finds from now on. Tests and the start call this.
     */
    public static void setLanCameras(String... uids) {
        synchronized (Link.LOCK) {
            Link.lanUids = uids.clone();
        }
    }

    /**
     * Finds the cameras on the local network: one entry per camera, with its UID, address and port.
     * The cameras here answer at once, so it does not wait.
     */
    public static st_LanSearchInfo[] IOTC_Lan_Search(int[] arrNum, int waitTimeMs) {
        synchronized (Link.LOCK) {
            if (!Link.iotcInitialized) {
                arrNum[0] = IOTC_ER_NOT_INITIALIZED;
                return null;
            }
            st_LanSearchInfo[] found = new st_LanSearchInfo[Link.lanUids.length];
            for (int i = 0; i < found.length; i++) {
                found[i] = new st_LanSearchInfo();
                byte[] uid = Link.lanUids[i].getBytes(StandardCharsets.UTF_8);
                System.arraycopy(uid, 0, found[i].UID, 0, Math.min(20, uid.length));
                byte[] ip = ("127.0.0." + (i + 2)).getBytes(StandardCharsets.UTF_8);
                System.arraycopy(ip, 0, found[i].IP, 0, ip.length);
                found[i].port = 32761;
            }
            arrNum[0] = found.length;
            return found;
        }
    }

    /**
     * udpPort and the four master host names are ignored in this stub, unlike the SDK, which uses
     * them to set up its UDP port and reach its servers.
     */
    public static int IOTC_Initialize(int udpPort, String masterHost1, String masterHost2, String masterHost3,
                                      String masterHost4) {
        synchronized (Link.LOCK) {
            if (Link.iotcInitialized) {
                return IOTC_ER_ALREADY_INITIALIZED;
            }
            Link.iotcInitialized = true;
            return 0;
        }
    }

    /**
     * Closes every session of this process.
     */
    public static int IOTC_DeInitialize() {
        synchronized (Link.LOCK) {
            for (Link.Session session : Link.sessions) {
                if (session != null) {
                    Link.close(session, AVAPIs.AV_ER_SESSION_CLOSED);
                }
            }
            Link.iotcInitialized = false;
            return 0;
        }
    }

    /**
     * Reserves a session id for IOTC_Connect_ByUID_Parallel.
     */
    public static int IOTC_Get_SessionID() {
        synchronized (Link.LOCK) {
            if (!Link.iotcInitialized) {
                return IOTC_ER_NOT_INITIALIZED;
            }
            for (int sid = 0; sid < Link.MAX_SESSIONS; sid++) {
                if (Link.sessions[sid] == null) {
                    Link.sessions[sid] = new Link.Session(sid);
                    return sid;
                }
            }
            return IOTC_ER_EXCEED_MAX_SESSION;
        }
    }

    /**
     * Connects the reserved session to the camera with this UID and returns the session id.
     */
    public static int IOTC_Connect_ByUID_Parallel(String uid, int sid) {
        synchronized (Link.LOCK) {
            if (!Link.iotcInitialized) {
                return IOTC_ER_NOT_INITIALIZED;
            }
            if (sid < 0 || sid >= Link.MAX_SESSIONS || Link.sessions[sid] == null || Link.sessions[sid].device != null) {
                return IOTC_ER_INVALID_SID;
            }
            if (uid == null || uid.isEmpty()) {
                Link.sessions[sid] = null;
                return IOTC_ER_UNKNOWN_DEVICE;
            }
            Link.Session session = Link.sessions[sid];
            long deadline = System.currentTimeMillis() + CONNECT_MILLIS;
            while (System.currentTimeMillis() < deadline) {
                try {
                    Link.await(deadline);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    if (Link.sessions[sid] == session) {
                        Link.sessions[sid] = null;
                    }
                    return IOTC_ER_CONNECT_STOPPED;
                }
                if (Link.sessions[sid] != session) {
                    return IOTC_ER_CONNECT_STOPPED;
                }
            }
            session.device = Link.device(uid);
            session.channelOn[0] = true;
            return sid;
        }
    }

    /**
     * Calls off a connect that has not completed yet, freeing its reserved session id; a
     * connected session is left as it is.
     */
    public static int IOTC_Connect_Stop_BySID(int sid) {
        synchronized (Link.LOCK) {
            if (sid >= 0 && sid < Link.MAX_SESSIONS && Link.sessions[sid] != null && Link.sessions[sid].device == null) {
                Link.sessions[sid] = null;
                Link.LOCK.notifyAll();
            }
            return 0;
        }
    }

    public static void IOTC_Session_Close(int sid) {
        synchronized (Link.LOCK) {
            if (sid >= 0 && sid < Link.MAX_SESSIONS && Link.sessions[sid] != null) {
                Link.close(Link.sessions[sid], AVAPIs.AV_ER_SESSION_CLOSED);
            }
        }
    }

    public static int IOTC_Session_Check(int sid, St_SInfo info) {
        synchronized (Link.LOCK) {
            Link.Session session = Link.session(sid);
            if (session == null) {
                return IOTC_ER_INVALID_SID;
            }
            // The mode, remote address, IDs, version and NAT type are fixed values in this stub,
            // unlike the SDK, which reports those of the live connection; only the UID, remote
            // port and the two counts differ between sessions.
            info.Mode = 2;
            info.CorD = 0;
            info.UID = new byte[21];
            byte[] uid = session.device.uid.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(uid, 0, info.UID, 0, Math.min(20, uid.length));
            info.RemoteIP = new byte[17];
            byte[] ip = "127.0.0.1".getBytes(StandardCharsets.UTF_8);
            System.arraycopy(ip, 0, info.RemoteIP, 0, ip.length);
            info.RemotePort = 32761 + sid;
            info.TX_count = session.sent;
            info.RX_count = session.received;
            info.VID = 0;
            info.PID = 0;
            info.GID = 0;
            info.IOTCVersion = 0x01000000;
            info.NatType = 0;
            info.isSecure = 0;
            return 0;
        }
    }

    /**
     * The lowest IOTC channel of the session that is neither on nor opened by the camera for a
     * recording.
     */
    public static int IOTC_Session_Get_Free_Channel(int sid) {
        synchronized (Link.LOCK) {
            Link.Session session = Link.session(sid);
            if (session == null) {
                return IOTC_ER_INVALID_SID;
            }
            int channel = session.freeIotcChannel();
            return channel < 0 ? IOTC_ER_NO_FREE_CHANNEL : channel;
        }
    }

    public static int IOTC_Session_Channel_ON(int sid, int channel) {
        return setChannel(sid, channel, true);
    }

    public static int IOTC_Session_Channel_OFF(int sid, int channel) {
        return setChannel(sid, channel, false);
    }

    private static int setChannel(int sid, int channel, boolean on) {
        synchronized (Link.LOCK) {
            Link.Session session = Link.session(sid);
            if (session == null) {
                return IOTC_ER_INVALID_SID;
            }
            if (channel < 0 || channel >= Link.MAX_IOTC_CHANNELS) {
                return IOTC_ER_INVALID_CHANNEL;
            }
            session.channelOn[channel] = on;
            return 0;
        }
    }
}

// Stands in for the camera SDK's RDTAPIs (com.tutk.IOTC), whose native library is not served:
// reliable data channels over the sessions of IOTCAPIs, on which a simulated camera sends a
// recording's file after IOCTRL 61530 (ready) and 61728 (download) (see Device). RDT ids are given
// out lowest free first.
package com.tutk.IOTC;

public class RDTAPIs {

    private static final int RDT_ER_NOT_INITIALIZED = -10000;
    private static final int RDT_ER_ALREADY_INITIALIZED = -10001;
    private static final int RDT_ER_EXCEED_MAX_CHANNEL = -10002;
    private static final int RDT_ER_TIMEOUT = -10007;
    private static final int RDT_ER_INVALID_RDT_ID = -10008;
    private static final int RDT_ER_INVALID_SID = -10009;
    private static final int RDT_ER_REMOTE_EXIT = -10010;

    public static int RDT_Initialize() {
        synchronized (Link.LOCK) {
            if (Link.rdtInitialized) {
                return RDT_ER_ALREADY_INITIALIZED;
            }
            Link.rdtInitialized = true;
            return 0;
        }
    }

    public static int RDT_DeInitialize() {
        synchronized (Link.LOCK) {
            for (int i = 0; i < Link.MAX_RDT_CHANNELS; i++) {
                Link.rdts[i] = null;
            }
            Link.rdtInitialized = false;
            Link.LOCK.notifyAll();
            return 0;
        }
    }

    /**
     * Waits up to timeoutMillis for the camera's side of the RDT channel (made ready by IOCTRL
     * 61530) and returns the RDT id.
     */
    public static int RDT_Create(int sid, int timeoutMillis, int channel) {
        synchronized (Link.LOCK) {
            if (!Link.rdtInitialized) {
                return RDT_ER_NOT_INITIALIZED;
            }
            Link.Session session = Link.session(sid);
            if (session == null) {
                return RDT_ER_INVALID_SID;
            }
            // The channel argument is ignored in this stub: any session whose camera has started
            // RDT gets an id. The SDK instead creates the RDT channel on that IOTC channel.
            long deadline = System.currentTimeMillis() + timeoutMillis;
            while (!session.rdtStarted) {
                if (session.closed != 0) {
                    return RDT_ER_REMOTE_EXIT;
                }
                if (System.currentTimeMillis() >= deadline) {
                    return RDT_ER_TIMEOUT;
                }
                try {
                    Link.await(deadline);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return RDT_ER_TIMEOUT;
                }
            }
            for (int id = 0; id < Link.MAX_RDT_CHANNELS; id++) {
                if (Link.rdts[id] == null) {
                    Link.rdts[id] = new Link.Rdt(session);
                    return id;
                }
            }
            return RDT_ER_EXCEED_MAX_CHANNEL;
        }
    }

    public static void RDT_Destroy(int rdtId) {
        synchronized (Link.LOCK) {
            if (rdtId >= 0 && rdtId < Link.MAX_RDT_CHANNELS) {
                Link.rdts[rdtId] = null;
                Link.LOCK.notifyAll();
            }
        }
    }

    /**
     * Waits up to timeoutMillis for data and returns how many bytes it read, at most maxSize.
     */
    public static int RDT_Read(int rdtId, byte[] buffer, int maxSize, int timeoutMillis) {
        synchronized (Link.LOCK) {
            long deadline = System.currentTimeMillis() + timeoutMillis;
            while (true) {
                Link.Rdt rdt = rdtId < 0 || rdtId >= Link.MAX_RDT_CHANNELS ? null : Link.rdts[rdtId];
                if (rdt == null) {
                    return RDT_ER_INVALID_RDT_ID;
                }
                int waiting = rdt.waiting();
                if (waiting > 0) {
                    int length = Math.min(waiting, maxSize);
                    System.arraycopy(rdt.data, rdt.position, buffer, 0, length);
                    rdt.position += length;
                    return length;
                }
                if (rdt.session.closed != 0) {
                    return RDT_ER_REMOTE_EXIT;
                }
                if (System.currentTimeMillis() >= deadline) {
                    return RDT_ER_TIMEOUT;
                }
                try {
                    Link.await(deadline);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return RDT_ER_TIMEOUT;
                }
            }
        }
    }

    public static int RDT_Status_Check(int rdtId, St_RDT_Status status) {
        synchronized (Link.LOCK) {
            Link.Rdt rdt = rdtId < 0 || rdtId >= Link.MAX_RDT_CHANNELS ? null : Link.rdts[rdtId];
            if (rdt == null) {
                return RDT_ER_INVALID_RDT_ID;
            }
            status.BufSizeInRecvQueue = rdt.waiting();
            // The send queue is always reported as 0 here, where the SDK reports what is actually
            // queued.
            status.BufSizeInSendQueue = 0;
            return 0;
        }
    }
}

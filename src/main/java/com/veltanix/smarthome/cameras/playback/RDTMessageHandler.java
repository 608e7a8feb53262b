/*
 * Runs a background thread that polls an AV channel for IO-control messages and logs the type of
 * each one received. The constructor sets running to true, so the loop starts as soon as the
 * thread does. Each receive waits up to 1000 ms for at most 1024 bytes. The loop stops when
 * setRunning(false) is called from outside or when avRecvIOCtrl returns one of the error codes
 * listed below.
 */
package com.veltanix.smarthome.cameras.playback;

import com.veltanix.smarthome.commons.utils.Log;
import com.tutk.IOTC.AVAPIs;

public class RDTMessageHandler extends Thread {

    public static final int MAX_BUF_SIZE = 1024;
    public static final int IOTC_RECV_TIMEOUT = 1000;

    private boolean running;
    private PlaybackActivity mPlaybackActivity = null;
    private boolean inEventList = false;
    private int rdt_channel;

    public RDTMessageHandler(int channel) {
        rdt_channel = channel;
        setRunning(true);
    }

    public void run() {
        Log.d("starting message handler " + this, Log.Category.THREADS);

        // One-element array that avRecvIOCtrl fills with the control type, read in the switch
        // below.
        int[] arr_ion = new int[1];
        byte[] b_usrdata = new byte[1024];
        int ret = 0;
        while (running) {
            ret = AVAPIs.avRecvIOCtrl(rdt_channel,
                                      arr_ion,
                                      b_usrdata,
                                      MAX_BUF_SIZE,
                                      IOTC_RECV_TIMEOUT);
            // This code is not treated as an error: the loop pauses 30 ms and polls again.
            if (ret == -20011) {
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if (ret == -20016 || ret == -23) {
                Log.d("Session timeout");
                setRunning(false);
                break;
            } else if (ret == -20015) {
                Log.d("AV_ER_SESSION_CLOSE_BY_REMOTE");
                Log.d("Session was closed.");
                break;
            } else if (ret < 0 && ret != -20010) {
                Log.i("MessageHandler quit with errorcode: " + ret);
                setRunning(false);
                break;
            } else {
                // An invalid session id is reported and ends the loop; otherwise the received control type is handled
                if (ret == -20010) {
                    Log.d("Messagehandler reported an invalid session id");
                    setRunning(false);
                    break;
                }

                // Only two control types are named in the log; every other type is logged as not
                // handled.
                switch (arr_ion[0]) {
                    case 0x1FFF:
                        Log.i("IOTYPE_USER_IPCAM_EVENT_REPORT ");
                        break;
                    case 0xF121:
                        Log.i("IOTYPE_USER_PYLE_DOWNLOAD_SD_RECORD_RESP ");
                        break;
                    default:
                        Log.i("AVAPIs.avRecvIOCtrl not handling " + arr_ion[0]);
                }
            }
        }
        Log.d("MessageHandler endloop");
        Log.d("stopping message handler " + this, Log.Category.THREADS);
    }

    public void setRunning(boolean value) {
        running = value;
    }

    public boolean isRunning() {
        return running;
    }

}

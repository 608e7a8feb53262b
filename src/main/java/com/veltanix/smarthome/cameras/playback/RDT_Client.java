/*
 * Downloads one recording from a camera's SD card over a peer-to-peer link. init() brings up the
 * IOTC, AV and RDT modules. startRDTSession() then connects by camera UID, opens an AV client
 * channel, tells the camera to start RDT, creates an RDT channel and sends a download request for
 * the activity's file name. A background ThreadSession reads control messages on the AV channel,
 * gathers record and event lists, and on a download reply submits an executor task that streams
 * RDT data into the CommItem file while reporting progress to the PlaybackActivity. When its loop
 * ends, the thread stops the AV client, closes the session, de-initializes the modules and wakes
 * whoever waits on the activity's download task.
 */
package com.veltanix.smarthome.cameras.playback;

import android.content.Context;
import android.os.Build;

import com.veltanix.smarthome.cameras.Camera;
import com.veltanix.smarthome.cameras.EventInfo;
import com.veltanix.smarthome.cameras.FileInfo;
import com.veltanix.smarthome.cameras.IOTC_Client;
import com.veltanix.smarthome.cameras.settings.MessageTypes;
import com.veltanix.smarthome.commons.utils.Log;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.RDTAPIs;
import com.tutk.IOTC.St_RDT_Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Serves one camera and one file name: the CommItem that receives the bytes is chosen in the
 * constructor and kept for the client's lifetime.
 */
class RDT_Client {

    private static final int MAXNUM_DO_INDEX             = 8;
    @SuppressWarnings("unused")
    private static final int COMMAPIS_INVALID_PARA     = -1000;
    @SuppressWarnings("unused")
    private static final int COMMAPIS_STOPPED            = -1001;
    private static final int STATUS_INIT_SEARCH_DEV      = 10;
    private static final int TIMEOUT_sec_SEARCH_DEV     = 20;

    /**
     * Runs the RDT read tasks submitted by the receive thread, so each download reply gets its own
     * reader off the control-message loop.
     */
    protected ScheduledExecutorService executor;
    protected IOTC_Client iotc_client;

    private PlaybackActivity m_pActivity;
    private ThreadSession m_threadSession = null;
    private RDTMessageHandler m_MessageHandler = null;
    private RDTMessageHandler downloadHandler;

    /**
     * -1 means not open; rdt_channel holds the RDT_Create result, channel the avClientStart2
     * result and rdt_SID the IOTC session.
     */
    private int rdt_channel = -1;
    private int channel = -1;
    private int rdt_SID = -1;

    /**
     * Starts true and in this class is cleared only after the RDT start message is sent; download
     * tasks keep reading while it is false.
     */
    private boolean m_bStoped = true;
    private boolean m_bHasClientConn = false;

    private int m_nSearchDev = STATUS_INIT_SEARCH_DEV;

    /**
     * Download target that also carries the session and RDT IDs which destroyRDT_ID releases.
     */
    private CommItem m_arrRDT_ID;

    private Camera mCamera;
    private String mFilename;

    /**
     * On Android 10 (Q) and later the Context-based CommItemNew is used, otherwise the plain
     * CommItem built from the file name alone.
     */
    RDT_Client(Camera camera, String filename, Context context){
        mFilename = filename;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            m_arrRDT_ID = new CommItemNew(mFilename, context);
        }else {
            m_arrRDT_ID = new CommItem(mFilename);
        }
        mCamera = camera;
        executor = Executors.newScheduledThreadPool(5);
    }

    /**
     * Returns true when all three modules are ready; an "already initialized" code counts as
     * success, so a repeated call is harmless. The receive thread de-initializes every module when
     * it ends, so init must run again before another session.
     */
    public boolean init() {
        Log.d("IOTC initialize (0, 50.19.254.134, 122.248.234.207, m4.iotcplatform.com, m5.iotcplatform.com)",
                Log.Category.IPC2000_OUTGOING_COMMUNICATION);
        int ret = IOTCAPIs.IOTC_Initialize(0, "50.19.254.134", "122.248.234.207", "m4.iotcplatform.com", "m5.iotcplatform.com");
        // -3: module already initialized
        if( ret < 0 && ret != -3)
        {
            Log.i("Failed to initialize IOTC module, returned: " + ret);
            return false;
        }

        // Same handling as for IOTC: -3 is accepted, any other negative code aborts.
        ret = AVAPIs.avInitialize(1);
        if(ret < 0 && ret != -3)
        {
            Log.i("Failed to initialize AV module, returned: " + ret);
            return false;
        }
        Log.d("IOTC and AV modules have been initialized");

        int index = RDTAPIs.RDT_Initialize();
        // -10001: RDT module already initialized
        if(index < 0 && index != -10001)
        {
            Log.i("Failed to initialize RDT module, returned: " + index);
            return false;
        }

        Log.d("IOTC and AV modules have been initialized");

        return true;
    }

    // Start RDT session
    boolean startRDTSession(IOTC_Client client) {
        // Requires init() and setPlaybackActivity() first, because requestFileList reads the
        // activity's file name. Each step uses the ID produced by the one before: IOTC session, AV
        // channel, start message on that channel, RDT channel on the session, receive thread,
        // download request.
        this.iotc_client = client;

        int sid = 0;
        // Leaves rdt_SID at the connected session or at -1.
        requestSession(mCamera.getUID());

        // sid is 0 here, so AV channel index 0 is opened with the 60-second timeout.
        boolean connected = connectToDevice(sid);
        // Undo the partial connection so all three fields read as not connected again.
        if (!connected) {
            if(rdt_SID >= 0){
                Log.d("IOTC session close (" + rdt_SID + ")", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
                IOTCAPIs.IOTC_Session_Close(rdt_SID);
            }

            rdt_SID = -1;
            rdt_channel = -1;
            channel = -1;

            return false;
        }

        Log.d("sending IOTYPE_USER_HAISI_NOTI_RDT_START to " + channel + " / " + rdt_SID);
        // The start message carries four zero bytes as its payload.
        byte[] empty = new byte[] {0,0,0,0};
        // 61530: IOTYPE_USER_HAISI_NOTI_RDT_START
        int ret = AVAPIs.avSendIOCtrl(this.channel, 61530, empty, empty.length);
        if (ret < 0)
        {
            Log.i("Failed to send message with code " + ret);
            return false;
        }

        m_bStoped = false;

        Log.d("Calling RDTAPI create", Log.Category.ASYNC_TASKS);

        // The RDT channel is created on the same IOTC session; a negative return is an error code.
        rdt_channel = RDTAPIs.RDT_Create(rdt_SID, 30000, 10);
        Log.i("RDT_Create returned " + rdt_channel);

        if (rdt_channel < 0) {
            //close session
            Log.d("Failed to create RDT with code " + rdt_channel);
            IOTCAPIs.IOTC_Session_Close(rdt_SID);
            return false;
        }

        // Only one receive thread is started per client; a later successful call reuses the
        // running one.
        if(m_threadSession == null){
            m_threadSession = new ThreadSession(this);
            m_threadSession.start();
        }

        // request the download of the selected recording
        requestFileList();
        return true;
    }

    /**
     * Reserves a free session ID, then connects to the UID on that ID, and the connect result
     * becomes rdt_SID. If the connect fails, the reserved ID is closed again. Any failure,
     * including no free ID (-13), ends with rdt_SID at -1.
     */
    private void requestSession(String uid) {
        int nRet;
        String remoteUID = uid;

        Log.i("Step 1: call IOTC_Connect_ByUID " + remoteUID + ".......");

        Log.d("IOTC get free session id", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
        nRet = IOTCAPIs.IOTC_Get_SessionID();
        if (nRet >= 0) {
            int sid = nRet;
            Log.d("IOTC connect by uid parallel, uid: " + remoteUID + ", sid: " + nRet, Log.Category.IPC2000_OUTGOING_COMMUNICATION);
            nRet = IOTCAPIs.IOTC_Connect_ByUID_Parallel(remoteUID, nRet);
            if (nRet < 0) {
                Log.d("IOTC session close (" + sid + ")", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
                IOTCAPIs.IOTC_Session_Close(sid);
            }
        } else {
            // no free session id available
            nRet = -13;
        }

        if(nRet < 0){
            Log.i("Connecting to camera failed[" + nRet + "]\n");
            rdt_SID = -1;
        }else{
            rdt_SID = nRet;
        }
    }

    /**
     * Returns false at once when there is no session. Otherwise it opens AV client channel "index"
     * with the camera's username and password, waiting 60 s for index 0 and 75 s for any other.
     * srvType and resend are one-element in/out arrays, and resend starts at 1. A non-negative
     * result is stored in channel.
     */
    private boolean connectToDevice(int index) {
        if (rdt_SID == -1) {
            return false;
        }

        int[] srvType = new int[1];
        srvType[0] = -1;

        int[] resend = new int[1];
        resend[0] = 1;

        int timeout_sec = 75;
        if (index == 0) {
            timeout_sec = 60;
        }

        Log.i("Attempt to open channel " + index);
        Log.d("AV client start (session: " + rdt_SID + ", channel: " + index + ")", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
        int ret = AVAPIs.avClientStart2(rdt_SID, mCamera.getUsername(), mCamera.getPassword(), timeout_sec, srvType, index, resend);
        Log.i("Step 2: call avClientStart(" + index + ").......\n");

        if(ret < 0){
            Log.i("avClientStart failed[" + ret + "]\n");
            return false;
        }else{
            channel = ret;
            return true;
        }
    }

    /**
     * Owns the control-message loop for one session and the record and event lists built from the
     * camera's replies. It reads the outer client's channel and rdt_SID directly.
     */
    private class ThreadSession extends Thread {

        static final int MAXSIZE_RECVBUF = 102400;
        static final int IOTC_RECV_TIMEOUT = 1000;
        static final int MAX_BUF_SIZE = 1024;
        RDT_Client mClient;

        /**
         * One receive buffer of 102400 bytes is shared by every download task this thread submits.
         */
        byte[] mRecvBuf = new byte[MAXSIZE_RECVBUF];
        boolean mbStopedSure = false;
        boolean running = true;
        /**
         * Byte count from the latest download reply: written by this thread, read by the download
         * task to know when the transfer is complete.
         */
        int data_length = 0;

        /**
         * Both lists fill across several packets and are replaced with new empty lists once an
         * event listing ends.
         */
        private List<EventInfo> eventList = Collections.synchronizedList(new ArrayList<>());
        private List<FileInfo> fileList = Collections.synchronizedList(new ArrayList<>());

        ThreadSession(RDT_Client client){
            mClient = client;
        }

        /**
         * Cleanup runs however the loop ended: the AV channel is stopped, the session closed, both
         * IDs reset to -1 and all modules de-initialized, so the client cannot be reused without
         * init().
         */
        @Override
        public void run() {
            System.out.println("ThreadSession going...");
            doClient();

            mbStopedSure = true;
            System.out.println("===ThreadSession exit.");

            Log.d("AV client stop (" + channel + ")", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
            AVAPIs.avClientStop(channel);
            Log.d("avClientStop OK");

            Log.d("IOTC session close (" + rdt_SID + ")", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
            IOTCAPIs.IOTC_Session_Close(rdt_SID);
            Log.d("IOTC_Session_Close OK");

            rdt_SID = rdt_channel = -1;
            uninit();
        }

        /**
         * Copies the RDT and session IDs into the CommItem and opens its file before any message
         * arrives, so download tasks have a target and destroyRDT_ID can release them later. The
         * loop then polls the AV channel with a 1-second timeout and dispatches by message type
         * until the session closes, times out or fails.
         */
        private void doClient()
        {
            m_arrRDT_ID.mRDT_ID = mClient.getRDT_channel();
            m_arrRDT_ID.mSID = mClient.getRdt_SID();
            m_arrRDT_ID.openFile();

            m_bHasClientConn = true;

            St_RDT_Status st = new St_RDT_Status();
            // The queue sizes are only logged.
            RDTAPIs.RDT_Status_Check(rdt_channel, st);
            String text = "doClient(), " + "BufSizeInRecvQueue=" + st.BufSizeInRecvQueue + ", BufSizeInSendQueue=" + st.BufSizeInSendQueue;
            Log.d("RDT Client - " + text);
            int[] type = new int[1];
            byte[] buffer = new byte[MAX_BUF_SIZE];
            while (running) {
                int ret = AVAPIs.avRecvIOCtrl(channel, type, buffer, buffer.length, IOTC_RECV_TIMEOUT);
                // On a timeout the loop waits 30 ms and polls again, so an idle camera does not
                // end it.
                if(ret == -20011) {
                    // receive timeout, try again
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }else if((ret == -20025) || (ret == -20015)){
                    Log.i("AV_ER_SESSION_CLOSE_BY_REMOTE");
                    running = false;
                    Log.i("Session was closed.");
                    break;
                }else if((ret == -23) || (ret == -20016)){
                    Log.i("Session timeout");
                    running = false;
                }else if(ret < 0 && ret != -20010) {
                    Log.i("MessageHandler quit with errorcode: " + ret);
                    running = false;
                    break;
                }else{
                    // -20010: invalid session id, which ends the loop; otherwise the buffer is processed
                    if(ret == -20010)
                    {
                        Log.d("Messagehandler reported an invalid session id");
                        running = false;
                        break;
                    }

                    System.out.println("Message " + type[0] + " = " + Packet.bytesToHex(buffer));

                    switch (type[0])
                    {
                        // Adds every record in this packet to fileList; several packets can arrive
                        // before the one with the end flag.
                        case 61727: // IOTYPE_USER_PYLE_GET_SD_RECORD_LIST_RESP
                            Log.i("IOTYPE_USER_PYLE_GET_SD_RECORD_LIST_RESP ");

                            if(fileList == null){
                                fileList = Collections.synchronizedList(new ArrayList<>());
                            }

                            // First 4 bytes: number of records in this packet, next 4 bytes: end-of-list flag
                            int videos_count = Packet.byteArrayToInt_Little(buffer);
                            int packet_end = Packet.byteArrayToInt_Little(buffer, 4);

                            // If videos > 0
                            if(videos_count > 0) {
                                int nodeSize = MessageTypes.SMsgAVIoctrlSDRecordNode.getTotalSize();

                                // Record i starts at nodeSize*i, with fields at fixed offsets from
                                // there: key at +8, 24-byte name at +12, 20-byte type at +36,
                                // 32-byte time at +56 and size at +88. The pos+92 check keeps the
                                // 4-byte size inside the buffer; for example, pos 940 gives 1032 >
                                // 1024 and stops the loop.
                                for (int i=0; i<videos_count; i++) {
                                    int pos = nodeSize * i;
                                    if (pos < 0 || pos + 92 > buffer.length) {
                                        break;
                                    }
                                    int filesize = 0;

                                    int filekey = Packet.byteArrayToInt_Little(buffer, pos+8);

                                    byte[] fname = new byte[24];
                                    System.arraycopy(buffer, pos+12, fname, 0, fname.length);
                                    String filename = Packet.getString(fname);

                                    byte[] filetype = new byte[20];
                                    System.arraycopy(buffer, pos+36, filetype, 0, filetype.length);

                                    byte[] stime = new byte[32];
                                    System.arraycopy(buffer, pos+56, stime, 0, stime.length);
                                    String endtime = Packet.getString(stime);
                                    Log.d("endtime = " + endtime);

                                    filesize = Packet.byteArrayToInt_Little(buffer, pos+88);

                                    Log.d("Found: " + filekey + ", " + filename + " of size " + filesize);
                                    // The raw 32-byte time array is stored, not the string decoded
                                    // from it.
                                    fileList.add(new FileInfo(filekey, filename, stime, filesize));
                                }
                            }

                            if(packet_end == 1){
                                Log.i("IOTYPE_USER_PYLE_GET_SD_RECORD_LIST_RESP - end");
                            }

                            break;
                        case 61729: // IOTYPE_USER_PYLE_DOWNLOAD_SD_RECORD_RESP
                            Log.i("IOTYPE_USER_PYLE_DOWNLOAD_SD_RECORD_RESP ");

                            // Announced total size: a little-endian int at bytes 4 to 7.
                            data_length = Packet.byteArrayToInt_Little(buffer, 4);
                            Log.i("camera is sending sd video data now [" + data_length + "]");


                            // Reading runs on the executor so this thread keeps receiving control
                            // messages while the data streams in.
                            executor.submit(new Runnable() {
                                @Override
                                public void run() {
                                    int total_length = 0;
                                    boolean fileCreated = false;

                                    do
                                    {
                                        // Each read waits up to 3 seconds for up to 102400 bytes.
                                        int ret = RDTAPIs.RDT_Read(m_arrRDT_ID.mRDT_ID, mRecvBuf, MAXSIZE_RECVBUF, 3 * 1000);
                                        if (ret > 0) {
                                            total_length += ret;
                                            Log.d("RDT Client - receiving " + total_length + "/" + data_length);
                                            m_arrRDT_ID.appendBytToFile(mRecvBuf, ret);

                                            fileCreated = true;
                                            Log.d("RDT Client - The file is being read!");
                                            // Example: with data_length 250000 and reads of
                                            // 102400, 102400 and 45200 bytes, the third read
                                            // brings total_length to exactly 250000 and the item
                                            // is destroyed.
                                            if(total_length >= data_length)
                                            {
                                                Log.i("RDT Client - Download finished!");

                                                // done
                                                destroyRDT_ID(m_arrRDT_ID);
                                            }
                                            // Progress is the cumulative byte count, not the size
                                            // of this read.
                                            setBytesDownloaded(total_length);
                                        }
                                        else if (ret == -10007) { // RDT_ER_TIMEOUT
                                            System.out.println("IOTCRDTApis.RDT_ER_TIMEOUT");
                                            // A continue in a do-while jumps to the m_bStoped
                                            // test, so timeouts keep retrying while the client is
                                            // running.
                                            continue;
                                        }
                                        else if (ret < 0 && fileCreated) {
                                            Log.d("RDT Client - The file is Stored!");
                                            destroyRDT_ID(m_arrRDT_ID);

                                            Log.i("RDT Client - RDT_Read(.), Session close,= " + ret);
                                            break;
                                        }
                                        else if (ret < 0) {
                                            Log.i("RDT Client - RDT_Read(.) failed before any data,= " + ret);
                                            break;
                                        }
                                    } while (!m_bStoped);
                                }
                            });
                            break;
                        case 793: // IOTYPE_USER_IPCAM_LISTEVENT_RESP
                            Log.i("IOTYPE_USER_IPCAM_LISTEVENT_RESP ");

                            if(eventList == null){
                                eventList = Collections.synchronizedList(new ArrayList<>());
                            }

                            // buffer[9]: end-of-list flag, buffer[10]: number of events in this packet
                            byte h264_header_1 = buffer[9];
                            byte last_event = buffer[10];

                            if(last_event > 0) {
                                int totalSize = MessageTypes.SAvEvent.getTotalSize();
                                // Event i occupies totalSize bytes from offset 12 + i*totalSize: 8
                                // time bytes, then a status byte at +8 and one more byte at +9.
                                // The bound 22 + i*totalSize keeps that last byte inside the
                                // buffer.
                                for (int i = 0; i < last_event; i++) {
                                    if (22 + (i * totalSize) > buffer.length) {
                                        break;
                                    }
                                    byte[] time = new byte[8];
                                    System.arraycopy(buffer, 12 + (i * totalSize), time, 0, time.length);

                                    MessageTypes.STimeDay time_day = new MessageTypes.STimeDay(time);

                                    byte status_1 = buffer[20 + (i * totalSize)];
                                    byte h264_header_2 = buffer[21 + (i * totalSize)];

                                    EventInfo event_1 = new EventInfo(status_1, time_day, h264_header_2);
                                    eventList.add(event_1);
                                }
                            }
                            // On the end flag, events are paired with files whose times match,
                            // provided any files were listed.
                            if(h264_header_1 == 1){
                                Log.i("IOTYPE_USER_IPCAM_LISTEVENT_RESP - end");
                                if(fileList != null && fileList.size() > 0) {
                                    if(eventList.size() == 0){
                                        Log.d("No data in eventlist, return");
                                        break;
                                    }

                                    // the file index restarts at 0 after a match or when it runs past the file list
                                    Iterator<EventInfo> i = eventList.iterator();
                                    int j = 0;
                                    while(i.hasNext()){
                                        EventInfo e = i.next();

                                        if(j >= fileList.size()){
                                            j = 0;
                                            continue;
                                        }

                                        if(fileList.get(j).getLongTime() == e.getLongTime()){
                                            e.setFileInfo(fileList.get(j));
                                            j = 0;
                                            continue;
                                        }
                                        j++;
                                    }
                                    Log.d("finished updating eventlist with file names, " + j);
                                }
                                // Fresh lists start the next listing; the paired events are not
                                // kept by this thread.
                                eventList = Collections.synchronizedList(new ArrayList<>());
                                fileList = Collections.synchronizedList(new ArrayList<>());
                            }
                            break;
                        case 8191: // IOTYPE_USER_IPCAM_EVENT_REPORT
                            Log.i("IOTYPE_USER_IPCAM_EVENT_REPORT ");
                            break;
                        default:
                            Log.i("AVAPIs.avRecvIOCtrl not handling " + type[0]);
                    }
                }
            }
            Log.i("RDT MessageHandler endloop");
            // notify needs the task's monitor, and setting the flag inside the same block lets a
            // waiter that rechecks it see true.
            synchronized (m_pActivity.getDownloadVideoTask()) {
                m_pActivity.setDownloadFinished(true);
                m_pActivity.getDownloadVideoTask().notify();
            }

        }
    }

    /**
     * Tears down RDT, AV, then IOTC, the reverse of init. Exceptions are printed rather than
     * thrown, so the thread's cleanup still completes.
     */
    void uninit(){
        try{
            Log.d("RDT de-initialize", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
            int ret = RDTAPIs.RDT_DeInitialize();
            Log.i("RDT_DeInitialize() returns "+ret);
            ret = AVAPIs.avDeInitialize();
            Log.i("avDeInitialize() returns "+ret);
            ret = IOTCAPIs.IOTC_DeInitialize();
            Log.i("avDeInitialize() returns "+ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getRDT_channel() {
        return rdt_channel;
    }

    public int getRdt_SID() {
        return rdt_SID;
    }

    /**
     * Releases the session, the RDT channel and the file through the CommItem; it does not stop
     * the receive thread.
     */
    public void abortConnection() {
        destroyRDT_ID(m_arrRDT_ID);
    }

    /**
     * Null is ignored. Each ID is released only while it is 0 or above and is then set to -1, so
     * repeated calls from the download task and abortConnection release it once. The file is
     * closed on every call.
     */
    private void destroyRDT_ID(CommItem pCommItem) {
        if (null == pCommItem) {
            return;
        }

        if (pCommItem.mSID > -1) {
            IOTCAPIs.IOTC_Session_Close(pCommItem.mSID);
            pCommItem.mSID = -1;
        }

        if (pCommItem.mRDT_ID > -1) {
            RDTAPIs.RDT_Destroy(pCommItem.mRDT_ID);
            pCommItem.mRDT_ID = -1;
        }

        pCommItem.closeFile();
    }

    /**
     * Sends nothing until an RDT channel exists. The message sent is the download request (61728),
     * with the activity's file name and the session ID as payload; its reply (61729) starts the
     * RDT transfer in the receive thread.
     */
    public void requestFileList(){
        if(rdt_channel >= 0) {
            Log.d("sending IOTYPE_USER_PYLE_DOWNLOAD_SD_RECORD_REQ to " + channel + " / " + rdt_SID + " for " + m_pActivity.getFilename());
            byte[] param = MessageTypes.SMsgAVIoctrlSDRecordDownloadReq.parseContent(m_pActivity.getFilename(), rdt_SID);
            System.out.println("Request 61728 = " + Packet.bytesToHex(param));
            // 61728: IOTYPE_USER_PYLE_DOWNLOAD_SD_RECORD_REQ
            AVAPIs.avSendIOCtrl(channel, 61728, param, param.length);
        }
    }

    /**
     * Must be set before startRDTSession: the download request, progress updates and the
     * end-of-loop signal all use it.
     */
    public void setPlaybackActivity(PlaybackActivity playbackActivity) {
        m_pActivity = playbackActivity;
    }

    /**
     * Forwards the cumulative byte count to the activity; it is called from executor threads.
     */
    protected void setBytesDownloaded(int i) {
        m_pActivity.setDownloadProgress(i);
    }
}

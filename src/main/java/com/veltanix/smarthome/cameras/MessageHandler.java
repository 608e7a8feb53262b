/*
 * Runs as a background thread that keeps polling one camera session for incoming IO-control
 * messages and turns each reply into an update for whichever screen is registered at that moment.
 * Each pass of the loop receives one message into a reused buffer and handles receive errors
 * first. It then decodes fields at fixed byte offsets for the message type and posts the result to
 * the settings, Wi-Fi, event-list, playback or render activity through runOnUiThread. Setters
 * called from other threads register these activities and set the mode flags that decide whether a
 * reply is forwarded or dropped. When the loop ends because the session was lost, a follow-up
 * sequence on the render activity shuts the camera down on its executor and then reconnects.
 */
package com.veltanix.smarthome.cameras;

import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.cameras.playback.EventListActivity;
import com.veltanix.smarthome.cameras.playback.PlaybackActivity;
import com.veltanix.smarthome.cameras.settings.DetectionSensitivity;
import com.veltanix.smarthome.cameras.settings.EnvironmentMode;
import com.veltanix.smarthome.cameras.settings.IPCamSettingsActivity;
import com.veltanix.smarthome.cameras.settings.MessageTypes;
import com.veltanix.smarthome.cameras.settings.NightVision;
import com.veltanix.smarthome.cameras.settings.NotificationInterval;
import com.veltanix.smarthome.cameras.settings.RecordMode;
import com.veltanix.smarthome.cameras.settings.VideoFlip;
import com.veltanix.smarthome.cameras.settings.VideoQuality;
import com.veltanix.smarthome.cameras.setup.CameraWifiActivity;
import com.veltanix.smarthome.commons.utils.Log;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.Packet;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A thread bound to one IOTC_Client; it polls until the running flag is cleared, and if a restart
 * was scheduled it runs the reconnect sequence once after the loop before the thread finishes.
 */
public class MessageHandler extends Thread {

	/**
	 * Size of the receive buffer, also passed to avRecvIOCtrl as the largest message it may write;
	 * all fixed offsets read below must stay inside these 1024 bytes.
	 */
	public static final int MAX_BUF_SIZE = 1024;
	/**
	 * Passed to every avRecvIOCtrl call, so after setRunning(false) the loop can take up to about
	 * this long, plus the 30 ms retry sleep, to notice and exit.
	 */
	public static final int IOTC_RECV_TIMEOUT = 1000;   //milliseconds

	private final IOTC_Client client;
    /**
     * Read once from client.getCID() in the constructor and never reassigned, so the client.setCID
     * calls in the playback handling do not change the channel this thread receives on or sends
     * the 794 request to.
     */
    private int channel;
	/**
	 * running drives the receive loop; restartNeeded is set only on a remote timeout or a closed
	 * session and makes run() perform the reconnect sequence after the loop.
	 */
	private boolean running, restartNeeded;
	/**
	 * Volatile because an executor thread sets it after the camera shutdown while a task on the UI
	 * thread polls it, so that write must be visible across threads.
	 */
	private volatile boolean finishedShutdown;

	/**
	 * Registered from outside by the setters; null means that screen is not attached, and most
	 * handlers check for null before posting to one.
	 */
	private IPCamSettingsActivity settingsActivity = null;
	private CameraWifiActivity wifiActivity = null;
	private EventListActivity eventListActivity = null;
	private PlaybackActivity mPlaybackActivity = null;
	/**
	 * Mode flags set by the screens; most settings replies are forwarded only while inSettings is
	 * true, and inEventList changes how an invalid session id is treated.
	 */
	private boolean inSettings = false, inWifiSettings = false, inEventList = false;
	
	/**
	 * Event and SD-file records build up over several response messages while a search is running;
	 * both lists are replaced with fresh empty ones once the final event chunk has been delivered.
	 */
	private List<EventInfo> eventList = Collections.synchronizedList(new ArrayList<EventInfo>());
	private List<FileInfo> fileList = Collections.synchronizedList(new ArrayList<FileInfo>());

    /**
     * Marks the handler as running at construction, so a later start() enters the loop right away
     * unless setRunning(false) is called first.
     */
    public MessageHandler(IOTC_Client client) {
        this.client = client;
        this.channel = client.getCID();
        restartNeeded = false;
		finishedShutdown = false;
		setRunning(true);
	}

	/**
	 * Each pass receives at most one message, handles error codes before anything else, then
	 * dispatches on the message type; the code after the loop runs only when a restart was
	 * scheduled.
	 */
	public void run() {
        Log.d("starting message handler " + this, Log.Category.THREADS);
        // One-element out-parameter that avRecvIOCtrl fills with the type of the received message.
        int[] typeArray = new int[1];
        // Allocated once and reused for every message without clearing, so bytes beyond the
        // current message's length still hold data from earlier messages.
        byte[] msgBuffer = new byte[MAX_BUF_SIZE];
		while(running) {
			int ret;

			// A negative return is an error code; any other value falls through to the dispatch on
			// the message type.
			ret = AVAPIs.avRecvIOCtrl(channel, typeArray, msgBuffer, MAX_BUF_SIZE, IOTC_RECV_TIMEOUT);
			if (ret == -20011) {   //nothing received within the timeout, try again shortly
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
			// The lost-connection toast goes to the settings screen while it is shown (only if its
			// reference is set), otherwise to the render activity of the client.
			if (ret == -20016 || ret == -23) {   //the remote side timed out
                Log.d("Session timeout");
                if (inSettings) {
					if (settingsActivity != null) {
						settingsActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								settingsActivity.onCameraConnectionClosed();
								Toast.makeText(settingsActivity.getApplicationContext(), "Connection Lost. Reconnecting.", Toast.LENGTH_LONG).show();
							}
						});
					}
				}
				else {
					client.getRenderActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(client.getRenderActivity().getApplicationContext(), "Connection Lost. Reconnecting.", Toast.LENGTH_LONG).show();
						}
					});
				}
				Log.d("AV_ER_REMOTE_TIMEOUT_DISCONNECT, scheduling restart");
				// The restart itself happens after the loop; clearing running and continuing makes
				// the while condition fail on the next check.
				restartNeeded = true;
				setRunning(false);
                continue;
            }
            boolean sessionClosed = ret == -20015;   //AV_ER_SESSION_CLOSE_BY_REMOTE
            // With the event list open, an invalid session id only stops the loop and no restart
            // is scheduled; anywhere else it is treated exactly like a session closed by the
            // remote side.
            if (ret == -20010) {
                Log.d("Messagehandler reported an invalid session id");
                // Resets the playback screen's channel to -1 before either branch runs.
                if(mPlaybackActivity != null)
                    mPlaybackActivity.setPlaybackChannel(-1);
                if(inEventList)
					setRunning(false);
                else
                    sessionClosed = true;   //outside the event list this is handled as a closed session
            } else if (!sessionClosed && ret < 0) {
				Log.i("MessageHandler quit with errorcode: " + ret);
				setRunning(false);
                continue;
            }
            // Stops the video if it is running, marks the session id as -1 and schedules a
            // restart; the break leaves the loop at once instead of waiting for the running check.
            if (sessionClosed) {
                Log.d("AV_ER_SESSION_CLOSE_BY_REMOTE");

				if(client.isVideoRunning()){
                    client.stopVideo();
                }

                client.setSID(-1); //it is closed
                Log.d("AV_ER_SESSION_CLOSE_BY_REMOTE, scheduling restart");
                restartNeeded = true;
                setRunning(false);
                Log.d("Session was closed.");
                break;
            }

            // Prints the whole 1024-byte buffer, which includes leftover bytes from earlier
            // messages.
            System.out.println("Message " + typeArray[0] + " = " + Packet.bytesToHex(msgBuffer));

			// Each case reads fields at fixed little-endian offsets inside msgBuffer; replies
			// meant for a screen are dropped when that screen is not registered or the matching
			// mode flag is off.
			switch(typeArray[0]) {
                case 795: {
                    Log.d("Received a playcontrol msg");
                    // Playback control replies are ignored unless a playback screen is registered.
                    if (mPlaybackActivity == null)
                        break;

                    // Two little-endian ints: the command at bytes 0..3 and the result at bytes
                    // 4..7.
                    int command = Packet.byteArrayToInt_Little(msgBuffer, 0);
                    int result = Packet.byteArrayToInt_Little(msgBuffer, 4);    //can contain error or client nr...

                    switch(command) {
                        // On the play-end command the video stops, the screen state goes to
                        // STOPPED, a 794 request built from the event time is sent on this
                        // handler's channel, and the playback AV client is stopped and its id
                        // reset to 0.
                        case 7: {
                            Log.d("AVIOCTRL_RECORD_PLAY_END");
                            client.stopVideo();
                            mPlaybackActivity.setMediaState(PlaybackActivity.MEDIA_STATE_STOPPED);
                            byte[] messageContent = MessageTypes.SMsgAVIoctrlPlayRecord.parseContent(0, 1, 0, mPlaybackActivity.getEventTime().toByteArray());
                            Log.d("AV send io control (client: "+channel+", message type: 794)", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
                            AVAPIs.avSendIOCtrl(channel, 794, messageContent, messageContent.length);

                            Log.d("AV client stop (client: "+client.getCID()+")", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
                            // Only ids above 0 are passed to avClientStop; the client's id is
                            // reset to 0 in either case.
                            if (client.getCID() > 0)
                                AVAPIs.avClientStop(client.getCID());
                            client.setCID(0);
                            break;
                        }
                        case 0: {
                            Log.d("AVIOCTRL_RECORD_PLAY_PAUSE");
                            break;
                        }
                        // The stop command does the same teardown as play-end but sends no 794
                        // request.
                        case 1: {
                            Log.d("AVIOCTRL_RECORD_PLAY_STOP");
                            client.stopVideo();
                            if (mPlaybackActivity != null)
                                mPlaybackActivity.setMediaState(PlaybackActivity.MEDIA_STATE_STOPPED);

                            if (client.getCID() > 0)
                                AVAPIs.avClientStop(client.getCID());
                            client.setCID(0);
                            break;
                        }
                        case 4:
                        case 5:
                            break;
                        // Only acted on while the screen is in OPENING state; the result must be a
                        // client number in 0..31, for example 5 sets state PLAYING, playback
                        // channel 5 and client id 5, then connects to client 5 and starts playback
                        // video from it.
                        case 16: {
                            Log.d("AVIOCTRL_RECORD_PLAY_START with state " + mPlaybackActivity.getMediaState() + " and result " + result);
                            if (mPlaybackActivity.getMediaState() == PlaybackActivity.MEDIA_STATE_OPENING) {
                                //Connection to the file should be opened
                                if (result < 0 || result > 31) {
                                    //Something went wrong, client should be between 0 and 31
                                    Log.d("Failed to start playback wrong client, result: " + result);

                                    mPlaybackActivity.setMediaState(PlaybackActivity.MEDIA_STATE_STOPPED);
                                    // Spinner and failure handling touch views, so they are posted
                                    // to the playback screen's UI thread; the error result is
                                    // passed along to openingConnectionFailed.
                                    mPlaybackActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mPlaybackActivity.hideSpinner();
                                            mPlaybackActivity.openingConnectionFailed(result);
                                        }
                                    });
                                } else {
                                    Log.d("Video should play from client "+result+", with session " + client.getSID());
                                    mPlaybackActivity.setMediaState(PlaybackActivity.MEDIA_STATE_PLAYING);
                                    mPlaybackActivity.setPlaybackChannel(result);
                                    client.setCID(result);

                                    // If connecting fails, the state is set back to STOPPED and
                                    // the spinner is hidden, but the playback channel and client
                                    // id already set to the result stay as they are.
                                    if(client.connectToDevice(result)){
                                        client.startPlaybackVideo(result, mPlaybackActivity);
                                    } else {
                                        Log.d("Failed to start playback");
                                        mPlaybackActivity.setMediaState(PlaybackActivity.MEDIA_STATE_STOPPED);
                                        mPlaybackActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mPlaybackActivity.hideSpinner();
                                            }
                                        });
                                    }
                                }
                            } else {
                                Log.e("Failed to setup playback");
                            }
                            break;
                        }
                        default:
                            Log.d("some other value arrived, " + command);
                            break;
                    }
                    break;
                }
                // Event list replies are dropped unless the client is in event-search mode; byte 9
                // holds the end marker and byte 10 the number of event records in this chunk.
                case 793: {
                    Log.i("IOTYPE_USER_IPCAM_LISTEVENT_RESP ");
                    if(!client.isSearchingEvents())
                        break;

                    if(eventList == null)
						eventList = Collections.synchronizedList(new ArrayList<EventInfo>());

                    byte totalNumber = msgBuffer[9];
                    byte eventNumber = msgBuffer[10];

					if(eventNumber > 0) {
						int sizeOfSAvEvent = MessageTypes.SAvEvent.getTotalSize();
						// Records start at byte 12 and are getTotalSize() bytes apart: 8 bytes of
						// date, then the event byte at +8 and the status byte at +9; the bound 22
						// + i*size <= length keeps the last byte read, 21 + i*size, inside the
						// buffer.
						for(int i = 0; i < eventNumber && 22 + (i * sizeOfSAvEvent) <= msgBuffer.length; i++) {
							byte[] bStruct = new byte[8];
							System.arraycopy(msgBuffer, 12 + (i * sizeOfSAvEvent), bStruct, 0, 8);
							MessageTypes.STimeDay date = new MessageTypes.STimeDay(bStruct);
                            byte event = msgBuffer[20 + (i * sizeOfSAvEvent)];
							byte status = msgBuffer[21 + (i * sizeOfSAvEvent)];
                            eventList.add(new EventInfo(event, date, status));
						}
					}

					// A value of 1 marks the final chunk: searching is switched off, the collected
					// files are attached to the events, and the finished list is handed to the
					// screen.
					if(totalNumber == 1) {
						Log.i("IOTYPE_USER_IPCAM_LISTEVENT_RESP - end");
						client.setIsSearchingEvent(false);

						// Without a registered event-list screen, the collected lists are neither
						// delivered nor reset, so they carry over into the next search.
						if(eventListActivity == null) {
							Log.e("EventListAcitivity == NULL!");
							break;
						}
						
						//make final list available to activity
						if (fileList != null && fileList.size() > 0) {
							if (eventList.size() == 0) {
								Log.d("No data in eventlist");
							} else {
								// Both lists are walked in step: each event scans the files from
								// index y for an equal getLongDateTime and y moves to the match,
								// so the lists are assumed to be in the same order; an event that
								// reaches the last file without a match gets an empty FileInfo.
								int y = 0;
                                for (EventInfo event : eventList) {
                                    if (y >= fileList.size())
                                        break;
									for (int i = y; i < fileList.size(); i++) {
										if (fileList.get(i).getLongDateTime().equals(event.getLongDateTime())) {
											event.setFileInfo(fileList.get(i));
											y = i;
											break;
										} else if(i + 1 == fileList.size()) {
                                            event.setFileInfo(new FileInfo());
                                        }
									}

								}
							}
						}
						
						// The list handed over is in the reverse of the order COMPARE_BY_DATE
						// produces.
						Collections.sort(eventList, EventInfo.COMPARE_BY_DATE);
						Collections.reverse(eventList);
						// The reference is captured before eventList is replaced below, so the UI
						// receives the completed list while any new chunks go into a fresh one.
						final List<EventInfo> finalList = eventList;
						eventListActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Log.d("making final event list available to eventlistavitivity");
								eventListActivity.onEventsReceived(finalList);
							}
						});
						// Both lists start empty for the next search; file chunks that arrive
						// after this point are matched only against that later search.
						eventList = Collections.synchronizedList(new ArrayList<EventInfo>());
						fileList = Collections.synchronizedList(new ArrayList<FileInfo>());
					}
					break;
				}
                case 811: {
					Log.i("IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_RESP");
					Log.i("client "+msgBuffer[0]+", format "+msgBuffer[1]+", "+msgBuffer[2]);
                    break;
                }
                case 867: {
                    Log.i("IOTYPE_USER_IPCAM_GET_ENVIRONMENT_RESP");
                    Log.i("Channel " + msgBuffer[0] + " environment is set to " + (int) msgBuffer[4]);
                    // The same guard recurs below: the reply is forwarded only while settings mode
                    // is on and the settings screen is registered and reports itself initialized;
                    // otherwise it is only logged.
                    if (!inSettings || settingsActivity == null || !settingsActivity.isInitialized())
                        break;

					// The mode is read from byte 4 on this thread, and only the resulting value is
					// passed to the UI thread.
					final EnvironmentMode environmentMode = EnvironmentMode.valueOf(msgBuffer[4]);
					settingsActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								settingsActivity.receivedGetEnvironment(environmentMode);
								Log.i("Environment mode is " + environmentMode);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                }
                case 929: {
                    Log.i("IOTYPE_USER_IPCAM_GET_TIMEZONE_RESP");
                    if (!inSettings || settingsActivity == null || !settingsActivity.isInitialized())
                        break;

                    // Reads 256 bytes from offset 12 as UTF-8, drops the first three characters
                    // and keeps the hours plus two minute digits, for example "abc+5:30xyz" gives
                    // "+5:30"; if that result is not "0:00" and contains '-', its first character
                    // is removed.
                    String timeZone = "";
                    try {
                        timeZone = new String(msgBuffer, 12, 256, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
					String t = timeZone.substring(3);
					timeZone = t.split(":")[0] + ":" + t.split(":")[1].substring(0, 2);

                    if(!timeZone.equals("0:00"))
                    {
                        if(timeZone.contains("-"))
							timeZone = timeZone.substring(1);
                    }
                    break;
                }
                case 945: {
                    Log.i("IOTYPE_USER_IPCAM_SET_TIMEZONE_RESP");
                    break;
                }
                case 807: {
                    Log.i("IOTYPE_USER_IPCAM_GETMOTIONDETECT_RESP");
                    if (!inSettings || settingsActivity == null || !settingsActivity.isInitialized())
                        break;

                    // The motion-detect reply is parsed from the buffer here, before posting, so
                    // the runnable works on the parsed object rather than on the reused buffer.
                    final MessageTypes.SMsgAVIoctrlGetMotionDetectResp getMotionResp = new MessageTypes.SMsgAVIoctrlGetMotionDetectResp(msgBuffer);
                    settingsActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
                                DetectionSensitivity motionSensitivity = DetectionSensitivity.valueOf(getMotionResp.sensitivity);
								Log.i("Motion sensitivity is " + motionSensitivity);
                                settingsActivity.receivedGetMotionDetectResp(motionSensitivity, getMotionResp.email_enable == 1, getMotionResp.startX, getMotionResp.startY, getMotionResp.endX, getMotionResp.endY);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                }
                case 883: {
                    Log.i("IOTYPE_USER_IPCAM_GET_VIDEOMODE_RESP");
                    // The log prints bytes 0 and 1, but the flip value forwarded to the screen is
                    // read from byte 4.
                    Log.i("Channel " + msgBuffer[0] + " videomode is " + (int) (msgBuffer[1]));
                    if (!inSettings || settingsActivity == null || !settingsActivity.isInitialized())
                        break;


					final VideoFlip flip = VideoFlip.valueOf(msgBuffer[4]);
					settingsActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
                                Log.i("Video mode is " + flip);
								settingsActivity.receivedGetVideoModeResp(flip);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                }
                case 817: {
                    Log.i("IOTYPE_USER_IPCAM_DEVINFO_RESP ");

                    // Device info layout: model text at bytes 0..15, vendor text at 16..31, then
                    // little-endian ints for firmware at 32, total storage at 40 and free storage
                    // at 44.
                    byte[] bModel = new byte[16];
                    byte[] bVendor = new byte[16];
                    System.arraycopy(msgBuffer, 0, bModel, 0, 16);
                    System.arraycopy(msgBuffer, 16, bVendor, 0, 16);
                    final String model = Packet.getString(bModel);
                    final String vendor = Packet.getString(bVendor);
                    Log.i("connected camera (" + model + ") is made by " + vendor);

                    final int firmwareVersion = Packet.byteArrayToInt_Little(msgBuffer, 32);
                    final int totalStorage = Packet.byteArrayToInt_Little(msgBuffer, 40);
                    final int freeStorage = Packet.byteArrayToInt_Little(msgBuffer, 44);

                    Log.i("Camera is at version " + firmwareVersion + ", (" + freeStorage + "/" + totalStorage + ")");
                    // Outside settings the reply only updates the camera's model, and only when it
                    // differs from the stored one.
                    if (!inSettings || settingsActivity == null) {
						if (!client.getCamera().getModel().equals(model))
							client.getCamera().setModel(model);
                        break;
                    }

                    settingsActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            settingsActivity.receivedDevInfoResp(freeStorage, totalStorage, firmwareVersion, model);
                        }
                    });
                    break;
                }
                case 803: {
                    Log.i("IOTYPE_USER_IPCAM_GETSTREAMCTRL_RESP");
                    // The quality byte sits at offset 4; outside settings it is stored on the
                    // client under the client's monitor and notifyAll wakes any thread waiting on
                    // that monitor for the value.
                    byte videoQuality = msgBuffer[4];
                    final VideoQuality quality = VideoQuality.parse(videoQuality);
                    Log.d("The video quality of client " + client.getCID() + " is " + VideoQuality.parse(videoQuality));

                    if (!inSettings || settingsActivity == null || !settingsActivity.isInitialized()) {
                        synchronized (client) {
                            client.setVideoQuality(quality);
                            client.notifyAll();
                        }
                        break;
                    }

                    settingsActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Log.i("Video quality is " + quality);
                                settingsActivity.receivedGetVideoQuality(quality);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                }
                case 833: {
                    Log.i("IOTYPE_USER_IPCAM_LISTWIFIAP_RESP");
                    Log.i("Found " + msgBuffer[0] + " networks, " + new String(msgBuffer));
                    int sizeOfSWifiAp = MessageTypes.SWifiAp.getTotalSize();
                    // The count reported at bytes 0..3 is capped by a bound derived from the
                    // buffer length, (1024 - 40) / size + 1 with the current buffer size.
                    int networkCount = Math.min(Packet.byteArrayToInt_Little(msgBuffer, 0), (msgBuffer.length - 40) / sizeOfSWifiAp + 1);
                    if (networkCount > 0) {
                        int foundNetworks = 0;
                        MessageTypes.SWifiAp[] netInfo = new MessageTypes.SWifiAp[networkCount];
                        String[] fullList = new String[networkCount];
                        // Each access-point record starts at 4 + i*size: a 32-byte SSID decoded as
                        // GBK and trimmed, then signal, encryption type, status and mode bytes at
                        // offsets 36..39.
                        for (int i = 0; i < networkCount; i++) {
                            byte[] bSsid = new byte[32];
                            System.arraycopy(msgBuffer, 4 + (i * sizeOfSWifiAp), bSsid, 0, 32);
                            String ssid = "";
                            try {
                                ssid = new String(bSsid, "GBK").trim();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            boolean found = false;
                            // Linear scan of the names kept so far; slots not yet filled are null
                            // and skipped, so an SSID that appears twice is kept only once.
                            for(int j = 0; j < networkCount; j++) {
                                if(fullList[j] != null && fullList[j].equals(ssid)) {
                                    found = true;
                                    break;
                                }
                            }
                            //skip networks that are already listed
                            if(found) {
                                continue;
                            }
                            // foundNetworks indexes only the kept records, so both arrays are
                            // filled without gaps; for records "A", "B", "A" it ends at 2 with
                            // names A and B.
                            fullList[foundNetworks] = ssid;

                            byte signalStrength = msgBuffer[36 + (i * sizeOfSWifiAp)];
                            byte enctype = msgBuffer[37 + (i * sizeOfSWifiAp)];
                            byte status = msgBuffer[38 + (i * sizeOfSWifiAp)];
                            byte mode = msgBuffer[39 + (i * sizeOfSWifiAp)];

							final MessageTypes.SWifiAp wifiAp = new MessageTypes.SWifiAp(bSsid, signalStrength, enctype, status, mode);
							netInfo[foundNetworks] = wifiAp;
							foundNetworks++;
                            Log.i("ListWifi_Resp, " + ssid + " enctype = " + wifiAp.enctype + " status = " + wifiAp.status);
						}

						// Copies the kept entries into arrays of exactly foundNetworks length, so
						// the screen gets no trailing null slots.
						final String[] finalList = new String[foundNetworks];
						final MessageTypes.SWifiAp[] finalInfo = new MessageTypes.SWifiAp[foundNetworks];
						for(int i = 0; i < foundNetworks; i++) {
							finalList[i] = fullList[i];
							finalInfo[i] = netInfo[i];
						}

						if(wifiActivity != null) {
							wifiActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									wifiActivity.receivedListWifiResp(finalInfo, finalList);
								}
							});
						}
					}
					break;
				}
				case 835: {
					Log.i("IOTYPE_USER_IPCAM_SETWIFI_RESP");
					Log.i("SetWifi returned " + msgBuffer[0] + ", " + msgBuffer[1] + ", " + msgBuffer[2] + ", " + msgBuffer[3]);
					// Notifies the Wi-Fi screen directly from this thread, without runOnUiThread,
					// whenever Wi-Fi mode is on.
					if (inWifiSettings) {
						wifiActivity.notifyWifiSet(true);
					}

                    // During the initial startup flow, a successful Wi-Fi set marks startup as
                    // finished on the render activity's UI thread; the password reply below does
                    // the same.
                    if (client != null && client.getRenderActivity() != null && client.getRenderActivity().isInitialStartupMode()) {
                        client.getRenderActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                client.setStartupFinished(true);
                            }
                        });
                    }
                    break;
                }
                case 819: {
                    Log.i("SetPassword returned " + msgBuffer[0] + ", " + msgBuffer[1] + ", " + msgBuffer[2] + ", " + msgBuffer[3]);
                    if (client != null && client.getRenderActivity() != null && client.getRenderActivity().isInitialStartupMode()) {
                        client.getRenderActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                client.setStartupFinished(true);
                            }
                        });
                    }
                    break;
                }
                case 865: {
                    Log.i("IOTYPE_USER_IPCAM_SET_ENVIRONMENT_RESP");
                    break;
                }
                case 787: {
                    Log.i("IOTYPE_USER_IPCAM_GETRECORD_RESP");
                    Log.i("Channel " + msgBuffer[0] + " recordinfo is " + (int) (msgBuffer[1]));

                    if (!inSettings || settingsActivity == null || !settingsActivity.isInitialized())
                        break;

                    // The record mode is a little-endian int at bytes 4..7 and is turned into a
                    // RecordMode inside the posted runnable.
                    final int recordType = Packet.byteArrayToInt_Little(msgBuffer, 4);
					settingsActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
                                RecordMode recordMode = RecordMode.valueOf(recordType);
								settingsActivity.receivedGetRecord(recordMode);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                }
                case 61729: {
                    Log.i("IOTYPE_USER_PYLE_DOWNLOAD_SD_RECORD_RESP ");
                    break;
                }
                case 1615: {
                    Log.i("IOTYPE_USER_IPCAM_GETINTERVA_RESP");
                    if (!inSettings || settingsActivity == null || !settingsActivity.isInitialized())
                        break;

                    // The interval is the little-endian int at bytes 0..3; it is turned into an
                    // enum value on the UI thread, so an exception from valueOf there is caught
                    // and printed.
                    final int notificationInterval = Packet.byteArrayToInt_Little(msgBuffer, 0);
					settingsActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
                                NotificationInterval interval = NotificationInterval.valueOf(notificationInterval);
								settingsActivity.receivedNotificationIntervalResp(interval);
								Log.i("Notification interval is " + interval);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    Log.i("interval = " + notificationInterval);
                    break;
                }
                case 8191: {
                    Log.i("IOTYPE_USER_IPCAM_EVENT_REPORT ");
                    break;
                }
                case 897: {
                    Log.i("IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_RESP ");
                    if(!inSettings || settingsActivity == null)
                        break;

                    // The format reply carries a progress byte at offset 4; 0 reports success and
                    // any other value reports failure.
                    final byte progress = msgBuffer[4];
                    Log.i("Format progress = " + progress);

					settingsActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if((int)progress == 0) {
								settingsActivity.onFormatSuccess();
							} else {
								settingsActivity.onFormatFailed();
							}
						}
					});
					break;
				}
				case 61510: {
					Log.i("IOTYPE_USER_IPCAM_GET_SMTPCFG_RESP ");
					if(!inSettings || settingsActivity == null || !settingsActivity.isInitialized())
						break;

                    // Unlike most settings replies, the FTP and SMTP settings objects are built
                    // from the buffer before posting, and exceptions are caught only around the
                    // screen call.
                    final MessageTypes.SMsgAVIoctrlSmtpCfg smtpMsg = new MessageTypes.SMsgAVIoctrlSmtpCfg(msgBuffer);
                    settingsActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                settingsActivity.receivedSmtpSettingsResp(smtpMsg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                }
                // SD file list chunks are collected only while an event search is running; they
                // are later matched to events when the final event chunk arrives, so they must
                // arrive before that chunk to be attached.
                case 61727: {
                    Log.i("IOTYPE_USER_PYLE_GET_SD_RECORD_LIST_RESP ");
                    if(!client.isSearchingEvents())
                        break;

					if(fileList == null)
						fileList = Collections.synchronizedList(new ArrayList<FileInfo>());

                    int totalNumber = Packet.byteArrayToInt_Little(msgBuffer);
                    int direction = Packet.byteArrayToInt_Little(msgBuffer, 4);

					if(totalNumber > 0) {
						int sizeOfSMsgAVIoctrlSDRecordNode = MessageTypes.SMsgAVIoctrlSDRecordNode.getTotalSize();
						// Nodes start at byte 8 and are getTotalSize() bytes apart: order int at
						// +0, 24-byte name at +4, 32-byte disk file name at +48 and size int at
						// +80; the bound 92 + i*size <= length keeps that last int inside the
						// buffer.
						for(int i = 0; i < totalNumber && 92 + (i * sizeOfSMsgAVIoctrlSDRecordNode) <= msgBuffer.length; i++) {
							int uiOrder = Packet.byteArrayToInt_Little(msgBuffer, 8 + (i * sizeOfSMsgAVIoctrlSDRecordNode));

							byte[] bName = new byte[24];
							System.arraycopy(msgBuffer, 12 + (i * sizeOfSMsgAVIoctrlSDRecordNode), bName, 0, bName.length);
                            String name = Packet.getString(bName);

                            byte[] bDiskFileName = new byte[32];
                            System.arraycopy(msgBuffer, 56 + (i * sizeOfSMsgAVIoctrlSDRecordNode), bDiskFileName, 0, bDiskFileName.length);

                            int fileSize = Packet.byteArrayToInt_Little(msgBuffer, 88 + (i * sizeOfSMsgAVIoctrlSDRecordNode));

							fileList.add(new FileInfo(uiOrder, name, bDiskFileName, fileSize));
						}
					}
					
					// A direction of 1 is only logged; ending the search depends on the event
					// list's final chunk, not on this value.
					if(direction == 1) {
						Log.i("IOTYPE_USER_PYLE_GET_SD_RECORD_LIST_RESP - end");
					}
					break;
				}
				case 61488: {
					Log.i("IOTYPE_USER_HAISI_GET_IR_KEY_RESP, nightvision is set to " + msgBuffer[0]);
					if (!inSettings || settingsActivity == null || !settingsActivity.isInitialized())
						break;

                    // Night vision comes from byte 0, the environment from byte 4 plus the offset
                    // of 2, and the day and night times from the little-endian ints at bytes 8 and
                    // 12.
                    final NightVision nightVision = NightVision.parse(msgBuffer[0]);
                    final EnvironmentMode environmentMode = EnvironmentMode.valueOf(msgBuffer[4] + 2);  //the camera value is offset by 2

                    final int dayTime = Packet.byteArrayToInt_Little(msgBuffer, 8);
                    final int nightTime = Packet.byteArrayToInt_Little(msgBuffer, 12);
                    settingsActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
							    Log.i("Set nightvision with IOTYPE_USER_HAISI_GET_IR_KEY_RESP");
							    settingsActivity.receivedNightVision(environmentMode, nightVision, dayTime, nightTime);
                                Log.i("Environment mode is " + environmentMode);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
					break;
				}
                case 61867: {
                    // The whole buffer is read as a string; settings then checks whether an update
                    // exists for that name.
                    String outdoor_firmware_name = Packet.getString(msgBuffer);
                    Log.i("camera update", "IOTYPE_SUMPPLE_HAISI_GET_OTA_PACKET_NAME_RESP returned " + outdoor_firmware_name);
                    if (!inSettings || settingsActivity == null)
                        break;
                    final String finalOutdoorFirmwareName = outdoor_firmware_name;
                    settingsActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            settingsActivity.checkOutdoorCamUpdateAvailable2(finalOutdoorFirmwareName);
                        }
                    });
                    break;
                }
                case 1506: {
                    Log.i("camera update", "IOTYPE_USER_IPCAM_OTA_CONFIG_RESP");
                    // The config reply is forwarded only when its first byte is 0 and settings
                    // mode is on.
                    if (msgBuffer[0] != 0 || !inSettings)
                        break;
                    if (settingsActivity != null) {
                        settingsActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                settingsActivity.updateConfigReceived();
                            }
                        });
                    }
                    break;
                }
                case 1508: {
                    Log.i("camera update", "IOTYPE_USER_IPCAM_OTA_DOWNLOAD_RESP");
                    if (!inSettings || settingsActivity == null)
                        break;
                    settingsActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            settingsActivity.fileDownloadResp();
                        }
                    });
                    break;
                }
                case 1510: {
                    Log.i("camera update", "IOTYPE_USER_IPCAM_OTA_OK_CHECK_RESP,data=" + msgBuffer[0]);
                    if (!inSettings || settingsActivity == null)
                        break;
                    // The runnable gets the receive buffer itself rather than a copy.
                    final byte[] data = msgBuffer;
                    settingsActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            settingsActivity.fileOkCheck(data);
                        }
                    });
                    break;
                }
                case 1514: {
                    Log.i("camera update", "IOTYPE_USER_IPCAM_OTA_UPDATE_STATUS_RESP,data=" + msgBuffer[0]);
                    // Only a status int equal to 100 at bytes 0..3 is forwarded; every other
                    // status is just logged.
                    if (Packet.byteArrayToInt_Little(msgBuffer) != 100)
                        break;
                    if (!inSettings || settingsActivity == null)
                        break;
                    settingsActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            settingsActivity.updateCheckResp();
                        }
                    });
                    break;
                }
                case 1512: {
                    Log.i("camera update", "IOTYPE_USER_IPCAM_OTA_UPDATE_RESP");
                    // A status of 0 calls updateResp and any other value calls updateFirmware,
                    // both only while settings mode is on and the screen is registered.
                    if (Packet.byteArrayToInt_Little(msgBuffer) == 0) {
                        if (!inSettings || settingsActivity == null)
                            break;
                        settingsActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                settingsActivity.updateResp();
                            }
                        });
                    } else {
                        if (!inSettings || settingsActivity == null)
                            break;
                        settingsActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                settingsActivity.updateFirmware();
                            }
                        });
                    }
					break;

                }
                case 61514: {
                    Log.i("IOTYPE_USER_IPCAM_FTP_GET_RESP ");
                    if (!inSettings || settingsActivity == null || !settingsActivity.isInitialized())
                        break;
                    final MessageTypes.SMsgAVIoctrlFtpSettings ftpMsg = new MessageTypes.SMsgAVIoctrlFtpSettings(msgBuffer);
                    settingsActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            settingsActivity.receivedFtpSettingsResp(ftpMsg);
                        }
                    });
                    break;
                }
                case 61624: {
                    Log.i("IOTYPE_USER_IPCAM_BB_GET_SDCFG_RESP ");

                    final MessageTypes.SMsgAVIoctrlSetSDCFG sdSettings = new MessageTypes.SMsgAVIoctrlSetSDCFG(msgBuffer);
                    Log.i(sdSettings.toString());

                    // Outside settings the SD configuration goes to the Wi-Fi screen instead, if
                    // Wi-Fi mode is on and that screen is registered.
                    if (!inSettings || settingsActivity == null || !settingsActivity.isInitialized()) {
                        if (inWifiSettings && wifiActivity != null) {
                            wifiActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    wifiActivity.receivedGetSDConfig(sdSettings);
                                }
                            });
                        }
                        break;
                    }
                    settingsActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                settingsActivity.receivedGetSDConfig(sdSettings);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                }
                // Unknown message types are only logged, and the loop keeps running.
                default: {
                    Log.i("AVAPIs.avRecvIOCtrl not handling " + typeArray[0]);
                    break;
                }
            }
		}
		Log.d("MessageHandler endloop");

		// The reconnect sequence runs only for the timeout and closed-session paths, and only if a
		// render activity still exists to run it on.
		if(restartNeeded && client.getRenderActivity() != null) {
			Log.d("A restart is needed. ");
			WifiManager wifiMgr = (WifiManager)(client.getRenderActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE));
			// When the current SSID equals "0x", no reconnect is attempted; the user gets a
			// timed-out message and the handler stays stopped.
			if(!wifiMgr.getConnectionInfo().getSSID().equals("0x")) {
				Log.i("Current wifi = " + wifiMgr.getConnectionInfo().getSSID());

				// First of two tasks queued on the UI thread: it submits the shutdown to the
				// render activity's executor so stopCamera runs off the UI thread.
				client.getRenderActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
                        try {
							Log.d("Shutting down camera ");

							client.getRenderActivity().getExecutor().submit(new Runnable() {
								@Override
								public void run() {
									Log.d("run restart camera task " + this, Log.Category.ASYNC_TASKS);
									client.getRenderActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											client.notifyTimeOut("Session timed out - Trying to reconnect.");

                                            // Camera indexes 2, 3 and 4 show their own loading
                                            // panel; any other index shows panel 1.
                                            switch (client.getCameraIndex()) {
                                                default:
													((RelativeLayout) client.getRenderActivity().findViewById(R.id.loadingPanel1)).setVisibility(View.VISIBLE);
                                                    break;
                                                case 2:
													((RelativeLayout) client.getRenderActivity().findViewById(R.id.loadingPanel2)).setVisibility(View.VISIBLE);
                                                    break;
                                                case 3:
													((RelativeLayout) client.getRenderActivity().findViewById(R.id.loadingPanel3)).setVisibility(View.VISIBLE);
                                                    break;
												case 4:
													((RelativeLayout) client.getRenderActivity().findViewById(R.id.loadingPanel4)).setVisibility(View.VISIBLE);
                                                    break;
                                            }
                                        }
                                    });
                                    // stopCamera always runs; uninit is skipped when the SSID is
                                    // "0x" or empty, when the phone is on the camera's own
                                    // network, or in split-screen mode; the finally block sets the
                                    // flag even if these calls throw.
                                    try {
                                    client.stopCamera(true);
                                    WifiManager wifiManager = (WifiManager)(client.getRenderActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE));
                                    Log.d("wifi = " + wifiManager.getConnectionInfo().getSSID());
                                    if(!(wifiManager.getConnectionInfo().getSSID().equals("0x") ||
                                            wifiManager.getConnectionInfo().getSSID().equals("") || CameraUtils.isConnectToCameraNetwork(client.getRenderActivity())
                                            || client.getRenderActivity().isInSplitScreenMode())) {
                                        client.uninit();
                                    }
                                    } finally {
                                    finishedShutdown = true;
                                    }
                                    // After shutdown the Wi-Fi lock is released if it is held, and
                                    // the screen is no longer kept on.
                                    client.getRenderActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (client.getRenderActivity().getWifiLock() != null && client.getRenderActivity().getWifiLock().isHeld()) {
												client.getRenderActivity().getWifiLock().release();
                                            }
											client.getRenderActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
										}
									});
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            finishedShutdown = true;
                        }
                    }
                });
				// Queued after the shutdown task on the same UI thread, so the executor job has
				// already been submitted when this task starts polling finishedShutdown every 100
				// ms.
				client.getRenderActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.d("Waiting for shutdown to finish. ");
						while(!finishedShutdown) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						Log.d("Rebooting camera. ");
						try {
							// In split-screen mode the camera slot is reopened by index (any index
							// other than 2, 3 or 4 uses handleCamera1); otherwise a LAN search
							// starts the reconnection.
							if(client.getRenderActivity().isInSplitScreenMode()) {
                                switch (client.getCameraIndex()) {
                                    default:
                                        client.getRenderActivity().handleCamera1();
                                        break;
                                    case 2:
                                        client.getRenderActivity().handleCamera2();
                                        break;
                                    case 3:
                                        client.getRenderActivity().handleCamera3();
                                        break;
									case 4:
                                        client.getRenderActivity().handleCamera4();
                                        break;
                                }
                            } else {
                                client.getRenderActivity().runLanSearch();
                            }
                        } catch(NullPointerException e) {
                            e.printStackTrace();
                            running = false;
                        }
					}
				});
			} else {
				Log.d("Current wifi = " + wifiMgr.getConnectionInfo().getSSID());
				Log.d("Not handling " + "AV_ER_REMOTE_TIMEOUT_DISCONNECT");
				client.getRenderActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							String msg = "";
							// The timeout message comes from a string resource, and any exception
							// while showing it is caught and printed.
							Resources res = client.getRenderActivity().getResources();
							msg = res.getString(R.string.error_connection_timed_out);
							client.notifyTimeOut(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				running = false;
			}
		}
		Log.d("stopping message handler " + this, Log.Category.THREADS);
	}

	/**
	 * Called from other threads to stop the loop; the change is seen only after the current
	 * avRecvIOCtrl call returns, up to IOTC_RECV_TIMEOUT later.
	 */
	public void setRunning(boolean isRunning) {
		this.running = isRunning;
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Replaces the settings screen reference used by all settings replies; passing null stops
	 * forwarding even while settings mode is still on.
	 */
	public void setSettingsActivity(IPCamSettingsActivity activity) {
		this.settingsActivity = activity;
	}

	/**
	 * The Wi-Fi screen receives the access-point list whenever it is set, but the SetWifi and SD
	 * config replies also need Wi-Fi mode to be on.
	 */
	public void setWifiActivity(CameraWifiActivity activity){
		this.wifiActivity = activity;
	}
	
	/**
	 * Needed for the final event chunk to be delivered; without it the finished list is not handed
	 * over.
	 */
	public void setEventListActivity(EventListActivity activity) {
		eventListActivity = activity;
	}

	/**
	 * Gates the settings replies and also decides which screen shows the lost-connection toast.
	 */
	public void setInSettingsMode(boolean value) {
		this.inSettings = value;
	}

	public void setInWifiMode(boolean value) {
		this.inWifiSettings = value;
	}

	public boolean isInSettings() {
		return inSettings;
	}

	public boolean isInWifiSettings() {
		return inWifiSettings;
	}

	/**
	 * While on, an invalid session id only stops the loop instead of scheduling a restart.
	 */
	public void setInEventList(boolean value) {
		inEventList = value;
	}

	public boolean isInEventList() {
		return inEventList;
	}

	/**
	 * Needed for playback control replies to be handled at all; the invalid-session path also
	 * resets this screen's channel.
	 */
	public void setPlaybackActivity(PlaybackActivity activity){
        mPlaybackActivity = activity;
    }

}

/*
 * Runs a background thread that pulls audio frames for one AV channel from AVAPIs and, while
 * playback is on, decodes them and writes PCM to an AudioTrack. The header of the first good frame
 * is read into FrameInfo, which picks the codec and sets up the track through initAudioTrack.
 * Later frames are decoded with DecG711 or DecADPCM. While playback is off, the loop still
 * receives and drops data once a second. Other threads end the loop with stopRunning or switch
 * playback with togglePlayAudio, and the track is released through stopAudioTrack when the loop
 * ends.
 */
package com.veltanix.smarthome.cameras;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.decoder.util.DecADPCM;
import com.decoder.util.DecG711;
import com.veltanix.smarthome.commons.utils.Log;
import com.tutk.IOTC.AVAPIs;

public class AudioThread extends Thread {

	/**
	 * Size of the frame header buffer that avRecvAudioData fills and FrameInfo.put parses.
	 */
	final static int FRAME_INFO_SIZE = 16;
	/**
	 * Starting size of the receive buffer; btRecvBuf can grow later, but the muted path still
	 * passes this constant as the length.
	 */
	static final int AUDIO_BUF_SIZE = 1024;

	private boolean running = false;
	private boolean playAudio = true;
	/**
	 * Set once a frame header has produced a working AudioTrack; until then each good frame is
	 * used only to attempt configuration.
	 */
	private boolean configured = false;
	/**
	 * Guards initAudioTrack and stopAudioTrack so a track is created at most once and released
	 * only if it was created.
	 */
	private boolean isAudioTrackInitialized = false;
	private AudioTrack mAudioTrack = null;
	/**
	 * Stays -1 until a supported codec is seen; initAudioTrack reads it to choose its branch.
	 */
	private int codec_id = -1;
	private int channelID;
	private CameraActivity cActivity;

	public AudioThread(int channelID, boolean playAudio,
			CameraActivity cActivity) {
		super();
		this.channelID = channelID;
		this.setName("audio");
		this.playAudio = playAudio;
		this.cActivity = cActivity;
	}

	@Override
	public void run() {
		Log.d("starting audio thread", Log.Category.THREADS);

		int ret;

		// The same buffers are reused for every frame. Only btRecvBuf and btPCMBuf are ever replaced,
		// when they are grown.
		byte[] btFrameInfo = new byte[FRAME_INFO_SIZE];
		byte[] btRecvBuf = new byte[AUDIO_BUF_SIZE];// data buffer for receive
													// audio data
		byte[] btPCMBuf = new byte[AUDIO_BUF_SIZE * 2];// data buffer for store
														// PCM audio data
		byte[] btADPCMPCMBuf = new byte[640];
		FrameInfo frameInfo = new FrameInfo();

		running = true;

		int[] frmNo = new int[1];
		while (running) {
			if (playAudio) {
				// A negative result ends the thread, below 3 waits 10 ms, above 10 receives one
				// frame and drops it, and otherwise receives a frame and plays it.
				ret = AVAPIs.avCheckAudioBuf(channelID);
				Log.d("av check audio buffer: " + channelID + ", result: " + ret,
						Log.Category.IPC2000_INCOMING_COMMUNICATION, Log.Category.IPC2000_VIDEO);
				if (ret < 0) {
					Log.d("avCheckAudioBuf() failed: " + ret);
					break;
				} else if (ret < 3) {
					try {
						sleep(10);
					} catch (InterruptedException e1) {
						Log.e(e1.getMessage());
						e1.printStackTrace();
						break;
					}
				} else {
					if (ret > 10) {
						// clean local buffer
						ret = AVAPIs.avRecvAudioData(channelID, btRecvBuf, btRecvBuf.length,
								btFrameInfo, FRAME_INFO_SIZE, frmNo);

					} else {
						ret = AVAPIs.avRecvAudioData(channelID, btRecvBuf, btRecvBuf.length, btFrameInfo,
								FRAME_INFO_SIZE, frmNo);
						Log.d("Channel: " + channelID + ", result: " + ret,
								Log.Category.IPC2000_INCOMING_COMMUNICATION, Log.Category.IPC2000_AUDIO);

						if (ret == AVAPIs.AV_ER_BUFPARA_MAXSIZE_INSUFF) {
							// Grows the receive buffer by a quarter and keeps the PCM buffer at
							// twice that, e.g. 1024 becomes 1280 and the PCM buffer 2560; the
							// frame that did not fit is not read again here.
							int newSize = (int) (btRecvBuf.length * 1.25f);
							btRecvBuf = new byte[newSize];
							btPCMBuf = new byte[newSize * 2];
							Log.d("Payload buffer increased to " + newSize + " bytes");
						} else if (ret == AVAPIs.AV_ER_INCOMPLETE_FRAME) {
							Log.d("Incomplete frame number: " + frmNo[0]);
						} else if (ret == AVAPIs.AV_ER_LOSED_THIS_FRAME) {
							Log.d("Lost frame number: " + frmNo[0]);
						} else if (ret == AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE
								|| ret == AVAPIs.AV_ER_REMOTE_TIMEOUT_DISCONNECT
								|| ret == AVAPIs.AV_ER_INVALID_SID) {
							// Clearing running as well as breaking lets isRunning report that the
							// session ended.
							running = false;
							break;
						} else {
							if (!configured) {
								// The first good frame only configures the track and is then
								// skipped by continue; if configuration fails, configured stays
								// false and the next frame tries again.
								frameInfo.put(btFrameInfo, ret);
								Log.d("Configuring with codec " + frameInfo.codecId + ", with samplerate "
										+ frameInfo.mSampleRate + ", @channel " + frameInfo.mChannel
										+ ", databits = " + frameInfo.mDatabits);
								if (frameInfo.codecId == 0x89) {
									// codec_id must be set before initAudioTrack runs, because
									// that method branches on it.
									codec_id = frameInfo.codecId;
									configured = initAudioTrack(frameInfo.mSampleRate, frameInfo.mChannel,
											frameInfo.mDatabits);
								} else if (frameInfo.codecId == 0x8b) {
									// Resets the decoder state before a new ADPCM stream starts.
									DecADPCM.ResetDecoder();
									codec_id = frameInfo.codecId;
									configured = initAudioTrack(frameInfo.mSampleRate, frameInfo.mChannel,
											frameInfo.mDatabits);
								} else {
									Log.d("codec " + frameInfo.codecId + " is currently not supported");
								}
								continue;
							}
							if (codec_id == 0x89) {
								// The decoded output can be up to twice the input size, which is
								// why btPCMBuf holds twice as many bytes as btRecvBuf.
								int PCM_buf_size = DecG711.g711_decode(btPCMBuf, btRecvBuf, ret, 1);
								Log.d("IOTCamera, G711U decoded size:" + PCM_buf_size, Log.Category.IPC2000_AUDIO);
								mAudioTrack.write(btPCMBuf, 0, PCM_buf_size);
								mAudioTrack.setVolume(AudioTrack.getMaxVolume());
							} else if (codec_id == 0x8b) {
								// Output is always written as the full 640 bytes of btADPCMPCMBuf,
								// whatever the input length.
								DecADPCM.Decode(btRecvBuf, ret, btADPCMPCMBuf);
								mAudioTrack.write(btADPCMPCMBuf, 0, 640);
								// The channel factor cancels out, leaving sample rate times bytes
								// per sample; e.g. 8000 Hz with 16-bit gives 16000, and 1000 /
								// 16000 in integer division is a 0 ms sleep.
								int bytes = frameInfo.mSampleRate
										* (frameInfo.mChannel == 0 ? 1 : 2)
										* ((frameInfo.mDatabits == 0) ? 8 : 16) / 8
										/ (frameInfo.mChannel == 0 ? 1 : 2);
								try {
									sleep(1000 / bytes);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			} else {
				// While muted, frames are still received and discarded, using the fixed
				// AUDIO_BUF_SIZE length rather than btRecvBuf.length.
				ret = AVAPIs.avRecvAudioData(channelID, btRecvBuf, AUDIO_BUF_SIZE, btFrameInfo, FRAME_INFO_SIZE,
						frmNo);
				Log.d("Channel: " + channelID + ", result: " + ret, Log.Category.IPC2000_INCOMING_COMMUNICATION,
						Log.Category.IPC2000_AUDIO);

				if (ret == AVAPIs.AV_ER_REMOTE_TIMEOUT_DISCONNECT) {
					Log.d("AV_ER_REMOTE_TIMEOUT_DISCONNECT. Trying to reconnect");
					try {
						// Together with the 1 s sleep below, this waits 5.5 s before the next
						// read.
						sleep(4500);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				} else if (ret == AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE) {
					Log.d("AV_ER_SESSION_CLOSE_BY_REMOTE");
					break;
				} else if (ret == AVAPIs.AV_ER_INVALID_SID) {
					running = false;
					break;
				}

				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		// Reached whenever the loop ends through a break or a cleared flag, so the track is
		// stopped and released either way.
		stopAudioTrack();
		// Drops the activity reference so the finished thread does not hold it.
		cActivity = null;
		Log.d("stopping audio thread " + this, Log.Category.THREADS);
	}

	/**
	 * Only clears the flag; the loop sees it at its next check, after any current sleep or receive
	 * returns.
	 */
	public void stopRunning() {
		Log.d("Stopping audio thread");
		running = false;
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Called from another thread; when playback is switched back on, it clears the client audio
	 * buffer so playback resumes from fresh data rather than what queued while muted.
	 */
	public void togglePlayAudio() {
		playAudio = !playAudio;
		if (playAudio) {
			Log.d("AV client clean audio buffer (channel: " + channelID + ")", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
			AVAPIs.avClientCleanAudioBuf(channelID);
		}
	}

	public boolean initAudioTrack(int nSampleRate, int nChanel,
			int nDatabit) {
		// Returns false without doing anything if a track already exists, and also returns false
		// if the buffer size query or the constructor rejects the parameters.
		if (!isAudioTrackInitialized) {
			int minSize;
			int channelConfig;
			// 139 equals 0x8b, the codec run decodes with DecADPCM; any other codec_id takes the
			// G711 branch.
			if (codec_id == 139) {
				// adpcm

				if (nChanel == 1) {
					channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
				} else {
					channelConfig = AudioFormat.CHANNEL_OUT_MONO;
				}

				// nDatabit 1 selects 16-bit PCM and any other value 8-bit, the same flag meaning
				// run uses when it computes the sleep time.
				int audioFormat = (nDatabit == 1) ? AudioFormat.ENCODING_PCM_16BIT
						: AudioFormat.ENCODING_PCM_8BIT;

				minSize = AudioTrack.getMinBufferSize(nSampleRate, channelConfig,
						audioFormat);
				if (minSize == AudioTrack.ERROR || minSize == AudioTrack.ERROR_BAD_VALUE) {
					return false;
				}
				try {
					AudioManager audioManager =
							(AudioManager)cActivity.getSystemService(Context.AUDIO_SERVICE);
					// Sets the music stream to its current volume, so the level is left unchanged.
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 
							audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
					mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, nSampleRate,
							channelConfig, audioFormat, minSize, AudioTrack.MODE_STREAM);

				} catch (IllegalArgumentException e1) {
					e1.printStackTrace();
					return false;
				}
				mAudioTrack.setVolume(1.0f);
				mAudioTrack.setPlaybackRate(7610);
				mAudioTrack.play();
			} else {
				// g711_U

				if (nChanel == 1) {
					channelConfig = AudioFormat.CHANNEL_OUT_STEREO | AudioFormat.CHANNEL_OUT_FRONT_CENTER;
				} else {
					channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
				}

				int audioFormat = (nDatabit == 1) ? AudioFormat.ENCODING_PCM_16BIT
						: AudioFormat.ENCODING_PCM_8BIT;

				minSize = AudioTrack.getMinBufferSize(nSampleRate, channelConfig,
						audioFormat);
				if (minSize == AudioTrack.ERROR || minSize == AudioTrack.ERROR_BAD_VALUE) {
					return false;
				}
				try {
					AudioManager audioManager =
							(AudioManager)cActivity.getSystemService(Context.AUDIO_SERVICE);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 
							15, 0);
					mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, nSampleRate,
							channelConfig, audioFormat, minSize, AudioTrack.MODE_STREAM);

				} catch (IllegalArgumentException e1) {
					e1.printStackTrace();
					return false;
				}
				mAudioTrack.setVolume(1.0f);
				mAudioTrack.setPlaybackRate(4175);
				mAudioTrack.play();
			}
			isAudioTrackInitialized = true;
			return true;
		} else
			return false;
	}

	/**
	 * Can be called repeatedly; afterwards initAudioTrack is able to build a new track.
	 */
	public void stopAudioTrack() {
		if (isAudioTrackInitialized) {
			if (mAudioTrack != null) {
				mAudioTrack.stop();
				mAudioTrack.release();
				mAudioTrack = null;
			}
			isAudioTrackInitialized = false;
		}
	}
}

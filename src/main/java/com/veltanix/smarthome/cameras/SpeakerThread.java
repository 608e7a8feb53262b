/*
 * Captures microphone audio and streams it to a camera over a TUTK IOTC session. run opens a free
 * session channel, sends message 848 naming it on the default channel, then retries avServStart
 * until a client connects or stopRunning clears the flag. Once connected, initEncoder sizes the
 * buffers, and each 8 kHz mono 16-bit PCM block is passed through encode and sent with a frame
 * header. Both exit paths send 849 and close what was opened.
 */
package com.veltanix.smarthome.cameras;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;

import com.encoder.util.EncADPCM;
import com.encoder.util.EncG711;
import com.veltanix.smarthome.cameras.settings.MessageTypes;
import com.veltanix.smarthome.commons.utils.Log;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;

public class SpeakerThread extends Thread
{
	/**
	 * Codec identifiers written into each frame header; initEncoder accepts G711U, G711A, ADPCM,
	 * PCM and G726 and returns false for any other value.
	 */
	public static final int MEDIA_CODEC_AUDIO_G711U = 137;
	public static final int MEDIA_CODEC_AUDIO_G711A = 138;
	public static final int MEDIA_CODEC_AUDIO_ADPCM = 139;
	public static final int MEDIA_CODEC_AUDIO_PCM = 140;
	public static final int MEDIA_CODEC_AUDIO_SPEEX = 141;
	public static final int MEDIA_CODEC_AUDIO_MP3 = 142;
	public static final int MEDIA_CODEC_AUDIO_G726 = 143;

	private static final int AUDIO_OUT_SIZE_PCM = 640;
	private static final int AUDIO_OUT_SIZE_ADPCM = 160;
	private static final int AUDIO_OUT_SIZE_G7XX = 2048;
	private static final int AUDIO_OUT_SIZE_SPEEX = 38;

	/**
	 * Input block sizes in bytes of 16-bit mono PCM at 8000 Hz, which is 16000 bytes per second:
	 * 320 bytes is 160 samples or 20 ms, and 640 bytes is 320 samples or 40 ms.
	 */
	private static final int AUDIO_IN_SIZE_PCM = 640;
	private static final int AUDIO_IN_SIZE_ADPCM = 640;
	private static final int AUDIO_IN_SIZE_G7XX = 320;
	private static final int AUDIO_IN_SIZE_SPEEX = 320;

	private int sessionID;
	private int ch;
	/**
	 * Stays negative until avServStart succeeds; teardown stops the AV channel only when it is
	 * non-negative.
	 */
	private int channelID = -1;

	/**
	 * Cleared by stopRunning from another thread to end both the connect retry loop and the
	 * capture loop.
	 */
	private boolean running = false;
	private boolean streamAudio = true;

	private int mAudioCodec = MEDIA_CODEC_AUDIO_G711U;
	private long[] mLen = new long[1];
	private int mInputBufferSize;
	private int mOutputBufferSize;

	private String camera_model = "";

	public SpeakerThread(int sessionID, String camera_model)
	{
		this.sessionID = sessionID;
		this.setName("Speaker Thread");
		this.camera_model = camera_model;
		// Only this model string switches the default codec from G711U to ADPCM; setAudioCodec can
		// still override it before initEncoder runs.
		if (camera_model.equals("IRUS")) mAudioCodec = MEDIA_CODEC_AUDIO_ADPCM;
	}

	public void run()
	{
		Log.d("[%s] Start\n", Thread.currentThread().getName());

		running = true;
		Log.d("IOTC session get free channel (session: " + this.sessionID + ")", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
		ch = IOTCAPIs.IOTC_Session_Get_Free_Channel(this.sessionID);

		Log.d("IOTC session channel on (session: " + this.sessionID + ", channel: " + ch + ")", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
		IOTCAPIs.IOTC_Session_Channel_ON(this.sessionID, ch);

		Log.d("AV send io control (channel: " + IOTC_Client.defaultChannel + ", message type: 848)", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
		byte[] bStreamContent = MessageTypes.SMsgAVIoctrlAVStream.parseContent(ch);
		AVAPIs.avSendIOCtrl(IOTC_Client.defaultChannel, 848, bStreamContent, 4);

		Log.d("AV server start (session: " + this.sessionID + ", channel: " + ch + ")", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
		// Loops while avServStart returns a negative value and running is still set, so the thread
		// stays here until a client connects or stopRunning is called.
		while (running == true && (this.channelID = AVAPIs.avServStart(this.sessionID, null, null, 60, 0, ch)) < 0)
		{
			Log.d("start avServerStart(" + this.sessionID + ", " + ch + ") : " + this.channelID);
		}
		Log.d("avServerStart(" + this.sessionID + ", " + ch + "), result: " + this.channelID);

		// Sends message 849 and closes the session channel opened above before returning.
		if (running == false)
		{
			Log.d("AV send io control (channel: " + IOTC_Client.defaultChannel + ", message type: 849", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
			AVAPIs.avSendIOCtrl(IOTC_Client.defaultChannel, 849, bStreamContent, 4);
			if (this.channelID >= 0) AVAPIs.avServStop(this.channelID);
			if (ch >= 0) IOTCAPIs.IOTC_Session_Channel_OFF(this.sessionID, ch);
			return;
		}

		// A false result from an unsupported codec or a failed ADPCM reset skips recording but
		// still runs the normal teardown below.
		boolean initialised = initEncoder();
		if (!initialised)
		{
			Log.d("failed to configure audio encoder");
			running = false;
		}

		AudioRecord recorder = null;
		if (running == true) recorder = new AudioRecord(AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
		    AudioFormat.ENCODING_PCM_16BIT, AudioRecord.getMinBufferSize(8000,
		        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
		if (recorder == null)
		{
			Log.d("Recorder == null");
			running = false;
		}
		else
		{
			recorder.startRecording();
		}

		byte[] audioPCM = new byte[mInputBufferSize];
		byte[] audioEncoded = new byte[mOutputBufferSize];
		while (running)
		{
			// A non-positive result from read sends nothing, and the loop reads again.
			int read = recorder.read(audioPCM, 0, audioPCM.length);
			if (read > 0)
			{
				int encodedSize = encode(audioPCM, read, audioEncoded);
				// The timestamp is the wall-clock time in milliseconds cut to its low 32 bits by
				// the int cast.
				byte[] m_pFrameInfo = MessageTypes.SFrameInfo.parseContent((short) mAudioCodec,
				    (byte) 2, (byte) 0,
				    (byte) 0, (int) (System.currentTimeMillis()));

				AVAPIs.avSendAudioData(channelID, audioEncoded, encodedSize, m_pFrameInfo, m_pFrameInfo.length);
			}	// read audio
		}

		Log.d("AV send io control (channel: " + IOTC_Client.defaultChannel + ", message type: 849", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
		// Teardown order is message 849, encoder state, recorder, AV server channel, then the
		// session channel.
		AVAPIs.avSendIOCtrl(IOTC_Client.defaultChannel, 849, bStreamContent, 4);

		UnInit();

		if (recorder != null)
		{
			recorder.stop();
			recorder.release();
		}

		if (this.channelID >= 0)
		{
			Log.d("AV server stop (channel: " + this.channelID + ")", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
			AVAPIs.avServStop(this.channelID);
		}

		if (ch >= 0)
		{
			Log.d("IOTC session off (session: " + this.sessionID + ", channel: " + ch + ")", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
			IOTCAPIs.IOTC_Session_Channel_OFF(this.sessionID, ch);
		}

		Log.d("[%s] Exit\n", Thread.currentThread().getName());
	}

	public void stopRunning()
	{
		Log.d("Stopping speaker thread " + this);
		running = false;
		Log.d("AV server exit (session: " + this.sessionID + ", channel: " + ch + ")", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
		// Uses the same session and channel that run passes to avServStart.
		AVAPIs.avServExit(this.sessionID, ch);
	}

	public boolean isRunning()
	{
		return running;
	}

	/**
	 * Must be called before initEncoder runs in run; a later change alters what encode does but
	 * not the buffer sizes already chosen.
	 */
	public void setAudioCodec(int codec)
	{
		mAudioCodec = codec;
	}

	// / Audio encoder Methods
	protected boolean initEncoder()
	{
		// Sets the PCM read size and the encoded buffer size for the current codec; for ADPCM it
		// also resets the encoder and succeeds only when ResetEncoder returns a positive value.
		Log.d("Using " + mAudioCodec + " as audio codec");
		boolean result = true;

		switch (mAudioCodec)
		{
			case MEDIA_CODEC_AUDIO_G711U:
			case MEDIA_CODEC_AUDIO_G711A:
				mInputBufferSize = AUDIO_IN_SIZE_G7XX;
				mOutputBufferSize = AUDIO_OUT_SIZE_G7XX;
				break;
			case MEDIA_CODEC_AUDIO_ADPCM:
				result = EncADPCM.ResetEncoder() > 0;
				mInputBufferSize = AUDIO_IN_SIZE_ADPCM;
				mOutputBufferSize = AUDIO_OUT_SIZE_ADPCM;
				break;
			case MEDIA_CODEC_AUDIO_PCM:
				mInputBufferSize = AUDIO_IN_SIZE_PCM;
				mOutputBufferSize = AUDIO_OUT_SIZE_PCM;
				break;
			case MEDIA_CODEC_AUDIO_G726:
				mInputBufferSize = AUDIO_IN_SIZE_G7XX;
				mOutputBufferSize = AUDIO_OUT_SIZE_G7XX;
				break;
			default:
				result = false;
				break;
		}
		return result;
	}

	/**
	 * Encodes length PCM bytes into pOutFrame and returns the byte count to send. The G711 call
	 * gets 1 for G711U and 0 for G711A, PCM is copied unchanged, and ADPCM reports the whole
	 * output buffer length, 160 bytes when sized by initEncoder. Speex, MP3, G726 and unknown
	 * codecs write nothing and return 0.
	 */
	public int encode(byte[] audioSamples, int length, byte[] pOutFrame)
	{
		int resultLength = 0;

		switch (mAudioCodec)
		{
			case MEDIA_CODEC_AUDIO_G711U:
				resultLength = EncG711.g711_encode(pOutFrame, audioSamples, length, 1);
				break;
			case MEDIA_CODEC_AUDIO_G711A:
				resultLength = EncG711.g711_encode(pOutFrame, audioSamples, length, 0);
				break;
			case MEDIA_CODEC_AUDIO_PCM:
				System.arraycopy(audioSamples, 0, pOutFrame, 0, length);
				resultLength = length;
				break;
			case MEDIA_CODEC_AUDIO_ADPCM:
				EncADPCM.Encode(audioSamples, length, pOutFrame);
				resultLength = pOutFrame.length;
				break;
			case MEDIA_CODEC_AUDIO_SPEEX:
				break;
			case MEDIA_CODEC_AUDIO_MP3:
				break;
			case MEDIA_CODEC_AUDIO_G726:
				break;
			default:
				break;
		}
		return resultLength;
	}

	public void UnInit()
	{
		// With mAudioCodec at -1, a later encode call matches no codec and returns 0.
		mAudioCodec = -1;
	}
}

/*
 * Decodes an H.264 stream onto an Android Surface with a MediaCodec picked at construction. The
 * caller first calls start to launch a Worker thread, then configure or configureFromSpsPps to
 * give the codec its SPS/PPS data and Surface, then feeds encoded samples through decodeSample on
 * its own thread. The Worker loop drains decoded buffers and renders each one to the Surface, and
 * releases the codec when it exits. The volatile mConfigured and mRunning flags are the state
 * shared between the caller and the worker.
 */
package com.veltanix.smarthome.cameras;

import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.view.Surface;

import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.commons.utils.Log.Category;

import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoDecoder
{
	/**
	 * Wait of 10 ms used for both input and output buffer dequeues.
	 */
	private static final long TIMEOUT_US = 10000;
	private static final String VIDEO_FORMAT = "video/avc";

	volatile boolean mConfigured;
	volatile boolean mRunning;
	private MediaCodec mCodec;

	private Worker mWorker;


	public VideoDecoder()
	{
		String codecName;
		// The 640x480 size only serves to find a decoder; configure builds a new format with the
		// stream's real size.
		MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
		MediaFormat format = MediaFormat.createVideoFormat(VIDEO_FORMAT,
		    640, 480);

		try
		{
			codecName = mediaCodecList.findDecoderForFormat(format);
			mCodec = MediaCodec.createByCodecName(codecName);
		}
		catch (IOException e)
		{
			throw new RuntimeException("Failed to create codec: ", e);
		}

		Log.d("Created: " + mCodec.getName() + ", info:" + mCodec.getCodecInfo(), Category.IPC2000_VIDEO);
	}

	public MediaCodec getCodec()
	{
		return mCodec;
	}

	public void decodeSample(byte[] data, int offset, int size, long presentationTimeUs, int flags)
	{
		// Ignored before start and after stop, because mWorker is null then.
		if (mWorker != null) mWorker.decodeSample(data, offset, size, presentationTimeUs, flags);
	}

	public void configure(Surface surface, int width, int height, byte[] spsPpsBytes,
	    int offset, int size)
	{
		if (mWorker != null)
		    mWorker.configure(surface, width, height, ByteBuffer.wrap(spsPpsBytes, offset, size));
	}

	public void configureFromSpsPps(Surface surface, int width, int height, byte[] spsPpsBytes,
	    int size)
	{
		if (mWorker != null)
		    mWorker.configureFromSpsPps(surface, width, height, spsPpsBytes, size);
	}

	public void start()
	{
		if (mWorker == null)
		{
			mWorker = new Worker();
			mWorker.setRunning(true);
			mWorker.start();
		}
	}

	/**
	 * Clears mRunning and waits for the worker, whose exit stops and releases mCodec.
	 */
	public void stop()
	{
		if (mWorker != null)
		{
			mWorker.setRunning(false);
			try
			{
				mWorker.join();
			}
			catch (InterruptedException ie)
			{
				ie.printStackTrace();
			}
			mWorker = null;
		}
	}

	public boolean isConfigured()
	{
		return mConfigured;
	}

	class Worker extends Thread
	{
		public Worker()
		{
			setName("decoder");
		}

		public void setRunning(boolean running)
		{
			mRunning = running;
		}

		/**
		 * The whole parameter buffer becomes csd-0; an IllegalStateException from configure
		 * returns before start and leaves mConfigured false.
		 */
		public void configure(Surface surface, int width, int height, ByteBuffer spsPps)
		{
			if (mConfigured == false)
			{
				MediaFormat format = MediaFormat.createVideoFormat(VIDEO_FORMAT, width, height);

				format.setByteBuffer("csd-0", spsPps);
				try
				{
					Log.d("Configuring codec with " + surface, Category.IPC2000_VIDEO);
					try
					{
						mCodec.configure(format, surface, null, 0);
					}
					catch (IllegalStateException ise)
					{
						ise.printStackTrace();
						return;
					}
					mCodec.start();
					mConfigured = true;
				}
				catch (IllegalArgumentException ie)
				{
					ie.printStackTrace();
				}
			}
			else
			{
				Log.d("Decoder is already configured", Category.IPC2000_VIDEO);
			}
		}

		public void configureFromSpsPps(Surface surface, int width, int height,
		    byte[] spsPpsBytes, int size)
		{
			if (mConfigured == false)
			{
				// limit keeps every index inside the array even when size is larger; fewer than 5
				// bytes cannot hold a 4-byte start code plus a NAL header.
				int limit = Math.min(size, spsPpsBytes.length);
				if (limit < 5)
				{
					Log.d("SPS/PPS data too short (" + limit + ")", Category.IPC2000_VIDEO);
					return;
				}

				byte[] mPPS = new byte[20];
				byte[] mSPS = new byte[20];
				// Expects 00 00 00 01 start codes, so byte 4 is the first NAL header and its low 5
				// bits give the H.264 NAL type, 7 for SPS and 8 for PPS.
				int type = spsPpsBytes[4] & 0x1f;
				int spsLength = 0;

				System.out.println("~~~~~~~ Received NALU Type " + type + " ~~~~~~~~");

				int i;
				if (type == 7)
				{
					// Looks for the next start code within the first 40 bytes; its offset becomes
					// spsLength, which counts the SPS start code. Example: a 14-byte SPS unit puts
					// the next start code at 14, so spsLength is 14 and the next header is read at
					// byte 18.
					for (i = 4; i < 40 && i + 3 < limit; i++)
					{
						if (spsPpsBytes[i] == 0 && spsPpsBytes[i + 1] == 0 &&
						    spsPpsBytes[i + 2] == 0 && spsPpsBytes[i + 3] == 1)
						{
							mSPS = new byte[i];
							spsLength = i;
							break;
						}
					}
					// no start code found: fall back to the first NAL unit
					if (spsLength == 0) i = 0;
					// With i reset to 0 this reads byte 4 again, the SPS header, so the PPS branch
					// is skipped and nothing is configured.
					type = i + 4 < limit ? spsPpsBytes[i + 4] & 0x1f : 0;
					System.out.println("~~~~~~~ Received NALU Type " + type + " ~~~~~~~~");
				}

				int ppsLength = 0;
				if (type == 8)
				{
					// Searches for the start code after the PPS, up to 30 bytes past spsLength;
					// continuing the example, a third start code at 26 gives ppsLength 12.
					for (i = spsLength + 4; i < spsLength + 30 && i + 3 < limit; i++)
					{
						if (spsPpsBytes[i] == 0 &&
						    spsPpsBytes[i + 1] == 0 &&
						    spsPpsBytes[i + 2] == 0 &&
						    spsPpsBytes[i + 3] == 1)
						{
							ppsLength = i - spsLength;
							mPPS = new byte[ppsLength];
							break;
						}
					}
					// no start code found: fall back to the first NAL unit
					if (ppsLength == 0) i = 0;

					System.arraycopy(spsPpsBytes, 0, mSPS, 0, spsLength);
					System.arraycopy(spsPpsBytes, spsLength, mPPS, 0, ppsLength);
					type = i + 4 < limit ? spsPpsBytes[i + 4] & 0x1f : 0;

					System.out.println("~~~~~~~ Received NALU Type " + type + " ~~~~~~~~");
				}

				// Both lengths must be found, so the data needs a third start code after the PPS
				// within range; csd-0 then gets every byte up to limit.
				if (ppsLength != 0 && spsLength != 0)
				{
					ByteBuffer spsPps = ByteBuffer.wrap(spsPpsBytes, 0, limit);
					configure(surface, width, height, spsPps);
				}
			}
			else
			{
				Log.d("Decoder is already configured", Category.IPC2000_VIDEO);
			}
		}

		/**
		 * Synchronized on the worker, like the release in run, so no sample is queued while the
		 * codec is being stopped and released. If no input buffer frees up within the timeout, the
		 * sample is dropped.
		 */
		public synchronized void decodeSample(byte[] data, int offset, int size, long presentationTimeUs, int flags)
		{
			if (mConfigured == true && mRunning == true)
			{
				int index = mCodec.dequeueInputBuffer(TIMEOUT_US);
				if (index >= 0)
				{
					ByteBuffer buffer = mCodec.getInputBuffer(index);
					if (buffer != null)
					{
						Log.d("Data put in queue for decoding (offset: " + offset + ", size:" + size + ")", Category.IPC2000_VIDEO_DETAILS);
						buffer.put(data, offset, size);

						mCodec.queueInputBuffer(index, 0, size, presentationTimeUs, flags);
					}
				}
			}
		}

		@Override
		public void run()
		{
			Log.d("starting video decoder", Category.THREADS);

			try
			{
				BufferInfo info = new BufferInfo();
				while (mRunning == true)
				{
					final int res;

					// Until configured, the loop polls every 10 ms instead of touching the codec.
					if (mConfigured == true)
					{
						try
						{
							res = mCodec.dequeueOutputBuffer(info, TIMEOUT_US);
							Log.d("Attempt to dequeue a decoded frame (" + res + ")", Category.IPC2000_VIDEO_DETAILS);
						}
						catch (IllegalStateException ise)
						{
							ise.printStackTrace();
							// Clearing the flag sends the loop back to polling and makes
							// decodeSample ignore input.
							mConfigured = false;
							continue;
						}
					}
					else
					{
						try
						{
							Thread.sleep(10);
						}
						catch (InterruptedException ignore)
						{
						}
						continue;
					}

					if (res >= 0)
					{
						// Passing true renders this buffer to the configured Surface.
						mCodec.releaseOutputBuffer(res, true);

						if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM)
						{
							Log.d("End of Stream", Category.IPC2000_VIDEO);
							// End of stream ends the loop even while mRunning is still set, and
							// the finally block then releases the codec.
							break;
						}

						Log.d("Frame rendered to surface", Category.IPC2000_VIDEO_DETAILS);
					}
					else
					{
						Log.d("Failed to render to surface, " + res, Category.IPC2000_VIDEO_DETAILS);
					}
				}
			}
			finally
			{
				// The codec is stopped only if it was configured, and it is always released.
				synchronized (this)
				{
					try
					{
						if (mConfigured == true) mCodec.stop();
						mCodec.release();
						mConfigured = false;
						Log.d("MediaCodec released");
					}
					catch (IllegalStateException ise)
					{
						ise.printStackTrace();
					}
				}
			}

			Log.d("stopping video decoder " + this, Category.THREADS);
		}
	}
}

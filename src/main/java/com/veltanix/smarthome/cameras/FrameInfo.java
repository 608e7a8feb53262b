/*
 * Decodes a frame header buffer into public fields: codec id, a flags byte that also carries the
 * audio sample rate and bit depth, camera index, user count, timestamp, and video size for longer
 * buffers. All multi-byte fields are little-endian. Fields hold meaningful values only after put
 * has been called, and each call overwrites them all.
 */
package com.veltanix.smarthome.cameras;

import java.util.Locale;

class FrameInfo {
    public static final int MEDIA_CODEC_UNKNOWN = 0x00;
    public static final int MEDIA_CODEC_VIDEO_MPEG4 = 0x4C;
    public static final int MEDIA_CODEC_VIDEO_H263 = 0x4D;
    public static final int MEDIA_CODEC_VIDEO_H264 = 0x4E;
    public static final int MEDIA_CODEC_VIDEO_MJPEG = 0x4F;

    public static final int MEDIA_CODEC_AUDIO_AAC = 0x88;
    public static final int MEDIA_CODEC_AUDIO_ADPCM = 0x8B;
    public static final int MEDIA_CODEC_AUDIO_PCM = 0x8C;
    public static final int MEDIA_CODEC_AUDIO_SPEEX = 0x8D;
    public static final int MEDIA_CODEC_AUDIO_MP3 = 0x8E;
    public static final int MEDIA_CODEC_AUDIO_G711U = 0x89;
    public static final int MEDIA_CODEC_AUDIO_G711A = 0x8A;
    public static final int MEDIA_CODEC_AUDIO_G726 = 0x8F;

    /**
     * put reads the video size at offsets 16 and 20, so a full header spans 24 bytes.
     */
    public static final int SIZE = 24;//帧信息数据长度(bytes)

    public short codecId;//编码方式
    public byte flags;
    public int camIndex; //通道号
    public byte onlineNum;
    public int timestamp;
    public int videoWidth;
    public int videoHeight;
    public int size;

    public static final int AUDIO_SAMPLE_8K = 0;//音频采样率
    public static final int AUDIO_SAMPLE_11K = 1;
    public static final int AUDIO_SAMPLE_12K = 2;
    public static final int AUDIO_SAMPLE_16K = 3;
    public static final int AUDIO_SAMPLE_22K = 4;
    public static final int AUDIO_SAMPLE_24K = 5;
    public static final int AUDIO_SAMPLE_32K = 6;
    public static final int AUDIO_SAMPLE_44K = 7;
    public static final int AUDIO_SAMPLE_48K = 8;

    public static final int AUDIO_DATABITS_8 = 0;//音频采样精度
    public static final int AUDIO_DATABITS_16 = 1;
    public static final int AUDIO_DATABITS_32 = 2;

    public static final int AUDIO_CHANNEL_MONO = 0;//音频声道数
    public static final int AUDIO_CHANNEL_STEREO = 1;
    public static final int AUDIO_CHANNEL_FLOAT = 2;

    public static final int IPC_FRAME_FLAG_PBFRAME = 0x0;//P/B frame
    public static final int IPC_FRAME_FLAG_IFRAME = 0x1;//I frame
    public static final int IPC_FRAME_FLAG_MD = 0x2;//MD_ALARM
    public static final int IPC_FRAME_FLAG_IO = 0x3;//IO_ALARM

    public static final byte FRM_STATE_COMPLETE = 0;
    public static final byte FRM_STATE_INCOMPLETE = 1;
    public static final byte FRM_STATE_LOST = 2;
    public static final byte FRM_STATE_UNKNOWN = -1;

    public int mSampleRate;
    public int mDatabits;
    public int mChannel;

    /**
     * Layout: bytes 0-1 hold the codec id, byte 2 the flags, byte 3 the camera index, byte 4 the
     * user count and bytes 12-15 the timestamp. Bytes 16-19 hold the width and 20-23 the height,
     * while bytes 5-11 are not read. size0 is stored unchanged.
     */
    public void put(byte buf[], int size0) {
        codecId = byteArrayToShort_Little(buf, 0);
        flags = buf[2];
        getSamplerate(flags);
        // Bit 1 of flags selects 16-bit data. For example, flags 0x06 has bit 1 set, so mDatabits
        // becomes 1 (AUDIO_DATABITS_16), while 0x04 gives 0.
        mDatabits = (flags & 2);
        mDatabits = mDatabits == 2 ? 1 : 0;
        // Java bytes are signed, so this value is sign-extended; a byte 0xFF becomes -1.
        camIndex = buf[3];
        onlineNum = buf[4];
        timestamp = byteArrayToInt_Little(buf, 12);
        // When the buffer is 16 bytes or shorter, width and height are set to 0.
        videoWidth = (buf.length > 16) ? byteArrayToInt_Little(buf, 16) : 0;
        videoHeight = (buf.length > 16) ? byteArrayToInt_Little(buf, 20) : 0;
        size = size0;
    }

    /**
     * Four bytes are combined least significant first, each masked with 0xff so its sign bit does
     * not spill into higher bits. For example, bytes 0x10 0x27 0x00 0x00 give 10000.
     */
    private final int byteArrayToInt_Little(byte[] b, int offset) {
        return (b[offset + 0] & 0xff)
                | ((b[offset + 1] & 0xff) << 8)
                | ((b[offset + 2] & 0xff) << 16)
                | ((b[offset + 3] & 0xff) << 24);
    }

    /**
     * This works like the int version for two bytes. The cast to short makes results of 0x8000 and
     * above negative; for example, 0xFF 0xFF gives -1.
     */
    private final short byteArrayToShort_Little(byte[] b, int offset) {
        return (short) ((b[offset + 0] & 0xff)
                | ((b[offset + 1] & 0xff) << 8));
    }

    /**
     * This is the inverse of byteArrayToShort_Little and writes the low byte first.
     */
    private final byte[] shortToByteArray_Little(short s) {
        byte[] bufs = new byte[2];
        for (int i = 0; i < 2; i++) {
            bufs[i] = (byte)(s >>> (i * 8));
        }
        return bufs;
    }

    private final void getSamplerate(byte flag) {
        // The byte is widened to int with sign extension before the shift. A flags byte with its
        // top bit set therefore yields a large value that falls through to the default of 8000.
        // For example, flags 0x1C gives 7, which maps to 44100 Hz.
        int sampleRate0 = flag >>> 2;
        switch (sampleRate0) {
            case AUDIO_SAMPLE_8K:
                mSampleRate = 8000;
                break;
            case AUDIO_SAMPLE_11K:
                mSampleRate = 11025;
                break;
            case AUDIO_SAMPLE_12K:
                mSampleRate = 12000;
                break;
            case AUDIO_SAMPLE_16K:
                mSampleRate = 16000;
                break;
            case AUDIO_SAMPLE_22K:
                mSampleRate = 22050;
                break;
            case AUDIO_SAMPLE_24K:
                mSampleRate = 24000;
                break;
            case AUDIO_SAMPLE_32K:
                mSampleRate = 32000;
                break;
            case AUDIO_SAMPLE_44K:
                mSampleRate = 44100;
                break;
            case AUDIO_SAMPLE_48K:
                mSampleRate = 48000;
                break;
            default:
                mSampleRate = 8000;
                break;
        }
    }

    /**
     * Only bit 0 is tested, so the sample-rate and data-bit bits that share the flags byte do not
     * affect the result.
     */
    public boolean isIFrame() {
        return (flags & 0x01) == IPC_FRAME_FLAG_IFRAME;
    }

    @Override
    public String toString() {
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return String.format(Locale.US, "codec id: %d, flags: %s, sample rate: %d, data bits: %s, camera index: %d, camera channel: %d, user count: %d, timestamp: %d, width: %d, height: %d",
                codecId, Integer.toHexString(flags), mSampleRate, Integer.toHexString(mDatabits),
                camIndex, mChannel, onlineNum, timestamp, videoWidth, videoHeight);
    }

}

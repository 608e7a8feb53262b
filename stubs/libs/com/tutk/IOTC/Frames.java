// Part of the stand-in for the camera SDK (com.tutk.IOTC): makes what a simulated camera sends.
// Video is H.264 Baseline in Annex B form, 320x240 at 15 frames a second: each second starts with
// an I-frame (start code, SPS, PPS, then an IDR slice of uncompressed I_PCM macroblocks) showing
// the camera's colour, its clock and a square that moves every second; the other frames are P
// slices that skip every macroblock. Audio is a soft 440 Hz tone, G.711 mu-law, 8 kHz mono, in
// 20 ms frames. Each frame goes with the 16-byte frame header the app reads: codec (2 bytes,
// little-endian), flags, camera index, viewer count, then the timestamp in ms at byte 12.
package com.tutk.IOTC;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class Frames {

    static final int WIDTH = 320;
    static final int HEIGHT = 240;
    static final int FPS = 15;
    static final int GOP = 15;
    static final int CODEC_H264 = 0x4E;
    static final int CODEC_G711U = 0x89;
    /** Audio flags: 8 kHz (0 << 2), 16-bit samples (1 << 1), mono (0). */
    static final int AUDIO_FLAGS = 2;
    static final int AUDIO_FRAME_MS = 20;
    static final int AUDIO_SAMPLES = 160;
    static final int AUDIO_BUFFERED = 50;

    private static final int MB_COLUMNS = WIDTH / 16;
    private static final int MB_ROWS = HEIGHT / 16;

    /** 3x5 glyphs for 0 to 9 and ':', one octal digit per row, high bit on the left. */
    private static final int[] FONT = {075557, 026227, 071747, 071717, 055711, 074717, 074757, 071111, 075757,
            075717, 002020};

    private static final byte[] PARAMETER_SETS = parameterSets();

    private Frames() {
    }

    /**
     * Frame n of a stream whose frame 0 shows the time start, for a camera of the given colour.
     */
    static byte[] video(int color, long start, int n) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (n % GOP == 0) {
            out.write(PARAMETER_SETS, 0, PARAMETER_SETS.length);
            nal(out, 0x65, intraSlice(picture(color, start + n * 1000L / FPS), n / GOP));
        } else {
            nal(out, 0x41, skipSlice(n % GOP));
        }
        return out.toByteArray();
    }

    /** Audio frame n: AUDIO_SAMPLES mu-law bytes of the tone. */
    static byte[] audio(int n) {
        byte[] frame = new byte[AUDIO_SAMPLES];
        for (int i = 0; i < AUDIO_SAMPLES; i++) {
            long sample = (long) n * AUDIO_SAMPLES + i;
            frame[i] = muLaw((int) (2000 * Math.sin(2 * Math.PI * 440 * sample / 8000)));
        }
        return frame;
    }

    /**
     * Writes the frame header into info, as much of it as size allows (16 bytes, 24 with the
     * picture size), and returns the bytes written.
     */
    static int header(byte[] info, int size, int codec, int flags, int viewers, int timestamp, boolean video) {
        byte[] header = new byte[24];
        header[0] = (byte) codec;
        header[1] = (byte) (codec >> 8);
        header[2] = (byte) flags;
        header[4] = (byte) viewers;
        Link.putInt(header, 12, timestamp);
        if (video) {
            Link.putInt(header, 16, WIDTH);
            Link.putInt(header, 20, HEIGHT);
        }
        int length = Math.min(Math.min(size, info.length), video ? 24 : 16);
        System.arraycopy(header, 0, info, 0, length);
        return length;
    }

    /** Y, then Cb and Cr at half resolution, of the camera's picture at the given time. */
    private static byte[][] picture(int color, long time) {
        int[] rgb = new int[WIDTH * HEIGHT];
        for (int y = 0; y < HEIGHT; y++) {
            int shade = 60 + 40 * y / HEIGHT;
            int row = (((color >> 16) & 0xFF) * shade / 100 << 16) | (((color >> 8) & 0xFF) * shade / 100 << 8)
                    | ((color & 0xFF) * shade / 100);
            for (int x = 0; x < WIDTH; x++) {
                rgb[y * WIDTH + x] = row;
            }
        }
        String clock = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(time));
        for (int c = 0; c < clock.length(); c++) {
            char ch = clock.charAt(c);
            int glyph = FONT[ch == ':' ? 10 : ch - '0'];
            for (int row = 0; row < 5; row++) {
                for (int column = 0; column < 3; column++) {
                    if ((glyph >> (3 * (4 - row) + 2 - column) & 1) != 0) {
                        fill(rgb, 12 + c * 16 + column * 4, 12 + row * 4, 4, 4);
                    }
                }
            }
        }
        fill(rgb, 16 + (int) (time / 1000 % 10) * 28, 150, 32, 32);

        byte[][] planes = {new byte[WIDTH * HEIGHT], new byte[WIDTH * HEIGHT / 4], new byte[WIDTH * HEIGHT / 4]};
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                int p = rgb[y * WIDTH + x];
                int r = (p >> 16) & 0xFF, g = (p >> 8) & 0xFF, b = p & 0xFF;
                planes[0][y * WIDTH + x] = sample(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (x % 2 == 0 && y % 2 == 0) {
                    int i = y / 2 * WIDTH / 2 + x / 2;
                    planes[1][i] = sample(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    planes[2][i] = sample(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return planes;
    }

    private static void fill(int[] rgb, int left, int top, int width, int height) {
        for (int y = top; y < top + height; y++) {
            for (int x = left; x < left + width; x++) {
                rgb[y * WIDTH + x] = 0xF0F0F0;
            }
        }
    }

    /** I_PCM samples are kept from 1 to 255. */
    private static byte sample(int value) {
        return (byte) Math.max(1, Math.min(255, value));
    }

    private static byte[] parameterSets() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bits sps = new Bits();
        sps.u(8, 66);               // profile_idc: Baseline
        sps.u(8, 0xC0);             // constraint_set0_flag, constraint_set1_flag
        sps.u(8, 30);               // level_idc 3.0
        sps.ue(0);                  // seq_parameter_set_id
        sps.ue(0);                  // log2_max_frame_num_minus4
        sps.ue(2);                  // pic_order_cnt_type
        sps.ue(1);                  // max_num_ref_frames
        sps.u(1, 0);                // gaps_in_frame_num_value_allowed_flag
        sps.ue(MB_COLUMNS - 1);     // pic_width_in_mbs_minus1
        sps.ue(MB_ROWS - 1);        // pic_height_in_map_units_minus1
        sps.u(1, 1);                // frame_mbs_only_flag
        sps.u(1, 1);                // direct_8x8_inference_flag
        sps.u(1, 0);                // frame_cropping_flag
        sps.u(1, 0);                // vui_parameters_present_flag
        sps.trailing();
        nal(out, 0x67, sps.toByteArray());

        Bits pps = new Bits();
        pps.ue(0);                  // pic_parameter_set_id
        pps.ue(0);                  // seq_parameter_set_id
        pps.u(1, 0);                // entropy_coding_mode_flag: CAVLC
        pps.u(1, 0);                // bottom_field_pic_order_in_frame_present_flag
        pps.ue(0);                  // num_slice_groups_minus1
        pps.ue(0);                  // num_ref_idx_l0_default_active_minus1
        pps.ue(0);                  // num_ref_idx_l1_default_active_minus1
        pps.u(1, 0);                // weighted_pred_flag
        pps.u(2, 0);                // weighted_bipred_idc
        pps.se(0);                  // pic_init_qp_minus26
        pps.se(0);                  // pic_init_qs_minus26
        pps.se(0);                  // chroma_qp_index_offset
        pps.u(1, 0);                // deblocking_filter_control_present_flag
        pps.u(1, 0);                // constrained_intra_pred_flag
        pps.u(1, 0);                // redundant_pic_cnt_present_flag
        pps.trailing();
        nal(out, 0x68, pps.toByteArray());
        return out.toByteArray();
    }

    private static byte[] intraSlice(byte[][] planes, int idrId) {
        Bits slice = new Bits();
        slice.ue(0);                // first_mb_in_slice
        slice.ue(7);                // slice_type: I
        slice.ue(0);                // pic_parameter_set_id
        slice.u(4, 0);              // frame_num
        slice.ue(idrId & 0xFF);     // idr_pic_id, different for consecutive IDR pictures
        slice.u(1, 0);              // no_output_of_prior_pics_flag
        slice.u(1, 0);              // long_term_reference_flag
        slice.se(0);                // slice_qp_delta
        for (int mbY = 0; mbY < MB_ROWS; mbY++) {
            for (int mbX = 0; mbX < MB_COLUMNS; mbX++) {
                slice.ue(25);       // mb_type: I_PCM
                slice.align();      // pcm_alignment_zero_bit
                for (int y = 0; y < 16; y++) {
                    slice.bytes(planes[0], (mbY * 16 + y) * WIDTH + mbX * 16, 16);
                }
                for (int plane = 1; plane <= 2; plane++) {
                    for (int y = 0; y < 8; y++) {
                        slice.bytes(planes[plane], (mbY * 8 + y) * WIDTH / 2 + mbX * 8, 8);
                    }
                }
            }
        }
        slice.trailing();
        return slice.toByteArray();
    }

    private static byte[] skipSlice(int frameNum) {
        Bits slice = new Bits();
        slice.ue(0);                // first_mb_in_slice
        slice.ue(5);                // slice_type: P
        slice.ue(0);                // pic_parameter_set_id
        slice.u(4, frameNum & 15);  // frame_num
        slice.u(1, 0);              // num_ref_idx_active_override_flag
        slice.u(1, 0);              // ref_pic_list_modification_flag_l0
        slice.u(1, 0);              // adaptive_ref_pic_marking_mode_flag
        slice.se(0);                // slice_qp_delta
        slice.ue(MB_COLUMNS * MB_ROWS); // mb_skip_run: every macroblock
        slice.trailing();
        return slice.toByteArray();
    }

    /** Writes a start code, the NAL header and the payload with emulation prevention bytes. */
    private static void nal(ByteArrayOutputStream out, int header, byte[] payload) {
        out.write(0);
        out.write(0);
        out.write(0);
        out.write(1);
        out.write(header);
        int zeros = 0;
        for (byte b : payload) {
            int value = b & 0xFF;
            if (zeros >= 2 && value <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(value);
            zeros = value == 0 ? zeros + 1 : 0;
        }
    }

    private static byte muLaw(int pcm) {
        int sign = pcm < 0 ? 0x80 : 0;
        int magnitude = Math.min(Math.abs(pcm), 32635) + 0x84;
        int exponent = 7;
        for (int mask = 0x4000; (magnitude & mask) == 0 && exponent > 0; mask >>= 1) {
            exponent--;
        }
        return (byte) ~(sign | (exponent << 4) | ((magnitude >> (exponent + 3)) & 0x0F));
    }

    /** An H.264 bit writer: fixed-width and Exp-Golomb codes, most significant bit first. */
    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current;
        private int count;

        void u(int bits, int value) {
            for (int i = bits - 1; i >= 0; i--) {
                current = (current << 1) | ((value >> i) & 1);
                if (++count == 8) {
                    out.write(current);
                    current = 0;
                    count = 0;
                }
            }
        }

        void ue(int value) {
            int code = value + 1;
            int length = 32 - Integer.numberOfLeadingZeros(code);
            u(length - 1, 0);
            u(length, code);
        }

        void se(int value) {
            ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        void align() {
            while (count != 0) {
                u(1, 0);
            }
        }

        /** Only called when aligned. */
        void bytes(byte[] data, int offset, int length) {
            out.write(data, offset, length);
        }

        void trailing() {
            u(1, 1);
            align();
        }

        byte[] toByteArray() {
            return out.toByteArray();
        }
    }
}

package com.decoder.util;

import java.nio.ByteBuffer;

public interface Decoder {

    /**
     * 创建解码器
     */
    int create();

    /**
     * 销毁解码器
     */
    int destroy();

    /**
     * 解码
     *
     * @param in       源数据。
     * @param in_len   源数据的长度。
     * @param outParam 输出参数对象。
     * @return 解码后的数据缓冲区。
     */
    ByteBuffer decode(byte[] in, int in_len, FrameInfo outParam);

    /**
     * @return 解码器是否已配置。
     */
    boolean isConfigured();

    /**
     * 一个帧信息对象，由宽度和高度两个字段组成。
     */
    class FrameInfo {
        /**
         * 每帧的宽度。
         */
        int width;
        /**
         * 每帧的高度。
         */
        int height;

        /**
         * The fields are package-private, so only code in this package can fill in the width and
         * height that decode reports through this object.
         */
        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}

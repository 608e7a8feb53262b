/*
 * Serves a file's lines in reverse order through the InputStream API. nextLine uses
 * findLineStart's backward block scan to find where the line ending at position begins, loads that
 * line into the line buffer and moves position back to its start. The read methods then drain
 * line, one byte at a time or in chunks, before they ask for the next line. position, line and
 * lineIndex are the shared state; once position reaches 0 and the buffer is used up, both reads
 * return -1. The file stays open until close.
 */
package com.veltanix.smarthome.commons.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Reads a text file line by line from its end: the last line comes first, each line keeps its own
 * bytes in order and ends with a line break. Bytes within a line are never reordered, so UTF-8
 * text stays intact.
 */
public class ReverseFileInputStream extends InputStream {

    /**
     * Bytes read per backward step while looking for the previous line break; a line longer than
     * this takes several blocks.
     */
    private static final int BLOCK_SIZE = 4096;

    private final RandomAccessFile file;
    /**
     * Everything before this position has not been returned yet.
     */
    private long position;
    private byte[] line = new byte[0];
    /**
     * Index of the next byte of line to return. It equals line.length when the current line is
     * used up, which is also the starting state with the empty array.
     */
    private int lineIndex;

    public ReverseFileInputStream(File file) throws IOException {
        this.file = new RandomAccessFile(file, "r");
        this.position = this.file.length();
    }

    @Override
    public int read() throws IOException {
        if (lineIndex >= line.length && !nextLine()) {
            return -1;
        }
        // The mask turns a negative byte such as 0xC3 into 195, because read must return 0..255.
        return line[lineIndex++] & 0xFF;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        if (lineIndex >= line.length && !nextLine()) {
            return -1;
        }
        // A call never crosses a line boundary, so it may return fewer bytes than asked even
        // though more remain.
        int count = Math.min(length, line.length - lineIndex);
        System.arraycopy(line, lineIndex, buffer, offset, count);
        lineIndex += count;
        return count;
    }

    @Override
    public void close() throws IOException {
        file.close();
    }

    /**
     * Loads the line that ends at position, with its line break, and moves position to its start.
     */
    private boolean nextLine() throws IOException {
        if (position <= 0) {
            return false;
        }
        long end = position;
        // The line break that ends this line belongs to it; the search starts before it.
        long searchEnd = readByte(end - 1) == '\n' ? end - 1 : end;
        long start = findLineStart(searchEnd);

        int length = (int) (end - start);
        // A last line with no break gets one appended. Example: for "a\nbc", position 4 ends in
        // 'c', the scan finds the break at 1, and "bc\n" is returned with position moved to 2.
        // Next, the break at 1 is skipped, the scan of byte 0 finds none, and "a\n" follows.
        boolean terminated = readByte(end - 1) == '\n';
        line = new byte[terminated ? length : length + 1];
        file.seek(start);
        file.readFully(line, 0, length);
        if (!terminated) {
            line[length] = '\n';
        }
        lineIndex = 0;
        position = start;
        return true;
    }

    /**
     * The position just after the last line break before end, or 0 when there is none.
     */
    private long findLineStart(long end) throws IOException {
        // Scans one block at a time backward from end, and checks each block from its last byte
        // down, so the break nearest end wins. Example: end 5000 reads bytes 904..4999 first, then
        // 0..903.
        byte[] block = new byte[BLOCK_SIZE];
        long blockEnd = end;
        while (blockEnd > 0) {
            long blockStart = Math.max(0, blockEnd - BLOCK_SIZE);
            int size = (int) (blockEnd - blockStart);
            file.seek(blockStart);
            file.readFully(block, 0, size);
            for (int i = size - 1; i >= 0; i--) {
                if (block[i] == '\n') {
                    return blockStart + i + 1;
                }
            }
            blockEnd = blockStart;
        }
        return 0;
    }

    private int readByte(long at) throws IOException {
        file.seek(at);
        return file.read();
    }
}

/*
 * Writes one downloaded recording into a folder named after the long flavor in the shared Movies
 * directory. openFile creates the folder and the file, appendBytToFile adds each received block,
 * and closeFile finishes the file. The session and RDT ids are public fields that the downloader
 * sets.
 */
package com.veltanix.smarthome.cameras.playback;

import android.os.Environment;

import com.veltanix.smarthome.commons.utils.Flavors;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The download of one recording over RDT: the session and RDT channel it comes on, and the file it
 * is written to, in the Movies folder of the shared storage. {@link CommItemNew} writes through
 * MediaStore instead, where a file path can no longer be used.
 */
public class CommItem {
    /**
     * Both stay -1 until they are assigned.
     */
    public int mSID = -1;
    public int mRDT_ID = -1;

    private final String fileName;
    private FileOutputStream stream;

    CommItem(String fileName) {
        this.fileName = fileName;
    }

    public boolean openFile() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), Flavors.getLongFlavor());
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        try {
            // An existing file with the same name is truncated and overwritten.
            stream = new FileOutputStream(new File(folder, fileName));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void appendBytToFile(byte[] bytes, int sizeSum) {
        // Blocks written before openFile succeeds, or after closeFile, are dropped.
        if (stream == null) {
            return;
        }
        try {
            // Only the first sizeSum bytes of the buffer are written.
            stream.write(bytes, 0, sizeSum);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void closeFile() {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Cleared even when close throws, so a second close does nothing.
        stream = null;
    }
}

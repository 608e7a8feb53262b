/*
 * Writes a video stream into a new MediaStore entry in shared storage. openFile inserts an AVI row
 * under the Movies collection, in a folder named by Flavors.getLongFlavor(), marks it pending and
 * opens a write stream on it. appendBytToFile then pushes chunks into that stream, and closeFile
 * closes the stream and clears the pending flag. The calls have to come in that order, because
 * appendBytToFile and closeFile work on the stream and contentUri fields that openFile sets.
 */
package com.veltanix.smarthome.cameras.playback;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.veltanix.smarthome.commons.utils.Flavors;

import java.io.FileNotFoundException;
import java.io.IOException;

public class CommItemNew extends CommItem {
    private final String fileNameNotStatic;
    /**
     * Values for the closing update, created on first use and cleared before each reuse.
     */
    ContentValues contentDetails;
    ContentResolver contentResolver;
    Uri contentUri;
    private final Context context;
    private ParcelFileDescriptor.AutoCloseOutputStream stream;

    CommItemNew(String nameFile, Context context2) {
        super(nameFile);
        this.fileNameNotStatic = nameFile;
        this.context = context2;
        this.contentResolver = context2.getContentResolver();
    }

    public boolean openFile() {
        // Targets the primary external volume, the one the Movies relative path below is placed
        // on.
        Uri uriExternal = MediaStore.Video.Media.getContentUri("external_primary");
        String path = String.valueOf(Environment.DIRECTORY_MOVIES) + "/" + Flavors.getLongFlavor();
        ContentValues contentValues = new ContentValues();
        contentValues.put("_display_name", this.fileNameNotStatic);
        contentValues.put("relative_path", path);
        contentValues.put("mime_type", "video/avi");
        // A pending row stays hidden from other apps until closeFile sets this flag back to 0.
        contentValues.put("is_pending", 1);
        Uri collection = this.contentResolver.insert(uriExternal, contentValues);
        // Stored even when the insert returns null.
        this.contentUri = collection;
        if (collection == null) {
            return false;
        }
        try {
            // "w" opens the row's file for writing; closing this stream also closes the
            // descriptor.
            this.stream = new ParcelFileDescriptor.AutoCloseOutputStream(this.contentResolver.openFileDescriptor(collection, "w"));
            // Scans the relative folder string, not the content Uri of the new row.
            MediaScannerConnection.scanFile(this.context, new String[]{path}, new String[]{"video/avi"}, null);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void closeFile() {
        if (this.contentDetails == null) {
            this.contentDetails = new ContentValues();
        }
        // Clearing first means the update sends only the is_pending column.
        this.contentDetails.clear();
        this.contentDetails.put("is_pending", 0);
        if (this.stream != null) {
            try {
                this.stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.stream = null;
        }
        this.contentResolver.update(this.contentUri, this.contentDetails, null, null);
    }

    /**
     * Writes the first sizeSum bytes of the buffer. It does nothing when openFile failed or
     * closeFile already ran, and write errors are only printed.
     */
    public void appendBytToFile(byte[] bytes, int sizeSum) {
        if (this.stream == null) {
            return;
        }
        try {
            this.stream.write(bytes, 0, sizeSum);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}

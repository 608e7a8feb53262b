/*
 * Helpers that go through the ApplicationContext singleton to look up strings and themed resources
 * and to read and write files. They cover app-private files, bundled assets, and PNG snapshots
 * saved to the camera snapshot folder and announced to the media scanner. The read helpers and the
 * writeFile overloads pass IOException on to the caller, while save only prints its failures.
 */
package com.veltanix.smarthome.commons.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.TypedValue;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.cameras.IOTC_Client;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class Resources {

    public static final String ASSET_PATH_FONT_REGULAR = "fonts/OpenSans-Regular.ttf";
    public static final String ASSET_PATH_FONT_BOLD = "fonts/OpenSans-Bold.ttf";

    public static String getString(int resId) {
        return ApplicationContext.getInstance().getString(resId);
    }

    /**
     * Lowercases with the device's default locale, so the result can differ between locales.
     */
    public static String getStringLowerCase(int resId) {
        return ApplicationContext.getInstance().getString(resId).toLowerCase(Locale.getDefault());
    }

    public static String getString(int resId, Object... formatArgs) {
        return ApplicationContext.getInstance().getString(resId, formatArgs);
    }

    public static String getEntryName(int id) {
        return ApplicationContext.getInstance().getResources().getResourceEntryName(id);
    }

    /**
     * Resolves a theme attribute, following references, to the resource id it points at. When the
     * theme does not set the attribute, resourceId stays at TypedValue's default of 0.
     */
    public static int getThemedResource(Context context, int id) {
        TypedValue typedvalueattr = new TypedValue();
        context.getTheme().resolveAttribute(id, typedvalueattr, true);
        return typedvalueattr.resourceId;
    }

    /**
     * Encodes the whole bitmap to PNG in memory, then copies it to the file in 1024-byte chunks.
     * The quality value of 100 has no effect, because PNG is lossless. An existing file with the
     * same name is overwritten.
     */
    public static void save(Bitmap bitmap, String filename) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        File dir = new File(IOTC_Client.SNAPSHOT_PATH);
        boolean notExists = !dir.exists();
        if (notExists) {
            // If the folder cannot be created, the bitmap is dropped without any error.
            if (!dir.mkdirs()) return;
        }
        try {
            File f = new File(dir, filename);
            FileOutputStream out = new FileOutputStream(f);
            ByteArrayInputStream in = new ByteArrayInputStream(bytes.toByteArray());
            byte[] buff = new byte[1024];
            int read;
            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
            in.close();
            out.close();
            // The media scanner is asked to index the file only after it is written and closed, so
            // the complete image is what gets indexed.
            Intent scanner = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanner.setData(Uri.fromFile(f));
            ApplicationContext.getInstance().sendBroadcast(scanner);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readFile(String filename) throws IOException {
        InputStream in = null;
        try {
            in = ApplicationContext.getInstance().openFileInput(filename);
            // The whole file is read into one buffer sized by available() and decoded as UTF-8.
            byte[] content = new byte[in.available()];
            in.read(content);
            return new String(content, StandardCharsets.UTF_8);
        }
        finally {
            if (in != null) {
                in.close();
            }
        }
    }

    public static String readFileFromAssets(String filename) throws IOException {
        InputStream in = null;
        try {
            in = ApplicationContext.getInstance().getAssets().open(filename, AssetManager.ACCESS_UNKNOWN);
            byte[] content = new byte[in.available()];
            in.read(content);
            return new String(content, StandardCharsets.UTF_8);
        }
        finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * MODE_PRIVATE replaces any existing file with the same name.
     */
    public static void writeFile(String filename, byte[] content) throws IOException {
        writeFile(filename, content, Context.MODE_PRIVATE);
    }

    public static void writeFile(String filename, byte[] content, int mode) throws IOException {
        OutputStream out = null;
        try {
            out = ApplicationContext.getInstance().openFileOutput(filename, mode);
            out.write(content);
            out.close();
        }
        finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Appends content plus a line separator to a file inside a folder of the app's files
     * directory, creating the folder if needed. When the folder cannot be created, nothing is
     * written and no exception is thrown.
     */
    public static void writeFile(String folder, String filename, String content) throws IOException {

        BufferedWriter out = null;

        try {

            File storage = new File(ApplicationContext.getInstance().getFilesDir(), folder);

            if (storage.exists() || storage.mkdirs()) {
                File destination = new File(storage, filename);
                // The true flag opens the file in append mode, so repeated calls add lines instead
                // of replacing the file.
                FileOutputStream stream = new FileOutputStream(destination, true);
                out = new BufferedWriter(new OutputStreamWriter(stream, StandardCharsets.UTF_8));
                out.write(content);
                out.newLine();
                out.flush();
            }
        }
        finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * A missing folder yields an empty array rather than null, while listFiles itself returns null
     * when the path exists but is not a directory.
     */
    public static File[] getFiles(String folder) {
        File storage = new File(ApplicationContext.getInstance().getFilesDir(), folder);
        if (storage.exists()) {
            return storage.listFiles();
        }
        return new File[0];
    }

    /**
     * Same as above, with listFiles(filter) keeping only the names the filter accepts.
     */
    public static File[] getFiles(String folder, FilenameFilter filter) {
        File storage = new File(ApplicationContext.getInstance().getFilesDir(), folder);
        if (storage.exists()) {
            return storage.listFiles(filter);
        }
        return new File[0];
    }
}

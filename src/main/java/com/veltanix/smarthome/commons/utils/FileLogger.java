/*
 * Writes log lines into hourly files in a "logs" folder, reads them back for a recent time window,
 * and deletes files older than three days. As a Log.Strategy, log() formats each line and hands it
 * to Resources.writeFile under a name built from the current hour. getLog() walks the files from
 * getLogFiles() newest name first and gathers lines until it meets one older than the cutoff.
 * Every method that touches the folder holds LOG_FILES_LOCK, so writing, listing, reading and
 * deleting do not overlap within this process.
 */
package com.veltanix.smarthome.commons.utils;

import android.os.Bundle;

import com.veltanix.smarthome.ApplicationContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class FileLogger implements Log.Strategy {
    private static final String LOG_FOLDER = "logs";
    /**
     * Minutes are fixed to 00, so every line written within the same hour goes to one file; a line
     * at 14:37 lands in the file named for 14-00 of that day.
     */
    private static final String FILE_FORMAT_CREATE = "yyyy-MM-dd HH-00";
    /**
     * Reads those names back; the literal 00 parses as minute zero, giving the start of the file's
     * hour.
     */
    private static final String FILE_FORMAT_PARSE = "yyyy-MM-dd HH-mm";

    private static final int MAX_LINE_COUNT = 1000;

    private static final Object LOG_FILES_LOCK = new Object();

    private static FileLogger instance = new FileLogger();

    public static FileLogger getInstance() {
        return instance;
    }

    private FileLogger() {
    }

    public static void cleanLogFiles(ApplicationContext applicationContext) {
        applicationContext.getFilesDir();
        synchronized (LOG_FILES_LOCK) {
            for (File file : Resources.getFiles(LOG_FOLDER, new FilenameFilter() {


                @Override
                public boolean accept(File dir, String filename) {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat(FILE_FORMAT_PARSE, Locale.US);
                        // Names that do not match the pattern throw ParseException and are kept by
                        // the catch below.
                        Date logDate = sdf.parse(filename);

                        Calendar threshold = Calendar.getInstance();
                        // A file is deleted when the start of its hour lies more than three days
                        // before now, e.g. a file for 10-00 goes once the clock passes 10:00 three
                        // days later.
                        threshold.add(Calendar.DAY_OF_YEAR, -3);

                        return logDate.before(threshold.getTime());
                    } catch (ParseException e) {
                        //ignore; might be something else in log folder
                        Log.i("Not a log file of us: " + e.getMessage());
                        return false;
                    }

                }
            })) {
                // A failed delete only prints the path; the loop goes on with the next file.
                if (!file.delete()) {
                    System.out.println("Unable to delete " + file.getAbsolutePath());
                }
            }
        }
    }

    public static File[] getLogFiles() {
        synchronized (LOG_FILES_LOCK) {
            // File.compareTo orders by path name, and the zero-padded date-hour names sort
            // lexicographically in time order, so the reversed sort puts the latest hour first.
            File[] allLogFiles = Resources.getFiles(LOG_FOLDER);

            //sort with newest first
            Arrays.sort(allLogFiles, Collections.reverseOrder());
            return allLogFiles;
        }
    }

    /**
     * Returns the lines logged within the given period before now, oldest first, each followed by
     * a newline, or an empty string when nothing is collected.
     */
    public static String getLog(Period period) {
        List<String> lines = new ArrayList<>(3 * 60);
        // Holds the cutoff, the current time minus period, e.g. one hour ago for a one-hour
        // Period.
        DateTime now = new DateTime().minus(period);

        synchronized (LOG_FILES_LOCK) {
            // The label lets a line older than the cutoff end the scan of every remaining file,
            // not only the current one.
            FILES:
            for (File file : getLogFiles()) {


                BufferedReader reader = null;
                try {
                    // Lines come through ReverseFileInputStream decoded as UTF-8; the early break
                    // below and the reversal at the end treat them as arriving newest first.
                    reader = new BufferedReader(new InputStreamReader(new ReverseFileInputStream(file), StandardCharsets.UTF_8));

                    //you don't know the count of lines, so while(true)
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        // Checked before the add, so reading of the current file ends once the
                        // list holds more than 1000 lines.
                        if (lines.size() > MAX_LINE_COUNT) {
                            break;
                        }

                        try {
                            // The first 23 characters match Log.TIMESTAMP_FORMAT, which log() puts
                            // at the start of each line.
                            String dateTimeString = line.substring(0, 23);

                            DateTimeFormatter dtf4 = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss.SSS");
                            DateTime lineTime = dtf4.parseDateTime(dateTimeString);
                            // Once a line predates the cutoff, everything further back is older
                            // too, so the scan of all files stops.
                            if (lineTime.isBefore(now)) {
                                break FILES;
                            }
                        } catch (IllegalArgumentException e) {
                            // Lines without a leading timestamp, such as continuation lines, are
                            // kept. This warning goes through the current strategy; if that is
                            // FileLogger, log() takes LOG_FILES_LOCK again on this thread, which
                            // Java allows because monitors are reentrant.
                            Log.w("No date found in: " + line.trim());
                            //ignore; just add
                        } catch (IndexOutOfBoundsException e) {
                            Log.w("No date found in: " + line.trim());
                            //ignore; just add
                        }
                        lines.add(line);

                    }


                } catch (IOException e) {
                    // A file that cannot be read is skipped and the scan continues with the next
                    // one.
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        StringBuilder builder = new StringBuilder();
        //put em back in the right order
        for (int i = lines.size() - 1; i >= 0; i--) {
            builder.append(lines.get(i));
            builder.append("\n");
        }
        return builder.toString();
    }

    @Override
    public void log(Log.Priority priority, String tag, String msg) {
        try {
            synchronized (LOG_FILES_LOCK) {
                // Layout: timestamp, pid-tid/package, priority letter/tag, padded thread name,
                // message; getLog depends on the timestamp staying first.
                String line = String.format(Locale.US, "%s %s/%s %s/%s: %s %s",
                        Log.getTimestamp(), Log.getProcessAndThreadIds(), FileLogger.getPackageName(),
                        priority, tag, Log.getThreadName(), msg);
                // The file name is recomputed on every call, so the first line after the hour
                // changes starts the next hourly file.
                Resources.writeFile(LOG_FOLDER, createFileName(), line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String createFileName() {
        SimpleDateFormat sdf = new SimpleDateFormat(FILE_FORMAT_CREATE, Locale.US);
        return sdf.format(new Date());
    }


    public static void logBundleDataSize(Bundle bundle) {
    }

    public static String getPackageName() {
        // Falls back to a fixed name when ApplicationContext.getInstance() returns null.
        return ApplicationContext.getInstance() == null ? "com.veltanix.test" : ApplicationContext.getInstance().getPackageName();
    }
}

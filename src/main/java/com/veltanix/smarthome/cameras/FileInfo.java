/*
 * Holds one recorded file's number, name, end time and size. It turns the end time text into
 * either a display string or epoch milliseconds.
 */
package com.veltanix.smarthome.cameras;

import com.tutk.IOTC.Packet;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileInfo {
    public static final int EVENT_UNREADED = 0;
    public static final int EVENT_READED = 1;
    public static final int EVENT_NORECORD = 2;

    public int number;
    public String fileName;
    public String endTime = "";
    public int fileSize = 0;

    public FileInfo() {
        number = 0;
        fileName = "";
    }

    /**
     * endTime0 is a raw byte field turned into text by Packet.getString. Both time getters below
     * expect that text in yyyyMMdd-HHmmss form.
     */
    public FileInfo(int n, String file, byte[] endTime0, int size) {
        number = n;
        fileName = file;
        endTime = Packet.getString(endTime0);
        fileSize = size;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * endTime is parsed with the fixed pattern and then formatted in the device's default medium
     * date and time style. On a parse failure, including the default empty endTime, the stack
     * trace is printed and an empty string is returned.
     */
    public String getLongDateTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.ENGLISH);
        String longTime = "";
        try {
            Date myDate = simpleDateFormat.parse(endTime);
            DateFormat timeFormat = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM);
            longTime = timeFormat.format(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return longTime;
    }

    /**
     * This uses the same parse as getLongDateTime but returns milliseconds since the epoch,
     * reading the text in the device's default time zone. It returns 0 if parsing fails.
     */
    public long getLongTime() {
        long longTime = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.ENGLISH);
        try {
            Date myDate = simpleDateFormat.parse(endTime);
            longTime = myDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return longTime;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getDuration() {
        return 0;
    }

}

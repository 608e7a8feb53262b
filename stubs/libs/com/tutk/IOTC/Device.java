// Part of the stand-in for the camera SDK (com.tutk.IOTC): one simulated camera, known by its UID.
// It keeps its view password, model, settings, Wi-Fi and recordings in memory, and answers the
// IOCTRL requests the app sends (called from AVAPIs.avSendIOCtrl, under Link.LOCK).
//
// Requests and answers (payloads little-endian; a request's answer is the request type + 1):
// - 511 start video, 767 stop video, 768 start audio, 769 stop audio on the channel they come on;
//   848 / 849 talk-back start / stop, int IOTC channel at 0 (the camera then connects to the app's
//   AV server on that channel, see AVAPIs.avServStart). No answers.
// - Settings: a set request stores its payload as is and gets 8 zero bytes (result 0); a get
//   request is answered with the payload last stored, or the camera's default. Get request =
//   answer - 1, set request = get request - 2, except time zone (set 944, get 928):
//   record mode 786/787 (int channel, int mode at 4), stream quality 802/803 (quality byte at 4),
//   motion detection 806/807 (int channel, int sensitivity at 4, ...), environment 866/867 (byte
//   at 4), flip 882/883 (byte at 4), time zone 928/929 (text at 12), notification interval
//   1614/1615 (int seconds at 0), night vision 61487/61488 (mode at 0, environment at 4, day and
//   night minutes at 8 and 12), e-mail 61509/61510, FTP 61513/61514, SD card 61623/61624.
// - 816 device info -> 817: model (16 bytes), vendor (16), int firmware at 32, total and free MB
//   at 40 and 44. 810 audio out format -> 811: int channel, int codec.
// - 818 password: old (32 bytes), new (32) -> 819: int result, 0 or -1 when the old one is wrong.
// - 832 Wi-Fi list -> 833: int count, then per network SSID (32), signal, encryption, status
//   (1 for the network it is set to), mode. 834 Wi-Fi: SSID (32), password (32) -> 835: result 0.
// - 896 format SD card -> 897: recordings erased, result byte 0 at 4.
// - Recordings. 792 event list: int channel, start and end time (STimeDay: short year, month,
//   day, weekday, hour, minute, second, in this device's time zone) at 4 and 12 -> 793 messages:
//   int channel, int total at 4, end flag at 9, count at 10, then per event the time (8), type 1
//   (motion), status 0. 61726 file list -> 61727 messages: int count, int end flag at 4, then per
//   file int number, name (24), type (20), time "yyyyMMdd-HHmmss" (32), int size.
//   794 play control: int channel, int command at 4, event time at 12 -> 795: int command, int
//   result. Command 16 opens the recording of that time on a free IOTC channel (result = channel,
//   -1 if none) for avClientStart2; the end of its frames brings command 7; command 1 stops it.
//   61530 readies the camera's RDT side; 61728 download, file name at 0 -> 61729: int result,
//   int length at 4, the file (its H.264 stream) then comes over the session's RDT channel.
//   61730 deletes the file named by the payload.
// - Firmware: 61866 -> 61867 the package name; 1505, 1507, 1509, 1511 -> result 0 (1511 installs,
//   raising the firmware number); 1513 -> 1514 progress 100.
// Any other request is not answered.
package com.tutk.IOTC;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

final class Device {

    /** Get answer type and set request type of each setting the camera keeps. */
    private static final int[][] SETTINGS = {
            {787, 784}, {803, 800}, {807, 804}, {867, 864}, {883, 880}, {929, 944}, {1615, 1612},
            {61488, 61485}, {61510, 61507}, {61514, 61511}, {61624, 61621}};

    private static final int MAX_IOCTRL_SIZE = 1024;
    private static final int EVENT_SIZE = 12;
    private static final int FILE_SIZE = 84;
    private static final int STORAGE_MB = 16384;
    private static final String[] NEIGHBOUR_NETWORKS = {"Home", "Home-5G", "Guest"};
    /** When the seeded recordings were made, in minutes before the camera is first met. */
    private static final int[] RECORDED_MINUTES_AGO = {10, 45, 140, 1560};

    final String uid;
    final String model;
    final int color;
    String password;
    private int firmware = 10203;
    private String wifiSsid = "";
    private String wifiPassword = "";
    private final byte[][] settings = new byte[SETTINGS.length][];
    private final List<Recording> recordings = new ArrayList<>();

    /** Talk-back audio the camera took from the app. */
    int speakerFrames;
    long speakerBytes;
    int speakerCodec;

    Device(String uid, String password, String model) {
        this.uid = uid;
        this.password = password;
        this.model = model;
        int hash = uid.hashCode();
        color = ((60 + (hash & 0x7F)) << 16) | ((60 + ((hash >> 8) & 0x7F)) << 8) | (60 + ((hash >> 16) & 0x7F));
        long now = System.currentTimeMillis() / 1000 * 1000;
        for (int i = RECORDED_MINUTES_AGO.length - 1; i >= 0; i--) {
            recordings.add(new Recording(now - RECORDED_MINUTES_AGO[i] * 60000L));
        }
    }

    void ioctrl(Link.Channel channel, int type, byte[] data) {
        Link.Session session = channel.session;
        for (int i = 0; i < SETTINGS.length; i++) {
            if (type == SETTINGS[i][0] - 1) {
                channel.post(SETTINGS[i][0], settings[i] != null ? settings[i] : defaultSetting(SETTINGS[i][0]));
                return;
            }
            if (type == SETTINGS[i][1]) {
                settings[i] = data;
                channel.post(type + 1, new byte[8]);
                return;
            }
        }
        switch (type) {
            case 511:
                channel.startVideo();
                break;
            case 767:
                channel.videoOn = false;
                break;
            case 768:
                channel.startAudio();
                break;
            case 769:
                channel.audioOn = false;
                break;
            case 848:
                // Talk-back only records the IOTC channel the app named and wakes the waiters on
                // Link.LOCK. The camera's side of the connection is made elsewhere.
                session.speakerChannel = intAt(data, 0);
                Link.LOCK.notifyAll();
                break;
            case 849:
                session.speakerChannel = -1;
                break;
            case 816:
                channel.post(817, deviceInfo());
                break;
            case 810: {
                byte[] format = new byte[12];
                Link.putInt(format, 0, intAt(data, 0));
                Link.putInt(format, 4, Frames.CODEC_G711U);
                channel.post(811, format);
                break;
            }
            case 818: {
                byte[] result = new byte[8];
                if (text(data, 0, 32).equals(password)) {
                    password = text(data, 32, 32);
                } else {
                    Link.putInt(result, 0, -1);
                }
                channel.post(819, result);
                break;
            }
            case 832:
                channel.post(833, wifiList());
                break;
            case 834:
                wifiSsid = text(data, 0, 32);
                wifiPassword = text(data, 32, 32);
                channel.post(835, new byte[8]);
                break;
            // Formatting only empties the recording list, and the answer just echoes the first int
            // of the request, so it always reports success.
            case 896: {
                recordings.clear();
                byte[] result = new byte[8];
                Link.putInt(result, 0, intAt(data, 0));
                channel.post(897, result);
                break;
            }
            case 792:
                listEvents(channel, data);
                break;
            case 61726:
                listFiles(channel);
                break;
            case 794:
                playControl(channel, data);
                break;
            case 61530:
                session.rdtStarted = true;
                Link.LOCK.notifyAll();
                break;
            case 61728:
                download(channel, text(data, 0, data.length));
                break;
            case 61730: {
                // Deletion matches the whole payload as the name, without the zero-trimming that
                // text() applies elsewhere, and it sends no answer.
                String name = new String(data, StandardCharsets.UTF_8);
                recordings.removeIf(recording -> recording.name.equals(name));
                break;
            }
            case 61866:
                channel.post(61867, Arrays.copyOf(packageName().getBytes(StandardCharsets.UTF_8), 64));
                break;
            // Installing only raises the firmware number by one. No package is checked or written,
            // unlike a real upgrade.
            case 1511:
                firmware++;
                // fall through
            case 1505:
            case 1507:
            case 1509:
                channel.post(type + 1, new byte[8]);
                break;
            // Progress is always reported as 100, where a real camera reports how far the upgrade
            // has got.
            case 1513: {
                byte[] progress = new byte[8];
                Link.putInt(progress, 0, 100);
                channel.post(1514, progress);
                break;
            }
            default:
                break;
        }
    }

    int viewers() {
        int count = 0;
        for (Link.Session session : Link.sessions) {
            if (session != null && session.device == this && session.closed == 0) {
                count++;
            }
        }
        return count;
    }

    private byte[] defaultSetting(int type) {
        switch (type) {
            case 787: {
                byte[] record = new byte[12];
                Link.putInt(record, 4, 2);      // record on motion
                return record;
            }
            case 803: {
                byte[] quality = new byte[8];
                quality[4] = 3;                 // high
                return quality;
            }
            case 807: {
                byte[] motion = new byte[64];
                Link.putInt(motion, 4, 8);      // medium sensitivity
                return motion;
            }
            case 929: {
                int minutes = TimeZone.getDefault().getRawOffset() / 60000;
                byte[] zone = new byte[268];
                Link.putInt(zone, 0, zone.length);
                Link.putInt(zone, 4, 1);
                Link.putInt(zone, 8, minutes);
                byte[] name = String.format(Locale.US, "GMT%s%02d:%02d", minutes < 0 ? "-" : "+",
                        Math.abs(minutes) / 60, Math.abs(minutes) % 60).getBytes(StandardCharsets.UTF_8);
                System.arraycopy(name, 0, zone, 12, name.length);
                return zone;
            }
            case 1615: {
                byte[] interval = new byte[8];
                Link.putInt(interval, 0, 300);
                return interval;
            }
            case 61488: {
                byte[] infrared = new byte[16];
                Link.putInt(infrared, 8, 420);  // day from 07:00
                Link.putInt(infrared, 12, 1080); // night from 18:00
                return infrared;
            }
            case 61510:
            case 61514:
            case 61624:
                return new byte[MAX_IOCTRL_SIZE];
            default:
                return new byte[8];
        }
    }

    private byte[] deviceInfo() {
        byte[] info = new byte[56];
        byte[] modelName = model.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(modelName, 0, info, 0, Math.min(15, modelName.length));
        byte[] vendor = "Stand-in".getBytes(StandardCharsets.UTF_8);
        System.arraycopy(vendor, 0, info, 16, vendor.length);
        Link.putInt(info, 32, firmware);
        long used = 0;
        for (Recording recording : recordings) {
            used += recording.file().length;
        }
        // The total is a fixed 16384 MB and the free space only subtracts the in-memory
        // recordings, rounded up to whole MB, where a real camera reports the size and use of its
        // actual card.
        Link.putInt(info, 40, STORAGE_MB);
        Link.putInt(info, 44, STORAGE_MB - (int) ((used + (1 << 20) - 1) >> 20));
        return info;
    }

    private String packageName() {
        return model + "_" + firmware;
    }

    /**
     * The network list is fixed: the three neighbour names plus the SSID last set with 834. Each
     * one gets a made-up signal (90, 75, 60, …) and WPA2, where a real camera reports what its
     * radio scan finds.
     */
    private byte[] wifiList() {
        List<String> networks = new ArrayList<>(Arrays.asList(NEIGHBOUR_NETWORKS));
        if (!wifiSsid.isEmpty() && !networks.contains(wifiSsid)) {
            networks.add(0, wifiSsid);
        }
        byte[] list = new byte[4 + networks.size() * 36];
        Link.putInt(list, 0, networks.size());
        for (int i = 0; i < networks.size(); i++) {
            int offset = 4 + i * 36;
            byte[] ssid = networks.get(i).getBytes(StandardCharsets.UTF_8);
            System.arraycopy(ssid, 0, list, offset, Math.min(31, ssid.length));
            list[offset + 32] = (byte) (90 - 15 * i);   // signal
            list[offset + 33] = 4;                      // WPA2
            list[offset + 34] = (byte) (networks.get(i).equals(wifiSsid) ? 1 : 0);
            list[offset + 35] = 1;                      // infrastructure
        }
        return list;
    }

    private void listEvents(Link.Channel channel, byte[] request) {
        long start = time(request, 4);
        long end = time(request, 12);
        List<Recording> found = new ArrayList<>();
        for (Recording recording : recordings) {
            if (recording.time >= start && recording.time <= end) {
                found.add(recording);
            }
        }
        int perMessage = (MAX_IOCTRL_SIZE - 12) / EVENT_SIZE;
        int index = 0;
        do {
            int count = Math.min(perMessage, found.size() - index * perMessage);
            byte[] message = new byte[12 + count * EVENT_SIZE];
            Link.putInt(message, 0, intAt(request, 0));
            Link.putInt(message, 4, found.size());
            message[8] = (byte) index;
            message[9] = (byte) ((index + 1) * perMessage >= found.size() ? 1 : 0);
            message[10] = (byte) count;
            for (int i = 0; i < count; i++) {
                int offset = 12 + i * EVENT_SIZE;
                putTime(message, offset, found.get(index * perMessage + i).time);
                // Every event is reported as motion (type 1) with status 0, because the seeded
                // recordings are all motion clips.
                message[offset + 8] = 1;
            }
            channel.post(793, message);
            index++;
        } while (index * perMessage < found.size());
    }

    private void listFiles(Link.Channel channel) {
        int perMessage = (MAX_IOCTRL_SIZE - 8) / FILE_SIZE;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
        int index = 0;
        do {
            int count = Math.min(perMessage, recordings.size() - index);
            byte[] message = new byte[8 + count * FILE_SIZE];
            Link.putInt(message, 0, count);
            Link.putInt(message, 4, index + count >= recordings.size() ? 1 : 0);
            for (int i = 0; i < count; i++) {
                Recording recording = recordings.get(index + i);
                int offset = 8 + i * FILE_SIZE;
                Link.putInt(message, offset, index + i);
                putText(message, offset + 4, 24, recording.name);
                // The file type is always "H264", and the size is the length of the generated
                // frame stream.
                putText(message, offset + 28, 20, "H264");
                putText(message, offset + 48, 32, format.format(new Date(recording.time)));
                Link.putInt(message, offset + 80, recording.file().length);
            }
            channel.post(61727, message);
            index += count;
        } while (index < recordings.size());
    }

    private void playControl(Link.Channel channel, byte[] request) {
        Link.Session session = channel.session;
        int command = intAt(request, 4);
        int result = -1;
        if (command == 16) {
            long time = time(request, 12);
            int free = session.freeIotcChannel();
            for (Recording recording : recordings) {
                if (recording.time / 1000 == time / 1000 && free > 0) {
                    session.playback[free] = recording;
                    session.playbackControl[free] = channel;
                    result = free;
                    break;
                }
            }
        } else if (command == 1) {
            for (int i = 0; i < Link.MAX_IOTC_CHANNELS; i++) {
                session.playback[i] = null;
                session.playbackControl[i] = null;
            }
            for (Link.Channel open : Link.channels) {
                if (open != null && open.session == session && open.recording != null) {
                    open.videoOn = false;
                }
            }
            result = 0;
        }
        byte[] answer = new byte[8];
        Link.putInt(answer, 0, command);
        Link.putInt(answer, 4, result);
        channel.post(795, answer);
    }

    private void download(Link.Channel channel, String name) {
        Link.Rdt rdt = null;
        for (Link.Rdt open : Link.rdts) {
            if (open != null && open.session == channel.session) {
                rdt = open;
            }
        }
        byte[] answer = new byte[8];
        Link.putInt(answer, 0, -1);
        for (Recording recording : recordings) {
            if (recording.name.equals(name) && rdt != null) {
                rdt.data = recording.file();
                rdt.position = 0;
                Link.putInt(answer, 0, 0);
                Link.putInt(answer, 4, rdt.data.length);
                Link.LOCK.notifyAll();
                break;
            }
        }
        channel.post(61729, answer);
    }

    private static int intAt(byte[] data, int offset) {
        return offset + 4 <= data.length ? Packet.byteArrayToInt_Little(data, offset) : 0;
    }

    private static String text(byte[] data, int offset, int length) {
        if (offset >= data.length) {
            return "";
        }
        return Packet.getString(Arrays.copyOfRange(data, offset, Math.min(data.length, offset + length)));
    }

    private static void putText(byte[] data, int offset, int length, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, data, offset, Math.min(length - 1, bytes.length));
    }

    /** Reads an STimeDay as a time in this device's time zone. */
    private static long time(byte[] data, int offset) {
        byte[] day = new byte[8];
        if (offset < data.length) {
            System.arraycopy(data, offset, day, 0, Math.min(8, data.length - offset));
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set((day[0] & 0xFF) | ((day[1] & 0xFF) << 8), day[2] - 1, day[3], day[5], day[6], day[7]);
        return calendar.getTimeInMillis();
    }

    private static void putTime(byte[] data, int offset, long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        data[offset] = (byte) year;
        data[offset + 1] = (byte) (year >> 8);
        data[offset + 2] = (byte) (calendar.get(Calendar.MONTH) + 1);
        data[offset + 3] = (byte) calendar.get(Calendar.DAY_OF_MONTH);
        data[offset + 4] = (byte) (calendar.get(Calendar.DAY_OF_WEEK) - 1);
        data[offset + 5] = (byte) calendar.get(Calendar.HOUR_OF_DAY);
        data[offset + 6] = (byte) calendar.get(Calendar.MINUTE);
        data[offset + 7] = (byte) calendar.get(Calendar.SECOND);
    }

    /** A five-second motion recording on the camera's SD card. */
    final class Recording {
        final long time;
        final String name;
        final int frames = 5 * Frames.FPS;
        private byte[] file;

        Recording(long time) {
            this.time = time;
            this.name = new SimpleDateFormat("'MD_'yyyyMMdd_HHmmss'.264'", Locale.US).format(new Date(time));
        }

        byte[] frame(int n) {
            return Frames.video(color, time, n);
        }

        /** The recording as a file: its frames one after another. */
        byte[] file() {
            if (file == null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (int n = 0; n < frames; n++) {
                    byte[] frame = frame(n);
                    out.write(frame, 0, frame.length);
                }
                file = out.toByteArray();
            }
            return file;
        }
    }
}

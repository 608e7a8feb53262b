/*
 * Builds and parses the fixed-layout binary payloads of camera control messages. Each nested type
 * either has a static parseContent that fills a zeroed little-endian buffer at fixed offsets and
 * returns its backing array, or has a constructor that reads fields from a received array at those
 * same offsets. getTotalSize gives the size of one record, which callers use to step through lists
 * of records. The private helpers hold the byte-order rule and the zero-padded text handling, and
 * the 8-byte form of STimeDay is embedded in the event list, SD list and playback requests. No
 * state is kept between calls.
 */
package com.veltanix.smarthome.cameras.settings;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * The payloads of the IOCTRL messages exchanged with a camera. All numbers are little-endian and
 * texts are zero-padded fields of a fixed size.
 */
public class MessageTypes {

	/**
	 * A new array is all zeros, so every byte that a builder does not write goes out as 0,
	 * including padding and the tail of each text field.
	 */
	private static ByteBuffer allocate(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	/**
	 * Reads go straight into the caller's array. The absolute getters throw
	 * IndexOutOfBoundsException when the received data is shorter than the offsets a parser
	 * expects.
	 */
	private static ByteBuffer wrap(byte[] data) {
		return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
	}

	/**
	 * Returns a copy, so the parsed fields keep their values after the received array is reused or
	 * changed. The copy keeps the field's zero padding.
	 */
	private static byte[] field(ByteBuffer buffer, int offset, int length) {
		return Arrays.copyOfRange(buffer.array(), offset, offset + length);
	}

	/**
	 * Writes the text at offset, cut to leave at least one zero at the end of the field.
	 */
	private static void putText(ByteBuffer buffer, int offset, int length, String text) {
		// A null text is written as nothing, which leaves the whole field at its zeros.
		byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
		// Copies at most length - 1 bytes, so the buffer's last byte stays 0. For example, a
		// 70-byte text in a 64-byte field keeps its first 63 bytes.
		System.arraycopy(bytes, 0, buffer.array(), offset, Math.min(bytes.length, length - 1));
	}

	/**
	 * A date and time as the camera keeps it: short year, month (1 to 12), day, weekday (0 is
	 * Sunday), hour, minute and second, in the camera's local time.
	 */
	public static class STimeDay {
		/**
		 * Stored as a full year in a signed short, for example 2024 rather than 24.
		 */
		public short year;
		public byte month;
		public byte day;
		public byte wday;
		public byte hour;
		public byte minute;
		public byte second;

		/**
		 * Expects at least 8 bytes in the layout that toByteArray writes. Only the year needs the
		 * byte order, and the other fields are single bytes.
		 */
		public STimeDay(byte[] data) {
			ByteBuffer buffer = wrap(data);
			year = buffer.getShort(0);
			month = data[2];
			day = data[3];
			wday = data[4];
			hour = data[5];
			minute = data[6];
			second = data[7];
		}

		/**
		 * Uses the default time zone of the JVM, so the fields are local wall-clock time.
		 * Calendar's 0-based month and 1-based DAY_OF_WEEK are shifted to the camera's 1-based
		 * month and 0-based weekday (Sunday 1 becomes 0).
		 */
		public STimeDay(long timeInMillis) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(timeInMillis);
			year = (short) calendar.get(Calendar.YEAR);
			month = (byte) (calendar.get(Calendar.MONTH) + 1);
			day = (byte) calendar.get(Calendar.DAY_OF_MONTH);
			wday = (byte) (calendar.get(Calendar.DAY_OF_WEEK) - 1);
			hour = (byte) calendar.get(Calendar.HOUR_OF_DAY);
			minute = (byte) calendar.get(Calendar.MINUTE);
			second = (byte) calendar.get(Calendar.SECOND);
		}

		/**
		 * clear() drops the current time and zone fields before set(), so the milliseconds
		 * component is 0 and only the stored fields count. wday is not used. The result is read in
		 * the default time zone, which matches the long constructor.
		 */
		public long getTimeInMillis() {
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.set(year, month - 1, day, hour, minute, second);
			return calendar.getTimeInMillis();
		}

		/**
		 * Fills all 8 bytes in the order the byte-array constructor reads them, so the two forms
		 * round-trip.
		 */
		public byte[] toByteArray() {
			ByteBuffer buffer = allocate(8);
			buffer.putShort(year).put(month).put(day).put(wday).put(hour).put(minute).put(second);
			return buffer.array();
		}

		@Override
		public String toString() {
			// Leaves out wday. The bytes are printed as signed values.
			return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
		}
	}

	/**
	 * One event of an event list answer (793): its time, type and status.
	 */
	public static class SAvEvent {
		/**
		 * Used as the step when walking the records of an event list answer.
		 */
		public static int getTotalSize() {
			return 12;
		}
	}

	/**
	 * The header sent with every audio frame: codec, flags, camera index, viewer count and the
	 * timestamp in milliseconds at byte 12.
	 */
	public static class SFrameInfo {
		/**
		 * Bytes 5 to 11 and 16 onward stay zero. The buffer is 16 bytes long, so the timestamp at
		 * 12 fills its last four bytes.
		 */
		public static byte[] parseContent(short codecId, byte flags, byte camIndex, byte onlineNum, int timestamp) {
			ByteBuffer buffer = allocate(16);
			buffer.putShort(0, codecId);
			buffer.put(2, flags);
			buffer.put(3, camIndex);
			buffer.put(4, onlineNum);
			buffer.putInt(12, timestamp);
			return buffer.array();
		}
	}

	/**
	 * Starts or stops a stream (511, 767, 768, 769) or talk-back (848, 849) on a channel.
	 */
	public static class SMsgAVIoctrlAVStream {
		/**
		 * The channel goes in bytes 0 to 3, and bytes 4 to 7 stay zero.
		 */
		public static byte[] parseContent(int channel) {
			return allocate(8).putInt(0, channel).array();
		}
	}

	/**
	 * Requests and answers that carry a channel and one value: the record mode (784, 786, 787) as
	 * an int at 4, the stream quality (800, 802, 803), the video mode (880, 882, 883) and the
	 * environment (864, 866, 867) as a byte at 4.
	 */
	public static class SMsgAVIoctrlChannelValue {
		/**
		 * Form used for requests that carry only the channel, with bytes 4 to 7 left zero.
		 */
		public static byte[] parseContent(int channel) {
			return allocate(8).putInt(0, channel).array();
		}

		/**
		 * The int form makes a 12-byte payload, and the byte form stays at 8 bytes. Callers pick
		 * the overload by the type of the value.
		 */
		public static byte[] parseContent(int channel, int value) {
			return allocate(12).putInt(0, channel).putInt(4, value).array();
		}

		public static byte[] parseContent(int channel, byte value) {
			return allocate(8).putInt(0, channel).put(4, value).array();
		}
	}

	/**
	 * The notification interval (1612, 1615): the seconds between two alerts.
	 */
	public static class SMsgAVIoctrlInterval {
		/**
		 * A single int with four zero bytes after it.
		 */
		public static byte[] parseContent(int seconds) {
			return allocate(8).putInt(0, seconds).array();
		}
	}

	/**
	 * The night vision of an outdoor camera (61485, 61488): mode, environment (the camera's value
	 * is the {@link EnvironmentMode} value minus 2: 0 outside, 1 night vision), and the minutes
	 * after midnight at which day and night start.
	 */
	public static class SMsgAVIoctrlIrKey {
		public static byte[] parseContent(NightVision mode, boolean nightVision, int day, int night) {
			ByteBuffer buffer = allocate(16);
			buffer.putInt(0, mode.getValue());
			// Subtracts 2 from the EnvironmentMode value to get the camera's numbering that the
			// class comment describes.
			buffer.putInt(4, (nightVision ? EnvironmentMode.NIGHT_VISION : EnvironmentMode.OUTSIDE).getValue() - 2);
			buffer.putInt(8, day);
			buffer.putInt(12, night);
			return buffer.array();
		}
	}

	/**
	 * The camera's time zone (944, 929): the size of the structure, whether it is supported, the
	 * offset from GMT in minutes and its name, "GMT+01:00".
	 */
	public static class SMsgAVIoctrlTimeZone {
		/**
		 * A total of 268 bytes, made of three ints and a 256-byte name. The size field repeats
		 * that length, and 1 marks the zone as supported.
		 */
		public static byte[] parseContent(int gmtDiffMinutes) {
			ByteBuffer buffer = allocate(268);
			buffer.putInt(0, 268);
			buffer.putInt(4, 1);
			buffer.putInt(8, gmtDiffMinutes);
			// The sign comes from the offset and the parts from its absolute value. For example,
			// -90 gives 1 hour and 30 minutes, which is "GMT-01:30", and 0 gives "GMT+00:00".
			putText(buffer, 12, 256, String.format(Locale.US, "GMT%s%02d:%02d", gmtDiffMinutes < 0 ? "-" : "+",
					Math.abs(gmtDiffMinutes) / 60, Math.abs(gmtDiffMinutes) % 60));
			return buffer.array();
		}
	}

	/**
	 * Tells the camera which firmware to update to (1505): its version.
	 */
	public static class SMsgAVIoctrlOtaReq {
		/**
		 * The version text can use at most 63 bytes, so the last byte stays 0.
		 */
		public static byte[] parseContent(String version) {
			ByteBuffer buffer = allocate(64);
			putText(buffer, 0, 64, version);
			return buffer.array();
		}
	}

	/**
	 * Asks for the events of a channel between two times (792).
	 */
	public static class SMsgAVIoctrlListEventReq {
		/**
		 * Layout: channel at 0 to 3, start at 4 to 11, end at 12 to 19, event at 20 and status at
		 * 21. Bytes 22 and 23 stay zero.
		 */
		public static byte[] parseContent(int channel, STimeDay start, STimeDay end, byte event, byte status) {
			ByteBuffer buffer = allocate(24);
			buffer.putInt(0, channel);
			System.arraycopy(start.toByteArray(), 0, buffer.array(), 4, 8);
			System.arraycopy(end.toByteArray(), 0, buffer.array(), 12, 8);
			buffer.put(20, event);
			buffer.put(21, status);
			return buffer.array();
		}
	}

	/**
	 * Controls the playback of a recording (794): channel, command (16 start, 1 stop), a parameter
	 * and the time of the recorded event.
	 */
	public static class SMsgAVIoctrlPlayRecord {
		/**
		 * time must hold at least 8 bytes, such as STimeDay.toByteArray(). Only the first 8 are
		 * copied, to 12 to 19, and a shorter array throws.
		 */
		public static byte[] parseContent(int channel, int command, int param, byte[] time) {
			ByteBuffer buffer = allocate(24);
			buffer.putInt(0, channel);
			buffer.putInt(4, command);
			buffer.putInt(8, param);
			System.arraycopy(time, 0, buffer.array(), 12, 8);
			return buffer.array();
		}
	}

	/**
	 * One file of the SD card list (61727): number, name (24), type (20), time (32,
	 * "yyyyMMdd-HHmmss") and size.
	 */
	public static class SMsgAVIoctrlSDRecordNode {
		/**
		 * Used as the step when walking the file records of an SD list answer.
		 */
		public static int getTotalSize() {
			return 84;
		}
	}

	/**
	 * Asks for the SD card's file list (61726).
	 */
	public static class SMsgAVIoctrlSDRecordListReq {
		/**
		 * Start and end go back to back in the same 8-byte form used by the event list request,
		 * with no channel.
		 */
		public static byte[] parseContent(STimeDay start, STimeDay end) {
			ByteBuffer buffer = allocate(16);
			System.arraycopy(start.toByteArray(), 0, buffer.array(), 0, 8);
			System.arraycopy(end.toByteArray(), 0, buffer.array(), 8, 8);
			return buffer.array();
		}
	}

	/**
	 * Asks the camera to send a file of its SD card over the RDT channel of a session (61728).
	 */
	public static class SMsgAVIoctrlSDRecordDownloadReq {
		/**
		 * The name takes at most 63 bytes of its 64-byte field, and the session id follows at 64.
		 */
		public static byte[] parseContent(String fileName, int sessionId) {
			ByteBuffer buffer = allocate(68);
			putText(buffer, 0, 64, fileName);
			buffer.putInt(64, sessionId);
			return buffer.array();
		}
	}

	/**
	 * A network the camera sees (833): SSID (32), signal strength, encryption, status (1 for the
	 * network the camera is set to) and mode.
	 */
	public static class SWifiAp {
		public byte[] ssid;
		public byte signal;
		public byte enctype;
		public byte status;
		public byte mode;

		/**
		 * Keeps the ssid array it is given and does not copy it.
		 */
		public SWifiAp(byte[] ssid, byte signal, byte enctype, byte status, byte mode) {
			this.ssid = ssid;
			this.signal = signal;
			this.enctype = enctype;
			this.status = status;
			this.mode = mode;
		}

		/**
		 * Made of the 32-byte SSID and four single bytes.
		 */
		public static int getTotalSize() {
			return 36;
		}
	}

	/**
	 * Sets the network the camera joins (834): SSID (32), password (32), mode and encryption.
	 */
	public static class SMsgAVIoctrlSetWifiReq {
		/**
		 * ssid is raw bytes and may be in any encoding. Only its first 31 bytes are copied, so
		 * byte 31 stays 0, which is the same rule putText applies to the password. A null ssid
		 * throws.
		 */
		public static byte[] parseContent(byte[] ssid, String password, byte mode, byte enctype) {
			ByteBuffer buffer = allocate(68);
			System.arraycopy(ssid, 0, buffer.array(), 0, Math.min(31, ssid.length));
			putText(buffer, 32, 32, password);
			buffer.put(64, mode);
			buffer.put(65, enctype);
			return buffer.array();
		}
	}

	/**
	 * Motion detection (804, 807): channel, sensitivity, alert by e-mail and by FTP, then the
	 * corners of three detection areas on a 320x240 grid.
	 */
	public static class SMsgAVIoctrlSetMotionDetectReq {
		/**
		 * Each coordinate array must hold at least 3 values, or the loop throws. Bytes 10 and 11
		 * stay zero.
		 */
		public static byte[] parseContent(int channel, int sensitivity, boolean mail, boolean ftp,
										  int[] startX, int[] startY, int[] endX, int[] endY) {
			ByteBuffer buffer = allocate(60);
			buffer.putInt(0, channel);
			buffer.putInt(4, sensitivity);
			buffer.put(8, (byte) (mail ? 1 : 0));
			buffer.put(9, (byte) (ftp ? 1 : 0));
			// The areas are split across four blocks of three ints. All startX come first at 12,
			// then startY at 24, endX at 36 and endY at 48, so area i is at offset block + 4 * i.
			for (int i = 0; i < 3; i++) {
				buffer.putInt(12 + i * 4, startX[i]);
				buffer.putInt(24 + i * 4, startY[i]);
				buffer.putInt(36 + i * 4, endX[i]);
				buffer.putInt(48 + i * 4, endY[i]);
			}
			return buffer.array();
		}
	}

	/**
	 * Reads a motion detection answer in the same 60-byte layout that
	 * SMsgAVIoctrlSetMotionDetectReq writes.
	 */
	public static class SMsgAVIoctrlGetMotionDetectResp {
		public int channel;
		public int sensitivity;
		public byte email_enable;
		public byte ftp_enable;
		public int[] startX = new int[3];
		public int[] startY = new int[3];
		public int[] endX = new int[3];
		public int[] endY = new int[3];

		/**
		 * The two alert flags are kept as raw bytes, and any nonzero value is not mapped to a
		 * boolean here.
		 */
		public SMsgAVIoctrlGetMotionDetectResp(byte[] data) {
			ByteBuffer buffer = wrap(data);
			channel = buffer.getInt(0);
			sensitivity = buffer.getInt(4);
			email_enable = data[8];
			ftp_enable = data[9];
			for (int i = 0; i < 3; i++) {
				startX[i] = buffer.getInt(12 + i * 4);
				startY[i] = buffer.getInt(24 + i * 4);
				endX[i] = buffer.getInt(36 + i * 4);
				endY[i] = buffer.getInt(48 + i * 4);
			}
		}
	}

	/**
	 * The mail server the camera sends its alerts through (61507, 61510).
	 */
	public static class SMsgAVIoctrlSmtpCfg {
		public int smtp_enable;
		public byte[] from_name;
		public byte[] from_addr;
		public byte[] to_addr1;
		public byte[] to_addr2;
		public byte[] to_addr3;
		public byte[] smtp_serv;
		public int smtp_port;
		public int enable_auth;
		public byte[] user;
		public byte[] pwd;
		public int ssl_enable;

		/**
		 * Needs 528 bytes. Each text field is a 64-byte copy that still holds its trailing zeros.
		 */
		public SMsgAVIoctrlSmtpCfg(byte[] data) {
			ByteBuffer buffer = wrap(data);
			smtp_enable = buffer.getInt(0);
			from_name = field(buffer, 4, 64);
			from_addr = field(buffer, 68, 64);
			to_addr1 = field(buffer, 132, 64);
			to_addr2 = field(buffer, 196, 64);
			to_addr3 = field(buffer, 260, 64);
			smtp_serv = field(buffer, 324, 64);
			smtp_port = buffer.getInt(388);
			enable_auth = buffer.getInt(392);
			user = field(buffer, 396, 64);
			pwd = field(buffer, 460, 64);
			ssl_enable = buffer.getInt(524);
		}

		/**
		 * Writes the same offsets that the constructor reads. The boolean settings become 1 or 0
		 * ints, and each text keeps at most 63 bytes.
		 */
		public static byte[] parseContent(SmtpSettings settings) {
			ByteBuffer buffer = allocate(528);
			buffer.putInt(0, settings.isSmtpEnabled() ? 1 : 0);
			putText(buffer, 4, 64, settings.getFromName());
			putText(buffer, 68, 64, settings.getFromAddr());
			putText(buffer, 132, 64, settings.getToAddr1());
			putText(buffer, 196, 64, settings.getToAddr2());
			putText(buffer, 260, 64, settings.getToAddr3());
			putText(buffer, 324, 64, settings.getSmtpServer());
			buffer.putInt(388, settings.getSmtpPort());
			buffer.putInt(392, settings.isAuthEnabled() ? 1 : 0);
			putText(buffer, 396, 64, settings.getUser());
			putText(buffer, 460, 64, settings.getPwd());
			buffer.putInt(524, settings.isSSLEnabled() ? 1 : 0);
			return buffer.array();
		}
	}

	/**
	 * The FTP server the camera uploads its alert pictures to (61511, 61514).
	 */
	public static class SMsgAVIoctrlFtpSettings {
		public int enable;
		public byte[] ftpserver;
		public int ftpport;
		public byte[] ftpusername;
		public byte[] ftppossword;
		public byte[] ftpUploadDir;
		public int ftpmode;

		/**
		 * Needs 332 bytes. The upload directory field is 128 bytes wide, and the other text fields
		 * are 64.
		 */
		public SMsgAVIoctrlFtpSettings(byte[] data) {
			ByteBuffer buffer = wrap(data);
			enable = buffer.getInt(0);
			ftpserver = field(buffer, 4, 64);
			ftpport = buffer.getInt(68);
			ftpusername = field(buffer, 72, 64);
			ftppossword = field(buffer, 136, 64);
			ftpUploadDir = field(buffer, 200, 128);
			ftpmode = buffer.getInt(328);
		}

		/**
		 * Same offsets as the constructor. The directory can use up to 127 bytes, and the other
		 * texts up to 63.
		 */
		public static byte[] parseContent(FtpSettings settings) {
			ByteBuffer buffer = allocate(332);
			buffer.putInt(0, settings.isFtpEnabled() ? 1 : 0);
			putText(buffer, 4, 64, settings.getServerAddr());
			buffer.putInt(68, settings.getFtpPort());
			putText(buffer, 72, 64, settings.getUser());
			putText(buffer, 136, 64, settings.getPwd());
			putText(buffer, 200, 128, settings.getDirectory());
			buffer.putInt(328, settings.getFtpMode());
			return buffer.array();
		}
	}

	/**
	 * How the camera records to its SD card (61621, 61624): the seconds recorded after a motion
	 * and the minutes of one file of continuous recording; 0 when never set.
	 */
	public static class SMsgAVIoctrlSetSDCFG {
		public int motionRecordTime;
		public int continuousRecordTime;

		/**
		 * Leaves both times at 0 so a caller can set them before toByteArray.
		 */
		public SMsgAVIoctrlSetSDCFG() {
		}

		public SMsgAVIoctrlSetSDCFG(byte[] data) {
			ByteBuffer buffer = wrap(data);
			motionRecordTime = buffer.getInt(0);
			continuousRecordTime = buffer.getInt(4);
		}

		/**
		 * Writes the two ints in the order the byte-array constructor reads them.
		 */
		public byte[] toByteArray() {
			return allocate(8).putInt(0, motionRecordTime).putInt(4, continuousRecordTime).array();
		}

		@Override
		public String toString() {
			return "SD config: motion record time " + motionRecordTime + " s, continuous record time "
					+ continuousRecordTime + " min";
		}
	}

	/**
	 * Formats the SD card of a channel (896).
	 */
	public static class SMsgAVIoctrlFormatExtStorageReq {
		/**
		 * The storage index goes in bytes 0 to 3, and bytes 4 to 7 stay zero.
		 */
		public static byte[] parseContent(int storage) {
			return allocate(8).putInt(0, storage).array();
		}
	}
}

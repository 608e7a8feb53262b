/*
 * Holds a camera event's type, time and status, plus the recorded file matched to it when there is
 * one. The file getters return "" and 0 while no file is set. Times are formatted in the device's
 * locale and time zone, and COMPARE_BY_DATE orders events by epoch milliseconds.
 */
package com.veltanix.smarthome.cameras;

import android.content.Context;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.cameras.settings.MessageTypes;

import java.text.DateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.UUID;

/**
 * One event from a camera's event list, with the recorded file it belongs to when the camera keeps
 * files (IPCAM-3000).
 */
public class EventInfo {

	public static final int EVENT_MOTION = 1;

	public int EventType;
	public MessageTypes.STimeDay EventTime;
	public int EventStatus;

	/**
	 * Each instance draws a new random id, so two objects for the same event never share one.
	 */
	private final UUID uuid = UUID.randomUUID();
	private FileInfo fileInfo;

	public EventInfo(byte eventType, MessageTypes.STimeDay eventTime, byte eventStatus) {
		// The byte widens with its sign, so a type above 127 becomes negative and never matches
		// EVENT_MOTION.
		EventType = eventType;
		EventTime = eventTime;
		EventStatus = eventStatus;
	}

	public String getUUID() {
		return uuid.toString();
	}

	public String getName(Context context) {
		return context.getString(EventType == EVENT_MOTION ? R.string.motion_detected : R.string.unknown);
	}

	public long getLongTime() {
		return EventTime.getTimeInMillis();
	}

	/**
	 * The time in the same form as {@link FileInfo#getLongDateTime()}, so an event and its file
	 * can be matched on it.
	 */
	public String getLongDateTime() {
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date(getLongTime()));
	}

	public String getDateTime() {
		return getLongDateTime();
	}

	public void setFileInfo(FileInfo fileInfo) {
		this.fileInfo = fileInfo;
	}

	public boolean isFileInfoNull() {
		return fileInfo == null;
	}

	public String getFileName() {
		return fileInfo == null ? "" : fileInfo.getFileName();
	}

	public int getFileSize() {
		return fileInfo == null ? 0 : fileInfo.getFileSize();
	}

	/**
	 * Oldest first.
	 */
	public static final Comparator<EventInfo> COMPARE_BY_DATE = new Comparator<EventInfo>() {
		@Override
		public int compare(EventInfo one, EventInfo other) {
			// Long.compare avoids the overflow that subtracting two millisecond times could cause.
			return Long.compare(one.getLongTime(), other.getLongTime());
		}
	};
}

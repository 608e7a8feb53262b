/*
 * Builds user feedback reports that carry the app version, OS release, device name and a recent
 * slice of the file log. createFeedback gathers these when it is called, and split then cuts a
 * long log into numbered reports that share the other fields. Topic and Type supply, through
 * toString, the label for each choice.
 */
package com.veltanix.smarthome.commons.models.cloud;

import android.os.Build;

import com.veltanix.smarthome.BuildConfig;
import com.veltanix.smarthome.commons.utils.FileLogger;

import org.joda.time.Period;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's feedback report, sent with the app and device versions and the last hours of the log.
 * Reports are encrypted with LOG_KEY before upload.
 */
public class Feedback {

    public static final byte[] LOG_KEY = {
            0x63, 0x02, 0x21, 0x1d, 0x1D, 0x1D, 0x01, 0x1b, 0x3C, 0x41, 0x61, 0x3A, 0x08, 0x4C, 0x01, 0x3c
    };

    /**
     * Hours of log attached to a report.
     */
    private static final int LOG_HOURS = 3;

    /**
     * Log characters per request; the encrypted report is sent in hex, which doubles its size.
     */
    private static final int MAX_LOG_LENGTH = 32 * 1024;

    private Topic topic;
    private Type type;
    private String summary;
    private String appVersion;
    private String osVersion;
    private String device;
    private String log;
    /**
     * part and parts number a report within a split: 1 of 1 unless split produced it.
     */
    private int part;
    private int parts;

    private Feedback(Topic topic, Type type, String summary, String log) {
        this.topic = topic;
        this.type = type;
        this.summary = summary;
        this.appVersion = BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")";
        this.osVersion = Build.VERSION.RELEASE;
        this.device = Build.MANUFACTURER + " " + Build.MODEL;
        this.log = log;
        this.part = 1;
        this.parts = 1;
    }

    public static Feedback createFeedback(Topic topic, Type type, String summary) {
        // The log is read once here; split only cuts this stored text.
        return new Feedback(topic, type, summary, FileLogger.getLog(Period.hours(LOG_HOURS)));
    }

    /**
     * Splits the log over reports of at most MAX_LOG_LENGTH characters, each numbered and carrying
     * the same topic, type and summary; a report without log stays whole.
     */
    public List<Feedback> split() {
        List<Feedback> reports = new ArrayList<>();
        int length = log == null ? 0 : log.length();
        // Ceiling division: a 70000-character log gives (70000 + 32767) / 32768 = 3 parts, and an
        // empty or null log still gives 1.
        int count = Math.max(1, (length + MAX_LOG_LENGTH - 1) / MAX_LOG_LENGTH);
        for (int i = 0; i < count; i++) {
            // For 70000 characters the parts cover 0 to 32768, 32768 to 65536 and 65536 to 70000;
            // a null log stays null in the single report.
            String chunk = log == null ? null : log.substring(i * MAX_LOG_LENGTH, Math.min(length, (i + 1) * MAX_LOG_LENGTH));
            Feedback report = new Feedback(topic, type, summary, chunk);
            report.part = i + 1;
            report.parts = count;
            reports.add(report);
        }
        return reports;
    }

    public enum Topic {
        GENERAL("General"),
        DEVICES("Devices"),
        SCENES("Scenes"),
        RULES("Rules"),
        SECURITY("Security"),
        ENERGY("Energy"),
        CAMERAS("Cameras"),
        ACCOUNT("Account and settings");

        private final String label;

        Topic(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            // Used as the display label, which for ACCOUNT differs from the constant name.
            return label;
        }
    }

    public enum Type {
        BUG("Problem"),
        SUGGESTION("Suggestion"),
        QUESTION("Question"),
        COMPLIMENT("Compliment");

        private final String label;

        Type(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}

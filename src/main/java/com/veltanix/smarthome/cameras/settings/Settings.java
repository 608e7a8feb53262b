/*
 * Collects one camera's settings in a single mutable holder made of enums, flags, nested FTP and
 * SMTP objects, and an SD-card message. Night vision is represented twice. `environmentMode`
 * answers whether it is on, while `nightVisionMode` with `day`/`night` hold its mode and schedule
 * numbers. The FTP and SD getters never return null, and `equals` compares only a subset of the
 * fields.
 */
package com.veltanix.smarthome.cameras.settings;

public class Settings {
    public VideoQuality getVideoQuality() {
        return videoQuality;
    }

    public void setVideoQuality(VideoQuality videoQuality) {
        this.videoQuality = videoQuality;
    }

    private VideoQuality videoQuality;

    public VideoFlip getVideoFlip() {
        return videoFlip;
    }

    public void setVideoFlip(VideoFlip videoFlip) {
        this.videoFlip = videoFlip;
    }

    private VideoFlip videoFlip;

    public EnvironmentMode getEnvironmentMode() {
        return environmentMode;
    }

    private EnvironmentMode environmentMode;

    /**
     * These defaults apply until `setNightVisionMode` or `setNightVisionDayNightSetting` replaces
     * them. `environmentMode` has no default and stays null until `setNightVisionEnabled` is
     * called.
     */
    private NightVision nightVisionMode = NightVision.MANUAL;
    private int day = 420;
    private int night = 1080;

    public void setNightVisionMode(NightVision mode) {
                this.nightVisionMode = mode;
    }

    public NightVision getNightVisionMode() {
        return nightVisionMode;
    }

    /**
     * Derived solely from `environmentMode`, so it is false while that field is still null.
     */
    public boolean isNightVisionEnabled() {
        return environmentMode == EnvironmentMode.NIGHT_VISION;
    }

    /**
     * Turning night vision off always stores `INSIDE_50`, so any other non-night environment mode
     * held before is replaced.
     */
    public void setNightVisionEnabled(boolean enable) {
        environmentMode = enable ? EnvironmentMode.NIGHT_VISION : EnvironmentMode.INSIDE_50;
    }

    public DetectionSensitivity getDetectionSensitivity() {
        return detectionSensitivity;
    }

    public void setDetectionSensitivity(DetectionSensitivity detectionSensitivity) {
        this.detectionSensitivity = detectionSensitivity;
    }

    private DetectionSensitivity detectionSensitivity;

    public NotificationInterval getNotificationInterval() {
        return notificationInterval;
    }

    public void setNotificationInterval(NotificationInterval notificationInterval) {
        this.notificationInterval = notificationInterval;
    }

    private NotificationInterval notificationInterval;

    public RecordMode getRecordMode() {
        return recordMode;
    }

    public void setRecordMode(RecordMode recordMode) {
        this.recordMode = recordMode;
    }

    private RecordMode recordMode;

    public SmtpSettings getSmtpSettings() {
        return smtpSettings;
    }

    public void setSmtpSettings(SmtpSettings smtp_settings) {
        this.smtpSettings = smtp_settings;
    }

    public boolean isEmailEnabled() {
        return email_enabled;
    }

    public void enableEmail(boolean enable) {
                this.email_enabled = enable;
    }

    public void setFtpSettings(FtpSettings ftpSettings) {
        this.ftpSettings = ftpSettings;
    }

    /**
     * When none has been set, a new default `FtpSettings` is returned on each call. Edits to that
     * object are not kept unless it is passed to `setFtpSettings`.
     */
    public FtpSettings getFtpSettings() {
        return ftpSettings != null ? ftpSettings : new FtpSettings();
    }


    private boolean email_enabled;
    private SmtpSettings smtpSettings;
    private FtpSettings ftpSettings;

    public void setNightVisionDayNightSetting(int day, int night) {
        this.day = day;
        this.night = night;
    }

    public int getDay() {
        return day;
    }

    public int getNight() {
        return night;
    }

    public boolean isNotificationsEnabled() {
        return notificationsEnabled;
    }

    public void setNotificationsEnabled(boolean notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }

    private boolean notificationsEnabled;

    @Override
    public boolean equals(Object obj) {
        // Only video quality, flip, the night-vision on/off state, detection sensitivity,
        // notification interval, notifications flag and record mode are compared, with enums
        // compared by identity. Night-vision mode, day/night numbers, email, SMTP, FTP and SD
        // settings are ignored. A null argument fails the `instanceof` test.
        if (obj == this) return true;

        if (!(obj instanceof Settings)) return false;

        Settings settings = (Settings) obj;
        return this.getVideoQuality() == settings.getVideoQuality() &&
                this.getVideoFlip() == settings.getVideoFlip() &&
                this.isNightVisionEnabled() == settings.isNightVisionEnabled() &&
                this.getDetectionSensitivity() == settings.getDetectionSensitivity() &&
                this.getNotificationInterval() == settings.getNotificationInterval() &&
                this.isNotificationsEnabled() == settings.isNotificationsEnabled() &&
                this.getRecordMode() == settings.getRecordMode();
    }

    private MessageTypes.SMsgAVIoctrlSetSDCFG SDSettings;

    /**
     * Like `getFtpSettings`, this returns a new empty message when none has been stored, and
     * changes to it are not retained.
     */
    public MessageTypes.SMsgAVIoctrlSetSDCFG getSDSettings() {
        return SDSettings != null ? SDSettings : new MessageTypes.SMsgAVIoctrlSetSDCFG();
    }

    public void setSDSettings(MessageTypes.SMsgAVIoctrlSetSDCFG SDSettings) {
        this.SDSettings = SDSettings;
    }
}

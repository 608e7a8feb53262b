/*
 * Holds a camera's FTP upload configuration as plain mutable fields. The fields start either as
 * empty defaults or as values copied from a device ioctl message, whose byte fields
 * `Packet.getString` turns into strings. Setters store values unchanged, including null. The
 * string getters replace null with "", and `equals` compares through those getters.
 */
package com.veltanix.smarthome.cameras.settings;

import com.tutk.IOTC.Packet;

public class FtpSettings {
    private boolean ftp_enable;
    private String server_addr;
    private int ftp_port;
    private String user;
    private String pwd;
    private String directory;
    private int ftp_mode;

    public FtpSettings() {
        this.ftp_enable = false;
        this.server_addr = "";
        this.ftp_port = 0;
        this.user = "";
        this.pwd = "";
        this.directory = "";
        this.ftp_mode = 0;
    }

    /**
     * Copies each message field once; later changes to the message do not reach this object.
     * `enable` becomes true only when the message holds exactly 1, so a value such as 2 reads as
     * disabled. The port and mode integers are copied without checks.
     */
    public FtpSettings(MessageTypes.SMsgAVIoctrlFtpSettings settings) {
        this.ftp_enable = settings.enable == 1;
        this.server_addr = Packet.getString(settings.ftpserver);
        this.ftp_port = settings.ftpport;
        this.user = Packet.getString(settings.ftpusername);
        this.pwd = Packet.getString(settings.ftppossword);
        this.directory = Packet.getString(settings.ftpUploadDir);
        this.ftp_mode = settings.ftpmode;
    }

    public boolean isFtpEnabled() {
        return ftp_enable;
    }

    public void enableFtp(boolean enable) {
        this.ftp_enable = enable;
    }

    /**
     * Null can only come from `setServerAddr(null)`. `getUser`, `getPwd` and `getDirectory` use
     * the same fallback, which lets `equals` call `String.equals` on their results directly.
     */
    public String getServerAddr() {
        return server_addr != null ? server_addr : "";
    }

    public void setServerAddr(String server_addr) {
        this.server_addr = server_addr;
    }

    public int getFtpPort() {
        return ftp_port;
    }

    public void setFtpPort(int ftp_port) {
        this.ftp_port = ftp_port;
    }

    public String getUser() {
        return user != null ? user : "";
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPwd() {
        return pwd != null ? pwd : "";
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getDirectory() {
        return directory != null ? directory : "";
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public int getFtpMode() {
        return ftp_mode;
    }

    public void setFtpMode(int ftp_mode) {
        this.ftp_mode = ftp_mode;
    }

    @Override
    public boolean equals(Object obj) {
        // Because the getters are used, a null string field compares equal to an empty one. For
        // example, `setUser(null)` on one object and `setUser("")` on the other still match.
        if (obj == this) return true;

        if (obj == null || !(obj instanceof FtpSettings)) return false;

        FtpSettings settings = (FtpSettings) obj;
        return this.isFtpEnabled() == settings.isFtpEnabled() &&
                this.getServerAddr().equals(settings.getServerAddr()) &&
                this.getFtpPort() == settings.getFtpPort() &&
                this.getUser().equals(settings.getUser()) &&
                this.getPwd().equals(settings.getPwd()) &&
                this.getDirectory().equals(settings.getDirectory()) &&
                this.getFtpMode() == settings.getFtpMode();
    }
}

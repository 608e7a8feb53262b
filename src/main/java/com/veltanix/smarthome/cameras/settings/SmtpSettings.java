/*
 * Holds a camera's outgoing email configuration: on/off, sender name and address, three recipient
 * addresses, server, port, authentication with user and password, and SSL. An instance starts
 * either empty or as a copy of a device SMTP config message, whose byte fields are decoded with
 * `Packet.getString`. Setters store values as given. Unlike `FtpSettings`, the getters return null
 * fields unchanged, so callers must handle null strings.
 */
package com.veltanix.smarthome.cameras.settings;

import com.tutk.IOTC.Packet;

import java.util.Objects;

public class SmtpSettings {
    private boolean smtp_enable;
    private String from_name;
    private String from_addr;
    private String to_addr1;
    private String to_addr2;
    private String to_addr3;
    private String smtp_serv;
    private int smtp_port;
    private boolean enable_auth;
    private String user;
    private String pwd;
    private boolean ssl_enable;

    /**
     * Leaves every string field null, the port 0 and all three flags false. An empty instance
     * therefore only equals another instance built the same way.
     */
    public SmtpSettings() {}

    /**
     * Each of `smtp_enable`, `enable_auth` and `ssl_enable` becomes true only when the message
     * byte is exactly 1; any other value, such as 2, reads as false. Every field is copied once,
     * so later edits to the message are not seen here.
     */
    public SmtpSettings(MessageTypes.SMsgAVIoctrlSmtpCfg msg) {
        this.smtp_enable = msg.smtp_enable == 1;
        this.from_name = Packet.getString(msg.from_name);
        this.from_addr = Packet.getString(msg.from_addr);
        this.to_addr1 = Packet.getString(msg.to_addr1);
        this.to_addr2 = Packet.getString(msg.to_addr2);
        this.to_addr3 = Packet.getString(msg.to_addr3);
        this.smtp_serv = Packet.getString(msg.smtp_serv);
        this.smtp_port = msg.smtp_port;
        this.enable_auth = msg.enable_auth == 1;
        this.user = Packet.getString(msg.user);
        this.pwd = Packet.getString(msg.pwd);
        this.ssl_enable = msg.ssl_enable == 1;
    }

    public boolean isSmtpEnabled() {
        return smtp_enable;
    }

    public void enableSmtp(boolean enable) {
        this.smtp_enable = enable;
    }

    /**
     * This and the other string getters may return null after the no-argument constructor or a
     * null setter argument, because no empty-string fallback is applied.
     */
    public String getFromName() {
        return from_name;
    }

    public void setFromName(String from_name) {
        this.from_name = from_name;
    }

    public String getFromAddr() {
        return from_addr;
    }

    public void setFromAddr(String from_addr) {
        this.from_addr = from_addr;
    }

    public String getToAddr1() {
        return to_addr1;
    }

    public void setToAddr1(String to_addr1) {
        this.to_addr1 = to_addr1;
    }

    public String getToAddr2() {
        return to_addr2;
    }

    public void setToAddr2(String to_addr2) {
        this.to_addr2 = to_addr2;
    }

    public String getToAddr3() {
        return to_addr3;
    }

    public void setToAddr3(String to_addr3) {
        this.to_addr3 = to_addr3;
    }

    public String getSmtpServer() {
        return smtp_serv;
    }

    public void setSmtpServer(String smtp_serv) {
        this.smtp_serv = smtp_serv;
    }

    public int getSmtpPort() {
        return smtp_port;
    }

    public void setSmtp_port(int smtp_port) {
        this.smtp_port = smtp_port;
    }

    public boolean isAuthEnabled() {
        return enable_auth;
    }

    public void enableAuth(boolean enable) {
        this.enable_auth = enable;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public boolean isSSLEnabled() {
        return ssl_enable;
    }

    public void enableSSL(boolean enable) {
        this.ssl_enable = enable;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;

        if (obj == null || !(obj instanceof SmtpSettings)) return false;

        SmtpSettings settings = (SmtpSettings) obj;
        // String fields are compared null-safely, so two null fields are equal and a null field
        // on only one side makes the result false. No hashCode override goes with this
        // equals.
        return this.isSmtpEnabled() == settings.isSmtpEnabled() &&
                Objects.equals(this.getFromName(), settings.getFromName()) &&
                Objects.equals(this.getFromAddr(), settings.getFromAddr()) &&
                Objects.equals(this.getToAddr1(), settings.getToAddr1()) &&
                Objects.equals(this.getToAddr2(), settings.getToAddr2()) &&
                Objects.equals(this.getToAddr3(), settings.getToAddr3()) &&
                Objects.equals(this.getSmtpServer(), settings.getSmtpServer()) &&
                this.getSmtpPort() == settings.getSmtpPort() &&
                this.isAuthEnabled() == settings.isAuthEnabled() &&
                Objects.equals(this.getUser(), settings.getUser()) &&
                Objects.equals(this.getPwd(), settings.getPwd()) &&
                this.isSSLEnabled() == settings.isSSLEnabled();
    }
}

/*
 * Maps the cloud's lower-case status texts to constants; parse matches on that text rather than on
 * the constant name.
 */
package com.veltanix.smarthome.commons.models.cloud;

/**
 * Status texts the cloud reports for accounts, gateways, mobile devices and relayed commands.
 */
public enum Status {

    PENDING("pending"),
    SUCCES("success"),
    CONFIRMED("confirmed"),
    REJECTED("rejected"),
    TIMEOUT("timeout");

    private final String key;

    Status(String key) {
        this.key = key;
    }

    /**
     * Case is ignored; an unknown text gives null.
     */
    public static Status parse(String text) {
        for (Status status : values()) {
            // Matching is on the text, so "SUCCESS" gives SUCCES; a null text matches nothing and
            // gives null.
            if (status.key.equalsIgnoreCase(text)) {
                return status;
            }
        }
        return null;
    }
}

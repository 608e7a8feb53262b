/*
 * A security-help check that observers can watch. Its title and description are fixed string
 * resource ids. Its status starts UNKNOWN and changes only through setStatus, which stores the new
 * value but posts nothing to observers. It implements Serializable, so it can be passed in a
 * Bundle.
 */
package com.veltanix.smarthome.ics2000.features.security.help;

import com.veltanix.smarthome.commons.models.SimpleObservable;

import java.io.Serializable;

/**
 * One problem the security help checks for: its title and advice as string resources, and whether
 * the last check found it (UNRESOLVED), cleared it (RESOLVED) or is still running (UNKNOWN).
 */
public class Item extends SimpleObservable implements Serializable {

    public enum Status {
        UNKNOWN,
        RESOLVED,
        UNRESOLVED
    }

    private int title;
    private int description;
    /**
     * Every new item starts as UNKNOWN, before any check has run.
     */
    private Status status = Status.UNKNOWN;

    public Item(int title, int description) {
        this.title = title;
        this.description = description;
    }

    public int getTitle() {
        return title;
    }

    public int getDescription() {
        return description;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}

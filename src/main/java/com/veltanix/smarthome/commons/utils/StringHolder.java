/*
 * Holds one text, set only by the constructor, as a SimpleObservable, so lists can treat it like
 * their other observable items.
 */
package com.veltanix.smarthome.commons.utils;

import com.veltanix.smarthome.commons.models.SimpleObservable;

/**
 * List item that carries only a text, such as a section description.
 */
public class StringHolder extends SimpleObservable {

    private String string;

    public StringHolder(String string) {
        this.string = string;
        // Posted at once, so a view that registers later still receives the text.
        notifyDataChanged();
    }

    public String getString() {
        return string;
    }
}

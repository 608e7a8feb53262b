/*
 * Carries the id of a pressed tab and tells whether it equals "security" or "home"; a null id
 * matches neither.
 */
package com.veltanix.smarthome.commons.events;

public class TabPressedEvent {

    private String tabId;

    public TabPressedEvent(String tabId) {
        this.tabId = tabId;
    }

    public boolean isSecurityTabPressed() {
        return "security".equals(tabId);
    }

    public boolean isHomeTabPressed() {
        return "home".equals(tabId);
    }
}

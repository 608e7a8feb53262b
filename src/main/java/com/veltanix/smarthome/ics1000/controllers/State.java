/*
 * Four connection states: offline, not registered, local or remote.
 */
package com.veltanix.smarthome.ics1000.controllers;

public enum State
{
    OFFLINE,
    NOT_REGISTERED,
    LOCAL,
    REMOTE
}

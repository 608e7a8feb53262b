/*
 * Holds app-wide objects created once when the class loads: a scheduled executor with four threads
 * and a single Cache. The private constructor keeps it from being instantiated.
 */
package com.veltanix.smarthome.commons.controllers;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Objects shared by the whole app: the background executor and the cache of security systems and
 * rules.
 */
public class Injection {

    public static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(4);

    public static final Cache CACHE = new Cache();

    private Injection() {
    }
}

/*
 * Catalog category type that adds nothing to Category.
 */
package com.veltanix.smarthome.ics2000.features.devices.catalog;

class ZigbeeIntro extends Category {}

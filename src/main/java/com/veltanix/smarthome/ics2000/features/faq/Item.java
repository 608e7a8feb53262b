/*
 * Empty base type shared by categories and the entries they hold.
 */
package com.veltanix.smarthome.ics2000.features.faq;

class Item {
}

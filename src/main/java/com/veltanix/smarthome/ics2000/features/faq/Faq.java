/*
 * Top-level category type that adds nothing beyond Category's item list.
 */
package com.veltanix.smarthome.ics2000.features.faq;

public class Faq extends Category {

}

/*
 * Strategy pair deciding equality and hash code for wrapped objects.
 */
package com.veltanix.smarthome.commons.utils.loopdetection;

interface Equality {
    boolean equals(Object a, Object b);
    int hashcode(Object obj);
}

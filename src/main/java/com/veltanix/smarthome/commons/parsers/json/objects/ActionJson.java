/*
 * Gson data holder for one action entry; any field absent from the input stays null.
 */
package com.veltanix.smarthome.commons.parsers.json.objects;

public class ActionJson {
    public Long id;
    public Integer function;
    public Long value;
    public Integer delay;
}

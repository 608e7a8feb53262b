/*
 * Receives a chosen temperature value, or a request to hide the picker.
 */
package com.veltanix.smarthome.ics1000.views;

public interface SetTempViewInterface {

    public void setTemp(int temp);

    public void hideTempView();
}

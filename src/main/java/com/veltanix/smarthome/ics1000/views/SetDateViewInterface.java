/*
 * Receives a date picked in SetDateView, or a request to hide it.
 */
package com.veltanix.smarthome.ics1000.views;

public interface SetDateViewInterface
{
    public void setDate(int date, int month, int year);

    public void hideDateView();
}

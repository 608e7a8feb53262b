package com.veltanix.smarthome.commons.business.commands;

/** 
 * Request device info. Executing it does nothing.
 */
public class RequestDeviceInfo implements Command {

    /**
     * Does nothing; the command is only a marker for this kind of request.
     */
    @Override
    public void execute() {

    }
}

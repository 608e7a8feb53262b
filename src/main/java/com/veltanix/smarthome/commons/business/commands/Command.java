package com.veltanix.smarthome.commons.business.commands;

/**
 * A generic Command interface following the Command design pattern.
 */
public interface Command {
    /**
     * Executes the command.
     */
    void execute() throws Exception;
}

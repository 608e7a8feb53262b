package com.veltanix.smarthome.views;

import android.content.Context;

import com.veltanix.smarthome.commons.controllers.LightwaveRFController;

/**
 * Rename, delete and move operations for list items.
 */
public interface ListItemOperations {
    /**
     * @param oldName The old control name
     * @param newName The new name
     */
    void renameFromTo(final String oldName, final String newName);

    /**
     * Delete the item from the controller.
     * @param controller The controller used to perform the delete
     * @param controlToDeleteName the name of the control
     */
    boolean delete(final LightwaveRFController controller,
                final String controlToDeleteName);

    /**
     * Moves the named device up one position through the controller.
     */
    void moveUp(final LightwaveRFController lightwaveRFController,
                    final String deviceName, final Context context);
}

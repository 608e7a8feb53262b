/*
 * Unchecked argument exception whose message reports the rejected data size.
 */
package com.veltanix.smarthome.commons.exceptions;

public class MessageDataTooBigException extends IllegalArgumentException {

    public MessageDataTooBigException(int size) {
        super("Invalid data size " + size);
    }

}

/*
 * Gson parse exception that also carries the numeric id of the entity that could not be found.
 */
package com.veltanix.smarthome.commons.exceptions;

import com.google.gson.JsonParseException;

public class MissingEntityException extends JsonParseException {

    private long id;

    public MissingEntityException(String message, long id) {
        super(message);
        this.id = id;
    }

    public long getId() {
        return id;
    }
}

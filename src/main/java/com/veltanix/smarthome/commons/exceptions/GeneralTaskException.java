/*
 * Checked exception pairing an int error code with a description; getMessage returns the
 * description while toString returns only the code.
 */
package com.veltanix.smarthome.commons.exceptions;

import com.veltanix.smarthome.commons.net.HttpResponse;

public class GeneralTaskException extends Exception implements ErrorCode {

    private final int errorCode;
    private final String description;

    public GeneralTaskException(int errorCode) {
        // Without a description, the code's decimal text doubles as the message, so 404 gives the
        // message "404".
        this(errorCode, String.valueOf(errorCode));
    }

    public GeneralTaskException(HttpResponse response) {
        // Takes the HTTP status as the code and the response body as the message.
        this(response.getResponseCode(), response.getBody());
    }

    public GeneralTaskException(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    @Override
    public int getCode() {
        return errorCode;
    }

    @Override
    public String getMessage() {
        return description;
    }

    @Override
    public String toString() {
        return String.valueOf(errorCode);
    }
}

/*
 * Shared task result codes: 200 for success, negative values for local failures.
 */
package com.veltanix.smarthome.commons.tasks;

public interface ResultCode {

    int SUCCESS = 200;

    int UNKNOWN_ERROR = -1;

    int CANCELED = -2;

    int TIMEOUT = -3;

    int NOT_YET_INITIALIZED = -4;

}

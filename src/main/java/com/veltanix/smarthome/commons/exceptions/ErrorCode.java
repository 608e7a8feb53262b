/*
 * Contract for objects that expose a numeric error code through getCode.
 */
package com.veltanix.smarthome.commons.exceptions;

public interface ErrorCode {

    int getCode();

}

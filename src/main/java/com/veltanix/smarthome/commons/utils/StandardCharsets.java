/*
 * Provides a shared UTF-8 Charset constant, looked up by name once when the class initializes.
 */
package com.veltanix.smarthome.commons.utils;

import java.nio.charset.Charset;

public class StandardCharsets {

    private static final String UTF_8_NAME = "UTF-8";
    public static final Charset UTF_8 = Charset.forName(UTF_8_NAME);

}

/*
 * Fixed flavor settings: getShortFlavor always returns TRUST, so getLongFlavor yields "Trust Smart
 * Home", and the three is-methods return constants that agree with that choice.
 */
package com.veltanix.smarthome.commons.utils;

public class Flavors {

    public static final String CALEX = "calex";
    public static final String KAKU = "kaku";
    public static final String TRUST = "trust";

    public static String getShortFlavor() {
        return TRUST;
    }

    public static String getLongFlavor() {
        switch (getShortFlavor()) {
            case CALEX:
                return "Calex";

            case KAKU:
                return "KlikAanKlikUit";

            case TRUST:
                return "Trust Smart Home";

            // Any other short flavor falls back to the KlikAanKlikUit name.
            default:
                return "KlikAanKlikUit";
        }
    }

    public static boolean isTrust() {
        return true;
    }

    public static boolean isCalex() {
        return false;
    }

    public static boolean isKlikAanKlikUit() {
        return false;
    }
}

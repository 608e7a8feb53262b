/*
 * Resolves a profile id to a shared Profile object. Each of the two profiles is created on first
 * request and the same instance is returned on every later call.
 */
package com.veltanix.smarthome.commons.models.devices.zigbee;

public class Profiles {

    private static HomeAutomationProfile homeAutomationProfile;
    private static LightLinkProfile lightLinkProfile;

    public static Profile getProfile(int profileId) {
        switch (profileId) {
            case Profile.HOME_AUTOMATION_ID:
                return getHomeAutomationProfile();

            case Profile.LIGHT_LINK_ID:
                return getLightLinkProfile();

            // Any other profile id yields null, so callers must check the result before calling
            // createDevice on it.
            default: return null;
        }
    }

    public static HomeAutomationProfile getHomeAutomationProfile(){
        // Created on the first call only; later calls reuse the cached instance held in the static
        // field.
        if (homeAutomationProfile == null) {
            homeAutomationProfile = new HomeAutomationProfile();
        }
        return homeAutomationProfile;
    }

    public static LightLinkProfile getLightLinkProfile(){
        if (lightLinkProfile == null) {
            lightLinkProfile = new LightLinkProfile();
        }
        return lightLinkProfile;
    }

}

/*
 * Gson payload that links a mobile device to an account. It carries the fixed action "account",
 * the device's pseudo UUID as "device_unique_id" and the account email, both captured at
 * construction.
 */
package com.veltanix.smarthome.commons.parsers.json.objects;

import com.google.gson.annotations.SerializedName;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.models.MobileDevice;

public class DeviceLinkMessage {

    private String action = "account";
    @SerializedName("device_unique_id")
    private String uuid;
    private String email;

    /**
     * Reads both values through the context at this moment, so later changes to the account or
     * device are not reflected.
     */
    public DeviceLinkMessage(SmartHomeContext context) {
        uuid = context.getMobileDevice().getPseudoUUID();
        email = context.getAccount().getEmail();
    }

    public DeviceLinkMessage(Account account, MobileDevice mobileDevice) {
        uuid = mobileDevice.getPseudoUUID();
        email = account.getEmail();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The superclass equals is Object's identity check, already ruled out above, so this
        // branch returns false.
        if (!(o instanceof DeviceLinkMessage)) {
            return super.equals(o);
        }

        DeviceLinkMessage that = (DeviceLinkMessage) o;
        // The fixed action is not compared, and both uuid and email must be non-null here.
        return uuid.equals(that.uuid) && email.equals(that.email);

    }
}

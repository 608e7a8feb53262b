/*
 * Catalog item that shows the bulbs icon and the Zigbee group title.
 */
package com.veltanix.smarthome.ics2000.features.devices.catalog;

import com.veltanix.smarthome.R;

class ZigbeeGroup extends Item {

    ZigbeeGroup() {
        setIcon(R.drawable.icon_bulbs);
        setTitle(R.string.zigbee_group);
    }
}

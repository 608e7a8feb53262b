/*
 * Catalog category built with the unknown icon, the scan-for-devices title and the developer-only
 * description resources.
 */
package com.veltanix.smarthome.ics2000.features.devices.catalog;

import com.veltanix.smarthome.R;

class ZigbeeScan extends Category {

    ZigbeeScan() {
        setIcon(R.drawable.icon_unknown);
        setTitle(R.string.scan_for_devices);
        setDescription(R.string.developer_only);
    }
}

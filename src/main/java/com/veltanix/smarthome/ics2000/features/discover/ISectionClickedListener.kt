/*
 * Callback for a click on one Discover section in a list.
 */
package com.veltanix.smarthome.ics2000.features.discover

interface ISectionClickedListener {
    fun onSectionClicked(section: DiscoverSection)
}

/*
 * Something with an image URL and a slot for its loaded bitmap.
 */
package com.veltanix.smarthome.ics2000.features.discover

import android.graphics.Bitmap

interface IHasImageable {
    val imageUrl: String

    var image: Bitmap?
}

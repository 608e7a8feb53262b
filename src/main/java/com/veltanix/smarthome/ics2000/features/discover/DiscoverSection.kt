/*
 * Models one Discover section and builds it from JSON; parsing fills every field except the image,
 * which stays null until something assigns it through the IHasImageable property. Parse failures
 * are printed and then rethrown, so callers still receive the JSONException.
 */
package com.veltanix.smarthome.ics2000.features.discover

import android.graphics.Bitmap
import org.json.JSONException
import org.json.JSONObject

data class DiscoverSection(
        val id: String,
        val title: String,
        override val imageUrl: String,
        var notifyUser: Boolean,
        override var image: Bitmap?) : IHasImageable {

    object JsonParser {
        @Throws(JSONException::class)
        fun parse(json: String): DiscoverSection {
            try {
                return parse(JSONObject(json))
            } catch (e: JSONException) {
                e.printStackTrace()
                throw e
            }

        }

        @Throws(JSONException::class)
        fun parse(json: JSONObject): DiscoverSection {
            try {
                val id = json.getString("id")
                val title = json.getString("title")
                val imageUrl = json.getString("imageUrl")
                val notifyUser = json.getBoolean("notifyUser")

                // The image never comes from the JSON; it starts empty so a later download can
                // fill it in.
                val image: Bitmap? = null
                return DiscoverSection(id, title, imageUrl, notifyUser, image)
            } catch (e: JSONException) {
                e.printStackTrace()
                throw e
            }

        }
    }
}

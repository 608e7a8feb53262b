/*
 * Holds one discover article read from JSON, exposing imageUrl and a mutable image through
 * IHasImageable. JsonParser builds it from a string or a JSONObject, and the string form hands off
 * to the object form.
 */
package com.veltanix.smarthome.ics2000.features.discover

import android.graphics.Bitmap
import org.json.JSONException
import org.json.JSONObject

data class DiscoverArticle(val id: String, val description: String, val title: String, override val imageUrl: String, var notifyUser: Boolean, override var image: Bitmap?) : IHasImageable {
    object JsonParser {
        @Throws(JSONException::class)
        fun parse(json: String): DiscoverArticle {
            try {
                return parse(JSONObject(json))
            } catch (e: JSONException) {
                e.printStackTrace()
                throw e
            }
        }

        @Throws(JSONException::class)
        fun parse(json: JSONObject): DiscoverArticle {
            // Every field is required, so a missing key or a value of the wrong type throws
            // JSONException, which is logged and rethrown to the caller. The image always starts
            // as null.
            try {
                return DiscoverArticle(
                        json.getString("id"),
                        json.getString("description"),
                        json.getString("title"),
                        json.getString("imageUrl"),
                        json.getBoolean("notifyUser"), null)
            } catch (e: JSONException) {
                e.printStackTrace()
                throw e
            }
        }
    }
}

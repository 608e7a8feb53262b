/*
 * Fetches the Discover section list over HTTP, parses it, downloads each section's image and hands
 * the result to a callback, all inside call() on whatever thread runs it. A failure while fetching
 * or parsing gives an empty list instead of an exception, and the Task built by runnable also
 * reports an empty list on error.
 */
package com.veltanix.smarthome.ics2000.features.discover

import android.content.Context
import com.veltanix.smarthome.commons.net.HttpRequest
import com.veltanix.smarthome.commons.utils.Task
import java.util.ArrayList
import java.util.concurrent.Callable
import org.json.JSONArray

class DiscoverSectionApi(private val callback: Callback, private val context: Context) : Callable<Void> {

    @Throws(Exception::class)
    override fun call(): Void? {
        // Reading this property performs the network request, so it is read only once here.
        val discoverSections = discoverSections
        ImageDownloader.loadImages(discoverSections)
        callback.onGetDiscoverSections(discoverSections)
        return null
    }

    private val discoverSections: List<DiscoverSection>
        get() {
            var discoverSections = ArrayList<DiscoverSection>()

            try {
                val response = HttpRequest.get(endPoint, DiscoverFilterBuilder.build(context))
                        .execute()

                // Any status other than 200 leaves the list empty, and no error is raised.
                if (response.responseCode == 200) {
                    val items = JSONArray(response.body)
                    discoverSections = ArrayList()

                    for (i in 0 until items.length()) {
                        val discoverSectionJson = items.getJSONObject(i)
                        val discoverSection = DiscoverSection.JsonParser.parse(discoverSectionJson)
                        discoverSections.add(discoverSection)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Sections parsed before the failure are dropped, so one bad item means no
                // sections at all rather than some of them.
                discoverSections = ArrayList()
            }

            return discoverSections
        }

    interface Callback {
        fun onGetDiscoverSections(discoverSections: List<DiscoverSection>)
    }

    companion object {
        private const val endPoint = "https://cloud.example/api/Discover"

        /**
         * Wraps the API call in a Task. If the task fails, the callback receives an empty list.
         *
         * @param callback Receives the loaded Discover sections
         * @param context Used to build the request filter
         * @return Runnable to run
         */
        @JvmStatic
        fun runnable(callback: DiscoverSectionApi.Callback, context: Context): Runnable {
            val callable = DiscoverSectionApi(callback, context)

            return object : Task(callable) {
                override fun onError(error: Int) {
                    // The error code is ignored, and the callback gets an empty list, just as it
                    // does after a failed fetch.
                    callback.onGetDiscoverSections(ArrayList())
                }
            }
        }
    }
}

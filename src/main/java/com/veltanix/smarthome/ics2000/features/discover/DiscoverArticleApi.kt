/*
 * Loads the articles of one discover section. call fetches them, lets ImageDownloader load their
 * images, and then passes the list to the Callback. Results are cached per section id in a
 * companion map shared by every instance, so only the first successful request for a section
 * reaches the network. runnable wraps the work in a Task whose error path reports an empty list.
 */
package com.veltanix.smarthome.ics2000.features.discover

import android.content.Context
import com.veltanix.smarthome.commons.net.HttpRequest
import com.veltanix.smarthome.commons.utils.Task
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.Callable
import org.json.JSONArray

class DiscoverArticleApi(
        private val callback: Callback,
        private val context: Context,
        private val sectionId: String
) : Callable<Void?> {
    override fun call(): Void? {
        val discoverArticles = getDiscoverArticles()
        ImageDownloader.loadImages(discoverArticles)
        callback.onGetDiscoverArticles(discoverArticles)
        return null
    }

    private fun getDiscoverArticles(): List<DiscoverArticle> {
        // A cached section is returned as it is. Later filter values are therefore not sent for
        // that section for the rest of the process.
        if (discoverArticleMap.containsKey(sectionId)) {
            return discoverArticleMap[sectionId] as List<DiscoverArticle>
        }
        try {
            val httpResponse = HttpRequest
                    .get("$endPoint/$sectionId/article", DiscoverFilterBuilder.build(context))
                    .execute()
            // Only a 200 response is parsed and cached. Any other code, or an exception from the
            // request or from parsing any element, yields an empty list that is not cached, so the
            // next call tries again.
            if (httpResponse.responseCode == 200) {
                val response = httpResponse.body!!
                val arr = JSONArray(response)
                val discoverArticles = ArrayList<DiscoverArticle>()
                for (i in 0 until arr.length()) {
                    discoverArticles.add(DiscoverArticle.JsonParser.parse(arr.getJSONObject(i)))
                }
                discoverArticleMap[sectionId] = discoverArticles
                return discoverArticles
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ArrayList()
    }

    interface Callback {
        fun onGetDiscoverArticles(discoverArticles: List<DiscoverArticle>)
    }

    companion object {
        private const val endPoint = "https://articles.example/api/Discover"
        private val discoverArticleMap = HashMap<String, ArrayList<DiscoverArticle>>()

        fun runnable(callback: Callback, context: Context, sectionId: String): Runnable {
            return object : Task(DiscoverArticleApi(callback, context, sectionId)) {
                /**
                 * On the Task's error path the callback still receives an empty list.
                 */
                override fun onError(error: Int) {
                    callback.onGetDiscoverArticles(ArrayList())
                }
            }
        }
    }
}

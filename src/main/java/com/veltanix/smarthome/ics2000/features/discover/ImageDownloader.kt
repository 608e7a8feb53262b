package com.veltanix.smarthome.ics2000.features.discover

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.IOException
import java.net.URL

object ImageDownloader {
    /**
     * Unbounded in-memory cache keyed by URL, never evicted, and not synchronized.
     */
    private val imagesCache = HashMap<String, Bitmap>()

    /**
     * Downloads the images from the image urls on the IHasImage-object, or load from cache if already downloaded.
     *
     * @param imageables Contains imageUrl and reference for where to save image when fetched.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun loadImages(imageables: List<IHasImageable>) {
        var image: Bitmap?

        for (imageable in imageables) {
            // A URL already in the cache is not fetched again; the same Bitmap instance is shared
            // between objects.
            image = imagesCache[imageable.imageUrl]
            if (image == null) {
                // A failing download leaves only this item without an image; the rest still load.
                image = try {
                    downloadAndCacheImage(imageable.imageUrl)
                } catch (e: Exception) {
                    continue
                }
            }
            imageable.image = image
        }
    }

    @Throws(Exception::class)
    private fun downloadAndCacheImage(imageUrl: String): Bitmap {
        // decodeStream returns null for undecodable data, which cannot fit this non-null Bitmap
        // type, so a bad image fails here instead of being cached.
        val image = URL(imageUrl).openStream().use { BitmapFactory.decodeStream(it) }
        imagesCache[imageUrl] = image
        return image
    }
}

/*
 * Callback for a click on one Discover article in a list.
 */
package com.veltanix.smarthome.ics2000.features.discover

interface IArticleClickedListener {
    fun onArticleClicked(article: DiscoverArticle)
}

/*
 * Lists discover articles in a RecyclerView. The owner assigns discoverArticles, and each row is
 * inflated from discover_article_view and bound to the article at its position. A tap on a row
 * hands that row's article to the listener given to the adapter. Each ViewHolder remembers the
 * article it last showed, so a click reports the current item even after the row has been
 * recycled.
 */
package com.veltanix.smarthome.ics2000.features.discover

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veltanix.smarthome.R

class DiscoverArticleAdapter(private val context: Context, private val onArticleClicked: IArticleClickedListener) : RecyclerView.Adapter<DiscoverArticleAdapter.ViewHolder>() {
    class ViewHolder(mainLayout: View, context: Context, onArticleClicked: IArticleClickedListener) : RecyclerView.ViewHolder(mainLayout) {
        /**
         * Each holder loads its own copies of the two fonts from assets when it is created.
         */
        private val openSansRegular: Typeface = Typeface.createFromAsset(context.assets, "fonts/OpenSans-Regular.ttf")
        private val openSansBold: Typeface = Typeface.createFromAsset(context.assets, "fonts/OpenSans-Bold.ttf")
        private val titleView: TextView = mainLayout.findViewById(R.id.title)
        private val textView: TextView = mainLayout.findViewById(R.id.text_view)
        private val imageView: ImageView = mainLayout.findViewById(R.id.image_view)
        private val notificationDot: View = mainLayout.findViewById(R.id.notification_dot)
        private var discoverArticle: DiscoverArticle? = null

        init {
            titleView.typeface = openSansBold
            textView.typeface = openSansRegular
            mainLayout.setOnClickListener {
                // A tap that comes before setData has run is ignored, since no article is stored
                // yet.
                val article = discoverArticle ?: return@setOnClickListener
                onArticleClicked.onArticleClicked(article)
            }
        }

        fun setData(discoverArticle: DiscoverArticle) {
            this.discoverArticle = discoverArticle
            titleView.text = discoverArticle.title
            textView.text = discoverArticle.description
            // A null image clears the picture, so a recycled row never keeps the previous
            // article's bitmap.
            imageView.setImageBitmap(discoverArticle.image)
            // GONE rather than INVISIBLE means the dot takes no space when notifyUser is false.
            notificationDot.visibility = if (discoverArticle.notifyUser) View.VISIBLE else View.GONE
        }
    }

    /**
     * Assigning a new list triggers no refresh by itself. Rows change only when the RecyclerView
     * is told that the data changed.
     */
    var discoverArticles: List<DiscoverArticle> = ArrayList()

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.discover_article_view, viewGroup, false)
        return ViewHolder(v, context, onArticleClicked)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.setData(discoverArticles[position])
    }

    override fun getItemCount(): Int {
        return discoverArticles.size
    }
}

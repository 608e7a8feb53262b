/*
 * Shows Discover sections in a RecyclerView, one row per section, each with a title, an image and
 * a dot when the section asks to notify the user. The adapter holds the list, and each ViewHolder
 * remembers the section it last bound, so a row click can report that section to the listener
 * passed in.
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
import java.util.ArrayList

class DiscoverSectionAdapter(private val context: Context, private val onSectionClicked: ISectionClickedListener) : RecyclerView.Adapter<DiscoverSectionAdapter.ViewHolder>() {

    /**
     * Assigning a new list does not refresh the RecyclerView by itself; the caller must trigger
     * the refresh.
     */
    var discoverSections: List<DiscoverSection> = ArrayList()

    class ViewHolder(mainLayout: View, context: Context, onSectionClicked: ISectionClickedListener) : RecyclerView.ViewHolder(mainLayout) {

        private val openSansBold: Typeface
        private val textView: TextView
        private val imageView: ImageView
        private val notificationDot: View

        private var discoverSection: DiscoverSection? = null

        init {
            openSansBold = Typeface.createFromAsset(context.assets, "fonts/OpenSans-Bold.ttf")
            textView = mainLayout.findViewById(R.id.text_view)
            textView.typeface = openSansBold
            imageView = mainLayout.findViewById(R.id.image_view)
            notificationDot = mainLayout.findViewById(R.id.notification_dot)

            mainLayout.setOnClickListener {
                // A click that arrives before the first setData has no section to report, so it is
                // ignored.
                if (discoverSection == null) {
                    return@setOnClickListener
                }
                onSectionClicked.onSectionClicked(discoverSection!!)
            }
        }

        fun setData(discoverSection: DiscoverSection) {
            this.discoverSection = discoverSection
            textView.text = discoverSection.title
            // A null image clears the view, so a recycled row never keeps the previous section's
            // picture.
            imageView.setImageBitmap(discoverSection.image)
            // GONE rather than INVISIBLE lets the row take back the dot's space when there is
            // nothing new.
            notificationDot.visibility = if (discoverSection.notifyUser) View.VISIBLE else View.GONE
        }
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): DiscoverSectionAdapter.ViewHolder {
        // Create a new view.
        val inflater = LayoutInflater.from(viewGroup.context)
        val discoverSectionView = inflater.inflate(R.layout.discover_section_view, viewGroup, false)

        // The adapter's own context, not the parent's, is passed on to load the font asset.
        return DiscoverSectionAdapter.ViewHolder(discoverSectionView, context, onSectionClicked)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(viewHolder: DiscoverSectionAdapter.ViewHolder, position: Int) {
        // Get element from your dataset at this position and replace the contents of the view with that element
        viewHolder.setData(discoverSections[position])
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount(): Int {
        return discoverSections.size
    }
}

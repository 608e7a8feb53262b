/*
 * Shows a list of access points, one row each: its SSID, a lock icon unless the network is open,
 * and a check mark when it is the current connection. updateDataset replaces the list and lets
 * DiffUtil tell the RecyclerView which rows were added, removed or moved. onBindViewHolder gives
 * each row a click handler that passes that row's access point to the OnClickListener from the
 * constructor.
 */
package com.veltanix.smarthome.ics2000.features.wifi

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.veltanix.smarthome.R
import com.veltanix.smarthome.ics2000.features.wifi.domain.WifiAccessPoint
import com.veltanix.smarthome.ics2000.features.wifi.domain.WifiEncryptionType

class WifiListAdapter(private val onClickListener: OnClickListener) :
    RecyclerView.Adapter<WifiListAdapter.ViewHolder>() {
    /**
     * Looks up the row's views once, when the row is created, so bind only sets their state.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ssidText: TextView = itemView.findViewById(R.id.text_ssid)
        private val lockImage: ImageView = itemView.findViewById(R.id.image_lock)

        private val wifiCheckMark: ImageView = itemView.findViewById(R.id.wifi_check_mark)

        fun bind(accessPoint: WifiAccessPoint) {
            ssidText.text = accessPoint.ssid
            // INVISIBLE rather than GONE keeps the icon's space in the row layout.
            if (accessPoint.encryptionType == WifiEncryptionType.OPEN) {
                lockImage.visibility = View.INVISIBLE
            } else {
                lockImage.visibility = View.VISIBLE
            }

            // Compared with true, so a null value counts as not the current connection.
            if (accessPoint.isCurrentConnection == true) {
                wifiCheckMark.visibility = View.VISIBLE
            } else {
                wifiCheckMark.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * CallBack for handling list item click
     */
    class OnClickListener(val clickListener: (meme: WifiAccessPoint) -> Unit) {
        fun onClick(meme: WifiAccessPoint) = clickListener(meme)
    }

    /**
     * Starts empty, so getItemCount is 0 until updateDataset is called.
     */
    private var dataset = listOf<WifiAccessPoint>();

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.listitem_wifi_network, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val wifiAccessPoint = dataset[position]
        // Set again on every bind, so a recycled row reports the access point it now shows, not
        // the one it showed before.
        holder.itemView.setOnClickListener {
            onClickListener.onClick(wifiAccessPoint)
        }
        holder.bind(wifiAccessPoint)
    }

    override fun getItemCount() = dataset.size

    fun updateDataset(dataset: List<WifiAccessPoint>) {
        // The diff must be computed against the old list before the field is replaced, and
        // dispatched after, so that the adapter already reads the new list.
        val diff = DiffUtil.calculateDiff(DiffCallback(this.dataset, dataset))
        this.dataset = dataset
        diff.dispatchUpdatesTo(this)
    }

    private class DiffCallback(
        private val oldList: List<WifiAccessPoint>,
        private val newList: List<WifiAccessPoint>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size
        override fun getNewListSize(): Int = newList.size
        /**
         * Identity is full equality, so an access point whose fields change counts as one removal
         * plus one insertion, not a change.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition] == newList[newItemPosition]

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            areItemsTheSame(oldItemPosition, newItemPosition)
    }
}

/*
 * Shows discovered gateways as a list of rows with their MAC address and type, and opens the
 * create-account screen for the tapped gateway. The fragment pushes each new list through
 * updateDataset. DiffUtil compares it with the current list so that only rows whose gateway was
 * added, removed or moved are updated. Each ViewHolder keeps the Gateway it was last bound to, and
 * its click listener reads that Gateway to build the navigation arguments.
 */
package com.veltanix.smarthome.welcomescreen.smartbridge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.veltanix.smarthome.R
import com.veltanix.smarthome.commons.models.Gateway

class SetupSmartBridgeListAdapter : RecyclerView.Adapter<SetupSmartBridgeListAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val macAddressTextView: TextView = itemView.findViewById(R.id.mac_address)
        private val gatewayTypeTextView: TextView = itemView.findViewById(R.id.gateway_type)

        /**
         * Set only by bind. It stays null until the first bind, so a click before then does
         * nothing.
         */
        var gateway: Gateway? = null
            private set

        init {
            itemView.setOnClickListener {
                // Copied into a local because a mutable property cannot be smart-cast to non-null.
                val selectedGateway = gateway
                if (selectedGateway == null) return@setOnClickListener
                val args: Bundle = SetupSmartBridgeCreateAccountFragment.createBundle(selectedGateway)

                itemView.findNavController()
                    .navigate(R.id.action_setupSmartBridgeSelectBridgeFragment_to_setupSmartBridgeCreateAccountFragment, args)
            }
        }

        fun bind(gateway: Gateway) {
            this.gateway = gateway
            macAddressTextView.text = gateway.macAddressString
            // resourceString is used as a string resource id and resolved against the row's
            // context.
            gatewayTypeTextView.text = itemView.context.getText(gateway.resourceString)
        }
    }

    /**
     * Replaced as a whole by updateDataset and never changed in place, so DiffUtil can compare the
     * old and new lists.
     */
    private var dataset: List<Gateway> = emptyList()

    class DiffCallback(
        oldList: List<Gateway>,
        newList: List<Gateway>
    ) : DiffUtil.Callback() {

        private val oldList: List<Gateway> = oldList
        private val newList: List<Gateway> = newList

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldGateway: Gateway = oldList[oldItemPosition]
            val newGateway: Gateway = newList[newItemPosition]
            // Row identity is the MAC address, compared by content rather than by reference. Two
            // different Gateway objects with equal addresses count as the same row.
            return oldGateway.macAddress.contentEquals(newGateway.macAddress)
        }

        // Because this returns true, matched rows are never rebound. Their holder keeps the
        // Gateway object from its earlier bind.
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // We don't care what changes since only the mac address
            // and gateway type are visible to the user, which will be
            // the same if it is the same Gateway
            return true
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.listitem_setup_smartbridge, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataset[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int {
        return dataset.size
    }

    fun updateDataset(dataset: List<Gateway>) {
        // The diff is computed against the old list before the field is replaced. For example, old
        // [A, B] and new [B, C] give a removal of A and an insertion of C, with B kept.
        val diffResult: DiffUtil.DiffResult = DiffUtil.calculateDiff(DiffCallback(this.dataset, dataset))
        // Assigned before dispatch so that binds triggered by the update read the new list.
        this.dataset = dataset
        diffResult.dispatchUpdatesTo(this)
    }

}

/*
 * Lists the gateways found by a scanner, filtered by the bridge type passed in the fragment
 * arguments, in a RecyclerView. The scanner runs only between onResume and onPause, with this
 * fragment added as its observer. Each gateway set that arrives through the EventBus subscriber is
 * filtered and handed to the adapter's diffing update.
 */
package com.veltanix.smarthome.welcomescreen.smartbridge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltanix.smarthome.R
import com.veltanix.smarthome.commons.models.Gateway
import com.veltanix.smarthome.commons.net.Scanner
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SetupSmartBridgeSelectBridgeFragment : Fragment() {

    /**
     * When this is null, either because no argument was given or it had another type, the filter
     * below keeps every gateway.
     */
    private var bridgeSetupType: BridgeSetupType? = null

    private val scanner = Scanner(3000)

    /**
     * Created in onCreateView, which runs before onResume, so it exists before the scanner is
     * started.
     */
    private lateinit var adapter: SetupSmartBridgeListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            bridgeSetupType = it.getSerializable(ARG_BRIDGE_TYPE) as? BridgeSetupType
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        adapter = SetupSmartBridgeListAdapter()
        val view: View = inflater.inflate(R.layout.fragment_setup_smart_bridge_select_bridge, container, false)

        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        return view
    }

    override fun onResume() {
        super.onResume()
        scanner.addObserver(this)
        // The observer is added before the scanner starts and removed only after it stops, so
        // updates are not produced while nothing is listening.
        scanner.start()
    }

    override fun onPause() {
        super.onPause()
        scanner.stop()
        scanner.removeObserver(this)
    }

    /**
     * Delivered on the main thread, where the adapter may be changed. Because it is sticky, the
     * most recently posted set is also delivered when the subscriber registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onGatewayListChanged(gateways: Set<Gateway>?) {
        val filteredGateways: List<Gateway> = gateways?.filter {
            when (bridgeSetupType) {
                BridgeSetupType.SmartBridge -> it.isSmartBridge
                // A Z1s gateway matches both the ICS2000 and the Z1 setup types.
                BridgeSetupType.ICS2000 -> it.isIcs2000 || it.isZ1s
                BridgeSetupType.Z1 -> it.isZ1 || it.isZ1s
                else -> true
            }
        } ?: emptyList()
        adapter.updateDataset(filteredGateways)
    }

    companion object {

        private const val ARG_BRIDGE_TYPE = "ARG_BRIDGE_TYPE"

        @JvmStatic
        fun createNavigationArgs(bridgeSetupType: BridgeSetupType?): Bundle {
            return Bundle().apply {
                putSerializable(ARG_BRIDGE_TYPE, bridgeSetupType)
            }
        }
    }
}

/*
 * First step of gateway setup. The layout holds one card per gateway kind, and each card's click
 * maps it to a BridgeSetupType and navigates to the bridge selection screen. That type travels in
 * the navigation arguments, which SetupSmartBridgeSelectBridgeFragment builds itself, so their
 * keys stay with the screen that reads them.
 */
package com.veltanix.smarthome.welcomescreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.android.material.card.MaterialCardView
import com.veltanix.smarthome.R
import com.veltanix.smarthome.welcomescreen.smartbridge.BridgeSetupType
import com.veltanix.smarthome.welcomescreen.smartbridge.SetupSmartBridgeSelectBridgeFragment

/**
 * Fragment containing a card for each kind of gateway; the chosen kind decides which gateways the
 * bridge search shows.
 */
class SelectGatewayFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching, because the fragment machinery adds the returned view to the
        // container.
        val view = inflater.inflate(R.layout.fragment_select_gateway, container, false)

        view.findViewById<MaterialCardView>(R.id.select_smart_bridge).setOnClickListener {
            selectBridge(BridgeSetupType.SmartBridge)
        }

        view.findViewById<MaterialCardView>(R.id.select_ics2000).setOnClickListener {
            selectBridge(BridgeSetupType.ICS2000)
        }

        view.findViewById<MaterialCardView>(R.id.select_z1).setOnClickListener {
            selectBridge(BridgeSetupType.Z1)
        }

        return view
    }

    private fun selectBridge(bridgeSetupType: BridgeSetupType) {
        val arguments = SetupSmartBridgeSelectBridgeFragment.createNavigationArgs(bridgeSetupType)
        // The action id must exist for the current destination in the navigation graph, or
        // navigate throws.
        findNavController().navigate(R.id.action_selectGatewayFragment_to_setupSmartBridgeSelectBridgeFragment, arguments)
    }
}

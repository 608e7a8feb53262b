/*
 * Maps four camera choices onto two destinations. IPCAM-2000 and IPCAM-3000 go to
 * SetupSmartBridgeCreateAccountFragment to create an account, while IPCAM-2500 and IPCAM-3500 go
 * to the switch-to-next screen.
 */
package com.veltanix.smarthome.welcomescreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.veltanix.smarthome.R
import com.veltanix.smarthome.commons.views.items.SettingView
import com.veltanix.smarthome.welcomescreen.smartbridge.SetupSmartBridgeCreateAccountFragment

/**
 * Fragment containing a set of camera choices to navigate to one of the CAMERA registration entry points.
 */
class SelectCameraForAccountCreationFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_select_camera_to_add, container, false)

        view.findViewById<SettingView>(R.id.selection_ipcam2000).setOnClickListener {
            createCameraAccount()
        }

        view.findViewById<SettingView>(R.id.selection_ipcam3000).setOnClickListener {
            createCameraAccount()
        }

        view.findViewById<SettingView>(R.id.selection_ipcam2500).setOnClickListener {
            switchToNext()
        }

        view.findViewById<SettingView>(R.id.selection_ipcam3500).setOnClickListener {
            switchToNext()
        }

        return view
    }

    private fun createCameraAccount() {
        // The bundle is built from null, and both camera choices send identical arguments, so
        // nothing in them tells IPCAM-2000 apart from IPCAM-3000.
        val arguments = SetupSmartBridgeCreateAccountFragment.createBundle(null)
        findNavController().navigate(
            R.id.action_selectCameraForAccountCreationFragment_to_setupSmartBridgeCreateAccountFragment,
            arguments
        )
    }

    private fun switchToNext() {
        // No arguments are passed, so the 2500 and 3500 choices lead to one identical navigation.
        findNavController().navigate(R.id.action_selectCameraForAccountCreationFragment_to_switchToNextFragment)
    }

}

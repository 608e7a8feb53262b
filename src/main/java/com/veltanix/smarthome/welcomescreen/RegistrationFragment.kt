/*
 * Shows four cards on the registration screen. Three of them navigate within the welcome graph, to
 * gateway selection, camera selection and the existing-gateway account screen. The fourth starts
 * GatewayResetInstructionActivity with fullReset set to true.
 */
package com.veltanix.smarthome.welcomescreen

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.android.material.card.MaterialCardView
import com.veltanix.smarthome.R
import com.veltanix.smarthome.ics2000.registration.GatewayResetInstructionActivity

/**
 * Fragment containing a set of cards to navigate to one of the registration entry points.
 */
class RegistrationFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_registration, container, false)

        view.findViewById<MaterialCardView>(R.id.install_new_gateway).setOnClickListener {
            // Each action id must leave from this fragment's destination in the navigation graph,
            // or navigate throws IllegalArgumentException.
            findNavController().navigate(R.id.action_registrationFragment_to_selectGatewayFragment)
        }

        view.findViewById<MaterialCardView>(R.id.install_new_camera).setOnClickListener {
            findNavController().navigate(R.id.action_registrationFragment_to_selectCameraForAccountCreationFragment)
        }

        view.findViewById<MaterialCardView>(R.id.create_account_existing_gateway).setOnClickListener {
            findNavController().navigate(R.id.action_registrationFragment_to_createAccountExistingGatewayFragment)
        }

        view.findViewById<MaterialCardView>(R.id.reset_gateway).setOnClickListener {
            // Leaves the navigation graph: the reset instructions are a separate activity, started
            // exactly as CreateAccountExistingGatewayFragment starts them.
            val intent = Intent(context, GatewayResetInstructionActivity::class.java)
            intent.putExtra("fullReset", true)
            startActivity(intent)
        }

        return view
    }
}

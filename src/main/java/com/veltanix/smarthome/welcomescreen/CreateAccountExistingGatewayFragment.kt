/*
 * Inflates the screen for creating an account on an already installed gateway and wires its three
 * buttons. One opens the device-chooser password reset, one opens a contact page in whatever app
 * handles web links, and one starts the gateway reset instructions in full-reset mode.
 */
package com.veltanix.smarthome.welcomescreen

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.veltanix.smarthome.R
import com.veltanix.smarthome.commons.utils.Flavors
import com.veltanix.smarthome.ics2000.registration.GatewayResetInstructionActivity

/**
 * Fragment offering a password reset, a contact link and a full gateway reset for an already installed gateway.
 */
class CreateAccountExistingGatewayFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_create_account_existing_gateway, container, false)

        view.findViewById<Button>(R.id.reset_password).setOnClickListener {
            // requireContext throws if the fragment is no longer attached, so the dialog is only
            // built while a context exists.
            WelcomeScreenTools.passwordReset(requireContext())
        }

        view.findViewById<Button>(R.id.contact_us).setOnClickListener {
            val webSite =
                if (Flavors.isKlikAanKlikUit()) "https://home-brand.example/support/contact/" else "https://www.vendor.example/nl/support/contact"
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(webSite)))
        }

        view.findViewById<Button>(R.id.reset_gateway).setOnClickListener {
            val intent = Intent(context, GatewayResetInstructionActivity::class.java)
            // RegistrationFragment starts the same activity with the same "fullReset" extra, so
            // both entry points lead to an identical reset flow.
            intent.putExtra("fullReset", true)
            startActivity(intent)
        }

        return view
    }
}

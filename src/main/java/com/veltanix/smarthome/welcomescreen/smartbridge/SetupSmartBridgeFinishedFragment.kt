/*
 * Final setup screen. Its arguments, built with createBundle, carry the new account's email and
 * password and the linked gateway. The view names the gateway by its resource string and MAC
 * address string. The start button runs a LoginTask with those credentials. Success opens
 * MainTabbedActivity in a fresh task, while an error enables the button again for another try.
 */
package com.veltanix.smarthome.welcomescreen.smartbridge

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.veltanix.smarthome.R
import com.veltanix.smarthome.commons.models.Gateway
import com.veltanix.smarthome.commons.tasks.LoginTask
import com.veltanix.smarthome.ics2000.features.MainTabbedActivity

/**
 * Last step of the setup: the account exists and the gateway is linked to it; the start button
 * logs in with the new credentials and opens the app.
 */
class SetupSmartBridgeFinishedFragment : Fragment() {
    private var email: String? = null
    private var password: String? = null
    private var gateway: Gateway? = null

    private lateinit var startButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments all three fields stay null; a missing or non-Gateway value leaves
        // gateway null through the safe cast.
        arguments?.run {
            email = getString(ARG_EMAIL)
            password = getString(ARG_PASSWORD)
            gateway = getSerializable(ARG_GATEWAY) as? Gateway
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_setup_smart_bridge_finished, container, false)

        // With no gateway the layout's own text stays.
        gateway?.let {
            view.findViewById<TextView>(R.id.label_setup_smart_bridge_finished_text).text =
                    getString(R.string.setup_smartbridge_finished_message, getString(it.resourceString), it.macAddressString)
        }

        startButton = view.findViewById(R.id.start_button)
        startButton.setOnClickListener {
            // Disabling first keeps a second tap from starting another login while one runs.
            startButton.isEnabled = false
            // Both credentials must be in the arguments, as createBundle puts them; the non-null
            // assertions throw otherwise.
            login(email!!, password!!)
        }
        return view
    }

    private fun login(email: String, password: String) {
        object : LoginTask(activity as Activity, email, password) {
            override fun onSuccess() {
                super.onSuccess()
                // CLEAR_TASK with NEW_TASK drops every activity of the current task, so back from
                // the main screen cannot return to setup.
                val intent = Intent(context, MainTabbedActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK }
                startActivity(intent)
            }

            override fun onError(error: Int?) {
                super.onError(error)
                startButton.isEnabled = true
            }
        }.execute()
    }

    companion object {
        private const val ARG_EMAIL = "email"
        private const val ARG_PASSWORD = "password"
        private const val ARG_GATEWAY = "gateway"

        @JvmStatic
        fun createBundle(email: String, password: String, gateway: Gateway?) = Bundle().apply {
            putString(ARG_EMAIL, email)
            putString(ARG_PASSWORD, password)
            putSerializable(ARG_GATEWAY, gateway)
        }
    }
}

/*
 * Lets the user type the SSID and password of a network and asks the home's WifiManager to connect
 * to it. onCreate binds the views and wires the connect button to onConnectClicked. That method
 * checks both fields, shows the progress bar and runs connect on the IO scope. The reply is
 * handled on the main scope, which hides the progress bar and then either closes the screen on a
 * Connected status or shows a not-connected dialog. Both scopes live exactly as long as the
 * activity and are cancelled in onDestroy.
 */
package com.veltanix.smarthome.ics2000.features.wifi

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.veltanix.smarthome.ApplicationContext
import com.veltanix.smarthome.R
import com.veltanix.smarthome.commons.utils.CustomActionBarActivity
import com.veltanix.smarthome.ics2000.features.wifi.domain.WifiConnectInformation
import com.veltanix.smarthome.ics2000.features.wifi.domain.WifiConnectReply
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class WifiAddHiddenNetworkActivity :
    CustomActionBarActivity(R.layout.settings_wifi_add_network_activity) {

    /**
     * Set in init from the home that the application context holds, so the home is read when the
     * activity object is built, before onCreate runs.
     */
    private val wifiManager: WifiManager

    /**
     * CoroutineScope() wraps a plain Job, so an uncaught failure in one launched coroutine would
     * cancel the whole scope and every later launch on it; the try/catch in onConnectClicked keeps
     * connect failures inside the coroutine.
     */
    private val mainScope = CoroutineScope(Dispatchers.Main)
    private val ioScope = CoroutineScope(Dispatchers.IO)

    init {
        val home = ApplicationContext.instance
            .smartHomeContext
            .getHome()

        wifiManager = LocalWifiManager(home)
    }

    /**
     * Assigned in onCreate; reading any of these earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ssidValue: EditText
    private lateinit var passwordValue: EditText
    private lateinit var connectionButton: Button
    private lateinit var progressIndicator: LinearProgressIndicator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        customActionBar.setTitle(getString(R.string.wifi_add_network_title))
        customActionBar.hideActionButton()

        ssidValue = findViewById(R.id.ssidValue)
        passwordValue = findViewById(R.id.passwordValue)
        connectionButton = findViewById(R.id.wifi_connect_button)
        progressIndicator = findViewById(R.id.progress_bar)

        connectionButton.text = resources.getString(R.string.connect_button)

        connectionButton.setOnClickListener {
            onConnectClicked()
        }
    }

    /**
     * Done behaves like back; a successful connect also ends here.
     */
    override fun onDonePressed() {
        onBackPressed()
    }

    /**
     * Cancelling first stops a pending connect and its UI callback from touching views of a
     * destroyed activity.
     */
    override fun onDestroy() {
        mainScope.cancel()
        ioScope.cancel()
        super.onDestroy()
    }

    private fun onConnectClicked() {

        val ssid = ssidValue.text
        // isEmpty only tests length, so an SSID of a single space passes this check.
        if (ssid.isEmpty()) {
            Toast.makeText(
                this,
                this.resources.getString(R.string.wifi_please_enter_ssid),
                Toast.LENGTH_LONG
            )
                .show()
            return
        }
        val password = passwordValue.text
        // When both fields are empty, only the SSID toast appears, because that check returns
        // first.
        if (password.isEmpty()) {
            Toast.makeText(
                this,
                this.resources.getString(R.string.wifi_please_enter_password),
                Toast.LENGTH_LONG
            )
                .show()
            return
        }

        // Shown before the launch; both the reply path and the exception path hide it again.
        progressIndicator.visibility = View.VISIBLE

        ioScope.launch {
            val connectInformation = WifiConnectInformation(
                ssid = ssid.toString(),
                password = password.toString()
            )
            // On an exception the stack trace is printed, the progress bar is hidden and the
            // not-connected dialog appears.
            try {
                val connectResult = wifiManager.connect(connectInformation)
                // Views may only be changed on the main thread, so the reply is handed back to
                // mainScope.
                mainScope.launch {
                    connectionButton.requestFocus()
                    progressIndicator.visibility = View.GONE

                    // Any status other than Connected is treated as a failure.
                    if (connectResult.statusCode != WifiConnectReply.StatusCode.Connected) {
                        AlertDialog.Builder(this@WifiAddHiddenNetworkActivity)
                            .setTitle(R.string.wifi)
                            .setMessage(R.string.wifi_not_connected_long)
                            .setNegativeButton(R.string.ok, null)
                            .show()
                    } else {
                        onDonePressed()
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                mainScope.launch {
                    progressIndicator.visibility = View.GONE
                    AlertDialog.Builder(this@WifiAddHiddenNetworkActivity)
                        .setTitle(R.string.wifi)
                        .setMessage(R.string.wifi_not_connected_long)
                        .setNegativeButton(R.string.ok, null)
                        .show()
                }
            }
        }
    }
}

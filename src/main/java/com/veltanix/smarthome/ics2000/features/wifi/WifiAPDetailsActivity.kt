/*
 * Shows the details of one Wi-Fi access point, passed in through intent extras, and lets the user
 * either connect to it or remove the current connection. onCreate reads the extras and fills the
 * text views. It also sets the button label, and whether the password field appears, from the
 * current-connection flag and the encryption type. A button click runs the wifi manager's remove
 * or connect call on the IO scope and posts every view change back to the main scope. Both scopes
 * are cancelled in onDestroy, so work still running then is dropped.
 */
package com.veltanix.smarthome.ics2000.features.wifi

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.google.android.material.progressindicator.LinearProgressIndicator
import com.veltanix.smarthome.ApplicationContext
import com.veltanix.smarthome.R
import com.veltanix.smarthome.commons.utils.CustomActionBarActivity
import com.veltanix.smarthome.ics2000.features.wifi.domain.WifiConnectInformation
import com.veltanix.smarthome.ics2000.features.wifi.domain.WifiConnectReply
import com.veltanix.smarthome.ics2000.features.wifi.domain.WifiEncryptionType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class WifiAPDetailsActivity : CustomActionBarActivity(R.layout.settings_wifi_details_activity) {

    /**
     * Built once per activity from the home held by the application's smart home context; both
     * connect and remove go through this one instance.
     */
    private val wifiManager: WifiManager = LocalWifiManager(ApplicationContext.instance.smartHomeContext.home)
    /**
     * Used only for view updates posted from IO work, because views must be touched on the main
     * thread.
     */
    private val mainScope = CoroutineScope(Dispatchers.Main)
    /**
     * Runs the manager calls off the UI thread, so the progress bar can show while they run.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO)

    lateinit var connectionButton: Button
    lateinit var progressIndicator: LinearProgressIndicator
    /**
     * Set in onCreate from the SSID extra and later put into the connect request.
     */
    private lateinit var SSID: String
    /**
     * True only when the encryption-type extra equals the string form of WifiEncryptionType.OPEN;
     * it lets a connect go ahead with an empty password.
     */
    var isOpenNetwork: Boolean = false
    /**
     * Read from the extra in onCreate and updated after each remove or connect; the click listener
     * passes its value at click time to choose between removing and connecting.
     */
    var isCurrentConnection: Boolean = false
    private lateinit var passwordText: TextView
    private lateinit var passwordValue: EditText
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        customActionBar.setTitle("Wi-Fi Details")
        customActionBar.hideActionButton()

        val ssidText = findViewById<TextView>(R.id.ssidValue)
        val bssidText = findViewById<TextView>(R.id.bssidValue)
        val channelText = findViewById<TextView>(R.id.channelValue)
        val frequencyText = findViewById<TextView>(R.id.frequencyValue)
        val signalStrengthText = findViewById<TextView>(R.id.signalstrengthValue)
        val encryptionTypeText = findViewById<TextView>(R.id.encryptiontypeValue)
        connectionButton = findViewById<Button>(R.id.connect_disconnect_button)
        progressIndicator = findViewById(R.id.progress_bar)

        // The sender must use these exact keys, or the defaults are shown: null for strings, 0 for
        // channel and signal strength, and false for the current-connection flag.
        SSID = intent.getStringExtra("com.veltanix.smarthome.ics2000.features.wifi.WIFIAPSSID").toString()
        val BSSID = intent.getStringExtra("com.veltanix.smarthome.ics2000.features.wifi.WIFIAPBSSID")
        val channel = intent.getIntExtra("com.veltanix.smarthome.ics2000.features.wifi.WIFIAPCHANNEL", 0)
        val frequency = intent.getStringExtra("com.veltanix.smarthome.ics2000.features.wifi.WIFIAPFREQUENCY")
        val signalStrength = intent.getIntExtra("com.veltanix.smarthome.ics2000.features.wifi.WIFIAPSIGNALSTRENGTH", 0)
        val encryptionType = intent.getStringExtra("com.veltanix.smarthome.ics2000.features.wifi.WIFIAPENCRYPTIONTYPE")
        isCurrentConnection = intent.getBooleanExtra("com.veltanix.smarthome.ics2000.features.wifi.WIFIAPCURRENTCONNECTION", false)
        isOpenNetwork = encryptionType == WifiEncryptionType.OPEN.toString()
        passwordText = findViewById(R.id.passwordText)
        passwordValue = findViewById(R.id.passwordValue)
        // The password views are hidden when nothing needs to be typed: removing the current
        // connection needs no password, and an open network has none.
        if (isCurrentConnection || isOpenNetwork){
            passwordText.visibility = View.GONE
            passwordValue.visibility = View.GONE
        }

        // The label follows the same flag that later picks remove or connect, so the button text
        // matches its action.
        connectionButton.text = if (isCurrentConnection) resources.getString(R.string.disconnect_button) else resources.getString(R.string.connect_button)

        ssidText.text = SSID
        bssidText.text = BSSID
        channelText.text = channel.toString()
        frequencyText.text = frequency
        signalStrengthText.text = signalStrength.toString()
        encryptionTypeText.text = encryptionType

        connectionButton.setOnClickListener {
            onConnectRemoveClicked(isCurrentConnection)
        }
    }

    /**
     * Pressing done in the action bar acts the same as back.
     */
    override fun onDonePressed() {
        onBackPressed()
    }

    override fun onDestroy() {
        // The scopes are cancelled before super, so queued view updates are cancelled along with
        // the activity.
        mainScope.cancel()
        ioScope.cancel()
        super.onDestroy()
    }


    // Connect to the selected Wi-Fi network or remove the current connection
    private fun onConnectRemoveClicked(isCurrentConnection: Boolean) {
        if (isCurrentConnection){
            progressIndicator.visibility = View.VISIBLE
            ioScope.launch {
                try {
                    wifiManager.remove()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // On failure the exception is logged, the progress bar is hidden and the other
                    // UI updates below are skipped.
                    mainScope.launch { progressIndicator.visibility = View.GONE }
                    return@launch
                }
                try{
                    // On success, the flag and label go back to the connect state before the
                    // screen is left.
                    mainScope.launch {
                        progressIndicator.visibility = View.GONE
                        this@WifiAPDetailsActivity.isCurrentConnection = false
                        connectionButton.text = resources.getString(R.string.connect_button)
                        onDonePressed()
                    }

                } catch (e: Exception){
                    e.printStackTrace()
                    return@launch
                }
            }
        } else { // Not the current connection; you need to enter the password
            // The Editable is held by reference; its text is read only when the IO coroutine
            // builds the request.
            val wifiPassword = passwordValue.text

            // An empty field blocks a connect only on a secured network; on an open network the
            // request is sent with an empty password.
            if (wifiPassword.isEmpty() && !isOpenNetwork){
                Toast.makeText(this, resources.getString(R.string.wifi_please_enter_password), Toast.LENGTH_LONG).show()
                return
            }

            progressIndicator.visibility = View.VISIBLE
            ioScope.launch {
                // The SSID and the typed text are read here, on the IO thread.
                val wifiConnectInformation = WifiConnectInformation(SSID, wifiPassword.toString())
                try{
                    // Only a reply whose statusCode is Connected counts as success; every other
                    // status takes the failure path below.
                    val connectReply = wifiManager.connect(wifiConnectInformation)
                    mainScope.launch {
                        // Focus moves to the button, away from the password field.
                        connectionButton.requestFocus()
                        progressIndicator.visibility = View.GONE
                        // Check if the connection succeeded
                        if(connectReply.statusCode != WifiConnectReply.StatusCode.Connected){
                            this@WifiAPDetailsActivity.isCurrentConnection = false
                            connectionButton.text = resources.getString(R.string.connect_button)
                            // Open networks get their own message, since no password can be at
                            // fault.
                            if (isOpenNetwork){
                                AlertDialog.Builder(this@WifiAPDetailsActivity)
                                    .setTitle(R.string.wifi)
                                    .setMessage(R.string.wifi_not_connected_open)
                                    .setNegativeButton(R.string.ok, null)
                                    .show()
                            } else {
                                AlertDialog.Builder(this@WifiAPDetailsActivity)
                                    .setTitle(R.string.wifi)
                                    .setMessage(R.string.wifi_not_connected)
                                    .setNegativeButton(R.string.ok, null)
                                    .show()
                            }

                        } else {
                            // The flag and label switch to the disconnect state before the screen
                            // is left through onDonePressed.
                            this@WifiAPDetailsActivity.isCurrentConnection = true
                            connectionButton.text = resources.getString(R.string.disconnect_button)
                            onDonePressed()
                        }
                    }
                } catch (e: Exception){
                    // If connect throws, no dialog appears; only the progress bar is hidden, and
                    // the flag and label stay as they were.
                    e.printStackTrace()
                    mainScope.launch { progressIndicator.visibility = View.GONE }
                    return@launch
                }
            }
        }
    }
}

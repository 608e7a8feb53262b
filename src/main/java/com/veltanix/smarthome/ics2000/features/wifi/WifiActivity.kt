/*
 * Lists the Wi-Fi networks the gateway sees and opens a details or hidden-network screen for the
 * tapped entry. Each onResume and onWarningPressed calls refreshWifiList. When the gateway is
 * reachable over LAN, it fetches the current connection and a scan on the IO scope, then hands the
 * list and current SSID to the adapter on the main scope. CurrentConnection is the state the
 * refresh shares with the tap handler.
 */
package com.veltanix.smarthome.ics2000.features.wifi

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.veltanix.smarthome.ApplicationContext
import com.veltanix.smarthome.R
import com.veltanix.smarthome.commons.utils.CustomActionBarActivity
import com.veltanix.smarthome.ics1000.models.Home
import com.veltanix.smarthome.ics2000.features.wifi.domain.WifiAccessPoint
import com.veltanix.smarthome.ics2000.features.wifi.domain.WifiCurrentConnectionInformation
import com.veltanix.smarthome.ics2000.features.wifi.domain.WifiEncryptionType
import com.veltanix.smarthome.ics2000.features.wifi.domain.WifiFrequency
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class WifiActivity : CustomActionBarActivity(R.layout.settings_wifi_activity) {

    /**
     * Bound to the home held by the app context when the activity is constructed.
     */
    private val wifiManager: WifiManager = LocalWifiManager(ApplicationContext.getInstance().smartHomeContext.home)
    lateinit var currentConnectionField: TextView
    lateinit var progressIndicator: LinearProgressIndicator
    private val smarthomeContext = ApplicationContext.getInstance().smartHomeContext

    /**
     * SSID of the gateway's current connection. It is empty before the first refresh or when not
     * connected.
     */
    var CurrentConnection: String = ""
    /**
     * View updates go through mainScope and gateway calls through ioScope. Both are cancelled in
     * onDestroy.
     */
    private val mainScope = CoroutineScope(Dispatchers.Main)
    private val ioScope = CoroutineScope(Dispatchers.IO)

    val adapter = WifiListAdapter(WifiListAdapter.OnClickListener {
        GotoChosenAP(it)
    })

    private fun GotoChosenAP(chosenAP: WifiAccessPoint) {
        // Any entry whose SSID equals the localized "other" label opens the hidden-network screen
        // instead of the details screen.
        if (chosenAP.ssid == resources.getString(R.string.wifi_other)) {
            this.startActivity(
                Intent(this, WifiAddHiddenNetworkActivity::class.java)
            )
        } else {
            val intent = Intent(this, WifiAPDetailsActivity::class.java)
            intent.putExtra(WIFIAPSSID, chosenAP.ssid)
            intent.putExtra(WIFIAPBSSID, chosenAP.bssid)
            intent.putExtra(WIFIAPCHANNEL, chosenAP.channel)
            // A null encryption type is sent as the localized "unknown" text.
            intent.putExtra(WIFIAPENCRYPTIONTYPE, (if (chosenAP.encryptionType == null) resources.getString(
                    R.string.unknown) else chosenAP.encryptionType?.toString()))
            // Every frequency other than FREQ_2_4GHZ is labelled 5.0GHz.
            intent.putExtra(WIFIAPFREQUENCY, if (chosenAP.frequency==WifiFrequency.FREQ_2_4GHZ) "2.4GHz" else "5.0GHz")
            intent.putExtra(WIFIAPSIGNALSTRENGTH, chosenAP.signalStrength)
            // True only when the SSID matches the value from the last refresh.
            intent.putExtra(WIFIAPCURRENTCONNECTION, (CurrentConnection == chosenAP.ssid))
            startActivity(intent)
        }
    }

    override fun onResume(){
        super.onResume()
        // Runs after onCreate as well, so the views looked up there are already set.
        refreshWifiList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

        customActionBar.setTitle("Wi-Fi")
        customActionBar.hideActionButton()
        customActionBar.showRefreshButton()

        val rv = findViewById<RecyclerView>(R.id.recycler_view)
        rv.layoutManager = LinearLayoutManager(Home.context)
        rv.adapter = adapter

        currentConnectionField = findViewById(R.id.currentConnectionText)
        progressIndicator = findViewById(R.id.progress_bar)
	}

    override fun onWarningPressed() {
        refreshWifiList()
    }

    override fun onDestroy() {
        mainScope.cancel()
        ioScope.cancel()
        super.onDestroy()
    }

    private fun refreshWifiList(){

        // Without LAN access a dialog is shown and no scan runs, so the list keeps its previous
        // contents.
        if(!smarthomeContext.gateway.isAccessibleByLAN) {
            AlertDialog.Builder(this)
                .setTitle(R.string.wifi_only_local_title)
                .setMessage(R.string.wifi_only_local)
                .setNegativeButton(R.string.ok, null)
                .show()
            return
        }

        // Hidden again on both the success and the exception path.
        progressIndicator.visibility = View.VISIBLE

        ioScope.launch {
            try {
            val wifiCurrentConnectionInfo = WifiCurrentConnectionInformation()
            val result = wifiManager.getCurrentConnection(wifiCurrentConnectionInfo)
            // Throws if the result, its wifi part or the connected flag is null, which aborts the
            // refresh and hides the progress bar.
            CurrentConnection = if(result?.wifi?.connected!!) result?.wifi?.ssid.toString() else ""

            // Example: a scan of A(3), an empty SSID, A(5) and B(1) drops the empty one and keeps
            // the first A. Sorting by strength, smallest first, then gives B(1), A(3).
            val newWifiList = wifiManager.scan().filter {
                it.ssid.isNotEmpty() }.distinctBy {
                it.ssid }.sortedBy { it.signalStrength }

            newWifiList.forEach { accessPoint ->
                accessPoint.isCurrentConnection = accessPoint.ssid == CurrentConnection
            }

            // Extra "other" entry leads to adding a hidden network
            val newWifiListsWithOptions = newWifiList.toMutableList().apply {
                // Added after sorting, so this entry always sits last, with placeholder fields and
                // strength 0.
                add(WifiAccessPoint(resources.getString(R.string.wifi_other), WifiEncryptionType.OPEN, 0, "", 0, WifiFrequency.FREQ_2_4GHZ,false))
            }

            mainScope.launch {
                adapter.updateDataset(newWifiListsWithOptions)
                // Label plus SSID; when not connected only the label shows.
                currentConnectionField.text = getString(R.string.current_connectionText) + CurrentConnection
                progressIndicator.visibility = View.GONE
            }
            } catch (e: Exception) {
                // Any exception from the gateway calls ends here and leaves the list and text
                // unchanged.
                mainScope.launch { progressIndicator.visibility = View.GONE }
            }
        }
    }
}

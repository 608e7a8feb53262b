/*
 * Asks which device the password belongs to, then opens the matching password-reset page inside
 * WebViewActivity.
 */
package com.veltanix.smarthome.welcomescreen

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.veltanix.smarthome.R
import com.veltanix.smarthome.commons.activities.WebViewActivity
import com.veltanix.smarthome.commons.net.HttpFactory

object WelcomeScreenTools {

    fun passwordReset(context: Context) {
        val options = arrayOf<CharSequence>(
            "ICS-1000",
            "ICS-2000",
            "Z1",
            "IPCAM-2000",
            "IPCAM-3000",
            context.getString(R.string.cancel)
        )

        AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.select_device))
            .setItems(options) { _, which ->
                val item = when (which) {
                    0 -> HttpFactory.Item.ICS1000
                    in 1..4 -> HttpFactory.Item.ICS2000
                    else -> null
                }
                if (item != null) {
                    val uri = HttpFactory.getRedirectUri(
                        HttpFactory.Category.PASSWORD_RESET,
                        item
                    )
                    val intent = Intent(context, WebViewActivity::class.java)
                    // The redirect URI is handed over as a string under the "url" extra.
                    intent.putExtra("url", uri.toString())
                    context.startActivity(intent)
                }
            }.show()
    }
}

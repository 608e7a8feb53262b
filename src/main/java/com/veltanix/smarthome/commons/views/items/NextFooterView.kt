/*
 * Footer list item that inflates its layout into itself and hides the whole footer when the
 * external app cannot be launched.
 */
package com.veltanix.smarthome.commons.views.items

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.veltanix.smarthome.R
import com.veltanix.smarthome.commons.utils.NextAppLauncher

class NextFooterView(context: Context) : LinearLayout(context) {

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.footer_list_item_next, this, true)

        val launcher = NextAppLauncher(context)

        val launchButton: Button = findViewById(R.id.next_launch_button)
        // Visibility applies to this footer view, not only the button.
        visibility = if (launcher.canLaunch) View.VISIBLE else View.GONE

        // The click launches through the same launcher whose canLaunch chose the visibility.
        launchButton.setOnClickListener {
            launcher.launch()
        }
    }
}

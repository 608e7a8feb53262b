package com.veltanix.smarthome.commons.utils

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.veltanix.smarthome.R
import com.veltanix.smarthome.views.CustomActionBar

/**
 * Simple wrapper for easily using a CustomActionBar in an activity.
 *
 * In order to make it work, create a new activity and extend this. Now, for your used contentView
 * make sure it has the CustomActionBar attached.
 */
abstract class CustomActionBarActivity(
        private val contentViewId: Int, private val actionBarId: Int = R.id.action_bar) :
        AppCompatActivity(), CustomActionBar.ActionBarListener {
    /**
     * Assigned in onCreate after setContentView, so touching it before onCreate throws because it
     * is not yet initialised.
     */
    protected lateinit var customActionBar: CustomActionBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the lookup below, and it must contain a CustomActionBar
        // under actionBarId or the assignment fails.
        setContentView(contentViewId)
        customActionBar = findViewById(actionBarId)
        customActionBar.setViewListener(this)
    }

    /**
     * The default handlers only log a warning, so subclasses override just the buttons their
     * screen shows.
     */
    override fun onDonePressed() {
        Log.w("No action defined for done button. Please override onDonePressed()")
    }

    override fun onAddPressed() {
        Log.w("No action defined for add button. Please override onAddPressed()")
    }

    override fun onEditPressed() {
        Log.w("No action defined for edit button. Please override onEditPressed()")
    }

    override fun onWarningPressed() {
        Log.w("No action defined for warning button. Please override onWarningPressed()")
    }
}

/*
 * Hosts the welcome screens. It finds the NavHostFragment, builds an AppBarConfiguration from its
 * graph and binds the toolbar, so the title and Up button follow the current destination.
 */
package com.veltanix.smarthome.welcomescreen

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import com.veltanix.smarthome.R

/**
 * Activity hosting the welcome screen navigation graph with its toolbar.
 */
class WelcomeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        // The cast throws if the layout's nav_host_fragment is not a NavHostFragment.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navController = navHostFragment.navController
        // Only the graph's start destination counts as top level, so it shows no Up arrow. With no
        // drawer and a fallback that returns false, Up on the start screen does nothing.
        val appBarConfiguration = AppBarConfiguration.Builder(navController.graph)
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()

        setSupportActionBar(toolbar)
        toolbar.setupWithNavController(navController, appBarConfiguration)
    }
}

/*
 * Process-wide singleton holding pending onboarding login credentials and a bridge-registration
 * flag; the login fields change only together through setForceLogin and clearLogin.
 */
package com.veltanix.smarthome.ics1000.controllers

object ICS1000OnboardingState {
    var shouldForceLogin = false
        private set
    var loginEmail: String? = null
        private set
    var loginPassword: String? = null
        private set

    var shouldRegisterBridge: Boolean = false

    fun setForceLogin(email: String, password: String) {
        shouldForceLogin = true
        loginEmail = email
        loginPassword = password
    }

    fun clearLogin() {
        shouldForceLogin = false
        loginEmail = null
        loginPassword = null
    }

}

/*
 * Drives the login form. A text watcher enables the login button only while the email matches
 * Account.EMAIL_REGEX and the password is either four digits or at least eight characters.
 * Pressing the button locks the form and runs one of two login tasks: a four-digit password picks
 * the ICS-1000 task, and anything else picks the general LoginTask. That task's success reads the
 * current gateway to record which kind was logged in, then opens MainTabbedActivity. Both tasks
 * store the email and password in SharedData on success.
 */
package com.veltanix.smarthome.welcomescreen

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.android.material.textfield.TextInputLayout
import com.veltanix.smarthome.R
import com.veltanix.smarthome.commons.models.Account
import com.veltanix.smarthome.commons.utils.SharedData
import com.veltanix.smarthome.commons.tasks.LoginTask
import com.veltanix.smarthome.ApplicationContext
import com.veltanix.smarthome.commons.utils.Extras
import com.veltanix.smarthome.ics2000.features.MainTabbedActivity
import com.veltanix.smarthome.ics1000.tasks.LoginTask as Ics1000LoginTask
import com.veltanix.smarthome.login.LoginActivity
import kotlin.text.Regex

/**
 * Fragment with the login form; a password of four digits logs in to an ICS-1000.
 */
class LoginFragment : Fragment() {
    /**
     * Must match the whole string, so "1234" qualifies while "12345" and "12a4" do not; the same
     * regex drives both validation and task selection.
     */
    private val ics1000Regex = "[0-9]{4}".toRegex()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_login, container, false)

        val emailInput = view.findViewById<TextInputLayout>(R.id.email_input).editText!!
        val passwordInput = view.findViewById<TextInputLayout>(R.id.password_input).editText!!
        val loginButton = view.findViewById<Button>(R.id.login_btn)
        val resetButton = view.findViewById<Button>(R.id.reset_password)
        val registrationButton = view.findViewById<Button>(R.id.registration_button)

        // Prefills the last stored email; when one exists, focus moves to the password field
        // further down.
        emailInput.setText(SharedData(context).email)

        // One watcher serves both fields, and its init sets the button state for the prefilled
        // email right away.
        val textWatcher = LoginTextWatcher(emailInput, passwordInput, loginButton, ics1000Regex)
        emailInput.addTextChangedListener(textWatcher)
        passwordInput.addTextChangedListener(textWatcher)

        registrationButton.setOnClickListener {
            findNavController().navigate(R.id.action_loginFragment_to_registrationFragment)
        }

        loginButton.setOnClickListener { login(loginButton, emailInput, passwordInput) }
        if (emailInput.text.isNotEmpty()) passwordInput.requestFocus()
        resetButton.setOnClickListener { WelcomeScreenTools.passwordReset(requireContext()) }
        return view
    }

    private fun login(loginButton: Button, emailInput: EditText, passwordInput: EditText) {
        // The form stays locked until a task callback re-enables it, which prevents a second
        // submit while a login is running.
        loginButton.isEnabled = false
        emailInput.isEnabled = false
        passwordInput.isEnabled = false

        // The email is lowercased and trimmed and the password is trimmed, so " 1234 " still takes
        // the ICS-1000 path.
        val email = emailInput.text.toString().lowercase().trim()
        val password = passwordInput.text.toString().trim()

        val data = SharedData(context)
        val task = if (ics1000Regex.matches(password)) {
            object : Ics1000LoginTask(activity, email, password) {
                override fun onSuccess() {
                    super.onSuccess()
                    // This path stores the gateway state and credentials but neither sets
                    // auto-login nor starts MainTabbedActivity.
                    data.gateway = LoginActivity.State.ICS1000
                    data.email = email
                    data.password = password
                }

                /**
                 * Re-enables the form whenever this task finishes, whatever the outcome.
                 */
                override fun onPostExecute(result: Int?) {
                    super.onPostExecute(result)
                    loginButton.isEnabled = true
                    emailInput.isEnabled = true
                    passwordInput.isEnabled = true
                }
            }
        } else {
            object : LoginTask(activity, email, password, false) {
                override fun onSuccess() {
                    super.onSuccess()
                    // A null gateway after a successful login is treated as a camera-only account.
                    val gateway = ApplicationContext.getInstance().smartHomeContext.gateway
                    val ipCamera = gateway == null
                    data.email = email
                    data.password = password
                    data.gateway =
                        if (ipCamera) LoginActivity.State.IPCAM2000 else if (gateway.isIcs2000) LoginActivity.State.ICS2000 else if (gateway.isSmartBridge) LoginActivity.State.SMARTBRIDGE else LoginActivity.State.Z1
                    data.setAutoLogin(true)

                    val intent = Intent(context, MainTabbedActivity::class.java)
                    // Clearing the task removes the welcome screens from the back stack, so Back
                    // does not return to the login form.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    if (ipCamera) {
                        // Camera-only accounts open on the camera tab.
                        intent.putExtra(
                            Extras.EXTRA_TAB_TO_OPEN,
                            "camera"
                        )
                    }
                    // Qualified so that the call goes to the fragment rather than to the anonymous
                    // task object.
                    this@LoginFragment.startActivity(intent)
                }

                /**
                 * On this path the form is re-enabled only on error; on success the new activity
                 * task replaces this screen.
                 */
                override fun onError(error: Int?) {
                    super.onError(error)
                    loginButton.isEnabled = true
                    emailInput.isEnabled = true
                    passwordInput.isEnabled = true
                }
            }
        }
        task.execute()
    }

    private class LoginTextWatcher(
        val emailInput: EditText,
        val passwordInput: EditText,
        val loginButton: Button,
        val ics1000Regex: Regex
    ) :
        TextWatcher {

        init {
            loginButton.isEnabled = validate()
        }

        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

        /**
         * Re-validates after every edit to either field.
         */
        override fun afterTextChanged(text: Editable?) {
            loginButton.isEnabled = validate()
        }

        private fun validate(): Boolean {
            return validEmail() && validPassword()
        }

        private fun validEmail(): Boolean {
            return Account.EMAIL_REGEX.matcher(emailInput.text).matches()
        }

        /**
         * The four-digit test uses the trimmed text, but the length test counts the raw text
         * including spaces; for example, "abcdefgh" (8 characters) passes and "1234567" fails.
         */
        private fun validPassword(): Boolean {
            val password = passwordInput.text.toString().trim()
            return ics1000Regex.matches(password) || passwordInput.text.length >= 8
        }
    }
}

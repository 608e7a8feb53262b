/*
 * Collects a name, email, password, password confirmation and newsletter choice for a new account.
 * Each field is checked as the user types, and all of them are checked again when continue is
 * tapped. The work then takes one of two paths, chosen by whether a Gateway arrived in the
 * arguments. With a gateway, CreateAccount runs, the credentials are saved in SharedData and the
 * app navigates to the finished screen. Without one, CreateEmptyAccount runs, the credentials are
 * saved, and loginToIpcamOnlyAccount signs in and opens MainTabbedActivity. While a task runs,
 * every input and the button stay disabled, and each onError turns them back on.
 */
package com.veltanix.smarthome.welcomescreen.smartbridge

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.android.material.textfield.TextInputLayout
import com.veltanix.smarthome.R
import com.veltanix.smarthome.commons.models.Account
import com.veltanix.smarthome.commons.models.Gateway
import com.veltanix.smarthome.commons.tasks.CreateAccount
import com.veltanix.smarthome.commons.tasks.CreateEmptyAccount
import com.veltanix.smarthome.commons.tasks.LoginTask
import com.veltanix.smarthome.commons.utils.SharedData
import com.veltanix.smarthome.ics2000.features.MainTabbedActivity
import com.veltanix.smarthome.login.LoginActivity

class SetupSmartBridgeCreateAccountFragment : Fragment() {
    private lateinit var nameInputLayout: TextInputLayout
    private lateinit var emailInputLayout: TextInputLayout
    private lateinit var passwordInputLayout: TextInputLayout
    private lateinit var passwordValidationInputLayout: TextInputLayout

    private lateinit var nameInput: EditText
    private lateinit var emailInput: EditText
    private lateinit var passwordInput: EditText
    private lateinit var passwordValidationInput: EditText

    /**
     * Set only from the arguments in onCreate. A null value chooses the account-only path, both
     * for the heading text and for which task the continue button starts.
     */
    var gateway: Gateway? = null

    private lateinit var continueButton: Button
    private lateinit var subscribeToNewsletterCheckBox: CheckBox

    /**
     * Computed on every read rather than stored, so it always follows the current value of
     * gateway.
     */
    private val isIpcamOnly: Boolean
        get() = gateway == null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.run {
            // The safe cast leaves gateway null when the key is absent or holds something other
            // than a Gateway, which sends the screen down the account-only path.
            gateway = getSerializable("gateway") as? Gateway
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view =  inflater.inflate(R.layout.fragment_setup_smart_bridge_create_account, container, false)

        nameInputLayout = view.findViewById(R.id.name)
        emailInputLayout = view.findViewById(R.id.email)
        passwordInputLayout = view.findViewById(R.id.password)
        passwordValidationInputLayout = view.findViewById(R.id.password_verify)

        // Each TextInputLayout in this layout must wrap an EditText, otherwise the non-null
        // assertion throws while the view is being created.
        nameInput = nameInputLayout.editText!!
        emailInput = emailInputLayout.editText!!
        passwordInput = passwordInputLayout.editText!!
        passwordValidationInput = passwordValidationInputLayout.editText!!

        // The generic heading is used when there is no gateway, and the other heading when one is
        // being set up.
        view.findViewById<TextView>(R.id.label_setup_smart_bridge_account_creation_helper_text).setText(
                when (isIpcamOnly) {
                    true -> R.string.setup_smartbridge_create_account_heading_generic
                    else -> R.string.setup_smartbridge_create_account_heading
                }
        )
        continueButton = view.findViewById(R.id.registration_button)
        subscribeToNewsletterCheckBox = view.findViewById(R.id.subscribeToNewsletter)

        // Note: currently we only validate the field if the user has started typing. Maybe it makes more sense to
        // validate as soon as the user leaves focus away from a field
        nameInput.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // Errors appear only after the first edit, so an untouched field shows nothing
                // until validate runs. Clearing a typed name back to empty brings the error back.
                nameInputLayout.error = if (editable!!.isEmpty()) requireContext().getText(R.string.please_enter_your_name) else null
            }
        })

        emailInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // The regex must match the whole text, not just part of it, for the error to
                // clear.
                emailInputLayout.error = when (Account.EMAIL_REGEX.matcher(editable.toString()).matches()) {
                    true -> null
                    false -> requireContext().getText(R.string.invalid_email_address)
                }
            }
        })

        passwordInput.addTextChangedListener(object  : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // Length is counted in chars: with 7 characters the requirements error shows, and
                // it clears at the 8th.
                passwordInputLayout.error = if (editable!!.length < 8) requireContext().getText(R.string.registration_password_requirements_error) else null
            }
        })

        passwordValidationInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // This is checked only when the confirmation field changes. Editing the first
                // password afterwards leaves this error as it was until the confirmation is edited
                // again or validate runs.
                passwordValidationInputLayout.error = when (editable.toString() != passwordInput.text.toString()) {
                    true -> requireContext().getText(R.string.register_password_do_not_match)
                    false -> null
                }
            }
        })

        continueButton.setOnClickListener {
            if (validate()) {
                // Everything is disabled before the task starts, so a second tap cannot start a
                // second request. Each onError re-enables exactly this same set of views.
                nameInput.isEnabled = false
                emailInput.isEnabled = false
                passwordInput.isEnabled = false
                passwordValidationInput.isEnabled = false
                continueButton.isEnabled = false
                subscribeToNewsletterCheckBox.isEnabled = false

                // Values are read at tap time, after validate has passed, and the path follows the
                // same isIpcamOnly rule as the heading.
                if (isIpcamOnly) {
                    createIpcamOnlyAccount(nameInput.text.toString(), emailInput.text.toString(), passwordInput.text.toString(), subscribeToNewsletterCheckBox.isChecked)
                } else {
                    createAccount(nameInput.text.toString(), emailInput.text.toString(), passwordInput.text.toString(), subscribeToNewsletterCheckBox.isChecked)
                }
            }
        }

        // Add info action to top bar
        setHasOptionsMenu(true)
        return view
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Adds the info action whose selection is handled in onOptionsItemSelected. It only shows
        // because setHasOptionsMenu(true) is called in onCreateView.
        inflater.inflate(R.menu.info, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.moreHelp -> {
                // The page opens through an ACTION_VIEW intent. If the fragment has no context,
                // the safe call skips the launch but still reports the item as handled.
                val url = "https://vendor.example/ontdek-ons/account-hulp/"
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                context?.startActivity(browserIntent)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Runs every check instead of stopping at the first failure, so every bad field shows its
     * error at once. It only sets errors and never clears them; clearing is left to the text
     * watchers. Example: an empty name with password "abc" and confirmation "abc" sets errors on
     * the name, password and confirmation fields, plus the email field if it does not match, and
     * returns false.
     */
    fun validate(): Boolean {
        val name = nameInput.text.toString()
        val email = emailInput.text.toString()
        val password = passwordInput.text.toString()
        val passwordValidation = passwordValidationInput.text.toString()

        var valid = true

        // Validate name - not empty
        if (name.isEmpty()) {
            nameInputLayout.error = requireContext().getText(R.string.please_enter_your_name)
            valid = false
        }

        //Validate email - Account.EMAIL_REGEX pattern
        if (!Account.EMAIL_REGEX.matcher(email).matches()) {
            emailInputLayout.error = requireContext().getText(R.string.invalid_email_address)
            valid = false
        }

        // Validate password - min length of 8
        if (password.length < 8) {
            passwordInputLayout.error = requireContext().getText(R.string.registration_password_requirements_error)
            // The confirmation field gets the length error too. If the two passwords also differ,
            // the check below replaces it with the mismatch message.
            passwordValidationInputLayout.error = requireContext().getText(R.string.registration_password_requirements_error)
            valid = false
        }

        // Validate password verification - must match the password
        if (password != passwordValidation) {
            passwordValidationInputLayout.error = requireContext().getText(R.string.register_password_do_not_match)
            valid = false
        }

        return valid
    }


    private fun createAccount(name: String, email: String, password: String, subscribeToNewsletter: Boolean) {
        val account = Account(name, email, password, subscribeToNewsletter)

        // An anonymous subclass of the task supplies the callbacks. Each one calls super first so
        // the base class behaviour still runs before the screen reacts.
        object: CreateAccount(requireActivity(), account, gateway) {
            override fun onSuccess() {
                super.onSuccess()

                // Saves the credentials, sets the login state to ICS2000 and turns on auto-login
                // before leaving this screen.
                SharedData(context).apply {
                    setEmail(email)
                    setPassword(password)
                    setGateway(LoginActivity.State.ICS2000)
                    setAutoLogin(true)
                }

                // The qualified this picks the fragment's gateway rather than any member named
                // gateway on the task object. The finished screen receives the same email,
                // password and gateway.
                val bundle = SetupSmartBridgeFinishedFragment.createBundle(email, password, this@SetupSmartBridgeCreateAccountFragment.gateway)
                findNavController().navigate(R.id.action_setupSmartBridgeCreateAccountFragment_to_setupSmartBridgeFinishedFragment, bundle)
            }

            override fun onError(error: Int?) {
                // Re-enables everything disabled by the continue tap, so the user can correct the
                // input and try again.
                super.onError(error)
                nameInput.isEnabled = true
                emailInput.isEnabled = true
                passwordInput.isEnabled = true
                passwordValidationInput.isEnabled = true
                continueButton.isEnabled = true
                subscribeToNewsletterCheckBox.isEnabled = true
            }
        }.execute()
    }

    /**
     * Used when no gateway was passed; it creates the account through CreateEmptyAccount instead.
     */
    private fun createIpcamOnlyAccount(name: String, email: String, password: String, subscribeToNewsletter: Boolean) {
        val account = Account(name, email, password, subscribeToNewsletter)

        object: CreateEmptyAccount(requireActivity(), account) {
            override fun onSuccess() {
                super.onSuccess()

                SharedData(context).apply {
                    setEmail(email)
                    setPassword(password)
                    // The same saving as the gateway path, but the login state is set to
                    // IPCAM2000.
                    setGateway(LoginActivity.State.IPCAM2000)
                    setAutoLogin(true)
                }

                // The login starts only after the account was created and the credentials were
                // saved. Until the login finishes, the inputs stay disabled.
                loginToIpcamOnlyAccount(email, password)
            }

            override fun onError(error: Int?) {
                super.onError(error)
                nameInput.isEnabled = true
                emailInput.isEnabled = true
                passwordInput.isEnabled = true
                passwordValidationInput.isEnabled = true
                continueButton.isEnabled = true
                subscribeToNewsletterCheckBox.isEnabled = true
            }
        }.execute()
    }


    internal fun loginToIpcamOnlyAccount(email: String, password: String) {
        // The cast throws if the fragment is no longer attached to an activity when this is
        // called.
        object: LoginTask(activity as Activity, email, password, false) {
            override fun onSuccess() {
                super.onSuccess()
                // CLEAR_TASK together with NEW_TASK starts MainTabbedActivity in a fresh task, so
                // Back cannot return to this setup flow.
                val intent = Intent(context, MainTabbedActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK }
                startActivity(intent)
            }

            override fun onError(error: Int?) {
                // Re-enables the form after a failed login even though the account was already
                // created, leaving the user free to tap continue again.
                super.onError(error)
                nameInput.isEnabled = true
                emailInput.isEnabled = true
                passwordInput.isEnabled = true
                passwordValidationInput.isEnabled = true
                continueButton.isEnabled = true
                subscribeToNewsletterCheckBox.isEnabled = true
            }
        }.execute()
    }

    companion object {
        /**
         * Builds the arguments that onCreate reads. Passing null stores null under the key, which
         * the safe cast reads back as null and so selects the account-only path.
         */
        @JvmStatic
        fun createBundle(gateway: Gateway?) = Bundle().apply { putSerializable("gateway", gateway) }
    }
}

/*
 * Collects name, email, password twice, newsletter choice and privacy consent, validates them,
 * then creates an account in one of two ways. Normally Next opens LinkGatewayActivity with request
 * code 96, and when that returns OK with a MAC address, onActivityResult builds an Account and a
 * Gateway and runs CreateAccount. When the starting intent carries the ipcam key, no gateway is
 * linked and CreateEmptyAccount runs instead. Both success paths reuse the incoming intent, set
 * action "force_login" with the email and password, and return RESULT_OK so the caller can sign
 * in.
 */
package com.veltanix.smarthome.ics2000.registration;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.ThemeType;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.tasks.CreateAccount;
import com.veltanix.smarthome.commons.tasks.CreateEmptyAccount;
import com.veltanix.smarthome.commons.utils.Dialogs;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.HideHintOnInput;
import com.veltanix.smarthome.commons.utils.Keyboard;
import com.veltanix.smarthome.commons.utils.Strings;

public class CreateAccountActivity extends TraceableActivity {


    /**
     * Intent extra keys. IS_IPCAM is only tested for presence, so its value never matters.
     */
    public static final String EXTRA_EMAIL = "email";
    public static final String IS_IPCAM = "ipcam";


    private ApplicationContext applicationContext;
    private EditText nameEditText;
    private EditText emailEditText;
    private EditText passwordEditText;
    private EditText passwordVerifyEditText;
    private CheckBox newsletterSubscriptionCheckBox;
    private CheckBox privacyAgreementCheckbox;
    private Button nextButton;

    /**
     * Chooses between the gateway-linking and the empty-account branch in Next.
     */
    private boolean isIPCam = false;


    @Override
    public ThemeType getThemeType() { return ThemeType.LOGIN; }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_account_view);

        View parentLayout = findViewById(R.id.parent_layout);
        // Tapping the background outside the fields hides the soft keyboard.
        parentLayout.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Keyboard.hide(CreateAccountActivity.this);
                }
            });

        applicationContext = (ApplicationContext)getApplicationContext();

        TextView backButton = findViewById(R.id.back_button);
        // The back text is drawn underlined so it reads as a link.
        backButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        nameEditText = findViewById(R.id.name);
        nameEditText.setOnFocusChangeListener(new HideHintOnInput(getString(R.string.name)));
        String email = "";
        // The email field is prefilled only when the extra is present; otherwise it starts empty.
        if(getIntent().getExtras() != null) {
            if(getIntent().getExtras().containsKey(EXTRA_EMAIL)) {
                email = getIntent().getStringExtra(EXTRA_EMAIL);
            }
        }
        emailEditText = findViewById(R.id.email);
        emailEditText.setText(email);
        passwordEditText = findViewById(R.id.password);
        passwordEditText.setOnFocusChangeListener(new HideHintOnInput(getString(R.string.password)));
        passwordEditText.setTypeface(Typeface.DEFAULT);
        passwordVerifyEditText = findViewById(R.id.password_verify);
        passwordVerifyEditText.setTypeface(Typeface.DEFAULT);
        passwordVerifyEditText.setTransformationMethod(new PasswordTransformationMethod());
        newsletterSubscriptionCheckBox = findViewById(R.id.checkbox);
        privacyAgreementCheckbox = findViewById(R.id.privacy_agreement);
        // The consent label carries a hyperlink span, and LinkMovementMethod is what makes that
        // link respond to taps inside the checkbox text.
        privacyAgreementCheckbox.setText(createPrivacyPolicyUrl());
        privacyAgreementCheckbox.setMovementMethod(LinkMovementMethod.getInstance());
        nextButton = findViewById(R.id.create_account_button);
        nextButton.setOnClickListener(new Next());


        // Any IS_IPCAM extra, whatever its value, switches to the no-gateway path.
        isIPCam = (getIntent().getExtras() != null && getIntent().getExtras().containsKey(IS_IPCAM));
    }


    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so the caller receives
        // RESULT_CANCELED. The zero transition removes the exit animation.
        setResult(RESULT_CANCELED, null);
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Non-OK results, such as the user backing out of linking, are ignored and the form stays
        // as filled in.
        if (resultCode == RESULT_OK) {
            switch(requestCode) {
                // Result of the LinkGatewayActivity launched from Next. The form fields are read
                // again here, and the MAC address is the one linkGateway placed under
                // EXTRA_MAC_ADDRESS.
                case 96:
                    String name = nameEditText.getText().toString();
                    String email = emailEditText.getText().toString();
                    String password = passwordEditText.getText().toString();
                    boolean isSubscribedToNewsLetter = newsletterSubscriptionCheckBox.isChecked();
                    String macAddress = data.getStringExtra(Extras.EXTRA_MAC_ADDRESS);
                    final Account account = new Account(name, email, password, isSubscribedToNewsLetter);
                    Gateway gateway = Gateway.getInstance(macAddress);
                    new CreateAccount(this, account, gateway) {
                        @Override
                        protected void onSuccess() {
                            Toast.makeText(CreateAccountActivity.this, R.string.successfully_linked, Toast.LENGTH_LONG).show();
                            // The returned intent is the one that started this activity, keeping
                            // its extras and adding the action and credentials.
                            Intent intent = getIntent();
                            intent.setAction("force_login");
                            intent.putExtra(Extras.EXTRA_EMAIL, account.getEmail());
                            intent.putExtra(Extras.EXTRA_PASSWORD, account.getPassword());
                            setResult(RESULT_OK, intent);
                            finish();
                            overridePendingTransition(0, 0);
                        }
                    }.execute();
                    break;
                // An OK result for request 97 replays a tap on Next, so validation and the chosen
                // creation path run again.
                case 97:
                    nextButton.performClick();
                    break;
            }
        }
    }


    /**
     * Click handler for the create button. It runs validation first and does nothing further when
     * validation fails.
     */
    private class Next implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if(validateInput()) {
                if(!isIPCam) {
                    Intent intent = new Intent(CreateAccountActivity.this, LinkGatewayActivity.class);
                    // Request code 96 must match the case in onActivityResult that completes
                    // account creation.
                    startActivityForResult(intent, 96);
                    overridePendingTransition(0, 0);
                } else {
                    String name = nameEditText.getText().toString();
                    String email = emailEditText.getText().toString();
                    String password = passwordEditText.getText().toString();
                    boolean isSubscribedToNewsLetter = newsletterSubscriptionCheckBox.isChecked();
                    final Account account = new Account(name, email, password, isSubscribedToNewsLetter);
                    new CreateEmptyAccount(CreateAccountActivity.this, account) {
                        @Override
                        protected void onSuccess() {
                            Toast.makeText(CreateAccountActivity.this, R.string.account_created, Toast.LENGTH_LONG).show();
                            Intent intent = getIntent();
                            intent.setAction("force_login");
                            intent.putExtra(Extras.EXTRA_EMAIL, account.getEmail());
                            intent.putExtra(Extras.EXTRA_PASSWORD, account.getPassword());
                            setResult(RESULT_OK, intent);
                            finish();
                            overridePendingTransition(0, 0);
                        }
                    }.execute();
                }
            }
        }

        /**
         * Checks run in a fixed order and stop at the first failure, showing a single alert and
         * returning false; true is returned only when every check passes. Example: "abc1234" (7
         * characters) fails the length check with invalid_password, while "abc12345" passes it,
         * and a verify entry of "abc12346" then fails the match check.
         */
        private boolean validateInput() {
            String name = nameEditText.getText().toString();
            String email = emailEditText.getText().toString();
            String password = passwordEditText.getText().toString();
            String secondPassword = passwordVerifyEditText.getText().toString();
            Database database = applicationContext.getDatabase();
            if (name.isEmpty()) {
                Dialogs.createAlertDialog(
                    R.string.missing_name,
                    R.string.please_enter_your_name,
                    CreateAccountActivity.this)
                    .show();
            } else if (email.isEmpty()) {
                Dialogs.createAlertDialog(
                    R.string.missing_email_address,
                    R.string.please_enter_your_email_address,
                    CreateAccountActivity.this)
                    .show();
            } else if (!Account.EMAIL_REGEX.matcher(email).matches()) {
                Dialogs.createAlertDialog(
                    R.string.invalid_email_address,
                    R.string.please_check_your_email_address,
                    CreateAccountActivity.this)
                    .show();

            } else if (password.isEmpty()) {
                Dialogs.createAlertDialog(
                    R.string.missing_password,
                    R.string.registration_password_requirements_error,
                    CreateAccountActivity.this)
                    .show();
            } else if (password.length() < 8) {
                Dialogs.createAlertDialog(
                    R.string.invalid_password,
                    R.string.registration_password_requirements_error,
                    CreateAccountActivity.this)
                    .show();
            } else if (secondPassword.isEmpty()) {
                Dialogs.createAlertDialog(
                    R.string.verify_password,
                    R.string.please_verify_your_password,
                    CreateAccountActivity.this)
                    .show();
            } else if (!password.equals(secondPassword)) {
                Dialogs.createAlertDialog(
                    R.string.register_password_do_not_match,
                    R.string.please_verify_your_password,
                    CreateAccountActivity.this)
                    .show();
            } else if(!privacyAgreementCheckbox.isChecked()) {
                // This alert has no title, only the consent message.
                Dialogs.createAlertDialog(
                    null,
                    getString(R.string.register_please_accept_privacy),
                    CreateAccountActivity.this)
                    .show();
            } else {
                database.getAccountTable().get(email);
                return true;
            }
            return false;
        }

    }

    /**
     * Builds the consent label from a format string with a hyperlink whose text is the lower-cased
     * privacy policy name. Its target is HttpFactory's privacy redirect URI for ICS2000.
     */
    private CharSequence createPrivacyPolicyUrl(){
        Uri privacyRediriectUri = HttpFactory.getRedirectUri(HttpFactory.Category.PRIVACY, HttpFactory.Item.ICS2000);
        return Strings.format(
            R.string.i_accept_the_x_android,
            new Strings.Hyperlink(getString(R.string.privacy_policy).toLowerCase(), privacyRediriectUri.toString())
        );

    }



}

/*
 * Lets a signed-in user delete their account through two dialogs: a confirmation, then a password
 * prompt whose entry is handed to DeleteAccountTask. The task runs DeleteAccount and reduces its
 * response to 200 or -1. On success, a notice appears whose OK logs out locally and restarts at
 * the welcome screen in a fresh task. On failure, an error alert appears and the user stays on
 * this screen.
 */
package com.veltanix.smarthome.ics2000.registration;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.ThemeType;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.business.DeleteAccount;
import com.veltanix.smarthome.commons.controllers.Injection;
import com.veltanix.smarthome.commons.tasks.BaseTask;
import com.veltanix.smarthome.commons.utils.Keyboard;
import com.veltanix.smarthome.commons.utils.SharedData;
import com.veltanix.smarthome.ics2000.features.rules.RulesController;
import com.veltanix.smarthome.login.LoginActivity;
import com.veltanix.smarthome.welcomescreen.WelcomeActivity;

public class DeleteAccountActivity extends TraceableActivity {

    private ApplicationContext applicationContext;
    private Button deleteAccountButton;

    @Override
    public ThemeType getThemeType() { return ThemeType.DEFAULT; }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_delete_view);

        View parentLayout = findViewById(R.id.parent_layout);
        parentLayout.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Keyboard.hide(DeleteAccountActivity.this);
                }
            }
        );
        applicationContext = (ApplicationContext) getApplicationContext();

        TextView titleTextView = findViewById(R.id.screen_title);
        titleTextView.setText(getString(R.string.delete_account));

        ImageButton backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

        ImageButton actionButton = findViewById(R.id.action_button);
        // This screen has no secondary toolbar action.
        actionButton.setVisibility(View.GONE);

        deleteAccountButton = findViewById(R.id.delete_account_button);
        deleteAccountButton.setOnClickListener(
        new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteAccountDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The cancel result is set before super finishes the activity, and the zero transition
        // removes the exit animation.
        setResult(RESULT_CANCELED, null);
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    /**
     * The confirmation dialog is not cancelable, so only Delete or Cancel closes it. Cancel has no
     * listener and just dismisses it.
     */
    private void deleteAccountDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.delete_account);
        alert.setMessage(R.string.AccountDeleteAreYouSure);

        alert.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //Show password dialog
                AlertDialog.Builder alert2 = new AlertDialog.Builder(DeleteAccountActivity.this);
                alert2.setTitle(R.string.please_enter_your_password);
                final EditText input = new EditText(DeleteAccountActivity.this);
                // Text input with the password variation, so the entry is masked.
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // The extra values add 50-pixel spacing on the left and right around the field
                // inside the dialog.
                alert2.setView(input, 50, 0, 50, 0);

                alert2.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The text is passed on as typed, including an empty string. It is not
                        // checked locally before the request.
                        String passwordEntered = input.getText().toString();
                        //call method to delete account
                        DeleteAccountTask deleteAccountTask = new DeleteAccountTask(DeleteAccountActivity.this, passwordEntered );
                        deleteAccountTask.execute();
                    }
                });
                alert2.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                alert2.show();
            }
        });
        alert.setNegativeButton(getResources().getString(R.string.cancel), null);
        alert.setCancelable(false);
        alert.show();
    }

    /**
     * task that delete the account
     */
    private class DeleteAccountTask extends BaseTask<Void, Void> {


        /**
         * Password captured from the dialog and sent with the delete request.
         */
        String passwordEntered;

        public DeleteAccountTask(Activity context, String passwordEntered) {
            super(context);
            this.passwordEntered = passwordEntered;
        }

        /**
         * Any response other than 200 is collapsed to -1, so the result carries only success or
         * one generic failure.
         */
        @Override
        protected Integer call() throws Exception {
            DeleteAccount deleteAccount = new DeleteAccount(passwordEntered, context);
            if(deleteAccount.call() == 200) {
                return 200;
            } else {
                return -1;
            }
        }

        @Override
        protected void onError(Integer responseCode) {
            // The error alert can only be closed with OK, leaving the user on this screen to try
            // again.
            super.onError(responseCode);
            AlertDialog.Builder error = new AlertDialog.Builder(DeleteAccountActivity.this);
            error.setTitle(R.string.delete_account);
            error.setMessage(R.string.ErrorDeletingAccount);
            error.setPositiveButton(R.string.ok, null);
            error.setCancelable(false);
            error.show();

        }

        @Override
        protected void onSuccess() {
            // Logout waits until the user confirms the deletion notice.
            super.onSuccess();
            AlertDialog.Builder success = new AlertDialog.Builder(DeleteAccountActivity.this);
            success.setTitle(R.string.delete_account);
            success.setMessage(R.string.AccountWasDeleted);
            success.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    logout();
                }
            });
            success.setCancelable(false);
            success.show();
        }

        /**
         * Clears the stored password, resets the gateway state to NONE, and empties the injection
         * cache and the rules. It then opens WelcomeActivity with NEW_TASK and CLEAR_TASK, which
         * drops the existing back stack so back cannot return to signed-in screens.
         */
        private void logout() {
            SharedData sharedData = new SharedData(context);
            sharedData.setPassword(null);
            sharedData.setGateway(LoginActivity.State.NONE);
            Injection.CACHE.clear();
            RulesController.getInstance().clear();
            Intent intent = new Intent(context, WelcomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }
}

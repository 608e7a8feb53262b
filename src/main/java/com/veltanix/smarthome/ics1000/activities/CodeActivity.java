/*
 * Verifies a user's email address during gateway onboarding by generating a four-digit PIN,
 * sending it with SendPIN along with the email and MAC address from the launching intent, and
 * comparing what the user types against it. A new PIN is generated and sent on every resume and
 * each time the user confirms a resend, and only the latest value is accepted. A correct entry
 * sets the bridge registration flag on ICS1000OnboardingState and finishes with RESULT_OK. The
 * system back key finishes with RESULT_CANCELED, while the on-screen back link opens LoginActivity
 * instead.
 */
package com.veltanix.smarthome.ics1000.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.ThemeType;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.utils.Dialogs;
import com.veltanix.smarthome.ics1000.controllers.ICS1000OnboardingState;
import com.veltanix.smarthome.ics1000.tasks.SendPIN;
import com.veltanix.smarthome.login.LoginActivity;

import java.security.SecureRandom;

public class CodeActivity extends TraceableActivity {
    /**
     * Both keys are read in onCreate from the launching intent's extras, so the caller must put
     * both into that bundle.
     */
    public static final String EXTRA_EMAIL_ADDRESS = "email address";
    public static final String EXTRA_MAC_ADDRESS = "mac address";

    /**
     * Most recently generated PIN, overwritten by each generateAndSendPIN call, so a code from an
     * earlier send stops matching once a new one is made.
     */
    private String pin;
    private String email;
    private String macAddress;

    @Override
    public ThemeType getThemeType() {
        return ThemeType.LOGIN;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_account_ics1000_link_view);

        Bundle extras = getIntent().getExtras();
        email = extras.getString(EXTRA_EMAIL_ADDRESS);
        macAddress = extras.getString(EXTRA_MAC_ADDRESS);

        // Submits the typed code. validateGateway checks its length first and only then compares
        // it with the current PIN.
        findViewById(R.id.create_account_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText edit_txt = findViewById(R.id.pin_code);
                String code = edit_txt.getText().toString();
                validateGateway(code);
            }
        });

        // Setup the 'resend pin code' button.
        Button resend = findViewById(R.id.resend_button);
        resend.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        resend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onResendPressed();
            }
        });

        // Setup the 'back' button.
        Button back = findViewById(R.id.back_button);
        back.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_CLEAR_TOP goes back to an existing LoginActivity in the task and
                // closes the screens above it, instead of stacking a new one. Unlike
                // onBackPressed, this path sets no result.
                Intent intent = new Intent(CodeActivity.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(0, 0);// Switch off the animation between screens.
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again after every return to the foreground, so each resume sends
        // a fresh PIN.
        generateAndSendPIN(email, macAddress);
    }

    private void generateAndSendPIN(String email, String macAddress) {
        // nextInt(9999) yields 0 to 9998, and %04d pads it to four digits: 42 becomes "0042". That
        // matches the four-character check in validateGateway.
        pin = String.format("%04d", new SecureRandom().nextInt(9999));
        new SendPIN(this, email, macAddress, pin).execute();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, null);
        super.onBackPressed();
        overridePendingTransition(0, 0);// Switch off the animation between screens.
    }

    private void validateGateway(String pin) {

        if (pin.length() != 4) {
            Dialog dialog = Dialogs.createAlertDialog(R.string.error, R.string.the_pin_code_has_4_digits, this);
            dialog.show();
            return;
        }

        // Plain string equality, so leading zeros count: "0042" matches only "0042". On success
        // the original intent, with its email and MAC extras, is returned as the result data.
        if (this.pin.equals(pin)) {
            ICS1000OnboardingState.INSTANCE.setShouldRegisterBridge(true);
            setResult(Activity.RESULT_OK, getIntent());
            this.finish();
            overridePendingTransition(0, 0);// Switch off the animation between screens.
        } else {
            Dialog dialog = Dialogs.createAlertDialog(R.string.error, R.string.error_invalid_pin, this);
            dialog.show();
            return;
        }
    }

    private void onResendPressed() {

        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.resend_pin_code))
                .setMessage(getString(R.string.ics1000_pin_code_will_show))
                .setCancelable(true)
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming a resend replaces the PIN before the dialog closes, so the
                        // code sent earlier no longer matches.
                        generateAndSendPIN(email, macAddress);
                        dialog.cancel();
                    }
                })
                .create().show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is read before dispatch so the check applies to the field being edited when the
        // touch began, even if the touch moves focus.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);

        if (v instanceof EditText) {
            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);
            // Converts the raw screen position into the parent's coordinates by subtracting the
            // view's on-screen origin and adding its left/top. For example, raw x 500 with the
            // view at screen x 100 and left 20 gives 420, which is then compared with left and
            // right.
            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
            float y = ev.getRawY() + v.getTop() - scrcoords[1];
            // The soft keyboard is hidden only on finger release outside the field's bounds. The
            // event itself has already been dispatched normally.
            if (ev.getAction() == MotionEvent.ACTION_UP && (x < v.getLeft() || x >= v.getRight() || y < v.getTop() || y > v.getBottom())) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }

        return ret;
    }
}

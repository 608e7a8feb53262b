/*
 * Opens WelcomeActivity and finishes at once, so it shows no screen of its own. State maps the ids
 * stored in settings to gateway kinds: getId gives the stored form and parse reads it back.
 */
package com.veltanix.smarthome.login;

import android.content.Intent;
import android.os.Bundle;

import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.welcomescreen.WelcomeActivity;

/**
 * Entry for screens that send the user back to log in: the log-in screens now live in the welcome
 * screens, so this opens them and closes itself. State names the kind of gateway an account was
 * logged in with, as the settings store it.
 */
public class LoginActivity extends TraceableActivity {

    public enum State {
        NONE("none"),
        ICS1000("ics1000"),
        ICS2000("ics2000"),
        IPCAM2000("ipcam2000"),
        Z1("z1"),
        SMARTBRIDGE("smartbridge");

        private final String id;

        State(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        /**
         * An unknown id gives NONE.
         */
        public static State parse(String id) {
            for (State state : values()) {
                // The match is exact and case-sensitive: "ICS2000" gives NONE, and a null id also
                // gives NONE.
                if (state.id.equals(id)) {
                    return state;
                }
            }
            return NONE;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, WelcomeActivity.class));
        // Finishing removes this screen from the back stack, so pressing back from the welcome
        // screen does not return here.
        finish();
    }
}

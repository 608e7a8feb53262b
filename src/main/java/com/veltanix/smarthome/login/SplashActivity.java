/*
 * Decides at launch whether to sign in automatically with stored credentials or to send the user
 * to the welcome screen. onCreate reads the email, password, auto-login flag and gateway state
 * from SharedData, then picks one of two login tasks by gateway type. Either task shows the
 * auto-login layout while it runs and writes the credentials back on success. If the stored values
 * are incomplete, or the ICS2000 task fails or times out, skip() opens WelcomeActivity and
 * finishes. Without auto-login, the first touch on the screen also skips.
 */
package com.veltanix.smarthome.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.ThemeType;
import com.veltanix.smarthome.commons.activities.ThemedActivity;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.utils.ActiveActivitiesTracker;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.Flavors;
import com.veltanix.smarthome.commons.utils.SharedData;
import com.veltanix.smarthome.ics1000.models.Home;
import com.veltanix.smarthome.ics1000.tasks.LoginTask;
import com.veltanix.smarthome.ics2000.features.MainTabbedActivity;
import com.veltanix.smarthome.welcomescreen.WelcomeActivity;

public class SplashActivity extends ThemedActivity {

    private SharedData preferences;
    private View autoLoginLayout;
    /**
     * Set once in onCreate. It decides whether a touch may skip to the welcome screen.
     */
    private boolean performAutoLogin;

    @Override public ThemeType getThemeType() {
        return ThemeType.LOGIN;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        // Analytics and crash reporting start only for these two flavors, each with its own
        // secret. Other flavors start neither.
        if (Flavors.isKlikAanKlikUit()) {
            AppCenter.start(getApplication(), "APPCENTER_APP_SECRET_KAKU",
                    Analytics.class, Crashes.class);
        } else if (Flavors.isTrust()) {
            AppCenter.start(getApplication(), "APPCENTER_APP_SECRET_TRUST",
                    Analytics.class, Crashes.class);
        }

        ActiveActivitiesTracker.addListener((ApplicationContext) getApplicationContext());
        autoLoginLayout = findViewById(R.id.autologin_layout);

        preferences = new SharedData(this);
        String email = preferences.getEmail();
        String password = preferences.getPassword();
        // All four conditions must hold. For example, the auto-login flag on and an email stored
        // but an empty password gives false, so skip() runs at once.
        performAutoLogin = preferences.getAutoLogin() && !TextUtils.isEmpty(email) &&
                !TextUtils.isEmpty(password) && preferences.getGateway() != LoginActivity.State.NONE;
        if (performAutoLogin) {
            // A stored state not listed here starts no login and does not call skip().
            switch (preferences.getGateway()) {
                case ICS1000:
                    loginToICS1000(email, password);
                    break;
                case ICS2000:
                case IPCAM2000:
                case Z1:
                case SMARTBRIDGE:
                    loginToICS2000(email, password);
                    break;
            }
        } else {
            skip();
        }
    }

    private void loginToICS1000(final String email, final String password) {
        // Registers this activity with Home before the ICS1000 task runs. This branch only stores
        // credentials on success and leaves any navigation to the task's own onSuccess.
        Home.setMainActivity(this);
        LoginTask loginTask = new LoginTask(this, email, password) {
            @Override
            protected void onPreExecute() {
                autoLoginLayout.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onSuccess() {
                super.onSuccess();
                preferences.setEmail(email);
                preferences.setPassword(password);
            }
        };
        loginTask.execute();
    }

    private void loginToICS2000(final String email, final String password) {
        new com.veltanix.smarthome.commons.tasks.LoginTask(this, email, password) {
            @Override
            protected void onPreExecute() {
                autoLoginLayout.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onSuccess() {
                super.onSuccess();
                Gateway gateway = ApplicationContext.getInstance().getSmartHomeContext().getGateway();
                // A null gateway after a successful login is treated as a camera-only account. The
                // stored state becomes IPCAM2000 and the main screen opens on the camera tab.
                // Otherwise the gateway's type selects ICS2000, then SMARTBRIDGE, with Z1 as the
                // remaining case.
                final boolean shouldGetIpcam = gateway == null;
                preferences.setEmail(email);
                preferences.setPassword(password);
                preferences.setGateway(shouldGetIpcam ? LoginActivity.State.IPCAM2000 :
                        (gateway.isIcs2000() ? LoginActivity.State.ICS2000 :
                                (gateway.isSmartBridge() ? LoginActivity.State.SMARTBRIDGE : LoginActivity.State.Z1)));
                final Intent intent = new Intent(context, MainTabbedActivity.class);
                if (shouldGetIpcam) {
                    intent.putExtra(Extras.EXTRA_TAB_TO_OPEN, "camera");
                }
                startActivity(intent);
                // Finishing removes the splash screen, so Back from the main screen does not
                // return here.
                finish();
            }

            @Override
            protected void onError(Integer status) {
                super.onError(status);
                // A failed or timed-out login falls back to the welcome screen instead of leaving
                // the splash shown.
                skip();
            }

            @Override
            protected void onTimeout() {
                super.onTimeout();
                skip();
            }
        }.execute();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While auto-login runs, every touch goes to the default handling. Otherwise only a
        // finger-down event skips.
        if (performAutoLogin || event.getAction() != MotionEvent.ACTION_DOWN)
            return super.onTouchEvent(event);
        skip();
        return true;
    }

    private void skip() {
        // Guards against starting WelcomeActivity twice, for example when a touch arrives after a
        // login error has already called skip().
        if (isFinishing()) return;

        preferences.getGateway();

        startActivity(new Intent(this, WelcomeActivity.class));
        finish();
    }
}

/*
 * Walks a developer account through the support tools on one Settings screen. A hidden tap
 * sequence opens debug settings, and then the backend spinner, log category filter, feedback form
 * and log export are each used and checked by their effect. Settings is opened from the main tab
 * list's settings tab, not through More. Later rows are read off the same activity after each
 * sub-screen closes. Effects are read from static app state (DebugSettings, HttpFactory,
 * LogFilter), from the fake cloud's feedback array and from the exported zip file.
 */
package com.veltanix.smarthome.ics2000.features.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.google.gson.JsonObject;
import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.net.Server;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.commons.utils.LogFilter;
import com.veltanix.smarthome.ics2000.features.MainTabbedActivity;
import com.veltanix.smarthome.ics2000.features.Tab;
import com.veltanix.smarthome.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.zip.ZipFile;

/**
 * A developer's support options: debug settings by the secret taps, backend choice, log
 * filter, feedback with the log, and log export.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest
{
	@Test
	public void developerSendsAndExportsTheLog() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			// Logs in with the developer account. Its Settings list must show the Send feedback
			// row before anything is tapped.
			host.logIn(LoginActivity.State.ICS2000, "developer01@mail.example", "dev12345");
			// Finds the settings tab by its id among MainTabbedActivity.tabs; get() throws if that
			// tab is missing.
			Tab tab = MainTabbedActivity.tabs.stream().filter(t -> MainTabbedActivity.TAB_SETTINGS.equals(t.getId())).findFirst().get();
			SettingsActivity settings = (SettingsActivity) AppHost.start(tab.getIntent());
			AppHost.waitFor(() -> SettingsScreen.shows(settings, R.string.send_feedback));

			// The sequence is 5 taps on the build row, 10 on the version row, then 15 on the build
			// row again. The array's order is the order of the taps.
			for(int taps : new int[] {5, 10, 15})
				for(int i = 0; i < taps; i++)
					SettingsScreen.row(settings, taps == 10 ? R.string.version : R.string.build).performClick();
			// The debug screen must appear within five seconds once the sequence is complete.
			DebugSettingsActivity debug = (DebugSettingsActivity) AppHost.nextWithin(5000);
			PreferenceFragmentCompat options = (PreferenceFragmentCompat) debug.getSupportFragmentManager().findFragmentById(R.id.settings_container);
			((SwitchPreferenceCompat) options.findPreference("secretmenu_enable_fastaccess")).performClick();
			// One click has to leave fast access enabled, so the switch is expected to start off.
			assertTrue(DebugSettings.getFastAccessEnabled());

			((Spinner) SettingsScreen.row(settings, R.string.backend_url).findViewById(R.id.spinner)).setSelection(1);
			// Choosing the second backend entry (index 1) must switch the HTTP factory's current
			// server to Server.DELTA.
			AppHost.waitFor(() -> HttpFactory.getCurrentServer() == Server.DELTA);

			SettingsScreen.row(settings, R.string.logging).performClick();
			Activity filters = AppHost.nextWithin(5000);
			// Tapping the RULES category in the filter list must remove it from LogFilter.FILTERS.
			SettingsScreen.tap(filters, item -> item == Log.Category.RULES);
			assertTrue(!LogFilter.FILTERS.contains(Log.Category.RULES));

			SettingsScreen.row(settings, R.string.send_feedback).performClick();
			FeedbackActivity feedback = (FeedbackActivity) AppHost.nextWithin(5000);
			((EditText) feedback.findViewById(R.id.summary)).setText("The lamp is slow");
			feedback.findViewById(R.id.done_button).performClick();
			AppHost.waitFor(feedback::isFinishing);
			// The first feedback entry in the fake cloud is this report. Its log has to contain
			// onCreate, which shows the app's log is attached.
			JsonObject report = host.cloud.getState().getAsJsonArray("feedback").get(0).getAsJsonObject();
			assertEquals("The lamp is slow", report.get("summary").getAsString());
			assertTrue(report.get("log").getAsString().contains("onCreate"));

			SettingsScreen.row(settings, R.string.export_log_files).performClick();
			// Export starts another activity to choose a target. The test answers it with a result
			// pointing at a file in the cache dir, as a picker would.
			Intent save = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logs.zip");
			shadowOf(settings).receiveResult(save, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(zip)));
			// Waits for the file to become non-empty before opening it as a zip, since the result
			// alone does not mean the writing is done.
			AppHost.waitFor(() -> zip.length() > 0);
			try(ZipFile entries = new ZipFile(zip))
			{
				assertTrue(entries.size() > 0);
			}
		}
	}
}

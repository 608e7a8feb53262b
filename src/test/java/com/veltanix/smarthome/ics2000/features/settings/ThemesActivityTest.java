/*
 * Drives theme selection end to end in one test. It turns on the hidden theme row through the
 * default shared preferences, picks a theme on the settings screen, and checks the restarted main
 * screen in three places: stored data, the process-wide Themes value and the activity's theme
 * resource. It then reaches the ics1000 theme screen through its tab host and More list, picks
 * another theme, and checks that the same stored value changed. The resumed helper is needed
 * because picking an item brings a new theme screen instance to the front.
 */
package com.veltanix.smarthome.ics2000.features.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.widget.ListView;

import androidx.preference.PreferenceManager;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.Theme;
import com.veltanix.smarthome.commons.activities.Themes;
import com.veltanix.smarthome.commons.utils.SharedData;
import com.veltanix.smarthome.ics1000.Ics1000Phone;
import com.veltanix.smarthome.ics2000.features.MainTabbedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app theme chosen in Settings (ics2000 and ics1000) is saved and the app restarts with it. */
@RunWith(RobolectricTestRunner.class)
public class ThemesActivityTest
{
	@Test
	public void chosenThemeIsSavedAndApplied() throws Exception
	{
		// The host is opened as a resource, so its close runs even when an assertion fails partway
		// through.
		try(AppHost host = new AppHost())
		{
			// The developer option that shows the theme row.
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putBoolean("developer_option_enable_extra_info", true).commit();
			// commit, unlike apply, writes synchronously, so the flag is stored before the
			// settings screen is opened here.
			SettingsActivity settings = SettingsScreen.open(host);

			SettingsScreen.row(settings, R.string.theme).performClick();
			// The cast fails the test if the theme row started any screen other than the theme
			// screen.
			ThemesActivity themes = (ThemesActivity) AppHost.nextWithin(5000);
			// The predicate matches the list entry equal to the wanted Theme value. Tapping it
			// previews the theme, which is why the next line looks the screen up again instead of
			// reusing themes.
			SettingsScreen.tap(themes, item -> item == Theme.SMART_HOME_FLAME_CONTRAST);
			resumed(ThemesActivity.class).findViewById(R.id.done_button).performClick();
			// Done is expected to restart on the main screen. Checking the stored value, the live
			// value and the applied style makes saving without applying, or applying without
			// saving, fail.
			Activity main = AppHost.nextWithin(5000);

			assertEquals(MainTabbedActivity.class, main.getClass());
			assertEquals(Theme.SMART_HOME_FLAME_CONTRAST, new SharedData(main).getTheme());
			assertEquals(Theme.SMART_HOME_FLAME_CONTRAST, Themes.getTheme());
			// callGetThemeResId reads the style the activity was actually given, which is the
			// visible effect of the choice.
			assertEquals(R.style.Theme_SmartHome_FlameContrast, (int) shadowOf(main).callGetThemeResId());

			// The ics1000 app has its own theme screen, under More → Settings.
			shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
			// The started-activity queue was cleared just before this call, so the nextWithin
			// calls below see only screens from this half.
			TabActivity lightwave = (TabActivity) Ics1000Phone.logIn(host);
			// The More tab's content is an intent, so it is taken from the tab spec tagged more
			// and started directly rather than by switching tabs.
			Activity more = AppHost.start(shadowOf(shadowOf(lightwave.getTabHost()).getSpecByTag("more")).getContentAsIntent());
			ListView menu = more.findViewById(R.id.more_lst);
			// The entry at position 1 is expected to open the settings screen used below. row
			// supplies the child view that performItemClick passes on.
			menu.performItemClick(SettingsScreen.row(menu, 1), 1, 1);
			Activity ics1000Settings = AppHost.nextWithin(5000);
			ics1000Settings.findViewById(R.id.change_theme_button).performClick();
			// The started screen is not kept, because the tap below brings a new instance to the
			// front and resumed finds that one.
			AppHost.nextWithin(5000);
			SettingsScreen.tap(resumed(com.veltanix.smarthome.ics1000.activities.ThemesActivity.class), item -> item == Theme.SMART_HOME_FLAME);
			resumed(com.veltanix.smarthome.ics1000.activities.ThemesActivity.class).findViewById(R.id.done_button).performClick();
			// It restarts on its tabs with Settings on top.
			assertEquals(com.veltanix.smarthome.ics1000.activities.SettingsActivity.class, AppHost.nextWithin(5000).getClass());
			// The stored theme is read with the first half's main screen as context, showing that
			// both apps' theme screens write the same stored value.
			assertEquals(Theme.SMART_HOME_FLAME, new SharedData(main).getTheme());
		}
	}

	/** The screen of this type that is in front (a theme screen shows itself again to preview). */
	private static Activity resumed(Class<? extends Activity> type)
	{
		// Picks the first activity of the given type among those the lifecycle monitor reports as
		// resumed. get throws when none matches, which fails the test.
		return ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).stream()
				.filter(type::isInstance).findFirst().get();
	}
}

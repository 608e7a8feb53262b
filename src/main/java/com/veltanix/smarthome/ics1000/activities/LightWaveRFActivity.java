/*
 * Hosts the main tabbed screen: six tabs, each launching its own activity, with a tag-to-index map
 * that lets the launching intent choose the starting tab. It registers itself as the main activity
 * with Home, reports its lifecycle to ActiveActivitiesTracker, and can start the tutorial when
 * asked. It subscribes to DiscoverManager in onCreate and unsubscribes in onDestroy. When new
 * discover sections arrive it marks the discover tab's icon, and opening that tab reports the
 * visit back to the manager.
 */
package com.veltanix.smarthome.ics1000.activities;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TabHost;

import androidx.core.content.ContextCompat;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.ThemeType;
import com.veltanix.smarthome.commons.activities.Themeable;
import com.veltanix.smarthome.commons.activities.Themes;
import com.veltanix.smarthome.commons.utils.ActiveActivitiesTracker;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.ics1000.models.Home;
import com.veltanix.smarthome.ics2000.features.discover.DiscoverActivity;
import com.veltanix.smarthome.ics2000.features.discover.DiscoverManager;
import com.veltanix.smarthome.ics2000.features.discover.DiscoverSection;
import com.veltanix.smarthome.views.TabView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is a shared Tab structure for each of the Views.
 */
public class LightWaveRFActivity extends TabActivity implements Themeable, DiscoverManager.DiscoverSectionsUpdatedListener, TabHost.OnTabChangeListener  {

	public static final String	TAB_HOME	= "home";
	public static final String	TAB_SCENES	= "scenes";
	public static final String	TAB_TIMERS	= "timers";
	public static final String	TAB_ENERGY	= "energy";
	public static final String	TAB_DISCOVER	= "discover";
	public static final String	TAB_MORE	= "more";
	public static final String  ENTER_TUTORIAL = "enter_tutorial";
	/**
	 * Kept as a field so the discover tab's icon can later get an extra drawable state for the
	 * notification dot.
	 */
	Drawable discoverDrawable;

	@Override
	protected void attachBaseContext(Context newBase) {
		// The base context is wrapped before the activity uses it, so resources follow the app
		// theme.
		super.attachBaseContext(Themes.wrap(newBase));
	}

	@Override
	public ThemeType getThemeType() {
		return ThemeType.DEFAULT;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Themes.style(this);

		setContentView(R.layout.main);
		ActiveActivitiesTracker.activityCreated();
		// Other screens, such as EventsActivity2's delete toast, use this activity through
		// Home.getMainActivity().
		Home.setMainActivity(this);

		// Maps each tab tag to its position; the numbers must follow the order of the addTab calls
		// below (0 through 5).
		Map<String, Integer> tabIndex = new HashMap<String, Integer>();

		TabHost tabHost = getTabHost();  // The activity TabHost
		TabHost.TabSpec spec;  // Reusable TabSpec for each tab
		Intent intent;  // Reusable Intent for each tab

		// Create an Intent to launch an Activity for the tab
		intent = new Intent(this, ZonesActivity.class);

		// Initialize a TabSpec for each tab and add it to the TabHost
		spec = tabHost.newTabSpec(TAB_HOME).setIndicator(new TabView(LightWaveRFActivity.this, getString(R.string.home),
				ContextCompat.getDrawable(LightWaveRFActivity.this, R.drawable.tab_home))).setContent(intent);
		tabHost.addTab(spec);
		tabIndex.put(TAB_HOME, 0);

		intent = new Intent(this, EventsActivity2.class);
		spec = tabHost.newTabSpec(TAB_SCENES).setIndicator(new TabView(LightWaveRFActivity.this, getString(R.string.scenes),
				ContextCompat.getDrawable(LightWaveRFActivity.this, R.drawable.tab_scenes))).setContent(intent);
		tabHost.addTab(spec);
		tabIndex.put(TAB_SCENES, 1);

		intent = new Intent(this, TimersActivity.class);
		spec = tabHost.newTabSpec(TAB_TIMERS).setIndicator(new TabView(LightWaveRFActivity.this, getString(R.string.timers),
				ContextCompat.getDrawable(LightWaveRFActivity.this, R.drawable.tab_rules))).setContent(intent);
		tabHost.addTab(spec);
		tabIndex.put(TAB_TIMERS, 2);

		intent = new Intent(this, EnergyActivity.class);
		spec = tabHost.newTabSpec(TAB_ENERGY).setIndicator(new TabView(LightWaveRFActivity.this, getString(R.string.energy),
				ContextCompat.getDrawable(LightWaveRFActivity.this, R.drawable.tab_energy))).setContent(intent);
		tabHost.addTab(spec);
		tabIndex.put(TAB_ENERGY, 3);

		intent = new Intent(this, DiscoverActivity.class);
		discoverDrawable = ContextCompat.getDrawable(LightWaveRFActivity.this, R.drawable.tab_discover);

		spec = tabHost.newTabSpec(TAB_DISCOVER).setIndicator(new TabView(LightWaveRFActivity.this, getString(R.string.discover),
				discoverDrawable)).setContent(intent);
		tabHost.addTab(spec);
		tabIndex.put(TAB_DISCOVER, 4);

		intent = new Intent(this, MenuMoreActivity.class);
		spec = tabHost.newTabSpec(TAB_MORE).setIndicator(new TabView(LightWaveRFActivity.this, getString(R.string.more),
				ContextCompat.getDrawable(LightWaveRFActivity.this, R.drawable.tab_more))).setContent(intent);
		tabHost.addTab(spec);
		tabIndex.put(TAB_MORE, 5);

		String tabToOpen  = getIntent().getStringExtra(Extras.EXTRA_TAB_TO_OPEN);
		// An unknown or missing tag gives null, and the first tab stays selected.
		Integer idx = tabIndex.get(tabToOpen);
		if (idx != null) {
			tabHost.setCurrentTab(idx);
		}


		// The tutorial is started on top of the tab screen only when the intent carries
		// ENTER_TUTORIAL set to true.
		if(getIntent().getBooleanExtra(ENTER_TUTORIAL, false))
		{
			Intent tutorial = new Intent(this, IntroActivity.class);
			startActivity(tutorial);
		}

		// The subscription is made before the load, so an update delivered by that load still
		// reaches updateWithNewDiscoverSections.
		DiscoverManager.INSTANCE.subscribeToDiscoverSectionsUpdates(this);
		DiscoverManager.INSTANCE.loadDiscoverSections();
		// Set after setCurrentTab has already run, so choosing the starting tab above does not
		// report a discover visit.
		this.getTabHost().setOnTabChangedListener(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
		ActiveActivitiesTracker.activityStarted(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActiveActivitiesTracker.activityStopped(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActiveActivitiesTracker.activityDestroyed();
		DiscoverManager.INSTANCE.unsubscribeToDiscoverSectionsUpdates(this);
	}

	/** Allow a class to change tab, dynamically */
	public void setTab(int tabId)
	{
		// tabId is a position in the order the tabs were added, not one of the TAB_ tags.
		TabHost tabHost = getTabHost();
		tabHost.setCurrentTab(tabId);
	}

	/**
	 * Appends state_checked to the discover icon's current drawable states on the UI thread, for
	 * example [a, b] becomes [a, b, state_checked]; each call appends one more entry.
	 */
	private void setNotificationDotOnDiscoverTab() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int currentStates[] = discoverDrawable.getState();
				List<Integer> updatedStates = new ArrayList<>(currentStates.length);
				for (int i : currentStates) {
					updatedStates.add(i);
				}
				updatedStates.add(android.R.attr.state_checked);
				currentStates = new int[updatedStates.size()];
				for (int i = 0; i < updatedStates.size(); i++) {
					currentStates[i] = updatedStates.get(i);
				}
				discoverDrawable.setState(currentStates);
			}
		});
	}

	@Override
	public void updateWithNewDiscoverSections(List<DiscoverSection> discoverSections) {
		// The dot is set only when the manager reports new sections; this method never clears it.
		if(DiscoverManager.INSTANCE.getHasNewDiscoverSections()) {
			setNotificationDotOnDiscoverTab();
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		// Only a switch to the discover tab tells the manager that the section was visited.
		if (tabId.equals(TAB_DISCOVER)) {
			DiscoverManager.INSTANCE.notifyDiscoverVisited(this);
		}
	}
}

/*
 * Builds the bottom tab bar of the main screen and publishes the full tab list in the static tabs
 * field, which MoreTabsActivity later reads. onCreate appends Tab entries in a fixed order. That
 * order depends on whether a gateway exists and whether it is an ICS-2000. It records each id's
 * position in tabIndices, then hands at most MAX_TABS tabs to the TabHost, turning the last slot
 * into a More tab when the list is that long. It subscribes to DiscoverManager so the discover
 * icon is marked when new sections arrive, and onDestroy closes the MessageService and
 * unsubscribes.
 */
package com.veltanix.smarthome.ics2000.features;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.widget.TabHost;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.cameras.CameraListActivity;
import com.veltanix.smarthome.commons.activities.ThemeType;
import com.veltanix.smarthome.commons.activities.Themeable;
import com.veltanix.smarthome.commons.activities.Themes;
import com.veltanix.smarthome.commons.controllers.Injection;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.events.TabPressedEvent;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.net.MessageService;
import com.veltanix.smarthome.commons.utils.ActiveActivitiesTracker;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.ics2000.features.discover.DiscoverActivity;
import com.veltanix.smarthome.ics2000.features.discover.DiscoverManager;
import com.veltanix.smarthome.ics2000.features.discover.DiscoverSection;
import com.veltanix.smarthome.ics2000.features.energy.EnergyActivity;
import com.veltanix.smarthome.ics2000.features.home.HomesActivity;
import com.veltanix.smarthome.ics2000.features.home.RoomsActivity;
import com.veltanix.smarthome.ics2000.features.rules.RulesActivity;
import com.veltanix.smarthome.ics2000.features.scenes.ScenesActivity;
import com.veltanix.smarthome.ics2000.features.security.SecurityActivity;
import com.veltanix.smarthome.ics2000.features.settings.SettingsActivity;
import com.veltanix.smarthome.views.TabView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.EventBus;

public class MainTabbedActivity extends TabActivity implements Themeable,
        DiscoverManager.DiscoverSectionsUpdatedListener, TabHost.OnTabChangeListener {

    /**
     * Tab ids; each serves as the TabHost tag, as the key in tabIndices and as the value matched
     * against the EXTRA_TAB_TO_OPEN intent extra.
     */
    public static final String TAB_HOME = "home";
    public static final String TAB_SCENES = "scenes";
    public static final String TAB_CAMERA = "camera";
    public static final String TAB_SECURITY = "security";
    public static final String TAB_ENERGY = "energy";
    public static final String TAB_SETTINGS = "settings";
    public static final String TAB_DISCOVER = "discover";
    public static final String TAB_RULES = "rules";
    public static final String TAB_MORE = "more";
    /**
     * Number of TabHost slots; when the list has at least this many tabs the last slot shows More,
     * and every tab from index MAX_TABS - 1 onward is listed by MoreTabsActivity.
     */
    public static final int MAX_TABS = 7;

    /**
     * Static and rebuilt on every successful onCreate, so it holds the list of the most recently
     * created instance; MoreTabsActivity slices it instead of receiving tabs in its intent.
     */
    public static ArrayList<Tab> tabs;
    private ExecutorService backgroundThread = Injection.EXECUTOR;
    /**
     * Maps a tab id to the position it had in tabs when appended; used only to pick the initial
     * tab from the launch intent.
     */
    Map<String, Integer> tabIndices = new HashMap<>();
    /**
     * Kept so the same Drawable instance given to the discover Tab can have its state changed
     * later by setNotificationDotOnDiscoverTab.
     */
    Drawable discoverDrawable;
    /**
     * Set only when a gateway exists; closed in onDestroy.
     */
    private MessageService service;
    /**
     * Request code passed to requestPermissions for the notification permission.
     */
    private static final int PERMISSIONS_REQUEST_POST_NOTIFICATION = 1;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(Themes.wrap(newBase));
    }

    @Override
    public ThemeType getThemeType() {
        return ThemeType.DEFAULT;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("onCreate " + this + ": " + savedInstanceState, Log.Category.LIFECYCLE_ACTIVITIES);
        super.onCreate(savedInstanceState);
        Themes.style(this);
        setContentView(R.layout.main2000);
        // Paired with activityDestroyed in onDestroy, which the framework still calls when finish
        // is invoked below.
        ActiveActivitiesTracker.activityCreated();

        SmartHomeContext smartHomeContext = ((ApplicationContext) getApplicationContext()).getSmartHomeContext();
        // Without an application-level context there is no home or gateway to build tabs from, so
        // the activity closes and tabs keeps whatever an earlier instance stored.
        if (smartHomeContext == null) {
            Log.d("Context is null. Closing " + getClass().getSimpleName() + ".");
            finish();
            return;
        }

        Gateway gateway = ApplicationContext.getInstance().getSmartHomeContext().getGateway();

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ApplicationContext.getInstance());

        // Replaces the shared list before anything is added; the order of the appends below is the
        // display order.
        MainTabbedActivity.tabs = new ArrayList<>();
        Tab homeTab;
        Tab scenesTab;
        Tab discoverTab;
        Tab securityTab;
        Tab energyTab;
        Tab settingTab;

        // Without a gateway only Home (opening HomesActivity rather than RoomsActivity), Camera,
        // Discover and Settings are added, four tabs in total.
        if (gateway == null) {
            final Intent intent = new Intent(this, HomesActivity.class);
            String title = getString(R.string.home);
            Drawable icon = ContextCompat.getDrawable(this, R.drawable.tab_home);
            tabs.add(new Tab(TAB_HOME, title, icon, intent));
            tabIndices.put(TAB_HOME, tabs.size() - 1);
        } else {
            Home home = smartHomeContext.getHome();
            long homeId = home.getId();
            // Service bound to this home; it is closed in onDestroy.
            service = MessageService.getInstance(home);
            {
                final Intent intent = new Intent(this, RoomsActivity.class);
                intent.putExtra(Extras.EXTRA_HOME_ID, homeId);
                homeTab = new Tab(TAB_HOME, getString(R.string.home),
                        ContextCompat.getDrawable(this, R.drawable.tab_home),
                        intent);
                tabs.add(homeTab);
                tabIndices.put(TAB_HOME, tabs.size() - 1);
            }
            {
                final Intent intent = new Intent(this, ScenesActivity.class).
                        putExtra(Extras.EXTRA_HOME_ID, homeId);
                scenesTab = new Tab(TAB_SCENES, getString(R.string.scenes),
                        ContextCompat.getDrawable(this, R.drawable.tab_scenes),
                        intent);
                tabs.add(scenesTab);
                tabIndices.put(TAB_SCENES, tabs.size() - 1);
            }
        }

        // isCameraSupported returns true, so the Camera tab is always added.
        if (isCameraSupported()) {
            String tabToOpen = getIntent().getStringExtra(Extras.EXTRA_TAB_TO_OPEN);
            final Intent intent = new Intent(this, CameraListActivity.class);

            // If a specific camera needs to be opened
            if (tabToOpen != null && tabToOpen.equals(TAB_CAMERA)) {
                String cameraName = getIntent().getStringExtra(Extras.EXTRA_NAME);
                // If cameraName is provided, copy it to the new intent
                if (cameraName != null) {
                    intent.putExtra(Extras.EXTRA_NAME, cameraName);
                }
            }

            final Tab tab = new Tab(TAB_CAMERA, getString(R.string.camera),
                    ContextCompat.getDrawable(this, R.drawable.tab_camera),
                    intent);

            tabs.add(tab);
            tabIndices.put(TAB_CAMERA, tabs.size() - 1);
        }

        discoverDrawable = ContextCompat.getDrawable(this, R.drawable.tab_discover);
        {
            discoverTab = new Tab(TAB_DISCOVER, getString(R.string.discover),
                    discoverDrawable, new Intent(this, DiscoverActivity.class));
            tabs.add(discoverTab);
            tabIndices.put(TAB_DISCOVER, tabs.size() - 1);
        }

        Tab rulesTab;
        // User preference, default false; when true, Discover and Rules trade places so Discover
        // moves further back in the list.
        boolean discoverToMore = sharedPref.getBoolean("Discover_to_more", false);

        if (gateway != null) {
            long homeId = smartHomeContext.getHome().getId();
            // Security and Energy exist only for an ICS-2000 gateway. With one, the list is Home,
            // Scenes, Camera, Discover, Security, Energy, Rules and Settings, eight tabs; any
            // other gateway gives six.
            if (gateway.isIcs2000()) {
                {
                    final Intent intent = new Intent(this, SecurityActivity.class).putExtra(Extras.EXTRA_HOME_ID, homeId);
                    securityTab = new Tab(TAB_SECURITY, getString(R.string.security),
                            ContextCompat.getDrawable(this, R.drawable.tab_security),
                            intent);
                    tabs.add(securityTab);
                    tabIndices.put(TAB_SECURITY, tabs.size() - 1);
                }
                {
                    final Intent intent = new Intent(this, EnergyActivity.class);
                    energyTab = new Tab(TAB_ENERGY, getString(R.string.energy),
                            ContextCompat.getDrawable(this, R.drawable.tab_energy),
                            intent);
                    tabs.add(energyTab);
                    tabIndices.put(TAB_ENERGY, tabs.size() - 1);
                }
            }
            {
                final Intent intent = new Intent(this, RulesActivity.class).putExtra(Extras.EXTRA_HOME_ID, homeId);
                rulesTab = new Tab(TAB_RULES, getString(R.string.rules),
                        ContextCompat.getDrawable(this, R.drawable.tab_rules),
                        intent);
                tabs.add(rulesTab);
                tabIndices.put(TAB_RULES, tabs.size() - 1);
                // Example with an ICS-2000: Discover sits at index 3 and Rules at 6, and after the
                // swap Rules is at 3 and Discover at 6, the first index that goes to the More
                // list.
                if (discoverToMore) {
                    Collections.swap(tabs, tabs.indexOf(discoverTab), tabs.indexOf(rulesTab));
                }
            }
        }
        {
            final Intent intent = new Intent(this, SettingsActivity.class);
            settingTab = new Tab(TAB_SETTINGS, getString(R.string.settings),
                    ContextCompat.getDrawable(this, R.drawable.tab_settings),
                    intent);
            tabs.add(settingTab);
            tabIndices.put(TAB_SETTINGS, tabs.size() - 1);
        }

        TabHost tabHost = getTabHost();

        // Example with eight tabs: the loop runs i = 0..6, adds tabs 0 to 5 directly and a More
        // tab at i = 6, which leaves tabs 6 and 7 for MoreTabsActivity. With exactly seven tabs
        // the seventh is replaced the same way and More lists one entry. With six or fewer all are
        // shown and no More tab exists.
        for (int i = 0; i < Math.min(tabs.size(), MAX_TABS); i++) {
            if (i == MAX_TABS - 1 && tabs.size() >= MAX_TABS) {
                addTab(tabHost, new Tab(TAB_MORE, getString(R.string.more),
                        ContextCompat.getDrawable(this, R.drawable.tab_more),
                        new Intent(this, MoreTabsActivity.class)));
            } else {
                addTab(tabHost, tabs.get(i));
            }
        }

        // A missing extra or an id with no tab yields null from the lookup (HashMap accepts a null
        // key), and the TabHost keeps its first tab selected.
        String tabToOpen = getIntent().getStringExtra(Extras.EXTRA_TAB_TO_OPEN);
        Integer tabIndex = tabIndices.get(tabToOpen);
        if (tabIndex != null) tabHost.setCurrentTab(tabIndex);
        // Update discover tab
        DiscoverManager.INSTANCE.subscribeToDiscoverSectionsUpdates(this);
        DiscoverManager.INSTANCE.loadDiscoverSections();

        // Registered after setCurrentTab above, so the initial selection does not go through
        // onTabChanged.
        getTabHost().setOnTabChangedListener(this);
    }


    private boolean isCameraSupported() {
        return true;
    }

    /**
     * Each tab's TabHost tag is its id, which is what onTabChanged receives; the content is the
     * Tab's intent, launched as an embedded activity.
     */
    private void addTab(TabHost tabHost, Tab tab) {
        tabHost.addTab(tabHost.newTabSpec(tab.id)
                .setIndicator(new TabView(this, tab.name, tab.drawable))
                .setContent(tab.intent));
    }

    @Override
    protected void onStart() {
        Log.d("onStart " + this, Log.Category.LIFECYCLE_ACTIVITIES);
        super.onStart();
        ActiveActivitiesTracker.activityStarted(this);
        // Runs on every start, so the request is repeated each time the activity starts while the
        // permission is not granted.
        CheckPermissions();
    }

    private void CheckPermissions() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU); older versions
        // skip the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Log.d("Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU");
            if (checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                Log.d("requesting POST_NOTIFICATIONS permission");
                requestPermissions(new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, PERMISSIONS_REQUEST_POST_NOTIFICATION);
            }
        }
    }

    @Override
    protected void onStop() {
        Log.d("onStop " + this, Log.Category.LIFECYCLE_ACTIVITIES);
        // Reported to the tracker before super.onStop, mirroring onStart, where it follows
        // super.onStart.
        ActiveActivitiesTracker.activityStopped(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d("onDestroy " + this, Log.Category.LIFECYCLE_ACTIVITIES);
        ActiveActivitiesTracker.activityDestroyed();
        super.onDestroy();
        // service is null when there was no gateway or when onCreate finished early.
        if (service != null) {
            service.close();
        }

        // Stops DiscoverManager from calling back into this destroyed activity.
        DiscoverManager.INSTANCE.unsubscribeToDiscoverSectionsUpdates(this);
    }

    /**
     * Returns true as soon as any ABI in Build.SUPPORTED_ABIS contains "x86", which also matches
     * "x86_64".
     */
    private boolean isRunningOnX86() {
        final String[] supportAbis = Build.SUPPORTED_ABIS;
        for (final String abi : supportAbis) {
            if (abi.contains("x86")) {
                return true;
            }
        }
        return false;
    }

    private void setNotificationDotOnDiscoverTab() {
        // runOnUiThread lets this be called from whatever thread delivers the discover update,
        // while the drawable itself is changed on the main thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Copies the current state set and appends state_checked; discoverDrawable is the
                // instance handed to the discover Tab, so a drawable that reacts to state_checked
                // shows its marked variant.
                int[] state = discoverDrawable.getState();
                ArrayList<Integer> newStates = new ArrayList<>(state.length);
                for (int i : state) {
                    newStates.add(i);
                }

                newStates.add(android.R.attr.state_checked);
                int[] newState = new int[newStates.size()];
                for (int i = 0; i < newStates.size(); i++) {
                    newState[i] = newStates.get(i);
                }
                discoverDrawable.setState(newState);
            }
        });
    }

    @Override
    public void updateWithNewDiscoverSections(List<DiscoverSection> sections) {
        // If there are NEW discover sections, update the badge
        if (DiscoverManager.INSTANCE.getHasNewDiscoverSections()) {
            setNotificationDotOnDiscoverTab();
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        // Selecting Security broadcasts a TabPressedEvent on the EventBus, and selecting Discover
        // tells DiscoverManager the section was visited; other ids, including more, do nothing.
        if (tabId.equals(TAB_SECURITY)) EventBus.getDefault().post(new TabPressedEvent(tabId));
        if (tabId.equals(TAB_DISCOVER)) {
            DiscoverManager.INSTANCE.notifyDiscoverVisited(this);
        }
    }
}

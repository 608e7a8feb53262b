/*
 * Shows a home's energy meter readings: live power consumption and production, plus cumulative
 * electricity, gas and water totals, each held in a Setting that the summary fragment lists. On
 * resume the activity loads the energy module entity from the local database. It then starts a
 * cloud fetch that checks the entity version, decrypts and executes its state, reloads the gateway
 * settings and hands the results to the main thread. Event-bus handlers route gateway changes to
 * one of four content fragments and turn module changes into formatted summaries. All background
 * work shares a single-thread scheduled executor that exists from onStart to onStop.
 */
package com.veltanix.smarthome.ics2000.features.energy;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;
import com.veltanix.smarthome.commons.fragments.LoadingFragment;
import com.veltanix.smarthome.commons.fragments.TextFragment;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.Settings;
import com.veltanix.smarthome.commons.models.actions.EntityAction;
import com.veltanix.smarthome.commons.models.cloud.EntityInfo;
import com.veltanix.smarthome.commons.models.devices.virtual.EnergyModule;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.models.messages.MessageType;
import com.veltanix.smarthome.commons.models.settings.Setting;
import com.veltanix.smarthome.commons.net.HttpClient;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.net.HttpResponse;
import com.veltanix.smarthome.commons.parsers.events.StateUpdateEvent;
import com.veltanix.smarthome.commons.parsers.json.ActionParser;
import com.veltanix.smarthome.commons.parsers.json.objects.DeviceInfo;
import com.veltanix.smarthome.commons.tasks.BaseTask;
import com.veltanix.smarthome.commons.utils.Cryptographer;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.views.CustomActionBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One object handles every input for the screen: action bar buttons, the cloud polling callback,
 * taps on summary items and swipe-to-refresh.
 */
public class EnergyActivity extends TraceableActivity implements CustomActionBar.ActionBarListener,
        FetchEnergyModuleDataFromCloudRunnable.Callback, EnergySummaryFragment.Callback, SwipeRefreshLayout.OnRefreshListener {

    /**
     * These eight keys pair each Setting field with a Bundle entry; onSaveInstanceState and
     * onCreate must use the same mapping or restored summaries land on the wrong rows.
     */
    private static final String EXTRA_SETTING_1 = "SETTING_1";

    private static final String EXTRA_SETTING_2 = "SETTING_2";

    private static final String EXTRA_SETTING_3 = "SETTING_3";

    private static final String EXTRA_SETTING_4 = "SETTING_4";

    private static final String EXTRA_SETTING_5 = "SETTING_5";

    private static final String EXTRA_SETTING_6 = "SETTING_6";

    private static final String EXTRA_SETTING_7 = "SETTING_7";

    private static final String EXTRA_SETTING_8 = "SETTING_8";

    /**
     * Re-read from the SmartHomeContext in every onResume and observed until onPause; the info
     * button, the event handlers and the cloud task all read it, so they rely on a resume having
     * happened first.
     */
    private Gateway gateway;

    private EnergySummaryFragment summaryFragment;

    private Fragment disconnectedFragment;

    private TextFragment textFragment;

    /**
     * Null until LoadEnergyModuleFromDatabase finishes on the main thread; onRefresh returns early
     * while it is still null.
     */
    private EnergyModule energyModule;

    /**
     * The two live readings go to the summary's current list, formatted in whole watts.
     */
    private Setting currentElectricityConsumption;

    private Setting currentElectricityProduction;

    /**
     * The six totals go to the summary's totals list: electricity in kWh, and gas and water with
     * the m3 unit string.
     */
    private Setting electricityConsumptionTotal;

    private Setting electricityProductionTotal;

    private Setting electricityConsumptionLowTariffTotal;

    private Setting electricityProductionLowTariffTotal;

    private Setting gasConsumptionTotal;

    private Setting waterConsumptionTotal;

    /**
     * Holds the cloud fetch in flight, if any; onPause cancels it, and onRefresh replaces it only
     * once it is null or FINISHED, so refreshes never stack up.
     */
    private AsyncTask fetchDataFromCloudTask;

    /**
     * Handle of the 10-second cloud polling schedule; the Gateway handler starts a new schedule
     * only when this is null or done.
     */
    private Future updateEnergyModuleTask;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * A single thread runs submitted tasks in order, so the database read queued in onResume runs
     * before the cloud fetch queued in onPostResume, and each poll waits behind a running fetch.
     */
    private ScheduledExecutorService executor;

    /**
     * Set in onResume and cleared in onPostResume, so each resume starts exactly one cloud fetch.
     */
    private boolean fetchDataFromCloud;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The Settings are stored whole, so their current summaries survive recreation and
        // onCreate can restore them instead of starting blank.
        outState.putSerializable(EXTRA_SETTING_1, currentElectricityConsumption);
        outState.putSerializable(EXTRA_SETTING_2, currentElectricityProduction);
        outState.putSerializable(EXTRA_SETTING_3, electricityConsumptionTotal);
        outState.putSerializable(EXTRA_SETTING_4, electricityProductionTotal);
        outState.putSerializable(EXTRA_SETTING_5, electricityConsumptionLowTariffTotal);
        outState.putSerializable(EXTRA_SETTING_6, electricityProductionLowTariffTotal);
        outState.putSerializable(EXTRA_SETTING_7, gasConsumptionTotal);
        outState.putSerializable(EXTRA_SETTING_8, waterConsumptionTotal);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.energy_activity);

        CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.hideBackButton();
        actionBar.hideActionButton();
        actionBar.setTitle(getTitle());
        actionBar.showInfoButton();
        actionBar.setViewListener(this);

        // The dialog text is chosen at tap time from the gateway settings: with a smart meter
        // connected it explains the readings, otherwise it tells the user to pull down to refresh.
        ImageButton infoButton = actionBar.findViewById(R.id.help_button);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean smartMeterConnected = gateway.getSettings().isSmartMeterConnected();
                int info = smartMeterConnected
                        ? R.string.energy_more_information_android
                        : R.string.energy_pull_down_to_refresh;

                showInformationDialog(R.string.usage_information, info);
            }
        });

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // A pull-down calls onRefresh, which starts a cloud fetch that turns the spinner off when
        // it completes.
        swipeRefreshLayout.setOnRefreshListener(this);

        // Create settings
        if (savedInstanceState == null) {
            // First launch: fresh Settings titled by string resources, with no summaries until
            // module data arrives.
            currentElectricityConsumption = new Setting(R.string.power_consumption);
            currentElectricityProduction = new Setting(R.string.power_production);
            electricityConsumptionTotal = new Setting(R.string.power_consumption);
            electricityProductionTotal = new Setting(R.string.power_production);
            electricityConsumptionLowTariffTotal = new Setting(R.string.power_consumed_low_tariff);
            electricityProductionLowTariffTotal = new Setting(R.string.power_produced_low_tariff);
            gasConsumptionTotal = new Setting(R.string.gas);
            waterConsumptionTotal = new Setting(R.string.water);
        } else {
            // Restored Settings keep the summaries of the last readings, so values stay on screen
            // until new data comes in.
            currentElectricityConsumption = (Setting) savedInstanceState.get(EXTRA_SETTING_1);
            currentElectricityProduction = (Setting) savedInstanceState.get(EXTRA_SETTING_2);
            electricityConsumptionTotal = (Setting) savedInstanceState.get(EXTRA_SETTING_3);
            electricityProductionTotal = (Setting) savedInstanceState.get(EXTRA_SETTING_4);
            electricityConsumptionLowTariffTotal = (Setting) savedInstanceState.get(EXTRA_SETTING_5);
            electricityProductionLowTariffTotal = (Setting) savedInstanceState.get(EXTRA_SETTING_6);
            gasConsumptionTotal = (Setting) savedInstanceState.get(EXTRA_SETTING_7);
            waterConsumptionTotal = (Setting) savedInstanceState.get(EXTRA_SETTING_8);
        }

        // Every Setting announces its state once, whether new or restored, before it is handed to
        // the summary fragment.
        currentElectricityConsumption.notifyDataChanged();
        currentElectricityProduction.notifyDataChanged();
        electricityConsumptionTotal.notifyDataChanged();
        electricityProductionTotal.notifyDataChanged();
        electricityConsumptionLowTariffTotal.notifyDataChanged();
        electricityProductionLowTariffTotal.notifyDataChanged();
        gasConsumptionTotal.notifyDataChanged();
        waterConsumptionTotal.notifyDataChanged();

        // Create arrays
        final ArrayList<Setting> currentSettings = new ArrayList<>();
        // These two lists set the summary's sections and row order: two live readings, then six
        // totals.
        currentSettings.add(currentElectricityConsumption);
        currentSettings.add(currentElectricityProduction);
        final ArrayList<Setting> totalSettings = new ArrayList<>();
        totalSettings.add(electricityConsumptionTotal);
        totalSettings.add(electricityProductionTotal);
        totalSettings.add(electricityConsumptionLowTariffTotal);
        totalSettings.add(electricityProductionLowTariffTotal);
        totalSettings.add(gasConsumptionTotal);
        totalSettings.add(waterConsumptionTotal);

        FragmentManager fragmentManager = getSupportFragmentManager();

        // Summary fragment
        summaryFragment = (EnergySummaryFragment) fragmentManager.findFragmentByTag("SUMMARY_FRAGMENT");
        // A summary fragment the FragmentManager kept across recreation is handed the newly built
        // lists, so its rows refer to the same Setting objects this activity updates.
        if (summaryFragment == null) {
            summaryFragment = EnergySummaryFragment.newInstance(currentSettings, totalSettings);
        } else {
            summaryFragment.updateItems(currentSettings, totalSettings);
        }

        // Disconnected fragment
        disconnectedFragment = fragmentManager.findFragmentByTag(EnergyDisconnectedFragment.TAG);
        // Only created here; showDisconnectedFragment attaches it under its TAG when a Gateway
        // event chooses it.
        if (disconnectedFragment == null) {
            disconnectedFragment = EnergyDisconnectedFragment.newInstance();
        }

        // Text fragment
        textFragment = (TextFragment) fragmentManager.findFragmentByTag("TEXT_FRAGMENT");
        // Created with the intro text and attached by showInformationFragment under TEXT_FRAGMENT,
        // the tag looked up here.
        if (textFragment == null) {
            textFragment = TextFragment.newInstance(R.string.energy_intro);
        }

        Fragment contentFragment = fragmentManager.findFragmentById(R.id.content);
        // Only an empty content area gets the loading fragment; after recreation the previously
        // shown fragment stays until a Gateway event picks one.
        if (contentFragment == null) {
            showLoadingFragment();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new executor on each start, because onStop shuts the previous one down and a shut-down
        // executor rejects new tasks.
        executor = Executors.newSingleThreadScheduledExecutor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        gateway = ApplicationContext.getInstance().getSmartHomeContext().getGateway();
        gateway.addObserver(this);

        // Queued before the cloud fetch started in onPostResume, so the database read runs first
        // on the single executor thread.
        new LoadEnergyModuleFromDatabase().executeOnExecutor(executor, new Void[0]);
        fetchDataFromCloud = true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        if (fetchDataFromCloud) {
            // The flag ties this to the onResume just before it, so exactly one fetch starts per
            // resume.
            fetchDataFromCloudTask = (AsyncTask) new FetchDataFromCloud(this)
                    .executeOnExecutor(executor, new Void[0]);
            fetchDataFromCloud = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        gateway.removeObserver(this);

        if (fetchDataFromCloudTask != null) {
            // cancel(true) interrupts the fetch, including its 6-second wait, when the screen
            // leaves the foreground; nulling the field lets onRefresh start a fresh one later.
            fetchDataFromCloudTask.cancel(true);
            fetchDataFromCloudTask = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // shutdownNow interrupts the running task and drops queued ones, including the polling
        // schedule; the one-second wait gives the interrupted task time to exit.
        executor.shutdownNow();

        try {
            executor.awaitTermination(1, TimeUnit.SECONDS);
            // Cleared so the first Gateway event after the next start schedules polling on the new
            // executor.
            updateEnergyModuleTask = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the content area until a Gateway event picks the real fragment.
     */
    private void showLoadingFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment newFragment = fragmentManager.findFragmentById(R.id.content);
        // Each show method replaces the content only when a fragment of a different type is there,
        // so repeated Gateway events never recommit the same fragment.
        if (!(newFragment instanceof LoadingFragment)) {
            fragmentManager.beginTransaction()
                    .replace(R.id.content, LoadingFragment.newInstance())
                    .commit();
        }
    }

    private void showInformationFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment newFragment = fragmentManager.findFragmentById(R.id.content);
        if (!(newFragment instanceof TextFragment)) {
            // Adding it under TEXT_FRAGMENT lets onCreate find and reuse the same instance after
            // recreation.
            fragmentManager.beginTransaction()
                    .replace(R.id.content, textFragment, "TEXT_FRAGMENT")
                    .commit();
        }
    }

    private void showEnergyFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment newFragment = fragmentManager.findFragmentById(R.id.content);
        if (!(newFragment instanceof EnergySummaryFragment)) {
            // SUMMARY_FRAGMENT is the tag onCreate looks up before deciding whether to create a
            // new summary fragment.
            fragmentManager.beginTransaction()
                    .replace(R.id.content, summaryFragment, "SUMMARY_FRAGMENT")
                    .commit();
        }
    }

    private void showDisconnectedFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment newFragment = fragmentManager.findFragmentById(R.id.content);
        if (!(newFragment instanceof EnergyDisconnectedFragment)) {
            fragmentManager.beginTransaction()
                    .replace(R.id.content, disconnectedFragment, EnergyDisconnectedFragment.TAG)
                    .commit();
        }
    }

    /**
     * Chooses the content from the gateway settings. With a smart meter connected, it starts
     * 10-second cloud polling unless polling is already running, then shows the summary. Otherwise
     * a paired module gets the disconnected screen and an unpaired one the introduction text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Gateway gateway) {
        boolean smartMeterConnected = gateway.getSettings().isSmartMeterConnected();
        if (smartMeterConnected) {
            if (updateEnergyModuleTask == null || updateEnergyModuleTask.isDone()) {
                // The first poll runs with no delay and later ones every 10 seconds, all on the
                // shared executor thread.
                updateEnergyModuleTask = executor.scheduleAtFixedRate(
                        new FetchEnergyModuleDataFromCloudRunnable(this),
                        0,
                        10,
                        TimeUnit.SECONDS);
            }
            showEnergyFragment();
        } else {
            // Reads energyModule, which LoadEnergyModuleFromDatabase sets on the main thread after
            // its read.
            if (energyModule.isPaired()) {
                showDisconnectedFragment();
            } else {
                showInformationFragment();
            }
        }
    }

    private void updateEnergyModuleTask(Gateway gateway) {
        if (gateway.isAccessibleByLAN()) {
            if (updateEnergyModuleTask != null && !updateEnergyModuleTask.isDone()) {
                updateEnergyModuleTask.cancel(true);
            }
            updateEnergyModuleTask = null;
        } else if (updateEnergyModuleTask == null) {
            updateEnergyModuleTask = executor.scheduleAtFixedRate(
                    new FetchEnergyModuleDataFromCloudRunnable(this),
                    0,
                    10,
                    TimeUnit.SECONDS);
        }
    }

    @Override
    public void onEnergyModuleUpdateReceived(final EntityAction action) {
        // Called from the polling runnable on the executor thread; it switches to the UI thread
        // because the EntityAction handler changes the module and the views that observe it.
        EnergyActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EnergyActivity.this.onEventMainThread(action);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StateUpdateEvent event) {
        // Only updates for entity id 100663297L are applied, the same id loaded from the database
        // and checked in the cloud; all other events are ignored.
        if (event.getId() == 100663297L) {
            energyModule.setStates(event.getStates());
            energyModule.setStateVersion(event.getVersion());
            energyModule.notifyDataChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EntityAction action) {
        // A null action is expected: FetchDataFromCloud passes its action even when the cloud
        // state held no payload to parse.
        if (action != null) {
            Entity entity = action.getEntity();
            if (entity instanceof EnergyModule) {
                // The entity is merged into the held module through consume, not swapped in, so
                // the observer registered in LoadEnergyModuleFromDatabase stays on the object that
                // changes.
                energyModule.consume(entity);
                energyModule.notifyDataChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EnergyModule energyModule) {
        // Totals are divided by 1000 and shown with at most three decimals in the device locale,
        // e.g. 12345 becomes 12.345 kWh in an English locale and 2000 becomes 2 kWh.
        DecimalFormat decimalFormat = new DecimalFormat("0.###");

        // The (int) cast truncates any fractional watts toward zero before formatting.
        currentElectricityConsumption.setSummary(String.format(Locale.US, "%d W", (int) energyModule.getPowerConsumed()));
        currentElectricityConsumption.notifyDataChanged();

        currentElectricityProduction.setSummary(String.format(Locale.US, "%d W", (int) energyModule.getPowerProduced()));
        currentElectricityProduction.notifyDataChanged();

        electricityConsumptionTotal.setSummary(String.format(Locale.US, "%s kWh", decimalFormat.format(energyModule.getElectricityConsumedHighTariff() / 1000.0f)));
        electricityConsumptionTotal.notifyDataChanged();

        electricityProductionTotal.setSummary(String.format(Locale.US, "%s kWh", decimalFormat.format(energyModule.getElectricityProducedHighTariff() / 1000.0f)));
        electricityProductionTotal.notifyDataChanged();

        electricityConsumptionLowTariffTotal.setSummary(String.format(Locale.US, "%s kWh", decimalFormat.format(energyModule.getElectricityConsumedLowTariff() / 1000.0f)));
        electricityConsumptionLowTariffTotal.notifyDataChanged();

        electricityProductionLowTariffTotal.setSummary(String.format(Locale.US, "%s kWh", decimalFormat.format(energyModule.getElectricityProducedLowTariff() / 1000.0f)));
        electricityProductionLowTariffTotal.notifyDataChanged();

        // Gas and water take their unit from a string resource rather than a fixed suffix.
        gasConsumptionTotal.setSummary(String.format(Locale.US, "%s %s", decimalFormat.format(energyModule.getGasConsumed() / 1000.0f), getString(R.string.m3_android)));
        gasConsumptionTotal.notifyDataChanged();

        waterConsumptionTotal.setSummary(String.format(Locale.US, "%s %s", decimalFormat.format(energyModule.getWaterConsumed() / 1000.0f), getString(R.string.m3_android)));
        waterConsumptionTotal.notifyDataChanged();
    }

    @Override
    public void onRefresh() {
        // With no module loaded yet there is nothing to refresh, so the spinner stops at once.
        if (energyModule == null) {
            setRefreshing(false);
            return;
        }

        // While a fetch is still running no second one starts; that fetch's onPostExecute stops
        // the spinner.
        if (fetchDataFromCloudTask == null || fetchDataFromCloudTask.getStatus() == AsyncTask.Status.FINISHED) {
            fetchDataFromCloudTask = (AsyncTask) new FetchDataFromCloud(this)
                    .executeOnExecutor(executor, new Void[0]);
        }
    }

    @Override
    public void onAddPressed() {
    }

    @Override
    public void onDonePressed() {
    }

    @Override
    public void onEditPressed() {
    }

    @Override
    public void onWarningPressed() {
    }

    @Override
    public void onItemPressed(Setting setting) {
        // The identity check works because the summary fragment holds these exact Setting objects;
        // only the total production row opens a dialog.
        if (setting == electricityProductionTotal) {
            showInformationDialog(setting.getTitle(), R.string.information);
        }
    }

    private void showInformationDialog(int title, int message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    private void setRefreshing(boolean isRefreshing) {
        // Does nothing until onCreate has bound the layout.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(isRefreshing);
        }
    }

    /**
     * Reads the energy module entity for the current home from the local database on the executor
     * thread. On the main thread it then registers the activity as observer and stores the module,
     * which lets onRefresh and the Gateway handler use it.
     */
    private class LoadEnergyModuleFromDatabase extends AsyncTask<Void, Void, EnergyModule> {
        @Override
        protected EnergyModule doInBackground(Void... params) {
            SmartHomeContext smartHomeContext = ApplicationContext.getInstance().getSmartHomeContext();
            Home home = smartHomeContext.getHome();

            ApplicationContext applicationContext = ApplicationContext.getInstance();
            Database database = applicationContext.getDatabase();

            HomeDataController controller = new HomeDataController(database, home.getId());
            // The cast assumes the entity stored under this id is an EnergyModule; any other type
            // throws ClassCastException.
            return (EnergyModule) controller.getEntity(100663297L);
        }

        @Override
        protected void onPostExecute(EnergyModule energyModule) {
            super.onPostExecute(energyModule);

            // Observe changes to energy module and refresh view
            energyModule.addObserver(EnergyActivity.this);
            EnergyActivity.this.energyModule = energyModule;
        }
    }

    /**
     * Cloud refresh. call fetches the module state by entity version, decrypts and executes it,
     * then reloads the gateway settings and device info. The three fields carry the results from
     * call to onPostExecute on the main thread.
     */
    private class FetchDataFromCloud extends BaseTask<Void, Void> {

        private EntityAction action;
        private Settings settings;
        private DeviceInfo info;

        public FetchDataFromCloud(Activity activity) {
            super(activity);
        }

        @Override
        protected Integer call() throws Exception {
            SmartHomeContext smartHomeContext = ApplicationContext.getInstance().getSmartHomeContext();

            HttpResponse response = HttpFactory.checkEntityVersion(smartHomeContext, 100663297L).execute();
            // A null response is reported as 401, so the failure still carries a code.
            int responseCode = response == null ? 401 : response.getResponseCode();
            if (response == null || !response.isOk()) {
                throw new GeneralTaskException(responseCode);
            }

            EntityInfo entityInfo = EntityInfo.parse(response.getBody());
            // The statusData text is Base64; decoding gives the IV plus ciphertext.
            byte[] encryptedState = Base64.decode(entityInfo.getStatusData(), Base64.DEFAULT);

            // The first 16 bytes hold the IV, the rest is the encrypted payload
            byte[] ivBytes = Arrays.copyOf(encryptedState, 16);
            // A state of 16 bytes or fewer holds no payload, so action stays null, settings are
            // not fetched and 200 is still returned.
            if (encryptedState.length > 16) {
                ActionParser informationParser = new ActionParser();

                ApplicationContext applicationContext = ApplicationContext.getInstance();
                Database database = applicationContext.getDatabase();

                byte[] encryptedJson = Arrays.copyOfRange(encryptedState, 16, encryptedState.length);
                // Decrypted with the gateway's AES key and the leading IV, then parsed into an
                // EntityAction bound to a controller over the home's database.
                String decryptedJson = Cryptographer.decryptToString(encryptedJson, smartHomeContext.getGateway().getAesKey(), ivBytes);
                action = informationParser.fromJson(decryptedJson, new HomeDataController(database, smartHomeContext.getHome().getId()));
                // Executed on the background thread, before onPostExecute merges its entity into
                // the displayed module.
                action.execute();
                fetchSettings();

                Entity entity = action.getEntity();
                if (settings != null && entity instanceof EnergyModule) {
                    EnergyModule energyModule = (EnergyModule) entity;
                    // When the settings report no smart meter while the module says it is paired,
                    // the gateway is asked for all user settings. If the reply has the
                    // GET_USER_SETTINGS type, fetchSettings runs again after 6 seconds.
                    if (!settings.isSmartMeterConnected() && energyModule.isPaired()) {
                        Message getSettingsMessage = new MessageFactory(gateway).getUserSettings("all");
                        HttpClient httpClient = new HttpClient(ApplicationContext.getInstance().getSmartHomeContext());
                        if (httpClient.send(getSettingsMessage).is(MessageType.GET_USER_SETTINGS)) {
                            Thread.sleep(6000);
                            fetchSettings();
                        }
                    }
                }
            }

            // Success always reports 200; failures leave by exception.
            return 200;
        }
        
        /**
         * Downloads the stored settings as a JSON map of strings. Its user_settings and
         * device_info entries are each Base64 of a 16-byte IV followed by ciphertext under the
         * gateway's AES key. When a key is missing, the matching field keeps its earlier value.
         */
        private void fetchSettings() throws Exception {
            HttpResponse response = HttpFactory.getSettings(ApplicationContext.getInstance().getSmartHomeContext()).execute();
            // A non-OK reply aborts the whole fetch with its code, even when the action has
            // already been executed.
            if (!response.isOk()) {
                throw new GeneralTaskException(response.getResponseCode());
            }

            Gson gson = new Gson();
            Map<String, String> dataMap = gson.fromJson(response.getBody(), new TypeToken<Map<String, String>>(){}.getType());
            if (dataMap != null) {
                String userSettings = dataMap.get("user_settings");
                if (userSettings != null) {
                    byte[] encryptedSettings = Base64.decode(userSettings, Base64.DEFAULT);
                    byte[] ivBytes = Arrays.copyOf(encryptedSettings, 16);
                    encryptedSettings = Arrays.copyOfRange(encryptedSettings, 16, encryptedSettings.length);
                    this.settings = Settings.parse(Cryptographer.decryptToString(encryptedSettings, gateway.getAesKey(), ivBytes));
                }
                String deviceInfo = dataMap.get("device_info");
                if (deviceInfo != null) {
                    byte[] encryptedInfo = Base64.decode(deviceInfo, Base64.DEFAULT);
                    byte[] ivBytes = Arrays.copyOf(encryptedInfo, 16);
                    encryptedInfo = Arrays.copyOfRange(encryptedInfo, 16, encryptedInfo.length);
                    this.info = DeviceInfo.parse(Cryptographer.decryptToString(encryptedInfo, gateway.getAesKey(), ivBytes));
                }
            }
        }

        @Override
        protected void onPostExecute(Integer responseCode) {
            super.onPostExecute(responseCode);
            // Clears the spinner started by a pull-down or shown during a fetch.
            EnergyActivity.this.setRefreshing(false);

            if (settings != null) {
                // Gateway fields are written here on the main thread, not in call.
                gateway.setSettings(settings);
            }

            if (info != null) {
                gateway.setProductNumber(info.getProductNumber());
                gateway.setSerialNumber(info.getSerialNumber());
                gateway.setArticleNumber(info.getArticleNumber());
                gateway.setFirmwareVersion(info.getFirmwareVersion());
                gateway.setBootloaderVersion(info.getBootloaderVersion());
                gateway.setHardwareVersion(info.getHardwareVersion());
                gateway.setProductName(info.getProductName());
            }

            // Passes the action even when it is null, which the EntityAction handler ignores, and
            // then notifies the gateway after its settings and device info change.
            EnergyActivity.this.onEventMainThread(action);
            gateway.notifyDataChanged();
        }

        @Override
        protected void onError(Integer responseCode) {
            // A 400 is only logged as a missing P1 module in the cloud; every other code goes to
            // the superclass.
            if (responseCode != 400) {
                super.onError(responseCode);
            } else {
                Log.e("Missing P1 module in cloud!");
            }
        }
    }
}

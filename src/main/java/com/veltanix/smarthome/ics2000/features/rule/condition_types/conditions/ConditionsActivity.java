/*
 * Hosts the screen where a user picks a condition type for a rule, with pages for device, time
 * and, optionally, security conditions. Its tab strip and view pager are kept in sync by listeners
 * on both sides. It implements the view callbacks of three condition controllers: those callbacks
 * either show an explanatory dialog or start a picker activity for a result. Each picker shares
 * one request code, and any OK result is passed straight back to this activity's caller before it
 * finishes. Time-frame pickers read a time frame seeded in TimeFrameAndroidRepository just before
 * they start.
 */
package com.veltanix.smarthome.ics2000.features.rule.condition_types.conditions;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.conditions.ICondition;
import com.veltanix.smarthome.commons.models.conditions.TimeFrame;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.utils.Debugging;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.ics2000.features.rule.condition_types.BatterySensorsActivity;
import com.veltanix.smarthome.ics2000.features.rule.condition_types.ConditionTypeFragment;
import com.veltanix.smarthome.ics2000.features.rule.condition_types.HumiditySensorsActivity;
import com.veltanix.smarthome.ics2000.features.rule.condition_types.TemperatureSensorsActivity;
import com.veltanix.smarthome.ics2000.features.rule.modify.SecurityStateEditActivity;
import com.veltanix.smarthome.ics2000.features.rules.setup.conditions.DeviceConditionsActivity;
import com.veltanix.smarthome.ics2000.features.rules.setup.conditions.timeframes.StartTimeTypeActivity;
import com.veltanix.smarthome.ics2000.features.rules.setup.conditions.timeframes.TimeFrameAndroidRepository;
import com.veltanix.smarthome.ics2000.features.rules.setup.conditions.timeframes.WeekDateActivity;
import com.veltanix.smarthome.ics2000.features.settings.DebugSettings;
import com.veltanix.smarthome.views.CustomActionBar;
import com.veltanix.smarthome.views.TabViewWithTitleRight;

import java.io.Serializable;
import java.util.List;

public class ConditionsActivity extends TraceableActivity implements DeviceConditionsController.View, TimeConditionsController.View, SecurityConditionsController.View, CustomActionBar.ActionBarListener {

    /**
     * One request code serves every picker started here, because onActivityResult reacts only to
     * the result code, not to which picker answered.
     */
    private static final int REQ_SELECT_CONDITION = 2;

    /**
     * Either 2 or 3. It is decided once on first creation and saved, so after recreation the tabs
     * and the adapter's page count still agree.
     */
    private int tabCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);

        CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.hideActionButton();
        actionBar.setTitle(getTitle());
        actionBar.setViewListener(this);

        // The tabs must be added in the adapter's position order (devices 0, time 1, security 2),
        // because the two listeners below match tabs and pages by index.
        tabCount = getTabCount(savedInstanceState);
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setCustomView(new TabViewWithTitleRight(this, R.drawable.icon_remote_control, R.string.devices)));
        tabLayout.addTab(tabLayout.newTab().setCustomView(new TabViewWithTitleRight(this, R.drawable.icon_clock, R.string.time)));
        if (tabCount > 2) {
            tabLayout.addTab(tabLayout.newTab().setCustomView(new TabViewWithTitleRight(this, R.drawable.tab_security_unselected, R.string.security)));
        }

        ViewPager viewPager = findViewById(R.id.pager);
        // The home id and rule come from the launching intent and are handed to every page the
        // adapter creates.
        viewPager.setAdapter(new ConditionsActivity.SectionPagerAdapter(getSupportFragmentManager(), getHomeId(), getRule(), tabCount));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The key must match the one read in getTabCount, or a recreated activity falls back to 2
        // pages.
        outState.putInt("tab_count", tabCount);
        super.onSaveInstanceState(outState);
    }

    private long getHomeId() {
        // Yields -1 when the launching intent carries no home id.
        return getIntent().getLongExtra(Extras.EXTRA_HOME_ID, -1);
    }

    private Rule getRule() {
        // Yields null when the intent has no rule extra.
        return (Rule) getIntent().getSerializableExtra(Extras.EXTRA_RULE);
    }

    private int getTabCount(Bundle savedInstanceState) {
        // Example: first launch with the developer flag or the security debug setting on gives 3.
        // After recreation the saved value is used, and 2 is the default if it is absent.
        return savedInstanceState == null
                ? (Debugging.isDeveloper() || DebugSettings.SecuritySystem.getShowDevicesInRules()) ? 3 : 2
                : savedInstanceState.getInt("tab_count", 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers leave the user on this screen. An OK result from any picker is
        // forwarded unchanged with its data, and this screen closes, so the caller receives the
        // chosen condition.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * The action button is hidden in onCreate, so the action bar callbacks have nothing to handle
     * here.
     */
    @Override
    public void onAddPressed() {
        // do nothing
    }

    @Override
    public void onEditPressed() {
        // do nothing
    }

    @Override
    public void onDonePressed() {
        // do nothing
    }

    @Override
    public void onWarningPressed() {
        // do nothing
    }

    @Override
    public void showItemDisabledDialog() {
        // Reached when a condition option with no matching devices is clicked. The neutral button
        // offers a way to the products page.
        new AlertDialog.Builder(this)
                .setTitle(R.string.not_available)
                .setMessage(R.string.rule_condition_not_available)
                .setPositiveButton(R.string.ok, null)
                .setNeutralButton(R.string.visit_webshop, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        navigateToWebShop();
                    }
                })
                .show();
    }

    private void navigateToWebShop() {
        // The target comes from HttpFactory's redirect URI for web-shop products, and ACTION_VIEW
        // lets the system choose the app that opens it.
        Uri url = HttpFactory.getRedirectUri(HttpFactory.Category.WEBSHOPS, HttpFactory.Item.PRODUCTS);
        startActivity(new Intent(Intent.ACTION_VIEW, url));
    }

    @Override
    public void showNotAllowedToCombineDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.unable_to_combine)
                .setMessage(R.string.rule_can_t_combine_timer_timespan)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    @Override
    public void showMaximumTimeFramesReachedDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.maximum_timespans_reached)
                .setMessage(R.string.rule_timespans_limited_to_1)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    @Override
    public void showMaximumConditionsReachedDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.maximum_reached)
                .setMessage(R.string.rule_max_triggers_conditions_reached)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    @Override
    public void createTimeFrame() {
        // The repository is seeded before the picker starts, so the picker edits this fresh time
        // frame; a blank time frame begins at the start-time step.
        TimeFrameAndroidRepository.newInstance(new TimeFrame());
        startActivityForResult(new Intent(this, StartTimeTypeActivity.class), REQ_SELECT_CONDITION);
    }

    @Override
    public void createLightTimeFrame() {
        // Daytime and night-time frames already define their span, so they skip straight to
        // choosing week days.
        TimeFrameAndroidRepository.newInstance(TimeFrame.dayTime());
        startActivityForResult(new Intent(this, WeekDateActivity.class), REQ_SELECT_CONDITION);
    }

    @Override
    public void createDarkTimeFrame() {
        TimeFrameAndroidRepository.newInstance(TimeFrame.nightTime());
        startActivityForResult(new Intent(this, WeekDateActivity.class), REQ_SELECT_CONDITION);
    }

    @Override
    public void selectBatterySensors(List<ICondition> conditions) {
        Intent intent = new Intent(this, BatterySensorsActivity.class);
        // The cast requires that the list handed in is Serializable at runtime; otherwise it
        // throws ClassCastException before the picker starts.
        intent.putExtra(Extras.EXTRA_CONDITIONS, (Serializable) conditions);
        startActivityForResult(intent, REQ_SELECT_CONDITION);
    }

    @Override
    public void selectConditions(List<ICondition> conditions) {
        Intent intent = new Intent(this, DeviceConditionsActivity.class);
        intent.putExtra(Extras.EXTRA_CONDITIONS, (Serializable) conditions);
        startActivityForResult(intent, REQ_SELECT_CONDITION);
    }

    @Override
    public void selectHumiditySensors(List<ICondition> conditions) {
        Intent intent = new Intent(this, HumiditySensorsActivity.class);
        intent.putExtra(Extras.EXTRA_CONDITIONS, (Serializable) conditions);
        startActivityForResult(intent, REQ_SELECT_CONDITION);
    }

    @Override
    public void selectTemperatureSensors(List<ICondition> conditions) {
        Intent intent = new Intent(this, TemperatureSensorsActivity.class);
        intent.putExtra(Extras.EXTRA_CONDITIONS, (Serializable) conditions);
        startActivityForResult(intent, REQ_SELECT_CONDITION);
    }

    @Override
    public void selectSecurityState() {
        // Unlike the other pickers, the security-state picker receives no prebuilt conditions.
        startActivityForResult(new Intent(this, SecurityStateEditActivity.class), REQ_SELECT_CONDITION);
    }

    /**
     * Builds one page per position up to tabCount, each page given the home id and rule.
     */
    private static class SectionPagerAdapter extends FragmentPagerAdapter {

        /**
         * Positions match the tab order added in onCreate.
         */
        private static final int TAB_DEVICES = 0;
        private static final int TAB_TIME = 1;
        private static final int TAB_SECURITY = 2;

        private long homeId;
        private Rule rule;
        private int tabCount;

        SectionPagerAdapter(FragmentManager fm, long homeId, Rule rule, int tabCount) {
            super(fm);
            this.homeId = homeId;
            this.rule = rule;
            this.tabCount = tabCount;
        }

        @Override
        public ConditionTypeFragment getItem(int position) {
            switch (position) {
                case TAB_DEVICES:
                    // The device page is told whether the security tab is present.
                    return DeviceConditionsFragment.newInstance(homeId, rule, tabCount > 2);
                case TAB_TIME:
                    return TimeConditionsFragment.newInstance(rule);
                case TAB_SECURITY:
                    return SecurityConditionsFragment.newInstance(homeId, rule);
                default:
                    // A plain fragment covers any position outside the three known pages.
                    return new ConditionTypeFragment();
            }
        }

        @Override
        public int getCount() {
            // With a count of 2 the security position is never requested.
            return tabCount;
        }
    }
}

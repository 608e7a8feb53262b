package com.veltanix.smarthome.ics2000.features.rule.condition_types.triggers;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.fragments.TimeTypeFragment;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.conditions.ICondition;
import com.veltanix.smarthome.commons.models.time.Time;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.utils.Debugging;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.ics2000.features.rule.condition_types.BatterySensorsActivity;
import com.veltanix.smarthome.ics2000.features.rule.condition_types.HumiditySensorsActivity;
import com.veltanix.smarthome.ics2000.features.rule.condition_types.RemotesActivity;
import com.veltanix.smarthome.ics2000.features.rule.condition_types.TemperatureSensorsActivity;
import com.veltanix.smarthome.ics2000.features.rules.setup.conditions.DeviceConditionsActivity;
import com.veltanix.smarthome.ics2000.features.rules.setup.conditions.TimeActivity;
import com.veltanix.smarthome.views.CustomActionBar;
import com.veltanix.smarthome.views.TabViewWithTitleRight;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * Hosts the trigger picker tabs, devices and time, and acts as the view of the device trigger
 * controller. Every flow it starts uses REQ_SELECT_TRIGGER, and any RESULT_OK is passed straight
 * back to the caller, which reads the triggers under EXTRA_CONDITIONS.
 */
public class TriggersActivity extends TraceableActivity implements DeviceTriggersController.View, TimeTypeFragment.FragmentListener, CustomActionBar.ActionBarListener {

    private static final int REQ_SELECT_TRIGGER = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);

        CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.hideActionButton();
        actionBar.setViewListener(this);

        // The tabs are added in the same order as the pages of the adapter.
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setCustomView(new TabViewWithTitleRight(this, R.drawable.icon_remote_control, R.string.devices)));
        tabLayout.addTab(tabLayout.newTab().setCustomView(new TabViewWithTitleRight(this, R.drawable.icon_clock, R.string.time)));

        long homeId = getIntent().getLongExtra(Extras.EXTRA_HOME_ID, -1);
        boolean isIcs = ApplicationContext.getInstance().getSmartHomeContext().getGateway().isIcs2000();
        ViewPager viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new SectionPagerAdapter(getSupportFragmentManager(), homeId, getRule(), Debugging.isDeveloper(), isIcs));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    private Rule getRule() {
        Rule rule = (Rule) getIntent().getSerializableExtra(Extras.EXTRA_RULE);
        return rule == null ? new Rule() : rule;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled flow leaves this screen open so another trigger can be picked.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void selectConditions(List<ICondition> conditions) {
        Intent intent = new Intent(this, DeviceConditionsActivity.class);
        intent.putExtra(Extras.EXTRA_CONDITIONS, (Serializable) conditions);
        startActivityForResult(intent, REQ_SELECT_TRIGGER);
    }

    @Override
    public void selectTransmitter(List<Entity> transmitters) {
        Intent intent = new Intent(this, RemotesActivity.class);
        intent.putExtra(Extras.EXTRA_DEVICES, (Serializable) transmitters);
        startActivityForResult(intent, REQ_SELECT_TRIGGER);
    }

    @Override
    public void createCondition(ICondition condition) {
        Intent data = new Intent();
        data.putExtra(Extras.EXTRA_CONDITIONS, (Serializable) Collections.singletonList(condition));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void selectTemperatureSensors(List<ICondition> conditions) {
        Intent intent = new Intent(this, TemperatureSensorsActivity.class);
        intent.putExtra(Extras.EXTRA_CONDITIONS, (Serializable) conditions);
        startActivityForResult(intent, REQ_SELECT_TRIGGER);
    }

    @Override
    public void selectHumiditySensors(List<ICondition> conditions) {
        Intent intent = new Intent(this, HumiditySensorsActivity.class);
        intent.putExtra(Extras.EXTRA_CONDITIONS, (Serializable) conditions);
        startActivityForResult(intent, REQ_SELECT_TRIGGER);
    }

    @Override
    public void selectBatterySensors(List<ICondition> conditions) {
        Intent intent = new Intent(this, BatterySensorsActivity.class);
        intent.putExtra(Extras.EXTRA_CONDITIONS, (Serializable) conditions);
        startActivityForResult(intent, REQ_SELECT_TRIGGER);
    }

    /**
     * A timer cannot be combined with a time frame, and counts towards the maximum of triggers and
     * conditions.
     */
    @Override
    public void onTimeTypeSelected(Time time) {
        Rule rule = getRule();
        if (!rule.getTimeFrames().isEmpty()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.unable_to_combine)
                    .setMessage(R.string.rule_can_t_combine_timer_timespan)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        } else if (rule.isMaximumConditionsReached()) {
            showMaximumConditionsReachedDialog();
        } else {
            Intent intent = new Intent(this, TimeActivity.class);
            intent.putExtra(Extras.EXTRA_TIME, time);
            intent.putExtra(Extras.EXTRA_TIMER, true);
            startActivityForResult(intent, REQ_SELECT_TRIGGER);
        }
    }

    @Override
    public void showItemDisabledDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.not_available)
                .setMessage(R.string.rule_condition_not_available)
                .setPositiveButton(R.string.ok, null)
                .setNeutralButton(R.string.visit_webshop, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri url = HttpFactory.getRedirectUri(HttpFactory.Category.WEBSHOPS, HttpFactory.Item.PRODUCTS);
                        startActivity(new Intent(Intent.ACTION_VIEW, url));
                    }
                })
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
    public void onAddPressed() {
    }

    @Override
    public void onEditPressed() {
    }

    @Override
    public void onDonePressed() {
    }

    @Override
    public void onWarningPressed() {
    }

    private static class SectionPagerAdapter extends FragmentPagerAdapter {

        private static final int TAB_DEVICES = 0;

        private long homeId;
        private Rule rule;
        private boolean isDeveloper;
        private boolean isIcs;

        SectionPagerAdapter(FragmentManager fm, long homeId, Rule rule, boolean isDeveloper, boolean isIcs) {
            super(fm);
            this.homeId = homeId;
            this.rule = rule;
            this.isDeveloper = isDeveloper;
            this.isIcs = isIcs;
        }

        @Override
        public Fragment getItem(int position) {
            return position == TAB_DEVICES
                    ? DeviceTriggersFragment.newInstance(homeId, rule, isDeveloper, isIcs)
                    : new TimeTypeFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}

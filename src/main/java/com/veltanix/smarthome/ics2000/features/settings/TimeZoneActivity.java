/*
 * Hosts TimeZoneFragment and runs SetTimeZoneTask once the fragment reports a chosen zone. The
 * task turns the zone into a raw offset, a DST offset, and start and end timestamps for the
 * intervals TimeUtils returns, then sends these as a Settings update. It then writes the same
 * values into the in-memory gateway settings and notifies observers. On success the activity
 * returns RESULT_OK and closes.
 */
package com.veltanix.smarthome.ics2000.features.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.business.UpdateSetting;
import com.veltanix.smarthome.commons.fragments.TimeZoneFragment;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Settings;
import com.veltanix.smarthome.commons.tasks.BaseTask;
import com.veltanix.smarthome.commons.utils.Dialogs;
import com.veltanix.smarthome.commons.utils.TimeUtils;
import com.veltanix.smarthome.views.CustomActionBar;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.Interval;

public class TimeZoneActivity extends TraceableActivity implements CustomActionBar.ActionBarListener, TimeZoneFragment.FragmentListener {
    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.single_fragment_view_with_action_bar);

        final CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.hideActionButton();
        actionBar.setViewListener(this);

        TimeZoneFragment fragment = TimeZoneFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    @Override
    public void onTimeZoneSelected(TimeZone timeZone) {
        SetTimeZoneTask task = new SetTimeZoneTask(this, timeZone);
        task.execute();
    }

    @Override
    public void onAddPressed() {
        //Not used.
    }

    @Override
    public void onDonePressed() {
        //Not used.
    }

    @Override
    public void onEditPressed() {
        //Not used.
    }

    @Override
    public void onWarningPressed() {
        //Not used.
    }

    private class SetTimeZoneTask extends BaseTask<Void, Void> {
        private TimeZone timezone;

        public SetTimeZoneTask(Activity context, TimeZone timezone) {
            super(context);

            this.timezone = timezone;

            // The progress dialog is set up in the constructor, so it already exists when
            // execute() is called.
            ProgressDialog dialog = Dialogs.createProgressDialog(getContext());
            dialog.setTitle(R.string.updating_timezone);
            dialog.setMessage(getContext().getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            setDialog(dialog);
        }

        @Override
        protected Integer call() throws Exception {
            // The same count sizes both lists, which stay index-aligned: entry i of each describes
            // interval i.
            List<Interval> intervals = TimeUtils.getTimezoneIntervals(timezone, 10);
            List<Long> startList = new ArrayList<>(10);
            List<Long> endList = new ArrayList<>(10);
            for (Interval interval : intervals) {
                // Milliseconds are divided by 1000 to give seconds; for example 1,700,000,000,000
                // ms becomes 1,700,000,000.
                startList.add(interval.getStartMillis() / 1000);
                endList.add(interval.getEndMillis() / 1000);
            }

            Settings newSettings = new Settings();
            // getRawOffset and getDSTSavings are in milliseconds, so dividing by 60000 gives
            // minutes: a zone at UTC+1 with one hour of DST yields 60 and 60.
            newSettings.setTimezone(timezone.getRawOffset() / 60000);
            newSettings.setDstOffset(timezone.getDSTSavings() / 60000);
            newSettings.setDstOnTimeStamps(startList);
            newSettings.setDstOffTimeStamps(endList);
            // The remote update runs first; if it throws, the local gateway settings below are
            // left unchanged.
            new UpdateSetting(newSettings).execute();

            //Keep the local gateway settings in sync.
            Gateway gateway = ApplicationContext.getInstance().getSmartHomeContext().getGateway();
            gateway.getSettings().setTimezone(timezone.getRawOffset() / 60000);
            gateway.getSettings().setDstOffset(timezone.getDSTSavings() / 60000);
            gateway.getSettings().setDstOnTimeStamps(startList);
            gateway.getSettings().setDstOffTimeStamps(endList);
            // Observers are notified only after all four fields are set, so they see one
            // consistent change.
            gateway.notifyDataChanged();

            return HttpURLConnection.HTTP_OK;
        }

        @Override
        protected void onSuccess() {
            super.onSuccess();
            // setResult must come before onBackPressed, which finishes the activity and delivers
            // that result.
            TimeZoneActivity.this.setResult(Activity.RESULT_OK);
            TimeZoneActivity.this.onBackPressed();
        }
    }
}

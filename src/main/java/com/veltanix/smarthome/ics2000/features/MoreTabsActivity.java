/*
 * Shows the tabs that do not fit in the main tab bar as a list. It slices MainTabbedActivity.tabs
 * from index MAX_TABS - 1 and passes the slice to a TabListFragment. It runs as the content of the
 * More tab, which MainTabbedActivity adds only when the static list has at least MAX_TABS entries,
 * so the slice holds at least one tab.
 */
package com.veltanix.smarthome.ics2000.features;

import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.views.CustomActionBar;

import java.util.ArrayList;

public class MoreTabsActivity extends TraceableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_view_with_action_bar);
        CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(this.getTitle());
        actionBar.hideActionButton();
        actionBar.hideBackButton();
        updateView();
    }


    /**
     * On API levels above 33 the back press is forwarded to the parent tab activity.
     */
    @Override
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT > 33) {
            getParent().onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    private void updateView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After a configuration change the fragment manager restores the fragment under this tag,
        // and it is refreshed with a new slice instead of being replaced.
        TabListFragment fragment = (TabListFragment) fragmentManager.findFragmentByTag(TabListFragment.TAG);

        if (fragment == null) {
        // The slice is copied into an ArrayList because a subList view is not Serializable, and
        // newInstance stores the list with putSerializable.
        TabListFragment newFragment = TabListFragment.newInstance(new ArrayList<>(MainTabbedActivity.tabs.subList(MainTabbedActivity.MAX_TABS - 1, MainTabbedActivity.tabs.size())));
        fragmentManager.beginTransaction().replace(R.id.content, newFragment, TabListFragment.TAG).commit();
        } else {
            fragment.updateView(new ArrayList<>(MainTabbedActivity.tabs.subList(MainTabbedActivity.MAX_TABS - 1, MainTabbedActivity.tabs.size())));
        }

    }
}

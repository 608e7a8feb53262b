/*
 * Lists Observable settings through a SettingsAdapter and remembers the scroll position. The
 * settings arrive as a serializable list in the arguments and are pushed into the adapter in
 * onCreate; update can replace them later. If the host activity implements Callback, it is
 * captured in onAttach and handed to the adapter. onScroll records the first visible position and
 * its pixel offset so that onResume and recreation return the list to the same place.
 */
package com.veltanix.smarthome.ics2000.features.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltanix.smarthome.commons.adapters.SettingsAdapter;
import com.veltanix.smarthome.commons.fragments.DebuggableListFragment;
import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.models.settings.ButtonSetting;
import com.veltanix.smarthome.commons.models.settings.Setting;
import com.veltanix.smarthome.commons.models.settings.SpinnerSetting;
import com.veltanix.smarthome.commons.models.settings.SwitchSetting;
import com.veltanix.smarthome.commons.utils.Extras;

import java.util.ArrayList;

/**
 * This fragment shows a list of settings in a {@link SettingsAdapter}.
 */
public class SettingsFragment extends DebuggableListFragment implements AbsListView.OnScrollListener {
    public static final String TAG = "SETTINGS_FRAGMENT";
    private int top;
    private int index;
    private Callback callback;

    @NonNull
    public static SettingsFragment newInstance() {
        Bundle arguments = new Bundle();
        arguments.putSerializable(Extras.EXTRA_OBJECTS, new ArrayList<>()); //Just default to an empty list.

        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @NonNull
    public static SettingsFragment newInstance(@Nullable ArrayList<Observable> settings) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(Extras.EXTRA_OBJECTS, settings);

        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement Callback leaves the field null, and the adapter then
        // receives a null callback.
        if (context instanceof Callback) {
            callback = (Callback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);

        // onAttach runs before onCreate, so callback is already set when the adapter receives it.
        SettingsAdapter adapter = new SettingsAdapter(getContext());
        adapter.setCallback(callback);
        setListAdapter(adapter);

        Bundle arguments = getArguments();
        if (arguments != null) {
            ArrayList<Observable> items = (ArrayList<Observable>) arguments.getSerializable(Extras.EXTRA_OBJECTS);
            update(items);
        }

        // Saved offsets replace the zero defaults only after recreation; on a first start the list
        // opens at the top.
        if (saved != null) {
            top = saved.getInt(Extras.EXTRA_TOP, 0);
            index = saved.getInt(Extras.EXTRA_INDEX, 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(Extras.EXTRA_TOP, top);
        outState.putInt(Extras.EXTRA_INDEX, index);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle saved) {
        super.onViewCreated(view, saved);
        getListView().setOnScrollListener(this);
    }

    public void update(@Nullable ArrayList<Observable> items) {
        // Before onCreate sets the adapter, getListAdapter returns null and the update is ignored.
        final ListAdapter listAdapter = getListAdapter();
        if (listAdapter instanceof SettingsAdapter) {
            ((SettingsAdapter) listAdapter).update(items);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts item index top pixels below the list's padded top edge; for example, index 5 with
        // top -30 shows item 5 scrolled 30 pixels up.
        getListView().setSelectionFromTop(index, top);
    }

    @Override
    public void onScroll(AbsListView view, int first, int count, int total) {
        index = getListView().getFirstVisiblePosition();

        View v = getListView().getChildAt(0);
        // Subtracting the padding makes a partly hidden first row give a negative offset: a child
        // top of 4 with padding 10 records -6. With no children on screen the offset is 0.
        top = (v == null) ? 0 : v.getTop() - getListView().getPaddingTop();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scroll) { /* Nothing to do. */ }

    public interface Callback {
        void onButtonPressed(@NonNull ButtonSetting setting);

        void onCheckedChanged(@NonNull SwitchSetting setting, boolean isChecked);

        void onItemSelected(@NonNull SpinnerSetting setting, int position);

        void onSettingPressed(@NonNull Setting setting);
    }
}

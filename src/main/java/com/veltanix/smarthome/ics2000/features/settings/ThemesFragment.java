/*
 * Shows every Theme except the first, sorted by display name, as a single-choice list with the
 * current theme checked. A click passes the chosen theme to the host's Callback, which is captured
 * in onAttach and cleared in onDetach; the host then applies it.
 */
package com.veltanix.smarthome.ics2000.features.settings;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltanix.smarthome.commons.activities.Theme;
import com.veltanix.smarthome.commons.activities.Themes;
import com.veltanix.smarthome.commons.fragments.DebuggableListFragment;

import java.util.Arrays;
import java.util.Comparator;

public class ThemesFragment extends DebuggableListFragment {
    /**
     * Index 0 of Theme.values() is left out, so that theme is never offered.
     */
    private Theme[] themes = Arrays.copyOfRange(Theme.values(), 1, Theme.values().length);
    private Callback callback;

    @NonNull
    public static ThemesFragment newInstance() {
        return new ThemesFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callback) {
            callback = (Callback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle saved) {
        super.onViewCreated(view, saved);
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        //Always have a set background
        getListView().setBackgroundColor(Color.WHITE);

        // Sorting must happen before the adapter and the checks are set, because list positions
        // index into this same array, both here and in onListItemClick.
        Arrays.sort(themes, new Comparator<Theme>() {
            @Override
            public int compare(Theme first, Theme second) {
                return first.toString().compareTo(second.toString());
            }
        });

        setListAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, themes));
        Theme current = Themes.getTheme();

        for (int i = 0; i < themes.length; i++) {
            Theme theme = themes[i];
            // If the current theme is the skipped first value, no row is checked.
            boolean checked = current.equals(theme);
            getListView().setItemChecked(i, checked);
        }
    }

    @Override
    public void onListItemClick(@NonNull ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);

        Theme theme = themes[position];
        // The host must implement Callback; because themes was sorted before the adapter was
        // built, the theme at this position is the one shown in the clicked row.
        callback.onThemeSelected(theme);
    }

    /**
     * A callback to receive results after themes selection.
     */
    public interface Callback {
        void onThemeSelected(Theme theme);
    }
}

/*
 * List fragment whose rows can be checked several at a time.
 */
package com.veltanix.smarthome.commons.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.Nullable;

public class ListMultipleChoiceFragment extends DebuggableListFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list view only exists once the view is created, so the choice mode is set here
        // rather than in onCreate.
        this.getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }
}

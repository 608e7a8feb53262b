/*
 * Fragment that inflates whatever layout resource id its arguments carry and shows it as is.
 */
package com.veltanix.smarthome.commons.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltanix.smarthome.commons.utils.Extras;

public class ViewFragment extends DebuggableFragment {

    public static ViewFragment newInstance(int resource) {
        Bundle args = new Bundle();
        args.putInt(Extras.EXTRA_RESOURCE, resource);

        ViewFragment fragment = new ViewFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read without a null check, so the fragment needs to be created through
        // newInstance.
        return inflater.inflate(getArguments().getInt(Extras.EXTRA_RESOURCE), container, false);
    }
}

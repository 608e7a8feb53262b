/*
 * Fragment that shows only a progress spinner, built in code with no layout resource.
 */
package com.veltanix.smarthome.commons.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class LoadingFragment extends DebuggableFragment {

    public static LoadingFragment newInstance() {
        return new LoadingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // FrameLayout params sized to wrap content and centred, so inside a FrameLayout container
        // the spinner sits in the middle at its natural size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        params.gravity = Gravity.CENTER;

        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setLayoutParams(params);

        return progressBar;
    }
}

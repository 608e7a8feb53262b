/*
 * Base for wizard screens that wait with a progress bar. Progress and indeterminate state are kept
 * in fields as well as pushed to the bar, so calls made before the view exists, or made again
 * after it is recreated, are not lost. The bar's maximum is read from the fragment's arguments
 * when the view is created.
 */
package com.veltanix.smarthome.ics2000.features.devices.installation;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.utils.Extras;

/**
 * Wizard step that waits with a progress bar, whose maximum comes from the EXTRA_MAXIMUM_VALUE
 * argument. It starts indeterminate; progress set before the view exists is applied once it does.
 */
public abstract class ScreenLoading extends Screen {

    /**
     * Null until onViewCreated.
     */
    private ProgressBar progressBar;
    private int progress;
    private boolean indeterminate = true;

    @Override
    int getTitle() {
        return R.string.connecting;
    }

    /**
     * No menu, so nothing leads away while waiting.
     */
    @Override
    Integer getMenu() {
        return null;
    }

    @Override
    void onNextPressed() {
        // Nothing to confirm while waiting.
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.progress_bar);
        // The arguments must be set; a missing maximum key reads as 0. The maximum is set before
        // the progress, because the bar clamps progress to its current maximum.
        progressBar.setMax(getArguments().getInt(Extras.EXTRA_MAXIMUM_VALUE));
        progressBar.setIndeterminate(indeterminate);
        progressBar.setProgress(progress);
    }

    public void setProgress(int progress) {
        // Stored even without a view, so onViewCreated can apply it.
        this.progress = progress;
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
        }
    }
}

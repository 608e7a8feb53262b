/*
 * Abstract installation screen that shows a name field filled from the fragment arguments and
 * hides the soft keyboard when the field loses focus or the root view is tapped. Subclasses read
 * the edited name through getName and the progress bar through getProgressBar, and both fields
 * stay null until onViewCreated has run.
 */
package com.veltanix.smarthome.ics2000.features.devices.installation;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.Keyboard;

public abstract class ScreenRename extends Screen {

    private EditText nameText;
    private ProgressBar progressBar;


    @Override
    int getTitle() {
        return R.string.successfully_connected;
    }

    @Override
    int getLayout() {
        return R.layout.fragment_install_zigbee_device_rename;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The arguments bundle must be set before the view is created, because getArguments()
        // returns null otherwise and this line would throw.
        String name = getArguments().getString(Extras.EXTRA_NAME);
        nameText = view.findViewById(R.id.device_name);
        nameText.setText(name);
        nameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    hideKeyBoard();
                }
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
            }
        });
        progressBar = view.findViewById(R.id.progress_bar);
    }

    public String getName() {
        // Returns null when called before onViewCreated, so callers must handle a missing name as
        // well as an empty one.
        return nameText == null ? null : nameText.getText().toString();
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    void hideKeyBoard() {
        Keyboard.hideFrom(getContext(), nameText);
    }

}

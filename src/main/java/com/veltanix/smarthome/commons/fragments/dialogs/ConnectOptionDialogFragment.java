/*
 * Shows a dialog that lets the user choose how to connect a device. The device passed to
 * newInstance is stored in the arguments. onCreate reads the device's connect title, introduction
 * and options, and onCreateView turns the first two options into buttons. onAttach takes the host
 * activity as the Callback and onDetach drops it, so the click and cancel handlers check it for
 * null. Choosing an option reports that option and dismisses the dialog; cancelling the dialog
 * reports a skip.
 */
package com.veltanix.smarthome.commons.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.utils.Extras;

import java.util.List;

public class ConnectOptionDialogFragment extends DebuggableDialogFragment {
    public static final String TAG = "CONNECT_OPTION_FRAGMENT";
    private Callback callback;
    private String title;
    private String introduction;
    private List<ConnectOption> options;

    /**
     * The device is stored as a Serializable argument, so onCreate can read it back after the
     * fragment is recreated.
     */
    public static ConnectOptionDialogFragment newInstance(Device device) {
        Bundle args = new Bundle();
        args.putSerializable(Extras.EXTRA_DEVICE, device);

        ConnectOptionDialogFragment fragment = new ConnectOptionDialogFragment();
        fragment.setArguments(args);

        return fragment;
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the arguments were set through newInstance; with no arguments getArguments()
        // returns null and this line throws.
        Device device = (Device) getArguments().getSerializable(Extras.EXTRA_DEVICE);
        title = device.getConnectTitle();
        introduction = device.getConnectIntroduction(getContext());
        options = device.getConnectOptions();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(title);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.choose_device_connect_method_view, container);

        TextView instructionsTextView = view.findViewById(R.id.hint);
        instructionsTextView.setText(introduction);

        // Up to two buttons
        final Button button1 = view.findViewById(R.id.button_1);
        button1.setVisibility(View.GONE);
        final Button button2 = view.findViewById(R.id.button_2);
        button2.setVisibility(View.GONE);

        Button[] buttons = {button1, button2};

        // Both buttons start hidden, and only buttons that get an option are shown. For example,
        // three options show two buttons labelled with the first two names, and an empty list
        // leaves both hidden.
        for (int i = 0; i < options.size() && i < buttons.length; i++) {
            final ConnectOption option = options.get(i);
            Button button = buttons[i];
            button.setText(option.getName());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onConnectOptionPressed(option);
                    }
                    // The option is reported before the dialog is dismissed. The callback is null
                    // when the host does not implement Callback or the fragment has been detached.
                    getDialog().dismiss();
                }
            });
            button.setVisibility(View.VISIBLE);
        }

        View cancelButton = view.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing does not go through onCancel, so this button closes the dialog
                // without calling onConnectSkipped.
                getDialog().dismiss();
            }
        });

        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs only when the dialog is cancelled rather than dismissed, and is the only path that
        // reports onConnectSkipped.
        super.onCancel(dialog);
        if (callback != null) {
            callback.onConnectSkipped();
        }
    }

    public interface Callback {
        void onConnectOptionPressed(ConnectOption option);
        void onConnectSkipped();
    }
}

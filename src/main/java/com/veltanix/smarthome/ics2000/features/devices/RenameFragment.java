/*
 * Shows a rename screen for a device. The fragment is built with a current name and an optional
 * message in its arguments; it fills the edit field and the message label from them and reports
 * the typed name to its host when the next button is pressed. The host gets that name only if it
 * implements Callback; the link is set in onAttach and cleared in onDetach. While the host handles
 * the rename it can show or hide the progress bar.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.Keyboard;

public class RenameFragment extends Fragment {

    private Callback callback;

    private EditText nameEditText;
    private ProgressBar progressBar;

    /**
     * Both onCreateView and getMessage read the arguments without a null check, so the fragment is
     * meant to be built through this factory. Passing null text still stores the message key, so
     * getMessage then returns null rather than the default string.
     */
    public static RenameFragment newInstance(String name, String text) {
        Bundle extras = new Bundle();
        extras.putString(Extras.EXTRA_NAME, name);
        extras.putString(Extras.EXTRA_MESSAGE, text);
        RenameFragment fragment = new RenameFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement Callback leaves callback null, and presses on the next
        // button are then ignored.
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
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_rename, container, false);
        ((TextView) view.findViewById(R.id.message)).setText(getMessage());

        nameEditText = view.findViewById(R.id.name);
        nameEditText.setText(getArguments().getString(Extras.EXTRA_NAME));
        progressBar = view.findViewById(R.id.progress_bar);

        ((Button) view.findViewById(R.id.button_next)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onRenamePressed(nameEditText.getText().toString());
                }
            }
        });

        // A touch anywhere on the background hides the keyboard from the name field. Returning
        // true consumes the event.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Keyboard.hideFrom(getContext(), nameEditText);
                return true;
            }
        });

        return view;
    }

    /**
     * The default optional-rename string is used only when the message key is absent from the
     * arguments.
     */
    String getMessage() {
        return getArguments().containsKey(Extras.EXTRA_MESSAGE)
                ? getArguments().getString(Extras.EXTRA_MESSAGE)
                : getString(R.string.rename_your_device_optional);
    }

    /**
     * progressBar is set only in onCreateView, so before that these calls do nothing.
     */
    public void showProgressBar() {
        if (null != progressBar)
            progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        if (null != progressBar)
            progressBar.setVisibility(View.INVISIBLE);
    }

    public interface Callback {

        void onRenamePressed(String name);
    }
}

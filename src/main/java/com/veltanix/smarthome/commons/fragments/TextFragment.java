/*
 * Fragment that shows a text supplied in its arguments either as a string resource id or as a
 * literal string. The text is resolved once in onCreate into a field, written back to saved state
 * as a plain string, and set on an inflated TextView when the view is built.
 */
package com.veltanix.smarthome.commons.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.Log;

/**
 * Generic fragment displaying a text.
 */
public class TextFragment extends DebuggableFragment {

    public static final String TAG = "TEXT_FRAGMENT";

    //------------------------------------------------------------
    // Attributes
    //------------------------------------------------------------

    private String message;

    //------------------------------------------------------------
    // Construction
    //------------------------------------------------------------

    public static TextFragment newInstance(@StringRes int resource) {
        Bundle args = new Bundle();
        args.putInt(Extras.EXTRA_TEXT_ID, resource);

        return newInstanceWithArgs(args);
    }

    public static TextFragment newInstance(String string) {
        Bundle args = new Bundle();
        args.putString(Extras.EXTRA_TEXT, string);

        return newInstanceWithArgs(args);
    }

    private static TextFragment newInstanceWithArgs(Bundle args) {
        TextFragment fragment = new TextFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //------------------------------------------------------------
    // Fragment life
    //------------------------------------------------------------

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the original arguments, so a recreated fragment shows the text it
        // saved rather than re-reading the arguments.
        Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
        if (args != null) {
            // A resource id takes precedence over a literal string; after restoration only the
            // string key is present, because onSaveInstanceState writes just that.
            if (args.containsKey(Extras.EXTRA_TEXT_ID)) {
                message = getString(args.getInt(Extras.EXTRA_TEXT_ID));
            } else {
                // Yields null when neither key is present.
                message = args.getString(Extras.EXTRA_TEXT);
            }
        } else {
            Log.w("Missing arguments");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super so the bundle-size log in the base class counts this entry.
        outState.putString(Extras.EXTRA_TEXT, message);
        super.onSaveInstanceState(outState);

    }

    //------------------------------------------------------------
    // View
    //------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView v = (TextView) inflater.inflate(R.layout.fragment_text, container, false);
        v.setText(message);
        return v;
    }
}

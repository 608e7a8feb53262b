/*
 * Holds typed references to the children of the view_time layout, whose root is a TimeView: an
 * offset label and value with a seek bar, a random-offset label and value with a seek bar, and a
 * time text. Either inflate overload builds the view tree detached, adds it to the parent only on
 * request, and hands it to bind. bind resolves every child by ID and fails on the first missing
 * one. Callers then use the public fields directly, and getRoot to place or read the TimeView.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ics2000.features.rule.timeframe.TimeView;

/**
 * The type View time binding.
 */
public final class ViewTimeBinding implements ViewBinding {
    /**
     * The Root view.
     */
    @NonNull
    private final TimeView rootView;

    /**
     * The Offset.
     */
    @NonNull
    public final TextView offset;

    /**
     * The Offset label.
     */
    @NonNull
    public final TextView offsetLabel;

    /**
     * The Offset seek bar.
     */
    @NonNull
    public final SeekBar offsetSeekBar;

    /**
     * The Random offset.
     */
    @NonNull
    public final TextView randomOffset;

    /**
     * The Random offset label.
     */
    @NonNull
    public final TextView randomOffsetLabel;

    /**
     * The Random offset seek bar.
     */
    @NonNull
    public final SeekBar randomOffsetSeekBar;

    /**
     * The Time.
     */
    @NonNull
    public final TextView time;

    /**
     * Private, so instances come only from bind, after every reference has been found non-null.
     */
    private ViewTimeBinding(@NonNull TimeView rootView, @NonNull TextView offset,
            @NonNull TextView offsetLabel, @NonNull SeekBar offsetSeekBar,
            @NonNull TextView randomOffset, @NonNull TextView randomOffsetLabel,
            @NonNull SeekBar randomOffsetSeekBar, @NonNull TextView time) {
        this.rootView = rootView;
        this.offset = offset;
        this.offsetLabel = offsetLabel;
        this.offsetSeekBar = offsetSeekBar;
        this.randomOffset = randomOffset;
        this.randomOffsetLabel = randomOffsetLabel;
        this.randomOffsetSeekBar = randomOffsetSeekBar;
        this.time = time;
    }

    @Override
    @NonNull
    public TimeView getRoot() {
        return rootView;
    }

    /**
     * Inflate view time binding.
     *
     * @param inflater the inflater
     * @return the view time binding
     */
    @NonNull
    public static ViewTimeBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the inflater has nothing to build layout params from, so the root's
        // layout_ attributes are not turned into LayoutParams here.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate view time binding.
     *
     * @param inflater the inflater
     * @param parent   the parent
     * @param attachToParent  the attach to parent
     * @return the view time binding
     */
    @NonNull
    public static ViewTimeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater build the root's layout params
        // from the parent while leaving it detached, so attaching stays under the control of the
        // flag below.
        View root = inflater.inflate(R.layout.view_time, parent, false);
        // parent must be non-null whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind view time binding.
     *
     * @param rootView the root view
     * @return the view time binding
     */
    @NonNull
    public static ViewTimeBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress so that, after a break, the error message names
        // exactly the child that was not found.
        int id;
        missingId: {
            id = R.id.offset;
            // Yields null rather than throwing when no view with this ID exists under rootView.
            // For example, if offset_seek_bar is absent, id is R.id.offset_seek_bar when the break
            // fires, and the message ends in that resource's full name, of the form
            // package:id/offset_seek_bar.
            TextView offset = ViewBindings.findChildViewById(rootView, id);
            if (offset == null) {
                break missingId;
            }

            id = R.id.offset_label;
            TextView offsetLabel = ViewBindings.findChildViewById(rootView, id);
            if (offsetLabel == null) {
                break missingId;
            }

            id = R.id.offset_seek_bar;
            SeekBar offsetSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (offsetSeekBar == null) {
                break missingId;
            }

            id = R.id.random_offset;
            TextView randomOffset = ViewBindings.findChildViewById(rootView, id);
            if (randomOffset == null) {
                break missingId;
            }

            id = R.id.random_offset_label;
            TextView randomOffsetLabel = ViewBindings.findChildViewById(rootView, id);
            if (randomOffsetLabel == null) {
                break missingId;
            }

            id = R.id.random_offset_seek_bar;
            SeekBar randomOffsetSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (randomOffsetSeekBar == null) {
                break missingId;
            }

            id = R.id.time;
            TextView time = ViewBindings.findChildViewById(rootView, id);
            if (time == null) {
                break missingId;
            }

            // Reached only when all seven children were found; the cast throws ClassCastException
            // if the supplied root is not a TimeView.
            return new ViewTimeBinding((TimeView) rootView, offset, offsetLabel, offsetSeekBar, randomOffset, randomOffsetLabel, randomOffsetSeekBar, time);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

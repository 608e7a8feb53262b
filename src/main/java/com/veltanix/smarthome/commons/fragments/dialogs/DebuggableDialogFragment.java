/*
 * Adds a debug log line, under the fragment lifecycle category, to each lifecycle callback of an
 * AppCompat dialog fragment and then delegates to the superclass, so behaviour is unchanged. Each
 * line names the callback and the fragment's toString. Where the callback receives a context,
 * bundle or dialog, the line includes that too. Logging happens before the super call, and the
 * dialog subclasses call super first, so the log line comes before any subclass work in that
 * callback.
 */
package com.veltanix.smarthome.commons.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.veltanix.smarthome.commons.utils.Log;

/**
 * Declared abstract so it serves only as a base; it declares no abstract members, so subclasses
 * need not override anything.
 */
public abstract class DebuggableDialogFragment extends AppCompatDialogFragment {

    @Override
    public void onAttach(Context context) {
        // Also logs the context, which shows which host the fragment attaches to.
        Log.d("onAttach " + this + ": " + context, Log.Category.LIFECYCLE_FRAGMENTS);
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        Log.d("onDetach " + this, Log.Category.LIFECYCLE_FRAGMENTS);
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // A null savedInstanceState in this line marks a first creation rather than a recreation.
        Log.d("onCreate " + this + ": " + savedInstanceState, Log.Category.LIFECYCLE_FRAGMENTS);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Log.d("onDestroy " + this, Log.Category.LIFECYCLE_FRAGMENTS);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The string is built before super runs, so the logged bundle shows its contents before
        // the superclass adds its own state.
        Log.d("onSaveInstanceState " + this + ": " + outState, Log.Category.LIFECYCLE_FRAGMENTS);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the other callbacks, this one logs only the saved state and not the fragment
        // itself.
        Log.d("onCreateView " + savedInstanceState, Log.Category.LIFECYCLE_FRAGMENTS);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        Log.d("onDestroyView " + this, Log.Category.LIFECYCLE_FRAGMENTS);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Log.d("onViewCreated " + this + ": " + savedInstanceState, Log.Category.LIFECYCLE_FRAGMENTS);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onLowMemory() {
        Log.d("onLowMemory " + this, Log.Category.LIFECYCLE_FRAGMENTS);
        super.onLowMemory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("onConfigurationChanged " + this, Log.Category.LIFECYCLE_FRAGMENTS);
        super.onConfigurationChanged(newConfig);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.d("onCreateDialog " + this + ": " + savedInstanceState, Log.Category.LIFECYCLE_FRAGMENTS);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancel and dismiss are logged separately, which shows whether a dialog was cancelled or
        // only dismissed.
        Log.d("onCancel " + this + ": " + dialog, Log.Category.LIFECYCLE_FRAGMENTS);
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.d("onDismiss " + this, Log.Category.LIFECYCLE_FRAGMENTS);
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        Log.d("onResume " + this, Log.Category.LIFECYCLE_FRAGMENTS);
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d("onPause " + this, Log.Category.LIFECYCLE_FRAGMENTS);
        super.onPause();
    }

    @Override
    public void onStart() {
        Log.d("onStart " + this, Log.Category.LIFECYCLE_FRAGMENTS);
        super.onStart();
    }

    @Override
    public void onStop() {
        Log.d("onStop " + this, Log.Category.LIFECYCLE_FRAGMENTS);
        super.onStop();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Logs the saved state as onCreate does, giving a second point where recreation is
        // visible.
        Log.d("onActivityCreated " + this + ": " + savedInstanceState, Log.Category.LIFECYCLE_FRAGMENTS);
        super.onActivityCreated(savedInstanceState);
    }
}

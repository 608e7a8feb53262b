/*
 * Base fragment that writes a debug log line, under the fragment lifecycle category, for each
 * lifecycle callback before handing on to the framework implementation. It also lets a shared
 * static switch in FragmentUtils suppress transition animations, and reports the size of each
 * saved-state bundle. Subclasses extend it instead of Fragment and must keep calling super so the
 * logging still happens.
 */
package com.veltanix.smarthome.commons.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.veltanix.smarthome.commons.utils.FileLogger;
import com.veltanix.smarthome.commons.utils.Log;

public abstract class DebuggableFragment extends Fragment {

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // FragmentUtils raises this flag only while it pops the whole back stack synchronously, so
        // the popped fragments leave without visible transitions.
        if (FragmentUtils.disableFragmentAnimations) {
            // An anonymous Animation that applies no transformation and lasts zero milliseconds
            // ends at once, acting as an empty transition.
            Animation a = new Animation() {
            };
            a.setDuration(0);
            return a;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Each callback logs first and then calls super, so the entry appears before any work the
        // framework does.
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
        Log.d("onSaveInstanceState " + this + ": " + outState, Log.Category.LIFECYCLE_FRAGMENTS);
        super.onSaveInstanceState(outState);
        // Measured after super returns, so the bundle already holds the framework's state and
        // whatever a subclass put in before its own super call.
        FileLogger.logBundleDataSize(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Unlike the other callbacks, only the saved state is logged here, not the fragment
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
        Log.d("onActivityCreated " + this + ": " + savedInstanceState, Log.Category.LIFECYCLE_FRAGMENTS);
        super.onActivityCreated(savedInstanceState);
    }
}

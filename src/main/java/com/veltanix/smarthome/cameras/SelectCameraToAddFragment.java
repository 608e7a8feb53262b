/*
 * Shows a camera model picker and reports the choice through one of two listener callbacks. Four
 * selection views map onto those two callbacks. The host registers listeners through the setters,
 * and a tap with no listener registered does nothing.
 */
package com.veltanix.smarthome.cameras;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.veltanix.smarthome.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SelectCameraToAddFragment#newInstance} factory method to create an instance of this fragment.
 */
public class SelectCameraToAddFragment extends Fragment {

    /**
     * The listeners are held only in fields, not in arguments or saved state. When the fragment is
     * recreated they are gone, and the host must set them again.
     */
    private OnNextCameraSelectedListener onNextAppSelectedListener;
    private OnLegacyCameraSelectedListener onLegacyCameraSelectedListener;

    public SelectCameraToAddFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment SelectCameraToAddFragment.
     */
    public static SelectCameraToAddFragment newInstance() {
        SelectCameraToAddFragment fragment = new SelectCameraToAddFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_camera_to_add, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Clicks are wired here, after inflation, so findViewById can find the layout's views. The
        // ipcam2000 and ipcam3000 selections go to the legacy callback, and the other two go to
        // the next-camera callback.
        view.findViewById(R.id.selection_ipcam2000).setOnClickListener(v -> addLegacyCamera());
        view.findViewById(R.id.selection_ipcam2500).setOnClickListener(v -> addNextCamera());
        view.findViewById(R.id.selection_ipcam3000).setOnClickListener(v -> addLegacyCamera());
        view.findViewById(R.id.selection_ipcam3500).setOnClickListener(v -> addNextCamera());
    }

    public void setOnNextAppSelectedListener(OnNextCameraSelectedListener onNextApp) {
        onNextAppSelectedListener = onNextApp;
    }

    public void setOnLegacyCameraSelectedListener(OnLegacyCameraSelectedListener onLegacyCamera) {
        onLegacyCameraSelectedListener = onLegacyCamera;
    }

    /**
     * The null check lets the fragment be shown before a listener is set; in that case the tap is
     * dropped.
     */
    private void addLegacyCamera() {
        if (onLegacyCameraSelectedListener != null) {
            onLegacyCameraSelectedListener.onLegacyCameraSelected();
        }
    }

    private void addNextCamera() {
        if (onNextAppSelectedListener != null) {
            onNextAppSelectedListener.onNextCameraSelected();
        }
    }

    public interface OnLegacyCameraSelectedListener {
        void onLegacyCameraSelected();
    }

    public interface OnNextCameraSelectedListener {
        void onNextCameraSelected();
    }
}

/*
 * Holds typed references to the views of the camera_view layout, so callers reach them as fields
 * instead of repeated lookups. The two inflate methods turn the layout resource into a view tree
 * and pass it to bind, and bind also accepts a tree inflated elsewhere. bind resolves each child
 * id in a fixed order, wraps the included action bar in its own ActionBarBinding, and hands
 * everything to the private constructor, which only stores references. A missing child stops the
 * process with a NullPointerException naming the first absent id, so an instance exists only when
 * every lookup succeeded.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class CameraViewBinding implements ViewBinding {
    /**
     * Root of the inflated tree; bind casts the given view to LinearLayout, so the layout's top
     * element must be a LinearLayout or bind fails with ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton audioButton;

    @NonNull
    public final LinearLayout cameraButtonLayout;

    @NonNull
    public final ListView cameraOptionList;

    @NonNull
    public final TextView cameraTextView;

    @NonNull
    public final TextView cameraTextView2;

    @NonNull
    public final TextView cameraTextView3;

    @NonNull
    public final TextView cameraTextView4;

    /**
     * Same object as rootView, because bind takes it from the root cast rather than from a child
     * lookup, so changes through this field and through getRoot act on one view.
     */
    @NonNull
    public final LinearLayout cameraViewLayout;

    /**
     * A nested binding, not a view; it wraps the subtree found under R.id.include2 and exposes
     * that subtree's own views.
     */
    @NonNull
    public final ActionBarBinding include2;

    @NonNull
    public final FrameLayout leftFrameLayout;

    @NonNull
    public final RelativeLayout loadingPanel1;

    @NonNull
    public final RelativeLayout loadingPanel2;

    @NonNull
    public final RelativeLayout loadingPanel3;

    @NonNull
    public final RelativeLayout loadingPanel4;

    @NonNull
    public final ImageButton pictureButton;

    @NonNull
    public final ImageButton recordingsButton;

    @NonNull
    public final LinearLayout renderLayout1;

    @NonNull
    public final LinearLayout renderLayout2;

    @NonNull
    public final FrameLayout rightFrameLayout;

    @NonNull
    public final ImageButton speakerButton;

    /**
     * Unlike surfaceView2 to surfaceView4 this one is a TextureView, so SurfaceView-specific calls
     * made on the other three do not apply to it.
     */
    @NonNull
    public final TextureView surfaceView1;

    @NonNull
    public final SurfaceView surfaceView2;

    @NonNull
    public final SurfaceView surfaceView3;

    @NonNull
    public final SurfaceView surfaceView4;

    @NonNull
    public final FrameLayout videoFrameLayout1;

    @NonNull
    public final FrameLayout videoFrameLayout2;

    @NonNull
    public final LinearLayout videoLayout1;

    @NonNull
    public final LinearLayout videoLayout2;

    @NonNull
    public final LinearLayout videoLayout3;

    @NonNull
    public final LinearLayout videoLayout4;

    /**
     * Only stores the references; every lookup and check happens in bind, so the private
     * constructor means each instance comes from a fully checked tree.
     */
    private CameraViewBinding(@NonNull LinearLayout rootView, @NonNull ImageButton audioButton,
            @NonNull LinearLayout cameraButtonLayout, @NonNull ListView cameraOptionList,
            @NonNull TextView cameraTextView, @NonNull TextView cameraTextView2,
            @NonNull TextView cameraTextView3, @NonNull TextView cameraTextView4,
            @NonNull LinearLayout cameraViewLayout, @NonNull ActionBarBinding include2,
            @NonNull FrameLayout leftFrameLayout, @NonNull RelativeLayout loadingPanel1,
            @NonNull RelativeLayout loadingPanel2, @NonNull RelativeLayout loadingPanel3,
            @NonNull RelativeLayout loadingPanel4, @NonNull ImageButton pictureButton,
            @NonNull ImageButton recordingsButton, @NonNull LinearLayout renderLayout1,
            @NonNull LinearLayout renderLayout2, @NonNull FrameLayout rightFrameLayout,
            @NonNull ImageButton speakerButton, @NonNull TextureView surfaceView1,
            @NonNull SurfaceView surfaceView2, @NonNull SurfaceView surfaceView3,
            @NonNull SurfaceView surfaceView4, @NonNull FrameLayout videoFrameLayout1,
            @NonNull FrameLayout videoFrameLayout2, @NonNull LinearLayout videoLayout1,
            @NonNull LinearLayout videoLayout2, @NonNull LinearLayout videoLayout3,
            @NonNull LinearLayout videoLayout4) {
        this.rootView = rootView;
        this.audioButton = audioButton;
        this.cameraButtonLayout = cameraButtonLayout;
        this.cameraOptionList = cameraOptionList;
        this.cameraTextView = cameraTextView;
        this.cameraTextView2 = cameraTextView2;
        this.cameraTextView3 = cameraTextView3;
        this.cameraTextView4 = cameraTextView4;
        this.cameraViewLayout = cameraViewLayout;
        this.include2 = include2;
        this.leftFrameLayout = leftFrameLayout;
        this.loadingPanel1 = loadingPanel1;
        this.loadingPanel2 = loadingPanel2;
        this.loadingPanel3 = loadingPanel3;
        this.loadingPanel4 = loadingPanel4;
        this.pictureButton = pictureButton;
        this.recordingsButton = recordingsButton;
        this.renderLayout1 = renderLayout1;
        this.renderLayout2 = renderLayout2;
        this.rightFrameLayout = rightFrameLayout;
        this.speakerButton = speakerButton;
        this.surfaceView1 = surfaceView1;
        this.surfaceView2 = surfaceView2;
        this.surfaceView3 = surfaceView3;
        this.surfaceView4 = surfaceView4;
        this.videoFrameLayout1 = videoFrameLayout1;
        this.videoFrameLayout2 = videoFrameLayout2;
        this.videoLayout1 = videoLayout1;
        this.videoLayout2 = videoLayout2;
        this.videoLayout3 = videoLayout3;
        this.videoLayout4 = videoLayout4;
    }

    /**
     * Returns the top LinearLayout, which is the view a caller places on screen; it is the same
     * object as cameraViewLayout.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root gets no layout parameters from a container and is not
     * attached anywhere.
     */
    @NonNull
    public static CameraViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null because addView is called on it; with
     * false, parent may be null and only supplies layout parameters during inflation.
     */
    @NonNull
    public static CameraViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the inflater returns the layout's own root rather than the
        // parent, which is the view bind expects; attaching is then done by hand below.
        View root = inflater.inflate(R.layout.camera_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any view tree whose root is a LinearLayout holding all required ids. Lookups run in
     * the order the fields are declared and the first id not found ends the search; for example,
     * if both loadingPanel2 and surfaceView3 are absent, only loadingPanel2 is reported.
     */
    @NonNull
    public static CameraViewBinding bind(@NonNull View rootView) {
        // Each lookup sets id first, so a break reports the view that was missing.
        int id;
        // Every break jumps past the return to the error path below, so leaving the block by
        // falling out means some lookup returned null; the only normal exit is the return at its
        // end.
        missingId: {
            id = R.id.audio_button;
            // findChildViewById searches the views below rootView, not rootView itself, and the
            // assignment casts the result to the declared type, so a view with the right id but an
            // unrelated class fails with ClassCastException instead of returning null.
            ImageButton audioButton = ViewBindings.findChildViewById(rootView, id);
            if (audioButton == null) {
                break missingId;
            }

            id = R.id.cameraButtonLayout;
            LinearLayout cameraButtonLayout = ViewBindings.findChildViewById(rootView, id);
            if (cameraButtonLayout == null) {
                break missingId;
            }

            id = R.id.camera_option_list;
            ListView cameraOptionList = ViewBindings.findChildViewById(rootView, id);
            if (cameraOptionList == null) {
                break missingId;
            }

            id = R.id.cameraTextView;
            TextView cameraTextView = ViewBindings.findChildViewById(rootView, id);
            if (cameraTextView == null) {
                break missingId;
            }

            id = R.id.cameraTextView2;
            TextView cameraTextView2 = ViewBindings.findChildViewById(rootView, id);
            if (cameraTextView2 == null) {
                break missingId;
            }

            id = R.id.cameraTextView3;
            TextView cameraTextView3 = ViewBindings.findChildViewById(rootView, id);
            if (cameraTextView3 == null) {
                break missingId;
            }

            id = R.id.cameraTextView4;
            TextView cameraTextView4 = ViewBindings.findChildViewById(rootView, id);
            if (cameraTextView4 == null) {
                break missingId;
            }

            // The root is taken directly because a child search would not match the root itself;
            // id is left unchanged since nothing can be missing at this step.
            LinearLayout cameraViewLayout = (LinearLayout) rootView;

            id = R.id.include2;
            View include2 = ViewBindings.findChildViewById(rootView, id);
            if (include2 == null) {
                break missingId;
            }
            // Any exception thrown while binding the included subtree propagates straight out of
            // this method, not through the missingId path below.
            ActionBarBinding binding_include2 = ActionBarBinding.bind(include2);

            id = R.id.leftFrameLayout;
            FrameLayout leftFrameLayout = ViewBindings.findChildViewById(rootView, id);
            if (leftFrameLayout == null) {
                break missingId;
            }

            id = R.id.loadingPanel1;
            RelativeLayout loadingPanel1 = ViewBindings.findChildViewById(rootView, id);
            if (loadingPanel1 == null) {
                break missingId;
            }

            id = R.id.loadingPanel2;
            RelativeLayout loadingPanel2 = ViewBindings.findChildViewById(rootView, id);
            if (loadingPanel2 == null) {
                break missingId;
            }

            id = R.id.loadingPanel3;
            RelativeLayout loadingPanel3 = ViewBindings.findChildViewById(rootView, id);
            if (loadingPanel3 == null) {
                break missingId;
            }

            id = R.id.loadingPanel4;
            RelativeLayout loadingPanel4 = ViewBindings.findChildViewById(rootView, id);
            if (loadingPanel4 == null) {
                break missingId;
            }

            id = R.id.picture_button;
            ImageButton pictureButton = ViewBindings.findChildViewById(rootView, id);
            if (pictureButton == null) {
                break missingId;
            }

            id = R.id.recordings_button;
            ImageButton recordingsButton = ViewBindings.findChildViewById(rootView, id);
            if (recordingsButton == null) {
                break missingId;
            }

            id = R.id.renderLayout1;
            LinearLayout renderLayout1 = ViewBindings.findChildViewById(rootView, id);
            if (renderLayout1 == null) {
                break missingId;
            }

            id = R.id.renderLayout2;
            LinearLayout renderLayout2 = ViewBindings.findChildViewById(rootView, id);
            if (renderLayout2 == null) {
                break missingId;
            }

            id = R.id.rightFrameLayout;
            FrameLayout rightFrameLayout = ViewBindings.findChildViewById(rootView, id);
            if (rightFrameLayout == null) {
                break missingId;
            }

            id = R.id.speaker_button;
            ImageButton speakerButton = ViewBindings.findChildViewById(rootView, id);
            if (speakerButton == null) {
                break missingId;
            }

            id = R.id.surfaceView1;
            // Declared as TextureView while the next three are SurfaceView; the inferred cast
            // requires the layout to use those types, or subclasses of them, at these ids.
            TextureView surfaceView1 = ViewBindings.findChildViewById(rootView, id);
            if (surfaceView1 == null) {
                break missingId;
            }

            id = R.id.surfaceView2;
            SurfaceView surfaceView2 = ViewBindings.findChildViewById(rootView, id);
            if (surfaceView2 == null) {
                break missingId;
            }

            id = R.id.surfaceView3;
            SurfaceView surfaceView3 = ViewBindings.findChildViewById(rootView, id);
            if (surfaceView3 == null) {
                break missingId;
            }

            id = R.id.surfaceView4;
            SurfaceView surfaceView4 = ViewBindings.findChildViewById(rootView, id);
            if (surfaceView4 == null) {
                break missingId;
            }

            id = R.id.videoFrameLayout1;
            FrameLayout videoFrameLayout1 = ViewBindings.findChildViewById(rootView, id);
            if (videoFrameLayout1 == null) {
                break missingId;
            }

            id = R.id.videoFrameLayout2;
            FrameLayout videoFrameLayout2 = ViewBindings.findChildViewById(rootView, id);
            if (videoFrameLayout2 == null) {
                break missingId;
            }

            id = R.id.videoLayout1;
            LinearLayout videoLayout1 = ViewBindings.findChildViewById(rootView, id);
            if (videoLayout1 == null) {
                break missingId;
            }

            id = R.id.videoLayout2;
            LinearLayout videoLayout2 = ViewBindings.findChildViewById(rootView, id);
            if (videoLayout2 == null) {
                break missingId;
            }

            id = R.id.videoLayout3;
            LinearLayout videoLayout3 = ViewBindings.findChildViewById(rootView, id);
            if (videoLayout3 == null) {
                break missingId;
            }

            id = R.id.videoLayout4;
            LinearLayout videoLayout4 = ViewBindings.findChildViewById(rootView, id);
            if (videoLayout4 == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded; the cast repeats the one made for
            // cameraViewLayout, so both fields hold the same root.
            return new CameraViewBinding((LinearLayout) rootView, audioButton, cameraButtonLayout,
                    cameraOptionList, cameraTextView, cameraTextView2, cameraTextView3,
                    cameraTextView4, cameraViewLayout, binding_include2, leftFrameLayout,
                    loadingPanel1, loadingPanel2, loadingPanel3, loadingPanel4, pictureButton,
                    recordingsButton, renderLayout1, renderLayout2, rightFrameLayout, speakerButton,
                    surfaceView1, surfaceView2, surfaceView3, surfaceView4, videoFrameLayout1,
                    videoFrameLayout2, videoLayout1, videoLayout2, videoLayout3, videoLayout4);
        }
        // id still holds the value assigned just before the break, which is the id not found;
        // getResourceName turns it into its package:type/name text for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Raised as a NullPointerException, and its message names only the first missing id.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

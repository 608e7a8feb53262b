/*
 * Lets the user rename or delete scenes and then reports back to the caller. The scenes arrive
 * through a one-shot static hand-off or an intent extra, and copy() snapshots of them are kept for
 * comparison. Renames change the listed Scene objects in place through onNameChanged. Deletes run
 * a DeleteScene task and drop the scene from the list when it succeeds. Done or Back compares the
 * list with the snapshots and sends any name changes in one UpdateTask before finishing with
 * RESULT_OK. If nothing changed, it finishes with RESULT_CANCELED.
 */
package com.veltanix.smarthome.ics2000.features.scenes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.adapters.SceneEditAdapter;
import com.veltanix.smarthome.commons.models.Scene;
import com.veltanix.smarthome.commons.tasks.BaseTask;
import com.veltanix.smarthome.commons.tasks.DeleteScene;
import com.veltanix.smarthome.commons.utils.Dialogs;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.ics2000.features.devices.RenameEntityTask;
import com.veltanix.smarthome.views.CustomActionBar;
import com.veltanix.smarthome.views.SingleListView;
import com.veltanix.smarthome.views.ics2000.SceneEditView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A screen with a list of all scenes of a home allowing for the following actions:
 * - delete the scene
 * - edit the scene name
 */
public class ScenesEditActivity extends TraceableActivity
        implements CustomActionBar.ActionBarListener, SceneEditView.ViewListener {
    private List<Scene> scenes;
    private List<Scene> originalScenes;
    private SceneEditAdapter sceneEditAdapter;
    /**
     * One-shot hand-off consumed and cleared by the next onCreate, so a later launch falls back to
     * the intent extra.
     */
    private static List<Scene> scenesToLoad;

    public static void setScenesToLoad(List<Scene> scenes) {
        // Only the list is copied, so removals here leave the caller's list intact. The Scene
        // objects themselves are shared with the caller.
        ScenesEditActivity.scenesToLoad = new ArrayList<>(scenes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (scenesToLoad != null){
            this.scenes = scenesToLoad;
            scenesToLoad = null;
        } else {
            this.scenes = (List<Scene>) getIntent().getSerializableExtra(Extras.EXTRA_OBJECTS);
        }

        // Snapshots made with copy() keep the old names, because renames change the shared Scene
        // objects in place.
        originalScenes = new ArrayList<>(scenes.size());
        for (Scene scene : scenes) {
            Scene newScene = scene.copy();
            originalScenes.add(newScene);
        }

        sceneEditAdapter = new SceneEditAdapter(this);
        sceneEditAdapter.setViewListener(this);
        sceneEditAdapter.update(scenes);

        SingleListView singleListView = (SingleListView) View.inflate(this, R.layout.single_list_view, null);
        singleListView.setTitle(getTitle());
        singleListView.setViewListener(this);
        singleListView.hideActionButton();
        singleListView.showDoneButton();
        singleListView.hideEditButton();
        singleListView.showBackButton();

        singleListView.setAdapter(sceneEditAdapter);

        setContentView(singleListView);
    }

    private void notifyDataSetChanged() {
        sceneEditAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back is routed through Done so that pending renames are sent before leaving.
        onDonePressed();
    }

    @Override
    public void onDonePressed() {
        // The comparison is by position. Any deletion changes the size and forces the else branch
        // even without renames.
        if (isEqual(originalScenes, scenes)) {
            setResult(RESULT_CANCELED);
            // Calls super.onBackPressed directly, because this class's override would call
            // onDonePressed again.
            super.onBackPressed();
            overridePendingTransition(0, 0);
        } else {
            Map<Scene, String> updatedScenes = new HashMap<>();

            for (Scene scene : scenes) {
                // Pairs each edited scene with its snapshot through Scene.equals. The map is keyed
                // by the snapshot and holds the new name.
                int index = originalScenes.indexOf(scene);
                if (index != -1) {
                    Scene originalScene = originalScenes.get(index);
                    String newName = scene.getName();
                    if (!newName.equals(originalScene.getName())) {
                        updatedScenes.put(originalScene, newName);
                    }
                }
            }

            if (updatedScenes.isEmpty()) {
                // Example: originals [A, B, C] with B deleted and no renames gives an empty map.
                // The screen still returns RESULT_OK, because the list changed.
                navigateBackWithResult(scenes);
            } else {
                new UpdateTask(this, updatedScenes) {
                    @Override
                    protected void onSuccess() {
                        super.onSuccess();
                        navigateBackWithResult(ScenesEditActivity.this.scenes);
                    }
                }.execute();
            }
        }
    }

    private boolean isEqual(List<Scene> scenes1, List<Scene> scenes2) {
        // Lists of different length are unequal; otherwise every pair must pass isEqualTo in the
        // same order.
        if (scenes1.size() != scenes2.size()) {
            return false;
        } else {
            for (int i = 0; i < scenes1.size(); i++) {
                Scene scene1 = scenes1.get(i);
                Scene scene2 = scenes2.get(i);
                if (!scene1.isEqualTo(scene2)) {
                    return false;
                }
            }
        }
        return true;
    }

    private void navigateBackWithResult(List<Scene> scenes) {
        // The list argument is not placed in the result; the caller only receives RESULT_OK with
        // an empty intent.
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDeletePressed(Scene scene) {
        new DeleteScene(this, scene) {
            @Override
            protected void onSuccess() {
                // The scene is removed from the list only after the delete task reports success.
                ScenesEditActivity.this.scenes.remove(scene);

                // Deleting the last scene closes the screen through onDonePressed, which finds the
                // sizes differ and returns RESULT_OK.
                if (ScenesEditActivity.this.scenes.isEmpty()) {
                    ScenesEditActivity.this.onDonePressed();
                } else {
                    ScenesEditActivity.this.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    @Override
    public void onNameChanged(Scene scene, Editable editable) {
        String name = editable.toString();
        // The check here counts characters, not bytes. A rejected value leaves the scene with its
        // previous name.
        if (!name.isEmpty() && name.length() <= 111) {
            scene.setName(name);
        } else {
            Toast.makeText(this, R.string.enter_a_valid_event_name, Toast.LENGTH_LONG).show();
        }
    }

    private class UpdateTask extends BaseTask<Void, Void> {
        private Map<Scene, String> scenes;

        public UpdateTask(Activity activity, Map<Scene, String> scenes) {
            super(activity);
            this.scenes = scenes;
        }

        @Override
        protected void onPreExecute() {
            ProgressDialog dialog = Dialogs.createProgressDialog(getContext());
            dialog.setTitle(R.string.updating_scenes);
            dialog.setMessage(getContext().getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            setDialog(dialog);
            super.onPreExecute();
        }

        @Override
        protected Integer call() throws Exception {
            // Each rename's call() runs directly and in sequence inside this task. An exception
            // from one rename ends the loop, and the remaining renames are not sent.
            for (Map.Entry<Scene, String> entry : scenes.entrySet()) {
                new RenameEntityTask(entry.getKey(), entry.getValue(), RenameEntityTask.newEmptyCallback()).call();
            }
            return HttpURLConnection.HTTP_OK;
        }
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = getCurrentFocus();
        // The focused view is captured before dispatch, because the touch itself may move focus.
        boolean ret = super.dispatchTouchEvent(ev);
        if (view instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into the focused view's parent coordinates. Example: a
            // view at screen x 100 with left 20 and a tap at raw x 50 gives x -30, which is
            // outside.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];
            // Hides the soft keyboard only when a touch ends outside the field that is focused
            // after dispatch.
            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }

    @Override
    public void onAddPressed() {

    }

    @Override
    public void onEditPressed() {

    }

    @Override
    public void onWarningPressed() {

    }
}

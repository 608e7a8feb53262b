/*
 * Shows the scene list for one home and handles creating, opening, editing and playing scenes. A
 * headless LoadScenesFromDatabaseTaskFragment loads the scenes and hands them to
 * onScenesLoadedFromDatabase. That method posts the list as a sticky event on a private EventBus,
 * and onEventMainThread receives it and swaps the content between an intro text and a
 * SceneListFragment. The activity registers with the bus in onPostResume and unregisters in
 * onPause. Because the event is sticky, the latest list is delivered again each time the screen
 * comes back. The scenes field is only filled once that first event has arrived.
 */
package com.veltanix.smarthome.ics2000.features.scenes;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.controllers.Injection;
import com.veltanix.smarthome.commons.fragments.LoadingFragment;
import com.veltanix.smarthome.commons.fragments.TextFragment;
import com.veltanix.smarthome.commons.fragments.dialogs.NameDialogFragment;
import com.veltanix.smarthome.commons.models.Scene;
import com.veltanix.smarthome.commons.tasks.PauseScene;
import com.veltanix.smarthome.commons.tasks.PlayScene;
import com.veltanix.smarthome.commons.tasks.StopScene;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.StandardCharsets;
import com.veltanix.smarthome.commons.utils.ThreadPreconditions;
import com.veltanix.smarthome.views.CustomActionBar;
import com.veltanix.smarthome.views.ics2000.controls.SceneView;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScenesActivity extends TraceableActivity
        implements CustomActionBar.ActionBarListener, NameDialogFragment.Callback, SceneView.Callback,
        LoadScenesFromDatabaseTaskFragment.Callback {
    public static final int REQUEST_SET_NAME = 1;
    public static final int REQUEST_CREATE_SCENE = 2;
    public static final int REQUEST_EDIT_SCENE = 3;
    public static final int REQUEST_EDIT_SCENES = 4;
    public static final String TAG_LOAD_SCENES_FRAGMENT = "LOAD_SCENES_FRAGMENT";
    /**
     * Play, pause and stop tasks run on this shared executor rather than on the default AsyncTask
     * executor.
     */
    private ExecutorService executor = Injection.EXECUTOR;
    /**
     * A private bus instance, so sticky scene lists posted here reach only this activity.
     */
    private EventBus eventBus = new EventBus();

    private long homeId;
    private CustomActionBar actionBar;
    private boolean updateScenes;
    private boolean addScene;
    private boolean updateScene;
    private Scene sceneToAdd;
    private Scene sceneToUpdate;
    private List<Scene> scenes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.single_fragment_view_with_action_bar);

        actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.hideBackButton();
        actionBar.hideActionButton();
        actionBar.setViewListener(this);

        // Falls back to -1 when the launching intent carries no home id.
        homeId = getIntent().getLongExtra(Extras.EXTRA_HOME_ID, -1L);

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.content);
        // The content slot is empty only on a fresh start, so the loading placeholder is added
        // once and is not stacked again on recreation.
        if (fragment == null) {
            fragmentManager.beginTransaction()
                    .replace(R.id.content, LoadingFragment.newInstance())
                    .commit();
        }

        Fragment setupGatewayFragment = fragmentManager.findFragmentByTag(TAG_LOAD_SCENES_FRAGMENT);
        // The loader has no container and is found by tag, so an existing instance is reused
        // instead of starting a second load.
        if (setupGatewayFragment == null) {
            fragmentManager.beginTransaction()
                    .add(LoadScenesFromDatabaseTaskFragment.newInstance(homeId), TAG_LOAD_SCENES_FRAGMENT)
                    .commit();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Republishes the cached list before registering, so the registration below delivers it as
        // the sticky event.
        if (updateScenes) {
            eventBus.postSticky(scenes);
            updateScenes = false;
        }

        // Registration must come before reloadScenes so that the posted result is received; with
        // sticky delivery, the last known list also shows immediately.
        eventBus.register(this);
        reloadScenes();
    }

    private void reloadScenes() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment loadDevicesFragment = fragmentManager.findFragmentByTag(TAG_LOAD_SCENES_FRAGMENT);
        // If the loader fragment is gone, adding a new one starts a load; otherwise the existing
        // one is asked to reload.
        if (loadDevicesFragment == null) {
            fragmentManager.beginTransaction()
                    .add(LoadScenesFromDatabaseTaskFragment.newInstance(homeId), TAG_LOAD_SCENES_FRAGMENT)
                    .commit();
        } else if (loadDevicesFragment instanceof LoadScenesFromDatabaseTaskFragment) {
            LoadScenesFromDatabaseTaskFragment fragment = (LoadScenesFromDatabaseTaskFragment) loadDevicesFragment;
            fragment.reloadScenes();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The sticky list stays in the bus while unregistered and is redelivered on the next
        // register.
        eventBus.unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onEventMainThread(List<Scene> scenes) {
        ThreadPreconditions.checkOnMainThread();
        // Sorts the posted list in place by Scene's natural order, so later posts of the same list
        // object are already sorted.
        Collections.sort(scenes);
        this.scenes = scenes;
        updateView(scenes);
    }

    public void updateView(List<Scene> scenes) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // An empty list swaps in the intro text and hides Edit, because there is nothing to edit.
        if (scenes.isEmpty()) {
            Fragment emptyListFragment = fragmentManager.findFragmentByTag("TEXT_FRAGMENT");
            if (emptyListFragment == null) {
                emptyListFragment = TextFragment.newInstance(R.string.scenes_intro);
                fragmentManager.beginTransaction()
                        .replace(R.id.content, emptyListFragment, "TEXT_FRAGMENT")
                        .commit();
            }

            actionBar.hideEditButton();
        } else {
            SceneListFragment sceneListFragment = (SceneListFragment) fragmentManager.findFragmentByTag("SCENE_LIST_FRAGMENT");
            // Fragments are looked up by tag so that an existing list is updated in place rather
            // than replaced.
            if (sceneListFragment == null) {
                sceneListFragment = SceneListFragment.newInstance(scenes);
                fragmentManager.beginTransaction()
                        .replace(R.id.content, sceneListFragment, "SCENE_LIST_FRAGMENT")
                        .commit();
            } else {
                sceneListFragment.updateView(scenes);
            }
            actionBar.showEditButton();
        }

        actionBar.showActionButton();
    }

    @Override
    public void onBackPressed() {
        // Above API 33 back is forwarded to the parent activity when there is one. getParent() is
        // non-null only when this activity is embedded in a parent.
        if (Build.VERSION.SDK_INT > 33 && getParent() != null) {
            getParent().onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDonePressed() {

    }

    @Override
    public void onEditPressed() {
        // The list goes through the static hand-off rather than the intent. Returning here runs
        // onPostResume, which reloads the scenes.
        if (scenes.size() > 0) {
            Intent intent = new Intent(ScenesActivity.this, ScenesEditActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra(Extras.EXTRA_HOME_ID, homeId);
            ScenesEditActivity.setScenesToLoad(scenes);
            startActivityForResult(intent, REQUEST_EDIT_SCENES);
        } else {
            Toast.makeText(ScenesActivity.this, R.string.there_is_nothing_to_edit, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAddPressed() {
        // The cap is 128 scenes: with 127 the name dialog opens, and with 128 a toast is shown
        // instead.
        int maxScenes = 128;
        if (scenes.size() < maxScenes) {
            NameDialogFragment fragment = NameDialogFragment.newInstance(getString(R.string.add_scene), getString(R.string.name), "", getString(R.string.add), getString(R.string.cancel));
            fragment.show(getSupportFragmentManager(), "NAME_DIALOG");
        } else {
            Toast.makeText(this, R.string.ics1000_scenes_maximum_reached, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onWarningPressed() {

    }

    @Override
    public void onScenePressed(Scene scene) {
        Intent intent = new Intent(ScenesActivity.this, SceneActivity.class);
        // Passes a copy, so the listed instance is not the object handed to the scene screen.
        intent.putExtra(Extras.EXTRA_SCENE, scene.copy());
        startActivityForResult(intent, REQUEST_EDIT_SCENE);
    }

    @Override
    public void onPlayToggle(Scene scene, boolean isPlaying) {
        // isPlaying selects the opposite action: true sends a pause and false sends a play.
        if (isPlaying) {
            new PauseScene(this, scene).executeOnExecutor(executor);
        } else {
            new PlayScene(this, scene).executeOnExecutor(executor);
        }
    }

    @Override
    public void onStopPressed(Scene scene) {
        new StopScene(this, scene).executeOnExecutor(executor);
    }

    @Override
    public void onScenesLoadedFromDatabase(List<Scene> scenes) {
        eventBus.postSticky(scenes);
    }

    @Override
    public void onTimeout() {
        Toast.makeText(this, R.string.timeout_occurred, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(int code) {
        String errorMessage = getString(R.string.control_station_error);
        // Appends the numeric code in parentheses, for example code 5 gives "<message> (5)".
        // Locale.US keeps the digits ASCII.
        errorMessage = String.format(Locale.US, "%s (%d)", errorMessage, code);
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNameEntered(String name) {
        // TextUtils.isEmpty rejects both null and "" before the byte-length check.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "Please enter a name", Toast.LENGTH_LONG).show();
        } else if (name.getBytes(StandardCharsets.UTF_8).length > 111) {
            Toast.makeText(this, "Name too large", Toast.LENGTH_LONG).show();
        } else {
            Scene scene = new Scene();
            scene.setName(name);

            Intent intent = new Intent(ScenesActivity.this, SceneActivity.class);
            intent.putExtra(Extras.EXTRA_SCENE, scene);
            startActivityForResult(intent, REQUEST_CREATE_SCENE);
        }
    }

    @Override
    public void onNameChanged(EditText nameEditText, Editable editable) {
        int i = editable.length();
        boolean limited = false;
        // Trim trailing characters until the UTF-8 encoded name fits
        while (editable.subSequence(0, i).toString().getBytes(StandardCharsets.UTF_8).length > 111) {
            editable.delete(i - 1, i);
            limited = true;
            i--;
        }
        if (limited) {
            Toast.makeText(this, R.string.text_limit_reached, Toast.LENGTH_LONG).show();
            // Writes the trimmed text back to the field only when something was removed, so normal
            // typing is not disturbed.
            nameEditText.setText(editable);
        }
    }
}

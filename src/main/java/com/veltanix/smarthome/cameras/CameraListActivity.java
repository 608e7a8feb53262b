/*
 * Shows the account's cameras in a list and lets the user open, rename, delete and add them.
 * onCreate loads the cameras, sorts them by name and reads an optional camera name from the
 * intent. onPostResume then finds or creates the list and edit fragments, returns to the list view
 * and, on the first resume only, opens the camera whose name matches. setEditing swaps between the
 * two fragments and sets the action bar buttons, while renames wait in originalNames until Done
 * sends them with UpdateCamera or Back restores them. Adding goes through a selection fragment and
 * a name dialog, and createCamera starts CreateCamera and waits on a worker thread for the
 * account's list to grow before it opens CameraActivity.
 */
package com.veltanix.smarthome.cameras;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.cameras.splitscreen.SelectCamerasActivity;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.controllers.AccountDataController;
import com.veltanix.smarthome.commons.fragments.dialogs.NameDialogFragment;
import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.tasks.CreateCamera;
import com.veltanix.smarthome.commons.tasks.DeleteCamera;
import com.veltanix.smarthome.commons.tasks.UpdateCamera;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.commons.utils.SharedData;
import com.veltanix.smarthome.commons.utils.StandardCharsets;
import com.veltanix.smarthome.views.CameraEditView;
import com.veltanix.smarthome.views.CameraView;
import com.veltanix.smarthome.views.CustomActionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CameraListActivity extends TraceableActivity implements CustomActionBar.ActionBarListener,
        CameraView.ViewListener, CameraEditView.ViewListener, NameDialogFragment.Callback {

    /**
     * onPostResume uses these tags to find fragments the fragment manager kept across recreation,
     * rather than building new ones.
     */
    public static final String TAG_CAMERA_LIST_FRAGMENT = "CAMERA_LIST_FRAGMENT";
    public static final String TAG_CAMERA_EDIT_FRAGMENT = "CAMERA_EDIT_FRAGMENT";

    public static final int REQUEST_CREATE_CAMERA = 1;
    /**
     * onActivityResult handles only this request code by name; any other OK result falls to the
     * default case and is just logged.
     */
    public static final int REQUEST_EDIT_CAMERA = 2;

    private CustomActionBar actionBar;

    private CameraListFragment cameraListFragment;
    private CameraListEditFragment cameraListEditFragment;

    /**
     * editing and adding record which of the three screens is shown, and onBackPressed checks
     * adding first, then editing.
     */
    private boolean editing;
    private boolean adding;

    private List<Camera> cameras;
    /**
     * Maps each renamed camera to the name it had before its first edit in the current edit
     * session. Done and Back both clear it.
     */
    private Map<Camera, String> originalNames = new HashMap<>();

    /**
     * Set from the intent in onCreate. shouldStartCamera makes onPostResume open that camera only
     * on the first resume.
     */
    private String cameraName;
    private boolean shouldStartCamera;

    /**
     * Two worker threads that createCamera uses to wait for a new camera to appear without
     * blocking the UI thread.
     */
    protected ExecutorService executor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.single_fragment_view_with_action_bar);

        actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.cameras));
        actionBar.setViewListener(this);

        ApplicationContext context = (ApplicationContext) getApplicationContext();
        // Without a smart home context the list starts empty, so the screen shows no cameras.
        if (context.getSmartHomeContext() == null)
            cameras = new ArrayList<>();
        else {
            Account account = context.getSmartHomeContext().getAccount();
            // Cameras are loaded by the account's e-mail, handed back to the account and then
            // sorted by name. The camPos values passed later are indexes in this sorted list.
            cameras = new AccountDataController().getCameras(account.getEmail());
            account.setCameras(cameras);
            Collections.sort(cameras, Camera.COMPARE_BY_NAME);
        }

        for (Camera c : cameras) {
            c.notifyDataChanged();
        }

        executor = Executors.newFixedThreadPool(2);

        cameraName = getIntent().getStringExtra(Extras.EXTRA_NAME);
        // A null extra means no camera is opened automatically.
        shouldStartCamera = cameraName != null;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager may already hold the fragments under their tags,
        // so they are reused and refreshed with update. Otherwise new ones are built from the
        // current list.
        cameraListFragment = (CameraListFragment) fragmentManager.findFragmentByTag(TAG_CAMERA_LIST_FRAGMENT);
        if (cameraListFragment == null) {
            cameraListFragment = CameraListFragment.newInstance(cameras);
        } else {
            cameraListFragment.update(cameras);
        }

        cameraListEditFragment = (CameraListEditFragment) fragmentManager.findFragmentByTag(TAG_CAMERA_EDIT_FRAGMENT);
        if (cameraListEditFragment == null) {
            cameraListEditFragment = CameraListEditFragment.newInstance(cameras);
        } else {
            cameraListEditFragment.update(cameras);
        }

        // Each resume goes back to the plain list, leaving any edit or add screen.
        setEditing(false);

        // The flag is cleared before the loop so later resumes do not reopen the camera. Only the
        // first camera whose name equals the extra is opened, and none is opened if no name
        // matches.
        if (shouldStartCamera) {
            shouldStartCamera = false;
            for (Camera c : cameras) {
                if (c.getName().equals(cameraName)) {
                    onCameraPressed(c);
                    break;
                }
            }
        }

    }



    /**
     * A fragment is only replaced when a different one sits in R.id.content, so calling this again
     * in the same mode just resets the title and buttons. After onAddPressed the selection
     * fragment is active, so leaving add mode always replaces it.
     */
    private void setEditing(boolean editing) {
        this.editing = editing;
        actionBar.setTitle(getString(R.string.cameras));

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment activeFragment = fragmentManager.findFragmentById(R.id.content);

        if (editing) {
            if (activeFragment != cameraListEditFragment) {
                fragmentManager.beginTransaction()
                        .replace(R.id.content, cameraListEditFragment, TAG_CAMERA_EDIT_FRAGMENT)
                        .commit();
            }
            actionBar.hideActionButton();
            actionBar.showDoneButton();
            actionBar.hideEditButton();
            actionBar.showBackButton();
        } else {
            if (activeFragment != cameraListFragment) {
                fragmentManager.beginTransaction()
                        .replace(R.id.content, cameraListFragment, TAG_CAMERA_LIST_FRAGMENT)
                        .commit();
            }
            actionBar.showActionButton();
            actionBar.hideDoneButton();
            actionBar.showEditButton();
            actionBar.hideBackButton();
        }
    }

    @Override
    public void onBackPressed() {
        // Back has three levels. Leaving add mode returns to the list. Leaving edit mode first
        // restores every name held in originalNames, so unsaved renames are dropped. Otherwise the
        // normal back handling runs.
        if (adding) {
            adding = false;
            setEditing(false);
        } else if (editing) {
            for (Map.Entry<Camera, String> entry : originalNames.entrySet()) {
                entry.getKey().setName(entry.getValue());
            }
            originalNames.clear();
            setEditing(false);
        } else {
            // Above API 33 the back press is sent to the parent activity when there is one.
            // getParent() is only non-null when this activity is embedded in one.
            if (Build.VERSION.SDK_INT > 33 && getParent() != null) {
                getParent().onBackPressed();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onEditPressed() {
        setEditing(true);
    }

    public void onSplitScreenPressed() {
        Intent intent = new Intent(this, CameraActivity.class);
        // camPos -1 together with splitscreen true opens CameraActivity for the split view rather
        // than for one camera.
        intent.putExtra("camPos", -1);
        intent.putExtra("startup", false);
        intent.putExtra("splitscreen", true);
        startActivity(intent);
    }

    @Override
    public void onAddPressed() {
        adding = true;

        actionBar.showBackButton();
        actionBar.hideActionButton();
        actionBar.hideEditButton();
        actionBar.setTitle(getString(R.string.cameraselector_titlebar));

        // Transition to SelectCameraToAddFragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The selection fragment is added without a tag, so setEditing only sees it as a fragment
        // that is not one of its own. The user leaves it through initAddLegacyCamera,
        // initAddNextCamera or Back.
        SelectCameraToAddFragment addFragment = SelectCameraToAddFragment.newInstance();
        addFragment.setOnLegacyCameraSelectedListener(this::initAddLegacyCamera);
        addFragment.setOnNextAppSelectedListener(this::initAddNextCamera);
        fragmentManager
                .beginTransaction()
                .replace(R.id.content, addFragment)
                .commit();
    }

    @Override
    public void onDonePressed() {
        // Only cameras whose current name differs from the stored original are sent. For example,
        // a camera renamed from "A" to "B" and back to "A" is left out, and no task runs at all if
        // no name differs.
        List<Camera> changedCameras = new ArrayList<>();
        for (Map.Entry<Camera, String> entry : originalNames.entrySet()) {
            Camera camera = entry.getKey();
            if (!camera.getName().equals(entry.getValue())) {
                changedCameras.add(camera);
            }
        }
        if (!changedCameras.isEmpty()) {
            new UpdateCamera(this, changedCameras).execute();
        }
        originalNames.clear();
        setEditing(false);
    }

    @Override
    public void onCameraPressed(final Camera camera) {

        // Group entries open SelectCamerasActivity with four UIDs. Each extra takes the camera's
        // UID when it equals the SharedData UID and the SharedData UID otherwise, so in both cases
        // the value equals the SharedData UID.
        if (camera.isGroup()) {

            ApplicationContext ctx = ApplicationContext.getInstance();
            SharedData data = new SharedData(ctx);

            Intent intent = new Intent(getApplicationContext(), SelectCamerasActivity.class);
            intent.putExtra("UID1", camera.getUID1().equals(data.getUID1()) ? camera.getUID1() : data.getUID1());
            intent.putExtra("UID2", camera.getUID2().equals(data.getUID2()) ? camera.getUID2() : data.getUID2());
            intent.putExtra("UID3", camera.getUID3().equals(data.getUID3()) ? camera.getUID3() : data.getUID3());
            intent.putExtra("UID4", camera.getUID4().equals(data.getUID4()) ? camera.getUID4() : data.getUID4());
            startActivity(intent);
        }
        else {

            // A new client for the camera becomes the current camera of whichever account matches
            // the app state. In any other state no current camera is set.
            IOTC_Client client = new IOTC_Client(camera, 1);
            ApplicationContext context = (ApplicationContext) getApplicationContext();

            if (context.getState() == ApplicationContext.State.IPCam)
                context.getIpCamContext().getAccount().setCurrentCamera(client);
            else if (context.getState() == ApplicationContext.State.ICS2000)
                context.getSmartHomeContext().getAccount().setCurrentCamera(client);

            // This is the position in the sorted list. indexOf gives -1 if the camera is not in
            // the list.
            int position = cameras.indexOf(camera);

            Intent intent = new Intent(this, CameraActivity.class);
            intent.putExtra("camName", camera.getName());
            intent.putExtra("camPos", position);
            // startup is true only when the camera's UID is the empty string.
            intent.putExtra("startup", camera.getUID().equals(""));
            startActivity(intent);
        }
    }

    @Override
    public void onDeletePressed(final Camera camera) {
        // Local state changes only inside onSuccess, after DeleteCamera reports success. The
        // camera is also dropped from originalNames so that Done does not send it. If the list
        // becomes empty, edit mode ends, since the edit list would have nothing to show.
        new DeleteCamera(this, camera) {
            @Override
            protected void onSuccess() {
                cameras.remove(camera);
                originalNames.remove(camera);
                if (cameras.isEmpty()) {
                    setEditing(false);
                } else {
                    cameraListEditFragment.update(cameras);
                }
            }
        }.execute();
    }

    @Override
    public void onNameChanged(Camera camera, Editable editable) {
        // An empty name, or one over 111 chars, gets a toast and leaves the camera's name
        // unchanged. The first accepted edit stores the old name and later edits keep that first
        // value, so Back restores the name from before the session.
        String name = editable.toString();
        if (name.isEmpty() || name.length() > 111) {
            Toast.makeText(this, R.string.enter_a_valid_device_name, Toast.LENGTH_LONG).show();
        } else {
            if (!originalNames.containsKey(camera)) {
                originalNames.put(camera, camera.getName());
            }
            camera.setName(name);
        }
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. An OK result only writes a log line, whatever
        // the request code.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_EDIT_CAMERA: {
                Log.d("Here I should allow the editting of a tablefield");
                break;
            }
            default: {
                Log.d("I shouldn't receive messages here! " + requestCode);
                break;
            }
        }

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hides the soft keyboard when tapping outside the focused text field.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);
        // v is read before dispatch, so this check runs only when an EditText had focus before the
        // touch; the view focused after dispatch, w, is the one measured. x and y shift raw screen
        // coordinates into the frame of the field's parent so they can be compared with getLeft,
        // getRight, getTop and getBottom. For a field with left 20 whose screen x is 100, a tap at
        // raw x 90 gives 90 + 20 - 100 = 10, which is left of 20, so the keyboard hides when the
        // finger lifts.
        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];
            if (ev.getAction() == MotionEvent.ACTION_UP &&
                    (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }

    @Override
    public void onNameEntered(String name) {
        // Length is checked here in UTF-8 bytes, while createCamera checks chars. Each char takes
        // at least one byte, so any name that passes this check also passes that one.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "Please enter a name", Toast.LENGTH_LONG).show();
        } else if (name.getBytes(StandardCharsets.UTF_8).length > 111) {
            Toast.makeText(this, "Name too large", Toast.LENGTH_LONG).show();
        } else {
            createCamera(name);
        }
    }

    @Override
    public void onNameChanged(EditText field, Editable editable) {
        // Counts back from the end of the text until the prefix fits in maxSize UTF-8 bytes,
        // deleting the last char at each step.
        int cursorPos = editable.length();
        // Example: 110 ASCII letters followed by "é" make 112 bytes. One pass deletes "é", leaving
        // 110 bytes, and the loop stops. Text of 111 bytes or less never enters the loop and is
        // not rewritten.
        boolean limitReached = false;

        // Maximum name size in UTF-8 bytes
        int maxSize = 111;

        // Rebuild string according to required constraints
        while ((editable.subSequence(0, cursorPos).toString()).getBytes(StandardCharsets.UTF_8).length > maxSize) {
            editable.delete(cursorPos - 1, cursorPos);
            cursorPos--;
            limitReached = true;
        }

        // Set the new string
        if (limitReached) {
            Toast.makeText(this,
                    R.string.text_limit_reached, Toast.LENGTH_LONG).show();
            field.setText(editable);
        }

    }

    @Override
    public void onWarningPressed() {

    }

    private void initAddLegacyCamera() {
        // While adding is true, onBackPressed only leaves add mode and shows the list again. The
        // name typed in the dialog then arrives in onNameEntered.
        onBackPressed();
        NameDialogFragment.newInstance(
                getString(R.string.name_your_camera),
                getString(R.string.name),
                "",
                getString(R.string.add),
                getString(R.string.cancel))
                .show(getSupportFragmentManager(), "NAME_DIALOG");
    }

    private void initAddNextCamera() {
        // The action bar changes are the same as in onAddPressed apart from the title. adding
        // stays true, so Back from here returns to the list.
        actionBar.showBackButton();
        actionBar.hideActionButton();
        actionBar.hideEditButton();
        actionBar.setTitle(getString(R.string.switch2next_titlebar));

        // Transition to SwitchToNextFragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        SwitchToNextFragment switchToNextFragment = new SwitchToNextFragment();
        fragmentManager
                .beginTransaction()
                .replace(R.id.content, switchToNextFragment)
                .commit();
    }

    private void createCamera(String name) {
        // This check counts chars, not bytes. An empty name, or one above 111 chars, gets the
        // toast and no camera is made.
        if (TextUtils.isEmpty(name) || name.length() > 111) {
            Toast.makeText(this, R.string.enter_a_valid_device_name, Toast.LENGTH_LONG).show();
        } else {
            final Camera camera = new Camera(name, "", "", "", "", true);

            // size is the list length before the camera is added. Only the fallback branch uses
            // it, as camPos.
            final int size = cameras.size();
            // New ID is the highest camera ID plus one, or 0 if there are no cameras. For example,
            // a highest ID of 7 gives 8. The list is sorted by name, so the last entry need not
            // hold the highest ID.
            int ID = 0;
            for (Camera c : cameras) {
                ID = Math.max(ID, c.getId() + 1);
            }
            camera.setID(ID);

            ApplicationContext context = (ApplicationContext) getApplicationContext();

            // There are three paths by app state. For IPCam or ICS2000 with a context, the
            // account's camera count is read before CreateCamera runs so the worker can wait for
            // it to rise by one. Otherwise the camera screen opens at once, with no CreateCamera
            // task.
            if (context.getIpCamContext() != null && context.getState() == ApplicationContext.State.IPCam) {
                final int ipCamSize = context.getIpCamContext().getAccount().getCameras().size();
                new CreateCamera(this, camera).execute();

                executor.submit(new Runnable() {
                    @Override
                    public void run() {

                        Log.d("starting task: start CameraActivity", Log.Category.ASYNC_TASKS);

                        ApplicationContext app = (ApplicationContext) getApplicationContext();
                        if (app.getIpCamContext() != null) {
                            // Polls every 100 ms on a worker thread until CreateCamera has added
                            // exactly one camera to the account. The new camera is then taken to
                            // be at index ipCamSize. If the count never reaches ipCamSize + 1,
                            // this loop never ends.
                            while (app.getIpCamContext().getAccount().getCameras().size() != ipCamSize + 1) {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException interrupted) {
                                    interrupted.printStackTrace();
                                }
                            }
                        }

                        // Setting the current camera and starting the activity are posted back to
                        // the main thread. camPos equals the count read before the camera was
                        // created.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Account account = ((ApplicationContext)getApplicationContext()).getIpCamContext().getAccount();
                                // Assumes the new camera sits at index ipCamSize, that is, appended
                                // after the existing ones.
                                account.setCurrentCamera(new IOTC_Client(account.getCameras().get(ipCamSize), 1));
                                Intent startCamera = new Intent(CameraListActivity.this, CameraActivity.class);
                                startCamera.putExtra("camName", name);
                                startCamera.putExtra("camPos", ipCamSize);
                                startCamera.putExtra("startup", true);
                                startActivity(startCamera);
                            }
                        });
                    }
                });
            } else if (context.getSmartHomeContext() != null && context.getState() == ApplicationContext.State.ICS2000) {
                // This branch repeats the IPCam steps with the smart home account. It reads the
                // count before creation, polls every 100 ms until the count is one higher, then
                // opens the camera at the index of the old count.
                final int smartHomeSize = context.getSmartHomeContext().getAccount().getCameras().size();
                new CreateCamera(this, camera).execute();

                executor.submit(new Runnable() {
                    @Override
                    public void run() {

                        Log.d("starting task: start CameraActivity", Log.Category.ASYNC_TASKS);

                        ApplicationContext app = (ApplicationContext) getApplicationContext();
                        if (app.getSmartHomeContext() != null) {
                            while (app.getSmartHomeContext().getAccount().getCameras().size() != smartHomeSize + 1) {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException interrupted) {
                                    interrupted.printStackTrace();
                                }
                            }
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Account account = ((ApplicationContext)getApplicationContext()).getSmartHomeContext().getAccount();
                                account.setCurrentCamera(new IOTC_Client(account.getCameras().get(smartHomeSize), 1));
                                Intent startCamera = new Intent(CameraListActivity.this, CameraActivity.class);
                                startCamera.putExtra("camName", name);
                                startCamera.putExtra("camPos", smartHomeSize);
                                startCamera.putExtra("startup", true);
                                startActivity(startCamera);
                            }
                        });
                    }
                });
            } else {

                // This fallback runs when no context matches the app state. The camera is never
                // passed to CreateCamera, and it opens at position size, just past the end of the
                // current list.
                IOTC_Client client = new IOTC_Client(camera, 1);

                if (context.getState() == ApplicationContext.State.IPCam && context.getIpCamContext() != null)
                    context.getIpCamContext().getAccount().setCurrentCamera(client);
                else if (context.getState() == ApplicationContext.State.ICS2000 && context.getSmartHomeContext() != null)
                    context.getSmartHomeContext().getAccount().setCurrentCamera(client);

                Intent intent = new Intent(this, CameraActivity.class);
                intent.putExtra("camName", name);
                intent.putExtra("camPos", size);
                intent.putExtra("startup", true);
                startActivity(intent);
            }

        }
    }


}

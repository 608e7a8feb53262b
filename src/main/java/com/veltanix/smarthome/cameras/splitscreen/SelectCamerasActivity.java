/*
 * Shows every camera of the account in a multiple-choice list and keeps at most four checked.
 * Cameras whose UID matches an extra UID1 to UID4 start checked, but groups and cameras without a
 * UID never do. When Done is pressed, the checked positions go one of two ways. If the screen was
 * started for a result, they are returned as list indices. Otherwise their UIDs are saved in
 * SharedData and passed to a new CameraActivity in split-screen mode.
 */
package com.veltanix.smarthome.cameras.splitscreen;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.cameras.Camera;
import com.veltanix.smarthome.cameras.CameraActivity;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.SharedData;
import com.veltanix.smarthome.views.CustomActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick up to four cameras of the account for the split screen. Started from the
 * camera list (with the UIDs shown last as "UID1" to "UID4") it opens the split screen; started
 * for a result by the split screen, it returns the positions of the picked cameras in the
 * account's camera list.
 */
public class SelectCamerasActivity extends TraceableActivity implements CustomActionBar.ActionBarListener {

    /**
     * Number of split-screen slots and the largest number of cameras that may be checked.
     */
    private static final int MAX_CAMERAS = 4;

    /**
     * The account's cameras in list order; a list position is an index into this list.
     */
    private List<Camera> cameras;
    private ListView cameraList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_cameras_view);

        CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.split_screen));
        actionBar.hideActionButton();
        actionBar.hideEditButton();
        actionBar.showBackButton();
        actionBar.showDoneButton();
        actionBar.setViewListener(this);

        cameras = ApplicationContext.getInstance().getSmartHomeContext().getAccount().getCameras();
        List<String> names = new ArrayList<>();
        for (Camera camera : cameras) {
            names.add(camera.getName());
        }

        cameraList = findViewById(R.id.camera_list);
        cameraList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        cameraList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        cameraList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click has already toggled the item, so a fifth check makes the count 5, over
                // 4, and that item is unchecked again; unchecking never trips this.
                if (getPickedPositions().size() > MAX_CAMERAS) {
                    cameraList.setItemChecked(position, false);
                    Toast.makeText(SelectCamerasActivity.this, R.string.select_up_to_four_cameras, Toast.LENGTH_LONG).show();
                }
            }
        });

        Intent intent = getIntent();
        // A missing UID extra gives null, which equals no UID, so that slot checks nothing; if two
        // cameras share a UID, both get checked.
        for (String key : new String[]{"UID1", "UID2", "UID3", "UID4"}) {
            String uid = intent.getStringExtra(key);
            for (int i = 0; i < cameras.size(); i++) {
                if (!cameras.get(i).isGroup() && !cameras.get(i).getUID().isEmpty() && cameras.get(i).getUID().equals(uid)) {
                    cameraList.setItemChecked(i, true);
                }
            }
        }
    }

    /**
     * Returns the checked positions in ascending order; positions absent from the
     * SparseBooleanArray read as false.
     */
    private List<Integer> getPickedPositions() {
        List<Integer> picked = new ArrayList<>();
        SparseBooleanArray checked = cameraList.getCheckedItemPositions();
        for (int i = 0; i < cameras.size(); i++) {
            if (checked.get(i)) {
                picked.add(i);
            }
        }
        return picked;
    }

    @Override
    public void onDonePressed() {
        List<Integer> picked = getPickedPositions();
        if (picked.isEmpty()) {
            Toast.makeText(this, R.string.select_up_to_four_cameras, Toast.LENGTH_LONG).show();
            return;
        }

        // getCallingActivity is non-null only when this screen was started for a result.
        if (getCallingActivity() != null) {
            // The third and fourth slot are only given when used, as they turn the split screen
            // to landscape.
            String[] keys = {Extras.EXTRA_CAMERA_ID1, Extras.EXTRA_CAMERA_ID2, Extras.EXTRA_CAMERA_ID3, Extras.EXTRA_CAMERA_ID4};
            Intent result = new Intent();
            for (int slot = 0; slot < MAX_CAMERAS; slot++) {
                // Slots 0 and 1 are always written, with -1 when unused; for example, picked [3]
                // gives ID1=3 and ID2=-1, and picked [0,2,5] gives ID1=0, ID2=2, ID3=5 and no ID4.
                if (slot < 2 || slot < picked.size()) {
                    result.putExtra(keys[slot], slot < picked.size() ? picked.get(slot) : -1);
                }
            }
            setResult(RESULT_OK, result);
        } else {
            String[] uids = new String[MAX_CAMERAS];
            for (int slot = 0; slot < MAX_CAMERAS; slot++) {
                // Unused slots get an empty string, so all four UIDs in SharedData are always
                // overwritten.
                uids[slot] = slot < picked.size() ? cameras.get(picked.get(slot)).getUID() : "";
            }
            SharedData sharedData = new SharedData(ApplicationContext.getInstance());
            sharedData.setUID1(uids[0]);
            sharedData.setUID2(uids[1]);
            sharedData.setUID3(uids[2]);
            sharedData.setUID4(uids[3]);

            Intent intent = new Intent(this, CameraActivity.class);
            // Position -1 together with the split-screen flag opens the four-UID view rather than
            // one camera.
            intent.putExtra("camPos", -1);
            intent.putExtra("startup", false);
            intent.putExtra("splitscreen", true);
            intent.putExtra("UID1", uids[0]);
            intent.putExtra("UID2", uids[1]);
            intent.putExtra("UID3", uids[2]);
            intent.putExtra("UID4", uids[3]);
            startActivity(intent);
        }
        // Both branches close this screen, so it does not stay under the split screen.
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onAddPressed() {
        // not used in this screen
    }

    @Override
    public void onEditPressed() {
        // not used in this screen
    }

    @Override
    public void onWarningPressed() {
        // not used in this screen
    }
}

/*
 * Row for editing an entity's name in a list. The owning code wires each button and the name
 * watcher through the setters. Each sticky Entity event sets the name and also decides which
 * buttons show: connect only for a Device, group off only for a Switch.
 */
package com.veltanix.smarthome.views.ics2000;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices._433.Switch;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Editable row for a device: name field, delete, move up, move to another room, connect and, for
 * 433 MHz switches, group off.
 */
public class DeviceEditView extends LinearLayout {

    private EditText nameText;
    private ImageButton deleteButton;
    private ImageButton upButton;
    private Button moveButton;
    private Button connectButton;
    private Button groupOffButton;
    private TextWatcher textWatcher;

    public DeviceEditView(Context context) {
        super(context);
        inflate(context, R.layout.device_edit_item, this);

        nameText = findViewById(R.id.item_view);
        deleteButton = findViewById(R.id.delete_button);
        upButton = findViewById(R.id.up_button);
        moveButton = findViewById(R.id.move);
        connectButton = findViewById(R.id.connect);
        groupOffButton = findViewById(R.id.group_off);
    }

    /**
     * The text is only replaced when it differs, so a name being typed keeps its cursor.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Entity entity) {
        // A null name is treated as empty, so a null name on an empty field leaves the field as it
        // is.
        String name = entity.getName() == null ? "" : entity.getName();
        if (!name.equals(nameText.getText().toString())) {
            nameText.setText(name);
        }
        // Visibility is set again on every event, so a recycled row bound to another kind of
        // entity hides buttons left over from the previous one.
        connectButton.setVisibility(entity instanceof Device ? VISIBLE : GONE);
        // Switch here is the class from the devices._433 package.
        groupOffButton.setVisibility(entity instanceof Switch ? VISIBLE : GONE);
    }

    public void setDeleteAction(View.OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }

    /**
     * Swaps the watcher, so a recycled row reports edits for its current device only.
     */
    public void setTextWatcher(TextWatcher watcher) {
        // Removing the old watcher before adding the new one keeps only one watcher from this view
        // on the field; otherwise each rebind would add another.
        nameText.removeTextChangedListener(textWatcher);
        nameText.addTextChangedListener(watcher);
        textWatcher = watcher;
    }

    public void setMoveUpAction(View.OnClickListener listener) {
        upButton.setOnClickListener(listener);
    }

    public void setMoveUpButtonVisible(boolean visible) {
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        upButton.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setMoveToRoomAction(View.OnClickListener listener) {
        moveButton.setOnClickListener(listener);
    }

    public void setConnectAction(View.OnClickListener listener) {
        connectButton.setOnClickListener(listener);
    }

    public void setGroupOffAction(View.OnClickListener listener) {
        // Only reachable while the last entity was a Switch, because the button is hidden
        // otherwise.
        groupOffButton.setOnClickListener(listener);
    }
}

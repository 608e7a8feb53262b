/*
 * Row view for editing one light group. The constructor inflates its layout and keeps the name
 * field and four buttons, and the owner wires them through the setters with its own click
 * listeners and a TextWatcher. The name arrives as a sticky EventBus event on the main thread. The
 * row therefore shows the current group's name once it is registered, and again whenever a new
 * Entity is posted.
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Editable row for a light group: name field, delete, move up, move to another room and edit its
 * members.
 */
public class GroupEditView extends LinearLayout {

    private EditText nameText;
    private ImageButton deleteButton;
    private ImageButton upButton;
    private Button moveButton;
    private Button editButton;
    /**
     * The watcher added by the last setTextWatcher call, kept so the next call can detach it.
     */
    private TextWatcher textWatcher;

    public GroupEditView(Context context) {
        super(context);
        // Inflating into this LinearLayout itself makes the layout's views children of this row,
        // so the lookups below find them.
        inflate(context, R.layout.group_edit_item, this);

        nameText = findViewById(R.id.item_view);
        deleteButton = findViewById(R.id.delete_button);
        upButton = findViewById(R.id.up_button);
        moveButton = findViewById(R.id.move);
        editButton = findViewById(R.id.edit);
    }

    /**
     * The text is only replaced when it differs, so a name being typed keeps its cursor.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Entity group) {
        // A null name counts as empty, so the comparison never runs on null and a nameless group
        // clears the field.
        String name = group.getName() == null ? "" : group.getName();
        if (!name.equals(nameText.getText().toString())) {
            nameText.setText(name);
        }
    }

    public void setDeleteAction(View.OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }

    /**
     * Swaps the watcher, so a recycled row reports edits for its current group only.
     */
    public void setTextWatcher(TextWatcher watcher) {
        // On the first bind the stored watcher is still null; after later binds it is the previous
        // group's watcher, which must go before the new one is added.
        nameText.removeTextChangedListener(textWatcher);
        nameText.addTextChangedListener(watcher);
        textWatcher = watcher;
    }

    public void setMoveUpAction(View.OnClickListener listener) {
        upButton.setOnClickListener(listener);
    }

    public void setMoveUpButtonVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the button's space, so the row's other controls do not
        // shift when moving up is hidden.
        upButton.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setMoveToRoomAction(View.OnClickListener listener) {
        moveButton.setOnClickListener(listener);
    }

    public void setEditAction(View.OnClickListener listener) {
        editButton.setOnClickListener(listener);
    }
}

/*
 * Row of an editable scene list, bound by update. Each bind shows the scene's name and replaces
 * both the name watcher and the delete listener with new ones. These report to the given
 * ViewListener for that scene. The views come from XML and are found in onFinishInflate, so update
 * must run after inflation.
 */
package com.veltanix.smarthome.views.ics2000;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Scene;

/**
 * Editable row with a scene name field and a delete button.
 */
public class SceneEditView extends LinearLayout {

    private EditText nameText;
    private ImageButton deleteButton;
    private TextWatcher textWatcher;

    /**
     * Callbacks the owner gets from a bound row. Each passes the scene the row was bound to when
     * the event happened.
     */
    public interface ViewListener {
        void onNameChanged(Scene scene, Editable text);

        void onDeletePressed(Scene scene);
    }

    public SceneEditView(Context context) {
        super(context);
    }

    public SceneEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameText = findViewById(R.id.item_view);
        deleteButton = findViewById(R.id.delete_button);
    }

    /**
     * The previous watcher is removed before the name is set, so filling a recycled row does not
     * report a rename of the scene it showed before.
     */
    public void update(final Scene scene, final ViewListener listener) {
        nameText.removeTextChangedListener(textWatcher);
        nameText.setText(scene.getName());
        // The new watcher captures this bind's scene, so after a rebind edits go to the new scene
        // only. Only afterTextChanged reports, handing over the field's live Editable.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.onNameChanged(scene, s);
            }
        };
        nameText.addTextChangedListener(textWatcher);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeletePressed(scene);
            }
        });
    }
}

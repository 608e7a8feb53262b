/*
 * Row view for editing a camera, made of a name field and a delete button that are looked up after
 * inflation. The name is filled from Camera objects that EventBus delivers on the main thread as
 * sticky events. The most recently posted camera is therefore applied as soon as the view is
 * registered.
 */
package com.veltanix.smarthome.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.cameras.Camera;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CameraEditView extends LinearLayout {

    private EditText nameText;
    private ImageButton deleteButton;
    private TextWatcher textWatcher;

    public interface ViewListener {
        void onNameChanged(Camera Camera, Editable text);

        void onDeletePressed(Camera Camera);
    }

    public CameraEditView(final Context context) {
        super(context);
    }

    public CameraEditView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameText = findViewById(R.id.item_view);
        this.deleteButton = findViewById(R.id.delete_button);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final Camera Camera) {
        nameText.setText(Camera.getName());
    }

    public void setDeleteAction(final OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }

    public void setTextWatcher(final TextWatcher watcher) {
        // The previous watcher is removed before the new one is added, so repeated calls leave
        // only the latest watcher set through this method attached.
        nameText.removeTextChangedListener(textWatcher);
        nameText.addTextChangedListener(watcher);
        this.textWatcher = watcher;
    }
}

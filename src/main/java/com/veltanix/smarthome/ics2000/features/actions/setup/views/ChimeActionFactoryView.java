/*
 * Presents a checkable row for a chime's ring action. The constructor inflates the layout and
 * caches the checkbox, the title and the ring button, and setRingAction attaches the click
 * listener. A sticky main-thread EventBus handler only writes the chime's name. The ring button's
 * highlight is driven by the checked state, not by any chime state.
 */
package com.veltanix.smarthome.ics2000.features.actions.setup.views;

import android.content.Context;
import com.veltanix.smarthome.R;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.commons.models.devices._433.Chime;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class ChimeActionFactoryView extends RelativeLayout implements Checkable {

    private CheckBox checkbox;
    private TextView title;

    private ImageButton onButton;

    public ChimeActionFactoryView(Context context) {
        super(context);

        View.inflate(context, R.layout.view_chime_action_factory, this);

        checkbox = findViewById(R.id.checkbox);

        title = findViewById(R.id.name);

        onButton = findViewById(R.id.on_button);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Chime chime) {
        title.setText(chime.getName());
    }

    public void setRingAction(OnClickListener onClickListener){
        onButton.setOnClickListener(onClickListener);
    }

    @Override
    public void setChecked(boolean checked) {
        checkbox.setChecked(checked);
        checkbox.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        // Selecting the ring button here keeps its highlight equal to the checked flag, and toggle
        // gets the same effect because it calls this method.
        onButton.setSelected(checked);
    }

    @Override
    public boolean isChecked() {
        return checkbox.isChecked();
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

}

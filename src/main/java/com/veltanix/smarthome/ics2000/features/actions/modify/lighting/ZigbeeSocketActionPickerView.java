/*
 * A checkable row for a Zigbee socket with a name, an icon and on/off buttons, filled by one of
 * two sticky main-thread events. A ZigbeeSocket event only copies the socket's current state onto
 * the buttons. A ZigbeeSocketActionEdit event hides the checkbox, shows the view model's name and
 * selection, and routes both buttons to the view model, replacing any listeners set by setOnAction
 * or setOffAction.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify.lighting;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSocket;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZigbeeSocketActionPickerView extends RelativeLayout implements Checkable {

    private CheckBox checkbox;
    private ImageView iconImage;
    private TextView title;
    private ImageButton onButton;
    private ImageButton offButton;

    public ZigbeeSocketActionPickerView(final Context context) {
        super(context);
        // Because this row is passed as the root, the layout is attached to it and the returned
        // view is the row itself, so the lookups below find its children.
        final View view = View.inflate(context, R.layout.action_switch_view, this);

        checkbox = view.findViewById(R.id.checkbox);
        iconImage = view.findViewById(R.id.icon);
        title = view.findViewById(R.id.name);
        onButton = view.findViewById(R.id.on);
        offButton = view.findViewById(R.id.off);
    }

    public void setOnAction(OnClickListener listener) {
        onButton.setOnClickListener(listener);
    }

    public void setOffAction(OnClickListener listener) {
        offButton.setOnClickListener(listener);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ZigbeeSocket socket) {
        iconImage.setImageResource(socket.getIcon());
        title.setText(socket.getName());
        onButton.setSelected(socket.isOn());
        offButton.setSelected(socket.isOff());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ZigbeeSocketActionEdit viewModel) {
        // The icon is left unchanged on this path; only the name and the button selection come
        // from the view model.
        checkbox.setVisibility(GONE);
        title.setText(viewModel.getName());

        onButton.setSelected(viewModel.isOn());
        onButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.onOnClicked();
            }
        });

        offButton.setSelected(viewModel.isOff());
        offButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.onOffClicked();
            }
        });
    }

    @Override
    public void setChecked(boolean checked) {
        checkbox.setChecked(checked);
        // INVISIBLE keeps the space of an unchecked box, so the row does not shift when it is
        // toggled.
        checkbox.setVisibility(checked ? VISIBLE : INVISIBLE);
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

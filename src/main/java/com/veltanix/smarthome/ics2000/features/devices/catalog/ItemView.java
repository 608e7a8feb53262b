/*
 * A list row inflated from list_item, with an icon, title, description and arrow. Its two methods
 * are EventBus main-thread, sticky subscribers: a Device only sets the title text, while an Item
 * sets every part, including visibility and the disabled look.
 */
package com.veltanix.smarthome.ics2000.features.devices.catalog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices.Device;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ItemView extends LinearLayout {

    //
    // Members
    //

    private ImageView icon;
    private TextView title;
    private TextView description;
    private ImageView arrow;

    //
    // Constructors
    //

    public ItemView(final Context context) {
        super(context);
        init();
    }

    //
    // methods
    //

    private void init() {
        // Passing this as the root attaches the inflated layout to this LinearLayout, so the
        // lookups search inside it.
        View view = inflate(getContext(), R.layout.list_item, this);
        icon = view.findViewById(R.id.icon);
        title = view.findViewById(R.id.name);
        arrow = view.findViewById(R.id.arrow);
        description = view.findViewById(R.id.description);
    }

    public void showIcon() {
        icon.setVisibility(View.VISIBLE);
    }

    public void hideArrow() {
        arrow.setVisibility(View.GONE);
    }

    //
    // Event methods
    //

    @Subscribe (threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(Device device) {
        // Only the title changes; icon, description and enabled state stay as they were.
        title.setText(device.getName());
    }

    @Subscribe (threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(Item item) {
        // The icon resource is set even when it is 0; visibility then depends on hasIcon.
        icon.setImageResource(item.getIcon());
        icon.setVisibility(item.hasIcon() ? View.VISIBLE : View.GONE);
        title.setText(item.getTitle());
        title.setVisibility(item.hasTitle() ? View.VISIBLE : View.GONE);
        // Disabled items get a disabled title and arrow, and the description is shown in RedMonza
        // instead of GreyDark.
        title.setEnabled(!item.isDisabled());
        description.setText(item.getDescription());
        description.setVisibility(item.hasDescription() ? View.VISIBLE : View.GONE);
        description.setTextColor(ContextCompat.getColor(getContext(), item.isDisabled() ? R.color.RedMonza : R.color.GreyDark));
        arrow.setEnabled(!item.isDisabled());
    }
}

/*
 * Shows one editable action row from an ActionViewModel: an icon, a title, an area subtitle, a
 * value line, and delete and move-up buttons. The EventBus-annotated handler refreshes every field
 * from the model on the main thread, and the adapter supplies the click listeners through the two
 * setters.
 */
package com.veltanix.smarthome.ics2000.features.actions.editing;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ics2000.features.actions.ActionViewModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActionEditView extends RelativeLayout {

    protected ImageView iconImageView;
    protected TextView titleTextView;
    protected TextView subtitleTextView;
    protected TextView valueTextView;
    protected ImageButton deleteButton;
    protected ImageButton upButton;

    public ActionEditView(Context context) {
        super(context);

        init();
    }

    /**
     * Inflates the layout into this view itself, so the lookups below find the children of this
     * row.
     */
    private void init() {
        inflate(getContext(), R.layout.action_edit_view, this);

        iconImageView = findViewById(R.id.icon);

        // Name
        titleTextView = findViewById(R.id.name);

        // Area description
        subtitleTextView = findViewById(R.id.area_description);

        // Value
        valueTextView = findViewById(R.id.value);

        // Delete action button
        deleteButton = findViewById(R.id.delete_button);

        // Up button
        upButton = findViewById(R.id.up_button);
    }

    /**
     * MAIN makes EventBus deliver on the main thread; sticky means the last posted event of this
     * type is also delivered when a subscriber registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ActionViewModel vm) {
        iconImageView.setImageResource(vm.getIcon());

        String name = vm.getTitle();
        titleTextView.setText(name);
        // Null or empty text collapses the line with GONE, so the row closes up around it.
        titleTextView.setVisibility(TextUtils.isEmpty(name) ? GONE : VISIBLE);

        String subtitle = vm.getSubtitle();
        subtitleTextView.setText(subtitle);
        subtitleTextView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);

        String action = vm.getDescription();
        valueTextView.setText(action);
        valueTextView.setVisibility(TextUtils.isEmpty(action) ? GONE : VISIBLE);

        // INVISIBLE rather than GONE keeps the button's space, so rows line up whether or not
        // moving up is offered.
        upButton.setVisibility(vm.isMoveUpVisible() ? VISIBLE : INVISIBLE);
    }

    /**
     * Sets the on delete click listener.
     *
     * @param listener the listener
     */
    public void setOnDeleteClickListener(OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }

    /**
     * Sets the on move up click listener.
     *
     * @param listener the listener
     */
    public void setOnMoveUpClickListener(OnClickListener listener) {
        upButton.setOnClickListener(listener);
    }

}

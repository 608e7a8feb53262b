/*
 * Shows an action row whose value is a color swatch instead of text. One handler fills the shared
 * fields from any ActionViewModel, the other paints the swatch from a ColorActionViewModel, and
 * the adapter wires the delete and up buttons through the setters.
 */
package com.veltanix.smarthome.ics2000.features.actions.editing;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.utils.color.Colors;
import com.veltanix.smarthome.ics2000.features.actions.ActionViewModel;
import com.veltanix.smarthome.ics2000.features.actions.ColorActionViewModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ColorActionEditView extends RelativeLayout {
    protected ImageButton deleteButton;
    protected ImageButton upButton;

    private ImageView iconImageView;
    private TextView titleTextView;
    private TextView subtitleTextView;
    private View separator1;
    private View valueImageView;
    private View separator2;

    public ColorActionEditView(Context context) {
        super(context);
        init();
    }

    /**
     * Inflates into this view; besides the shared fields, the color layout adds two separators and
     * a plain View used as the swatch.
     */
    private void init() {
        inflate(getContext(), R.layout.action_color_edit_view, this);

        iconImageView = findViewById(R.id.icon);
        titleTextView = findViewById(R.id.name);
        subtitleTextView = findViewById(R.id.area_description);
        separator1 = findViewById(R.id.separator1);
        valueImageView = findViewById(R.id.value);
        separator2 = findViewById(R.id.separator2);
        deleteButton = findViewById(R.id.delete_button);
        upButton = findViewById(R.id.up_button);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ActionViewModel vm) {
        iconImageView.setImageResource(vm.getIcon());

        String name = vm.getTitle();
        // Unlike the subtitle, the title stays visible even when it is empty.
        titleTextView.setText(name);

        String subtitle = vm.getSubtitle();
        subtitleTextView.setText(subtitle);
        subtitleTextView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);

        // INVISIBLE keeps the up button's space in the layout when moving up is not offered.
        upButton.setVisibility(vm.isMoveUpVisible() ? VISIBLE : INVISIBLE);
    }

    /**
     * Only the color parts are set here; the text fields come from the ActionViewModel handler
     * above.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ColorActionViewModel vm) {
        int color = vm.getColor();
        valueImageView.setBackgroundColor(color);
        // The separators show only when Colors.isBrightColor reports the color as bright, and are
        // removed from the layout otherwise.
        boolean isBrightColor = Colors.isBrightColor(color);
        separator1.setVisibility(isBrightColor ? VISIBLE : GONE);
        separator2.setVisibility(isBrightColor ? VISIBLE : GONE);
    }

    /**
     * These setters are named differently from ActionEditView's, so the adapter's color factory
     * calls these instead.
     */
    public void setDeleteAction(OnClickListener clickListener) {
        deleteButton.setOnClickListener(clickListener);
    }

    public void setUpAction(OnClickListener clickListener) {
        upButton.setOnClickListener(clickListener);
    }
}

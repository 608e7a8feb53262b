/*
 * Shows an action row for a color effect: the usual icon, title, subtitle and buttons, plus the
 * effect's name, description and an optional tinted color image. A single handler typed to
 * ColorEffectActionViewModel fills every field, and the adapter wires the delete and up buttons
 * through the setters.
 */
package com.veltanix.smarthome.ics2000.features.actions.editing;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ics2000.features.actions.ColorEffectActionViewModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EffectActionEditView extends RelativeLayout {
    protected ImageButton deleteButton;
    protected ImageButton upButton;

    private ImageView iconImageView;
    private TextView titleTextView;
    private TextView subtitleTextView;
    private TextView effectNameTextView;
    private TextView effectDescriptionTextView;
    private ImageView effectColorImageView;

    public EffectActionEditView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Inflates the effect layout into this view itself, so the lookups below find the children
        // of this row.
        inflate(getContext(), R.layout.view_action_edit_effect, this);

        iconImageView = findViewById(R.id.icon);
        titleTextView = findViewById(R.id.name);
        subtitleTextView = findViewById(R.id.area_description);
        effectNameTextView = findViewById(R.id.effect_name);
        effectDescriptionTextView = findViewById(R.id.effect_description);
        effectColorImageView = findViewById(R.id.effect_color);
        deleteButton = findViewById(R.id.delete_button);
        upButton = findViewById(R.id.up_button);
    }

    /**
     * Takes only ColorEffectActionViewModel, so the shared fields and the effect fields are filled
     * in one pass.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ColorEffectActionViewModel vm) {
        iconImageView.setImageResource(vm.getIcon());
        titleTextView.setText(vm.getTitle());

        String subtitle = vm.getSubtitle();
        subtitleTextView.setText(subtitle);
        subtitleTextView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);

        effectNameTextView.setText(vm.getEffectName());
        effectDescriptionTextView.setText(vm.getEffectDescription());
        Integer effectColor = vm.getEffectColor();
        // A null effect color hides the color image entirely.
        if(effectColor == null) {
            effectColorImageView.setVisibility(GONE);
        } else {
            // mutate() gives this image its own drawable state, so tinting it does not change
            // other users of the same drawable resource.
            Drawable effectColorDrawable = effectColorImageView.getDrawable().mutate();
            DrawableCompat.setTint(effectColorDrawable, effectColor);
            // Visibility is set again on every bind, because a recycled row may have been hidden
            // for a model without a color.
            effectColorImageView.setVisibility(VISIBLE);
        }

        // INVISIBLE keeps the up button's space, so this row lines up with the other row types.
        upButton.setVisibility(vm.isMoveUpVisible() ? VISIBLE : INVISIBLE);
    }

    /**
     * Wired by the adapter's effect factory on every bind, replacing the listener from the row's
     * previous position.
     */
    public void setDeleteAction(OnClickListener clickListener) {
        deleteButton.setOnClickListener(clickListener);
    }

    public void setUpAction(OnClickListener clickListener) {
        upButton.setOnClickListener(clickListener);
    }
}

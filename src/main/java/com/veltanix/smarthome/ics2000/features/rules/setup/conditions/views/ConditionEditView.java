/*
 * Shows one condition as a row in the editable condition list, with delete and move-up buttons.
 * init inflates condition_edit_item into this view and caches its children. It runs from the
 * one-argument constructor for views built in code, and from onFinishInflate for views inflated
 * from XML. It must run before update or either listener setter, because all of them use the
 * cached fields. update copies a ConditionViewModel's icon, texts and move-up flag onto those
 * children, and the caller handles clicks through the two setters.
 */
package com.veltanix.smarthome.ics2000.features.rules.setup.conditions.views;

import android.content.Context;
import android.graphics.Color;
import com.veltanix.smarthome.R;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * View for a condition in the condition edit list.
 */
public class ConditionEditView extends RelativeLayout {
    private ImageButton deleteButton;
    private ImageButton upButton;
    private ImageView iconImage;
    private TextView titleText;
    private TextView subTitleText;
    private TextView valueText;

    public ConditionEditView(Context context) {
        super(context);
        init();
    }

    /**
     * This constructor does not call init; a view inflated from XML gets its children when
     * onFinishInflate runs after inflation.
     */
    public ConditionEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConditionEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.condition_edit_item, this);
        setBackgroundColor(Color.WHITE);

        deleteButton = findViewById(R.id.delete_button);
        upButton = findViewById(R.id.up_button);
        iconImage = findViewById(R.id.icon);
        titleText = findViewById(R.id.title);
        subTitleText = findViewById(R.id.subtitle);
        valueText = findViewById(R.id.value_text);
    }

    /**
     * Once this view is registered with an EventBus, the latest sticky ConditionViewModel arrives
     * at once and later posts follow, always on the main thread, so the child views can be changed
     * directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void update(ConditionViewModel model) {
        iconImage.setImageResource(model.getIcon());
        titleText.setText(model.getTitle());

        CharSequence subtitle = model.getSubtitle();
        subTitleText.setText(subtitle);
        // The subtitle is hidden for both null and empty text, so a blank subtitle takes no space
        // in the row.
        subTitleText.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);

        CharSequence value = model.getDescription();
        valueText.setText(value);
        valueText.setVisibility(!TextUtils.isEmpty(value) ? VISIBLE : GONE);

        // INVISIBLE rather than GONE keeps the button's space in the layout, so hiding it does not
        // move neighbours placed relative to it.
        upButton.setVisibility(model.isMoveUpVisible ? VISIBLE : INVISIBLE);
    }

    public void setOnDeleteClickListener(OnClickListener clickListener) {
        deleteButton.setOnClickListener(clickListener);
    }

    public void setOnMoveUpClickListener(OnClickListener clickListener) {
        upButton.setOnClickListener(clickListener);
    }
}

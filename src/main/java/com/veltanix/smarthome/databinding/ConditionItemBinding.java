package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

/**
 * The type Condition item binding.
 */
public final class ConditionItemBinding implements ViewBinding {
    /**
     * Root of the item layout; bind casts to RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * The Checkbox.
     */
    @NonNull
    public final CheckBox checkbox;

    /**
     * The Icon.
     */
    @NonNull
    public final ImageView icon;

    /**
     * The Subtitle.
     */
    @NonNull
    public final TextView subtitle;

    /**
     * The Title.
     */
    @NonNull
    public final TextView title;

    /**
     * The Value text.
     */
    @NonNull
    public final TextView valueText;

    /**
     * Only reached from bind after all five child views were found.
     */
    private ConditionItemBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox checkbox,
            @NonNull ImageView icon, @NonNull TextView subtitle, @NonNull TextView title,
            @NonNull TextView valueText) {
        this.rootView = rootView;
        this.checkbox = checkbox;
        this.icon = icon;
        this.subtitle = subtitle;
        this.title = title;
        this.valueText = valueText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate condition item binding.
     *
     * @param inflater the layout inflater
     * @return the condition item binding
     */
    @NonNull
    public static ConditionItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate condition item binding.
     *
     * @param inflater the layout inflater
     * @param parent the view group
     * @param attachToParent the boolean to state if it has to be attach
     * @return the condition item binding
     */
    @NonNull
    public static ConditionItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing attachToParent true with a null parent throws a NullPointerException.
        View root = inflater.inflate(R.layout.condition_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind condition item binding.
     *
     * @param rootView the view
     * @return the condition item binding
     */
    @NonNull
    public static ConditionItemBinding bind(@NonNull View rootView) {
        // Tracks the id being checked; the lookup order decides which missing view is reported
        // when several are absent.
        int id;
        missingId: {
            id = R.id.checkbox;
            CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
            if (checkbox == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.value_text;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            return new ConditionItemBinding((RelativeLayout) rootView, checkbox, icon, subtitle,
                    title, valueText);
        }
        // Reached only through a break, so id is always the view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

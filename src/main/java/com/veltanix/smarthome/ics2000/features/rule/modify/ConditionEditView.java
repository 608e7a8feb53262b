package com.veltanix.smarthome.ics2000.features.rule.modify;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;

/**
 * One option of the condition editor: a text with a check mark that shows while it is checked.
 */
public class ConditionEditView extends LinearLayout implements Checkable {

    private ImageView checkMark;
    private TextView text;
    private boolean checked;

    public ConditionEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkMark = findViewById(R.id.check_mark);
        text = findViewById(R.id.text);
        setChecked(false);
    }

    public void setText(CharSequence title) {
        text.setText(title);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        checkMark.setVisibility(checked ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}

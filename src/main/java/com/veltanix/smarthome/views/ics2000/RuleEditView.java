/*
 * Row of an editable rule list, built only from XML. The name field and delete button are looked
 * up once inflation is done, and the owner supplies the TextWatcher and the delete listener. The
 * rule's name arrives as a sticky EventBus event. Two subscribers take the Item type of two
 * different RulesEditAdapter classes, and both only show its name.
 */
package com.veltanix.smarthome.views.ics2000;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.adapters.RulesEditAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Row of the rule edit list: the rule's name, editable, and a delete button.
 */
public class RuleEditView extends LinearLayout {

    private EditText nameText;
    private ImageButton deleteButton;
    private TextWatcher textWatcher;

    public RuleEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only once inflation is done, so the setters below need this to have
        // run first.
        nameText = findViewById(R.id.item_view);
        deleteButton = findViewById(R.id.delete_button);
    }

    /**
     * Replaces the watcher of the previous bind, so a recycled row reports edits of its new item
     * only.
     */
    public void setTextWatcher(TextWatcher watcher) {
        nameText.removeTextChangedListener(textWatcher);
        textWatcher = watcher;
        nameText.addTextChangedListener(textWatcher);
    }

    public void setDeleteAction(OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RulesEditAdapter.Item item) {
        setName(item.name);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(com.veltanix.smarthome.ics2000.features.rules.RulesEditAdapter.Item item) {
        setName(item.name);
    }

    /**
     * Filling in the name is not an edit, so the watcher is off meanwhile.
     */
    private void setName(String name) {
        // The same watcher goes back afterwards, so it stays the one the next setTextWatcher call
        // detaches.
        nameText.removeTextChangedListener(textWatcher);
        nameText.setText(name);
        nameText.addTextChangedListener(textWatcher);
    }
}

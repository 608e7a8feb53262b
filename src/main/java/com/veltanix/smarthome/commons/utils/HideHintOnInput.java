/*
 * Focus listener that, on both gaining and losing focus, sets the stored hint on an EditText whose
 * text is empty; other views are ignored, and fields with text keep their current hint.
 */
package com.veltanix.smarthome.commons.utils;

import android.view.View;
import android.widget.EditText;

public class HideHintOnInput implements View.OnFocusChangeListener {
    private String hint;

    public HideHintOnInput(String hint) {
        this.hint = hint;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v instanceof EditText) {
            final EditText et = (EditText) v;
            if(et.length() <= 0){
                et.setHint(hint);
            }
        }
    }
}

/*
 * Reports keyboard visibility on every global layout pass by comparing the window root's height
 * with the watched view's height. Subclasses get a shown or hidden call on each pass, not only
 * when the state changes.
 */
package com.veltanix.smarthome.commons.views.input;

import android.view.View;
import android.view.ViewTreeObserver;

import com.veltanix.smarthome.commons.utils.ViewUtils;

public abstract class SoftKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private View root;

    public SoftKeyboardListener(View root) {
        this.root = root;
    }

    @Override
    public void onGlobalLayout() {
        View rootView = root.getRootView();
        int heightDiff = rootView.getHeight() - root.getHeight();

        // if more than 200 dp, it's probably a keyboard...
        if (heightDiff > ViewUtils.getPixels(200, root.getContext())) {
            onKeyboardShown();
        } else {
            onKeyboardHidden();
        }
    }

    public abstract void onKeyboardHidden();

    public abstract void onKeyboardShown();
}

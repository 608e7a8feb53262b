/*
 * Hides the soft keyboard through the InputMethodManager system service. Every path ends in
 * hideSoftInputFromWindow with no flags, using the window token of the focused view, of a view the
 * caller chooses, or of the activity's root view.
 */
package com.veltanix.smarthome.commons.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard.
 */
public class Keyboard {

    private Keyboard() {
    }

    /**
     * Hides the keyboard of the view that has the focus in the activity; nothing happens when no
     * view has it.
     */
    public static void hide(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            hideFrom(activity, focus);
        }
    }

    /**
     * Hides the keyboard from the activity's window whether or not a view has the focus.
     */
    public static void forceHide(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view belongs to the activity's window, so its token still names that window
        // when no view has the focus.
        manager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Any view in the window will do, since only its window token is passed on; hide calls this
     * with the focused view.
     */
    public static void hideFrom(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}

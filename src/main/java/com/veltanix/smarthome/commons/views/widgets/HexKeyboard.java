/*
 * Replaces the system soft keyboard with a KeyboardView from the activity's layout for EditTexts
 * passed to registerEditText. Gaining focus or a click shows the custom keyboard and hides the
 * system one, and losing focus hides the custom keyboard. Key presses act on the focused EditText:
 * some codes edit the text or move the cursor or focus, and any other code is inserted as a
 * character.
 */
package com.veltanix.smarthome.commons.views.widgets;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.veltanix.smarthome.R;

@Deprecated
public class HexKeyboard {
private KeyboardView keyboardView;
private final Activity context;

public HexKeyboard(Activity activityContext,int keyboardView_id) {
  this.context = activityContext;
  Keyboard mKeyboard= new Keyboard(activityContext, R.xml.hex_keyboard);
  keyboardView= activityContext.findViewById(keyboardView_id);
  keyboardView.setKeyboard(mKeyboard);
  keyboardView.setPreviewEnabled(false);
  keyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);
}

public void hide() {
  context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
  keyboardView.setVisibility(View.GONE);
  keyboardView.setEnabled(false);
}

public void showCustomKeyboard( View v ) {
  // ALWAYS_HIDDEN keeps the window from raising the system keyboard while the custom one is shown.
  context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
  keyboardView.setVisibility(View.VISIBLE);
  keyboardView.setEnabled(true);
  if( v!=null && !v.isInEditMode()) {
    ((InputMethodManager)context.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
  }
}

public boolean isVisible() {
  return keyboardView.getVisibility() == View.VISIBLE;
}

private KeyboardView.OnKeyboardActionListener mOnKeyboardActionListener= new KeyboardView.OnKeyboardActionListener() {

  // -3 and -5 equal Keyboard.KEYCODE_CANCEL and KEYCODE_DELETE; the other codes act only when keys
  // emit these same values.
  public final static int CodeCancel   = -3;
  public final static int CodeDelete   = -5;
  public final static int CodePrev     = 55000;
  public final static int CodeAllLeft  = 55001;
  public final static int CodeLeft     = 55002;
  public final static int CodeRight    = 55003;
  public final static int CodeAllRight = 55004;
  public final static int CodeNext     = 55005;
  public final static int CodeClear    = 55006;

  @Override public void onKey(int primaryCode, int[] keyCodes) {
    View focusCurrent = context.getWindow().getCurrentFocus();
    // Only a view whose class is exactly EditText is handled; for subclasses or any other focused
    // view, the key does nothing.
    if( focusCurrent==null || focusCurrent.getClass()!=EditText.class ) return;
    EditText edittext = (EditText) focusCurrent;
    Editable editable = edittext.getText();
    int start = edittext.getSelectionStart();
    if( primaryCode==CodeCancel ) {
      hide();
    } else if( primaryCode==CodeDelete ) {
      // Deletes the character before the cursor: with "AB|C", start is 2 and delete(1, 2) removes
      // "B".
      if( editable!=null && start>0 ) editable.delete(start - 1,start);
    } else if( primaryCode==CodeClear ) {
      if( editable!=null ) editable.clear();
    } else if( primaryCode==CodeLeft ) {
      // Left and right move the cursor one place from the selection start, stopping at 0 and at
      // the text length.
      if( start>0 ) edittext.setSelection(start - 1);
    } else if( primaryCode==CodeRight ) {
      if (start < edittext.length()) edittext.setSelection(start + 1);
    } else if( primaryCode==CodeAllLeft ) {
      edittext.setSelection(0);
    } else if( primaryCode==CodeAllRight ) {
      edittext.setSelection(edittext.length());
    } else if( primaryCode==CodePrev ) {
      View focusNew= edittext.focusSearch(View.FOCUS_LEFT);
      if( focusNew!=null ) focusNew.requestFocus();
    } else if( primaryCode==CodeNext ) {
      View focusNew= edittext.focusSearch(View.FOCUS_RIGHT);
      if( focusNew!=null ) focusNew.requestFocus();
    } else { // insert character
      // The key code is cast to a UTF-16 char and inserted at the selection start, so code 0x41
      // inserts "A".
      editable.insert(start, Character.toString((char) primaryCode));
    }
  }
  @Override public void onPress(int arg0) {
  }
  @Override public void onRelease(int primaryCode) {
  }
  @Override public void onText(CharSequence text) {
  }
  @Override public void swipeDown() {
  }
  @Override public void swipeLeft() {
  }
  @Override public void swipeRight() {
  }
  @Override public void swipeUp() {
  }
};

//Custom keyboard
private View.OnFocusChangeListener showKeyboardOnFocus = new View.OnFocusChangeListener() {
  // Losing focus to another registered field hides the keyboard first, and that field's gain of
  // focus then shows it again.
  public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      showCustomKeyboard(v);
    } else {
      hide();
    }
  }
};
// This call back shows hex keyboard when edit text is clicked
private View.OnClickListener showKeyboardOnClick = new View.OnClickListener() {
  // This is needed when the field already has focus, because no focus change fires then.
  public void onClick(View v) {
    showCustomKeyboard(v);
  }
};
// Touch callback disables EditText cursor and default keyboard.
private View.OnTouchListener disableDefaultKeyboard = new View.OnTouchListener() {
  @Override
  public boolean onTouch(View view, MotionEvent event) {
    EditText editText = (EditText) view;
    int inType = editText.getInputType();
    // With TYPE_NULL, the touch still places the cursor and focus but does not open the system
    // keyboard; the original input type is restored right after.
    editText.setInputType(InputType.TYPE_NULL);
    editText.onTouchEvent(event);
    editText.setInputType(inType);
    // Returning true stops the normal dispatch, but the direct onTouchEvent call above still runs
    // click handling, so showKeyboardOnClick fires.
    return true;
  }
};

public void registerEditText(EditText editText) {
  editText.setOnFocusChangeListener( showKeyboardOnFocus );
  editText.setOnClickListener( showKeyboardOnClick );
  editText.setOnTouchListener( disableDefaultKeyboard );
}

}

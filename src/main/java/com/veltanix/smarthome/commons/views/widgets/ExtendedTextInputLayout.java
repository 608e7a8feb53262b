/*
 * A TextInputLayout that can start with its password toggle already pressed, as read from its
 * styled attribute. It watches for a FrameLayout child, then for an EditText being added to that
 * frame. At that point it posts one tap on the password toggle button, which it finds by
 * reflection.
 */
package com.veltanix.smarthome.commons.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;
import com.veltanix.smarthome.R;

import java.lang.reflect.Field;

public class ExtendedTextInputLayout extends TextInputLayout implements ViewGroup.OnHierarchyChangeListener {
  private boolean mPasswordToggledChecked;

  public ExtendedTextInputLayout(Context context) {
    this(context, null);
  }

  public ExtendedTextInputLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ExtendedTextInputLayout(Context context, AttributeSet attrs, int defaultStyle) {
    super(context, attrs, defaultStyle);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExtendedTextInputLayout);
    try {
      // The default is false, and then no toggle is ever performed.
      mPasswordToggledChecked = a.getBoolean(0, false);
    } finally {
      a.recycle();
    }
  }

  @Override
  public void onViewAdded(View child) {
    super.onViewAdded(child);

    if (child instanceof FrameLayout) {
      ((FrameLayout) child).setOnHierarchyChangeListener(this);
    }
  }

  @Override
  public void onChildViewAdded(View parent, final View child) {
    // After the first EditText arrives, the frame's listener is removed, so the toggle is posted
    // at most once per frame.
    if (child instanceof EditText) {
      // Handler() binds to the current thread's looper, and posting runs the toggle only after the
      // code that added the EditText has returned.
      Handler handler = new Handler();
      handler.post(new Runnable() {
        @Override
        public void run() {
          if (mPasswordToggledChecked) {
            toggle();
          }
        }
      });
      ((ViewGroup) parent).setOnHierarchyChangeListener(null);
    }
  }

  @Override
  public void onChildViewRemoved(View parent, View child) {
    // Do nothing
  }

  private void toggle() {
    try {
      // This looks up the private toggle field by name. Any failure, such as the field being
      // absent, is caught and printed, and then nothing is clicked.
      Field field = TextInputLayout.class.getDeclaredField("mPasswordToggleView");
      field.setAccessible(true);
      CheckableImageButton passwordToggleButton = (CheckableImageButton)field.get(this);
      if (passwordToggleButton != null) {
        passwordToggleButton.callOnClick();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}

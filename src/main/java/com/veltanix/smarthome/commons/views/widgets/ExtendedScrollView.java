/*
 * A scroll view whose scrolling can be switched off, either through the styled attribute at index
 * 0 or through setScrollEnabled at run time. When it is off, the view does not intercept touches
 * from its children and does not accept a new gesture.
 */
package com.veltanix.smarthome.commons.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.veltanix.smarthome.R;

public class ExtendedScrollView extends ScrollView {

  private boolean scrollEnabled = true;

  public ExtendedScrollView(Context context) {
    super(context);
  }

  public ExtendedScrollView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ExtendedScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExtendedScrollView);
    try {
      scrollEnabled = a.getBoolean(0, true);
    } finally {
      a.recycle();
    }
  }

  public void setScrollEnabled(boolean scrollEnabled) {
    this.scrollEnabled = scrollEnabled;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Refusing ACTION_DOWN means the rest of that gesture is not delivered to this view; a
        // gesture already under way is still passed to super.
        return scrollEnabled && super.onTouchEvent(event);
      default:
        return super.onTouchEvent(event);
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    return scrollEnabled && super.onInterceptTouchEvent(event);
  }

  public boolean scrollDown() {
    // ScrollView clamps the target, so this scrolls to one view height or to the end of the
    // content, whichever is less.
    scrollTo(0, getHeight());
    return true;
  }
}

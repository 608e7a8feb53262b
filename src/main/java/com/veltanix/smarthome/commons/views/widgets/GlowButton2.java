/*
 * A button whose background glow flashes on press and then fades. clicked(true) sets the glow to
 * full alpha and starts a chain of dimIndicator calls on a Handler, each lowering it one step.
 * clicked(false) cancels the chain and hides the glow.
 */
package com.veltanix.smarthome.commons.views.widgets;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

public class GlowButton2 extends Button {
  private static final int DECREASE_INTERVAL = 100;
  private static final int DECREASE_RATE = 20;
  private static final long WAIT_2_SEC = 0;

  private Handler dimIndicator_hdr = new Handler();
  private int glowAlpha = 0xff;

  private Runnable dimIndicator_run = new Runnable() {
    public void run() {
      dimIndicator();
    }
  };

  public GlowButton2(Context context, AttributeSet attrs) {
    super(context, attrs);

    setGlowAlpha(0);
  }

  private void setGlowAlpha(int alpha) {
    try {
      ((LayerDrawable) getBackground()).getDrawable(1).mutate().setAlpha(alpha);
    } catch (ClassCastException e) {
      // A background that is not a LayerDrawable gets the alpha on the whole drawable instead of
      // on layer 1.
      getBackground().mutate().setAlpha(alpha);
    }
  }

  protected void dimIndicator() {
    glowAlpha -= DECREASE_RATE;

    if (glowAlpha < 0)
      setGlowAlpha(glowAlpha = 0);
    else {
      setGlowAlpha(glowAlpha);
      dimIndicator_hdr.postDelayed(dimIndicator_run, DECREASE_INTERVAL);

    }
  }

  public void clicked(boolean pressed) {
    // Removing pending runs first keeps repeated presses from running two fade chains at once.
    dimIndicator_hdr.removeCallbacks(dimIndicator_run);

    if (pressed) {
      setGlowAlpha(glowAlpha = 0xff);
      dimIndicator_hdr.postDelayed(dimIndicator_run, WAIT_2_SEC);
    } else {
      setGlowAlpha(glowAlpha = 0);
    }
  }
}

/*
 * Image button that, when clicked, shows an on image whose glow fades out before the button
 * returns to the off image. initIds must be called first, and until then clicked does nothing.
 * onId must name a layer drawable whose second layer is the glow. A click with
 * onIconVisibleAfterClicked shows full glow for five seconds, after which dimIndicator reposts
 * itself every 100 ms.
 */
package com.veltanix.smarthome.ics1000.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GlowButton extends ImageView {

    private static final long WAIT_5_SEC = 5000;
    public int offId = -1;
    private int onId = -1;
    private Handler dimIndicator_hdr = new Handler();
    private int glowAlpha = 255;

    private Runnable dimIndicator_run = new Runnable() {
        public void run() {
            dimIndicator();
        }
    };

    public GlowButton(Context context) {
        super(context);
    }

    public GlowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void dimIndicator() {

        LayerDrawable ld = (LayerDrawable) getResources().getDrawable(onId);
        Drawable glow = ld.getDrawable(1);

        // Each tick lowers alpha by 20, showing 235, 215 and so on down to 15. The thirteenth tick
        // gives -5, which resets alpha to 255 and shows offId, so the fade lasts about 1.2 s after
        // the five-second wait.
        if ((glowAlpha -= 20) < 0) {
            glowAlpha = 255;
            glow.setAlpha(255);

            setImageResource(offId);
        } else {
            glow.setAlpha(glowAlpha);

            setImageDrawable(ld);
            dimIndicator_hdr.postDelayed(dimIndicator_run, 100);
        }

    }

    public void clicked(boolean onIconVisibleAfterClicked) {

        if (onId == -1 || offId == -1)
            return;

        // Cancelling any pending tick first makes a repeat click restart the timer rather than run
        // two fades at once.
        dimIndicator_hdr.removeCallbacks(dimIndicator_run);

        if (onIconVisibleAfterClicked) {
            LayerDrawable ld = (LayerDrawable) getResources().getDrawable(onId);
            Drawable glow = ld.getDrawable(1);
            glowAlpha = 255;
            glow.setAlpha(glowAlpha);
            setImageDrawable(ld);
            dimIndicator_hdr.postDelayed(dimIndicator_run, WAIT_5_SEC);
        } else {
            setImageResource(offId);
        }

    }

    public void initIds(int onId, int offId) {
        this.onId = onId;
        this.offId = offId;

        setImageResource(offId);
    }

}

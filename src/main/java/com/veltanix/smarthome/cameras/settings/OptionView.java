/*
 * A padded, white-backed image view that mirrors a `CameraOption`. Once it is registered with an
 * EventBus, each posted option sets its icon and enabled state on the main thread.
 */
package com.veltanix.smarthome.cameras.settings;

import android.content.Context;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.utils.ViewUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OptionView extends ImageView {
    private final static int PADDING = 14;

    public OptionView(Context context) {
        super(context);

        // `PADDING` is passed through `ViewUtils.getPixels` with this context before being applied
        // equally to all four sides.
        int padding = ViewUtils.getPixels(PADDING, context);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(ContextCompat.getColor(context, R.color.White));
    }

    /**
     * Because the subscription is sticky, registering delivers the most recently posted
     * `CameraOption` at once. The view therefore shows the current state without waiting for a new
     * post.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(CameraOption option){
        setImageResource(option.getIcon());
        setEnabled(option.isEnabled());
    }
}

/*
 * Row showing one camera event's name and date, forwarding taps to a ViewListener. The camera_item
 * layout is inflated into this view, either directly from the Activity constructor or in
 * onFinishInflate when the view comes from XML. update then fills in the texts and installs the
 * click handlers.
 */
package com.veltanix.smarthome.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.cameras.EventInfo;
import com.veltanix.smarthome.commons.utils.Debugging;

public class CameraEventView extends RelativeLayout {

    private TextView nameText;
    private TextView timeText;

    public interface ViewListener {
        void onEventPressed(final EventInfo info);

        void onEventLongPressed(final EventInfo info);
    }

    public CameraEventView(final Activity context) {
        super(context);
        init();
    }

    /**
     * Neither of these constructors inflates anything. They rely on onFinishInflate, which runs
     * only when the view is inflated from XML.
     */
    public CameraEventView(final Activity context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraEventView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.camera_item, this);
        setBackgroundColor(Color.WHITE);

        nameText = findViewById(R.id.name);
        timeText = findViewById(R.id.date_time);
    }

    public void update(final EventInfo info, final ViewListener viewListener) {
        nameText.setText(info.getName(getContext()));
        timeText.setText(info.getDateTime());

        // Events that have file info but an empty file name are shown in italics.
        if (!info.isFileInfoNull() && info.getFileName().equals("")) {
            nameText.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
            timeText.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        }
        // Each call replaces the previous click listener, so a reused row reports the event it was
        // last updated with.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                viewListener.onEventPressed(info);
            }
        });
        // Long presses are wired only for super developers; otherwise this method sets no
        // long-click listener.
        if (Debugging.isSuperDeveloper()) {
            setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View v) {
                    viewListener.onEventLongPressed(info);
                    return true;
                }
            });
        }
    }
}

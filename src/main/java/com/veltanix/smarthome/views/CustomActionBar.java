/*
 * Custom action bar with a title and a set of buttons whose clicks go to one ActionBarListener.
 * The constructor inflates action_bar into this view. onFinishInflate then looks up the children
 * and installs the click handlers, so the show, hide and title methods need it to have run first.
 * Several buttons share listener callbacks, and the refresh and warning actions share one button.
 * Callers must therefore tell them apart by which buttons they have shown.
 */
package com.veltanix.smarthome.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;

public class CustomActionBar extends LinearLayout {

    private TextView titleTextView;
    private ImageButton actionButton;
    private ImageButton doneButton;
    private ImageButton editButton;
    private ImageButton backButton;
    private ImageButton infoButton;
    private ImageButton warningButton;
    private ImageButton cloudButton;
    private Button nextButton;
    private ActionBarListener viewListener;


    /**
     * May be called at any time. Clicks that happen while no listener is set are ignored.
     */
    public void setViewListener(ActionBarListener viewListener) {
        this.viewListener = viewListener;
    }

    public CustomActionBar(Context context) {
        // Passes null attributes, so a bar created in code inflates the same layout as one
        // declared in XML.
        this(context, null);
    }

    public CustomActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.action_bar, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleTextView = findViewById(R.id.screen_title);

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler checks the listener at click time, so the listener can be replaced
                // without rewiring the buttons.
                if (viewListener != null) {
                    viewListener.onBackPressed();
                }
            }
        });

        editButton = findViewById(R.id.edit_button);
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewListener != null) {
                    viewListener.onEditPressed();
                }
            }
        });

        actionButton = findViewById(R.id.action_button);
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewListener != null) {
                    viewListener.onAddPressed();
                }
            }
        });

        doneButton = findViewById(R.id.done_button);
        doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewListener != null) {
                    viewListener.onDonePressed();
                }
            }
        });

        nextButton = findViewById(R.id.next_button);
        // The next button reports onDonePressed, the same callback as the done button.
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewListener != null) {
                    viewListener.onDonePressed();
                }
            }
        });

        infoButton = findViewById(R.id.help_button);
        // The help button, held in infoButton, also reports onDonePressed.
        infoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewListener != null) {
                    viewListener.onDonePressed();
                }
            }
        });

        warningButton = findViewById(R.id.warning_button);
        warningButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewListener != null) {
                    viewListener.onWarningPressed();
                }
            }
        });

        cloudButton = findViewById(R.id.cloud_button);
        // The cloud button reports onAddPressed, the same callback as the action button.
        cloudButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewListener != null) {
                    viewListener.onAddPressed();
                }
            }
        });
    }

    public CharSequence getTitle() {
        return titleTextView.getText();
    }

    public void setTitle(CharSequence title) {
        titleTextView.setText(title);
    }

    public void showActionButton() {
        // The add icon is set on every show, overriding whatever icon the layout gives this
        // button.
        actionButton.setImageResource(R.drawable.icon_add);
        actionButton.setVisibility(View.VISIBLE);
    }

    public void hideActionButton() {
        actionButton.setVisibility(View.GONE);
    }

    public void showRefreshButton() {
        // Refresh reuses warningButton with the refresh icon. Its clicks arrive as
        // onWarningPressed, and hiding either refresh or warning hides the other.
        warningButton.setImageResource(R.drawable.icon_refresh);
        warningButton.setVisibility(View.VISIBLE);
    }

    public void hideRefreshButton() {
        warningButton.setVisibility(View.GONE);
    }

    public void showCloudButton() {
        cloudButton.setVisibility(View.VISIBLE);
    }

    public void hideCloudButton() {
        cloudButton.setVisibility(View.GONE);
    }

    public void showNextButton() {
        nextButton.setVisibility(View.VISIBLE);
    }

    public void hideNextButton() {
        nextButton.setVisibility(View.GONE);
    }

    public void showDoneButton() {
        doneButton.setVisibility(View.VISIBLE);
    }

    public void hideDoneButton() {
        doneButton.setVisibility(View.GONE);
    }

    public void showEditButton() {
        editButton.setVisibility(View.VISIBLE);
    }

    public void hideEditButton() {
        editButton.setVisibility(View.GONE);
    }

    public void showBackButton() {
        backButton.setVisibility(View.VISIBLE);
    }

    public void hideBackButton() {
        backButton.setVisibility(View.GONE);
    }

    public void showInfoButton() {
        infoButton.setVisibility(View.VISIBLE);
    }

    public void hideInfoButton() {
        infoButton.setVisibility(View.GONE);
    }

    public void showWarningButton() {
        // Only makes the button visible. The icon stays as last set, which is the refresh icon
        // after showRefreshButton.
        warningButton.setVisibility(View.VISIBLE);
    }

    public void hideWarningButton() {
        warningButton.setVisibility(View.GONE);
    }

    /**
     * Five callbacks serve eight buttons; onFinishInflate shows which button triggers which
     * callback.
     */
    public interface ActionBarListener {
        void onBackPressed();

        void onAddPressed();

        void onDonePressed();

        void onEditPressed();

        void onWarningPressed();
    }

}

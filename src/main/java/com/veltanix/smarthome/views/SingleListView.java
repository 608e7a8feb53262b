/*
 * Screen layout combining a title, a ListView and a row of action buttons, with button clicks
 * forwarded to a CustomActionBar.ActionBarListener. Only the XML constructor exists, so children
 * are looked up and click handlers installed in onFinishInflate. The list's rows come from the
 * adapter passed to setAdapter.
 */
package com.veltanix.smarthome.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;

public class SingleListView extends RelativeLayout {

    private TextView titleTextView;
    private ImageButton actionButton;
    private ImageButton doneButton;
    private ImageButton editButton;
    private ImageButton backButton;
    private ImageButton warningButton;
    private ListView listView;
    private CustomActionBar.ActionBarListener viewListener;

    /**
     * Must be set before any button can be clicked, because the handlers here call the listener
     * without a null check.
     */
    public void setViewListener(CustomActionBar.ActionBarListener viewListener) {
        this.viewListener = viewListener;
    }

    public SingleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleTextView = findViewById(R.id.screen_title);
        listView = findViewById(R.id.list);

        backButton = findViewById(R.id.back_button);
        // Each button here maps to its own callback: back, edit, add, done and warning.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewListener.onBackPressed();
            }
        });
        editButton = findViewById(R.id.edit_button);
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewListener.onEditPressed();
            }
        });
        actionButton = findViewById(R.id.action_button);
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewListener.onAddPressed();
            }
        });
        doneButton = findViewById(R.id.done_button);
        doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewListener.onDonePressed();
            }
        });

        // The warning button also serves as the refresh button; see showRefreshButton.
        warningButton = findViewById(R.id.warning_button);
        warningButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewListener.onWarningPressed();
            }
        });
    }

    public void setTitle(CharSequence title) {
        titleTextView.setText(title);
    }

    public void showActionButton() {
        actionButton.setVisibility(View.VISIBLE);
    }

    public void hideActionButton() {
        actionButton.setVisibility(View.GONE);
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

    public void showRefreshButton() {
        // Uses icon_refresh_unselected, a different icon from the one CustomActionBar uses for
        // refresh. Clicks still arrive as onWarningPressed.
        warningButton.setImageResource(R.drawable.icon_refresh_unselected);
        warningButton.setVisibility(View.VISIBLE);
    }

    public void hideRefreshButton() {
        warningButton.setVisibility(View.GONE);
    }

    /**
     * Returns the ListView that setAdapter fills; it is null until onFinishInflate has run.
     */
    public ListView getListView() {
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }
}

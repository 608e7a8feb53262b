/*
 * A list row that inflates security_help_item_view and, for each Item event posted on the
 * EventBus, shows the item's title, description and status.
 */
package com.veltanix.smarthome.ics2000.features.security.help;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ItemView extends RelativeLayout {

  private TextView title;

  private TextView description;

  private ImageView status;

  private ProgressBar progressBar;

  public ItemView(Context context) {
    super(context);

    View.inflate(context, R.layout.security_help_item_view, this);

    title = findViewById(R.id.title);

    description = findViewById(R.id.description);

    status = findViewById(R.id.status);

    progressBar = findViewById(R.id.progress);
  }

  /**
   * Sticky and on the main thread, so a subscriber also gets the last posted Item and the views
   * are touched on the UI thread.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onEventMainThread(Item item) {
    title.setText(item.getTitle());
    description.setText(item.getDescription());
    // RESOLVED shows image level 1 and any other status shows level 0; UNKNOWN hides the image and
    // shows the progress bar instead, so UNRESOLVED shows the level 0 image with no spinner.
    status.setImageLevel(item.getStatus() == Item.Status.RESOLVED ? 1 : 0);
    status.setVisibility(item.getStatus() == Item.Status.UNKNOWN ? GONE : VISIBLE);
    progressBar.setVisibility(item.getStatus() == Item.Status.UNKNOWN ? VISIBLE : GONE);
  }
}

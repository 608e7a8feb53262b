/*
 * Binds energy_summary_view: an arrow image, two ExpandableGridView grids, a RelativeLayout
 * history button and a name Button under a LinearLayout root. inflate creates the tree and calls
 * bind. bind returns an instance only when all five ids are found, and otherwise throws with the
 * first missing id's name. The two grid fields are distinct views looked up by grid1 and grid2.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.views.widgets.ExpandableGridView;

public final class EnergySummaryViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView arrow;

  /**
   * grid1 and grid2 must both be ExpandableGridView in the layout, since each lookup result is
   * assigned to that type.
   */
  @NonNull
  public final ExpandableGridView grid1;

  @NonNull
  public final ExpandableGridView grid2;

  @NonNull
  public final RelativeLayout historyButton;

  @NonNull
  public final Button name;

  private EnergySummaryViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView arrow,
      @NonNull ExpandableGridView grid1, @NonNull ExpandableGridView grid2,
      @NonNull RelativeLayout historyButton, @NonNull Button name) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.grid1 = grid1;
    this.grid2 = grid2;
    this.historyButton = historyButton;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EnergySummaryViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EnergySummaryViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept unattached at inflation so that the summary root is returned and passed to bind.
    View root = inflater.inflate(R.layout.energy_summary_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EnergySummaryViewBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with id set to the missing view.
    int id;
    missingId: {
      // With arrow and grid2 both missing, arrow is checked first and so is the one named in the
      // message.
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.grid1;
      ExpandableGridView grid1 = ViewBindings.findChildViewById(rootView, id);
      if (grid1 == null) {
        break missingId;
      }

      id = R.id.grid2;
      ExpandableGridView grid2 = ViewBindings.findChildViewById(rootView, id);
      if (grid2 == null) {
        break missingId;
      }

      id = R.id.history_button;
      RelativeLayout historyButton = ViewBindings.findChildViewById(rootView, id);
      if (historyButton == null) {
        break missingId;
      }

      id = R.id.name;
      Button name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new EnergySummaryViewBinding((LinearLayout) rootView, arrow, grid1, grid2,
          historyButton, name);
    }
    // The resource name of the id left by the failed lookup, for example one ending id/grid2,
    // becomes part of the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

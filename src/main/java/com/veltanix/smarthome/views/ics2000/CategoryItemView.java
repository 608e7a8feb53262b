package com.veltanix.smarthome.views.ics2000;

import com.veltanix.smarthome.R;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CategoryItemView extends RelativeLayout {
  public TextView descriptionText;
  public ImageView arrowRight;

  @SuppressWarnings("UnusedDeclaration")
  public CategoryItemView(Context context) {
    super(context);
    init();
  }

  @SuppressWarnings("UnusedDeclaration")
  public CategoryItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  @SuppressWarnings("UnusedDeclaration")
  public CategoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * init() already ran in the constructor, so it only runs here if the row views were not set up
   * then, keeping the layout from being inflated into this view a second time.
   */
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    if (descriptionText == null && arrowRight == null) {
      init();
    }
  }

  /**
   * Inflates the row layout into this view and stores references to its description text and arrow
   * image.
   */
  private void init() {
    inflate(getContext(), R.layout.condition_type_item, this);
    setBackgroundColor(Color.WHITE);
    descriptionText = findViewById(R.id.item_name_view);

    arrowRight = findViewById(R.id.arrow_right);
  }

}

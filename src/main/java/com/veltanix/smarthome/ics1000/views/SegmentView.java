/*
 * Draws a ring gauge of 60 small rectangles spread over a 300 degree arc. The first value segments
 * are filled in white and the rest in azure blue. Geometry and paints are built lazily on the
 * first draw from the measured width. setValue turns a 0 to 1 fraction into a segment count and
 * requests a redraw.
 */
package com.veltanix.smarthome.ics1000.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.veltanix.smarthome.R;

public class SegmentView extends View
{
  private Point segment; // width and height (rect-  angle) of each segment
  private Point centre;  // centre of the view
  private Paint blue_pnt;
  private Paint white_pnt;
  private final int SEGMENT_COUNT = 60;
  private int width;
  private int radius;
  private int value;
  private Context context;

  public SegmentView(Context context, int width)
  {
    super(context);
    this.width = width;
    this.context = context;
  }

  public SegmentView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
	width = 0;
  }

  public void init(Context context)
  {
    // The measured width replaces any width given to the constructor; before layout getWidth
    // returns 0, so width stays 0 and onDraw runs init again on the next pass.
    width = getWidth();

    blue_pnt = new Paint(Paint.ANTI_ALIAS_FLAG);
    blue_pnt.setColor(getResources().getColor(R.color.BlueAzure));
    white_pnt = new Paint(Paint.ANTI_ALIAS_FLAG);
    white_pnt.setColor(getResources().getColor(R.color.White));

    radius = width / 2;
    // Segments scale with the radius: a 200 pixel wide view gives radius 100, segments 5 wide and
    // 10 tall, and centre (100, 100).
    segment = new Point(radius / 20, radius / 10);
    centre = new Point(width / 2, radius);
  }

  @Override
  public void onDraw(Canvas c)
  {
    super.onDraw(c);
    
    if ((width == 0) || (centre == null) || (segment == null)) {init(context);}

    if ((centre != null) && (segment != null))
    {
      c.save();
      // Starting at -150 degrees and stepping 5 degrees 60 times puts the last segment at +145,
      // leaving the gap of the arc at the bottom.
      c.rotate(-150, centre.x, centre.y);

      // segments are 5 degrees apart, spanning an arc of 300 degrees
      for (int i=0; i<SEGMENT_COUNT; i++)
      {
        // Every rectangle is drawn at the top edge of the circle, and the running canvas rotation
        // moves it to its place on the arc.
        if (i < value)
          c.drawRect(centre.x - segment.x/2, 
                     centre.y - radius, 
                     centre.x + segment.x/2, 
                     centre.y - radius + segment.y, 
                     white_pnt);
        else
          c.drawRect(centre.x - segment.x/2, 
                     centre.y - radius, 
                     centre.x + segment.x/2, 
                     centre.y - radius + segment.y, 
                     blue_pnt);
        c.rotate(5, centre.x, centre.y);
      }
      c.restore();
      c.save();
    }
  }

  public void setValue(float p)
  {
    // The cast truncates, so 0.5 lights 30 segments and 0.99 lights 59; values above 1 light all
    // 60, and zero or negative values light none.
    value = (int) (p * SEGMENT_COUNT);

    // postInvalidate may be called from any thread, and the redraw then runs on the UI thread.
    postInvalidate();
  }
}

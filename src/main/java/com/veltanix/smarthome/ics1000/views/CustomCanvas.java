/*
 * Draws three ring gauges of 60 small rectangles each: a large ring at the top for kilowatts and
 * two smaller rings side by side below it for per-hour use and today's cost. All sizes and centres
 * are computed once in init from the width given to the constructor; the AttributeSet constructor
 * leaves width at 0, so every radius, segment and centre comes out as zero. setValues turns
 * fractions into lit-segment counts and asks for a redraw, and onDraw paints segments below each
 * count white and the rest blue.
 */
package com.veltanix.smarthome.ics1000.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.veltanix.smarthome.R;

@Deprecated
public class CustomCanvas extends View {

	/**
	 * Number of segments to paint white in each gauge, derived from fractions by the setters.
	 */
	private int cost_today, per_hour, kilowatts;

	private Point centre, centre1, centre2;
	private Point segment, segmentb;
	private int width, radius, radiusb;
	private Paint blue_pnt, white_pnt;

	private final int SEGMENT_COUNT = 60;

	public CustomCanvas(Context context, int width)
	{
		super(context);

		this.width = width;
		init(context);
	}

	public CustomCanvas(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init(context);
	}

	private void init(Context context)
	{
		blue_pnt = new Paint(Paint.ANTI_ALIAS_FLAG);
		blue_pnt.setColor(getResources().getColor(R.color.BlueAzure));
		white_pnt = new Paint(Paint.ANTI_ALIAS_FLAG);
		white_pnt.setColor(getResources().getColor(R.color.White));
		cost_today = 0;
		per_hour = 0;
		kilowatts = 0;

		// Worked example: width 400 gives radius 140 and radiusb 77, segment 7 by 14 and segmentb
		// 3 by 7, centre (200,154), and centre1 (100,354) and centre2 (300,354), whose height uses
		// the large radius.
		radius = (int)((width / 2) * 0.7f);
		radiusb = (int) ((float)radius * 0.55f);
		segment = new Point((int) (radius / 20), (int) (radius / 10));
		segmentb = new Point((int) (radiusb / 20), (int) (radiusb / 10));
		centre = new Point(width / 2, radius + segment.y);
		centre1 = new Point(width / 4, (width / 2) + radius + segment.y);
		centre2 = new Point((width / 4) * 3, (width / 2) + radius + segment.y);
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if(centre == null || centre1 == null || centre2 == null ||
				segment == null || segmentb == null)
			return;

		canvas.save();
		// Each rectangle is drawn straight above the centre and the canvas rotation places it;
		// starting at -150 degrees and turning 5 degrees after each of the 60 draws puts segments
		// from -150 to +145 degrees, leaving the bottom of the ring open.
		canvas.rotate(-150, centre.x, centre.y);
		for(int i = 0; i < SEGMENT_COUNT; ++i)
		{
			if(i < kilowatts)
			{
				canvas.drawRect(centre.x - (segment.x/2), centre.y - radius,
						centre.x + (segment.x/2), (centre.y - radius) + segment.y, white_pnt);
			}
			else
			{
				canvas.drawRect(centre.x - (segment.x/2), centre.y - radius,
						centre.x + (segment.x/2), (centre.y - radius) + segment.y, blue_pnt);
			}
			canvas.rotate(5, centre.x, centre.y);
		}
		// Undoes the accumulated rotations so the next gauge starts from an unrotated canvas.
		canvas.restore();

		canvas.save();
		canvas.rotate(-150, centre1.x, centre1.y);
		for(int i = 0; i < SEGMENT_COUNT; ++i)
		{
			if(i < per_hour)
			{
				canvas.drawRect(centre1.x - (segmentb.x/2), centre1.y - radiusb,
						centre1.x + (segmentb.x/2), (centre1.y - radiusb) + segmentb.y, white_pnt);
			}
			else
			{
				canvas.drawRect(centre1.x - (segmentb.x/2), centre1.y - radiusb,
						centre1.x + (segmentb.x/2), (centre1.y - radiusb) + segmentb.y, blue_pnt);
			}
			canvas.rotate(5, centre1.x, centre1.y);
		}
		canvas.restore();

		canvas.save();
		canvas.rotate(-150, centre2.x, centre2.y);
		for(int i = 0; i < SEGMENT_COUNT; ++i)
		{
			if(i < cost_today)
			{
				canvas.drawRect(centre2.x - (segmentb.x/2), centre2.y - radiusb,
						centre2.x + (segmentb.x/2), (centre2.y - radiusb) + segmentb.y, white_pnt);
			}
			else
			{
				canvas.drawRect(centre2.x - (segmentb.x/2), centre2.y - radiusb,
						centre2.x + (segmentb.x/2), (centre2.y - radiusb) + segmentb.y, blue_pnt);
			}
			canvas.rotate(5, centre2.x, centre2.y);
		}
		canvas.restore();
	}

	public void setValues(float _kilowatts, float _per_hour, float _cost_today)
	{
		setKilowatts(_kilowatts);
		setPerHour(_per_hour);
		setCostToday(_cost_today);
		// postInvalidate may be called off the UI thread; the redraw then happens on the UI
		// thread.
		postInvalidate();
	}

	public void setKilowatts(float _kilowatts)
	{
		// Fraction to segment count, truncated: 0.5 lights 30 segments, anything above 1 lights
		// all 60 and a negative value lights none.
		kilowatts = (int)(_kilowatts * (float)SEGMENT_COUNT);
	}

	public void setPerHour(float _per_hour)
	{
		per_hour = (int)(_per_hour * (float)SEGMENT_COUNT);
	}

	public void setCostToday(float _cost_today)
	{
		cost_today = (int)(_cost_today * (float)SEGMENT_COUNT);
	}

}

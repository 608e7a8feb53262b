/*
 * Lets the user drag up to three rectangles over a camera still image and sends them to the camera
 * as a motion detection request. Rectangles arrive as extras in a 320x240 grid, are scaled to
 * screen pixels in surfaceCreated and scaled back in surfaceDestroyed, so the float arrays hold
 * screen pixels only while the surface exists. Touches edit the rectangle picked by the three grid
 * buttons, and each move redraws the image and all rectangles. The done button orders and clamps
 * the rectangles, sends message type 804 on the default channel, and returns the values and
 * sensitivity as the activity result.
 */
package com.veltanix.smarthome.cameras.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.cameras.IOTC_Client;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.Log;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.Packet;

/**
 * <b>This activity lets the user draw up to three motion detection areas on the camera image.</b>
 *
 */
public class DetectionGridSettingsActivity extends TraceableActivity implements android.view.SurfaceHolder.Callback,
		View.OnTouchListener
{
	private SurfaceView mSurfaceView;
	private GestureDetector mGestureDetector;

	/**
	 * Corners of the three detection areas, indexed by area number; 320x240 units outside the
	 * surface lifetime, screen pixels inside it.
	 */
	private float[] mStartX = new float[3];
	private float[] mStartY = new float[3];
	private float[] mEndX = new float[3];
	private float[] mEndY = new float[3];

	/**
	 * Area that touches edit and that drawRect paints on top; only the grid buttons change it.
	 */
	private int currentIndex = 0;
	/**
	 * Display width in pixels taken in surfaceCreated; the surface height is always width * 0.5625
	 * (16:9). Starting at 1 keeps the divisions in the done handler finite if they run before
	 * surfaceCreated.
	 */
	private float width = 1.0f;

	/**
	 * Sensitivity and the mail and FTP flags come from the extras and go into the request as they
	 * are, except that a sensitivity of 0 is sent as 2.
	 */
	private int motion_sensitivity;
	private boolean enable_mail;
	private boolean enable_ftp;
	private IOTC_Client mCamera;

	private int cameraNumber;

	private TextView titleText;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.detection_grid_view);

		this.titleText = this.findViewById(R.id.screen_title);
		this.titleText.setText(this.getString(R.string.detection_areas));
		( (ImageButton) this.findViewById(R.id.action_button) ).setVisibility(View.GONE);

		final ImageButton backButton = this.findViewById(R.id.back_button);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				DetectionGridSettingsActivity.this.onBackPressed();
			}
		});

		final ImageButton doneButton = this.findViewById(R.id.done_button);
		doneButton.setVisibility(View.VISIBLE);
		doneButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Result arrays in the camera's 320x240 grid, one slot per area.
				int[] last_startX = new int[3];	/* start point scaled to 320x240 */
				int[] last_startY = new int[3];	/* start point scaled to 320x240 */
				int[] last_endX = new int[3];	/* end point scaled to 320x240 */
				int[] last_endY = new int[3];	/* end point scaled to 320x240 */

				for (int i = 0; i < mStartX.length; ++i)
				{
					/**
					 * mStartX, mStartY, mEndX, mEndY may not be set yet
					 * for those unused gridButton, set the coordinates all zero
					 */
					if (mStartX[i] == mEndX[i] || mStartY[i] == mEndY[i])
					{
						mStartX[i] = mStartY[i] = mEndX[i] = mEndY[i] = 0;
					}
					else
					{
						// Swaps the corners so start is top-left and end is bottom-right, since
						// dragging up or left leaves the end smaller than the start.
						if (mStartX[i] > mEndX[i])
						{
							float temp = mStartX[i];
							mStartX[i] = mEndX[i];
							mEndX[i] = temp;
						}

						if (mStartY[i] > mEndY[i])
						{
							float temp = mStartY[i];
							mStartY[i] = mEndY[i];
							mEndY[i] = temp;
						}
					}

					// Screen pixels to 320x240: with width 1080 the surface is 607.5 high, so x
					// 540 maps to 160 and y 303.75 maps to 120; the int cast truncates.
					last_startX[i] = (int) (mStartX[i] / width * 320);
					last_startY[i] = (int) (mStartY[i] / (width * 0.5625f) * 240);
					last_endX[i] = (int) (mEndX[i] / width * 320);
					last_endY[i] = (int) (mEndY[i] / (width * 0.5625f) * 240);

					/* make sure the point is in range */
					last_startX[i] = (last_startX[i] > 320) ? 320 : last_startX[i];
					last_startX[i] = (last_startX[i] < 0) ? 0 : last_startX[i];
					last_startY[i] = (last_startY[i] > 240) ? 240 : last_startY[i];
					last_startY[i] = (last_startY[i] < 0) ? 0 : last_startY[i];

					last_endX[i] = (last_endX[i] > 320) ? 320 : last_endX[i];
					last_endX[i] = (last_endX[i] < 0) ? 0 : last_endX[i];
					last_endY[i] = (last_endY[i] > 240) ? 240 : last_endY[i];
					last_endY[i] = (last_endY[i] < 0) ? 0 : last_endY[i];
				}

				/* Sensitivity of motion detection: set default sensitivity to 2 if it's 0 */
				motion_sensitivity = (int)((motion_sensitivity == 0) ? 2 :  motion_sensitivity);

				// Packs the channel, sensitivity, both flags and the four coordinate arrays into
				// the request payload.
				byte[] data = MessageTypes.SMsgAVIoctrlSetMotionDetectReq.parseContent(IOTC_Client.defaultChannel,
						motion_sensitivity, enable_mail,
						enable_ftp, last_startX,
						last_startY, last_endX, last_endY);

				Log.d("AV send io control (channel: " + IOTC_Client.defaultChannel + ", message type: 804)", Log.Category.IPC2000_OUTGOING_COMMUNICATION);

				System.out.println("Motion Message 804 = " + Packet.bytesToHex(data));
				// Sent straight through AVAPIs as type 804 on the default channel; the done button
				// does not wait for a reply before finishing.
				AVAPIs.avSendIOCtrl(IOTC_Client.defaultChannel, 804, data, data.length);

				// The caller receives the ordered and clamped 320x240 values and the sensitivity
				// that was sent.
				Intent returnIntent = new Intent();
				returnIntent.putExtra(Extras.EXTRA_SENSITIVITY, motion_sensitivity);
				returnIntent.putExtra(Extras.EXTRA_STARTX, last_startX);
				returnIntent.putExtra(Extras.EXTRA_STARTY, last_startY);
				returnIntent.putExtra(Extras.EXTRA_ENDX, last_endX);
				returnIntent.putExtra(Extras.EXTRA_ENDY, last_endY);

				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});

		// Expected keys are camPos, motion, mail, ftp and the four coordinate arrays startX,
		// startY, endX and endY.
		Bundle extras = this.getIntent().getExtras();
		cameraNumber = extras.getInt("camPos");

		// The camera is only reached through the smart home context; with no context or no current
		// camera the activity cancels and finishes before any view is wired.
		if (ApplicationContext.getInstance().hasSmartHomeContext())
		{
			mCamera = ApplicationContext.getInstance().getSmartHomeContext().getAccount().getCurrentCamera();
		}

		if (mCamera == null)
		{
			this.setResult(RESULT_CANCELED, new Intent());
			this.finish();
			return;
		}

		// Each grid button only selects which area the next touch edits; nothing is redrawn until
		// that touch.
		final Button button0 = findViewById(R.id.grid_button1);
		button0.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				currentIndex = 0;
			}
		});

		final Button button1 = findViewById(R.id.grid_button2);
		button1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				currentIndex = 1;
			}
		});

		final Button button2 = findViewById(R.id.grid_button3);
		button2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				currentIndex = 2;
			}
		});

		// Registers this activity for the surface callbacks, which do the coordinate scaling, and
		// for touches on the surface.
		mSurfaceView = this.findViewById(R.id.surfaceView);
		mSurfaceView.getHolder().addCallback(DetectionGridSettingsActivity.this);

		mSurfaceView.setOnTouchListener(DetectionGridSettingsActivity.this);
		mSurfaceView.setVisibility(View.VISIBLE);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		this.motion_sensitivity = extras.getInt("motion");
		this.enable_mail = extras.getBoolean("mail");
		this.enable_ftp = extras.getBoolean("ftp");

		// Saved coordinates in 320x240 units.
		int[] last_startX = extras.getIntArray("startX");
		int[] last_startY = extras.getIntArray("startY");
		int[] last_endX = extras.getIntArray("endX");
		int[] last_endY = extras.getIntArray("endY");

		// Copies the saved coordinates into the float arrays; if any array is missing, the
		// NullPointerException resets all three areas to zero, including those already copied.
		try
		{
			for (int i = 0; i < last_startX.length; i++)
			{
				mStartX[i] = last_startX[i];
			}

			for (int i = 0; i < last_startY.length; i++)
			{
				mStartY[i] = last_startY[i];
			}

			for (int i = 0; i < last_endX.length; i++)
			{
				mEndX[i] = last_endX[i];
			}

			for (int i = 0; i < last_endY.length; i++)
			{
				mEndY[i] = last_endY[i];
			}
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
			mStartX[0] = mStartX[1] = mStartX[2] = 0;
			mStartY[0] = mStartY[1] = mStartY[2] = 0;
			mEndX[0] = mEndX[1] = mEndX[2] = 0;
			mEndY[0] = mEndY[1] = mEndY[2] = 0;
		}
	}

	@Override
	public void onBackPressed()
	{
		// Leaving by back or the back button cancels without sending anything to the camera.
		this.setResult(RESULT_CANCELED, new Intent());
		this.finish();
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
	 */
	public void surfaceCreated(SurfaceHolder holder)
	{
		// Uses the full display width as the surface width and fixes the height at a 16:9 ratio,
		// for example 1080 wide gives 607 high after truncation.
		Display display = this.getWindowManager().getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);

		width = point.x;
		holder.setFixedSize((int) width, (int) (width * 0.5625));
		Canvas canvas;
		// From 320x240 to screen pixels: with width 1080, x 160 becomes 540 and y 120 becomes
		// 303.75.
		for (int i = 0; i < 3; i++)
		{
			/* Initialize the coordinate mapping corresponding to current screen resolution. */
			mStartX[i] = mStartX[i] / 320 * width;
			mEndX[i] = mEndX[i] / 320 * width;
			mStartY[i] = mStartY[i] / 240 * (width * 0.5625f);
			mEndY[i] = mEndY[i] / 240 * (width * 0.5625f);
		}
		canvas = holder.lockCanvas();
		/* skip drawing when no canvas is available */
		if (canvas != null)
		{
			// The still image is scaled into a frame sized by the render activity's surface for
			// this camera, which can differ from this surface; with no grid image the background
			// is plain gray.
			final Rect imageFrameRect = new Rect(0, 0, mCamera.getRenderActivity().getSurfaceWidth(mCamera.getCameraIndex()), mCamera.getRenderActivity().getSurfaceHeight(mCamera.getCameraIndex()));
			Bitmap gridImage = mCamera.getRenderActivity().getGridImage();

			if (gridImage != null)
			{
				canvas.drawBitmap(gridImage, null, imageFrameRect, new Paint());
			}
			else
			{
				canvas.drawColor(Color.GRAY);
			}

			// Areas go over the background before the canvas is posted.
			drawRect(canvas);
			holder.unlockCanvasAndPost(canvas);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{}

	/*
	 * (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
	 */
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Converts the screen pixels back to 320x240 values so that surfaceCreated can scale them again.
		for (int i = 0; i < 3; i++)
		{
			// Divides by the width stored in surfaceCreated, so the round trip only restores the
			// values if width is the same in both callbacks.
			mStartX[i] = mStartX[i] / width * 320;
			mEndX[i] = mEndX[i] / width * 320;
			mStartY[i] = mStartY[i] / (width * 0.5625f) * 240;
			mEndY[i] = mEndY[i] / (width * 0.5625f) * 240;
		}
	}

	/**
	 * Draws all three areas with alpha 100 in fixed colors, area 0 red, 1 blue and 2 green,
	 * ordering them so the selected area is drawn last and shows on top; any other index draws
	 * nothing.
	 */
	private void drawRect(Canvas canvas)
	{
		Paint paint = new Paint();

		switch (currentIndex)
		{
			case 0:
				paint.setColor(Color.BLUE);
				paint.setAlpha(100);
				canvas.drawRect(mStartX[1], mStartY[1], mEndX[1], mEndY[1], paint);
				paint.setColor(Color.GREEN);
				paint.setAlpha(100);
				canvas.drawRect(mStartX[2], mStartY[2], mEndX[2], mEndY[2], paint);
				paint.setColor(Color.RED);
				paint.setAlpha(100);
				canvas.drawRect(mStartX[0], mStartY[0], mEndX[0], mEndY[0], paint);
				break;

			case 1:
				paint.setColor(Color.RED);
				paint.setAlpha(100);
				canvas.drawRect(mStartX[0], mStartY[0], mEndX[0], mEndY[0], paint);
				paint.setColor(Color.GREEN);
				paint.setAlpha(100);
				canvas.drawRect(mStartX[2], mStartY[2], mEndX[2], mEndY[2], paint);
				paint.setColor(Color.BLUE);
				paint.setAlpha(100);
				canvas.drawRect(mStartX[1], mStartY[1], mEndX[1], mEndY[1], paint);
				break;

			case 2:
				paint.setColor(Color.RED);
				paint.setAlpha(100);
				canvas.drawRect(mStartX[0], mStartY[0], mEndX[0], mEndY[0], paint);
				paint.setColor(Color.BLUE);
				paint.setAlpha(100);
				canvas.drawRect(mStartX[1], mStartY[1], mEndX[1], mEndY[1], paint);
				paint.setColor(Color.GREEN);
				paint.setAlpha(100);
				canvas.drawRect(mStartX[2], mStartY[2], mEndX[2], mEndY[2], paint);
				break;

			default:
				break;
		}
	}

	private void touch_start(float x, float y)
	{
		// The press point becomes the start corner, truncated to whole pixels.
		mStartX[currentIndex] = (int) x;
		mStartY[currentIndex] = (int) y;
	}

	/**
	 * Moves the end corner of the selected area, then repaints the background and all areas
	 * directly on the surface canvas.
	 */
	private void touch_move(float x, float y)
	{
		// Clamped to the surface: x -5 gives 0, x beyond getWidth gives getWidth, and otherwise
		// the value is truncated, so 300.7 gives 300.
		mEndX[currentIndex] = (x < 0) ? 0 : ( ( x > mSurfaceView.getWidth() ) ? mSurfaceView.getWidth() : (int) x );
		mEndY[currentIndex] = (y < 0) ? 0 : ( ( y > mSurfaceView.getHeight() ) ? mSurfaceView.getHeight() : (int) y );

		Canvas canvas;
		canvas = mSurfaceView.getHolder().lockCanvas();
		/* skip drawing when no canvas is available */
		if (canvas != null)
		{
			final Rect imageFrameRect = new Rect(0, 0, mCamera.getRenderActivity().getSurfaceWidth(mCamera.getCameraIndex()), mCamera.getRenderActivity().getSurfaceHeight(mCamera.getCameraIndex()));
			Bitmap gridImage = mCamera.getRenderActivity().getGridImage();

			if (gridImage != null)
			{
				canvas.drawBitmap(gridImage, null, imageFrameRect, new Paint());
			}
			else
			{
				canvas.drawColor(Color.GRAY);
			}

			drawRect(canvas);
			mSurfaceView.getHolder().unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * ACTION_DOWN sets both corners to the touch point, an empty area until the finger moves, and
	 * ACTION_MOVE drags the end corner.
	 */
	public boolean onTouch(View v, MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				touch_start(x, y);
				touch_move(x, y);
				v.invalidate();
				break;
			}

			case MotionEvent.ACTION_MOVE:
				touch_move(x, y);
				v.invalidate();
				break;

			// Lifting the finger keeps the last drawn rectangle as it is.
			case MotionEvent.ACTION_UP:
				break;

			default:
				break;
		}
        // Returning true consumes the press so the surface keeps receiving the move events that
        // follow it.
        return true;
	}
}

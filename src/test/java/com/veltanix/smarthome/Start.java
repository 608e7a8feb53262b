/*
 * Single Robolectric test that boots the app through AppHost and follows each activity the app
 * starts by itself, until none comes within five seconds. It then draws the last one's decor view
 * into a PNG and prints its class and visible texts. Native graphics mode makes draw paint real
 * pixels.
 */
package com.veltanix.smarthome;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs the stand-ins, launches the app from its launcher entry, follows the screens it
 * opens by itself, then writes what the screen shows to target/start.png and prints its texts.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	@Test
	public void start() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			Activity activity = host.launch();
			// The loop keeps the last non-null activity, so a chain of self-started screens ends
			// on the one left showing.
			for(Activity next = activity; next != null; next = AppHost.nextWithin(5000))
				activity = next;

			View screen = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			try(FileOutputStream out = new FileOutputStream("target/start.png"))
			{
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen: " + activity.getClass().getName());
			for(String text : AppHost.texts(screen))
				System.out.println("  " + text);
		}
	}
}

/*
 * Holds the static helpers the camera tests share. They register a fake H.264 decoder with
 * Robolectric's codec shadows and count its frames. They grant runtime permissions, seed cameras
 * into the account through the cloud API, and open the Camera tab and a camera from it. Because
 * the tests start screens one at a time, covered, uncovered and returnResult replay Android's
 * lifecycle calls by hand. Pictures stands in for the media store, and its static last lets a test
 * read what was saved.
 */
package com.veltanix.smarthome.cameras;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.TextureView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.net.HttpFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/** What the camera tests share: the device's H.264 decoder, granted permissions, the camera list. */
public final class CameraTesting
{
	/**
	 * Only static members; never instantiated.
	 */
	private CameraTesting()
	{
	}

	/**
	 * Gives the device an H.264 decoder, as phones have, and returns the number of frames it has
	 * decoded so far.
	 */
	public static AtomicInteger avcDecoder()
	{
		// Describes a baseline-profile, level 4 AVC decoder with flexible YUV420 output, so the
		// app's lookup for video/avc finds a codec named device.avc.decoder.
		MediaFormat avc = new MediaFormat();
		avc.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
		CodecProfileLevel level = new CodecProfileLevel();
		level.profile = CodecProfileLevel.AVCProfileBaseline;
		level.level = CodecProfileLevel.AVCLevel4;
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
				.setName("device.avc.decoder")
				.setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
						.setMediaFormat(avc)
						.setProfileLevels(new CodecProfileLevel[]{level})
						.setColorFormats(new int[]{CodecCapabilities.COLOR_FormatYUV420Flexible})
						.build())
				.build());
		AtomicInteger decoded = new AtomicInteger();
		// The input buffers hold 300000 bytes. Each output buffer holds one 320×240 YUV420 frame:
		// 76800 luma bytes plus half that in chroma, 320 * 240 * 3 / 2 = 115200.
		ShadowMediaCodec.addDecoder("device.avc.decoder", new ShadowMediaCodec.CodecConfig(300000, 320 * 240 * 3 / 2, (in, out) -> {
			// Moving the position to the limit marks the whole input as consumed; each processed
			// input buffer then counts as one decoded frame.
			in.position(in.limit());
			decoded.incrementAndGet();
		}));
		// The counter is written from the codec callback and read by the test's wait conditions,
		// hence an AtomicInteger.
		return decoded;
	}

	/** The permissions a person grants when the camera screens ask. */
	public static void grantPermissions()
	{
		// With these granted, the app's permission checks pass and no request dialog stops the
		// flow.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.NEARBY_WIFI_DEVICES,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
				Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.POST_NOTIFICATIONS);
	}

	/** Adds a camera to the seeded account, as another phone of the account would. */
	public static void addToAccount(String name, String uid) throws Exception
	{
		// Uses the seeded account's credentials and the IPCAM-2000 default password, so the app
		// finds the camera the next time it loads the list.
		HttpFactory.createOrUpdateCamera("demo@example.com", "demo1234", Camera.DEFAULT_PASSWORD_IPCAM_2000, name, uid,
				"IPCAM-2000", true).execute();
	}

	/** The Camera tab, showing its list. */
	public static CameraListActivity cameraTab(Activity main)
	{
		CameraListActivity tab = (CameraListActivity) AppHost.start(new Intent(main, CameraListActivity.class));
		// Waits for at least one row, so it needs a camera or footer in the list; an empty account
		// that shows nothing would keep it waiting.
		AppHost.waitFor(() -> list(tab).getChildCount() > 0);
		return tab;
	}

	public static ListView list(Activity activity)
	{
		// Null until the activity's layout is inflated.
		return (ListView) activity.findViewById(android.R.id.list);
	}

	/** Opens the camera in the given row of the Camera tab; its video view gets its surface. */
	public static CameraActivity openCamera(Activity main, int row)
	{
		CameraListActivity tab = cameraTab(main);
		// getChildAt counts visible rows, so row must be on screen; row 0 is the first visible
		// one.
		list(tab).getChildAt(row).performClick();
		CameraActivity camera = (CameraActivity) AppHost.next();
		// Without a surface the camera screen has nowhere to render its video.
		giveSurface(camera.findViewById(R.id.surfaceView1));
		return camera;
	}

	/** Android's lifecycle for a screen that another one covers. */
	public static void covered(Activity activity)
	{
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		// Pause before stop, the order Android uses.
		instrumentation.callActivityOnPause(activity);
		instrumentation.callActivityOnStop(activity);
	}

	/** Android's lifecycle for a covered screen that comes back. */
	public static void uncovered(Activity activity)
	{
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		// Restart, start, resume: the reverse path out of covered, which must have been called
		// first.
		instrumentation.callActivityOnRestart(activity);
		instrumentation.callActivityOnStart(activity);
		instrumentation.callActivityOnResume(activity);
	}

	/** Hands the finished screen's result to the screen it covered, which comes back, as Android does. */
	public static void returnResult(Activity caller, int requestCode, Activity finished)
	{
		// The result code and intent are read from the finished screen's shadow after it finished.
		// The caller must have been covered, because uncovered restarts it.
		shadowOf(caller).callOnActivityResult(requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		uncovered(caller);
	}

	/** Gives a texture view the surface Android's renderer would give it. */
	public static void giveSurface(TextureView view)
	{
		SurfaceTexture texture = new SurfaceTexture(0);
		view.setSurfaceTexture(texture);
		// Calls the listener the view already holds, so the activity must have set one; otherwise
		// this throws a NullPointerException.
		view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
	}

	/** Stands in for the device's media store: keeps each inserted picture in a file. */
	public static class Pictures extends ContentProvider
	{
		/**
		 * Set in onCreate to the newest instance; static, so tests read the saved values and file
		 * from here.
		 */
		public static Pictures last;
		public ContentValues values;
		public File file;

		public static Pictures install()
		{
			// Registered under the media authority, so the app's inserts into MediaStore URIs
			// reach this provider.
			return Robolectric.setupContentProvider(Pictures.class, "media");
		}

		@Override
		public boolean onCreate()
		{
			last = this;
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			// Copied, so later update calls change this copy and not the caller's object.
			this.values = new ContentValues(values);
			try
			{
				// Every insert makes a new temporary file and replaces the one before; only the
				// latest picture is kept.
				file = File.createTempFile("picture", ".png");
			}
			catch(IOException e)
			{
				throw new IllegalStateException(e);
			}
			// Always returns row 1; openFile and update ignore the URI and act on the single kept
			// picture.
			return ContentUris.withAppendedId(uri, 1);
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
		{
			// The mode string is parsed as Android does, for example "w" opens the file write-only
			// for the app to fill.
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
		{
			// Merges, for example, a later is_pending change into the inserted values. Throws if
			// nothing was inserted first.
			this.values.putAll(values);
			return 1;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
		{
			// Queries find nothing, no type is reported, and deletes affect zero rows.
			return null;
		}

		@Override
		public String getType(Uri uri)
		{
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs)
		{
			return 0;
		}
	}
}

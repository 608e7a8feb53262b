/*
 * Checks that the Camera tab's split-screen entry streams four cameras at once. Three cameras are
 * added to the account, which makes four. The entry sits right after them at position 4. All four
 * are chosen in the selection screen, and the test waits for enough decoded frames and for every
 * status label to report a running stream. row maps an adapter position to the visible child.
 */
package com.veltanix.smarthome.cameras;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.cameras.splitscreen.SelectCamerasActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/** The split screen entry of the Camera tab shows four chosen cameras at once. */
@RunWith(RobolectricTestRunner.class)
public class SplitScreenTest
{
	/**
	 * One status label per shown camera; allShow checks each in turn.
	 */
	private static final int[] STATUS = {R.id.cameraTextView, R.id.cameraTextView2, R.id.cameraTextView3, R.id.cameraTextView4};

	@Test
	public void fourCamerasStreamSideBySide() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			AtomicInteger decoded = CameraTesting.avcDecoder();
			CameraTesting.grantPermissions();
			CameraTesting.addToAccount("Porch", "VLTXCAM0000000000003");
			CameraTesting.addToAccount("Drive", "VLTXCAM0000000000004");
			CameraTesting.addToAccount("Shed", "VLTXCAM0000000000005");

			CameraListActivity tab = CameraTesting.cameraTab(host.logIn());
			ListView list = CameraTesting.list(tab);
			// The four cameras, then the split screen entry.
			list.setSelection(4);
			// setSelection scrolls lazily, so the test waits until position 4 is laid out and its
			// row has text.
			AppHost.waitFor(() -> list.getLastVisiblePosition() >= 4 && !AppHost.texts(row(list, 4)).isEmpty());
			assertEquals("Split screen", AppHost.texts(row(list, 4)).get(0));
			row(list, 4).performClick();
			SelectCamerasActivity select = (SelectCamerasActivity) AppHost.next();
			ListView cameras = select.findViewById(R.id.camera_list);
			for(int i = 0; i < 4; i++)
				cameras.performItemClick(cameras.getAdapter().getView(i, null, cameras), i, i);
			select.findViewById(R.id.done_button).performClick();

			CameraActivity split = (CameraActivity) AppHost.next();
			CameraTesting.giveSurface(split.findViewById(R.id.surfaceView1));
			// The decoder is shared by all four streams, so 60 counts frames from them together,
			// not per camera.
			AppHost.waitFor(() -> decoded.get() >= 60 && allShow(split, split.getString(R.string.stream_is_running)));
		}
	}

	private static View row(ListView list, int position)
	{
		// Only visible rows are children. For example, with first visible position 1, position 4
		// is child 3.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static boolean allShow(CameraActivity split, String text)
	{
		// contentEquals compares against the CharSequence, so a styled label still matches on its
		// text.
		for(int id : STATUS)
			if(!text.contentEquals(((TextView) split.findViewById(id)).getText()))
				return false;
		return true;
	}
}

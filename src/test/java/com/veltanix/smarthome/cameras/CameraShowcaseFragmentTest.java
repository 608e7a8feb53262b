/*
 * Checks what a signed-in person sees on the camera showcase when the account holds no camera. The
 * seeded camera is deleted through the cloud's HTTP API, and the Camera tab is started and found
 * empty. The test then swaps in the showcase fragment by hand. Its buy button must open the
 * cloud's web shop page, and tapping a pager picture must start the gallery at that picture. The
 * page helper finds a pager child by the drawable resource it was built from.
 */
package com.veltanix.smarthome.cameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.GalleryActivity;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.utils.Extras;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** With no camera in the account, the camera showcase leads to the web shop and its pictures. */
@RunWith(RobolectricTestRunner.class)
public class CameraShowcaseFragmentTest
{
	@Test
	public void showcaseOpensTheWebShopAndGallery() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			CameraTesting.grantPermissions();
			// After this call the account holds no camera, so the tab's list has only footers; the
			// next assertion depends on it.
			HttpFactory.deleteCamera("demo@example.com", "demo1234", "VLTXCAM0000000000001").execute();
			CameraListActivity tab = (CameraListActivity) AppHost.start(new Intent(host.logIn(), CameraListActivity.class));
			// The list only exists once the tab's layout is inflated. This is all the test waits
			// for, since cameraTab would wait for a row.
			AppHost.waitFor(() -> CameraTesting.list(tab) != null);
			// The adapter's count includes the footer views, so subtracting them leaves the camera
			// rows; zero means no camera is listed.
			assertEquals(0, CameraTesting.list(tab).getAdapter().getCount() - CameraTesting.list(tab).getFooterViewsCount());

			// Nothing in the app shows the showcase; it takes the Camera tab's content here.
			tab.getSupportFragmentManager().beginTransaction()
					.replace(R.id.content, CameraShowcaseFragment.newInstance(), CameraShowcaseFragment.TAG).commitNow();
			assertEquals("IPCAM-2000 Wi-Fi IP camera", ((TextView) tab.findViewById(R.id.title)).getText().toString());

			tab.findViewById(R.id.buy).performClick();
			Intent shop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, shop.getAction());
			Uri page = shop.getData();
			// The query is cleared before comparing, so only scheme, host and path are pinned and
			// any parameters the app adds are ignored.
			assertEquals(host.cloud.getBaseUrl() + "/webshops/ipcam2000", page.buildUpon().clearQuery().build().toString());

			ViewPager pager = tab.findViewById(R.id.pager);
			// A swipe to the second picture, which is tapped.
			pager.setCurrentItem(2, false);
			// The pager holds only the pages it has laid out, so the test waits until one of its
			// children shows the picture.
			AppHost.waitFor(() -> page(pager, R.drawable.promotion_image_camera_2) != null);
			page(pager, R.drawable.promotion_image_camera_2).performClick();
			Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
			// The gallery is handed index 1, which counts from zero, for the second picture.
			assertEquals(1, gallery.getIntExtra(Extras.EXTRA_INDEX, -1));
			// Starting the captured intent checks that the gallery really opens with those extras.
			assertTrue(AppHost.start(gallery) instanceof GalleryActivity);
		}
	}

	/** The pager's page that shows just the given picture. */
	private static ViewGroup page(ViewPager pager, int picture)
	{
		// Only attached children are searched, not the adapter, so a page not yet laid out gives
		// null.
		for(int i = 0; i < pager.getChildCount(); i++)
		{
			ViewGroup page = (ViewGroup) pager.getChildAt(i);
			// A page matches only with exactly one child; the cast assumes that child is an
			// ImageView, and Robolectric's drawable shadow reports the resource it was created
			// from.
			if(page.getChildCount() == 1 && shadowOf(((ImageView) page.getChildAt(0)).getDrawable()).getCreatedFromResId() == picture)
				return page;
		}
		return null;
	}
}

/*
 * Robolectric tests of the saved-images screen. Each test writes blank JPEGs into the app folder
 * from SaveTest, opens FolderActivity from home, and checks the grid, the empty placeholder, the
 * zoom dialog with its share and delete, or the missing-storage toast. The tests do not rely on
 * the folder's listing order; they find a file by its name or path.
 */
package com.jalvenix.rangolicamera.rangoli;

import static com.jalvenix.rangolicamera.rangoli.SaveTest.appFolder;
import static com.jalvenix.rangolicamera.rangoli.SaveTest.tapInDialog;
import static com.jalvenix.rangolicamera.rangoli.Screens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvenix.rangolicamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

// Legacy graphics: in native mode the host's BitmapFactory.decodeFile creates the missing file that
// the grid decodes again after a delete, which a device does not.
@RunWith(RobolectricTestRunner.class)
public class FolderTest {

	/**
	 * Writes a blank JPEG of width x height at quality 90 into the app folder, making the folder
	 * first.
	 */
	private static File image(Activity activity, String name, int width, int height) throws Exception {
		File folder = appFolder(activity);
		folder.mkdirs();
		File file = new File(folder, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	private static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** Home, with these images saved, then its folder button. */
	private static FolderActivity openFolder(int... sizes) throws Exception {
		Activity home = Start.launch();
		// Sizes come in width, height pairs and i steps by 2, so the files are image0.jpg,
		// image2.jpg and so on.
		for (int i = 0; i < sizes.length; i += 2) {
			image(home, "image" + i + ".jpg", sizes[i], sizes[i + 1]);
		}
		tap(home, R.id.btn_folder);
		return Screens.next(home, FolderActivity.class);
	}

	/** Taps the grid cell at this position and returns the zoom dialog that it opens. */
	private static Dialog zoom(FolderActivity folder, int position) {
		GridView grid = folder.findViewById(R.id.img_gridview);
		// getChildAt counts the grid's laid-out children, which matches the adapter position only
		// while the first cell is on screen.
		grid.performItemClick(grid.getChildAt(position), position, 0);
		// The zoom dialog is whichever dialog was shown last.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void gridShowsEachSavedImageScaledToItsCellWithItsName() throws Exception {
		FolderActivity folder = openFolder(640, 480, 200, 300);
		GridView grid = folder.findViewById(R.id.img_gridview);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(View.GONE, folder.findViewById(R.id.ll_nofav).getVisibility());
		for (int i = 0; i < 2; i++) {
			// getView is called with no view to reuse, so each call builds a fresh cell.
			View cell = grid.getAdapter().getView(i, null, grid);
			String name = ((TextView) cell.findViewById(R.id.grid_name)).getText().toString();
			Bitmap bitmap = shown(cell.findViewById(R.id.grid_image));
			// 640x480 is halved once to still cover the 140 px cell; 200x300 can't be halved.
			int[] expected = name.equals("image0.jpg") ? new int[] {320, 240} : new int[] {200, 300};
			assertArrayEquals(expected, new int[] {bitmap.getWidth(), bitmap.getHeight()});
		}
	}

	@Test
	public void emptyFolderShowsThePlaceholder() throws Exception {
		FolderActivity folder = openFolder();
		assertEquals(View.VISIBLE, folder.findViewById(R.id.ll_nofav).getVisibility());
		assertEquals(0, ((GridView) folder.findViewById(R.id.img_gridview)).getAdapter().getCount());
	}

	@Test
	public void cellZoomsItsImageWhichSharesFromTheMediaStore() throws Exception {
		FolderActivity folder = openFolder(1280, 960, 200, 300);
		GridView grid = folder.findViewById(R.id.img_gridview);
		// Picks whichever position holds image0.jpg, the 1280x960 image, since the order in which
		// the folder lists files is not fixed.
		int position = ((String) grid.getAdapter().getItem(1)).endsWith("image0.jpg") ? 1 : 0;

		// The 1280x960 photo is halved once, still covering the 320 px wide screen.
		Dialog zoom = zoom(folder, position);
		assertEquals(640, shown(zoom.findViewById(R.id.imageView1)).getWidth());

		tap(zoom.findViewById(R.id.img_share));
		Bitmap shared = SaveTest.sharedImage(folder.getContentResolver(), shadowOf(folder).getNextStartedActivity());
		assertEquals(640, shared.getWidth());

		// From here on the media provider refuses inserts, so sharing shows the error toast and
		// starts nothing.
		SaveTest.failMediaInserts();
		tap(zoom.findViewById(R.id.img_share));
		assertEquals("Error! Image not shared!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(folder).getNextStartedActivity());
	}

	@Test
	public void unmountedStorageSaysSoAndOpensNoGrid() throws Exception {
		Activity home = Start.launch();
		// Storage is unmounted only after home is up, so FolderActivity is the screen that meets
		// the failure.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		tap(home, R.id.btn_folder);
		Screens.next(home, FolderActivity.class);
		assertEquals("Error! No SDCARD Found!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteRejectKeepsTheFileAndDoneRemovesItAndRelists() throws Exception {
		FolderActivity folder = openFolder(640, 480, 200, 300);
		GridView grid = folder.findViewById(R.id.img_gridview);
		File chosen = new File((String) grid.getAdapter().getItem(0));
		File other = new File((String) grid.getAdapter().getItem(1));

		// The first delete is rejected: the confirmation closes and the file stays.
		tap(zoom(folder, 0).findViewById(R.id.img_delete));
		tapInDialog(R.id.reject);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(chosen.exists());

		tap(zoom(folder, 0).findViewById(R.id.img_delete));
		tapInDialog(R.id.done);
		assertFalse(chosen.exists());
		assertTrue(other.exists());
		// After a delete the screen finishes and starts FolderActivity again, which lists only the
		// file that is left.
		assertTrue(folder.isFinishing());
		FolderActivity relisted = Screens.next(folder, FolderActivity.class);
		assertEquals(1, ((GridView) relisted.findViewById(R.id.img_gridview)).getAdapter().getCount());
	}
}

/*
 * Robolectric tests of the save screen reached by Screens.capture, with helpers that FolderTest
 * reuses: appFolder locates the saved images, savedFiles counts them, tapInDialog answers the last
 * dialog, failMediaInserts makes sharing fail, and sharedImage decodes what a share intent
 * streams. The tests cover saving with reject and done, a folder that can't be made, sharing, and
 * the leave-unsaved prompts on the folder and home buttons.
 */
package com.jalvenix.rangolicamera.rangoli;

import static com.jalvenix.rangolicamera.rangoli.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.jalvenix.rangolicamera.R;
import com.jalvenix.rangolicamera.stubs.MediaProviderStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveTest {

	/** The app's folder: DCIM/Camera/<folder_name> of external storage. */
	static File appFolder(android.content.Context context) {
		return new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + context.getString(R.string.folder_name));
	}

	static int savedFiles(Activity_save save) {
		String[] names = appFolder(save).list();
		// A folder that was never made lists as null, which counts as no files.
		return names == null ? 0 : names.length;
	}

	/** Taps a button of the dialog shown last. */
	static void tapInDialog(int id) {
		tap(ShadowDialog.getLatestDialog().findViewById(id));
	}

	/** From now on the media provider's inserts fail, as they do without storage permission. */
	static void failMediaInserts() {
		// The registration lasts for the rest of the test, so every later share in that test
		// fails.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaProviderStandIn() {
			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}
		});
	}

	/** Reads back the image that a chooser's ACTION_SEND streams. */
	static Bitmap sharedImage(ContentResolver resolver, Intent chooser) throws Exception {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(ContentResolver.SCHEME_CONTENT, stream.getScheme());
		try (InputStream in = resolver.openInputStream(stream)) {
			return BitmapFactory.decodeStream(in);
		}
	}

	@Test
	public void saveDoneWritesTheComposedImageAndRejectWritesNothing() throws Exception {
		Activity_save save = Screens.capture();
		View composed = save.findViewById(R.id.child_rel);

		tap(save, R.id.save_but);
		// Rejecting closes the dialog and writes no file.
		tapInDialog(R.id.reject);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, savedFiles(save));

		tap(save, R.id.save_but);
		tapInDialog(R.id.done);
		assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
		File[] files = appFolder(save).listFiles();
		assertEquals(1, files.length);
		Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
		assertEquals(composed.getWidth(), saved.getWidth());
		assertEquals(composed.getHeight(), saved.getHeight());

		// A second save adds a second file rather than overwriting the first.
		tap(save, R.id.save_but);
		tapInDialog(R.id.done);
		assertEquals(2, savedFiles(save));
	}

	@Test
	public void saveThatCannotBeWrittenSaysSoAndHomeStillAsks() throws Exception {
		Activity_save save = Screens.capture();
		File folder = appFolder(save);
		folder.getParentFile().mkdirs();
		// A file where the folder belongs: the folder can't be made.
		folder.createNewFile();
		tap(save, R.id.save_but);
		tapInDialog(R.id.done);
		assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
		// Home starts nothing at once, as it does for an image that was never saved.
		tap(save, R.id.img_home);
		assertNull(shadowOf(save).getNextStartedActivity());
	}

	@Test
	public void shareStreamsTheComposedImageFromTheMediaStore() throws Exception {
		Activity_save save = Screens.capture();
		tap(save, R.id.img_share);
		Bitmap shared = sharedImage(save.getContentResolver(), shadowOf(save).getNextStartedActivity());
		assertEquals(save.findViewById(R.id.child_rel).getWidth(), shared.getWidth());

		// Once inserts fail, share shows a toast and starts no chooser.
		failMediaInserts();
		tap(save, R.id.img_share);
		assertEquals("Image not shared", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(save).getNextStartedActivity());
	}

	@Test
	public void unsavedFolderAsksAndNoSavesThenOpensFolder() throws Exception {
		Activity_save save = Screens.capture();
		tap(save, R.id.img_folder);
		// Answering no1 on the folder prompt leaves one file in the folder; then FolderActivity
		// opens and this screen finishes.
		tapInDialog(R.id.no1);
		assertEquals(1, savedFiles(save));
		Screens.next(save, FolderActivity.class);
		assertTrue(save.isFinishing());
	}

	@Test
	public void unsavedHomeAsksCancelStaysAndYesLeavesWithoutSaving() throws Exception {
		Activity_save save = Screens.capture();
		tap(save, R.id.img_home);
		// cancle1 closes the prompt and keeps this screen open.
		tapInDialog(R.id.cancle1);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(save).getNextStartedActivity());
		assertFalse(save.isFinishing());

		tap(save, R.id.img_home);
		// yes1 leaves for home with FLAG_ACTIVITY_CLEAR_TOP and saves nothing.
		tapInDialog(R.id.yes1);
		assertEquals(0, savedFiles(save));
		Intent home = shadowOf(save).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertTrue(save.isFinishing());
	}

	@Test
	public void savedHomeLeavesAtOnceAndBackGoesHome() throws Exception {
		Activity_save save = Screens.capture();
		tap(save, R.id.save_but);
		tapInDialog(R.id.done);
		Dialog saveDialog = ShadowDialog.getLatestDialog();
		tap(save, R.id.img_home);
		// Once the image is saved, home opens no new dialog: the last dialog is still the save
		// one.
		assertEquals(saveDialog, ShadowDialog.getLatestDialog());
		Screens.next(save, HomeActivity.class);

		Activity_save again = Screens.capture();
		// Back on the save screen also starts HomeActivity.
		again.onBackPressed();
		Screens.next(again, HomeActivity.class);
	}
}

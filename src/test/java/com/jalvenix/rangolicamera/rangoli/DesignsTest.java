/*
 * Robolectric tests of the design chooser and camera screens, reached through Screens as a user
 * would reach them. The level labels switch which grid and marker are visible. A picked design
 * sets RangoliAssets' level and index and puts its frame, dots-lines and colour on the camera
 * screen. Capture leaves the composed photo bitmaps on CameraPreviewActivity, and
 * CameraPreviewView is measured with its surface callbacks driven by hand.
 */
package com.jalvenix.rangolicamera.rangoli;

import static com.jalvenix.rangolicamera.rangoli.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.jalvenix.rangolicamera.R;
import com.jalvenix.rangolicamera.rangoli.data.RangoliAssets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesignsTest {

	private static int background(Activity activity, int id) {
		// Gives the drawable resource id that the view's background was created from, so a
		// background can be compared with a RangoliAssets table entry.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/**
	 * Checks that, of the three grids and three markers, exactly the given ones are VISIBLE and
	 * the rest are GONE.
	 */
	private static void assertShown(Activity designs, int shownGrid, int shownRadio) {
		int[] grids = {R.id.grid_view_easy, R.id.grid_view_medium, R.id.grid_view_hard};
		int[] radios = {R.id.r_easy, R.id.r_medium, R.id.r_hard};
		for (int i = 0; i < grids.length; i++) {
			assertEquals(grids[i] == shownGrid ? View.VISIBLE : View.GONE, designs.findViewById(grids[i]).getVisibility());
			assertEquals(radios[i] == shownRadio ? View.VISIBLE : View.GONE, designs.findViewById(radios[i]).getVisibility());
		}
	}

	@Test
	public void levelLabelsShowTheirGridAndMarkerOnly() throws Exception {
		Activity home = Start.launch();
		tap(home, R.id.btn_collection);
		Activity designs = Screens.next(home, Activity_RangoliView.class);
		// Easy is shown before any label is tapped.
		assertShown(designs, R.id.grid_view_easy, R.id.r_easy);
		tap(designs, R.id.txt_hard);
		assertShown(designs, R.id.grid_view_hard, R.id.r_hard);
		tap(designs, R.id.txt_medium);
		assertShown(designs, R.id.grid_view_medium, R.id.r_medium);

		GridView medium = designs.findViewById(R.id.grid_view_medium);
		// The medium grid's adapter lists one item per design and returns the drawable id itself
		// as the item.
		assertEquals(RangoliAssets.mediumImages.length, medium.getAdapter().getCount());
		assertEquals(RangoliAssets.mediumImages[1], medium.getAdapter().getItem(1));
	}

	@Test
	public void pickedDesignOpensCameraWithItsOverlaysWhichSwapAndColour() throws Exception {
		Activity camera = Screens.pickDesign(R.id.txt_medium, R.id.grid_view_medium, 1);
		assertEquals(2, RangoliAssets.level);
		assertEquals(1, RangoliAssets.index);
		// Level 2 and index 1 select entry [1] of each medium table: the frame becomes the main
		// overlay, and the dots-lines and colour sit on their buttons.
		assertEquals(RangoliAssets.mediumFrames[1], background(camera, R.id.r_img));
		assertEquals(RangoliAssets.mediumDotsLines[1], background(camera, R.id.img_dots_line));
		assertEquals(RangoliAssets.mediumColors[1], background(camera, R.id.img_color));

		// Tapping the dots-lines button swaps its drawable with the main overlay; a second tap
		// swaps them back.
		tap(camera, R.id.img_dots_line);
		assertEquals(RangoliAssets.mediumDotsLines[1], background(camera, R.id.r_img));
		assertEquals(RangoliAssets.mediumFrames[1], background(camera, R.id.img_dots_line));
		tap(camera, R.id.img_dots_line);
		assertEquals(RangoliAssets.mediumFrames[1], background(camera, R.id.r_img));
		assertEquals(RangoliAssets.mediumDotsLines[1], background(camera, R.id.img_dots_line));
		// The colour button puts the colour drawable on the main overlay.
		tap(camera, R.id.img_color);
		assertEquals(RangoliAssets.mediumColors[1], background(camera, R.id.r_img));
	}

	@Test
	public void captureComposesPortraitPhotoAndOpensSaveScreen() throws Exception {
		Screens.capture();
		assertNotNull(CameraPreviewActivity.layoutBitmap);
		// The camera's 1280x960 picture is decoded halved, the most that still covers its 500x375
		// target, and turned upright.
		assertEquals(480, CameraPreviewActivity.photoBitmap.getWidth());
		assertEquals(640, CameraPreviewActivity.photoBitmap.getHeight());
	}

	@Test
	public void previewFitsParentKeepingItsAspectAndRunsTurnedOnItsSurface() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CameraPreviewView preview = new CameraPreviewView(activity, Camera.CameraInfo.CAMERA_FACING_BACK,
				CameraPreviewView.ScaleMode.FitToParent);
		FrameLayout parent = new FrameLayout(activity);
		parent.addView(preview);
		parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		// The 640x480 preview, turned to 480x640, fits a 400x400 parent as 300x400.
		assertEquals(300, preview.getMeasuredWidth());
		assertEquals(400, preview.getMeasuredHeight());

		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
		// surfaceCreated is delivered by hand to each registered callback, the view among them, so
		// the camera has its preview display before emitSurfaceChanged starts the preview.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(0, 300, 400);
		Camera camera = CameraPreviewView.camera;
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(90, shadowOf(camera).getDisplayOrientation());
		assertEquals(holder, shadowOf(camera).getPreviewDisplay());

		// The camera was read into a local first, because stopPreview clears the static field.
		preview.stopPreview();
		assertTrue(shadowOf(camera).isReleased());
	}
}

/*
 * Test helper that walks the app through Robolectric: tap clicks a view and drains the main
 * looper, and next checks the class of the last started intent and builds that activity from it.
 * pickDesign and capture chain these steps from launch to the camera and save screens.
 */
package com.jalvenix.rangolicamera.rangoli;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.jalvenix.rangolicamera.R;

import org.robolectric.Robolectric;

/** Moves through the app's screens as a user does, each opened by the intent the last one sent. */
final class Screens {

	/** Taps a view, then lets the main thread run what the tap posted. */
	static void tap(Activity activity, int id) {
		tap(activity.findViewById(id));
	}

	static void tap(View view) {
		view.performClick();
		// Idling runs posted work, such as dialogs and started activities, before the test checks
		// for it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the activity that `from` started last, which must be of the given class. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// setup runs create, start, resume and visible, and then the looper is drained of whatever
		// those steps posted.
		T activity = Robolectric.buildActivity(expected, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Home, collection, the given level's grid and cell: the camera screen of that design. */
	static CameraPreviewActivity pickDesign(int labelId, int gridId, int position) throws Exception {
		Activity home = Start.launch();
		tap(home, R.id.btn_collection);
		Activity_RangoliView designs = next(home, Activity_RangoliView.class);
		tap(designs, labelId);
		GridView grid = designs.findViewById(gridId);
		// getView builds a fresh cell for the click, so the grid need not be laid out.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
		return next(designs, CameraPreviewActivity.class);
	}

	/** From home on: the first easy design, photographed, on the save screen. */
	static Activity_save capture() throws Exception {
		CameraPreviewActivity camera = pickDesign(R.id.txt_easy, R.id.grid_view_easy, 0);
		tap(camera, R.id.capture);
		return next(camera, Activity_save.class);
	}
}

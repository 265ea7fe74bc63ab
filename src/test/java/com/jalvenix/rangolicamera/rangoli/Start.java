/*
 * Launches the app's launcher activity under Robolectric and saves a picture of its window as a
 * PNG file. launch prepares the device state first, asks PackageManager which activity answers
 * MAIN/LAUNCHER for this package, drives that activity through its lifecycle and drains the main
 * looper. screen renders the window's decor view into a bitmap, and the test writes that bitmap to
 * the file.
 */
package com.jalvenix.rangolicamera.rangoli;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.jalvenix.rangolicamera.stubs.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as the host does: on a device with mounted external storage, the manifest's
 * launcher activity, resolved through PackageManager. Writes a picture of the screen to
 * target/start.png. Run with `mvn -B test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	/** Launches the activity that the MAIN/LAUNCHER intent resolves to. */
	static Activity launch() throws ClassNotFoundException {
		// This runs before the activity is resolved and built, so that the storage state and the
		// media provider are in place by the time onCreate runs.
		Device.setUp();
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// resolveActivity gives null when nothing matches, and then this line throws a
		// NullPointerException.
		ActivityInfo info = context.getPackageManager().resolveActivity(intent, 0).activityInfo;
		intent.setClassName(info.packageName, info.name);
		// setup() runs create, start, resume and visible, so the decor view is attached and laid
		// out before it is drawn.
		Activity activity = Robolectric.buildActivity(
				Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
		// Idling runs the work posted to the main looper, so the drawing sees the settled screen.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Draws the activity's window as the screen shows it. */
	static Bitmap screen(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		// If layout never ran, the width and height are zero, and createBitmap throws an
		// IllegalArgumentException for a zero size.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void start() throws Exception {
		Activity activity = launch();
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			screen(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		System.out.println(activity.getClass().getSimpleName() + " on screen: " + png.getAbsolutePath());
	}
}

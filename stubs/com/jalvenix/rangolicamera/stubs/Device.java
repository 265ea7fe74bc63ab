// The device's setup on the host, which the start and the tests call: mounted external storage,
// a /sdcard folder where the machine lacks one, and the media provider stand-in.
package com.jalvenix.rangolicamera.stubs;

import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

public final class Device {

	public static void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Only /sdcard itself: what the app makes in it stays the app's own work.
		new File("/sdcard").mkdir();
		Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaStore.AUTHORITY);
	}
}

/*
 * Reads twelve resource arrays of drawable ids into RangoliAssets' static tables, once per
 * process. initialize checks easyImages first and fills it last, so once the guard passes the
 * tables are complete. drawables turns one typed array into an int array of resource ids.
 */
package com.jalvenix.rangolicamera.helpers;

import android.content.Context;
import android.content.res.TypedArray;

import com.jalvenix.rangolicamera.R;
import com.jalvenix.rangolicamera.rangoli.data.RangoliAssets;

/**
 * Fills RangoliAssets' design tables from the resource arrays. Every screen calls it before it
 * reads RangoliAssets, so the tables are there whichever screen the app starts on.
 */
public class AppInitializer {

	public static void initialize(Context context) {
		// A non-null easyImages means an earlier call finished, so later calls from other screens
		// return at once and cost nothing.
		if (RangoliAssets.easyImages != null) {
			return;
		}
		RangoliAssets.easyDotsLines = drawables(context, R.array.easy_dots_lines);
		RangoliAssets.easyFrames = drawables(context, R.array.easy_frames);
		RangoliAssets.easyColors = drawables(context, R.array.easy_colors);
		RangoliAssets.mediumImages = drawables(context, R.array.medium_images);
		RangoliAssets.mediumDotsLines = drawables(context, R.array.medium_dots_lines);
		RangoliAssets.mediumFrames = drawables(context, R.array.medium_frames);
		RangoliAssets.mediumColors = drawables(context, R.array.medium_colors);
		RangoliAssets.hardImages = drawables(context, R.array.hard_images);
		RangoliAssets.hardDotsLines = drawables(context, R.array.hard_dots_lines);
		RangoliAssets.hardFrames = drawables(context, R.array.hard_frames);
		RangoliAssets.hardColors = drawables(context, R.array.hard_colors);
		// Set last: it marks the tables as filled.
		RangoliAssets.easyImages = drawables(context, R.array.easy_images);
	}

	/**
	 * Returns one id per array entry, in array order; an entry that is not a resource reference
	 * gives 0. The TypedArray is recycled before returning, so it must not be used after that.
	 */
	private static int[] drawables(Context context, int arrayId) {
		TypedArray array = context.getResources().obtainTypedArray(arrayId);
		int[] ids = new int[array.length()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = array.getResourceId(i, 0);
		}
		array.recycle();
		return ids;
	}
}

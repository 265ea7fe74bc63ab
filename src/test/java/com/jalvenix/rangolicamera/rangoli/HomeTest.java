/*
 * Robolectric tests of the home screen's buttons and back key, and of the three helpers that each
 * screen runs. They cover ViewScaler at two screen widths, ViewDecorator's font, and the tables
 * that AppInitializer fills from the test resources, which hold two designs per level.
 */
package com.jalvenix.rangolicamera.rangoli;

import static com.jalvenix.rangolicamera.rangoli.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvenix.rangolicamera.R;
import com.jalvenix.rangolicamera.helpers.AppInitializer;
import com.jalvenix.rangolicamera.helpers.ViewDecorator;
import com.jalvenix.rangolicamera.helpers.ViewScaler;
import com.jalvenix.rangolicamera.rangoli.data.RangoliAssets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void launcherStartsHomeWhoseButtonsOpenCollectionFolderAndStore() throws Exception {
		Activity home = Start.launch();
		assertTrue(home instanceof HomeActivity);

		tap(home, R.id.btn_collection);
		Screens.next(home, Activity_RangoliView.class);
		tap(home, R.id.btn_folder);
		Screens.next(home, FolderActivity.class);
		tap(home, R.id.btn_rateus);
		// The rate button sends an ACTION_VIEW intent for the app's own store listing.
		Intent rate = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.jalvenix.rangolicamera",
				rate.getDataString());

		// Back finishes home and sets the slide-in-left enter animation.
		home.onBackPressed();
		assertTrue(home.isFinishing());
		assertEquals(R.anim.slide_in_left, shadowOf(home).getPendingTransitionEnterAnimationResourceId());
	}

	@Test
	public void scalerScalesFixedSizesByScreenWidthOverDesignWidth() {
		// At mdpi one dp is one px, so a w960dp screen is 960 px wide, giving ratio 960 / 480 = 2,
		// and w240dp gives 0.5.
		checkScaled("w960dp-mdpi", 2f);
		checkScaled("w240dp-mdpi", 0.5f);
	}

	/**
	 * Builds one TextView with a 100 px width, MATCH_PARENT height, 10 px left margin and 20 px
	 * text, scales it and checks each value: at ratio 2 they become 200, unchanged, 20 and 40.
	 */
	private static void checkScaled(String qualifiers, float ratio) {
		RuntimeEnvironment.setQualifiers(qualifiers);
		Context context = RuntimeEnvironment.getApplication();
		LinearLayout root = new LinearLayout(context);
		TextView text = new TextView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.MATCH_PARENT);
		params.leftMargin = 10;
		root.addView(text, params);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);

		ViewScaler.scale(context, root);

		assertEquals(Math.round(100 * ratio), text.getLayoutParams().width);
		assertEquals(LinearLayout.LayoutParams.MATCH_PARENT, text.getLayoutParams().height);
		assertEquals(Math.round(10 * ratio), ((LinearLayout.LayoutParams) text.getLayoutParams()).leftMargin);
		assertEquals(20 * ratio, text.getTextSize(), 0.01);
	}

	@Test
	public void decoratorGivesEveryTextViewTheAssetFont() {
		Context context = RuntimeEnvironment.getApplication();
		LinearLayout root = new LinearLayout(context);
		TextView text = new TextView(context);
		root.addView(text);

		ViewDecorator.decorate(context, root);

		// Under legacy graphics the Typeface shadow records the asset path it was created from as
		// the family name.
		ShadowLegacyTypeface font = Shadow.extract(text.getTypeface());
		assertEquals(RangoliAssets.fontPath, font.getFontDescription().getFamilyName());
	}

	@Test
	public void initializerFillsEveryTableWithOneEntryPerDesignInOrder() {
		// Nulling easyImages undoes the guard, so initialize reads the arrays again instead of
		// returning at once.
		RangoliAssets.easyImages = null;
		AppInitializer.initialize(RuntimeEnvironment.getApplication());

		int[][] tables = {RangoliAssets.easyImages, RangoliAssets.easyDotsLines, RangoliAssets.easyFrames,
				RangoliAssets.easyColors, RangoliAssets.mediumImages, RangoliAssets.mediumDotsLines,
				RangoliAssets.mediumFrames, RangoliAssets.mediumColors, RangoliAssets.hardImages,
				RangoliAssets.hardDotsLines, RangoliAssets.hardFrames, RangoliAssets.hardColors};
		for (int[] table : tables) {
			assertEquals(2, table.length);
		}
		// Spot checks that each table holds its level's drawables in design order.
		assertEquals(R.drawable.easy1_thumb, RangoliAssets.easyImages[0]);
		assertEquals(R.drawable.medium2_dots, RangoliAssets.mediumDotsLines[1]);
		assertEquals(R.drawable.hard2_color, RangoliAssets.hardColors[1]);
		assertEquals(R.drawable.hard1_frame, RangoliAssets.hardFrames[0]);
	}
}

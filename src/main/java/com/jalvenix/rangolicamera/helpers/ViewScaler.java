/*
 * Multiplies the fixed layout sizes, margins and text sizes of a view tree by the screen width
 * over DESIGN_WIDTH, walking the tree depth-first. Each call multiplies again, so a tree must be
 * scaled only once.
 */
package com.jalvenix.rangolicamera.helpers;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The layouts give their sizes in px for a screen DESIGN_WIDTH px wide. This scales each fixed
 * width, height, margin and text size in a view tree by the real screen width over that width.
 */
public class ViewScaler {

	public static final int DESIGN_WIDTH = 480;

	public static void scale(Context context, View root) {
		// The float cast keeps the fraction: on a 320 px screen 320 / 480f is about 0.667, where
		// int division would give 0.
		scale(root, context.getResources().getDisplayMetrics().widthPixels / (float) DESIGN_WIDTH);
	}

	private static void scale(View view, float ratio) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params != null) {
			// Only fixed sizes: MATCH_PARENT and WRAP_CONTENT are negative.
			if (params.width > 0) {
				params.width = Math.round(params.width * ratio);
			}
			if (params.height > 0) {
				params.height = Math.round(params.height * ratio);
			}
			if (params instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
				// Margins are scaled whatever their value; a zero margin stays zero.
				margins.setMargins(Math.round(margins.leftMargin * ratio), Math.round(margins.topMargin * ratio),
						Math.round(margins.rightMargin * ratio), Math.round(margins.bottomMargin * ratio));
			}
			// Setting the params back makes the view lay out again with the new sizes.
			view.setLayoutParams(params);
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// getTextSize is in px, and setting the result back in px keeps the density from being
			// applied a second time; with ratio 2, a 20 px text becomes 40 px.
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * ratio);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				scale(group.getChildAt(i), ratio);
			}
		}
	}
}

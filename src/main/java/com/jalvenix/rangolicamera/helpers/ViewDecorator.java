/*
 * Walks a view tree depth-first and gives each TextView, including subclasses such as Button, one
 * Typeface loaded from the asset font.
 */
package com.jalvenix.rangolicamera.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvenix.rangolicamera.rangoli.data.RangoliAssets;

/**
 * Sets the app's font, the asset at RangoliAssets.fontPath, on every TextView in a view tree.
 */
public class ViewDecorator {

	public static void decorate(Context context, View root) {
		// The font is loaded once per call and shared by the whole tree.
		decorate(root, Typeface.createFromAsset(context.getAssets(), RangoliAssets.fontPath));
	}

	/**
	 * Recurses into every child of a ViewGroup, however deep.
	 */
	private static void decorate(View view, Typeface typeface) {
		if (view instanceof TextView) {
			((TextView) view).setTypeface(typeface);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				decorate(group.getChildAt(i), typeface);
			}
		}
	}
}

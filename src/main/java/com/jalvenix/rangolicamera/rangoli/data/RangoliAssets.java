/*
 * Holds static fields that every screen reads and writes directly; nothing here enforces an order,
 * so the tables stay null until AppInitializer.initialize runs.
 */
package com.jalvenix.rangolicamera.rangoli.data;

/**
 * The app's shared state: the font asset, the design tables that AppInitializer fills from the
 * resource arrays, and the design the user picked.
 */
public class RangoliAssets {

	/** Asset path of the app's font. */
	public static String fontPath = "arial.ttf";

	/**
	 * Drawable ids, one entry per design; for each level the thumbnails, dots-lines, frames and
	 * colours share the same order.
	 */
	public static int[] easyImages, mediumImages, hardImages;
	public static int[] easyDotsLines, easyFrames, easyColors;
	public static int[] mediumDotsLines, mediumFrames, mediumColors;
	public static int[] hardDotsLines, hardFrames, hardColors;

	/** The chosen design: level 1 easy, 2 medium, 3 hard, and its index in that level. */
	public static int level, index;
}

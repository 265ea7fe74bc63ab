/*
 * Backs a grid with two parallel arrays, a path and a name at each index; they must be the same
 * length, since getCount reads only filePaths. getView inflates a cell or reuses the one given,
 * then fills its image through scaledDown and sets its name. getItem returns the path.
 */
package com.jalvenix.rangolicamera.rangoli.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvenix.rangolicamera.R;

/**
 * FolderActivity's grid of saved images, in the order of the given arrays: each cell shows its
 * file's image, decoded scaled down to the cell's size, and its name.
 */
public class FileGridAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final String[] filePaths, fileNames;

	public FileGridAdapter(Context context, String[] filePaths, String[] fileNames) {
		inflater = LayoutInflater.from(context);
		this.filePaths = filePaths;
		this.fileNames = fileNames;
	}

	@Override
	public int getCount() {
		return filePaths.length;
	}

	@Override
	public Object getItem(int position) {
		return filePaths[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.filegrid_item, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.grid_image);
		// The cell image's layout width, a fixed px size, is the target that each bitmap is
		// decoded against.
		image.setImageBitmap(BitmapFactory.decodeFile(filePaths[position],
				scaledDown(filePaths[position], image.getLayoutParams().width)));
		((TextView) convertView.findViewById(R.id.grid_name)).setText(fileNames[position]);
		return convertView;
	}

	/** Options that decode the file at the largest power-of-two reduction still covering size. */
	public static BitmapFactory.Options scaledDown(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this pass reads only outWidth and outHeight and allocates
		// no pixels.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles the sample while one more halving still leaves the shorter side at least size:
		// for 640x480 and size 140, 480/2 = 240 gives a sample of 2, and 480/4 = 120 stops the
		// loop, so the image decodes at 320x240.
		while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
			options.inSampleSize *= 2;
		}
		// Cleared so that the caller's decodeFile with these options returns pixels.
		options.inJustDecodeBounds = false;
		return options;
	}
}

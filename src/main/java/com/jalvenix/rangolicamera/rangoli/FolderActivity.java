/*
 * Lists the images in a DCIM/Camera subfolder on external storage as a grid and lets the user
 * zoom, share or delete each one. onCreate makes sure the folder exists, fills filePaths and
 * fileNames in listFiles order, and hands both arrays to FileGridAdapter, so grid positions index
 * filePaths. A tap opens showZoomDialog. Share writes the shown bitmap into MediaStore and sends
 * its URI with ACTION_SEND. Delete asks for confirmation, removes the file and restarts the
 * activity so the folder is listed again.
 */
package com.jalvenix.rangolicamera.rangoli;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvenix.rangolicamera.R;
import com.jalvenix.rangolicamera.helpers.AppInitializer;
import com.jalvenix.rangolicamera.helpers.ViewDecorator;
import com.jalvenix.rangolicamera.helpers.ViewScaler;
import com.jalvenix.rangolicamera.rangoli.adapter.FileGridAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class FolderActivity extends Activity {

	File folder;
	FileGridAdapter adapter;
	GridView gridView;
	Animation buttonAnim; // button animation

	RelativeLayout emptyLayout;

	/**
	 * files, filePaths and fileNames are parallel: the same index refers to the same file.
	 */
	private File[] files;
	private String[] filePaths, fileNames;

	public View rootView;

	public void showEmptyLayout() {
		emptyLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * position indexes filePaths, so it must match the adapter's order. The file is decoded scaled
	 * down as far as its shorter side still covers the screen width, and this same bitmap is what
	 * Share sends.
	 */
	private void showZoomDialog(final int position) {
		final Dialog zoomDialog = new Dialog(FolderActivity.this);
		zoomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		zoomDialog.getWindow().setBackgroundDrawableResource(	android.R.color.transparent);
		zoomDialog.setContentView(R.layout.image_zoomdialog);

		ImageView v = (ImageView) zoomDialog.findViewById(R.id.imageView1);

		Bitmap b = BitmapFactory.decodeFile(filePaths[position],
				FileGridAdapter.scaledDown(filePaths[position], getResources().getDisplayMetrics().widthPixels));
		v.setImageBitmap(b);
		zoomDialog.show();

		ImageView shareButton = (ImageView) zoomDialog						.findViewById(R.id.img_share);
		ImageView deleteButton = (ImageView) zoomDialog						.findViewById(R.id.img_delete);

		// Share works on the decoded bitmap already on screen, while delete works on the file path
		// by position.
		shareButton.setOnClickListener(new ShareClickListener(b));
		deleteButton.setOnClickListener(new DeleteClickListener(position));
	}

	public Uri saveBitmap(Context context, Bitmap bitmap) {
		
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		// Each share inserts a new gallery entry titled "Title". insertImage returns that entry's
		// content URI as a string, or null if the insert failed.
		String path = MediaStore.Images.Media.insertImage(context
				.getContentResolver(), bitmap, "Title", null);

		// A null result is passed through so ShareClickListener can report the failure instead of
		// sharing.
		return path == null ? null : Uri.parse(path);
	}

	@Override
	public void onBackPressed() {
		
		// Finishes directly, without calling super.onBackPressed.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.folderactivity);
		
		rootView = getWindow().getDecorView().getRootView();
		
		ViewScaler.scale(getApplicationContext(), rootView);
		
		ViewDecorator.decorate(getApplicationContext(), rootView);
		
		AppInitializer.initialize(getApplicationContext());
		
		buttonAnim = AnimationUtils.loadAnimation(this, R.anim.button_push);
		emptyLayout = (RelativeLayout) findViewById(R.id.ll_nofav);

		try {
			// Without mounted storage the method returns here, so neither the adapter nor the
			// item-click listener is set.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				folder = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "/DCIM/Camera/" + getString(R.string.folder_name));
				// Creates the folder and any missing parents; it does nothing if the folder
				// already exists.
				folder.mkdirs();
				
			} else {
				Toast.makeText(FolderActivity.this, "Error! No SDCARD Found!",
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (folder.isDirectory()) {
				Log.i("in if of isdirectory", "if");
				// listFiles gives no defined order, and the adapter gets the arrays in this same
				// order, so positions still line up with filePaths.
				files = folder.listFiles();
				filePaths = new String[files.length];
				fileNames = new String[files.length];

				for (int i = 0; i < files.length; i++) {
					filePaths[i] = files[i].getAbsolutePath();
					fileNames[i] = files[i].getName();
				}
				
			}
			// An empty folder shows the empty layout, but the adapter is still set with
			// zero-length arrays.
			if (files.length == 0) {
				Log.i("empty", "asdfasdf");
				showEmptyLayout();
			}
			gridView = (GridView) findViewById(R.id.img_gridview);

			adapter = new FileGridAdapter(FolderActivity.this,	filePaths, fileNames);
			
			gridView.setAdapter(adapter);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Registered outside the try, after the grid has been set up.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				showZoomDialog(position);

			}
		});

	}

	class ShareClickListener implements View.OnClickListener {

		private final Bitmap bitmap;

		ShareClickListener(Bitmap b) {
			bitmap = b;
		}

		@Override
		public void onClick(View v) {
			
			v.startAnimation(buttonAnim);
			
			// The JPEG type matches the image that saveBitmap inserts into MediaStore.
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");

			Uri stream = saveBitmap(getApplicationContext(), bitmap);
			if (stream == null) {
				Toast.makeText(FolderActivity.this, "Error! Image not shared!",
						Toast.LENGTH_SHORT).show();
				return;
			}
			shareIntent.putExtra(Intent.EXTRA_STREAM, stream);
			
			// The chooser lets the user pick the receiving app each time.
			startActivity(Intent.createChooser(shareIntent, "Share image using"));

		}
	}

	class DeleteClickListener implements View.OnClickListener {

		private final int position;

		DeleteClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			
			v.startAnimation(buttonAnim);

			// Confirmation dialog: done deletes the file at position, and reject only closes the
			// dialog.
			final Dialog customDialog = new Dialog(FolderActivity.this);
			customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			customDialog.setContentView(R.layout.dialog_with_delete);

			// A transparent background, so only the dialog layout's own drawing shows.
			customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			customDialog.show();

			final TextView title = (TextView) customDialog
					.findViewById(R.id.title);
			final Button reject = (Button) customDialog
					.findViewById(R.id.reject);
			final Button done = (Button) customDialog.findViewById(R.id.done);

			done.setOnClickListener(new ConfirmDeleteListener(position,
					customDialog));

			reject.setOnClickListener(new DismissClickListener(customDialog));
		}

		class DismissClickListener implements View.OnClickListener {

			private final Dialog dialog;

			DismissClickListener(Dialog dialog) {
				this.dialog = dialog;
			}

			@Override
			public void onClick(View v) {
				
				v.startAnimation(buttonAnim);

				dialog.dismiss();

			}

		}

		class ConfirmDeleteListener implements View.OnClickListener {

			private final int position;
			private final Dialog dialog;

			ConfirmDeleteListener(int position, Dialog dialog) {
				this.position = position;
				this.dialog = dialog;
			}

			@Override
			public void onClick(View v) {
				v.startAnimation(buttonAnim);

				// The boolean result of delete is ignored; a file that could not be deleted shows
				// again after the restart.
				new File(filePaths[position]).delete();

				adapter.notifyDataSetChanged();
				gridView.setAdapter(adapter);
				// filePaths is not updated after the delete, so the activity is relaunched with
				// its own intent and finished. The new instance lists the folder again.
				startActivity(getIntent());
				finish();
				dialog.dismiss();
			}
		}

	}

}

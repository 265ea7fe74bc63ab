/*
 * Shows the composed picture from CameraPreviewActivity.layoutBitmap and offers save, share,
 * folder and home actions. Each path that saves or shares first re-captures the child_rel layout
 * through its drawing cache into cachedBitmap. Saving writes a JPEG under DCIM/Camera plus the
 * folder_name string and broadcasts a media scan. Sharing inserts the capture into MediaStore and
 * opens an ACTION_SEND chooser. The saved flag is set only by the save dialog's done button, and
 * once it is true the folder and home buttons skip their confirmation dialog.
 */
package com.jalvenix.rangolicamera.rangoli;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvenix.rangolicamera.R;
import com.jalvenix.rangolicamera.helpers.AppInitializer;
import com.jalvenix.rangolicamera.helpers.ViewScaler;
import com.jalvenix.rangolicamera.rangoli.data.RangoliAssets;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class Activity_save extends Activity
{

	public View rootView;
	/**
	 * The child_rel layout; the handlers look it up again with findViewById each time they
	 * capture.
	 */
	RelativeLayout captureLayout;
	ImageView frameImage, shareButton, saveButton, folderButton, homeButton;
	/**
	 * The most recent capture, overwritten by every save or share.
	 */
	Bitmap cachedBitmap;
	/**
	 * imageName gets a new random UUID before each save, so every save writes a new file;
	 * saveBitmap rebuilds folderPath on every call.
	 */
	String imageName, folderPath;
	File wallpaperFolder;
	/**
	 * saveBitmap has a parameter with the same name that shadows this field, so the JPEG quality
	 * comes from the callers, which pass 50.
	 */
	int quality = 100;
	Animation pushAnimation;
	Typeface typeface;
	/**
	 * Starts false and becomes true only after the save dialog writes successfully; the folder and
	 * home handlers read it to decide whether to ask first.
	 */
	Boolean saved = false;

	/**
	 * Re-captures child_rel from its drawing cache and writes it as JPEG to folderPath under
	 * imageName with a .jpg name, returning false if it could not be written. Callers must set
	 * imageName to a fresh UUID before calling.
	 */
	@SuppressWarnings("unused")
	private boolean saveBitmap(String filename, int quality, Bitmap saveBitmap)
	{
		// The path is the external storage root, then DCIM/Camera, then the folder_name string
		// resource.
		folderPath = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/"+getString(R.string.folder_name);

		// ---- draw to bitmap ----
		RelativeLayout fullImage = (RelativeLayout) findViewById(R.id.child_rel);
		// The drawing cache must be enabled before getDrawingCache so the returned bitmap holds
		// the layout as it is currently drawn.
		fullImage.setDrawingCacheEnabled(true);
		cachedBitmap = fullImage.getDrawingCache();

		File folder = new File(folderPath);

		// The result of mkdirs is not checked; if the folder still does not exist, createNewFile
		// throws an IOException and the method returns false.
		if (!folder.exists())
		{
			folder.mkdirs();
		}

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File imageFile = new File(folderPath, imageName+".jpg");
		FileOutputStream fileOutputStream;
		try {
			imageFile.createNewFile();
			// Append mode writes into a file that is already empty, because each call uses a fresh
			// UUID name.
			fileOutputStream = new FileOutputStream(imageFile,true);
			// The whole JPEG is compressed into memory first and then written to the file in a
			// single call.
			cachedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
			fileOutputStream.write(byteArrayOutputStream.toByteArray());
			fileOutputStream.close();
			// The media scan request is sent only after the write and close succeed, so gallery
			// apps are pointed only at a complete file.
			intent.setData(Uri.fromFile(imageFile));
			sendBroadcast(intent);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Inserts the bitmap into the MediaStore images table with the title "Title" and returns the
	 * resulting Uri for use as the share stream, or null if the insert failed.
	 */
	public Uri toUri(Context inContext, Bitmap inImage)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
		return path == null ? null : Uri.parse(path);
	}

	protected void openFolder()
	{
		// This activity finishes after starting FolderActivity, so pressing back from the folder
		// does not return here.
		Intent intent = new Intent(this, FolderActivity.class);
		startActivity(intent);
		finish();
	}

	protected void goHome()
	{
		// CLEAR_TOP together with finish() closes this screen and anything above an existing
		// HomeActivity on the back stack.
		Intent i = new Intent(this, HomeActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	/**
	 * Back goes home directly, without the unsaved-image dialog that the home button shows.
	 */
	public void onBackPressed()
	{
		goHome();
	}

	@SuppressLint("SdCardPath")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save);

		rootView = getWindow().getDecorView().getRootView();
		ViewScaler.scale(getApplicationContext(), rootView);
		AppInitializer.initialize(getApplicationContext());

		pushAnimation = AnimationUtils.loadAnimation(this,
				R.anim.button_push);

		// mkdir creates only the last path segment. If it fails, that is only logged.
		wallpaperFolder = new File("/sdcard/.Set Wallpaper");
		if(wallpaperFolder.exists())
		{
			Log.d("", "FOLDER EXISTS");
		}
		else
		{
			boolean success = wallpaperFolder.mkdir();
			if(!success)
			{
				Log.e("", "File Error in writing new folder");
			}
		}

		// The typeface is loaded once and reused for each dialog title.
		typeface = Typeface.createFromAsset(getAssets(), RangoliAssets.fontPath);

		captureLayout = (RelativeLayout) findViewById(R.id.child_rel);
		frameImage = (ImageView) findViewById(R.id.frame_img);
		// Shows the static bitmap that was composed on the camera preview screen.
		frameImage.setImageBitmap(CameraPreviewActivity.layoutBitmap);

		saveButton = (ImageView) findViewById(R.id.save_but);
		saveButton.setOnClickListener(new View.OnClickListener()
		{
			@SuppressLint("InflateParams")
			@Override
			public void onClick(View v)
			{
				
				v.startAnimation(pushAnimation);
				

				// A new dialog is built on each tap; its buttons hold a reference to this
				// particular instance so they can dismiss it.
				final Dialog dialog = new Dialog(Activity_save.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_with_save);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.show();

				Button done = (Button) dialog.findViewById(R.id.done);
				Button reject = (Button) dialog.findViewById(R.id.reject);

				TextView title = (TextView) dialog.findViewById(R.id.title);

				title.setTypeface(typeface);

				done.setOnClickListener(new SaveDialogListener(dialog));
				reject.setOnClickListener(new CancelDialogListener(dialog));

			}

			// Captures child_rel, picks a fresh name and saves at quality 50. On failure it shows
			// a toast and returns with the dialog still open, so the user can try again or reject.
			// On success it sets saved and dismisses the dialog.
			class SaveDialogListener implements View.OnClickListener
			{
				private final Dialog dialog;

				public SaveDialogListener(Dialog inDialog)
				{
					this.dialog = inDialog;
				}

				@Override
				public void onClick(View v)
				{
					RelativeLayout fullImage = (RelativeLayout) findViewById(R.id.child_rel);

					fullImage.setDrawingCacheEnabled(true);
					cachedBitmap = fullImage.getDrawingCache();

					imageName = UUID.randomUUID().toString();

					//Save the Bitmap in the SD card.
					if(!saveBitmap(imageName,50,cachedBitmap))
					{
						Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
						return;
					}

					Toast.makeText(getApplicationContext(), "Image saved", Toast.LENGTH_SHORT).show();

					saved = true;

					this.dialog.dismiss();				
				}				
			}


			// Closes the save dialog without writing anything; saved keeps its old value.
			class CancelDialogListener implements View.OnClickListener
			{
				private final Dialog dialog;

				public CancelDialogListener(Dialog inDialog)
				{
					this.dialog = inDialog;
				}

				@Override
				public void onClick(View v)
				{
					this.dialog.dismiss();
				}				
			}

		});

		folderButton = (ImageView) findViewById(R.id.img_folder);
		folderButton.setOnClickListener(new View.OnClickListener()
		{
			@SuppressLint("InflateParams")
			@Override
			public void onClick(View v)
			{
				
				v.startAnimation(pushAnimation);
				

				// After a successful save the folder opens at once; otherwise a three-button
				// dialog asks first.
				if(saved)
				{
					openFolder();
				}
				else
				{
					final Dialog dialog = new Dialog(Activity_save.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_with_cancle);

					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

					dialog.show();

					Button yes = (Button) dialog.findViewById(R.id.yes1);
					Button no = (Button) dialog.findViewById(R.id.no1);
					Button cancel = (Button) dialog.findViewById(R.id.cancle1);

					TextView title = (TextView) dialog.findViewById(R.id.title1);

					title.setTypeface(typeface);

					// Opens the folder without saving the current image.
					yes.setOnClickListener(new View.OnClickListener() {			

						@Override
						public void onClick(View v) {
							
							dialog.dismiss();
							openFolder();
							 
						}
					});

					// Saves first and opens the folder only if the write succeeds; on failure the
					// dialog stays open. This path does not set saved, because openFolder finishes
					// the activity anyway.
					no.setOnClickListener(new View.OnClickListener() {			

						@Override
						public void onClick(View v) {
							RelativeLayout fullImage = (RelativeLayout) findViewById(R.id.child_rel);
							
							fullImage.setDrawingCacheEnabled(true);
							cachedBitmap = fullImage.getDrawingCache();

							imageName = UUID.randomUUID().toString();

							//Save the Bitmap in the SD card.
							if(!saveBitmap(imageName,50,cachedBitmap))
							{
								Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
								return;
							}

							Toast.makeText(getApplicationContext(), "Image saved", Toast.LENGTH_LONG).show();

							dialog.dismiss();
							openFolder();
						}
					});

					cancel.setOnClickListener(new FolderDismissListener(dialog));
				}

			}

			// Closes the folder prompt and stays on this screen without saving.
			class FolderDismissListener implements View.OnClickListener
			{
				private final Dialog dialog;

				public FolderDismissListener(Dialog inDialog)
				{
					this.dialog = inDialog;
				}

				@Override
				public void onClick(View v)
				{
					this.dialog.dismiss();
				}				
			}

		});

		shareButton = (ImageView) findViewById(R.id.img_share);
		shareButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				v.startAnimation(pushAnimation);
				
				// ---- draw to bitmap ----
				RelativeLayout fullImage = (RelativeLayout) findViewById(R.id.child_rel);
				fullImage.setDrawingCacheEnabled(true);
				cachedBitmap = fullImage.getDrawingCache();

				// toUri returns null when the MediaStore insert fails; a toast is shown and no
				// chooser opens.
				Uri stream = toUri(getApplicationContext(),cachedBitmap);
				if(stream == null)
				{
					Toast.makeText(getApplicationContext(), "Image not shared", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/jpeg");	
				share.putExtra(Intent.EXTRA_STREAM, stream);
				startActivity(Intent.createChooser(share, "Share image using"));
			}
		});

		homeButton = (ImageView) findViewById(R.id.img_home);
		homeButton.setOnClickListener(new View.OnClickListener()
		{
			@SuppressLint("InflateParams")
			@Override
			public void onClick(View v)
			{
				
				v.startAnimation(pushAnimation);
				

				// Same rule as the folder button: after a successful save it goes home at once,
				// otherwise it asks first.
				if(saved)
				{
					goHome();
				}
				else
				{
					final Dialog dialog = new Dialog(Activity_save.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_with_cancle);

					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

					dialog.show();

					Button yes = (Button) dialog.findViewById(R.id.yes1);
					Button no = (Button) dialog.findViewById(R.id.no1);
					Button cancel = (Button) dialog.findViewById(R.id.cancle1);

					TextView title = (TextView) dialog.findViewById(R.id.title1);

					title.setTypeface(typeface);

					// Goes home without saving the current image.
					yes.setOnClickListener(new View.OnClickListener() {			

						@Override
						public void onClick(View v) {	
							
							
							dialog.dismiss();
							goHome();
						}
					});

					// Saves at quality 50 and goes home only if the write succeeds; if it fails,
					// the dialog stays open and this screen remains.
					no.setOnClickListener(new View.OnClickListener() {			

						@Override
						public void onClick(View v) {
							RelativeLayout fullImage = (RelativeLayout) findViewById(R.id.child_rel);
							fullImage.setDrawingCacheEnabled(true);
							cachedBitmap = fullImage.getDrawingCache();

							imageName = UUID.randomUUID().toString();

							//Save the Bitmap in the SD card.
							if(!saveBitmap(imageName,50,cachedBitmap))
							{
								Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
								return;
							}

							Toast.makeText(getApplicationContext(), "Image saved", Toast.LENGTH_SHORT).show();

							dialog.dismiss();
							goHome();
						}
					});
					cancel.setOnClickListener(new HomeDismissListener(dialog));
				}

			}

			// Closes the home prompt and stays on this screen without saving.
			class HomeDismissListener implements View.OnClickListener
			{
				private final Dialog dialog;

				public HomeDismissListener(Dialog inDialog)
				{
					this.dialog = inDialog;
				}

				@Override
				public void onClick(View v)
				{
					this.dialog.dismiss();
				}				
			}

		});
	}
}

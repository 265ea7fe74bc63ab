/*
 * Shows a live back-camera preview under rangoli overlay images and, on capture, turns the photo
 * plus overlays into bitmaps for the save screen. The overlay drawables are chosen in onCreate
 * from RangoliAssets by level and index. onResume adds a fresh CameraPreviewView at index 0 of
 * previewContainer, and onPause tears it down. The capture tap calls takePicture, and
 * pictureCallback then runs computeTargetSize (which sets widthPx and heightPx) before
 * decodeRotated, which reads them. The decoded photo becomes the container background, the whole
 * capture layout is snapshotted into the static layoutBitmap, and Activity_save is started.
 */
package com.jalvenix.rangolicamera.rangoli;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalvenix.rangolicamera.R;
import com.jalvenix.rangolicamera.helpers.AppInitializer;
import com.jalvenix.rangolicamera.helpers.ViewScaler;
import com.jalvenix.rangolicamera.rangoli.data.RangoliAssets;

import java.io.ByteArrayInputStream;

@SuppressLint("NewApi")
public class CameraPreviewActivity extends Activity {
	
	/**
	 * Only non-null between onResume and onPause; onPause stops it, removes it from
	 * previewContainer and drops it.
	 */
	private CameraPreviewView cameraPreview;
	ImageView captureButton,frameView,dotsLineView,colorButton;
	public float targetHeight=0;
	public float targetWidth=0;
	/**
	 * Written twice per capture: decodeRotated stores the unrotated decode here, then
	 * pictureCallback overwrites it with the rotated result.
	 */
	static Bitmap decodedBitmap;
	int dotsLineResource,frameResource,colorResource;
	/**
	 * Rotated photo that becomes the container background; static, so it survives when this
	 * instance is gone.
	 */
	static Bitmap photoBitmap;
	/**
	 * Snapshot of captureLayout taken right after the photo is set as background, so it holds the
	 * photo with the overlays drawn on top.
	 */
	static Bitmap layoutBitmap; 
	/**
	 * True while frameView and dotsLineView show each other's drawables.
	 */
	boolean swapped;
	
	private RelativeLayout previewContainer;
	
	int heightPx, widthPx;

	public View rootView;

	RelativeLayout captureLayout;
	static Boolean pendingFlag = false;
	/**
	 * When true, decodeRotated mirrors the image instead of only rotating it by 90 degrees.
	 */
	Boolean clicked=false;
	
	Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		@Override
		public void onShutter() 
		{ 

		}
	};
	
	/**
	 * Passed as the raw-data callback, so only the JPEG callback (pictureCallback) acts on the
	 * capture.
	 */
	Camera.PictureCallback noOpPictureCallback = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] _data, Camera _camera) {
		}
	 
    };
    
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() 
	{
		@Override
		public void onPictureTaken(final byte[] _data, Camera _camera) {
			
			// With null data the decode is skipped and the background below uses whatever
			// photoBitmap already holds.
			if (_data != null) {

				BitmapFactory.Options localOptions = new BitmapFactory.Options();
				// Bounds-only decode: fills outWidth and outHeight without allocating pixels.
				localOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(new ByteArrayInputStream(_data),
						null, localOptions);

				int origWidth = localOptions.outWidth;
				int origHeight = localOptions.outHeight;
				System.out.println("LocalOptions:" + origWidth);
				System.out.println("LocalOptions:" + origHeight);

				// Must run before decodeRotated, which takes widthPx and heightPx set here as its
				// minimum size.
				computeTargetSize(origWidth, origHeight);
				
				decodedBitmap = 	decodeRotated (_data, widthPx, heightPx);
				photoBitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, decodedBitmap.getWidth(),decodedBitmap.getHeight());
				
			}

			// Removing all children drops the live preview, so the still photo shows as the
			// container background.
			previewContainer.removeAllViews();
			previewContainer.setBackground(new BitmapDrawable(photoBitmap));
			
			// The drawing cache renders the layout as it now looks, and createBitmap copies it
			// before caching is switched off again.
			captureLayout.setDrawingCacheEnabled(true);
			captureLayout.buildDrawingCache(true);
			layoutBitmap = Bitmap.createBitmap(captureLayout.getDrawingCache());
			captureLayout.setDrawingCacheEnabled(false);
			
			startActivity(new Intent(CameraPreviewActivity.this,Activity_save.class));
			
		} 
		
		
	};
  
	/**
	 * Decodes the JPEG with ARGB_8888 at the largest power-of-two reduction that still covers
	 * width x height, then returns a rotated copy.
	 */
	public Bitmap decodeRotated(byte[] _data, int width, int height) {
		
		// Decode image
		BitmapFactory.Options localOptions = new BitmapFactory.Options();
		localOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(new ByteArrayInputStream(_data), null, localOptions);

		int origWidth = localOptions.outWidth;
		int origHeight = localOptions.outHeight;
		Log.i("in if","ajsdgasd");
		// Setup decoding
		localOptions.inJustDecodeBounds = false;
		localOptions.inDither = false;
		localOptions.inSampleSize = 1;
		// Doubles the sample size while a further halving still covers both targets. For 4000x3000
		// with target 500x375: 2 gives 2000x1500, 4 gives 1000x750, 8 gives 500x375, and 16 would
		// give 250 < 500, so it stops at 8.
		while (origWidth / (localOptions.inSampleSize * 2) >= width
				&& origHeight / (localOptions.inSampleSize * 2) >= height) {
			localOptions.inSampleSize *= 2;
		}
		// Turns off density scaling so the decoded size depends only on inSampleSize.
		localOptions.inScaled = false;
		localOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

		decodedBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(_data), null, localOptions);

		
		Matrix matrix = new Matrix();
		if(clicked == true)
		{
			Log.i("inclick","asdfa");
			matrix.preRotate(90);
			
			// On the fresh matrix, preRotate puts the 270-degree rotation before the x-negating
			// flip, so points are rotated first and then mirrored horizontally.
			matrix = new Matrix();
			Matrix matrixMirrorY = new Matrix();        
			float[] mirrorY = { -1, 0,0,
								 0, 1,0,
								 0,0,1};
			matrixMirrorY.setValues(mirrorY);        
			
			                  
		    matrix.postConcat(matrixMirrorY);          
			matrix.preRotate(270);
			
		}
		else
		{
			Log.i("not click","asdfa");
			// A 90-degree turn swaps the sides, e.g. a 500x375 decode becomes 375x500.
			matrix.postRotate(90);
		}
		// The matrix variant of createBitmap offsets the rotated result back to the origin;
		// filtering smooths it.
		return Bitmap.createBitmap(decodedBitmap,0,0,decodedBitmap.getWidth(),decodedBitmap.getHeight(),matrix, true);
	}	
	
	
	
	/**
	 * Fits the longer side to 500 px and keeps the aspect ratio. For example, 4000x1000 gives
	 * ratio 4, width 500 and height 125, and 1000x1000 takes the portrait branch and gives
	 * 500x500.
	 */
	public void computeTargetSize(int origWidth, int origHeight ) {
	 //+++ Compute image size
		float ratio = (float) origWidth / origHeight;

		if (ratio > 1) {
			// Landscape
			targetWidth = 500;
			targetHeight = targetWidth / ratio;
		} else {
			// Portrait
			targetHeight = 500;
			targetWidth = targetHeight * ratio;
		}
		
		// Casts truncate: 1920x1080 gives ratio 1.7778, width 500 and height 281.25, stored as
		// 281.
		widthPx = (int) targetWidth;
		heightPx = (int) targetHeight;
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Only Resources.NotFoundException is caught; any other exception here still propagates.
		try{
			
			setContentView(R.layout.activity_camerapreview);
			
			rootView = getWindow().getDecorView().getRootView();
			
			ViewScaler.scale(getApplicationContext(), rootView);
			
			AppInitializer.initialize(getApplicationContext());
			
			captureLayout = (RelativeLayout) findViewById(R.id.layout_capture);
			
			previewContainer = (RelativeLayout) findViewById(R.id.rl_mlayout);
			
			frameView = (ImageView) findViewById(R.id.r_img);
			
			captureButton = (ImageView) findViewById(R.id.capture);
			
			dotsLineView = (ImageView) findViewById(R.id.img_dots_line);
			
			captureButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
					{
						// Uses the static camera held by CameraPreviewView; any exception, such as
						// takePicture failing, is printed and the tap does nothing.
						CameraPreviewView.camera.takePicture(shutterCallback,noOpPictureCallback,pictureCallback);
					}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
			
			
			// Levels 1 to 3 pick the easy, medium or hard arrays, and any other level falls back
			// to easy. index must be in range for the chosen arrays, since an out-of-range index
			// is not caught here.
			switch(RangoliAssets.level){
		
			case 1:
				dotsLineResource = RangoliAssets.easyDotsLines[RangoliAssets.index];
				frameResource = RangoliAssets.easyFrames[RangoliAssets.index];
				colorResource = RangoliAssets.easyColors[RangoliAssets.index];
				break;
			case 2:
				dotsLineResource = RangoliAssets.mediumDotsLines[RangoliAssets.index];
				frameResource = RangoliAssets.mediumFrames[RangoliAssets.index];
				colorResource = RangoliAssets.mediumColors[RangoliAssets.index];
				break;
			case 3:
				dotsLineResource = RangoliAssets.hardDotsLines[RangoliAssets.index];
				frameResource = RangoliAssets.hardFrames[RangoliAssets.index];
				colorResource = RangoliAssets.hardColors[RangoliAssets.index];
				break;
			default:
				dotsLineResource = RangoliAssets.easyDotsLines[RangoliAssets.index];
				frameResource = RangoliAssets.easyFrames[RangoliAssets.index];
				colorResource = RangoliAssets.easyColors[RangoliAssets.index];
				break;
			
			}
			
			frameView.setBackgroundResource(frameResource);
			// Starts false, matching the unswapped assignment just above and below.
			swapped = false;
			dotsLineView.setBackgroundResource(dotsLineResource);
			
			dotsLineView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each tap exchanges the two drawables and flips swapped, so two taps restore
					// the original layout.
					if(swapped){
						swapped = false;
						frameView.setBackgroundResource(frameResource);
						dotsLineView.setBackgroundResource(dotsLineResource);
					}
					else{
						swapped = true;
						frameView.setBackgroundResource(dotsLineResource);
						dotsLineView.setBackgroundResource(frameResource);
					}
				}
			});
			
			colorButton = (ImageView) findViewById(R.id.img_color);
			colorButton.setBackgroundResource(colorResource);
			colorButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			
					// Leaves swapped unchanged, so the next dots tap still decides by it. With
					// swapped false, frameView gets the dots-line drawable and dotsLineView the
					// frame.
					frameView.setBackgroundResource(colorResource);
				}
			});
						
		}catch(Resources.NotFoundException e){e.printStackTrace();}

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stopping before removal releases the preview before the view leaves the hierarchy.
		cameraPreview.stopPreview();
		previewContainer.removeView(cameraPreview);
		cameraPreview = null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		cameraPreview = new CameraPreviewView(this,Camera.CameraInfo.CAMERA_FACING_BACK,CameraPreviewView.ScaleMode.FitToParent);
		// Index 0 places the preview beneath the container's other children, so overlays stay
		// visible.
		previewContainer.addView(cameraPreview, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
	}

}

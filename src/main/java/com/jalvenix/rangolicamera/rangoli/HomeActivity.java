/*
 * Home screen with three buttons that open the rangoli collection, the saved-images folder, or
 * this app's store page. onCreate inflates the layout, runs the shared view and app helpers, loads
 * the button animation and then binds the buttons. Each click plays the push animation and starts
 * the target activity at once.
 */
package com.jalvenix.rangolicamera.rangoli;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.jalvenix.rangolicamera.R;
import com.jalvenix.rangolicamera.helpers.AppInitializer;
import com.jalvenix.rangolicamera.helpers.ViewDecorator;
import com.jalvenix.rangolicamera.helpers.ViewScaler;
import com.jalvenix.rangolicamera.rangoli.data.RangoliAssets;

public class HomeActivity extends Activity {

	ImageView collectionButton;
	ImageView rateButton;
	ImageView folderButton;
	
	public static Activity instance;
	public View rootView;
	
	String logTag;
	
	Typeface typeface;

	// button animation
	Animation buttonAnim;
	
	/**
	 * Needs setContentView to have run first, since it looks the buttons up by id.
	 */
	private void bindButtons() {

		collectionButton = (ImageView) findViewById(R.id.btn_collection);
		rateButton = (ImageView) findViewById(R.id.btn_rateus);
		folderButton = (ImageView) findViewById(R.id.btn_folder);
		
		collectionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				v.startAnimation(buttonAnim);
				startActivity(new Intent(HomeActivity.this,
						Activity_RangoliView.class));
			}
		});

		folderButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				v.startAnimation(buttonAnim);
				startActivity(new Intent(HomeActivity.this, FolderActivity.class));
			}
		});
		

		rateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				v.startAnimation(buttonAnim);
				// The package name makes the link point to this app's own listing; ACTION_VIEW
				// lets the system choose a handler for it.
				String url = "https://play.google.com/store/apps/details?id="	+ HomeActivity.this.getPackageName();
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});

		

	}

	@Override
	public void onBackPressed() {
		finish();
		// Sets the slide animations used when this activity closes.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		rootView = getWindow().getDecorView().getRootView();
		
		ViewScaler.scale(getApplicationContext(), rootView);
		
		ViewDecorator.decorate(getApplicationContext(), rootView);
		
		AppInitializer.initialize(getApplicationContext());
		
		logTag = "HomeActivity ::";
		instance = new HomeActivity();
		
		// The font is loaded from the asset path in RangoliAssets.fontPath.
		typeface = Typeface.createFromAsset(getAssets(), RangoliAssets.fontPath);
		
		// Loaded before bindButtons; the listeners read this field when clicked.
		buttonAnim = AnimationUtils.loadAnimation(this, R.anim.button_push);

		bindButtons();
		
		
	}
	
}

/*
 * Shows rangoli images in three grids (easy, medium and hard), with one grid on screen at a time,
 * and opens the camera preview for the image the user taps. onCreate scales and decorates the root
 * view. It then wires each label so a tap shows that label's grid and radio marker and hides the
 * other two. Each grid gets an adapter backed by its own RangoliAssets image array. A tap on an
 * item stores the level (1, 2 or 3) and the item's position in the static fields
 * RangoliAssets.level and RangoliAssets.index, so the choice is passed through that shared static
 * state and not through the Intent.
 */
package com.jalvenix.rangolicamera.rangoli;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalvenix.rangolicamera.R;
import com.jalvenix.rangolicamera.helpers.AppInitializer;
import com.jalvenix.rangolicamera.helpers.ViewDecorator;
import com.jalvenix.rangolicamera.helpers.ViewScaler;
import com.jalvenix.rangolicamera.rangoli.data.RangoliAssets;

public class Activity_RangoliView extends Activity 
{	
	/**
	 * Decor root of the window, taken after setContentView so the scaler and decorator reach every
	 * view in the inflated layout.
	 */
	public View rootView;

	/**
	 * Exactly one grid is VISIBLE at a time; the other two are GONE.
	 */
	GridView easyGrid,mediumGrid,hardGrid;
	/**
	 * Each radio marker tracks its grid's visibility, so exactly one marker is shown, next to the
	 * active label.
	 */
	ImageView easyRadio,hardRadio,mediumRadio,easyLabel,hardLabel,mediumLabel;

	/**
	 * With CLEAR_TOP, if CameraPreviewActivity is already on the back stack, the activities above
	 * it are cleared instead of another copy being stacked on top.
	 */
	protected void openCameraPreview()
	{
		Intent i  = new Intent(getApplicationContext(), CameraPreviewActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rangoliview);

		// Scaling and decoration come after setContentView so they act on the real layout and not
		// on an empty window.
		rootView = getWindow().getDecorView().getRootView();
		ViewScaler.scale(getApplicationContext(), rootView);
		ViewDecorator.decorate(getApplicationContext(), rootView);
		AppInitializer.initialize(getApplicationContext());

		easyGrid = (GridView) findViewById(R.id.grid_view_easy);
		mediumGrid = (GridView) findViewById(R.id.grid_view_medium);
		hardGrid = (GridView) findViewById(R.id.grid_view_hard);

		// This starting state matches what the easy label's handler sets, so the screen opens on
		// the easy tab.
		easyGrid.setVisibility(View.VISIBLE);
		mediumGrid.setVisibility(View.GONE);
		hardGrid.setVisibility(View.GONE);

		easyLabel = (ImageView) findViewById(R.id.txt_easy);
		mediumLabel = (ImageView) findViewById(R.id.txt_medium);
		hardLabel = (ImageView) findViewById(R.id.txt_hard);

		easyRadio = (ImageView) findViewById(R.id.r_easy);
		mediumRadio = (ImageView) findViewById(R.id.r_medium);
		hardRadio = (ImageView) findViewById(R.id.r_hard);

		easyRadio.setVisibility(View.VISIBLE);
		mediumRadio.setVisibility(View.GONE);
		hardRadio.setVisibility(View.GONE);

		// Each label handler sets all six visibilities explicitly, so the result does not depend
		// on which tab was showing before.
		easyLabel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				easyGrid.setVisibility(View.VISIBLE);
				mediumGrid.setVisibility(View.GONE);
				hardGrid.setVisibility(View.GONE);

				easyRadio.setVisibility(View.VISIBLE);
				mediumRadio.setVisibility(View.GONE);
				hardRadio.setVisibility(View.GONE);
			}
		});

		mediumLabel.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				easyGrid.setVisibility(View.GONE);
				mediumGrid.setVisibility(View.VISIBLE);
				hardGrid.setVisibility(View.GONE);

				easyRadio.setVisibility(View.GONE);
				mediumRadio.setVisibility(View.VISIBLE);
				hardRadio.setVisibility(View.GONE);
			}
		});

		hardLabel.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				easyGrid.setVisibility(View.GONE);
				mediumGrid.setVisibility(View.GONE);
				hardGrid.setVisibility(View.VISIBLE);

				easyRadio.setVisibility(View.GONE);
				mediumRadio.setVisibility(View.GONE);
				hardRadio.setVisibility(View.VISIBLE);
			}
		});

		// The "grid" type selects the branch in getView that fills each cell with an image.
		easyGrid.setAdapter(new EasyRangoliAdapter(this, "grid"));
		easyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// The position maps one to one onto RangoliAssets.easyImages, because the adapter
				// uses it directly as the array index. For example, tapping the third cell stores
				// level 1 and index 2.
				RangoliAssets.level = 1;
				RangoliAssets.index = position;

				openCameraPreview();
			}
		});

		mediumGrid.setAdapter(new MediumRangoliAdapter(this, "grid"));
		mediumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				RangoliAssets.level = 2;
				RangoliAssets.index = position;

				openCameraPreview();
			}
		});

		hardGrid.setAdapter(new HardRangoliAdapter(this, "grid"));
		hardGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				RangoliAssets.level = 3;
				RangoliAssets.index = position;

				openCameraPreview();
			}
		});		

	}

	/**
	 * Adapter that gives one cell per entry of RangoliAssets.easyImages, each cell showing that
	 * drawable resource; the medium and hard adapters follow the same rules over their own arrays.
	 */
	public class EasyRangoliAdapter extends BaseAdapter 
	{
		private LayoutInflater inflater = null;
		private String type = "";
		private Context context;

		public EasyRangoliAdapter(Context context, String type)
		{
			this.context = context;
			inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.type = type;
		}

		@Override
		public int getCount() {
			// The count is the array length, so an empty array gives an empty grid.
			return RangoliAssets.easyImages.length;
		}

		@Override
		public Object getItem(int position) {
			return RangoliAssets.easyImages[position];
		}

		@Override
		public long getItemId(int position) {
			// Every item id is 0; the click listeners rely on position, never on id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// The "grid" and "gallery" branches both inflate eachimg and set the same image. Any
			// other type string returns convertView as it was passed in, which can be null for a
			// cell that has never been shown.
			if(type.equalsIgnoreCase("grid"))
			{
				// A recycled cell from the GridView is reused, and eachimg is inflated only when
				// no cell is offered, so scrolling does not inflate a new view per item.
				if(convertView  == null)
				{
					convertView = inflater.inflate(R.layout.eachimg, null);
				}

				ImageView img = (ImageView) convertView.findViewById(R.id.imageView);

				img.setImageResource(RangoliAssets.easyImages[position]);
			}
			else if(type.equalsIgnoreCase("gallery"))
			{
				if(convertView  == null)
				{
					convertView = inflater.inflate(R.layout.eachimg, null);
				}

				ImageView img = (ImageView) convertView.findViewById(R.id.imageView);

				img.setImageResource(RangoliAssets.easyImages[position]);
			}

			return convertView;
		}

	}

	/**
	 * Same behaviour as the easy adapter, but counts and indexes RangoliAssets.mediumImages.
	 */
	public class MediumRangoliAdapter extends BaseAdapter 
	{
		private LayoutInflater inflater = null;
		private String type = "";
		private Context context;

		public MediumRangoliAdapter(Context context, String type)
		{
			this.context = context;
			inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.type = type;
		}

		@Override
		public int getCount() {
			return RangoliAssets.mediumImages.length;
		}

		@Override
		public Object getItem(int position) {
			return RangoliAssets.mediumImages[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			if(type.equalsIgnoreCase("grid"))
			{
				if(convertView  == null)
				{
					convertView = inflater.inflate(R.layout.eachimg, null);
				}

				ImageView img = (ImageView) convertView.findViewById(R.id.imageView);

				img.setImageResource(RangoliAssets.mediumImages[position]);
			}
			else if(type.equalsIgnoreCase("gallery"))
			{
				if(convertView  == null)
				{
					convertView = inflater.inflate(R.layout.eachimg, null);
				}

				ImageView img = (ImageView) convertView.findViewById(R.id.imageView);

				img.setImageResource(RangoliAssets.mediumImages[position]);

			}

			return convertView;
		}

	}

	/**
	 * Same behaviour as the easy adapter, but counts and indexes RangoliAssets.hardImages.
	 */
	public class HardRangoliAdapter extends BaseAdapter 
	{
		private LayoutInflater inflater = null;
		private String type = "";
		private Context context;

		public HardRangoliAdapter(Context context, String type)
		{
			this.context = context;
			inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.type = type;
		}

		@Override
		public int getCount() {
			return RangoliAssets.hardImages.length;
		}

		@Override
		public Object getItem(int position) {
			return RangoliAssets.hardImages[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			if(type.equalsIgnoreCase("grid"))
			{
				if(convertView  == null)
				{
					convertView = inflater.inflate(R.layout.eachimg, null);
				}

				ImageView img = (ImageView) convertView.findViewById(R.id.imageView);

				img.setImageResource(RangoliAssets.hardImages[position]);
			}
			else if(type.equalsIgnoreCase("gallery"))
			{
				if(convertView  == null)
				{
					convertView = inflater.inflate(R.layout.eachimg, null);
				}

				ImageView img = (ImageView) convertView.findViewById(R.id.imageView);

				img.setImageResource(RangoliAssets.hardImages[position]);

			}

			return convertView;
		}	

	}

}

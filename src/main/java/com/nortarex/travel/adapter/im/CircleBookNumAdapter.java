/*
 * Gallery adapter that shows one image per entry of numPeople, each entry being a drawable
 * resource id. Each call to getView builds a new centered ImageView of 163 by 106 pixels with the
 * modified_not background; getItem returns the resource id and getItemId returns the position. The
 * constructor also reads the first resource id of the Gallery styleable into
 * mGalleryItemBackground.
 */
package com.nortarex.travel.adapter.im;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nortarex.travel.R;

public class CircleBookNumAdapter extends BaseAdapter {

	private int[] numPeople;
	private Context mContext;
	private ImageView imageView;
	private int[] selectPeople;
	
	int mGalleryItemBackground;


	public CircleBookNumAdapter(Context context, int[] numPeople,int[] selectPeople) {
		mContext = context;
		this.numPeople = numPeople;
		this.selectPeople = selectPeople;

		TypedArray typedArray = mContext.obtainStyledAttributes(R.styleable.Gallery);

		mGalleryItemBackground = typedArray.getResourceId(0, 0);

	}

	@Override
	public int getCount() {
		return numPeople.length;
	}

	@Override
	public Object getItem(int position) {
		return numPeople[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The view is stored in the imageView field, so that field holds the view built by the
		// most recent getView call.
		imageView = new ImageView(mContext);
		imageView.setImageResource(numPeople[position]);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView.setLayoutParams(new Gallery.LayoutParams(163,106));
		imageView.setBackgroundResource(R.drawable.modified_not);
		
		return imageView;
	}

	

}

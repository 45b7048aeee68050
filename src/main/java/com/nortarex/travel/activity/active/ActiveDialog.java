/*
 * DialogFragment that inflates the activedialog layout and keeps a reference to its close button.
 */
package com.nortarex.travel.activity.active;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.nortarex.travel.R;

import java.util.HashMap;

public class ActiveDialog extends DialogFragment{
	private ImageButton closeBtn;
	private LinearLayout leaderContainter;
	private LinearLayout routeContainter;
	private LinearLayout introduceContainter;
	/**
	 * Returns a new dialog with no arguments set; the map is not read.
	 */
	public static ActiveDialog newInstance(HashMap map) {
		ActiveDialog ad = new ActiveDialog();
		return ad;
	}
	
	 @Override  
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
	            Bundle savedInstanceState) {
	        // Inflated without attaching to the container, because the DialogFragment adds the
	        // returned view itself.
	        View view = inflater.inflate(R.layout.activedialog,  
	                container, false);
	        closeBtn = (ImageButton)view.findViewById(R.id.active_dailog_close);
	        return view;

	    }
}

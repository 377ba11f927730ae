/*
 * Builds one list row per TutorialStep by inflating the tutorial_row layout and filling in the
 * step's description, a 1-based step number and the image resource taken from the step at that
 * position.
 */
package com.beltatra.floatingyoutubepopupplayer.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltatra.floatingyoutubepopupplayer.R;

public class MobileArrayAdapter extends ArrayAdapter<TutorialStep> {
	private final Context context;
	/**
	 * The same array given to the superclass. getView indexes it directly by position, so
	 * positions must stay within its length.
	 */
	private final TutorialStep[] values;
    
	public MobileArrayAdapter(Context context, TutorialStep[] values) {
		super(context, R.layout.tutorial_row, values);
		this.context = context;
		this.values = values;
	}
    
	// Override to customize each cell
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.tutorial_row, parent, false);
		TextView textView = (TextView) rowView.findViewById(R.id.label);
        TextView numView = (TextView) rowView.findViewById(R.id.numberString);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.logo);
		
		textView.setText(values[position].description);
        // Rows are numbered from 1, so position 0 shows "1.  " and position 4 shows "5.  ".
        numView.setText((position + 1) + ".  ");
        
		imageView.setImageResource(values[position].drawableID);
		return rowView;
	}
}

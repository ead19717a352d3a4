/*
 * Spinner adapter whose items are the side lengths 1 to 4. The closed spinner always shows the
 * fixed channelspinner layout, and each dropdown row shows the side squared: 1, 4, 9 or 16.
 */
package com.fenvoVel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.powertech.ccgn.R;

public class ChannelAdapter extends ArrayAdapter<Integer> {
	
	/**
	 * getItem and getItemId both return these side values, so choosing the row that shows 9 yields
	 * 3.
	 */
	static final Integer[] SIDELENGTH_OF_CHANNELS = {1,2,3,4};
	Context mContext = null;
	
	public ChannelAdapter(Context context) {
		super(context, android.R.layout.simple_spinner_item);
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return SIDELENGTH_OF_CHANNELS.length;
	}

	@Override
	public Integer getItem(int position) {
		return SIDELENGTH_OF_CHANNELS[position];
	}

	@Override
	public long getItemId(int position) {
		return SIDELENGTH_OF_CHANNELS[position];
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No item data is bound, so the same view is shown whatever is selected.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).
					inflate(R.layout.channelspinner, null);
		}
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		CheckedTextView tv = null;
		if(convertView == null){
			tv = (CheckedTextView)LayoutInflater.from(mContext).
					inflate(android.R.layout.simple_spinner_dropdown_item, null);
		}
		else{
			tv = (CheckedTextView)convertView;
		}
		int side = SIDELENGTH_OF_CHANNELS[position];
		// Position 2 gives side 3, so the text is 9.
		tv.setText(Integer.toString(side*side));
	
		return tv;
	}
}

/*
 * Shows integer values as text rows and highlights one row. The adapter keeps its own copy of the
 * values; resetItems and clearAllItems replace that copy, and setSelectItem moves the highlight.
 */
package com.fenvoVel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.powertech.ccgn.R;

import java.util.ArrayList;

public class TimeListAdapter extends BaseAdapter {
	
	private LayoutInflater mLayoutinflater = null;
	private ArrayList<Integer> mSelect = new ArrayList<Integer>();
	/**
	 * Highlighted row index, 0 by default; it is not checked against the list size, so an
	 * out-of-range value highlights no row.
	 */
	private int mSelectItem = 0;
	
	public TimeListAdapter(Context context, ArrayList<Integer> select) {
		this.mLayoutinflater = LayoutInflater.from(context);
		// The values are copied, so later changes to the caller's list do not show until
		// resetItems is called.
		this.mSelect.addAll(select);
	}

	@Override
	public int getCount() {
		return this.mSelect.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mSelect.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if ( convertView == null){
			convertView = this.mLayoutinflater.inflate(R.layout.pbtime_item, null);
		}
		TextView txtTime = (TextView)convertView.findViewById(R.id.timeTxt);
		txtTime.setText(String.valueOf(this.mSelect.get(position)));

		if(position == mSelectItem)
		{
			// Both branches are needed because recycled rows keep their old background; resource 0
			// clears it.
			convertView.setBackgroundResource(R.drawable.pbtime_item_bg);
		}
		else
		{
			convertView.setBackgroundResource(0);
		}
		convertView.setMinimumHeight(40);
		return convertView;
	}
	
	public void resetItems(ArrayList<Integer> resetData){
		mSelect.clear();
		mSelect.addAll(resetData);
		this.notifyDataSetChanged();
	}
	public void clearAllItems(){
		mSelect.clear();
		this.notifyDataSetChanged();
	}
	public void setSelectItem(int selectItem) {
		this.mSelectItem = selectItem;
		// Invalidated rather than changed, so the list drops its current views and redraws every
		// row with the new highlight.
		this.notifyDataSetInvalidated();
	}

}

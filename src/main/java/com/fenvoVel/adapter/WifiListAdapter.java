/*
 * Feeds a ListView with one checkable row per scanned network. The adapter reads whatever list
 * setData last handed it, and getView fills a single CheckedTextView row from the entry at that
 * position.
 */
package com.fenvoVel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.pelnerio.MobileClientLib.WifiInfo;

import java.util.ArrayList;

/**
 * The Wi-Fi networks a camera sees; the one it is on (wifi_static) is checked.
 */
public class WifiListAdapter extends BaseAdapter {
	Context mContext = null;
	ArrayList<WifiInfo> mList = new ArrayList<WifiInfo>();

	public WifiListAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(ArrayList<WifiInfo> list) {
		// The caller's list is kept by reference and is not copied. Nothing notifies the view
		// here, so the rows change only after the adapter is told the data changed.
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public WifiInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, and only their text and check state are rewritten
		// below.
		if (convertView == null) {
			// The root of simple_list_item_checked is a CheckedTextView, which is what makes the
			// cast below valid.
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_checked, parent, false);
		}
		CheckedTextView tv = (CheckedTextView) convertView;
		tv.setText(mList.get(position).ssid);
		tv.setChecked(mList.get(position).wifi_static);
		return convertView;
	}
}

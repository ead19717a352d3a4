/*
 * Shows connection strings as plain text rows. packagCamCon starts a fresh list with the addresses
 * being tried. packageCamSuc then adds the two success rows, or swaps them for new ones, using
 * sucRows to know which rows are its own so that repeated calls don't stack them. Neither method
 * notifies the list view; that is left to the caller.
 */
package com.pelnerio.viewerNew.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnerio.MobileClientLib.DevConInfo;
import com.pelnerio.MobileClientLib.DevConSuccInfo;
import com.pelnerio.viewerNew.activity.VideoViewActivity;
import com.pelnerio.viewerNew.data.GroupCamObject;
import com.powertech.ccgn.R;

import java.util.ArrayList;

/**
 * Connection information of the selected video (page lay4): the addresses tried for the camera
 * and the relay, then the connection that succeeded. xx holds the rows shown.
 */
public class MyAdapter extends BaseAdapter {

	private VideoViewActivity mContext = null;
	/**
	 * Public and read live by getCount, getItem and getView.
	 */
	public ArrayList<String> xx = new ArrayList<String>();
	// rows added by packageCamSuc, replaced on its next call
	private ArrayList<String> sucRows = new ArrayList<String>();

	public MyAdapter(VideoViewActivity context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return xx.size();
	}

	@Override
	public String getItem(int position) {
		return xx.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the list view supplies the layout params.
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, null);
		}
		TextView text = (TextView) convertView.findViewById(android.R.id.text1);
		text.setText(xx.get(position));
		return convertView;
	}

	/**
	 * The addresses being tried; either may be null before the video has connected.
	 */
	public void packagCamCon(DevConInfo cameraCon, DevConInfo relayCon) {
		// Both lists are emptied, so success rows from an earlier connection go as well.
		xx.clear();
		sucRows.clear();
		if (cameraCon != null) {
			xx.add(mContext.getString(R.string.conCamera) + ": " + cameraCon.strIP + ":" + cameraCon.wPort);
		}
		if (relayCon != null) {
			xx.add(mContext.getString(R.string.conRelay) + ": " + relayCon.strIP + ":" + relayCon.wPort);
		}
	}

	/**
	 * The connection that succeeded, for the camera shown; skipped while either is null.
	 */
	public void packageCamSuc(DevConSuccInfo succInfo, GroupCamObject camera) {
		// removeAll drops every row equal to an old success row. After any number of calls, xx
		// holds at most one success pair.
		xx.removeAll(sucRows);
		sucRows.clear();
		// The old pair is removed before this check, so a null argument clears the success rows.
		if (succInfo == null || camera == null) {
			return;
		}
		// nConType indexes the conTypeNames array directly. A value outside it throws
		// ArrayIndexOutOfBoundsException.
		String type = mContext.getResources().getStringArray(R.array.conTypeNames)[succInfo.nConType];
		sucRows.add(camera.camera.CameraName);
		sucRows.add(mContext.getString(R.string.conSuccess) + ": " + type + " " + succInfo.strIP + ":" + succInfo.wPort);
		// Appended after the address rows that packagCamCon wrote.
		xx.addAll(sucRows);
	}
}

/*
 * Spinner adapter over a list of servers. The closed spinner and its dropdown rows both show
 * mServername through bindName, with different platform layouts. getServerPosition maps a stored
 * IP back to a position, for selecting the saved server.
 */
package com.pelnerio.viewerNew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnerio.viewerNew.data.FenvoVelSharedPrefs.ServerElement;

import java.util.ArrayList;

/**
 * The built-in platform servers of the server spinner, shown by name.
 */
public class ServerListAdapter extends BaseAdapter {
	Context mContext = null;
	/**
	 * Held by reference, and read live by every method.
	 */
	ArrayList<ServerElement> mServers = null;

	public ServerListAdapter(Context context, ArrayList<ServerElement> servers) {
		this.mContext = context;
		this.mServers = servers;
	}

	@Override
	public int getCount() {
		return mServers.size();
	}

	@Override
	public ServerElement getItem(int position) {
		return mServers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Position of the first server with this ip (case ignored), -1 when none.
	 */
	public int getServerPosition(String ip) {
		// Linear scan. When two servers share an IP, the first one wins.
		for (int i = 0; i < mServers.size(); i++) {
			// A null mServerip in the list throws NullPointerException, while a null ip argument
			// just never matches.
			if (mServers.get(i).mServerip.equalsIgnoreCase(ip)) {
				return i;
			}
		}
		// Callers must check for -1 before using the result as a position.
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindName(position, convertView, parent, android.R.layout.simple_spinner_item);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bindName(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
	}

	private View bindName(int position, View convertView, ViewGroup parent, int layout) {
		if (convertView == null) {
			// A view passed back in is reused and only its text is replaced.
			convertView = LayoutInflater.from(mContext).inflate(layout, parent, false);
		}
		((TextView) convertView).setText(mServers.get(position).mServername);
		return convertView;
	}
}

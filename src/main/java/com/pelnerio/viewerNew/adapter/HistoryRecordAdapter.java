/*
 * Lists connection history rows read from the database through DatabaseHelper. Each row shows the
 * account name at either the custom server as name[ip:port] or the system server's name looked up
 * by IP. Every change writes to the database and then reloads the whole list, opening and closing
 * the helper around each call. Selection is tracked twice: mCheckedList mirrors each row's check
 * box, and mDelItems holds positions to delete in descending order. deleteItems uses the latter
 * and then clears both.
 */
package com.pelnerio.viewerNew.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.powertech.ccgn.R;
import com.pelnerio.viewerNew.data.DatabaseHelper;
import com.pelnerio.viewerNew.data.FenvoVelSharedPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class HistoryRecordAdapter extends BaseAdapter {
	
	Context mContext = null;
	private DatabaseHelper mDbHelper;
	boolean mIsEditing = false;
	List<Boolean> mCheckedList = new ArrayList<Boolean>();
	/**
	 * Reverse ordering makes iteration run from the highest position down.
	 */
	Set<Integer> mDelItems = new TreeSet<Integer>(Collections.reverseOrder());
	List<FenvoVelSharedPrefs.AllSettingElement> mHistoryData;
	List<FenvoVelSharedPrefs.ServerElement> mSystemServerlist = new ArrayList<FenvoVelSharedPrefs.ServerElement>();
	
	public HistoryRecordAdapter(Context c) {
		this.mContext = c;
		mDbHelper = new DatabaseHelper(c);
		mHistoryData = Collections.synchronizedList(new ArrayList<FenvoVelSharedPrefs.AllSettingElement>());
		mHistoryData = fetchDataFromDB();
		
		// Loaded once; names shown for system servers come only from this snapshot.
		mSystemServerlist = FenvoVelSharedPrefs.getSystemServerList(c);
		
		for (int ii = 0; ii < mHistoryData.size(); ii++) {
			mCheckedList.add(Boolean.valueOf(false));
		}

		Log.d("HistoryRecordAdapter.HistoryRecordAdapter", "mHistoryData size: " + mHistoryData.size() + "; checked size: " + mCheckedList.size());
	}
	
	@Override
	public int getCount() {
		return mHistoryData.size();
	}

	@Override
	public FenvoVelSharedPrefs.AllSettingElement getItem(int posi) {
		return mHistoryData.get(posi);
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@Override
	public View getView(final int position, View myView, ViewGroup myGroup) {
		ViewHolder viewHolder = null;
		
		if (myView == null) {
			myView = LayoutInflater.from(mContext).inflate(R.layout.history_item, null);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) myView.findViewById(R.id.nameTV);
			viewHolder.checkBox = (CheckBox) myView.findViewById(R.id.checkBox);
			myView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) myView.getTag();
		}

		FenvoVelSharedPrefs.AllSettingElement setting = mHistoryData.get(position);
		StringBuilder sb = new StringBuilder();
		sb.append(setting.mAccount.mUsername).append("@");
		if (setting.mUseCustomServer) {
			sb.append(setting.mCustomServer.mServername).append("[").append(setting.mCustomServer.mServerip).append(":").append(setting.mCustomServer.mServerport).append("]");
		} else {
			String ip = setting.mSystemServer.mServerip;
			// An IP not found in the system list shows as an empty name after the "@".
			String name = findeNameByIpOnSystemLocal(ip);
			Log.d("HistoryRecordAdapter.getView", "ip: " + ip + "; name: " + name);
			sb.append(name);
		}
		viewHolder.textView.setText(sb);

		viewHolder.checkBox.setChecked((mCheckedList.get(position)).booleanValue());
		if (mIsEditing) {
			viewHolder.checkBox.setVisibility(View.VISIBLE);
		} else {
			viewHolder.checkBox.setVisibility(View.INVISIBLE);
		}
		return myView;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return super.getDropDownView(position, convertView, parent);
	}

	public void setEdit(boolean isCouldEdit) {
		this.mIsEditing = isCouldEdit;
		notifyDataSetChanged();
	}

	public void updateCheckedList(int posi, boolean chese) {
		// Positions past the flag list are ignored instead of throwing.
		if (posi < mCheckedList.size()) {
			mCheckedList.set(posi, chese);	
		}
	}

	public void clearDelItems() {
		// Flags are reset in place, keeping one per row.
		Collections.fill(mCheckedList, false);
		mDelItems.clear();
	}
	
	public void updateDelItems(int posi, boolean addordel) {
		if (addordel) {
			mDelItems.add(posi);
		} else {
			// posi is boxed, so this removes the value from the set, not an element by index.
			mDelItems.remove(posi);
		}
	}
	
	public void deleteItems() {
		try {
			Log.d("HistoryRecordAdapter.deleteItems", "before del: " + mHistoryData.toString() + "\n" + mDelItems.toString());
			// mDelItems is sorted descending, so earlier removals don't shift later indices
			for (int i : mDelItems) {
				// deleteItem reloads mHistoryData, so the next, lower position is resolved against
				// the fresh list.
				deleteItem(i);
				// The matching flag is removed too, so flags stay aligned with rows.
				mCheckedList.remove(i);
			}
			clearDelItems();
			Log.d("HistoryRecordAdapter.deleteItems", "after  del: " + mHistoryData.toString() + "\n" + mDelItems.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}
	
	public void deleteItem(int posi) {
		Log.d("HistoryRecordAdapter.deleteItem", "deleteItem");
		mDbHelper.open();
		// The row id is stored as a string in mId and parsed here; a non-numeric id throws.
		mDbHelper.deleteHistoryRow(Integer.parseInt(mHistoryData.get(posi).mId));
		mDbHelper.close();
		mHistoryData = fetchDataFromDB();
		notifyDataSetChanged();
	}
	
	public void updateItem(int posi, FenvoVelSharedPrefs.AllSettingElement data) {
		Log.d("HistoryRecordAdapter.deleteItem", "updateItem");
		mDbHelper.open();
		mDbHelper.updateHistoryRow(Integer.parseInt(mHistoryData.get(posi).mId), DatabaseHelper.constructInsertCv(data));
		mDbHelper.close();
		mHistoryData = fetchDataFromDB();
		notifyDataSetChanged();
	}
	
	public void addItem(FenvoVelSharedPrefs.AllSettingElement data) {
		Log.d("HistoryRecordAdapter.deleteItem", "updateItem");
		mDbHelper.open();
		mDbHelper.insertHistoryRow(DatabaseHelper.constructInsertCv(data));
		mDbHelper.close();
		mHistoryData = fetchDataFromDB();
		// One false flag is added for the new row so the flag and data lists keep the same length.
		mCheckedList.add(Boolean.valueOf(false));
		notifyDataSetChanged();
	}
	
	/**
	 * Opens and closes the helper around one select, so callers get a fresh list each time.
	 */
	private List<FenvoVelSharedPrefs.AllSettingElement> fetchDataFromDB() {
		mDbHelper.open();
		List<FenvoVelSharedPrefs.AllSettingElement> data = mDbHelper.selectAllHistory();
		mDbHelper.close();
		return data;
	}
	
	private String findeNameByIpOnSystemLocal(String ip) {
		String name = "";
		for (FenvoVelSharedPrefs.ServerElement se : mSystemServerlist) {
			// The first case-insensitive IP match wins.
			if (ip.equalsIgnoreCase(se.mServerip)) {
				name = se.mServername;
				break;
			}
		}
		return name;
	}

	public static class ViewHolder {
		public TextView textView;
		public CheckBox checkBox;
	}
}

/*
 * Lists saved direct connections held in the shared FenvoVelApplication.object list, showing each
 * as "@ip:port" with a check box for edit mode. Check states live in a parallel list sized when
 * the adapter is built. deleteItems removes checked rows from object and from directMessage at the
 * same index. It then rewrites the stored history from what is left.
 */
package com.pelnerio.viewerNew.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.powertech.ccgn.R;
import com.pelnerio.viewer.preferences.DirectHistoryBean;
import com.pelnerio.viewer.preferences.LoginCheckBoxPreferences;
import com.pelnerio.viewerNew.data.FenvoVelApplication;

import java.util.ArrayList;
import java.util.List;

public class DirectHistoryRecordAdapter extends BaseAdapter {

	Context mContext = null;
	boolean mIsEditing = false;
	List<Boolean> mCheckedList = new ArrayList<Boolean>();

	public DirectHistoryRecordAdapter(Context c) {
		mContext = c;
		for (int ii = 0; ii < FenvoVelApplication.object.size(); ii++) {
			mCheckedList.add(Boolean.valueOf(false));
		}
	}

	@Override
	public int getCount() {

		return FenvoVelApplication.object.size();
	}

	@Override
	public DirectHistoryBean getItem(int position) {

		return FenvoVelApplication.object.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.history_item, null);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.nameTV);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.textView.setText("@"
				+ FenvoVelApplication.object.get(position).getIp() + ":"
				+ FenvoVelApplication.object.get(position).getPort());

		viewHolder.checkBox.setChecked((mCheckedList.get(position)).booleanValue());

		if (mIsEditing) {
			viewHolder.checkBox.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the box's space, so the text doesn't shift when editing toggles.
			viewHolder.checkBox.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	public void setEdit(boolean isCouldEdit) {
		this.mIsEditing = isCouldEdit;
		notifyDataSetChanged();
	}

	public void updateCheckedList(int posi, boolean chese) {
		mCheckedList.set(posi, chese);
	}

	public void deleteItems() {

		for (int ii = 0; ii < mCheckedList.size(); ii++) {
			if (mCheckedList.get(ii)) {
				FenvoVelApplication.object.remove(ii);
				FenvoVelApplication.directMessage.remove(ii);
				mCheckedList.remove(ii);
				// Stepping back rechecks the index the next entry slid into; with flags [false,
				// true, true], index 1 is removed, then the former index 2, now at 1, is removed
				// too.
				ii--;
			}
		}

		notifyDataSetChanged();

		String message = "";
		final LoginCheckBoxPreferences mypre = new LoginCheckBoxPreferences(
				mContext, "directHistory");
		mypre.getSPMembers();

		// Each remaining entry is appended followed by "bx", so the saved string is the entries
		// joined and terminated by that marker.
		for (String yy : FenvoVelApplication.directMessage) {

			message += yy + "bx";
		}

		if (!message.equals("")) {

			mypre.saveSPMember("directHistory", "null", "null", message);
		} else {
		
			SharedPreferences settings = mContext
					.getSharedPreferences("mypre", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.remove("directHistory");
			editor.commit();
		}

	}

	public static class ViewHolder {
		public TextView textView;
		public CheckBox checkBox;
	}

}

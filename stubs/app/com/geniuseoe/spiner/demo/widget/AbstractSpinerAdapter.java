// Stand-in for the spinner demo widget's AbstractSpinerAdapter (no registry serves it): the
// list of a SpinerPopWindow and the listener told which item was picked.
package com.geniuseoe.spiner.demo.widget;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

	public interface IOnItemSelectListener {
		public void onItemClick(int pos);
	}

	protected List<T> mObjects = new ArrayList<T>();
	protected int mSelectItem = 0;

	public void refreshData(List<T> objects, int selIndex) {
		mObjects = objects;
		mSelectItem = selIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int pos) {
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}
}

/*
 * Base list adapter for a single row layout. getView gets a recycled or new row through
 * BaseAdapterHelper and hands it, with the item, to the subclass's convert to fill in. Count and
 * items are read from the caller's list, so changes to it show once the list view is notified.
 */
package com.pelnerio.viewerNew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over one item layout: subclasses fill each row in convert through the row's
 * BaseAdapterHelper.
 */
public abstract class QuickAdapter<T> extends BaseAdapter {
	protected final Context context;
	protected final int layoutResId;
	/**
	 * Held by reference, not copied.
	 */
	protected final List<T> data;

	public QuickAdapter(Context context, int layoutResId, List<T> data) {
		this.context = context;
		this.layoutResId = layoutResId;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, layoutResId);
		// The row may still show a previous item, so convert must set every view it uses.
		convert(helper, getItem(position));
		return helper.getView();
	}

	protected abstract void convert(BaseAdapterHelper helper, T item);
}

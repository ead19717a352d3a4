/*
 * Inflates a row layout once and keeps the child views of that row by id, so that QuickAdapter can
 * refill a recycled row without searching it again. get either builds a new helper, whose
 * constructor tags the inflated view with the helper, or reads the helper back from a recycled
 * view's tag. setText and retrieveView then work through this per-row cache.
 */
package com.pelnerio.viewerNew.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holds one row view of a QuickAdapter (kept as the row's tag) and the child views already
 * looked up in it.
 */
public class BaseAdapterHelper {
	/**
	 * Keyed by view id. An id that findViewById cannot resolve is stored as null, so it is
	 * searched again on every call.
	 */
	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;

	private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how get finds this helper again when the list hands the row back as
		// convertView.
		convertView.setTag(this);
	}

	/**
	 * Any non-null convertView is taken to be a row built here, and its layout is not checked
	 * against layoutId. A view whose tag is something else fails the cast.
	 */
	static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new BaseAdapterHelper(context, parent, layoutId);
		}
		// No inflation on this path, which is what makes scrolling through recycled rows cheap.
		return (BaseAdapterHelper) convertView.getTag();
	}

	View getView() {
		return convertView;
	}

	public BaseAdapterHelper setText(int viewId, String value) {
		TextView view = retrieveView(viewId);
		view.setText(value);
		return this;
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T retrieveView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			// The search runs only on the first request for this id in this row. Later requests
			// are served from views.
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}
}

// Stand-in for the spinner demo widget's SpinerPopWindow (no registry serves it): a drop-down
// list of texts; picking one closes it and tells the item listener the position.
package com.geniuseoe.spiner.demo.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * A white popup listing texts in a ListView, with the selected row in blue. A tap dismisses it,
 * selects that row and passes its position to the listener, which setItemListener must already
 * have set.
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

	private AbstractSpinerAdapter<String> mAdapter;
	private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;

	public SpinerPopWindow(final Context context) {
		super(context);
		mAdapter = new AbstractSpinerAdapter<String>() {
			@Override
			public View getView(int pos, View convertView, ViewGroup parent) {
				TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
				int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
				text.setPadding(pad, pad, pad, pad);
				text.setText(mObjects.get(pos));
				text.setTextColor(pos == mSelectItem ? Color.BLUE : Color.BLACK);
				return text;
			}
		};
		ListView listView = new ListView(context);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	public void refreshData(List<String> list, int selIndex) {
		mAdapter.refreshData(list, selIndex);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		dismiss();
		mAdapter.refreshData(mAdapter.mObjects, pos);
		mItemSelectListener.onItemClick(pos);
	}
}

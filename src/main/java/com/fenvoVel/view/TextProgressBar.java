/*
 * Lays out a small spinner and a white text label side by side, centred, and switches the whole
 * row between visible and gone.
 */
package com.fenvoVel.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinning progress circle with a message beside it, shown over a video while it connects.
 * Hidden until show.
 */
public class TextProgressBar extends LinearLayout {
	private TextView mText = null;

	public TextProgressBar(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// Uses the small spinner style, so it fits beside one line of text.
		ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		addView(bar);
		mText = new TextView(context);
		mText.setTextColor(Color.WHITE);
		addView(mText);
		// GONE also removes the view from layout until show is called.
		setVisibility(GONE);
	}

	public void setMessage(String message) {
		mText.setText(message);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void dismiss() {
		setVisibility(GONE);
	}
}

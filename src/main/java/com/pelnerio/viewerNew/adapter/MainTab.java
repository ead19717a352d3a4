/*
 * Wires a ViewPager to its pages, to the tab titles and to a cursor image. The inner listener
 * classes share the outer fields. MyOnClickListener moves the pager. MyOnPageChangeListener reacts
 * to the page change, moving the cursor from the old tab to the new one and recolouring titles
 * through the activity. currIndex carries the old page from one change to the next.
 */
package com.pelnerio.viewerNew.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.fenvoVel.util.Tools;
import com.pelnerio.viewerNew.activity.VideoViewActivity;

import java.util.List;

/**
 * The four pages under the video (PTZ, quality, main controls, connection info): the tab titles
 * switch pages, and the cursor image slides under the title of the page shown.
 */
public class MainTab {
	private ImageView cursor;// 动画图片
	private ViewPager mPager;
	private VideoViewActivity mActivity;
	/**
	 * A quarter of the screen width in pixels, the distance between two tabs. A 1080 px wide
	 * screen gives 270, so page i sits at 270 * i.
	 */
	private int one = 0;// 页卡1 -> 页卡2 偏移量
	/**
	 * Written only in onPageSelected.
	 */
	private int currIndex = 0;// 当前页卡编号

	public MainTab(ImageView cursor, ViewPager mPager, LayoutInflater mInflater, VideoViewActivity activity) {
		this.cursor = cursor;
		this.mPager = mPager;
		this.mActivity = activity;
		one = activity.getResources().getDisplayMetrics().widthPixels / 4;
	}

	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		/**
		 * The page this title opens when tapped.
		 */
		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}

	/**
	 * ViewPager适配器
	 */
	public class MyPagerAdapter extends PagerAdapter {
		/**
		 * Pages in order, so a page's list position is its pager index.
		 */
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mListViews.get(arg1));
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(mListViews.get(arg1), 0);
			// The page view itself is the key object, which isViewFromObject compares by identity.
			return mListViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison, so each page must be a distinct view object.
			return arg0 == (arg1);
		}
	}

	/**
	 * 页卡切换监听: slides the cursor and colours the title of the new page.
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {
			// Start and end x are the old and new tab positions. With one = 270, going from page 1
			// to page 3 passes 270 and 810.
			Tools.moveFrontBg(cursor, one * currIndex, one * arg0, 0, 0);
			// Updated after the move, so the next move starts from this page.
			currIndex = arg0;
			mActivity.setTextColor(arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
}

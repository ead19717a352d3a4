/*
 * Starts and stops one looping translate animation on each of four arrow images. The images are
 * held in a static array so that stopAnim can clear exactly the set that startAnim last began.
 */
package com.fenvoVel.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * The zoom hint over the video: four arrows (top left, top right, bottom left, bottom right)
 * moving apart while zooming in, or together when mode is "narrow", until stopAnim.
 */
public class Anim {
	private static final int DISTANCE = 30;
	/**
	 * The array is static, so only one set of arrows animates at a time across the whole app.
	 */
	private static ImageView[] images = null;

	public static void startAnim(ImageView image1, ImageView image2, ImageView image3, ImageView image4, String mode) {
		// A second start first clears the arrows of the previous one.
		stopAnim();
		images = new ImageView[] {image1, image2, image3, image4};
		// Each pair is the x and y direction away from the centre for the image in the same
		// position.
		int[][] outward = {{-1, -1}, {1, -1}, {-1, 1}, {1, 1}};
		// Any mode other than "narrow", including null, animates outward.
		int sign = "narrow".equals(mode) ? -1 : 1;
		for (int i = 0; i < images.length; i++) {
			// Each arrow moves 30 pixels along both axes within 500 ms, then jumps back to its
			// start for the next repeat.
			Animation animation = new TranslateAnimation(0, sign * outward[i][0] * DISTANCE,
					0, sign * outward[i][1] * DISTANCE);
			animation.setDuration(500);
			animation.setRepeatCount(Animation.INFINITE);
			images[i].startAnimation(animation);
		}
	}

	public static void stopAnim() {
		if (images != null) {
			for (ImageView image : images) {
				image.clearAnimation();
			}
			images = null;
		}
	}
}

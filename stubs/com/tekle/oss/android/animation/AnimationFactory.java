// Stand-in for com.tekle.oss.android.animation.AnimationFactory, not served by any registry: flips a ViewAnimator to its next or previous child.
package com.tekle.oss.android.animation;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ViewAnimator;

public class AnimationFactory {
	private static final long HALF = 250;

	public enum FlipDirection {
		LEFT_RIGHT, RIGHT_LEFT
	}

	// The shown child folds away to its vertical centre line, then the other unfolds from it.
	public static void flipTransition(ViewAnimator viewAnimator, FlipDirection dir) {
		viewAnimator.setOutAnimation(half(1f, 0f, 0));
		viewAnimator.setInAnimation(half(0f, 1f, HALF));
		if (dir == FlipDirection.LEFT_RIGHT)
			viewAnimator.showNext();
		else
			viewAnimator.showPrevious();
	}

	private static Animation half(float from, float to, long offset) {
		Animation a = new ScaleAnimation(from, to, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		a.setDuration(HALF);
		a.setStartOffset(offset);
		return a;
	}
}

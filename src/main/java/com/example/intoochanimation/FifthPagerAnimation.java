package com.example.intoochanimation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewAnimator;

import com.selririo.client.OnSwipeTouchListener;
import com.selririo.client.R;
import com.selririo.client.SplashScreen;
import com.tekle.oss.android.animation.AnimationFactory;

public class FifthPagerAnimation {

	RelativeLayout fragment3_root;
	Activity rootView;

	ViewAnimator viewAnimator;

	ImageView img_left, img_right;

	boolean ready_anim = false;
	int width = 0;
	boolean first_screen = true;
	int duration = 1 * 1000;
	int timer_duration = 8 * 1000;

	public FifthPagerAnimation(Activity ctx) {
		this.rootView = ctx;

		WindowManager wm = (WindowManager) rootView.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		width = display.getWidth() / 4;
	}

	class movetocenter_anim implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation arg0) {
			phoneAnimation3();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					animation_after_move_to_center();
				}
			}, 300);
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationStart(Animation arg0) {

		}
	}

	private void animation_after_move_to_center() {
		try {
			Log.e("anim", "1111");

			Animation slide3 = new TranslateAnimation(0, -width, 0, 0);
			slide3.setDuration(500);
			slide3.setFillAfter(true);
			RelativeLayout frame2 = (RelativeLayout) rootView.findViewById(R.id.frame2);
			slide3.setAnimationListener(new slide_anim());
			frame2.startAnimation(slide3);

		} catch (Exception e) {
		}
	}

	class slide_anim implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation arg0) {
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationStart(Animation arg0) {

		}
	}

	class swipeImplementation extends OnSwipeTouchListener {

		@Override
		public void onSwipeTop() {

		}

		@Override
		public void onSwipeRight() {

		}

		@Override
		public void onSwipeLeft() {

			rootView.startActivity(new Intent(rootView,SplashScreen.class));
			rootView.finish();
		}

		@Override
		public void onSwipeBottom() {

		}

	}

	public void phoneAnimation2() {
		RelativeLayout frame1 = (RelativeLayout) rootView.findViewById(R.id.frame1);

		Animation fadeOut = new AlphaAnimation(1, 0); // to change visibility from visible to invisible
		fadeOut.setFillAfter(true);
		fadeOut.setDuration(500);
		fadeOut.setStartOffset(800);
		frame1.startAnimation(fadeOut);

		fadeOut.setAnimationListener(new movetocenter_anim());
	}

	private void phoneAnimation3() {

		ViewAnimator viewAnimator;
		viewAnimator = (ViewAnimator) rootView.findViewById(R.id.viewFlipper);
		viewAnimator.setDisplayedChild(0);
		AnimationFactory.flipTransition(viewAnimator, AnimationFactory.FlipDirection.RIGHT_LEFT);
		viewAnimator = (ViewAnimator) rootView.findViewById(R.id.viewFlipper);

	}

}

package com.example.intoochanimation;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.selririo.client.R;
import com.viewpagerindicator.PageIndicator;

public class FirstPagerAnimation {

	View HView;
	ImageView img_left, img_right;
	TextView textHeading2;
	boolean ready_anim = false;
	int screen_height = 0;

	PageIndicator mInd;
	Context ctxt;

	public FirstPagerAnimation(View view, PageIndicator ind, int height, Context ctx) {
		this.HView = view;
		this.mInd = ind;
		this.screen_height = height;
		this.ctxt = ctx;
		init_variables();
	}

	private void init_variables() {

		try {
			img_left = (ImageView) HView.findViewById(R.id.floatingimage);
			img_right = (ImageView) HView.findViewById(R.id.floatingimage1);
			textHeading2 = (TextView) HView.findViewById(R.id.textHeading2);
			ready_anim = true;
		} catch (Exception e) {
			Log.e("anim", "error in init anim=" + e.getMessage());
		}
	}

	public void startAnimation() {

		img_left.startAnimation(SampleCirclesStyledLayout.anim_right);
		img_right.startAnimation(SampleCirclesStyledLayout.anim_left);
		SampleCirclesStyledLayout.anim_left.setAnimationListener(new anim_listener());
	}

	private void startSecondAnimation() {
		img_left.startAnimation(SampleCirclesStyledLayout.anim_left_anticlock);
		img_right.startAnimation(SampleCirclesStyledLayout.anim_right_anticlock);
		SampleCirclesStyledLayout.anim_right_anticlock.setAnimationListener(new anim1_listener());
	}

	class anim1_listener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation arg0) {

			textHeading2.setText("Power up your network");
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationStart(Animation arg0) {

		}
	}

	class anim_listener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			startSecondAnimation();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}
}

/*
 * Runs a splash sequence on an Activity's views as a chain of animations, where each stage's end
 * listener starts the next stage and plays a short sound from the app assets. The sequence runs
 * fade, paired rotations, vertical slides, a second rotation, then a closing stage that slides the
 * top layout into place while the left and right images shrink. Finally it calls the AnimCallback.
 * start_anim_process must run first: it loads the shared rotation animations and measures the
 * display height that later stages read.
 */
package com.selririo.client;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.IOException;

public class Splash_Animation {

	// for second animation

	int time_offset_second_animation = 530;
	int time_second_animation = 470;

	// for final animation
	int total_time_animation = 1000;

	Context ctv;
	Activity act;
	ImageView floatingImage2, floatingImage3;
	Animation animationRotateCenter, animationRotateCenter1,animationRotateCenter2,
	animationRotateCenter3;
	/**
	 * Stays 500 only until get_animation_height overwrites it with the display height in pixels,
	 * which happens before any slide reads it.
	 */
	int screen_height=500;

	AnimCallback mCallback;

	/**
	 * The context must be an Activity, because it is cast here and every view lookup goes through
	 * act; any other Context throws ClassCastException.
	 */
	public Splash_Animation(Context context, AnimCallback c) {
		ctv = context;
		act = (Activity) context;
		mCallback = c;
	}

	/**
	 * Measures the screen and loads the four rotations, then only schedules the fade. The fade's
	 * listener starts the rest of the chain.
	 */
	public void start_anim_process() {
		get_animation_height();
		floatingImage2 = (ImageView) act.findViewById(R.id.floatingimage2);
		floatingImage3 = (ImageView) act.findViewById(R.id.floatingimage3);
		animationRotateCenter = AnimationUtils.loadAnimation(ctv, R.anim.rotate_center);
		// Fill-after keeps each view at its final rotated angle instead of snapping back when the
		// animation ends.
		animationRotateCenter.setFillAfter(true);
		
		animationRotateCenter1 = AnimationUtils.loadAnimation(ctv, R.anim.rotate_center_negative);
		animationRotateCenter2 = AnimationUtils.loadAnimation(ctv, R.anim.rotate_center_5);
		animationRotateCenter3 = AnimationUtils.loadAnimation(ctv, R.anim.rotate_center_positive);
		
		animationRotateCenter1.setFillAfter(true);;
		animationRotateCenter2.setFillAfter(true);;
		animationRotateCenter3.setFillAfter(true);;
		
		// Only the negative rotation has a listener, so the slide stage waits for that rotation
		// alone.
		animationRotateCenter1.setAnimationListener(new FloatingTranslateListener());
		// The 300 ms offset applies to both first rotations, delaying them after the fade ends.
		animationRotateCenter.setStartOffset(300);
		animationRotateCenter1.setStartOffset(300);
		
		// Handler() binds to the calling thread's Looper, so this method must run on a thread that
		// has one, such as the UI thread. The fade starts 600 ms later.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				fade();
			}
		}, 600);

	}

	/**
	 * The parameters are Y-first, while TranslateAnimation takes X-first, so they are reordered
	 * here. The values are pixel offsets from the view's laid-out position.
	 */
	private void translate_animation(View v, float fromY, float toY, float fromX, float toX) {

		AnimationSet as = new AnimationSet(true);
		Animation anim = new TranslateAnimation(fromX, toX, fromY, toY);
		anim.setAnimationListener(new RotateCenterListener());
		anim.setDuration(400);
		anim.setStartOffset(300);
		as.addAnimation(anim);
		as.setFillAfter(true);
		v.startAnimation(as);

	}

	class FloatingTranslateListener implements AnimationListener {

		@Override
		public void onAnimationEnd(Animation arg0) {
			play_animation_audio_file3();
			// With a 1920 px display, floatingImage2 moves 1920 px down and floatingImage3 moves
			// 1920 px up, carrying each a full screen height out of view.
			translate_animation(floatingImage2, 0, screen_height, 0, 0);
			translate_animation(floatingImage3, 0, -screen_height, 0, 0);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}
	
	class CloseActListener implements AnimationListener{

		@Override
		public void onAnimationEnd(Animation arg0) {
			close_act();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}		
	}

	/**
	 * Both slides from FloatingTranslateListener use this listener, so this handler runs once for
	 * each slide that ends.
	 */
	class RotateCenterListener implements AnimationListener {

		@Override
		public void onAnimationEnd(Animation arg0) {
			play_animation_audio_file4();
			ImageView floatingImage = (ImageView) act.findViewById(R.id.floatingimage);
			ImageView floatingImage1 = (ImageView) act.findViewById(R.id.floatingimage1);
			// The listener is attached right before the start, so close_act follows the end of the
			// rotate_center_5 animation on floatingImage.
			animationRotateCenter2.setAnimationListener(new CloseActListener());
			floatingImage.startAnimation(animationRotateCenter2);
			floatingImage1.startAnimation(animationRotateCenter3);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

	}

	private void close_act() {
		
		WindowManager wm = (WindowManager) ctv.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Rect rect = new Rect();
		Window window = act.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);

		// The top of the visible frame is the height taken by the status bar.
		int statusBarHeight = rect.top;
		int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
		int titleBarHeight = contentViewTop - statusBarHeight;// compute the
																// title bar
																// height
		int screen_height = display.getHeight();
		// Example: a 1920 px display with a 72 px status bar and content starting at 240 px gives
		// a title height of 168 and layoutHeight = 1920 - 240 = 1680.
		int layoutHeight = screen_height - (titleBarHeight + statusBarHeight);// height
																				// below
																				// the title
																				// and status bars
		play_animation_audio_file5();
		ImageView l_image =(ImageView) act.findViewById(R.id.l_image);
		ImageView r_image =(ImageView) act.findViewById(R.id.r_image);
		ImageView b_image =(ImageView) act.findViewById(R.id.backArrow);
		l_image.setVisibility(View.INVISIBLE);
		r_image.setVisibility(View.INVISIBLE);
		
		RelativeLayout ril = (RelativeLayout) act.findViewById(R.id.lin_top);
		ril.setVisibility(View.VISIBLE);
		// A zero-distance translation moves nothing; it only times 530 ms before its listener runs
		// intermediary_animation.
		sat_anim(b_image, 0, 0, 0, 0);
		// lin_top starts 50 px above the bottom of the usable area and slides up to its laid-out
		// position, ending the sequence through FinalAnimationListener.
		st_anim1(ril, layoutHeight-50, 0, 0, 0);
		
	}

	private void fade() {

		// Opacity goes from 1 to 0 over 500 ms, and fill-after keeps both images hidden
		// afterwards.
		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setFillAfter(true);
		fadeOut.setAnimationListener(new RotateStartListener());
		fadeOut.setDuration(500);
		
		ImageView floatingImage = (ImageView) act.findViewById(R.id.in_image);
		ImageView floatingImage1 = (ImageView) act.findViewById(R.id.ch_image);
		
		// Both images share this one Animation instance and its RotateStartListener.
		floatingImage.startAnimation(fadeOut);
		floatingImage1.startAnimation(fadeOut);

		play_animation_audio_file1();

	}

	/*
	 * Called on listener after the fade animation has finished
	 */
	class RotateStartListener implements AnimationListener {

		@Override
		public void onAnimationEnd(Animation arg0) {
			// The second sound and the first rotation pair start together when the fade finishes.
			play_animation_audio_file2();
			ImageView floatingImage = (ImageView) act.findViewById(R.id.floatingimage);
			ImageView floatingImage1 = (ImageView) act.findViewById(R.id.floatingimage1);

			floatingImage.startAnimation(animationRotateCenter);
			floatingImage1.startAnimation(animationRotateCenter1);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	// get the display height and set the linear layout height to it

	private void get_animation_height() {

		// The height is the raw display height in pixels from the default display.
		WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		screen_height = display.getHeight();

		LinearLayout linp = (LinearLayout) act.findViewById(R.id.linp);
		// Making linp as tall as the display means a slide of screen_height carries a child fully
		// past its edge.
		linp.getLayoutParams().height = screen_height;
	}

	// called after the back arrow translation has finished

	class IntermediaryAnimationListener implements AnimationListener {
		
		@Override
		public void onAnimationEnd(Animation arg0) {
			intermediary_animation();
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}

		@Override
		public void onAnimationStart(Animation arg0) {
		}
	}

	/*
	 * hides the floating images and scales down the left and right images
	 */
	private void intermediary_animation() {

		ImageView floatingimage =(ImageView) act.findViewById(R.id.floatingimage);
		ImageView floatingimage1 =(ImageView) act.findViewById(R.id.floatingimage1);
		ImageView l_image =(ImageView) act.findViewById(R.id.l_image);
		ImageView r_image =(ImageView) act.findViewById(R.id.r_image);

		// The floating images are removed from layout, not just hidden. The left and right images
		// replace them for the scale step.
		floatingimage.setVisibility(View.GONE);
		floatingimage1.setVisibility(View.GONE);
		l_image.setVisibility(View.VISIBLE);
		r_image.setVisibility(View.VISIBLE);

		RelativeLayout ril = (RelativeLayout) act.findViewById(R.id.ril_content);
		ril.setVisibility(View.GONE);

		// Converts 42 dp to pixels; at density 2.0 this gives 84 px, which is used as the left
		// image's horizontal pivot.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, ctv.getResources().getDisplayMetrics());

		// Shrinks to 70 % on both axes. The pivot is at an absolute x of px and at the parent's
		// vertical middle.
		ScaleAnimation anim1 = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, Animation.ABSOLUTE, px, Animation.RELATIVE_TO_PARENT, 0.5f);
		anim1.setFillAfter(true);
		anim1.setDuration(time_second_animation);

		// The right image uses x 0 as its pivot, so it shrinks toward its own left edge.
		ScaleAnimation anim2 = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_PARENT, 0.5f);
		anim2.setFillAfter(true);
		anim2.setDuration(time_second_animation);

		r_image.startAnimation(anim2);
		l_image.startAnimation(anim1);

	}

	private void sat_anim(View v, float fromY, float toY, float fromX, float toX) {

		AnimationSet as = new AnimationSet(true);
		Animation anim = new TranslateAnimation(fromX, toX, fromY, toY);
		// The listener, not the movement, is what this animation is for: its end triggers the
		// scale stage.
		anim.setAnimationListener(new IntermediaryAnimationListener());
		anim.setDuration(time_offset_second_animation);
		as.addAnimation(anim);
		as.setFillAfter(true);
		v.startAnimation(as);

	}

	private void st_anim1(View v, float fromY, float toY, float fromX, float toX) {

		AnimationSet as = new AnimationSet(true);
		Animation anim = new TranslateAnimation(fromX, toX, fromY, toY);
		// Runs for total_time_animation (1000 ms), the last and longest stage.
		anim.setDuration(total_time_animation);
		anim.setAnimationListener(new FinalAnimationListener());
		as.addAnimation(anim);
		as.setFillAfter(true);
		v.startAnimation(as);

	}

	class FinalAnimationListener implements AnimationListener {

		@Override
		public void onAnimationEnd(Animation arg0) {
			// Signals the caller that the whole splash sequence has finished.
			mCallback.done();
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationStart(Animation arg0) {

		}

	}

	// Audio track

	private void play_animation_audio_file1() {

		AssetManager mAssetManager = ctv.getAssets();

		// Each call creates a new MediaPlayer, so sounds from successive stages can overlap.
		MediaPlayer player = new MediaPlayer();

		try {
			AssetFileDescriptor afd = mAssetManager.openFd("soundone.m4a");

			// The offset and length select this asset's bytes inside the packaged file the
			// descriptor refers to.
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			// prepare() is synchronous, so decoding happens on the calling thread before playback
			// starts.
			player.prepare();
			player.start();
		} catch (IOException e) {
			e.printStackTrace();

		}

	}

	private void play_animation_audio_file2() {

		AssetManager mAssetManager = ctv.getAssets();

		MediaPlayer player = new MediaPlayer();

		try {
			// Uses the same pattern as play_animation_audio_file1 and runs when the fade ends.
			AssetFileDescriptor afd = mAssetManager.openFd("soundtwo.m4a");

			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			player.prepare();
			player.start();
		} catch (IOException e) {
			e.printStackTrace();

		}

	}
	
	private void play_animation_audio_file3() {

		AssetManager mAssetManager = ctv.getAssets();

		MediaPlayer player = new MediaPlayer();

		try {
			// Runs when the negative rotation ends, together with the two slides.
			AssetFileDescriptor afd = mAssetManager.openFd("soundthree.m4a");

			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			player.prepare();
			player.start();
		} catch (IOException e) {
			e.printStackTrace();

		}

	}
	
	private void play_animation_audio_file4() {

		AssetManager mAssetManager = ctv.getAssets();

		MediaPlayer player = new MediaPlayer();

		try {
			// Runs each time a slide ends, before the second rotations.
			AssetFileDescriptor afd = mAssetManager.openFd("soundfour.m4a");

			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			player.prepare();
			player.start();
		} catch (IOException e) {
			e.printStackTrace();

		}

	}
	
	private void play_animation_audio_file5() {

		AssetManager mAssetManager = ctv.getAssets();

		MediaPlayer player = new MediaPlayer();

		try {
			// Runs at the start of close_act, along with the back-arrow timer and the top-layout
			// slide.
			AssetFileDescriptor afd = mAssetManager.openFd("soundfive.m4a");

			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			player.prepare();
			player.start();
		} catch (IOException e) {
			e.printStackTrace();

		}

	}

}

package com.example.intoochanimation;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.selririo.client.OnSwipeTouchListener;
import com.selririo.client.SelriRioHome;
import com.selririo.client.SelririoApp;
import com.selririo.client.SelririoMobileValidation;
import com.selririo.client.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;

public class SampleCirclesStyledLayout extends BaseSampleActivity {


	public static int layoutHeight = 0;
	public static Context context;
	public static Animation anim_left;
	public static Animation anim_left_anticlock;
	public static Animation anim_right_anticlock;
	public static Animation anim_right;
	public static Animation anim_rotate;
	public static Animation anim_left_second;
	public static Animation anim_right_second;
	public static boolean render_last_item = true;
	ImageView img_left, img_right;
	Button btn_send;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			boolean subsequentRun = SelririoApp.getSharedPreferences().getBoolean("subsequentRun", false);
			if (subsequentRun && !TextUtils.isEmpty(SelririoApp.getUser_2().getAuthCode())) {
				startActivity(new Intent(SampleCirclesStyledLayout.this, SelriRioHome.class));
				finish();
			} else {
				startActivity(new Intent(SampleCirclesStyledLayout.this, SelririoMobileValidation.class));
				finish();
			}
			handled = true;
		}
		return handled;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("SELRIRIO-DEBUG-SPLA", "START");
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.themed_circles);
		getLayoutHeight();
		btn_send = (Button) findViewById(R.id.btn_send);
		context = this;

		anim_left = AnimationUtils.loadAnimation(context, R.anim.right);
		anim_left.setFillAfter(true);
		anim_right = AnimationUtils.loadAnimation(context, R.anim.left);
		anim_right.setFillAfter(true);

		anim_left_anticlock = AnimationUtils.loadAnimation(context, R.anim.right_anticlock);
		anim_left_anticlock.setFillAfter(true);
		anim_right_anticlock = AnimationUtils.loadAnimation(context, R.anim.left_anticlock);
		anim_right_anticlock.setFillAfter(true);

		anim_left_second = AnimationUtils.loadAnimation(context, R.anim.right);
		anim_left_second.setFillAfter(true);
		anim_right_second = AnimationUtils.loadAnimation(context, R.anim.left);
		anim_right_second.setFillAfter(true);

		anim_rotate = AnimationUtils.loadAnimation(context, R.anim.rotate);

		mAdapter = new TestFragmentAdapter(getSupportFragmentManager());

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mPager.setOffscreenPageLimit(3);
		mPager.setOnTouchListener(new swipeImplementation());

		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);

		mIndicator.setOnPageChangeListener(new page_scr());
		
		boolean subsequentRun = SelririoApp.getSharedPreferences().getBoolean("subsequentRun", false);
		if (subsequentRun) {
			Log.e("SELRIRIO-DEBUG-SCSL", "subsequentRun-YES");
		} else {
			Log.e("SELRIRIO-DEBUG-SCSL", "subsequentRun-NO");
		}
		Log.e("SELRIRIO-DEBUG-SCSL", "AUTH-CODE present: " + !TextUtils.isEmpty(SelririoApp.getUser_2().getAuthCode()));
		if (subsequentRun && !TextUtils.isEmpty(SelririoApp.getUser_2().getAuthCode())) {
			Log.e("SELRIRIO-DEBUG-SCSL", "Going to SelriRioHome");
			Log.e("SELRIRIO-DEBUG-SCSL", "AuthCode present: true");
			startActivity(new Intent(SampleCirclesStyledLayout.this, SelriRioHome.class));
			finish();
		} else {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					Log.e("SELRIRIO-DEBUG-SCSL", "Play Sound");
					play_animation_audio_file1();
				}
			}, 800);

			// first run or no auth code yet: continue to mobile validation
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Log.e("SELRIRIO-DEBUG-SCSL", "Going to MobileValidation");
					Log.e("SELRIRIO-DEBUG-SCSL", "AuthCode present: " + !TextUtils.isEmpty(SelririoApp.getUser_2().getAuthCode()));
					Log.e("SELRIRIO-DEBUG-SCSL", "END");
					startActivity(new Intent(SampleCirclesStyledLayout.context, SelririoMobileValidation.class));
					overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					finish();
				}
			}, 2000);
			
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Log.e("SELRIRIO-DEBUG-SCSL", "Play Sound");
					play_animation_audio_file3();
				}
			}, 2000);
			
			
		}

		Log.e("SELRIRIO-DEBUG-SPLA", "END");
	}

	public void open_app(View v) {
		boolean subsequentRun = SelririoApp.getSharedPreferences().getBoolean("subsequentRun", false);
		if (subsequentRun && !TextUtils.isEmpty(SelririoApp.getUser_2().getAuthCode())) {
			startActivity(new Intent(SampleCirclesStyledLayout.this, SelriRioHome.class));
			finish();
		} else {
			startActivity(new Intent(SampleCirclesStyledLayout.this, SelririoMobileValidation.class));
			finish();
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
			if (mPager.getCurrentItem() == 3) {
				Log.e("SELRIRIO-DEBUG-SPLA", "OPENING SPLASH SCREEN");
				startActivity(new Intent(SampleCirclesStyledLayout.this, SelririoMobileValidation.class));
				finish();
			}
		}

		@Override
		public void onSwipeBottom() {

		}

	}

	private void getLayoutHeight() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		Rect rectgle = new Rect();
		Window window = getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		int StatusBarHeight = rectgle.top;
		int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
		int TitleBarHeight = contentViewTop - StatusBarHeight;

		int screen_height = display.getHeight();
		layoutHeight = screen_height - (TitleBarHeight + StatusBarHeight);
	}

	private void play_animation_audio_file1() {
		AssetManager mAssetManager = getAssets();
		MediaPlayer player = new MediaPlayer();
		try {
			AssetFileDescriptor descriptor = mAssetManager.openFd("soundone.m4a");
			player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());

			player.prepare();
			player.start();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	private void play_animation_audio_file2() {
		AssetManager mAssetManager = getAssets();
		MediaPlayer player = new MediaPlayer();
		try {
			AssetFileDescriptor descriptor = mAssetManager.openFd("soundtwo.m4a");
			player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());

			player.prepare();
			player.start();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	private void play_animation_audio_file3() {
		AssetManager mAssetManager = getAssets();
		MediaPlayer player = new MediaPlayer();
		try {
			AssetFileDescriptor descriptor = mAssetManager.openFd("soundthree.m4a");
			player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());

			player.prepare();
			player.start();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	private void play_animation_audio_file4() {
		AssetManager mAssetManager = getAssets();
		MediaPlayer player = new MediaPlayer();
		try {
			AssetFileDescriptor descriptor = mAssetManager.openFd("soundfour.m4a");
			player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());

			player.prepare();
			player.start();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public class page_scr implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {

			Log.e("SELRIRIO-DEBUG-SPLA", "onPageSelected");
			
			// the send button only shows if the last page is still selected after the delay
			if (position == 3) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (mPager.getCurrentItem() == 3) {
							btn_send.setVisibility(View.VISIBLE);
						}
					}
				}, 2000);
			} else {
				btn_send.setVisibility(View.INVISIBLE);
			}

			if (position == 0) {
				Log.e("SELRIRIO-DEBUG-SPLA", "start first");
			} else if (position == 1) {

				DummySectionFragment fragment = (DummySectionFragment) mAdapter.instantiateItem(mPager, position);
				fragment.startAnimation();

			} else if (position == 2) {
				Log.e("anim", "start second");

				ThirdPagerAnimation fp = new ThirdPagerAnimation(SampleCirclesStyledLayout.this);
				fp.phoneAnimation1();
			} else if (position == 3) {
				if (render_last_item) {
					FifthPagerAnimation fp = new FifthPagerAnimation(SampleCirclesStyledLayout.this);
					fp.phoneAnimation2();
					render_last_item = false;
				}
			}

		}
	}

}

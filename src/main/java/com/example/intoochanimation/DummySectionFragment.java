package com.example.intoochanimation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selririo.client.R;
import com.viewpagerindicator.PageIndicator;

public class DummySectionFragment extends Fragment {
	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	public static final String ARG_SECTION_NUMBER = "section_number";
	Context ctx;

	PageIndicator mIndicator;
	public static View rootView = null;
	static int res = 0;
	private FragmentActivity mainActivity;

	public DummySectionFragment() {
	}

	public DummySectionFragment(PageIndicator pageIndicator, Context ctx) {

		mIndicator = pageIndicator;
		this.ctx = ctx;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Bundle args = getArguments();

		if (args.getInt(ARG_SECTION_NUMBER) == 1) {
			res = R.layout.fragment_one;
			rootView = inflater.inflate(res, container, false);
			Constant.root = rootView;

			DisplayMetrics displaymetrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int height = displaymetrics.heightPixels;

			FirstPagerAnimation fp = new FirstPagerAnimation(rootView, mIndicator, height, ctx);
			fp.startAnimation();
		} else if (args.getInt(ARG_SECTION_NUMBER) == 2) {
			res = R.layout.fragment_two_pre;
			rootView = inflater.inflate(res, container, false);
			Log.e("intge", "second view created");
		} else if (args.getInt(ARG_SECTION_NUMBER) == 3) {
			res = R.layout.fragment_two;
			rootView = inflater.inflate(res, container, false);
			
		}

		else if (args.getInt(ARG_SECTION_NUMBER) == 4) {

			res = R.layout.fifth_layout;
			rootView = inflater.inflate(res, container, false);
			// the last page's animation may run again once its layout is recreated
			SampleCirclesStyledLayout.render_last_item = true;
		}

		return rootView;
	}

	public void startAnimation() {
		SecondPagerAnimation fp = new SecondPagerAnimation((Activity) SampleCirclesStyledLayout.context);
		fp.startAnimation();
	}

	
	public void changeText(FragmentActivity mainActivity) {
		this.mainActivity = mainActivity;

		this.mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				((TextView) Constant.root.findViewById(R.id.textHeading2)).setText("Power up your network!");
				
			}
		});
	}
}

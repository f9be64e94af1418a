/*
 * Animates a phone number being typed into the txt_number_id text view: a countdown timer writes
 * one more entry of the number prefixes on each tick. The app-wide SelririoApp.call_track_on flag
 * gates setup, so only a constructor that finds it clear binds the views and sets it, and the
 * timer's onFinish clears it again. start_counter resets the index and starts the timer, so call
 * it after construction.
 */
package com.selririo.client;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Test_Data {

	TextView txt_b;

	Button btn2;
	String searchCriteria = "PERSONAL";
	int i = 0;
	boolean first_time = true;
	Context mContext;

	View HView, HeaderView;
	LayoutInflater inflater;
	String number[] = new String[] { "(", "(5", "(55", "(555", "(555)", "(555)5", "(555)55", "(555)555", "(555)5550", "(555)55501", "(555)555010", "(555)5550100" };

	int counter = 1;

	/**
	 * 6500 ms total with a 500 ms tick gives about one prefix every half second.
	 */
	public MyCount counter1 = new MyCount(6500, 500);

	public Test_Data(Context cx, View main_view, LayoutInflater layoutInflater) {
		// When the flag is already set, the context, views and inflater are not assigned and stay
		// null.
		if (!SelririoApp.call_track_on) {
			SelririoApp.call_track_on = true;
			mContext = cx;
			HView = main_view;
			inflater = layoutInflater;

			txt_b = (TextView) HView.findViewById(R.id.txt_number_id);
			i = 0;
			txt_b.setText("");
			btn2 = (Button) HView.findViewById(R.id.button2);

		}

	}



	public void start_counter() {
		i = 0;
		counter1.start();
	};

	
	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			counter++;
			SelririoApp.call_track_on = false;

		}

		@Override
		public void onTick(long millisUntilFinished) {
			
			try {
				Log.e("int", "i=" + i);
				// i++ moves one prefix per tick; any exception, such as an index past the 12
				// entries, is logged and the timer keeps running.
				txt_b.setText(number[i++]);
			} catch (Exception e) {
				Log.e("int", "Error=" + e.getMessage());
			}
		}

	}

}

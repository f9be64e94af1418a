/*
 * Drives a connection list screen inside a view its caller owns: it looks up the buttons and list,
 * parses a JSON array of connections into ConnectionData rows, filters them by a chosen category
 * or by personal or business type, and shows them through CategoryAdapter while UploadTask loads
 * profile pictures on a worker thread. A tapped row branches on its status. Connected rows open a
 * quick-action menu for the phone contact or a connection report. Rows sent by this user offer a
 * resend through a dialog, and other rows fetch the stored invitation and open a resend screen.
 * Network calls run on plain threads or AsyncTasks and report back through Handlers, sharing the
 * response, prg and position fields. init_create_view must run once before any other method, since
 * it fills every view field the rest reads.
 */
package com.selririo.client;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selririo.client.util.SelriRioUtil;
import com.selririo.client.vo.ConnectionData;
import com.selririo.client.vo.ConnectionReportData;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that a single onClick handles every category button; the two menu
 * toggle buttons and the list rows get their own listeners in init_create_view.
 */
public class New_Connection_Business implements View.OnClickListener {
	/**
	 * Static, so one value is shared by every instance in the process: GetConnectionList shows its
	 * progress dialog only while this is 1 and then sets it to 0, so only the first load shows one
	 * unless other code sets it back to 1.
	 */
	public static int prg_count = 1;
	View HeaderView;
	/***** Personal buttons *****/
	Button img1, img2, img3, img4, img6, img5;
	/***** Personal social buttons *****/
	Button img11, img12, img13, img14;
	/***** Business buttons *****/
	Button img21, img22, img23, img24, img25, img26;
	/***** Business social buttons *****/
	Button img31, img32, img33, img34, img35, img36;
	/***** Social button layouts *****/
	AbsoluteLayout lin_social_bi, lin_social_nw;
	/*************************/
	Button img711, img_dating;
	/**
	 * Container whose height the toggles and SocialHideListener switch between 120, 170 and 220 dp
	 * through params, which holds this layout's LayoutParams.
	 */
	LinearLayout lin_middle;
	Button btn_p, btn_b;
	private TextView connectionOrPlace;
	private TextView connectionOrType;
	private TextView dateOrType;
	private ListView listView;

	/**
	 * Filter read_data uses when no category is selected: ALL keeps every row, and any other value
	 * keeps a row only when its cType equals it, ignoring case, which is how the personal and
	 * business toggles pick rows by type.
	 */
	String searchCriteria = "ALL";

	boolean first_time = true;

	/***
	 * First index is Connection/Place
	 * Second is Connection/Type
	 * Third is Date/Type
	 */
	String[] titles = new String[3];

	/**
	 * Rows CategoryAdapter shows, rebuilt by read_data; profile_pic holds one slot per row at the
	 * same index, so code that adds, removes or reorders rows must keep profile_pic in step.
	 */
	public ArrayList<ConnectionData> personal_connection_list = new ArrayList<ConnectionData>();
	/**** 0 = Family 1=Friend 2=Acquaintance 3=Personal & Business 4=Prospect 
	5=Customer 6=HR 7=Partner 8=Press 9=Investor *****/
	String category_p[] = {"Family", "Friend", "Acquaintance", "Personal & Business", "Prospect", 
			"Customer", "HR", "Partner", "Press", "Investor"};
	String category_b[] = {"hr", "prospect", "investor", "press", "customer", "partner"};
	/**
	 * Index into category_p chosen by onClick, from 0 to 9; -1 means no category, and read_data
	 * then filters by searchCriteria instead. Both toggle buttons reset it to -1.
	 */
	int selected_index = -1;
	String category_str = "";
	/**
	 * Picture for the row at the same index of personal_connection_list, null until UploadTask
	 * stores one; getView shows blank_profile for a null slot.
	 */
	ArrayList<Bitmap> profile_pic = new ArrayList<Bitmap>();
	/**
	 * A Handler made without a Looper binds to the thread that constructs this object, so
	 * handleMessage runs there; any message it receives, such as the one UploadTask sends after
	 * storing pictures, sets a new adapter so the list redraws with the current rows and pictures.
	 */
	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CategoryAdapter ct = new CategoryAdapter(mContext);
			listView.setAdapter(ct);
		}
	};

	/**
	 * Attached by st_anim to each personal expand slide; when a slide ends it makes img1 to img4
	 * visible. Five slides share this, and repeating the calls has no further effect.
	 */
	class PersonalButtonsShowListener implements Animation.AnimationListener {
		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			img1.setVisibility(View.VISIBLE);
			img2.setVisibility(View.VISIBLE);
			img3.setVisibility(View.VISIBLE);
			img4.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Attached by st_anim_b to each business expand slide; each slide end reveals the six business
	 * buttons img21 to img26.
	 */
	class BusinessButtonsShowListener implements Animation.AnimationListener {
		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			img21.setVisibility(View.VISIBLE);
			img22.setVisibility(View.VISIBLE);
			img23.setVisibility(View.VISIBLE);
			img24.setVisibility(View.VISIBLE);
			img25.setVisibility(View.VISIBLE);
			img26.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Attached by st_bnim_neg, which slides the personal social buttons back; when a slide ends,
	 * lin_social_bi is shown again after the personal expand set it INVISIBLE.
	 */
	class BusinessSocialShowListener implements Animation.AnimationListener {
		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			lin_social_bi.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Attached by st_anim_neg, used when the business menu collapses; when a slide ends,
	 * lin_social_nw is shown again after the business expand set it INVISIBLE.
	 */
	class PersonalSocialShowListener implements Animation.AnimationListener {
		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			lin_social_nw.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * When its animation ends it hides both social layouts and shrinks lin_middle back to 120 dp.
	 */
	class SocialHideListener implements Animation.AnimationListener {
		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			lin_social_nw.setVisibility(View.GONE);
			lin_social_bi.setVisibility(View.GONE);
			// applyDimension converts dp to pixels for this display, for example 120 dp at a
			// density of 2.0 gives 240 px; the cast below truncates any fraction.
			float height = TypedValue.applyDimension(TypedValue.
					COMPLEX_UNIT_DIP, 120, mContext.getResources().getDisplayMetrics());
			Log.e("intz","height="+height);
			// params is lin_middle's own LayoutParams object, so the new height is applied only
			// once requestLayout asks for a new layout pass.
			params.height = (int) height;
			lin_middle.requestLayout();
		}
	}

	QuickAction qa;
	Context mContext;
	View HView;
	LayoutInflater inflater;

	/**
	 * Stores its arguments and looks up no views; nothing works until init_create_view runs. tps
	 * must hold at least three entries, because init_create_view reads indices 0, 1 and 2.
	 */
	public New_Connection_Business(Context cx, View main_view, String[] tps,
			LayoutInflater inflater1) {
		mContext = cx;
		HView = main_view;
		titles = tps;
		inflater = inflater1;
	}

	/**
	 * Looks up every view from HView, wires listeners, hides all category buttons and starts the
	 * first load through personalTabSelected. The btn_p and btn_b listeners read params,
	 * lin_social_nw, lin_social_bi and img31 to img36, which are assigned later in this method, so
	 * a click is expected only after this method returns.
	 */
	public void init_create_view() {
		Log.e("intr", "creating personal view");
		listView = (ListView) HView.findViewById(R.id.list);

		/***** Personal buttons ********/
		img1 = (Button) HView.findViewById(R.id.button1);
		img2 = (Button) HView.findViewById(R.id.button2);
		img3 = (Button) HView.findViewById(R.id.button3);
		img4 = (Button) HView.findViewById(R.id.button4);
		img6 = (Button) HView.findViewById(R.id.button71);
		img5 = (Button) HView.findViewById(R.id.button_dating2);

		/********** Personal social buttons ************/
		img11 = (Button) HView.findViewById(R.id.button11);
		img12 = (Button) HView.findViewById(R.id.button12);
		img13 = (Button) HView.findViewById(R.id.button13);
		img14 = (Button) HView.findViewById(R.id.button14);

		img_dating = (Button) HView.findViewById(R.id.button_dating1);

		btn_p = (Button) HView.findViewById(R.id.button6);
		btn_b = (Button) HView.findViewById(R.id.button61);

		img1.setOnClickListener(this);
		img11.setOnClickListener(this);
		img2.setOnClickListener(this);
		img12.setOnClickListener(this);
		img3.setOnClickListener(this);
		img13.setOnClickListener(this);
		img4.setOnClickListener(this);
		img14.setOnClickListener(this);
		img5.setOnClickListener(this);
		img_dating.setOnClickListener(this);

		// Personal toggle: rebuilds the list from the cached SelririoApp.web_result keeping rows
		// whose cType is personal, restarts picture loading, then expands or collapses the
		// personal social buttons depending on set.
		btn_p.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selected_index = -1;
				searchCriteria = "personal";
				read_data(SelririoApp.web_result);
				CategoryAdapter ct = new CategoryAdapter(mContext);
				listView.setAdapter(ct);
				new Thread(new UploadTask()).start();

				// Offsets between each personal button and img6. Each call below shifts a social
				// button by its target's position minus img6's. Example: img6 top 300 and img1 top
				// 100 give t1 = 200, so img11 moves by -200, that is 200 px up. t3 and t4 are
				// taken the other way round, so they are passed without a minus.
				float t1 = img6.getTop() - img1.getTop();
				float t2 = img6.getTop() - img2.getTop();
				float t3 = img3.getTop() - img6.getTop();
				float t4 = img4.getTop() - img6.getTop();
				float t5 = img6.getTop() - img5.getTop();
				// set false means collapsed: grow lin_middle to 220 dp, hide the business social
				// layout, and slide img11 to img14 and img_dating from their place to the offsets;
				// PersonalButtonsShowListener then reveals img1 to img4.
				if (!set) {
					// The cast truncates the pixel value before it is widened back to float, for
					// example 220 dp at density 1.5 stays 330.
					float height = (int) TypedValue.applyDimension(TypedValue.
							COMPLEX_UNIT_DIP, 220, mContext.getResources().getDisplayMetrics());
					Log.e("intz","height="+height);
					params.height = (int) height;
					lin_middle.requestLayout();
					lin_social_bi.setVisibility(View.INVISIBLE);
					btn_p.setText(mContext.getResources().getString(R.string._personal));
					st_anim(img11, 0,  - (img6.getLeft() - img1.getLeft()), 0, -t1);
					st_anim(img12, 0,  - (img6.getLeft() - img2.getLeft()), 0, -t2);
					st_anim(img13, 0,  - (img6.getLeft() - img3.getLeft()), 0, t3);
					st_anim(img14, 0, - (img6.getLeft() - img4.getLeft()), 0,t4);
					st_anim(img_dating, 0,  - (img6.getLeft() - img5.getLeft()), 0, t5);
				} else {
					float height = (int) TypedValue.applyDimension(TypedValue.
							COMPLEX_UNIT_DIP, 170, mContext.getResources().getDisplayMetrics());
					Log.e("intz","height="+height);
					params.height = (int) height;
					lin_middle.requestLayout();
					img1.setVisibility(View.INVISIBLE);
					img2.setVisibility(View.INVISIBLE);
					img3.setVisibility(View.INVISIBLE);
					img4.setVisibility(View.INVISIBLE);
					img5.setVisibility(View.INVISIBLE);
					btn_p.setText("Personal\n+");
					st_bnim_neg(img11, - (img6.getLeft() - img1.getLeft()), 
							0, -t1, 0);
					st_bnim_neg(img12, - (img6.getLeft() - img2.getLeft()), 
							0, -t2, 0);
					st_bnim_neg(img13, - (img6.getLeft() - img3.getLeft()),
							0, t3, 0);
					st_bnim_neg(img14, - (img6.getLeft() - img4.getLeft()), 0, 
							t4, 0);
					st_bnim_neg(img_dating, - (img6.getLeft() - img5.getLeft()),
							0, t5,0);
				}
				// Flipped after either branch so the next tap takes the other one; che reads and
				// flips the same flag, so both stay in one state.
				set = !set;
			}
		});
		
		// Category buttons start hidden; only the end of an expand slide makes them visible.
		img1.setVisibility(View.INVISIBLE);
		img2.setVisibility(View.INVISIBLE);
		img3.setVisibility(View.INVISIBLE);
		img4.setVisibility(View.INVISIBLE);
		img5.setVisibility(View.INVISIBLE);

		/***** Business buttons ********/
		img21 = (Button) HView.findViewById(R.id.button21);
		img22 = (Button) HView.findViewById(R.id.button22);
		img23 = (Button) HView.findViewById(R.id.button23);
		img24 = (Button) HView.findViewById(R.id.button24);
		img25 = (Button) HView.findViewById(R.id.button25);
		img26 = (Button) HView.findViewById(R.id.button26);

		lin_middle = (LinearLayout) HView.findViewById(R.id.lin_middle);
		// Captured once; every height change in this class mutates this same object.
		params = lin_middle.getLayoutParams();
		Log.e("intz","initheight="+params.height);

		/********** Business social buttons ************/
		img711 = (Button) HView.findViewById(R.id.button711);
		// Business toggle, mirroring btn_p: keeps rows whose cType is business, then expands or
		// collapses img31 to img36 around img711 depending on set1.
		btn_b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selected_index = -1;
				searchCriteria = "business";
				read_data(SelririoApp.web_result);
				CategoryAdapter ct = new CategoryAdapter(mContext);
				listView.setAdapter(ct);
				new Thread(new UploadTask()).start();
				
				// Every y is img711's top minus a button's top and every x img711's left minus its
				// left, written in two equal forms; each call passes -x and -y, so a button moves
				// by its target's position minus img711's. Example: img711 left 200 and img21 left
				// 50 give x1 = 150 and a shift of -150.
				float y1 = img711.getTop() - img21.getTop();
				float y2 = -(img22.getTop() - img711.getTop());
				float y3 = -(img23.getTop() - img711.getTop());
				float y4 = - (img24.getTop() - img711.getTop());

				float y5 = -(img25.getTop() - img711.getTop());
				float y6 = img711.getTop() - img26.getTop();

				float x1 = img711.getLeft() - img21.getLeft();
				float x2 = img711.getLeft() - img22.getLeft();
				float x3 = img711.getLeft() - img23.getLeft();

				float x4 = - (img24.getLeft() - img711.getLeft());

				float x5 = - (img25.getLeft() - img711.getLeft());
				float x6 = - (img26.getLeft() - img711.getLeft());

				// Expand: 220 dp, hide the personal social layout, and slide img31 to img36 out;
				// BusinessButtonsShowListener then reveals img21 to img26.
				if (!set1) {
					float height = (int) TypedValue.applyDimension(TypedValue.
							COMPLEX_UNIT_DIP, 220, mContext.getResources().getDisplayMetrics());
					Log.e("intbz","height="+height);
					params.height = (int) height;
					lin_middle.requestLayout();
					btn_b.setText(mContext.getResources().getString(R.string._business));
					lin_social_nw.setVisibility(View.INVISIBLE);
					st_anim_b(img31, 0, -x1, 0, -y1);
					st_anim_b(img32, 0, -x2, 0, -y2);
					st_anim_b(img33, 0, -x3, 0, -y3);
					st_anim_b(img34, 0, -x4,  0, -y4);
					st_anim_b(img35, 0, -x5, 0, -y5);
					st_anim_b(img36, 0, -x6, 0, -y6);
				} else {
					float height = TypedValue.applyDimension(TypedValue.
							COMPLEX_UNIT_DIP, 170, mContext.getResources().getDisplayMetrics());
					Log.e("intbz","height="+height);
					params.height = (int) height;
					lin_middle.requestLayout();
					img21.setVisibility(View.INVISIBLE);
					img22.setVisibility(View.INVISIBLE);
					img23.setVisibility(View.INVISIBLE);
					img24.setVisibility(View.INVISIBLE);
					img25.setVisibility(View.INVISIBLE);
					img26.setVisibility(View.INVISIBLE);
					btn_b.setText("Business\n+");
					st_anim_neg(img31, -x1, 0, -y1,0);
					st_anim_neg(img32, -x2, 0, -y2,0 );
					st_anim_neg(img33, -x3, 0, -y3, 0);

					st_anim_neg(img34, - x4, 0, -y4,0);
					st_anim_neg(img35, - x5, 0, -y5,0);
					st_anim_neg(img36, - x6, 0, -y6,0);
				}
				set1 = !set1;
			}
		});

		// btn_b's listener reads these fields when it is clicked, not when it is created, so
		// assigning them after it is set still reaches the listener.
		img31 = (Button) HView.findViewById(R.id.button31);
		img32 = (Button) HView.findViewById(R.id.button32);
		img33 = (Button) HView.findViewById(R.id.button33);

		img34 = (Button) HView.findViewById(R.id.button34);
		img35 = (Button) HView.findViewById(R.id.button35);
		img36 = (Button) HView.findViewById(R.id.button36);

		// Each business category has two buttons, one in the img2x row and one in the img3x row;
		// onClick treats both buttons of a pair alike.
		img21.setOnClickListener(this);
		img31.setOnClickListener(this);

		img22.setOnClickListener(this);
		img32.setOnClickListener(this);

		img23.setOnClickListener(this);
		img33.setOnClickListener(this);

		img24.setOnClickListener(this);
		img34.setOnClickListener(this);

		img25.setOnClickListener(this);
		img35.setOnClickListener(this);

		img26.setOnClickListener(this);
		img36.setOnClickListener(this);

		img21.setVisibility(View.INVISIBLE);
		img22.setVisibility(View.INVISIBLE);
		img23.setVisibility(View.INVISIBLE);
		img24.setVisibility(View.INVISIBLE);
		img25.setVisibility(View.INVISIBLE);
		img26.setVisibility(View.INVISIBLE);

		img31.setVisibility(View.INVISIBLE);
		img32.setVisibility(View.INVISIBLE);
		img33.setVisibility(View.INVISIBLE);
		img34.setVisibility(View.INVISIBLE);
		img35.setVisibility(View.INVISIBLE);
		img36.setVisibility(View.INVISIBLE);
		
		// Both social layouts are assigned here, after the toggle listeners that read them are
		// already set.
		lin_social_nw = (AbsoluteLayout) HView.findViewById(R.id.lin_social_nw);
		lin_social_bi = (AbsoluteLayout) HView.findViewById(R.id.lin_social_bi);

		// The caller's titles are set here, but personalTabSelected at the end of this method
		// replaces all three texts with string resources.
		HeaderView = inflater.inflate(R.layout.list_header, null);
		connectionOrPlace = (TextView) HeaderView.findViewById(R.id.connectionOrPlace);
		connectionOrType = (TextView) HeaderView.findViewById(R.id.connectionOrType);
		dateOrType = (TextView) HeaderView.findViewById(R.id.dateOrType);
		connectionOrPlace.setText(titles[0]);
		connectionOrType.setText(titles[1]);
		dateOrType.setText(titles[2]);
		
		
		// Branches on the tapped row: status Connected, compared case-sensitively, saves the index
		// in position and opens the quick-action menu; connectionType SENT in any case asks to
		// resend; anything else, including NA, fetches the invitation through start_large_thread.
		// index equals the row's position in personal_connection_list because the adapter reads
		// that list directly.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
					if(personal_connection_list.get(index).connectionTypeOrMobile.compareTo("Connected")==0)
					{
							position = index;
							call_quick_action_view(view);
					}
					else 
					if (personal_connection_list.get(index).connectionType.equalsIgnoreCase("SENT"))
					{
						showDialog(personal_connection_list.get(index).requestID,index);
					}
					else
					{
						start_large_thread(personal_connection_list.get(index).requestID,index);
					}
				
			}
		});

		// Creates prg at once and hides it, so prg is not null when GetConnectionList's
		// onPostExecute or a handler calls dismiss or hide before any other dialog exists.
		prg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.loading_data));
		prg.hide();

		/******* Personal Tab selected ********/
		personalTabSelected();
		init_map();
	}

	/**
	 * Rebuilds the list from the cached result with the current selected_index, sets a new adapter
	 * and reloads pictures; each category button ends here. The dp height is computed only to be
	 * logged.
	 */
	private void get_inv() {
		float height = TypedValue.applyDimension(TypedValue.
				COMPLEX_UNIT_DIP, 120, mContext.getResources().getDisplayMetrics());
		Log.e("intz","height="+height);

		read_data(SelririoApp.web_result);
		CategoryAdapter ct = new CategoryAdapter(mContext);
		listView.setAdapter(ct);
		new Thread(new UploadTask()).start();
	}

	/**
	 * Sets the status header texts and the ALL filter, shows the cached result at once when it
	 * looks like data, and in both cases refreshes through GetConnectionList. The cache counts as
	 * data only when it is longer than 10 characters and is not the literal text null.
	 */
	private void personalTabSelected() {
		connectionOrPlace.setText(mContext.getResources().getString(R.string.connection_list_title));
		connectionOrType.setText(mContext.getResources().getString(R.string.status_text));
		dateOrType.setText(mContext.getResources().getString(R.string.date_list_title));
		searchCriteria = "ALL";
		Log.e("intxxxxppppp", "" + SelririoApp.web_result);
		if (SelririoApp.web_result != null
				&& SelririoApp.web_result.length() > 10 && SelririoApp.web_result.compareTo("null")!=0) {
			Log.e("intrppppp", "not null=" + SelririoApp.web_result);
			read_data(SelririoApp.web_result);
			CategoryAdapter ct = new CategoryAdapter(mContext);
			listView.setAdapter(ct);
			new GetConnectionList().execute(new Integer[] {});
		} else {
			Log.e("intrpppppp", "null=" + SelririoApp.web_result+","
					+(SelririoApp.web_result != null ? SelririoApp.web_result.length() : 0));
			new GetConnectionList().execute(new Integer[] {});
		}
	}

	/********** get string from json ***********/
	private String getStringFromJson(JSONObject jobject, String fieldType) {
		// Returns the field as a string, or the empty string when the key is missing or cannot be
		// read, after logging the stack trace; its result is never null, so only the length tests
		// around it decide. A JSON null comes back as the text null, which is why some callers
		// also test for that text.
		String value = "";
		try {
			value = jobject.getString(fieldType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Rebuilds personal_connection_list and profile_pic from a JSON array text, with NA for
	 * missing or empty fields. If data is not a JSON array, both lists stay empty; an element that
	 * is not an object ends parsing and keeps the rows read before it. An empty array also shows a
	 * No data toast.
	 */
	private void read_data(String data) {
		Log.e("intz1", "data=" + data);
		personal_connection_list.clear();
		profile_pic.clear();
		try {
			JSONArray dataArray = new JSONArray(data);
			Log.e("intz", "data=" + dataArray.length());
			if (dataArray.length() <= 0) {
				Toast.makeText(mContext, "No data", Toast.LENGTH_SHORT).show();
			}
			for (int i = 0; i < dataArray.length(); i++) {
				String firstName = "";
				String lastName = "";
				String mobileNo = "";
				String Email = "";
				JSONObject menuObject = dataArray.getJSONObject(i);
				ConnectionData ct = new ConnectionData();
				Log.e("intz","data="+menuObject.toString());
				// The status text goes into connectionTypeOrMobile; the row click and showDialog
				// later compare it with Connected and Opened.
				if (getStringFromJson(menuObject, "status") != null && getStringFromJson(menuObject, "status").length() > 0)
					ct.connectionTypeOrMobile = getStringFromJson(menuObject,"status");
				else
					ct.connectionTypeOrMobile = "NA";

				if (getStringFromJson(menuObject, "mobileNo") != null && getStringFromJson(menuObject, "mobileNo").length() > 0)
					ct.mobileNumber = getStringFromJson(menuObject,"mobileNo");
				else
					ct.mobileNumber = "NA";
				
				// Category gets no NA default; when it is empty, the row takes the searchCriteria
				// test below even while a category is selected.
				String Category = getStringFromJson(menuObject,"category");
				if (getStringFromJson(menuObject, "connectionType") != null
						&& getStringFromJson(menuObject, "connectionType").length() > 0)
					ct.connectionType = getStringFromJson(menuObject,"connectionType");
				else
					ct.connectionType = "NA";
				
				
				if (getStringFromJson(menuObject, "profileImage") != null
						&& getStringFromJson(menuObject,"profileImage").length() > 0)
					ct.profileImage = getStringFromJson(menuObject,"profileImage");
				else
					ct.profileImage = "NA";
				
				if (getStringFromJson(menuObject, "cType") != null
						&& getStringFromJson(menuObject,"cType").length() > 0)
					ct.cType = getStringFromJson(menuObject,"cType");
				else
					ct.cType = "NA";

				// For basicEmail and requestID the literal text null also becomes NA, so later
				// equality tests against NA catch it.
				if (getStringFromJson(menuObject, "basicEmail") != null
						&& getStringFromJson(menuObject, "basicEmail").length() > 0 && !(getStringFromJson(menuObject, "basicEmail").equalsIgnoreCase("null")))
					ct.basicEmail = getStringFromJson(menuObject,
							"basicEmail");
				else
					ct.basicEmail = "NA";

				if (getStringFromJson(menuObject, "requestID") != null
						&& getStringFromJson(menuObject, "requestID").length() > 0 && !(getStringFromJson(menuObject,"requestID").equalsIgnoreCase("null")))
					ct.requestID = getStringFromJson(menuObject, "requestID");
				else
					ct.requestID = "NA";
				
				if (getStringFromJson(menuObject, "dateCreated") != null
						&& getStringFromJson(menuObject, "dateCreated").length() > 0)
					ct.dateOrType = getStringFromJson(menuObject,"dateCreated");
				else
					ct.dateOrType = "NA";

				// Name parts, mobile and email stay empty when missing; the literal text null is
				// dealt with when the label is built below.
				if (getStringFromJson(menuObject, "firstName") != null
						&& getStringFromJson(menuObject, "firstName").length() > 0)
					firstName = getStringFromJson(menuObject,
							"firstName");
				if (getStringFromJson(menuObject, "lastName") != null
						&& getStringFromJson(menuObject, "lastName").length() > 0)
					lastName = getStringFromJson(menuObject,
							"lastName");

				if (getStringFromJson(menuObject, "mobileNo") != null
						&& getStringFromJson(menuObject,"mobileNo").length() > 0)
					mobileNo = getStringFromJson(menuObject, "mobileNo");
				
				if (getStringFromJson(menuObject, "basicEmail") != null
						&& getStringFromJson(menuObject,"basicEmail").length() > 0)
					Email = getStringFromJson(menuObject, "basicEmail");
				
				// Label rule: use the name when any part is present, unless both parts contain
				// null; a part containing null is blanked. Example: firstName Ann and lastName
				// null give Ann. When both contain null, the label falls back to the mobile
				// number, then the email, then NA.
				if ((firstName.length() > 0 || lastName.length() > 0)
						&& !(firstName.contains("null") && lastName.contains("null"))) {
					if(firstName.contains("null"))
						firstName = "";
					if(lastName.contains("null"))
						lastName = "";
					ct.mobileNumberOrPlace = (firstName + " " + lastName).trim();
				} else {
					if (mobileNo.length() > 0 && !mobileNo.contains("null"))
						ct.mobileNumberOrPlace = mobileNo;
					else if (Email.length() > 0 && !Email.contains("null"))
						ct.mobileNumberOrPlace = Email;
					else
						ct.mobileNumberOrPlace = "NA";
				}
				
				// A selected category compares the row's category with category_p[selected_index],
				// ignoring case; index 3 also accepts personal. Example: selected_index 1 keeps
				// rows whose category is friend in any case.
				if( selected_index != -1 && Category != null && Category.length()>0) {
					if( selected_index == 3 && (Category.compareToIgnoreCase(category_p[selected_index])==0 || Category.compareToIgnoreCase("personal")==0))
						personal_connection_list.add(ct);
					else if(Category.compareToIgnoreCase(category_p[selected_index])==0)
						personal_connection_list.add(ct);
				} else {
					if( searchCriteria.compareToIgnoreCase("ALL")==0)
						personal_connection_list.add(ct);
					else if( searchCriteria.compareToIgnoreCase(ct.cType)==0)
						personal_connection_list.add(ct);
				}
				// one photo slot for each row kept by the filter
				if (profile_pic.size() < personal_connection_list.size())
					profile_pic.add(null);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/*********** Getting the Connection report ************/

	private String getConnectionData(String req_id) {
		// Posts to the gcr endpoint with the auth code and request id in the query and an empty
		// body; asyn_task treats the null result as no report.
		String connectionPageData = null;
		String tempreqid = req_id;
		String authenticationCode = SelriRioUtil
				.getCurrentAuthcode(mContext);

		String result = SelriRioUtil
				.connectPost(Settings.URL_SERVER + "/gcr?a="
						+ authenticationCode + "&r=" + tempreqid, "");
		// A null reply or one of 5 characters or fewer counts as no data and leaves the result
		// null.
		if (result != null && result.length() > 5) {
			connectionPageData = result;
		}
		return connectionPageData;
	}

	/**
	 * Opens the phone contact for a row, fetching and saving it first when it is not found.
	 */
	private void openContact(int index) {
		String senderOrReceiver;
		// RECEIVER for a row this user sent and SENDER otherwise; the value is sent to the server
		// only when the contact must be fetched.
		if (personal_connection_list.get(index).connectionType
				.equalsIgnoreCase("SENT")) {
			senderOrReceiver = "RECEIVER";
		} else {
			senderOrReceiver = "SENDER";
		}
		if (personal_connection_list.get(index).mobileNumber
				.compareTo("NA") != 0
				&& personal_connection_list.get(index).mobileNumberOrPlace
						.compareTo("NA") != 0) {
			// Rows whose mobile or label is NA do nothing. A mobile containing @ holds an email,
			// so the lookup goes by basicEmail; otherwise it goes by phone number.
			if(personal_connection_list.get(index).mobileNumber.contains("@"))
			{
				findAndDisplayContact(personal_connection_list.get(index).basicEmail,
						personal_connection_list
								.get(index).mobileNumberOrPlace,
						personal_connection_list.get(index).requestID,
						senderOrReceiver,index,true);
			}
			else
			{
			displayContact(personal_connection_list.get(index).mobileNumber,
					personal_connection_list.get(index).mobileNumberOrPlace,
					personal_connection_list.get(index).requestID,
					senderOrReceiver,index,true);
			}
		}
	}

	/**
	 * Index of the row whose quick-action menu was last opened; the menu listeners and asyn_task
	 * read it later, so it has to keep that value until they run.
	 */
	int position = 0;

	/**
	 * Builds the menu anchored at the tapped row: View contact is always added, and View
	 * connection report only when the row's requestID is not null.
	 */
	private void call_quick_action_view(View v) {
		qa = new QuickAction(v);

		ActionItem retweet1 = new ActionItem();
		retweet1.setTitle(mContext.getResources().getString(R.string.view_contact));
		retweet1.setIcon(mContext.getResources().getDrawable(
				R.drawable.business_connector_selector));
		retweet1.setOnClickListener(ViewContactsListner);
		qa.addActionItem(retweet1);

		ActionItem retweet2 = new ActionItem();
		retweet2.setTitle(mContext.getResources().getString(R.string.view_connection_report));
		retweet2.setIcon(mContext.getResources().getDrawable(
				R.drawable.business_connector_selector));
		retweet2.setOnClickListener(ViewConnectionReportListner);
		
		
		if(personal_connection_list.get(position).requestID != null)
			qa.addActionItem(retweet2);

		qa.show();
	}

	View.OnClickListener ViewConnectorListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			qa.dismiss();
		}
	};
	/**
	 * Dismisses the menu first, then opens the contact for the row saved in position.
	 */
	View.OnClickListener ViewContactsListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			qa.dismiss();
			openContact(position);
		}
	};
	/**
	 * Starts the report fetch; asyn_task reads position on its worker thread.
	 */
	View.OnClickListener ViewConnectionReportListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.e("int", "click");
			new asyn_task().execute();
			qa.dismiss();
		}
	};

	String final_type = "";

	/**
	 * Passes the report through ConnectionReportPage's static fields, which are set before
	 * startActivity; facebookDetails is reset to null each time.
	 */
	private void openConnectionReportPage(String reportData,
			String fullName) {
		// A null report opens nothing.
		if (reportData != null) {
			Intent i = new Intent(mContext, ConnectionReportPage.class);
			i.putExtra("anim", true);
			ConnectionReportPage.ConnectionPageData = reportData;
			ConnectionReportPage.facebookDetails = null;
			ConnectionReportPage.fullName = fullName;
			mContext.startActivity(i);
		}
	}

	/**
	 * Reuses btn_map as an OK button that finishes the hosting activity and hides ok_btn; mContext
	 * must be an Activity, or the cast throws ClassCastException on the click.
	 */
	private void init_map() {
		Button btn_map = (Button) HView.findViewById(R.id.btn_map);
		Button btn_close = (Button) HView.findViewById(R.id.ok_btn);

		btn_map.setText(mContext.getResources()
				.getString(R.string.alert_dialog_ok));
		btn_close.setVisibility(View.GONE);
		btn_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((Activity)mContext).finish();
			}
		});
	}

	Dialog idThisYouDialog;

	/**
	 * Confirmation dialog for a SENT row: Yes starts the resend through start_rsc_thread with the
	 * row index, and No only closes the dialog.
	 */
	private void showDialog(final String request_id,final int pos) {
		idThisYouDialog = new Dialog(mContext);
		idThisYouDialog.setContentView(R.layout.alert_dialog);

		Button btnyes = (Button) idThisYouDialog
				.findViewById(R.id.yes_button);
		btnyes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				start_rsc_thread(request_id,pos);
				idThisYouDialog.cancel();
			}
		});

		Button btnno = (Button) idThisYouDialog.findViewById(R.id.no_button);
		btnno.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				idThisYouDialog.cancel();
			}
		});

		idThisYouDialog.setTitle(mContext.getResources().getString(R.string.send_back_details));
		// This second setTitle replaces the first, so the title shows the row's status text.
		idThisYouDialog.setTitle(""+personal_connection_list.get(pos).connectionTypeOrMobile);

		idThisYouDialog.setCancelable(true);

		ImageView display_picture = (ImageView) idThisYouDialog
				.findViewById(R.id.display_picture);
		display_picture.setVisibility(View.GONE);

		// Status Opened shows send_back_text, and every other status shows resend_text.
		if(personal_connection_list.get(pos).connectionTypeOrMobile.compareTo("Opened")==0)
			((TextView) idThisYouDialog.findViewById(R.id.display_name))
			.setText(mContext.getResources().getString(R.string.send_back_text));
		else
			((TextView) idThisYouDialog.findViewById(R.id.display_name))
			.setText(mContext.getResources().getString(R.string.resend_text));
		idThisYouDialog.show();
	}
	
	/**
	 * Looks up device contacts whose email equals email, then walks them for a display name equal
	 * to name; a match opens that contact in the system viewer. With no match, getDataFromServer
	 * true fetches the card and saves it through start_thread, while false opens the viewer with
	 * the last contact id read, or an empty id when no row matched the email. Any exception is
	 * swallowed.
	 */
	private void findAndDisplayContact(String email,String name, String req_id,String senderString,int index,boolean
			getDataFromServer) {
		try {

			boolean flag=false;
			String where1 = ContactsContract.CommonDataKinds.Email.DATA
					+ " = ? AND "
					+ ContactsContract.CommonDataKinds.Email.MIMETYPE
					+ " = ?";
			String[] params1 = new String[] { email,
					ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE };
			String id = "";

			// Every column is returned; CONTACT_ID and DISPLAY_NAME are read by name below.
			Cursor localCursor = mContext.getContentResolver().query(
					ContactsContract.Data.CONTENT_URI, null, where1,
					params1, null);
			if ((localCursor != null)
					&& (localCursor.getCount() > 0)) {
				localCursor.moveToFirst();
				int i = 0;
				while (i < localCursor.getCount()) {
					id = localCursor
							.getString(localCursor
									.getColumnIndex(ContactsContract.Data.CONTACT_ID));
					String pname = localCursor
							.getString(localCursor
									.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
					if (pname.compareTo(name) == 0)
						break;
					localCursor.moveToNext();
					i++;
				}
				// i reaches the count only when the loop ran out without a name match.
				if (i >= localCursor.getCount()){
					if(getDataFromServer){
						flag = true;
					}
				}
			} else {
				// No contact has this email at all.
				if(getDataFromServer){
					flag = true;
				}
			}
			if(flag){
				start_thread(req_id,senderString,index);
			}else{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri1 = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
						String.valueOf(id));
				intent.setData(uri1);
				mContext.startActivity(intent);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * One progress dialog shared by every loader: each start_ method and GetConnectionList may
	 * replace it, and the handlers hide whichever one is current.
	 */
	ProgressDialog prg;
	/**
	 * Bound to the constructing thread's Looper, so newUpdate1 runs there after start_thread's
	 * worker finishes, whether the request succeeded or threw.
	 */
	final Handler newHandler1 = new Handler();
	final Runnable newUpdate1 = new Runnable() {
		public void run() {
			prg.hide();
			// A reply that contains NO anywhere counts as failure, and nothing is saved.
			if (response != null && !response.contains("NO")) {
				// a business card's fields, read under the names savePersonalVcard saves, as the other lists choose by cType
				getPersonalDetailsFromJson(response, personal_connection_list.get(select_item).cType.compareTo("personal")==0 ? "personal" : "business");
				// firstName is null only when parsing the reply failed, so the card is saved for
				// select_item only after a successful parse.
				if (firstName != null)
					savePersonalVcard(select_item);
			}
		}
	};
	/**
	 * Row index set by start_thread's worker before its request; newUpdate1 reads it on the
	 * handler's thread.
	 */
	int select_item = 0;
	/**
	 * Shows a progress dialog, then on a new thread fetches the contact card and posts newUpdate1;
	 * an exception also posts it, so the dialog is always hidden.
	 */
	private void start_thread(final String requestID,final String senderString,final int index)
	{
		prg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.loading_data));
		new Thread(new Runnable() {
			public void run() {
				try {
					select_item = index;
					issueGcpApi(requestID,senderString);
					newHandler1.post(newUpdate1);
				} catch (Exception e) {
					newHandler1.post(newUpdate1);
				}
			}
		}).start();
	}

	
	
	/**
	 * Resend path: shows a progress dialog, sends the request on a new thread, then passes the row
	 * index to handler as arg1.
	 */
	private void start_rsc_thread(final String requestID,final int pos) {
		prg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.loading_data));
		new Thread(new Runnable() {
			public void run() {
				try {
					issueRscApi(requestID,pos);
					Message msg = new Message();
					msg.arg1 = pos;
					// A new Message is used instead of posting a Runnable, so arg1 can carry the
					// row index to handleMessage. If the request throws, only the dialog is hidden
					// through newHandlerRsc.
					handler.sendMessage(msg);
				} catch (Exception e) {
					newHandlerRsc.post(newUpdateRsc);
				}
			}
		}).start();
	}
	
	final Handler newHandlerRsc = new Handler();
	final Runnable newUpdateRsc = new Runnable() {
		public void run() {
			prg.hide();
		}
	};
	
	/**
	 * Hides the dialog once start_large_thread's worker finishes, whether or not it threw.
	 */
	final Handler newHandlerLarge = new Handler();
	final Runnable newUpdateLarge = new Runnable() {
		public void run() {
			prg.hide();
		}
	};
	
	/**
	 * Fetches the stored invitation for the row on a new thread; issueGetLargepi opens the resend
	 * screen itself, and the handler afterwards only hides the dialog.
	 */
	private void start_large_thread(final String requestID,final int pos) {
		prg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.loading_data));
		new Thread(new Runnable() {
			public void run() {
				try {
					issueGetLargepi(requestID,pos);
					newHandlerLarge.post(newUpdateLarge);
				} catch (Exception e) {
					newHandlerLarge.post(newUpdateLarge);
				}
			}
		}).start();
	}
	
	/**
	 * Last server reply, written by the issue methods on worker threads and read by the handlers
	 * after their post; all three paths share it, so each handler reads whatever reply was stored
	 * most recently.
	 */
	String response = "";
	/**
	 * Posts {"requestID": id} as JSON to URL_CONNECTION_DATA with u set to the SENDER or RECEIVER
	 * value from openContact. A JSONException while building the body leaves response as it was.
	 */
	private String issueGcpApi(String requestID,String senderString)
	{
		try {
			JSONObject mainObject = new JSONObject();
			mainObject.put("requestID", requestID);
			response = SelriRioUtil
					.connectPost(Settings.URL_CONNECTION_DATA+"?u="
							+ senderString, mainObject.toString());
		} catch (JSONException e) {
		}
		return response;
	}
	
	/**
	 * Posts the same body to URL_REQUEST_CONNECTION; position is not read here, because handler
	 * gets the row index through the message.
	 */
	private String issueRscApi(String requestID,int position)
	{
		try {
			JSONObject mainObject = new JSONObject();
			mainObject.put("requestID", requestID);
			response = SelriRioUtil
					.connectPost(Settings.URL_REQUEST_CONNECTION, mainObject.toString());
			Log.e("int","data="+response);
		} catch (JSONException e) {
		}
		return response;
	}

	/**
	 * URL-encodes the user's auth code as UTF-8, then posts with id, a and sn=yes in the query and
	 * an empty body, and starts the resend screen with the reply and the row's mobile and cType.
	 */
	private String issueGetLargepi(String requestID,int position)
	{
		try {
			
			 String encodedAuthcode = null;
				
				try {
					encodedAuthcode = URLEncoder
							.encode(SelririoApp.getUser_2().getAuthCode(), "utf-8");
				} catch (UnsupportedEncodingException e) {
					Log.e(Settings.LOG_TAG_SELRIRIO,
							"Exception occured while encoding the authentication code",
							e);
				}
				// When encoding fails, no request is made and the empty string is returned.
				if (encodedAuthcode == null) {
					return "";
				}
				
			JSONObject mainObject = new JSONObject();
			mainObject.put("requestID", requestID);
			response = SelriRioUtil
					.connectPost(Settings.URL_LARGE_SMS + "?id="
							+ requestID + "&a=" + encodedAuthcode + "&sn=yes", "");
			
			// This runs on the worker thread; startSelriRioActivity adds FLAG_ACTIVITY_NEW_TASK
			// before starting the activity.
			startSelriRioActivity(mContext,response,personal_connection_list.get(position).mobileNumber,
					personal_connection_list.get(position).cType,requestID);
		} catch (JSONException e) {
		}
		return response;
	}

	/**
	 * URL-decodes as UTF-8, for example a%2Bb becomes a+b and a plain + becomes a space; an
	 * encoding error returns the empty string.
	 */
	private String decodeRequestId(String req_id) {
		String request_id = "";
		try {
			request_id = URLDecoder.decode(req_id, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return request_id;
	}

	/**
	 * Clears InvitationToReciever.setupRequest before the intent is built. NEW_TASK lets a context
	 * that is not an Activity start it, and SINGLE_TOP reuses an instance already on top.
	 */
	private void startSelriRioActivity(Context context, String smsDetail,
			String ph_no, String req_type, String req_id) {
		String s = decodeRequestId(req_id);
		InvitationToReciever.setupRequest = false;
		Intent mainIntent = InvitationToReciever.createReSenderIntent(smsDetail, ph_no, req_type, s);		
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(mainIntent);
	}
	
	/**
	 * Splits the reply on commas and takes the text after the first = for parts containing
	 * userType, invt and id, stopping at the first part that contains vcard=. Keys match by
	 * substring and a later part overwrites an earlier one. Example:
	 * userType=existing,invt=business,id=42 gives existing, business and 42.
	 */
	protected void processConnectionRequestResponse(String result, int position) {
		String userType,invitationType="" ,id = "";
		userType ="";
		id = "";
		String arr[] = result.split(",");
		String message, body;
		String vcardType = "";
		for(int i=0; i<arr.length; i++) {
			// Parts after the first vcard= part are not scanned, so keys placed after it are
			// ignored.
			if(arr[i].contains("vcard="))
				break;
			if(arr[i].contains("userType")){
				userType = arr[i].substring(arr[i].indexOf("=")+1,arr[i].length()).trim();
			}
			if(arr[i].contains("invt")){
				invitationType = arr[i].substring(arr[i].indexOf("=")+1, arr[i].length()).trim();
			}
			if(arr[i].contains("id")){
				id = arr[i].substring(arr[i].indexOf("=")+1, arr[i].length()).trim();
			}
			if(arr[i].contains("url")){
				String tempurl= arr[i].substring(arr[i].indexOf("=")+1, arr[i].length()).trim();
			}
			if(arr[i].contains("appUrl"))
			{
			}
		}

		// Non-existing user: the chosen vcard goes by MMS to the row's mobile together with the
		// raw response and id.
		if(userType.equalsIgnoreCase("non-existing")){

			// Text after the first url= plus the user's first name; when url= is absent, indexOf
			// returns -1 and the text from index 3 onward is taken.
			String appUrlSubstring = result.substring(result.indexOf("url=")+4, result.length()).trim();
			String signature = SelririoApp.getUser_2().getFirstName();
			String smsfullMessage = appUrlSubstring + "\n" + signature;

			message = smsfullMessage;
			body = message;
			String vcardFull = "";
			// Only invt equal to business in any case picks the business card; every other value,
			// including empty, picks the personal card.
			if(invitationType.compareToIgnoreCase("business")==0){
				vcardFull = SelriRioUtil.getBusinessVcard();
				vcardType = "business";
			} else {
				vcardFull = SelriRioUtil.getPersonalVcard();
				vcardType = "personal";
			}
			SelriRioUtil.sendMMS(mContext, SelririoApp.getUser_2().getFirstName(),
					personal_connection_list.get(position).mobileNumber,
					response, vcardFull, vcardType, id);
			Toast.makeText(mContext, "Request is sent to non-existing user.", Toast.LENGTH_SHORT).show();
		}else if(userType.equalsIgnoreCase("existing")){

			message = "#ICR#"+invitationType+"\nId:"+id+"\n";
			body = message+SelriRioUtil.getVcard(result);

			// A reply marked #push-sent# only shows the push toast; otherwise the vcard is also
			// sent by MMS.
			if(!result.contains("#push-sent#"))
			{
				Toast.makeText(mContext,  "SMS Request is sent to existing user.", Toast.LENGTH_SHORT).show();
				String vcardFull = "";
				if(invitationType.compareToIgnoreCase("business")==0){
					vcardFull = SelriRioUtil.getBusinessVcard();
					vcardType = "business";
				} else {
					vcardFull = SelriRioUtil.getPersonalVcard();
					vcardType = "personal";
				}
					SelriRioUtil.sendMMS(mContext, SelririoApp.getUser_2().getFirstName(),
							personal_connection_list.get(position).mobileNumber,
							response, vcardFull, vcardType, id);
			}
			else
				Toast.makeText(mContext,  "Push Request is sent to existing user.", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Handles a resend result on the thread that built this object: hides the dialog, stops on a
	 * null reply, reports email delivery when the reply contains that sentence, and otherwise
	 * parses the reply for the row in arg1.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			prg.hide();
			if (response == null)
				return;
			if (response.contains("Email was successfully sent")) {
				Toast.makeText(mContext, "Request is sent to email connection.", Toast.LENGTH_SHORT).show();
			} else {
				processConnectionRequestResponse(response, msg.arg1);
			}
		}
	};
	
	/**
	 * Same flow as findAndDisplayContact, but looks the contact up by phone number through
	 * PhoneLookup and compares display names against name.
	 */
	private void displayContact(String phone,String name,String req_id, String senderString,int index,
			boolean
			getDataFromServer) {
		try {
			Uri phoneuri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
			// Uri.encode escapes characters such as + and spaces before the number is appended to
			// the lookup URI as a path segment.
			String encodednumber = Uri.encode(phone);
			Uri uri = Uri.withAppendedPath(phoneuri, encodednumber);
			String[] arrayOfString;
			boolean flag = false;
			arrayOfString = new String[] { "_id", "number",
					ContactsContract.PhoneLookup.DISPLAY_NAME,
					"photo_id",
					"type"
			};

			String id = "";
			Cursor localCursor = mContext.getContentResolver().query(uri,
					arrayOfString, null, null, null);
			if ((localCursor != null)
					&& (localCursor.getCount() > 0)) {
				localCursor.moveToFirst();
				int i = 0;
				while (i < localCursor.getCount()) {
					// Indices follow the projection above: 0 is _id and 2 is the display name.
					id = localCursor.getString(0);
					String pname = localCursor.getString(2);

					if (pname.compareTo(name) == 0)
						break;

					localCursor.moveToNext();
					i++;
				}
				// i reaches the count only when no display name matched.
				if (i >= localCursor.getCount()){
					if(getDataFromServer){
						flag = true;
					}
				}
			} else {
				if(getDataFromServer){
					flag = true;
				}
			}
			if(flag){
				start_thread(req_id,senderString,index);
			}else{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri1 = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
						String.valueOf(id));
				intent.setData(uri1);
				mContext.startActivity(intent);
			}
		} catch (Exception e) {
		}
	}

	/*********** Adding contact ************/
	String firstName = null;
	/**
	 * Name parts kept apart so that savePersonalVcard can join them; middleName and lastName carry
	 * their own leading space.
	 */
	String middleName = null;
	String lastName = null;

	/**
	 * Card fields filled by getPersonalDetailsFromJson and read by savePersonalVcard; a null field
	 * means absent, and no contact row is written for it.
	 */
	String basicCell = null;
	String basicEmail = null;

	String personalEmail = null;
	String personalCellNo = null;
	String personalPhoneNo = null;
	String personalFBUserID = null;
	String personalTwitterUserID = null;
	String personalGoogleUserID = null;
	String personalStreetAddress = null;
	String personalCity = null;
	String personalState = null;
	String personalZip = null;
	String personalCountry = null;
	String personalVoip = null;
	String personalFaxNo = null;
	String personalBlog = null;
	/**
	 * True when any address part was present; savePersonalVcard writes a postal row only then,
	 * with empty strings for the missing parts.
	 */
	boolean address = false;

	/**
	 * Reads a card reply into the fields above. pre is personal or business and prefixes most
	 * keys, for example pre business reads businessCellNo and businessEmail into personalCellNo
	 * and personalEmail.
	 */
	private void getPersonalDetailsFromJson(String json, String pre) {
		try {
			JSONObject menuObject = new JSONObject(json);
			// fields of an earlier contact are not carried into this one
			basicCell = null;
			basicEmail = null;
			personalEmail = null;
			personalCellNo = null;
			personalPhoneNo = null;
			personalFaxNo = null;
			personalVoip = null;
			personalBlog = null;
			address = false;
			if (getStringFromJson(menuObject, "basicCell") != null
					&& getStringFromJson(menuObject, "basicCell").length() > 0)
				basicCell = getStringFromJson(menuObject,
						"basicCell");
			if (getStringFromJson(menuObject, "firstName") != null
					&& getStringFromJson(menuObject, "firstName").length() > 0)
				firstName = getStringFromJson(menuObject,
						"firstName");
			else
				firstName = "";

			// The leading space lets savePersonalVcard join parts directly: first Ann, middle Ray
			// and last Lee give Ann Ray Lee.
			if (getStringFromJson(menuObject, "lastName") != null
					&& getStringFromJson(menuObject, "lastName").length() > 0)
				lastName = " "
						+ getStringFromJson(menuObject,
								"lastName");
			else
				lastName = "";

			if (getStringFromJson(menuObject, "middleName") != null
					&& getStringFromJson(menuObject, "middleName").length() > 0)
				middleName = " "
						+ getStringFromJson(menuObject,
								"middleName");
			else
				middleName = "";

			// The key is built from pre, for example personalCellNo or businessCellNo.
			if (getStringFromJson(menuObject, pre+"CellNo") != null
					&& getStringFromJson(menuObject, pre+"CellNo").length() > 0)
				personalCellNo = getStringFromJson(menuObject,
						pre+"CellNo");

			if (getStringFromJson(menuObject, pre+"PhoneNo") != null
					&& getStringFromJson(menuObject,
							pre+"PhoneNo").length() > 0)
				personalPhoneNo = getStringFromJson(menuObject,
						pre+"PhoneNo");

			if (getStringFromJson(menuObject, pre+"Email") != null
					&& getStringFromJson(menuObject,
							pre+"Email").length() > 0)
				personalEmail = getStringFromJson(menuObject,
						pre+"Email");

			if (getStringFromJson(menuObject, "basicEmail") != null
					&& getStringFromJson(menuObject, "basicEmail").length() > 0)
				basicEmail = getStringFromJson(menuObject,"basicEmail");

			// Each present address part sets address; missing parts become empty strings rather
			// than null, so the postal row can always take all five values.
			if (getStringFromJson(menuObject, pre+"StreetAddress") != null
					&& getStringFromJson(menuObject,
							pre+"StreetAddress").length() > 0){
				personalStreetAddress = getStringFromJson(menuObject,
						pre+"StreetAddress");
				address = true;
			}else
				personalStreetAddress = "";

			if (getStringFromJson(menuObject, pre+"City") != null
					&& getStringFromJson(menuObject,
							pre+"City").length() > 0){
				personalCity = getStringFromJson(menuObject,
						pre+"City");
				address = true;
			}else
				personalCity = "";

			if (getStringFromJson(menuObject, pre+"State") != null
					&& getStringFromJson(menuObject,
							pre+"State").length() > 0){
				personalState = getStringFromJson(menuObject,
						pre+"State");
				address = true;
			}else
				personalState = "";

			if (getStringFromJson(menuObject, pre+"Zip") != null
					&& getStringFromJson(menuObject, pre+"Zip").length() > 0){
				address = true;
				personalZip = getStringFromJson(menuObject,
						pre+"Zip");
			}else
				personalZip = "";

			if (getStringFromJson(menuObject, pre+"Country") != null
					&& getStringFromJson(menuObject,
							pre+"Country").length() > 0){
				address = true;
				personalCountry = getStringFromJson(menuObject,
						pre+"Country");
			}else
				personalCountry = "";
			if (getStringFromJson(menuObject, pre+"FaxNo") != null
					&& getStringFromJson(menuObject,
							pre+"FaxNo").length() > 0)
				personalFaxNo = getStringFromJson(menuObject,
						pre+"FaxNo");

			if (getStringFromJson(menuObject, pre+"Voip") != null
					&& getStringFromJson(menuObject,
							pre+"Voip").length() > 0)
				personalVoip = getStringFromJson(menuObject,
						pre+"Voip");

			if (getStringFromJson(menuObject, pre+"Blog") != null
					&& getStringFromJson(menuObject,
							pre+"Blog").length() > 0)
				personalBlog = getStringFromJson(menuObject,
						pre+"Blog");
		} catch (JSONException e) {
			// no details were read, so nothing is saved
			firstName = null;
		}
	}

	/**
	 * Builds one batch that inserts a raw contact with no account plus one data row per present
	 * field, and applies it to the contacts provider. It then opens the new contact by looking it
	 * up again with getDataFromServer false, so a failed lookup cannot start another fetch.
	 */
	private void savePersonalVcard(int index) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// 0, because the raw-contact insert is the first operation; withValueBackReference gives
		// every data row the id that insert returns.
		int rawContactInsertIndex=ops.size();
		ops.add(ContentProviderOperation
				.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
				.build());

		// Example: firstName Ann with empty middleName and lastName gives Ann.
		String name = firstName + middleName + lastName;
		ops.add(ContentProviderOperation
				.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(
						ContactsContract.Data.RAW_CONTACT_ID,
						rawContactInsertIndex)
				.withValue(
						ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				.withValue(
						ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
						name).build());

		// basicCell is stored as the main number and marked super-primary, the contact's default.
		if (basicCell != null) {
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.CommonDataKinds.Phone.TYPE,
							ContactsContract.CommonDataKinds.Phone.TYPE_MAIN)
					.withValue(ContactsContract.Data.IS_SUPER_PRIMARY, 1)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(
							ContactsContract.CommonDataKinds.Phone.NUMBER,
							basicCell.trim()).build());
		}
		if (personalCellNo != null) {
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.CommonDataKinds.Phone.TYPE,
							ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(
							ContactsContract.CommonDataKinds.Phone.NUMBER,
							personalCellNo.trim()).build());
		}
		if (personalPhoneNo != null) {
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.CommonDataKinds.Phone.TYPE,
							ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(
							ContactsContract.CommonDataKinds.Phone.NUMBER,
							personalPhoneNo.trim()).build());
		}

		if (personalEmail != null) {
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.CommonDataKinds.Email.TYPE,
							ContactsContract.CommonDataKinds.Email.TYPE_HOME)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
					.withValue(
							ContactsContract.CommonDataKinds.Email.DATA,
							personalEmail).build());
		}

		// basicEmail gets its own home email row even when it matches personalEmail.
		if (basicEmail != null) {
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.CommonDataKinds.Email.TYPE,
							ContactsContract.CommonDataKinds.Email.TYPE_HOME)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
					.withValue(
							ContactsContract.CommonDataKinds.Email.DATA,
							basicEmail).build());
		}

		// One postal row holds all five parts; missing parts come in as empty strings.
		if (address) {
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
							ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME)
					.withValue(
							ContactsContract.CommonDataKinds.StructuredPostal.MIMETYPE,
							ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
					.withValue(
							ContactsContract.CommonDataKinds.StructuredPostal.STREET,
							personalStreetAddress)
					.withValue(
							ContactsContract.CommonDataKinds.StructuredPostal.CITY,
							personalCity)
					.withValue(
							ContactsContract.CommonDataKinds.StructuredPostal.REGION,
							personalState)
					.withValue(
							ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
							personalZip)
					.withValue(
							ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY,
							personalCountry).build());
		}

		if (personalFaxNo != null) {
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.CommonDataKinds.Phone.TYPE,
							ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(
							ContactsContract.CommonDataKinds.Phone.NUMBER,
							personalFaxNo.trim()).build());
		}

		// Voip is stored as a phone number of type ISDN.
		if (personalVoip != null) {
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.CommonDataKinds.Phone.TYPE,
							ContactsContract.CommonDataKinds.Phone.TYPE_ISDN)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(
							ContactsContract.CommonDataKinds.Phone.NUMBER,
							personalVoip.trim()).build());
		}

		if (personalBlog != null) {
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.CommonDataKinds.Website.TYPE,
							ContactsContract.CommonDataKinds.Website.TYPE_BLOG)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
					.withValue(
							ContactsContract.CommonDataKinds.Website.URL,
							personalBlog.trim()).build());
		}

		// Applied as one batch; a RemoteException or OperationApplicationException is only logged,
		// and the contact is not opened.
		try {
			mContext.getContentResolver().applyBatch(
					"com.android.contacts", ops);
			int ci = 1;
			if(ci == 1){
			// Rows whose mobile or label is NA are saved but not opened.
			if (personal_connection_list.get(index).mobileNumber
					.compareTo("NA") != 0
					&& personal_connection_list.get(index).mobileNumberOrPlace
							.compareTo("NA") != 0) {
				// The io sender string is never sent, because getDataFromServer false rules out
				// start_thread.
				if(personal_connection_list.get(index).mobileNumber.contains("@")){
				 findAndDisplayContact(personal_connection_list.get(index).basicEmail, 
						personal_connection_list
						.get(index).mobileNumberOrPlace, personal_connection_list.get(index).requestID,
						"io",index,false);
				}else{
						displayContact(personal_connection_list.get(index).mobileNumber, 
								personal_connection_list
								.get(index).mobileNumberOrPlace, personal_connection_list.get(index).requestID,
								"io",index,false);
				}
			}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}

	}
	
	/**** Toggle personal menu ******/
	
	public void che(View arg0) {
		
		// Same personal toggle as btn_p's listener with fixed button texts, but without reloading
		// the list; it shares set with that listener.
		float height = TypedValue.applyDimension(TypedValue.
				COMPLEX_UNIT_DIP, 220, mContext.getResources().getDisplayMetrics());
		Log.e("intz","height="+height);
		params.height = (int) height;
		float t1 = img6.getTop() - img1.getTop();
		float t2 = img6.getTop() - img2.getTop();
		float t3 = img3.getTop() - img6.getTop();
		float t4 = img4.getTop() - img6.getTop();
		float t5 = img3.getTop() - img6.getTop();
		if (!set ) {
			lin_social_bi.setVisibility(View.INVISIBLE);
			btn_p.setText("Personal\n-");
			st_anim(img11, 0, - (img6.getLeft() - img1.getLeft()), 0, -t1);
			st_anim(img12, 0,  - (img6.getLeft() - img2.getLeft()), 0, -t2);
			st_anim(img13, 0, - (img6.getLeft() - img3.getLeft()), 0, t3);
			st_anim(img14, 0,  - (img6.getLeft() - img4.getLeft()), 0, t4);
			st_anim(img_dating, 0, - (img6.getLeft() - img5.getLeft()), 0, t5);
		} else {
			img1.setVisibility(View.INVISIBLE);
			img2.setVisibility(View.INVISIBLE);
			img3.setVisibility(View.INVISIBLE);
			img4.setVisibility(View.INVISIBLE);
			img5.setVisibility(View.INVISIBLE);
			btn_p.setText("Personal\n+");
			st_bnim_neg(img11, - (img6.getLeft() - img1.getLeft()), 
					0, -t1,0);
			st_bnim_neg(img12, - (img6.getLeft() - img2.getLeft()), 
					0, -t2,0);
			st_bnim_neg(img13, - (img6.getLeft() - img3.getLeft()), 
					0, t3,0);
			st_bnim_neg(img14, - (img6.getLeft() - img4.getLeft()),
					0,t4,0);
			st_bnim_neg(img_dating, - (img6.getLeft() - img5.getLeft()), 
					0, t5,0);
		}
		set = !set;
	}

	/**** Toggle business menu ******/
	public void chee(View arg0) {
		// Business toggle with the same offsets as btn_b's listener but no list reload; it shares
		// set1 with that listener.
		float y1 = img711.getTop() - img21.getTop();
		float y2 = -(img22.getTop() - img711.getTop());
		float y3 = -(img23.getTop() - img711.getTop());
		float y4 = - (img24.getTop() - img711.getTop());

		float y5 = -(img25.getTop() - img711.getTop());
		float y6 = img711.getTop() - img26.getTop();

		float x1 = img711.getLeft() - img21.getLeft();
		float x2 = img711.getLeft() - img22.getLeft();
		float x3 = img711.getLeft() - img23.getLeft();

		float x4 = - (img24.getLeft() - img711.getLeft());

		float x5 = - (img25.getLeft() - img711.getLeft());
		float x6 = - (img26.getLeft() - img711.getLeft());
		
		if (!set1) {
			float height = TypedValue.applyDimension(TypedValue.
					COMPLEX_UNIT_DIP, 220, mContext.getResources().getDisplayMetrics());
			Log.e("intz","height="+height);
			params.height = (int) height;
			lin_middle.requestLayout();
			btn_b.setText("Business\n-");
			lin_social_nw.setVisibility(View.INVISIBLE);
			st_anim_b(img31, 0, -x1, 0, -y1);
			st_anim_b(img32, 0, -x2, 0, -y2);
			st_anim_b(img33, 0, -x3, 0, -y3);
			st_anim_b(img34, 0, -x4,  0, -y4);
			st_anim_b(img35, 0, -x5, 0, -y5);
			st_anim_b(img36, 0, -x6, 0, -y6);
		} else {
			float height = TypedValue.applyDimension(TypedValue.
					COMPLEX_UNIT_DIP, 170, mContext.getResources().getDisplayMetrics());
			Log.e("intz","height="+height);
			params.height = (int) height;
			lin_middle.requestLayout();
			img21.setVisibility(View.INVISIBLE);
			img22.setVisibility(View.INVISIBLE);
			img23.setVisibility(View.INVISIBLE);
			img24.setVisibility(View.INVISIBLE);
			img25.setVisibility(View.INVISIBLE);
			img26.setVisibility(View.INVISIBLE);
			btn_b.setText("Business\n+");
			st_anim_neg(img31, -x1, 0, -y1,0);
			st_anim_neg(img32, -x2, 0, -y2,0 );
			st_anim_neg(img33, -x3, 0, -y3, 0);

			st_anim_neg(img34, - x4, 0, -y4,0);
			st_anim_neg(img35, - x5, 0, -y5,0);
			st_anim_neg(img36, - x6, 0, -y6,0);
		}
		set1 = !set1;
	}

	/**
	 * True while the personal social buttons are expanded.
	 */
	boolean set = false;

	/**
	 * Slides the view from its place by the given deltas over 500 ms with an overshoot and keeps
	 * it at the end position; the translate is started on its own, so its listener reveals img1 to
	 * img4 when it ends.
	 */
	private void st_anim(View animated_view, float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta) {
		AnimationSet animationSet = new AnimationSet(true);
		Animation translate = new TranslateAnimation(fromXDelta, toXDelta,
				fromYDelta, toYDelta);
		translate.setFillAfter(true);
		translate.setDuration(500);
		translate.setAnimationListener(new PersonalButtonsShowListener());
		translate.setInterpolator(AnimationUtils.loadInterpolator(
				mContext, android.R.anim.overshoot_interpolator));
		Animation shake = AnimationUtils.loadAnimation(mContext,
				R.anim.rotate_story_add_button_out);
		animationSet.addAnimation(shake);
		animationSet.addAnimation(translate);
		animationSet.setFillAfter(true);

		animated_view.startAnimation(translate);
	}

	/**
	 * Same as st_anim, but its listener reveals the six business buttons.
	 */
	private void st_anim_b(View animated_view, float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta) {
		AnimationSet animationSet = new AnimationSet(true);
		Animation translate = new TranslateAnimation(fromXDelta, toXDelta,
				fromYDelta, toYDelta);
		translate.setFillAfter(true);
		translate.setDuration(500);
		translate.setAnimationListener(new BusinessButtonsShowListener());
		translate.setInterpolator(AnimationUtils.loadInterpolator(
				mContext, android.R.anim.overshoot_interpolator));
		Animation shake = AnimationUtils.loadAnimation(mContext,
				R.anim.rotate_story_add_button_out);
		animationSet.addAnimation(shake);
		animationSet.addAnimation(translate);
		animationSet.setFillAfter(true);

		animated_view.startAnimation(translate);
	}

	/**
	 * 300 ms slide with the default interpolator, run inside an AnimationSet that keeps the end
	 * position; PersonalSocialShowListener is attached to the translate.
	 */
	private void st_anim_neg(View animated_view, float fromXDelta,
			float toXDelta, float fromYDelta, float toYDelta) {
		AnimationSet animationSet = new AnimationSet(true);
		Animation translate = new TranslateAnimation(fromXDelta, toXDelta,
				fromYDelta, toYDelta);
		translate.setDuration(300);
		translate.setFillAfter(true);
		translate.setAnimationListener(new PersonalSocialShowListener());
		Animation shake = AnimationUtils.loadAnimation(mContext,
				R.anim.rotate_story_add_button_out);
		animationSet.addAnimation(translate);
		animationSet.setFillAfter(true);

		animated_view.startAnimation(animationSet);
	}

	/**
	 * 300 ms slide with an anticipate-overshoot interpolator, run inside an AnimationSet;
	 * BusinessSocialShowListener is attached to the translate.
	 */
	private void st_bnim_neg(View animated_view, float fromXDelta,
			float toXDelta, float fromYDelta, float toYDelta) {
		AnimationSet animationSet = new AnimationSet(true);
		Animation translate = new TranslateAnimation(fromXDelta, toXDelta,
				fromYDelta, toYDelta);
		translate.setDuration(300);
		translate.setFillAfter(true);
		translate.setAnimationListener(new BusinessSocialShowListener());

		translate.setInterpolator(AnimationUtils.loadInterpolator(
				mContext, android.R.anim.anticipate_overshoot_interpolator));
		Animation shake = AnimationUtils.loadAnimation(mContext,
				R.anim.rotate_story_add_button_out);
		animationSet.addAnimation(translate);
		animationSet.setFillAfter(true);

		animated_view.startAnimation(animationSet);
	}
	/**
	 * True while the business social buttons are expanded.
	 */
	boolean set1 =false;
	/**
	 * lin_middle's LayoutParams, assigned in init_create_view and null before then.
	 */
	ViewGroup.LayoutParams params;

	/**
	 * Loads the saved JSON through SelriRioHome.getUserObject on a worker thread, caches it in
	 * SelririoApp.web_result, and shows it sorted by label in reverse order.
	 */
	private class GetConnectionList extends AsyncTask<Integer, Integer, String> {

		public void onPreExecute() {
			// show progress dialog only once
			if(prg_count == 1){
				prg_count = 0;
				prg = ProgressDialog.show(mContext, null,mContext.getResources().getString(R.string.loading_data));
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismisses whichever dialog prg currently refers to, even when this run did not show
			// one.
			prg.dismiss();
			if(result != null){
				SelririoApp.web_result = result;
				// read_data filters with whatever selected_index and searchCriteria are current.
				read_data(result);
				try {
					JSONArray dataArray = new JSONArray(result);
					if(dataArray.length()>0){
						// Sorts by label with String.compareTo, which puts uppercase before
						// lowercase, then reverses. Example: Ann, bob, Carl sorts to Ann, Carl,
						// bob and shows as bob, Carl, Ann. read_data has just reset every picture
						// slot to null, so reordering the rows here keeps the slots aligned.
						Collections.sort(personal_connection_list,new CustomComparator());
						Collections.reverse(personal_connection_list);
						CategoryAdapter ct = new CategoryAdapter(mContext);
						listView.setAdapter(ct);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// Started even when result is null; it then loads pictures for whatever rows the list
			// already holds.
			new Thread(new UploadTask()).start();

		}

		/**
		 * Runs on the worker thread and returns the stored text, possibly null, to onPostExecute.
		 */
		@Override
		protected String doInBackground(Integer... ignored) {
			String result = null;
			result = SelriRioHome.getUserObject(mContext, "json_response");
			return result;
		}
	}

	/**
	 * Reads personal_connection_list and profile_pic directly rather than copies, so a new adapter
	 * is set after each change to redraw the list.
	 */
	private class CategoryAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public CategoryAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		// Number of connections in the list
		@Override
		public int getCount() {
			return personal_connection_list.size();
		}
		// Get item just returns the position
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			// Just return the position as the id
			return position;
		}
		// Rows are inflated from active_new_state and reused through the holder pattern
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A reused row view carries its ViewHolder in its tag, which skips the findViewById
			// calls.
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.active_new_state, null);
				// Create a holder to store each view for this row
				holder = new ViewHolder();
				// Assign icon
				holder.icon = (ImageView) convertView.findViewById(R.id.imageView1);
				// Assign name
				holder.connectionTypeOrMobile = (TextView) convertView.findViewById(R.id.txt_name);
				convertView.setTag(holder);
			} else {
				// Retrieve the holder with the view info if the view exists already
				holder = (ViewHolder) convertView.getTag();
			}
			// Assign position data
			holder.connectionTypeOrMobile.setText(personal_connection_list.get(position).mobileNumberOrPlace);

			// Relies on profile_pic having a slot for every row, which read_data keeps.
			if (profile_pic.get(position) != null)
				holder.icon.setImageBitmap(profile_pic.get(position));
			else
				holder.icon.setImageResource(R.drawable.blank_profile);
			return convertView;
		}
		class ViewHolder {
			ImageView icon;
			TextView connectionTypeOrMobile;
		}
	}
	
	/**
	 * Orders by label with String.compareTo; read_data sets a label on every row, so none is null
	 * here.
	 */
	public class CustomComparator implements Comparator<ConnectionData> {
	    @Override
	    public int compare(ConnectionData o1, ConnectionData o2) {
	        return o1.mobileNumberOrPlace.compareTo(o2.mobileNumberOrPlace);
	    }
	}
	
	/**
	 * Fetches the report for the row saved in position. A null reply shows no_connection_report; a
	 * reply that checkIfConnectionReportHaveData finds no entries in opens nothing.
	 */
	class asyn_task extends AsyncTask<String, Integer, String> {
		ProgressDialog pr;

		@Override
		protected void onPreExecute() {
			pr = ProgressDialog.show(mContext, null, "Loading ...");
		}

		@Override
		protected void onPostExecute(String result) {
			pr.hide();
			if (result != null) {
				ArrayList<ConnectionReportData> con_data = SelriRioUtil
						.checkIfConnectionReportHaveData(result);
				// The page opens only when at least one report entry was found.
				if (con_data.size() > 0) {
					openConnectionReportPage(result, 
							personal_connection_list.get(position).mobileNumberOrPlace);
				}
			} else {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.no_connection_report), Toast.LENGTH_SHORT)
						.show();
				Log.e("int", "else");
			}
		}

		/**
		 * Reads position on the worker thread, so the row is the one whose menu was opened last.
		 */
		@Override
		protected String doInBackground(String... screen) {
			String ci_data = getConnectionData(personal_connection_list.get(position).requestID);
			return ci_data;
		}
	}
	
	/**
	 * Downloads pictures for a copy of the rows off the UI thread, then posts them back to
	 * handler1's thread.
	 */
	public class UploadTask implements Runnable {
		// rows taken on the UI thread when the task is made
		final ArrayList<ConnectionData> rows;
		/**
		 * run indexes pics by this copy's order, which is why the store step checks that the same
		 * row still sits at each index.
		 */
		UploadTask() {
			rows = new ArrayList<ConnectionData>(personal_connection_list);
		}

		public void run() {
			// load the profile images
			final Bitmap[] pics = new Bitmap[rows.size()];
			for (int i = 0; i < rows.size(); i++) {
				String profileImage = rows.get(i).profileImage;
				if (profileImage != null) {
					try {
						// Skips empty values and any value containing null.
						if (profileImage.length() > 0 && !(profileImage.contains("null")) && profileImage.compareToIgnoreCase("null")!=0) {
							Bitmap bitmp = SelriRioUtil.getProfilePicture(profileImage, "");
							if (bitmp != null) {
								pics[i] = bitmp;
								Log.e("int11", "bitmp is not null");
							} else
								Log.e("int11", "bitmp is null");
						}
					} catch (Exception e) {
						Log.e("int11", "error=" + e.getMessage());
						e.printStackTrace();
					}
				}
			}
			// pictures are stored on the UI thread, only for rows still in place
			handler1.post(new Runnable() {
				public void run() {
					for (int i = 0; i < pics.length; i++) {
						// The == check compares row objects, not contents: read_data makes new
						// objects on every reload, so pictures from an older copy are dropped
						// instead of being shown on the wrong row.
						if (pics[i] != null && i < personal_connection_list.size()
								&& i < profile_pic.size()
								&& personal_connection_list.get(i) == rows.get(i))
							profile_pic.set(i, pics[i]);
					}
				}
			});
			// call the handler
			Message msf = new Message();
			Bundle data = new Bundle();
			// handler1 does not read this bundle.
			data.putString("mobileNo", "123456");
			msf.setData(data);
			// Sent after the post on the same handler, so the picture runnable runs first and the
			// adapter is rebuilt with the pictures in place.
			handler1.sendMessage(msf);

		}
	}

	/**
	 * Maps each category button pair to a highlight number for setBG_R and an index into
	 * category_p, then reloads through get_inv. Example: img23 or img33 gives highlight 7 and
	 * index 6, which is HR.
	 */
	@Override
	public void onClick(View v) {
		if (v == img1 || v == img11) {
			setBG_R(1);
			category_str = "personal and business";
			selected_index = 0;
			get_inv();
		} else if (v == img2 || v == img12) {
			setBG_R(2);
			category_str = "personal and business";
			selected_index = 1;
			get_inv();
		} else if (v == img3 || v == img13) {
			setBG_R(3);
			category_str = "personal and business";
			selected_index = 2;
			get_inv();
		} else if (v == img4 || v == img14) {
			setBG_R(4);
			category_str = "personal and business";
			selected_index = 3;
			get_inv();
		} else if (v == img5) {
			setBG_R(416);
		} else if (v == img21 || v == img31) {
			setBG_R(5);
			category_str = "personal and business";
			selected_index = 4;
			get_inv();
		} else if (v == img22 || v == img32) {
			setBG_R(6);
			category_str = "personal and business";
			selected_index = 5;
			get_inv();
		} else if (v == img23 || v == img33) {
			setBG_R(7);
			category_str = "personal and business";
			selected_index = 6;
			get_inv();
		} else if (v == img24 || v == img34) {
			setBG_R(8);
			category_str = "personal and business";
			selected_index = 7;
			get_inv();
		} else if (v == img25 || v == img35) {
			setBG_R(9);
			category_str = "personal and business";
			selected_index = 8;
			get_inv();
		} else if (v == img26 || v == img36) {
			setBG_R(10);
			category_str = "personal and business";
			selected_index = 9;
			get_inv();
		}

	}

	/**
	 * Resets every category button to bl_circle, then marks the pair for which with blue_minus: 1
	 * to 4 are personal, 5 to 10 business, and 416 marks img5 alone.
	 */
	private void setBG_R(int which) {
		img1.setBackgroundResource(R.drawable.bl_circle);
		img2.setBackgroundResource(R.drawable.bl_circle);
		img3.setBackgroundResource(R.drawable.bl_circle);
		img4.setBackgroundResource(R.drawable.bl_circle);

		img11.setBackgroundResource(R.drawable.bl_circle);
		img12.setBackgroundResource(R.drawable.bl_circle);
		img13.setBackgroundResource(R.drawable.bl_circle);
		img14.setBackgroundResource(R.drawable.bl_circle);

		img21.setBackgroundResource(R.drawable.bl_circle);
		img22.setBackgroundResource(R.drawable.bl_circle);
		img23.setBackgroundResource(R.drawable.bl_circle);
		img24.setBackgroundResource(R.drawable.bl_circle);
		img25.setBackgroundResource(R.drawable.bl_circle);
		img26.setBackgroundResource(R.drawable.bl_circle);

		img31.setBackgroundResource(R.drawable.bl_circle);
		img32.setBackgroundResource(R.drawable.bl_circle);
		img33.setBackgroundResource(R.drawable.bl_circle);
		img34.setBackgroundResource(R.drawable.bl_circle);
		img35.setBackgroundResource(R.drawable.bl_circle);
		img36.setBackgroundResource(R.drawable.bl_circle);
		
		img5.setBackgroundResource(R.drawable.bl_circle);

		// Any other value leaves every button reset.
		switch (which) {

		case 1:
			img1.setBackgroundResource(R.drawable.blue_minus);
			img11.setBackgroundResource(R.drawable.blue_minus);
			break;
		case 2:
			img2.setBackgroundResource(R.drawable.blue_minus);
			img12.setBackgroundResource(R.drawable.blue_minus);
			break;
		case 3:
			img3.setBackgroundResource(R.drawable.blue_minus);
			img13.setBackgroundResource(R.drawable.blue_minus);
			break;
		case 4:
			img4.setBackgroundResource(R.drawable.blue_minus);
			img14.setBackgroundResource(R.drawable.blue_minus);
			break;
		case 416:
			img5.setBackgroundResource(R.drawable.blue_minus);
			break;
		case 5:
			img21.setBackgroundResource(R.drawable.blue_minus);
			img31.setBackgroundResource(R.drawable.blue_minus);
			break;
		case 6:
			img22.setBackgroundResource(R.drawable.blue_minus);
			img32.setBackgroundResource(R.drawable.blue_minus);
			break;
		case 7:
			img23.setBackgroundResource(R.drawable.blue_minus);
			img33.setBackgroundResource(R.drawable.blue_minus);
			break;
		case 8:
			img24.setBackgroundResource(R.drawable.blue_minus);
			img34.setBackgroundResource(R.drawable.blue_minus);
			break;
		case 9:
			img25.setBackgroundResource(R.drawable.blue_minus);
			img35.setBackgroundResource(R.drawable.blue_minus);
			break;
		case 10:
			img26.setBackgroundResource(R.drawable.blue_minus);
			img36.setBackgroundResource(R.drawable.blue_minus);
			break;
		default:
			break;
		}
	}

}

/*
 * Loads a server-supplied list of users, shows those that have both a mobile number and a profile
 * image as rows, and lets the user mark each row as personal or business. It then opens
 * new_display_connector once for each non-empty group, or moves on to
 * contacts_accuracy_verification_1 through go_ahead. onCreate takes one of three paths: a set app
 * flag skips straight ahead; no saved status starts a background polling thread; saved data is
 * parsed at once, or fetched again by check_selririo_users when it holds a server error marker.
 * Every path that gets data runs getJsonParser to fill the parallel contact lists, sizes the
 * static check lists, attaches the adapter and starts downloadPhotos.
 */
package com.selririo.client;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selririo.client.util.SelriRioUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class addressbook_accuracy_verification extends Activity {

	public static boolean from_pending_screen = false;

	/**
	 * Progress target for the two tick runnables, which move glb_count toward it. Because it is
	 * static, its value is shared by every instance and outlives the activity.
	 */
	public static int per_t = 0;
	Handler newHandlerg = new Handler();
	/**
	 * Posted from the polling thread so that go_ahead, which starts an activity, runs on the
	 * thread that created this Handler.
	 */
	Runnable newUpdateg = new Runnable() {
		public void run() {
			go_ahead();
		}
	};


	ListView lst_v;

	ProgressBar prg_inc;
	LinearLayout lin_prg;
	LinearLayout lin_text;
	TextView txt_title;

	Handler newHandler1 = new Handler();
	Handler newHandler11 = new Handler();

	Runnable newUpdate1 = new Runnable() {
		public void run() {

			// Lets glb_count run up to 29 steps past per_t and then holds. With per_t 0 and
			// glb_count 0, the last branch sets it to 1. Later ticks show 1, 2 and so on, and once
			// glb_count reaches 30 the middle branch does nothing.
			if (per_t < glb_count && glb_count < (per_t + 30)) {
				prg_inc.setProgress(glb_count);
				glb_count = glb_count + 1;

			} else if (per_t < glb_count) {

			} else {
				glb_count = per_t + 1;
				prg_inc.setProgress(glb_count);
			}

		}
	};
	/************** profile pic **************************/
	Handler mHandlerPhoto = new Handler();
	Runnable mUpdateResultsPhoto = new Runnable() {
		public void run() {
			contactAdapter.notifyDataSetChanged();
		}
	};

	ImageView img_personal;
	ImageView img_business;

	TextView txt_select;

	/**
	 * contactNames, contactNumbers and prf_url2 are appended together in getJsonParser, so one
	 * index names one contact across all three.
	 */
	ArrayList<String> contactNames = new ArrayList<String>();
	ArrayList<String> contactNumbers = new ArrayList<String>();
	ArrayList<String> prf_url = new ArrayList<String>();
	ArrayList<String> prf_url2 = new ArrayList<String>();
	/**
	 * Gets one null slot per JSON entry in getJsonParser; downloadPhotos then replaces slots by
	 * index.
	 */
	ArrayList<Bitmap> profilePictures = new ArrayList<Bitmap>();

	/**
	 * Check state per list position. The lists are static, so their contents persist across
	 * instances of this screen; getView and go_next read them by position.
	 */
	public static ArrayList<Boolean> personal_checked = new ArrayList<Boolean>();
	public static ArrayList<Boolean> business_checked = new ArrayList<Boolean>();

	ContactAdapter contactAdapter;
	/**
	 * True means the next tap on the matching header control selects all rows; false means it
	 * unselects them.
	 */
	boolean p_select_all = true;
	boolean b_select_all = true;

	/**
	 * Comma-terminated number lists built by go_next; numbers 111 and 222 give "111,222,".
	 */
	String personal = "";
	String business = "";

	ArrayList<String> personal_selected_numbers = new ArrayList<String>();
	ArrayList<String> business_selected_numbers = new ArrayList<String>();

	String[] personal_contact_array;
	String[] business_contact_array;
	
	/**
	 * Progress value currently shown by the tick runnables.
	 */
	int glb_count = 0;
	
	Runnable newUpdate11 = new Runnable() {
		public void run() {

			if (per_t < glb_count && glb_count < (per_t + 30)) {
				prg_inc.setProgress(glb_count);
				glb_count = glb_count + 1;

			} else if (per_t < glb_count) {

			} else {
				glb_count = per_t + 1;
				prg_inc.setProgress(glb_count);
			}

			// Once the polling thread has stored data it posts this runnable a single time, so the
			// flag check is what swaps the progress panel for the list.
			if (per_t >= 100 || SelririoApp.addressbook_accuracy_verification_status_data_b == true) {
				lin_prg.setVisibility(View.GONE);
				prg_inc.setVisibility(View.GONE);
				lin_text.setVisibility(View.VISIBLE);
				lst_v.setVisibility(View.VISIBLE);

				txt_title.setText(contactNames.size() + " "
						+ getResources().getString(R.string.contact_accuracy_part_1));

				// Fills the check lists so getView can index every position; with no contacts
				// there is nothing to pick and the screen moves on.
				if (contactNames.size() > 0) {

					for (int i = 0; i < contactNames.size(); i++) {
						personal_checked.add(i, false);
						business_checked.add(i, false);

					}

					lst_v.setAdapter(contactAdapter);

					new downloadPhotos().execute();
					Log.e("SELRIRIO-DEBUG-ADDR", "done");

				} else {
					go_ahead();

				}
			

			}

		}
	};
	
	/**
	 * Downloads profile images in the background and refreshes the list when all of them are done;
	 * its result string is always null.
	 */
	class downloadPhotos extends AsyncTask<Integer, Integer, String> {

		@Override
		protected void onPreExecute() {
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected String doInBackground(Integer... params) {

			String response = null;
			Log.e("SELRIRIO-DEBUG-ADDR", "inside start_loading_photo()-----");

			// Entries with a null URL are skipped. An IOException on one entry is logged and the
			// loop continues, so one failed image does not stop the rest.
			for (int i = 0; i < prf_url2.size(); i++) {
				if (prf_url2.get(i) == null) {

				} else {
					try {
						Log.e("SELRIRIO-DEBUG-ADDR", "profile image url= " + prf_url2.get(i));

						Bitmap btm = SelriRioUtil.getProfilePicture(prf_url2.get(i), "");
						// Needs profilePictures to already hold at least i+1 slots; getJsonParser
						// adds one slot per JSON entry.
						profilePictures.set(i, btm);

					} catch (IOException e) {
						Log.e("SELRIRIO-DEBUG-ADDR", "Exception while downloading photo: " + e.toString());
					}
				}
			}
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			contactAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * Row data comes from contactNames, prf_url2, profilePictures and the static check lists, all
	 * read by list position.
	 */
	private class ContactAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ContactAdapter(Context context) {

			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);

		}

		// Returns the number of contacts
		public int getCount() {
			return contactNames.size();
		}

		// Since the data comes from an array, just returning the index is
		// sufficient to get at the data. If we were using a more complex data
		// structure, we would return whatever object represents one row in the
		// list.
		public Object getItem(int position) {
			return position;
		}

		// Use the array index as a unique id.
		public long getItemId(int position) {
			return position;
		}

		// Make a view to hold each row.
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unnecessary calls
			// to findViewById() on each row.
			final ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is
			// no need to reinflate it. We only inflate a new View when the
			// widget
			// supplied by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.contact_acc_rec, null);

				// Creates a ViewHolder and store references to the children
				// views
				// we want to bind data to.
				holder = new ViewHolder();

				holder.text = (TextView) convertView.findViewById(R.id.textView1);
				holder.profile_pic = (ImageView) convertView.findViewById(R.id.imageView1);
				holder.chk_personal = (CheckBox) convertView.findViewById(R.id.checkBox3);
				holder.chk_business = (CheckBox) convertView.findViewById(R.id.checkBox4);

				// Bind the data efficiently with the holder.

				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView.
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(contactNames.get(position));

			// if prf_url2 has no data means there is no profile pic.
			if (prf_url2.get(position) == null) {

			} else {
				Log.e("SELRIRIO-DEBUG-ADDR", "profile pic=" + prf_url2.get(position));

				try {

					// Any exception from the lookup or from setting the bitmap is only logged, so
					// the row still renders with its name.
					holder.profile_pic.setImageBitmap(profilePictures.get(position));
				} catch (Exception ee) {
					Log.e("SELRIRIO-DEBUG-ADDR", "Exception while getting image: " + ee.toString());
				}
			}

			// The tag carries the current position because recycled rows are rebound to other
			// positions. The listener is rebuilt on each bind for the same reason.
			if (holder.chk_personal != null) {
				holder.chk_personal.setTag(position);
				holder.chk_personal.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						boolean isChecked = ((CheckBox) v).isChecked();
						int index = (Integer) v.getTag();

						// The two boxes are exclusive per contact: checking personal clears the
						// business flag and unticks the business box in this row.
						if (isChecked) {

							personal_checked.set(index, true);
							business_checked.set(index, false);

							holder.chk_business.setChecked(false);

						} else {
							personal_checked.set(index, false);

						}

					}
				});

			}

			// Restores the stored state, since a recycled view keeps the check state of its
			// previous row. setChecked does not fire the OnClickListener, so this does not write
			// back to the lists.
			if (personal_checked.get(position) == true) {
				holder.chk_personal.setChecked(true);

			} else {
				holder.chk_personal.setChecked(false);

			}
			if (holder.chk_business != null) {
				holder.chk_business.setTag(position);
				holder.chk_business.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						boolean isChecked = ((CheckBox) v).isChecked();
						int index = (Integer) v.getTag();

						// Mirror of the personal box: checking business clears the personal flag
						// and the personal box in this row.
						if (isChecked) {

							business_checked.set(index, true);
							personal_checked.set(index, false);

							holder.chk_personal.setChecked(false);

						} else {
							business_checked.set(index, false);

						}

					}
				});

			}

			if (business_checked.get(position) == true) {
				holder.chk_business.setChecked(true);

			} else {
				holder.chk_business.setChecked(false);

			}

			return convertView;
		}

		class ViewHolder {
			TextView mobileNumberOrPlace;
			CheckBox chk_personal;
			CheckBox chk_business;

			TextView text;
			ImageView profile_pic;
		}

	}

	/*********** CONTEXT MENU *******************/
	public void show_quick_actions(View v) {
		// Public with a View parameter so it can serve as a layout onClick handler.
		Intent i = new Intent(addressbook_accuracy_verification.this, DemoPopupWindow.class);
		startActivity(i);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.contact_accuracy_verification);

		lst_v = (ListView) findViewById(R.id.listView1);

		prg_inc = (ProgressBar) findViewById(R.id.ProgressBar01);
		prg_inc.setProgressDrawable(getResources().getDrawable(R.drawable.green));
		// A maximum of 100 lets per_t and glb_count act as percentages.
		prg_inc.setMax(100);

		lin_prg = (LinearLayout) findViewById(R.id.lin_prg);
		lin_text = (LinearLayout) findViewById(R.id.lin_text);
		// The progress panel stays visible and the list hidden until one of the data paths fills
		// the lists.
		lin_prg.setVisibility(View.VISIBLE);
		lin_text.setVisibility(View.GONE);
		lst_v.setVisibility(View.GONE);

		// The adapter is built here but attached only when there is at least one contact.
		contactAdapter = new ContactAdapter(addressbook_accuracy_verification.this);

		// For inner View
		LayoutInflater inflater = getLayoutInflater();
		// The header holds the select-all controls for both groups.
		View HeaderView = inflater.inflate(R.layout.ct_acc_header, null);
		View FooterView = inflater.inflate(R.layout.bottom_list_view, null);

		img_personal = (ImageView) HeaderView.findViewById(R.id.imageView1);
		img_business = (ImageView) HeaderView.findViewById(R.id.imageView2);
		TextView txt_personal = (TextView) HeaderView.findViewById(R.id.textView1);
		TextView txt_business = (TextView) HeaderView.findViewById(R.id.textView2);
		txt_select = (TextView) HeaderView.findViewById(R.id.textView4);

		// First tap: p_select_all goes false, entries 0 to n-1 read personal true and business
		// false, and b_select_all is reset so the next business tap selects rather than unselects.
		txt_personal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (p_select_all == true) {
					p_select_all = false;
					b_select_all = true;
					txt_select.setText(getResources().getString(R.string.unselect_all));

					for (int i = 0; i < contactNames.size(); i++) {
						personal_checked.add(i, true);
						business_checked.add(i, false);

					}
				} else {
					p_select_all = true;
					txt_select.setText(getResources().getString(R.string.select_all));

					for (int i = 0; i < contactNames.size(); i++) {
						personal_checked.add(i, false);
					}

				}

				contactAdapter.notifyDataSetChanged();

			}
		});

		txt_business.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (b_select_all == true) {
					b_select_all = false;
					p_select_all = true;
					txt_select.setText(getResources().getString(R.string.unselect_all));

					for (int i = 0; i < contactNames.size(); i++) {
						business_checked.add(i, true);
						personal_checked.add(i, false);

					}
				} else {
					b_select_all = true;
					txt_select.setText(getResources().getString(R.string.select_all));

					for (int i = 0; i < contactNames.size(); i++) {
						business_checked.add(i, false);
					}

				}

				contactAdapter.notifyDataSetChanged();
			}
		});

		// Same toggle as the personal text label, so the icon and the label behave alike.
		img_personal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (p_select_all == true) {
					p_select_all = false;
					b_select_all = true;
					txt_select.setText(getResources().getString(R.string.unselect_all));

					for (int i = 0; i < contactNames.size(); i++) {
						personal_checked.add(i, true);
						business_checked.add(i, false);

					}
				} else {
					p_select_all = true;
					txt_select.setText(getResources().getString(R.string.select_all));

					for (int i = 0; i < contactNames.size(); i++) {
						personal_checked.add(i, false);
					}

				}

				contactAdapter.notifyDataSetChanged();

			}
		});

		// Same toggle as the business text label.
		img_business.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (b_select_all == true) {
					b_select_all = false;
					p_select_all = true;
					txt_select.setText(getResources().getString(R.string.unselect_all));

					for (int i = 0; i < contactNames.size(); i++) {
						business_checked.add(i, true);
						personal_checked.add(i, false);

					}
				} else {
					b_select_all = true;
					txt_select.setText(getResources().getString(R.string.select_all));

					for (int i = 0; i < contactNames.size(); i++) {
						business_checked.add(i, false);
					}

				}

				contactAdapter.notifyDataSetChanged();
			}
		});

		// Added here, before any setAdapter call, as ListView requires on older platform versions.
		lst_v.addHeaderView(HeaderView);
		lst_v.addFooterView(FooterView);

		// Title view from the activity layout, not from the header, which has its own textView1.
		txt_title = (TextView) findViewById(R.id.textView1);

		/************ RUNNING ASYNTASK OR USING THE DATA *************/
		
		Log.e("SELRIRIO-DEBUG-ADDR", "SELRIRIO USER START");
		
		
		// The app flag says this step is already handled, so the screen forwards at once; go_ahead
		// already calls finish.
		if(SelririoApp.addressbook_accuracy_verification_status_data_a == true)
        {
			Log.e("SELRIRIO-DEBUG-ADDR", "-1-");
			
        			
        		go_ahead();
        		this.finish();
        	
        }
		
		else if (SelriRioUtil.get_giu_status() == false) {
			
			   
            Log.e("SELRIRIO-DEBUG-ADDR", "-2-");
            
           		Toast.makeText(addressbook_accuracy_verification.this, "Please wait", Toast.LENGTH_SHORT).show();
           		
            	 Thread myThread = new Thread(new CreateThreadRunnableExample(), "My Thread");
        		 myThread.start();
            
            
           	
		} else {
			
			// Saved data exists; an empty string skips to the next screen.
			if(SelriRioUtil.get_giu_data().length()>0) {
				
				// A saved body with either server error marker is not parsed but fetched again.
				if(SelriRioUtil.get_giu_data().contains("ERROR - NO DATA - RESULT record is not ready")||SelriRioUtil.get_giu_data().contains("Grails Runtime Exception")) {
					 Log.e("SELRIRIO-DEBUG-ADDR", "GOING TO CALL ASYNC TASK...");
					new check_selririo_users().execute();
				}
				
				else {
				Log.e("SELRIRIO-DEBUG-ADDR", "-3-");

				Log.e("SELRIRIO-DEBUG-ADDR", "GIU Data : " + SelriRioUtil.get_giu_data());
				getJsonParser(SelriRioUtil.get_giu_data());
				
				// Sized to the parsed contacts before the adapter is attached, so getView never
				// indexes past the check lists.
				for (int i = 0; i < contactNames.size(); i++) {
					personal_checked.add(i, false);
					business_checked.add(i, false);

				}
				
				lin_prg.setVisibility(View.GONE);
				prg_inc.setVisibility(View.GONE);
				lin_text.setVisibility(View.VISIBLE);
				lst_v.setVisibility(View.VISIBLE);

				txt_title.setText(contactNames.size() + " "
						+ getResources().getString(R.string.contact_accuracy_part_1));

				if (contactNames.size() > 0) {

					

					lst_v.setAdapter(contactAdapter);
					Log.e("SELRIRIO-DEBUG-ADDR", "Starting downloadPhotos...");
					new downloadPhotos().execute();

				} else {
					
					go_ahead();

				}
				
				}
			
				
			} else {
				Log.e("SELRIRIO-DEBUG-ADDR", "-4-");
				
				go_ahead();
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back goes through move_back; returning true stops default handling, and other keys
		// return false so they keep it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			move_back();
			handled = true;

		}
		return handled;
	}

	/******** BUTTON ACTIONS ****************/
	/************ Back button action method ******************/
	public void go_back(View v) {

		move_back();

	}

	/************ Next button action method ******************/
	public void go_next(View v) {

		// Walks every contact; a row checked in one group adds its number to that group's list and
		// string. Contacts 111 personal and 222 business give personal "111," and business "222,".
		for (int i = 0; i < contactNames.size(); i++) {
			if (personal_checked.get(i) == true) {

				personal_selected_numbers.add("" + contactNumbers.get(i));

				personal = personal + contactNumbers.get(i) + ",";
			}
			if (business_checked.get(i) == true) {

				business_selected_numbers.add("" + contactNumbers.get(i));

				business = business + contactNumbers.get(i) + ",";
			}

		}
		Log.e("SELRIRIO-DEBUG-ADDR", "personal=" + personal);
		Log.e("SELRIRIO-DEBUG-ADDR", "business=" + business);
		
		
		// finish only marks this activity to close; the method keeps running and still starts the
		// screens below.
		move_back();

		// Business is started first and personal second, so when both exist the personal screen is
		// started last.
		if (business_selected_numbers.size() > 0) {

			business_contact_array = convertArrayListToString(business_selected_numbers);

			Intent i = new Intent(this, new_display_connector.class);
			i.putExtra("connector", "business");
			i.putExtra("contacts", business_contact_array);
			i.putExtra("selected_contacts", business_selected_numbers);
			startActivity(i);

		}

		if (personal_selected_numbers.size() > 0) {

			personal_contact_array = convertArrayListToString(personal_selected_numbers);

			Intent i = new Intent(this, new_display_connector.class);
			i.putExtra("connector", "personal");
			i.putExtra("contacts", personal_contact_array);
			i.putExtra("selected_contacts", personal_selected_numbers);
			startActivity(i);

		}
		
		// With nothing selected the flow continues as if the step were skipped.
		if (personal_selected_numbers.size() <= 0 && business_selected_numbers.size() <= 0) {
		
			go_ahead();
		} else {
			
			
			this.finish();
		}
		

	}

	/**
	 * Copies in list order; an empty list gives an empty array.
	 */
	private String[] convertArrayListToString(ArrayList<String> arr_list) {
		String[] array = new String[arr_list.size()];
		for (int i = 0; i < arr_list.size(); i++) {
			array[i] = arr_list.get(i);
		}
		return array;
	}

	private void move_back() {

		Log.e("SELRIRIO-DEBUG-ADDR", "MOVE BACK");
		addressbook_accuracy_verification.this.finish();

	}

	/**
	 * Sets the app flags the next step reads, then replaces this screen with
	 * contacts_accuracy_verification_1. It is reached from onCreate, go_next, the fetch task and,
	 * through newUpdateg, the polling thread.
	 */
	private void go_ahead() {

		SelririoApp.from_home_screen = false;
		SelririoApp.contact_accuracy_setup = true;
		SelririoApp.contacts_accuracy_verification_1_status_data_a = true;
		
		Intent i = new Intent(this, contacts_accuracy_verification_1.class);
		startActivity(i);

		addressbook_accuracy_verification.this.finish();
		
		

	}

	/*************** CHECK GIU DATA********************/

	private String getJsnObject(JSONObject jsd, String name) {
		// Returns "" for a missing key or any other error, so callers test length instead of null.
		String s_value = "";
		try {

			s_value = jsd.getString(name);

		} catch (Exception ee) {
		}
		return s_value;
	}

	/**
	 * Parses the GIU response into the contact and profile picture lists.
	 * 
	 * @param str_data
	 */
	private void getJsonParser(String str_data) {

		Log.e("SELRIRIO-DEBUG-ADDR", "data=" + str_data);

		JSONObject resultJson;
		try {
			resultJson = new JSONObject(str_data);

			// The value is read as a string and parsed again as an array, so it may be either a
			// JSON array or a string holding one.
			JSONArray jsn = new JSONArray(resultJson.getString("SelririoUsers"));
			String h_value = "";
			for (int i = 0; i < jsn.length(); i++) {

				h_value = getJsnObject(jsn.getJSONObject(i), "firstName");
				String q_value = getJsnObject(jsn.getJSONObject(i), "mobileNo");
				String profileImage = getJsnObject(jsn.getJSONObject(i), "profileImage");
				
				Log.e("SELRIRIO-DEBUG-ADDR", "-------firstName= " + h_value + "" + " mobileNo= " + q_value
						+ " profileImage= " + profileImage + "\n");

				// Every entry adds one null picture slot, whatever its image field holds.
				if (profileImage.length() > 0) {
					profilePictures.add(null);
					prf_url.add(profileImage);
				} else {
					profilePictures.add(null);
				}
				prf_url.add(null);

				// below condition to make sure filter only connect's data and
				// not all.
				if (q_value.length() > 0 && profileImage.length() > 0) {
					Log.e("SELRIRIO-DEBUG-ADDR", "-------11");
					if (contactNames.contains(h_value)) {

					} else {
						Log.e("SELRIRIO-DEBUG-ADDR", "-------12");
						contactNames.add(h_value);
						contactNumbers.add(q_value);
						prf_url2.add(profileImage);

					}

				}

			}

		} catch (Exception e) {
			// A failure midway keeps the rows already added, so the list can be partial.
			Log.e("SELRIRIO-DEBUG-ADDR", "Exception : " + e.toString());
		}

	}

	/**
	 * Fetches the data again when the saved copy holds an error marker, then builds the list on
	 * the main thread.
	 */
	class check_selririo_users extends AsyncTask<Integer, Integer, String> {

		ProgressDialog prg;

		@Override
		protected void onPreExecute() {
			// Showing progress dialog before sending http request will start
			prg = ProgressDialog.show(addressbook_accuracy_verification.this, null, "Please Wait", true,
					false);

		}

		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected String doInBackground(Integer... params) {

			Log.e("SELRIRIO-DEBUG-ADDR", "ERROR in GIU data...");
			String response = null;

			// The request URL carries the current user's auth code as a query parameter.
			String loc_url = Settings.URL_UME + "?data=YES&a=" + SelririoApp.getUser_2().getAuthCode();
			response = SelriRioUtil.connectPost(loc_url, "No Data");
			
			Log.e("SELRIRIO-DEBUG-ADDR", "GIU API response: " + response);

			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			prg.cancel();
			// An empty reply, the literal text "null" or either error marker all skip to the next
			// screen.
			if (response == null || response.equals("null") || response.length() <= 0) {
				go_ahead();
			} else {

				if (response.contains("Grails Runtime Exception")||response.contains("ERROR - NO DATA - RESULT record is not ready")) {
										
					go_ahead();

				} else {

					// Stores the reply both in the app fields and through save_giu_data and
					// save_giu_status, so later visits take the saved-data path in onCreate.
					SelririoApp.addressbook_accuracy_verification_data_b = response;
					SelririoApp.addressbook_accuracy_verification_status_data_b = true;
					SelriRioUtil.save_giu_data(response);
					SelriRioUtil.save_giu_status(true);
					getJsonParser(response);

					
					Log.e("SELRIRIO-DEBUG-ADDR", "SETTING UP UI");
					
					for (int i = 0; i < contactNames.size(); i++) {
						personal_checked.add(i, false);
						business_checked.add(i, false);

					}
					lin_prg.setVisibility(View.GONE);
					prg_inc.setVisibility(View.GONE);
					lin_text.setVisibility(View.VISIBLE);
					lst_v.setVisibility(View.VISIBLE);

					txt_title.setText(contactNames.size() + " "
							+ getResources().getString(R.string.contact_accuracy_part_1));

					if (contactNames.size() > 0) {

						Log.e("SELRIRIO-DEBUG-ADDR", "LIST ADAPTER is all set");
						lst_v.setAdapter(contactAdapter);
						new downloadPhotos().execute();
				
					} else {
						
						Log.e("SELRIRIO-DEBUG-ADDR", "NO DATA TO SHOW");
						go_ahead();

					}
					
					Log.e("SELRIRIO-DEBUG-ADDR", "DONE SETTING UP UI");

				}
			}

		}
	}
	
	/**
	 * Every path through the loop body ends the loop, so it runs once: a 5-second wait, one
	 * progress tick, then at most one request.
	 */
	public class CreateThreadRunnableExample implements Runnable {

		public void run() {

			boolean trueFlag = true;
			String response = null;
			while (trueFlag) {
				Log.e("SELRIRIO-DEBUG-ADDR", "-11-");
				try {

					synchronized (this) {
						// wait must hold this object's monitor, which is why it sits in the
						// synchronized block; it serves here as a timed pause.
						wait(5000);
						Log.e("SELRIRIO-DEBUG-ADDR", "-12-");
						newHandler1.post(newUpdate1);

					}
				} catch (InterruptedException e) {
					Log.e("SELRIRIO-DEBUG-ADDR", "-12-error-");
					e.printStackTrace();

					// An interrupt ends the loop, but the fetch below still runs once.
					trueFlag = false;

				}

				// No data stored in the app yet, so it is fetched now. Only the runtime-exception
				// marker is checked here, and anything else is treated as data.
				if (SelririoApp.addressbook_accuracy_verification_status_data_b == false) {
					Log.e("SELRIRIO-DEBUG-ADDR", "-16-");

					String loc_url = Settings.URL_UME + "?data=YES&a=" + SelririoApp.getUser_2().getAuthCode();
					response = SelriRioUtil.connectPost(loc_url, "No Data");
					
					Log.e("SELRIRIO-DEBUG-ADDR", "GIU API response: " + response);

					if (response == null || response.equals("null") || response.length() <= 0) {

						newHandlerg.post(newUpdateg);

						trueFlag = false;
					} else {
						
						if (response.contains("Grails Runtime Exception")) {
							
							
							newHandlerg.post(newUpdateg);
							trueFlag = false;

						} else {

							SelririoApp.addressbook_accuracy_verification_data_b = response;
							SelririoApp.addressbook_accuracy_verification_status_data_b = true;
							SelriRioUtil.save_giu_data(response);
							SelriRioUtil.save_giu_status(true);
							// Parsing runs on this worker thread and finishes before newUpdate11
							// is posted, so the main thread reads the lists only after they are
							// filled.
							getJsonParser(SelririoApp.addressbook_accuracy_verification_data_b);
							newHandler11.post(newUpdate11);
							trueFlag = false;

						}

					}

				} else {
					Log.e("SELRIRIO-DEBUG-ADDR", "-13-");
					// The flag is set but the cached body is empty, so the same fetch as above
					// runs; this branch then breaks instead of clearing trueFlag.
					if (SelririoApp.addressbook_accuracy_verification_data_b == null
							|| SelririoApp.addressbook_accuracy_verification_data_b.length() <= 0) {
						Log.e("SELRIRIO-DEBUG-ADDR", "-15-");
						Log.e("SELRIRIO-DEBUG-ADDR", "-151-");
						String loc_url = Settings.URL_UME + "?data=YES&a=" + SelririoApp.getUser_2().getAuthCode();
						response = SelriRioUtil.connectPost(loc_url, "No Data");
						
						Log.e("SELRIRIO-DEBUG-ADDR", "GIU API response: " + response);

						if (response == null || response.equals("null") || response.length() <= 0) {

							newHandlerg.post(newUpdateg);
						} else {

							if (response.contains("Grails Runtime Exception")) {
								
								newHandlerg.post(newUpdateg);

							} else {

								SelririoApp.addressbook_accuracy_verification_data_b = response;
								SelririoApp.addressbook_accuracy_verification_status_data_b = true;
								SelriRioUtil.save_giu_data(response);
								SelriRioUtil.save_giu_status(true);
								getJsonParser(SelririoApp.addressbook_accuracy_verification_data_b);

								newHandler11.post(newUpdate11);

							}
						}

					} else {
						Log.e("SELRIRIO-DEBUG-ADDR", "-14-");
						// If the cached body carries the marker, neither runnable is posted.
						if (SelririoApp.addressbook_accuracy_verification_data_b.contains("Grails Runtime Exception")) {
						} else {
							getJsonParser(SelririoApp.addressbook_accuracy_verification_data_b);
							newHandler11.post(newUpdate11);
						}
					}

					break;

				}
			}
		}
	}



}

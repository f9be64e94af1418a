/*
 * Shows the user's connection history in three tabs (personal, business and places), each with its
 * own ListView and its own ConnectionData list. Selecting a tab sets searchCriteria. Only while
 * that tab's list is empty, it also starts a GetConnectionList task, which posts the auth code and
 * criteria to the connection-list URL under a progress dialog. When the task finishes,
 * onPostExecute parses the JSON array with read_data or read_location_data, chosen by
 * searchCriteria, and attaches a new CategoryAdapter to the matching ListView. searchCriteria is
 * shared state: it must be set before the task runs, and it is read again when the task completes.
 */
package com.selririo.client;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selririo.client.util.SelriRioUtil;
import com.selririo.client.vo.ConnectionData;
import com.selririo.client.vo.ConnectionHistory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyConnectionsActivity extends Activity implements View.OnClickListener{

	private ListView listView, list_business, list_place;
	private FrameLayout placesFrameTab, personalFrameTab, businessFrameTab;
	private ImageView placesTabSelected, personalTabSelected, businessTabSelected;
	private TextView connectionOrPlace, connectionOrType, dateOrType;
	private static final String SENT = "SENT ";
	private static final String PERSONAL = "PERSONAL";
	private static final String ALL = "ALL";
	private static final String BUSINESS = "BUSINESS";
	private static final String RECEIVED = "RECEIVED";
	private int connectionHistoryType; // 1=Personal, 2=Business & 3=Places

	/**
	 * Reassigned by each task's onPreExecute and hidden in that task's onPostExecute.
	 */
	ProgressDialog prg;

	public void show_quick_actions(View v)
	{
	}
	
	ArrayList<ConnectionHistory> entryList;

	/**
	 * Finds the views, then calls personalTabSelected before the click listeners are attached, so
	 * the first personal fetch starts during creation. The three connection lists are
	 * field-initialized when the object is constructed, so they already exist here and the size
	 * check sees an empty list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_connections_list);
		listView = (ListView) findViewById(R.id.list);
		list_business = (ListView) findViewById(R.id.list_business);
		list_place= (ListView) findViewById(R.id.list_place);
		placesFrameTab = (FrameLayout) findViewById(R.id.placesFrameTab);
		personalFrameTab = (FrameLayout) findViewById(R.id.personalFrameTab);
		businessFrameTab = (FrameLayout) findViewById(R.id.businessFrameTab);
		placesTabSelected = (ImageView)findViewById(R.id.places_tab_selected);
		personalTabSelected = (ImageView)findViewById(R.id.personal_tab_selected);
		businessTabSelected = (ImageView)findViewById(R.id.business_tab_selected);
		connectionOrPlace= (TextView)findViewById(R.id.connectionOrPlace);
		connectionOrType = (TextView)findViewById(R.id.connectionOrType);
		dateOrType = (TextView)findViewById(R.id.dateOrType);
		
		
		
		personalTabSelected();
		
		placesFrameTab.setOnClickListener(this);
		personalFrameTab.setOnClickListener(this);
		businessFrameTab.setOnClickListener(this);

		// personalTabSelected has already hidden these two lists, so these calls leave the state
		// unchanged.
		list_business.setVisibility(ListView.GONE);
		list_place.setVisibility(ListView.GONE);
	}
	/**
	 * Shows only the business list and sets searchCriteria to BUSINESS. It fetches only while
	 * business_connection_list is empty, so later taps reuse the loaded rows. A response with no
	 * rows leaves the list empty, and the next tap fetches again.
	 */
	private void businessTabSelected() {
		connectionOrPlace.setText(" "+this.getResources().getString(R.string._connection)+" ");
		connectionOrType.setText(" "+this.getResources().getString(R.string._type)+" ");
		dateOrType.setText(" "+this.getResources().getString(R.string._date)+" ");
		setTabVisiblility(businessTabSelected, placesTabSelected, personalTabSelected);	
		listView.setVisibility(ListView.GONE);
		list_place.setVisibility(ListView.GONE);
		list_business.setVisibility(ListView.VISIBLE);
		searchCriteria=BUSINESS;
		
		if(business_connection_list.size() <=0)
		{
			new GetConnectionList().execute();
		}
	}

	/**
	 * Same steps as the business tab, for the personal list; onCreate also calls it to select the
	 * starting tab.
	 */
	private void personalTabSelected() {
		connectionOrPlace.setText(" "+this.getResources().getString(R.string._connection)+" ");
		connectionOrType.setText(" "+this.getResources().getString(R.string._type)+" ");
		dateOrType.setText(" "+this.getResources().getString(R.string._date)+" ");
		setTabVisiblility(personalTabSelected, placesTabSelected, businessTabSelected);
		list_business.setVisibility(ListView.GONE);
		list_place.setVisibility(ListView.GONE);
		listView.setVisibility(ListView.VISIBLE);
		
		searchCriteria=PERSONAL;
		
		if(personal_connection_list.size() <=0)
		{
			new GetConnectionList().execute();
		}
	}

	/**
	 * Relabels the first column as place and requests with criteria ALL, which onPostExecute
	 * routes to read_location_data and list_place.
	 */
	private void placesTabSelected() {
		connectionOrPlace.setText(" "+this.getResources().getString(R.string._place)+" ");
		connectionOrType.setText(" "+this.getResources().getString(R.string._type)+" ");
		dateOrType.setText(" "+this.getResources().getString(R.string._date)+" ");
		setTabVisiblility(placesTabSelected, businessTabSelected, personalTabSelected);
		list_business.setVisibility(ListView.GONE);
		listView.setVisibility(ListView.GONE);
		list_place.setVisibility(ListView.VISIBLE);
		
		searchCriteria=ALL;
		
		if(place_connection_list.size() <=0)
		{
			new GetConnectionList().execute();
		}
	}

	/**
	 * The first argument gets the selected tab background and the other two get the unselected
	 * one, so the order of tv2 and tv3 does not matter.
	 */
	private void setTabVisiblility(ImageView tv1, ImageView tv2,
			ImageView tv3) {
		tv1.setBackgroundResource(R.drawable.selririo_home_tab);
		tv3.setBackgroundResource(R.drawable.selririo_home_tab_unselect);
		tv2.setBackgroundResource(R.drawable.selririo_home_tab_unselect);
	}

	/**
	 * Binds a ConnectionData list to rows of the connection_history layout, holding a reference to
	 * the list passed in rather than building its own.
	 */
	private class CategoryAdapter extends BaseAdapter {
		ArrayList<ConnectionData> list;
		private LayoutInflater mInflater;

		public CategoryAdapter(Context c, ArrayList<ConnectionData> _list) {
			mInflater = LayoutInflater.from(c);
			list = _list;
		}

		public int getCount() {
			return list.size();

		}

		/**
		 * Returns the position itself rather than the ConnectionData at that position.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to reinflate it. We only inflate a new View when the convertView
			// supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.connection_history, null);

				// Creates a ViewHolder and store references to the three children
				// views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.connectionTypeOrMobile = (TextView) convertView
						.findViewById(R.id.connectionTypeOrMobile);
				holder.dateOrType = (TextView) convertView
						.findViewById(R.id.dateOrType);
				holder.mobileNumberOrPlace = (TextView) convertView
						.findViewById(R.id.mobileNumberOrPlace);
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.

			holder.connectionTypeOrMobile.setText(list.get(position).connectionTypeOrMobile);
			
			Log.e("SelriRioDate", list.get(position).dateOrType.split(" ")[0]);
			// data is only logged; the displayed date comes from date_arr below.
			String data = list.get(position).dateOrType.split(" ")[0].replace('-', '/');
			Log.e("SelriRioDate", data);
			// Keeps the text before the first space and reorders its dash-separated parts. For
			// "YYYY-MM-DD hh:mm:ss", split(" ")[0] gives "YYYY-MM-DD", split("-") gives three
			// parts, and the displayed text is "DD/MM/YYYY".
			String[] date_arr = list.get(position).dateOrType.split(" ")[0].split("-");
			// Entries without a yyyy-mm-dd date (e.g. "NA") are shown as they are
			String date = date_arr.length >= 3 ? date_arr[2] +"/"+date_arr[1] +"/"+date_arr[0] : list.get(position).dateOrType;
			holder.dateOrType.setText(date);
			holder.mobileNumberOrPlace.setText(list.get(position).mobileNumberOrPlace);
			return convertView;
		}

		class ViewHolder {
			TextView connectionTypeOrMobile;
			TextView dateOrType;
			TextView mobileNumberOrPlace;
		}
	}


		/**
		 * Compares the clicked view by identity with the three tab frames; any other view does
		 * nothing.
		 */
		@Override
		public void onClick(View view) {
			if(view== personalFrameTab)
			{
				connectionHistoryType = 1;
				personalTabSelected();
			}
			else if(view== businessFrameTab)
			{
				connectionHistoryType = 2;
				businessTabSelected();
			}
			else if(view== placesFrameTab)
			{
				connectionHistoryType = 3;
				placesTabSelected();
			}
		}
		
	
	    // ####################################################### GET CONNECTION LIST PART STARTS //////
	    
		private class GetConnectionList extends AsyncTask<Integer, Integer, String>
		{

			/**
			 * Runs on the UI thread before doInBackground, so the dialog is showing before the
			 * request starts.
			 */
			@Override
			public void onPreExecute()
			{
				prg = ProgressDialog.show(MyConnectionsActivity.this, null, "Loading data");
			}

			/**
			 * Runs on the UI thread with the response text. searchCriteria is read here at
			 * completion, not captured when the task started. ALL goes to read_location_data and
			 * the place list; PERSONAL or BUSINESS goes to read_data and that tab's own list. A
			 * fresh adapter is set each time instead of updating the old one.
			 */
			@Override
			protected void onPostExecute(String result)
			{
				prg.hide();
				Log.e("android", result);
				
				if(searchCriteria.contains(ALL))
				{
					read_location_data(result);
				}
				else
				{
					read_data(result);
				}
				if(searchCriteria.contains(PERSONAL))
				{
					CategoryAdapter  ct = new CategoryAdapter (MyConnectionsActivity.this, personal_connection_list);
				    listView.setAdapter(ct);
				}
				if(searchCriteria.contains(BUSINESS))
				{
					CategoryAdapter  ct = new CategoryAdapter (MyConnectionsActivity.this, business_connection_list);
					list_business.setAdapter(ct);
				}
				if(searchCriteria.contains(ALL))
				{
					CategoryAdapter  ct = new CategoryAdapter (MyConnectionsActivity.this, place_connection_list);
					list_place.setAdapter(ct);
				}
			}

			/**
			 * Runs off the UI thread. It URL-encodes the current auth code as UTF-8 and posts with
			 * an empty body, with query parameters a (the auth code) and sc (searchCriteria). The
			 * string returned by connectPost becomes onPostExecute's argument; the Integer params
			 * are not used.
			 */
			@Override
			protected String doInBackground(Integer... params)
			{
				String encodedAuthcode = null;
				
				try {
					encodedAuthcode = URLEncoder.encode(SelriRioUtil.getCurrentAuthcode(MyConnectionsActivity.this), "utf-8");
				} catch (UnsupportedEncodingException e) {
					Log.e(Settings.LOG_TAG_SELRIRIO, "Exception occured while encoding the authentication code", e);
				}
				
				String jsonFormat = SelriRioUtil.connectPost(Settings.URL_CONNECTION_LIST+"?"+"a="+encodedAuthcode+"&"+"sc="+searchCriteria,"");
				Log.e("jsonFormat", jsonFormat);
				
				return jsonFormat;
			}

		}
		
		/**
		 * Per-tab row lists shared by the tab methods, the task and the adapters; an empty list
		 * makes the next tab selection fetch again.
		 */
		public ArrayList<ConnectionData> personal_connection_list = new ArrayList<ConnectionData>();
		public ArrayList<ConnectionData> business_connection_list = new ArrayList<ConnectionData>();
		public ArrayList<ConnectionData> place_connection_list = new ArrayList<ConnectionData>();

		/**
		 * Null until the first tab method runs; each tab method sets it before starting a task,
		 * since doInBackground and onPostExecute both read it.
		 */
		String searchCriteria = null;
		
		/**
		 * Rebuilds the personal or business list from a JSON array of objects: the target list is
		 * cleared first, then one ConnectionData is appended per element. A parse error is logged
		 * and ends the loop, keeping the rows added so far.
		 */
		private void read_data(String data)
		{
			if(searchCriteria.contains(PERSONAL))
			{
				personal_connection_list.clear();
			}
			if(searchCriteria.contains(BUSINESS))
			{
				business_connection_list.clear();
			}
			String firstName, lastName, mobileNo, Email;
			Log.e("jsonFormat", "="+data);
			try {
				JSONArray dataArray = new JSONArray(data);
				Log.e("jsonFormat", "" + dataArray.length());
				for (int i = 0; i < dataArray.length(); i++) {

					JSONObject menuObject = dataArray.getJSONObject(i);
					// Reset for each element so that values from the previous object never carry
					// over.
					firstName = lastName = mobileNo = Email = "";

					ConnectionData ct = new ConnectionData();
					// getStringFromJson returns an empty string for a missing key, so a missing or
					// empty connectionType becomes NA.
					if (getStringFromJson(menuObject,"connectionType")!=null && getStringFromJson(menuObject,"connectionType").length()>0) {
						ct.connectionTypeOrMobile = getStringFromJson(menuObject,"connectionType");
					}else{
						ct.connectionTypeOrMobile ="NA";
					}
					if (getStringFromJson(menuObject,"dateCreated")!=null && getStringFromJson(menuObject,"dateCreated").length()>0) {
						ct.dateOrType = getStringFromJson(menuObject,"dateCreated");
					}else{
						ct.dateOrType="NA";
					}
					if (getStringFromJson(menuObject,"firstName")!=null && getStringFromJson(menuObject,"firstName").length()>0) {
						firstName = getStringFromJson(menuObject,"firstName");
					}
					if (getStringFromJson(menuObject,"lastName")!=null && getStringFromJson(menuObject,"lastName").length()>0) {
						lastName = getStringFromJson(menuObject,"lastName");
					}
					if (getStringFromJson(menuObject,"mobileNo")!=null && getStringFromJson(menuObject,"mobileNo").length()>0) {
						mobileNo = getStringFromJson(menuObject,"mobileNo");
					}
					if (getStringFromJson(menuObject,"basicEmail")!=null && getStringFromJson(menuObject,"basicEmail").length()>0) {
						Email = getStringFromJson(menuObject,"basicEmail");
					}
					
					// The last column prefers the name, then the mobile number, then the email,
					// then NA. With only a first name, the text is that name followed by a space,
					// because both parts are always joined with one.
					if (firstName.length()>0||lastName.length()>0 ) {
						ct.mobileNumberOrPlace = firstName+" "+lastName;
					}else if (mobileNo.length()>0) {
						ct.mobileNumberOrPlace = mobileNo;
					}else if (Email.length()>0) {
						ct.mobileNumberOrPlace = Email;
					}else {
						ct.mobileNumberOrPlace="NA";
					}
					
					// Only PERSONAL or BUSINESS reaches this method, so each row lands in that
					// tab's list.
					if(searchCriteria.contains(PERSONAL))
					{
						personal_connection_list.add(ct);
					}
					if(searchCriteria.contains(BUSINESS))
					{
						business_connection_list.add(ct);
					}
					
				}
			} catch (JSONException e1) {
				Log.e("jsonFormatError",e1.getMessage());
				e1.printStackTrace();
			}
		}
		
		/**
		 * Parses place entries from the keys cType, dateCreated and location, each falling back to
		 * NA. It appends without clearing; placesTabSelected starts a fetch only while
		 * place_connection_list is empty.
		 */
		private void read_location_data(String data)
		{
			Log.e("jsonFormat", "="+data);
			try {
				JSONArray dataArray = new JSONArray(data);
				Log.e("jsonFormat", "" + dataArray.length());
				for (int i = 0; i < dataArray.length(); i++) {

					JSONObject menuObject = dataArray.getJSONObject(i);

					ConnectionData ct = new ConnectionData();
					if (getStringFromJson(menuObject,"cType")!=null && getStringFromJson(menuObject,"cType").length()>0) {
						ct.connectionTypeOrMobile = getStringFromJson(menuObject,"cType");
					}else{
						ct.connectionTypeOrMobile ="NA";
					}
					if (getStringFromJson(menuObject,"dateCreated")!=null && getStringFromJson(menuObject,"dateCreated").length()>0) {
						ct.dateOrType = getStringFromJson(menuObject,"dateCreated");
					}else{
						ct.dateOrType="NA";
					}
					if (getStringFromJson(menuObject,"location")!=null && getStringFromJson(menuObject,"location").length()>0) {
						ct.mobileNumberOrPlace = getStringFromJson(menuObject,"location");
					}else {
						ct.mobileNumberOrPlace="NA";
					}
					place_connection_list.add(ct);
				}
			} catch (JSONException e1) {
				Log.e("jsonFormatError",e1.getMessage());
				e1.printStackTrace();
			}
		}
		
		
		/**
		 * Returns the field as a string, or an empty string when getString throws (for example
		 * when the key is absent); the exception is logged rather than passed on.
		 */
		private String getStringFromJson(JSONObject jobject, String fieldType)
		{
			String value = "";
			try{
				 value = jobject.getString(fieldType);
			}catch (JSONException e) {
				Log.e("jsonFormatError",e.getMessage());
				e.printStackTrace();
			}
			return value;
		}
		
		// ####################################################### GET CONNECTION LIST PART ENDS //////
}

/*
 * Shows the user's business connections in a ListView and acts on taps. GetConnectionList fetches
 * a JSON array from the server and caches it in SelririoApp.business_web_result; read_data parses
 * it into business_connection_list, and CategoryAdapter renders that list. A Connected row opens a
 * quick-action menu to view the contact or load a connection report. A contact found in the device
 * contacts is opened; otherwise its details are fetched and inserted as a new contact. A sent
 * request offers a resend dialog; any other row fetches the request details and opens the
 * invitation screen. Network calls run on AsyncTasks or plain threads that write the shared
 * response field and hand off to Handlers, all sharing one progress dialog prg, so
 * init_create_view must run before anything else.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Connection_Business {

	/**
	 * Static, so it is shared by every instance. A value of 1 makes the next GetConnectionList
	 * show a loading dialog; that run sets it to 0, so later refreshes from any instance run
	 * without one.
	 */
	public static int prg_count=1;
	//  views
	private ListView listView;
	private TextView connectionOrPlace,connectionOrType,dateOrType;
	View HeaderView;

	QuickAction qa;

	/**
	 * Sent as the sc query parameter of the connection-list request; businessTabSelected sets it
	 * back to BUSINESS before loading.
	 */
	String searchCriteria = "BUSINESS";
	/**
	 * These business fields, together with firstName, middleName, lastName, basicCell, basicEmail
	 * and address further down, hold one fetched contact at a time. getbusinessDetailsFromJson
	 * writes them and saveBusinesslVcard reads them, so one row's fetch and save must finish
	 * before another begins.
	 */
	String businessEmail = null;
	String businessCellNo = null;
	String businessPhoneNo = null;
	String businessFBUserID = null;
	String businessTwitterUserID = null;
	String businessLinkedInUserID = null;
	String businessStreetAddress = null;
	String businessCity = null;
	String businessState = null;
	String businessZip = null;
	String businessCountry = null;
	String companyName = null;
	String jobTitle = null;
	String blackberryIM = null;
	String assistantName = null;
	String assistantNumber = null;
	String businessVoip = null;
	String businessFaxNo = null;
	String businessBlog = null;
	boolean first_time = true;
	
	/**
	 * Three header labels passed to the constructor. init_create_view shows them, and
	 * businessTabSelected then replaces them with string resources.
	 */
	String titles[]=new String [3];
	//  connection data
	public ArrayList<ConnectionData> business_connection_list = new ArrayList<ConnectionData>();	
	
	/**
	 * Index into business_connection_list of the last Connected row tapped. The quick-action
	 * listeners and asyn_task read it later, so the click handler sets it before the menu is
	 * shown.
	 */
	int position=0;
	/**
	 * One progress dialog shared by every load path. Each new load replaces it, and each
	 * completion path calls hide on whichever dialog is current at that moment.
	 */
	ProgressDialog prg;
	String final_type = "";
	
	/**
	 * Only stores its arguments; no view is looked up here, so init_create_view has to be called
	 * before the list can be used.
	 */
	public Connection_Business(Context cx, View main_view, String[] tps,LayoutInflater inflater1)
	{
		mContext=cx;
		HView= main_view;
		titles=tps;
		inflater=inflater1;
	}
	
	
	Context mContext;
	View HView;
	
	/**
	 * Finds the list, adds the header with its three labels, installs the row click handler,
	 * creates prg, then wires the OK button and starts loading.
	 */
	public void init_create_view()
	{
		listView = (ListView) HView.findViewById(R.id.list);
		HeaderView = inflater.inflate(R.layout.list_header, null);
		connectionOrPlace = (TextView) HeaderView.findViewById(R.id.connectionOrPlace);
		connectionOrType = (TextView) HeaderView.findViewById(R.id.connectionOrType);
		dateOrType = (TextView) HeaderView.findViewById(R.id.dateOrType);
		// The header is added before any adapter is set, which older platform versions require for
		// addHeaderView.
		listView.addHeaderView(HeaderView);
		connectionOrPlace.setText(titles[0]);
		connectionOrType.setText(titles[1]);
		dateOrType.setText(titles[2]);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// index 0 is the list header
				if (index != 0) {
					// The header shifts every row down by one, so a tap at index 3 maps to list
					// entry 2.
					int i = index-1;
					// A Connected status opens the menu. Otherwise a connectionType of SENT opens
					// the resend dialog, and any other value fetches the request's details and
					// opens the invitation screen.
					if(business_connection_list.get(i).connectionTypeOrMobile.compareTo("Connected")==0)
					{
						position=i;
						call_quick_action_view(view);
					} else {
						if(business_connection_list.get(i).connectionType.equalsIgnoreCase("SENT")) {
							showDialog(business_connection_list.get(i).requestID, i);
						} else {
							start_large_thread(business_connection_list.get(i).requestID,i);
						}
					}
				}
			}
		});

				// Showing and then hiding the dialog at once leaves prg non-null.
				// GetConnectionList.onPostExecute can then call hide even when prg_count is
				// already 0 and no new dialog was made.
				prg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.loading_data));
				prg.hide();
				businessTabSelected();
				init_map();
		
	}
	LayoutInflater inflater;
	
	private void businessTabSelected() {
		connectionOrPlace.setText(mContext.getResources().getString(R.string.connection_list_title));
		connectionOrType.setText(mContext.getResources().getString(R.string.status_text));
		dateOrType.setText(mContext.getResources().getString(R.string.date_list_title));
		this.searchCriteria = "BUSINESS";
		Log.e("intxxxx",""+SelririoApp.business_web_result);
		// Cached text is used only if it is longer than 10 characters and is not the literal text
		// null, so an empty array "[]" skips straight to the fetch. In both branches a fresh fetch
		// follows, so cached rows appear at once and are then replaced.
		if(SelririoApp.business_web_result!=null && SelririoApp.business_web_result.length()>10 && SelririoApp.business_web_result.compareTo("null")!=0) 
		{
			Log.e("intb","not null="+SelririoApp.business_web_result);
			read_data(SelririoApp.business_web_result);
			CategoryAdapter ct = new CategoryAdapter(mContext);
			listView.setAdapter(ct);
			new GetConnectionList().execute();
		}else
		{
			Log.e("intb","null="+SelririoApp.business_web_result+","+(SelririoApp.business_web_result!=null ? SelririoApp.business_web_result.length() : 0));
			new GetConnectionList().execute();
		}
	}
	/**
	 * Returns an empty string instead of throwing when the key is missing or unreadable, so
	 * callers test length to decide whether a field is present.
	 */
	private String getStringFromJson(JSONObject jobject,String fieldType){
    	String value = "";
		try {
			value = jobject.getString(fieldType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return value;
    }
	/**
	 * Clears and rebuilds business_connection_list from a JSON array. If an element fails to
	 * parse, the loop stops there and keeps the rows already added.
	 */
	private void read_data(String data)
	{
		business_connection_list.clear();
		try {
			JSONArray dataArray = new JSONArray(data);
			// The toast is only a notice; the loop then runs zero times and the list stays empty.
			if (dataArray.length() <= 0)
			{
				Toast.makeText(mContext, "No data", Toast.LENGTH_SHORT).show();
			}
			for(int i=0;i<dataArray.length();i++)
			{
				String firstName ="";
				String lastName = "";
				String mobileNo="";
				String Email = "";
				JSONObject menuObject = dataArray.getJSONObject(i);
				ConnectionData ct=new ConnectionData(); 
				// A missing or empty field becomes "NA", and later code tests for "NA" rather than
				// for null.
				if(getStringFromJson(menuObject,"status")!=null && getStringFromJson(menuObject,"status").length() > 0)
				{
					ct.connectionTypeOrMobile=getStringFromJson(menuObject,"status");
				}
				else
					ct.connectionTypeOrMobile="NA";
				
				if(getStringFromJson(menuObject,"mobileNo")!=null && getStringFromJson(menuObject,"mobileNo").length() > 0)
				{
					ct.mobileNumber=getStringFromJson(menuObject,"mobileNo");
				}
				else
					ct.mobileNumber="NA";
				
				if(getStringFromJson(menuObject,"connectionType")!=null && getStringFromJson(menuObject,"connectionType").length() > 0){
					ct.connectionType=getStringFromJson(menuObject,"connectionType");
				}
				else
					ct.connectionType="NA";
				
				if(getStringFromJson(menuObject,"cType")!=null && getStringFromJson(menuObject,"cType").length() > 0){
					ct.cType=getStringFromJson(menuObject,"cType");
				}
				else
					ct.cType="NA";
				
				// basicEmail and requestID also treat the literal text null as absent, so these
				// two fields can only be real text or "NA".
				if(getStringFromJson(menuObject,"basicEmail")!=null && getStringFromJson(menuObject,"basicEmail").length() > 0 && !getStringFromJson(menuObject,"basicEmail").equalsIgnoreCase("null")){ 
					ct.basicEmail = getStringFromJson(menuObject,"basicEmail");
				} else
					ct.basicEmail = "NA";
				if(getStringFromJson(menuObject,"requestID")!=null && getStringFromJson(menuObject,"requestID").length() > 0 && !getStringFromJson(menuObject,"requestID").equalsIgnoreCase("null")){
					ct.requestID = getStringFromJson(menuObject,"requestID");
				}
				else
					ct.requestID = "NA";
				
				if(getStringFromJson(menuObject,"dateCreated")!=null && getStringFromJson(menuObject,"dateCreated").length() > 0){
					ct.dateOrType=getStringFromJson(menuObject,"dateCreated");
				}
				else
					ct.dateOrType="NA";
				
				if(getStringFromJson(menuObject,"firstName")!=null && getStringFromJson(menuObject,"firstName").length() > 0){
					firstName = getStringFromJson(menuObject,"firstName");
				}
				if(getStringFromJson(menuObject,"lastName")!=null && getStringFromJson(menuObject,"lastName").length() > 0){
					lastName=getStringFromJson(menuObject,"lastName");
				}
				if(getStringFromJson(menuObject,"mobileNo")!=null && getStringFromJson(menuObject,"mobileNo").length() > 0){
					mobileNo=getStringFromJson(menuObject,"mobileNo");
				}
				if(getStringFromJson(menuObject,"basicEmail")!=null && getStringFromJson(menuObject,"basicEmail").length() > 0){
					Email=getStringFromJson(menuObject,"basicEmail");
				}
				// A name is used when either part is non-empty and the two do not both contain
				// null. For example, a first name with a last name of the text null gives the
				// first name followed by a space.
				if((firstName.length()>0 || lastName.length()>0) && !(firstName.contains("null") && lastName.contains("null"))){

					if (firstName.contains("null")) {
						firstName = "";
					}
					if (lastName.contains("null")) {
						lastName = "";
					}
					ct.mobileNumberOrPlace=firstName+" "+lastName;
				}
				else
				{
					// With no usable name, the label falls back to the mobile number, then to the
					// email, and finally to "NA".
					if (mobileNo.length()>0  && !mobileNo.contains("null")) {
						ct.mobileNumberOrPlace=mobileNo;
					} else if (Email.length()>0  && !Email.contains("null")) {
						ct.mobileNumberOrPlace=Email;
					}
					else
						ct.mobileNumberOrPlace = "NA";
				}
				business_connection_list.add(ct);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	//get connection report data, null if the server returned none
	private String getConnectionData(String req_id)
	{
		// Auth code and request id go in the query string with an empty body. A reply of five
		// characters or fewer counts as no data. This runs from asyn_task.doInBackground, off the
		// UI thread.
		String tempreqid=req_id;
		String flag = null;
		String token = SelriRioUtil.getCurrentAuthcode(mContext);
		String result = SelriRioUtil.connectPost(Settings.URL_SERVER+"/gcr?a="+token+"&r="+tempreqid,"");
		if(result!=null && result.length()>5)
		{
			flag = result;
		}
		return flag;
		
	}
	private void call_quick_action_view(View v)
	{
		// The menu is anchored on the tapped row's view and always has a view-contact item.
		qa=new QuickAction(v);

		ActionItem retweet1 = new ActionItem();
		retweet1.setTitle(mContext.getResources().getString(R.string.view_contact));
		retweet1.setIcon(mContext.getResources().getDrawable(R.drawable.business_connector_selector));
		retweet1.setOnClickListener(ViewContactsListner);
		qa.addActionItem(retweet1);
		
		ActionItem retweet2 = new ActionItem();
		retweet2.setTitle(mContext.getResources().getString(R.string.view_connection_report));
		retweet2.setIcon(mContext.getResources().getDrawable(R.drawable.business_connector_selector));
		retweet2.setOnClickListener(ViewConnectionReportListner);
		// Rows built by read_data always carry a requestID, "NA" at worst, so for them the report
		// item is always added.
		if (business_connection_list.get(position).requestID != null) {
		qa.addActionItem(retweet2);
		} 
		qa.show();
	}
	//View Connector
	View.OnClickListener ViewConnectorListner = new View.OnClickListener() {
		
		public void onClick(View v) {
			qa.dismiss();
		}
	};
	//View Contacts
		View.OnClickListener ViewContactsListner = new View.OnClickListener() {
			
			public void onClick(View v) {
				qa.dismiss();
				// Relies on position, which the click handler set just before it showed the menu.
				openContact(position);
			}
		};
	//View Connection Report
		View.OnClickListener ViewConnectionReportListner = new View.OnClickListener() {
			
			public void onClick(View v) {

				Log.e("int","click");
				// The report is loaded by asyn_task for the row at position; the menu is dismissed
				// while that load runs.
				new asyn_task().execute();
				qa.dismiss();
			}
		};
		
//open with connection report page if have data		
		private void openConnectionReportPage(String ConnectionData, String fullName)
		{
			
			// With null nothing opens; asyn_task already filters null before it calls this method.
			if(ConnectionData!=null)
			{
				Intent i=new Intent(mContext,ConnectionReportPage.class);
				i.putExtra("anim", true);
				// The report data and the name travel in static fields of ConnectionReportPage,
				// not in Intent extras, so they must be set before startActivity. facebookDetails
				// is cleared so a value from an earlier opening is not carried over.
				ConnectionReportPage.ConnectionPageData=ConnectionData;
				ConnectionReportPage.facebookDetails=null;
				ConnectionReportPage.fullName = fullName;
				mContext.startActivity(i);
			}
		}
	private void openContact(int index)
	{
		String senderOrReceiver;	
		// When this user sent the request the other party is the receiver, and otherwise the
		// sender; the value goes to the server as the u parameter if a fetch is needed.
		if(business_connection_list.get(index).connectionType.equalsIgnoreCase("SENT")){
			senderOrReceiver = "RECEIVER";
		} else {
			senderOrReceiver = "SENDER";
		}
		// If either the mobile number or the display label is "NA", nothing happens.
		if (business_connection_list.get(index).mobileNumber.compareTo("NA")!=0 && business_connection_list.get(index).mobileNumberOrPlace.compareTo("NA") != 0 )
		{
			// An @ means the mobile-number field holds an email address, so the contact is looked
			// up by basicEmail instead of by phone.
			if(business_connection_list.get(index).mobileNumber.contains("@")){
				findAndDisplayContact(business_connection_list.get(index).basicEmail, business_connection_list.get(index).mobileNumberOrPlace, business_connection_list.get(index).requestID, senderOrReceiver,index,true);
			}else{
				displayContact(business_connection_list.get(index).mobileNumber, business_connection_list.get(index).mobileNumberOrPlace, business_connection_list.get(index).requestID, senderOrReceiver,index,true);
			}
		}
	}


//show dialog for resend invition
	Dialog idThisYouDialog;
	/**
	 * Builds a yes/no dialog for a request that this user sent; yes resends it through
	 * start_rsc_thread for the same row.
	 */
	private void showDialog(final String request_id, final int pos) {

		idThisYouDialog = new Dialog(mContext);
		idThisYouDialog.setContentView(R.layout.alert_dialog);
		
		//Yes will resend request
		Button btnyes = (Button) idThisYouDialog.findViewById(R.id.yes_button);
        btnyes.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            	start_rsc_thread(request_id,pos);
                idThisYouDialog.cancel();
            }
        });
        
		//No will close dialog
		Button btnno = (Button) idThisYouDialog.findViewById(R.id.no_button);
        btnno.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            	idThisYouDialog.cancel(); 
            }
        });
        
        idThisYouDialog.setTitle(mContext.getResources().getString(R.string.send_back_details));

		// This second setTitle replaces the first, so the dialog's title ends up being the row's
		// status text.
		idThisYouDialog.setTitle(
				"" + business_connection_list.get(pos).connectionTypeOrMobile);
		idThisYouDialog.setCancelable(true);
		ImageView iv = (ImageView)idThisYouDialog.findViewById(R.id.display_picture);
		iv.setVisibility(View.GONE);
		
		// An Opened status gets the send-back text; every other status gets the resend text.
		if(business_connection_list.get(pos).connectionTypeOrMobile.compareTo("Opened")==0)
		{
			TextView tv = (TextView)idThisYouDialog.findViewById(R.id.display_name);
			tv.setText(mContext.getResources().getString(R.string.send_back_text));
		} else {
			TextView tv = (TextView)idThisYouDialog.findViewById(R.id.display_name);
			tv.setText(mContext.getResources().getString(R.string.resend_text));
		}
		
		
		idThisYouDialog.show();
	}

	
	/**
	 * Reuses btn_map as an OK button that closes the screen and hides ok_btn. The cast requires
	 * mContext to be an Activity.
	 */
	private void init_map()
	{
		Button btn_map=(Button)HView.findViewById(R.id.btn_map);
		Button btn_close=(Button) HView.findViewById(R.id.ok_btn);
		btn_map.setText(mContext.getResources().getString(R.string.alert_dialog_ok));
		btn_close.setVisibility(View.GONE);
		
		btn_map.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				((Activity)mContext).finish();
			}
		});
		 
	}
	//loads the connection report of the selected connection
	class asyn_task extends AsyncTask<String, Integer, String>
	{
		ProgressDialog pr;
		
		  /**
		   * Shows its own dialog pr, separate from prg, for the length of the report fetch.
		   */
		  protected void onPreExecute()
		  {
			  pr=ProgressDialog.show(mContext, null, "Loading ...");		  
		  }
		  protected void onPostExecute(String result)
		  {
			  pr.hide();
			  if(result!=null)
			  {
				  ArrayList<ConnectionReportData>con_data=SelriRioUtil.checkIfConnectionReportHaveData(result);
				  // A non-null result with no report entries opens nothing and shows no toast;
				  // only a null result triggers the toast.
				  if(con_data.size()>0)
						openConnectionReportPage(result,business_connection_list.get(position).mobileNumberOrPlace);
			  }
			  else
			  {
				  Toast.makeText(mContext,mContext.getResources().getString(R.string.no_connection_report), Toast.LENGTH_SHORT).show();
				  Log.e("int", "else");
			  }
		  }

		@Override
		protected String doInBackground(String... arg0) {
			// Reads position on the worker thread, and onPostExecute reads it again for the name,
			// so both refer to the most recently selected row.
			String ci_data=getConnectionData(business_connection_list.get(position).requestID);
			return ci_data;
		}
		  

	}

	
	/**
	 * Fetches the connection list for searchCriteria, caches the raw text app-wide, and rebuilds
	 * the list and adapter on the UI thread.
	 */
	private class GetConnectionList extends AsyncTask<Integer, Integer, String> {
		@Override
		public void onPreExecute() {
			
			if(prg_count==1)
			{
				prg_count=0;
				prg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.loading_data));
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// prg is never null here, because init_create_view created it before any fetch could
			// start.
			prg.hide();
			if (result != null) {
				// Caching the result lets the next businessTabSelected render rows at once, before
				// its own refresh returns.
				SelririoApp.business_web_result=result;
				read_data(result);
				try {
					JSONArray dataArray = new JSONArray(result);
					// The adapter is replaced only for a non-empty array; read_data has already
					// rebuilt business_connection_list in either case.
					if (dataArray.length() > 0) {
						CategoryAdapter ct = new CategoryAdapter(mContext);
						listView.setAdapter(ct);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
		}

		@Override
		protected String doInBackground(Integer... params) {
			// URL-encoding keeps characters such as & or = in the auth code from splitting the
			// query string.
			String encodedAuthcode = null;
			try {
				encodedAuthcode = URLEncoder.encode(
                		SelriRioUtil.getCurrentAuthcode(mContext), "utf-8");
			} catch (UnsupportedEncodingException e) {
                Log.e(Settings.LOG_TAG_SELRIRIO,
                		"Exception occured while encoding the authentication code", e);
			}
			return SelriRioUtil.connectPost(Settings.URL_CONNECTION_LIST + "?a=" + encodedAuthcode + 
					"&sc=" + searchCriteria, "");
		}
	}

	/**
	 * Reads business_connection_list directly instead of holding a copy, so every call sees the
	 * current rows.
	 */
	private class CategoryAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public CategoryAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return business_connection_list.size();
		}

		/**
		 * Returns the position itself, not the ConnectionData; callers index
		 * business_connection_list on their own.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when none is recycled; the ViewHolder kept in the tag avoids
			// repeated findViewById calls.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.connection_record, null);

				holder = new ViewHolder();
				holder.connectionTypeOrMobile = (TextView) convertView.findViewById(R.id.connectionTypeOrMobile);
				holder.dateOrType = (TextView) convertView.findViewById(R.id.dateOrType);
				holder.mobileNumberOrPlace = (TextView) convertView.findViewById(R.id.mobileNumberOrPlace);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.connectionTypeOrMobile.setText(business_connection_list.get(position).connectionTypeOrMobile);
			// Takes the part before the first space and reverses its dash-separated pieces, so
			// "Y-M-D time" becomes "D/M/Y". Text with fewer than three pieces, such as "NA", is
			// shown unchanged.
			String[] date_arr = business_connection_list.get(position).dateOrType.split(" ")[0].split("-");
			String date = date_arr.length >= 3 ? date_arr[2]+"/"+date_arr[1]+"/"+date_arr[0] : business_connection_list.get(position).dateOrType;
			holder.dateOrType.setText(date);
			holder.mobileNumberOrPlace.setText(business_connection_list.get(position).mobileNumberOrPlace);
			return convertView;
		}

		class ViewHolder {
			TextView connectionTypeOrMobile;
			TextView dateOrType;
			TextView mobileNumberOrPlace;
		}
	}

	/**
	 * Looks for an existing device contact by email and display name. If one is found it opens it;
	 * if not and getDataFromServer is true, it fetches the details so they can be saved as a new
	 * contact.
	 */
	private void findAndDisplayContact(String email, String name, String req_id, String senderString, int index , boolean getDataFromServer)
	{
		try
		{
			boolean flag=false;
			// Matches data rows whose value equals the email and whose MIME type is email, so
			// phone or name rows with the same text are excluded.
			String where1 = ContactsContract.CommonDataKinds.Email.DATA + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
			String[] params1 = new String[] { email, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE };
			String id = "";
			Cursor localCursor = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, where1, params1, null);
			if(localCursor != null && localCursor.getCount()>0)
			{
				localCursor.moveToFirst();
				int i = 0;
				// Walks the rows until one has a display name exactly equal to name; id keeps the
				// contact id of the last row read.
				for (i = 0; i < localCursor.getCount(); i++) 
				{
			        id = localCursor.getString(localCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
			        String pname = localCursor.getString(localCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			        if(pname.compareTo(name)==0)
			        {
			        	break;
			        }
			        localCursor.moveToNext();
			    }
				// i reaches the count only when the loop ran through without a break, meaning no
				// row matched the name.
				if(i>=localCursor.getCount() && getDataFromServer) 
				{
					flag=true;
				}
			}	
			else if(getDataFromServer) {
				flag=true;
			}
			// Without a fetch, the contact at id is opened. If no name matched, that is the last
			// row read; with no rows at all, id is empty.
			if(flag) {
				start_thread(req_id, senderString,index);
			} else
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri1 = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id));
				intent.setData(uri1);
				mContext.startActivity(intent);
			}
		}
		catch(Exception ex)
		{
		}
	}
	/**
	 * Shows prg and runs issueGcpApi on a new thread; newUpdate1 then parses the response and
	 * saves the contact on the handler's thread.
	 */
	private void start_thread(final String requestID,final  String senderString, final int index) {
		prg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.loading_data));
		new Thread(new Runnable() {
			public void run() {
				try {
					// select_item is set before the request so newUpdate1 knows which row to
					// reopen after the save.
					select_item=index;
					issueGcpApi(requestID, senderString);
					newHandler1.post(newUpdate1);
				} catch (Exception e) {
					// Posting in the failure path too makes sure prg is hidden even when the
					// request throws.
					newHandler1.post(newUpdate1);
				}
			}
		}).start();
	}

//start RSC thread
	private void start_rsc_thread(final String requestID,final int pos) {
		// Resends a request on a new thread. On success handler receives a Message for this row;
		// on an exception newUpdateRsc only hides prg.
		prg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.loading_data));
		new Thread(new Runnable() {
			public void run() {
				try {
					issueRscApi(requestID, pos);
					Message msg=new Message();
					// arg1 carries the row index so handler can read that row's mobile number
					// while it processes the reply.
					msg.arg1=pos;
					handler.sendMessage(msg);
				} catch (Exception e) {
					newHandlerRsc.post(newUpdateRsc);
				}
			}
		}).start();
	}
	
//start large thread
	
	private void start_large_thread(final String requestID,final int pos) {
		// Fetches request details on a new thread; issueGetLargepi itself opens the next screen,
		// so the posted runnable only hides prg in both paths.
		prg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.loading_data));
		new Thread(new Runnable() {
			public void run() {
				try {
					issueGetLargepi(requestID, pos);
					newHandlerLarge.post(newUpdateLarge);
				} catch (Exception e) {
					newHandlerLarge.post(newUpdateLarge);
				}
			}
		}).start();
	}
	 
	/**
	 * Written by the worker threads and read by the handlers. Each worker writes it before it
	 * posts or sends, so the handler reads the new value.
	 */
	String response = "";
	/**
	 * A Handler made without a Looper argument binds to the thread that builds this object, which
	 * is where its runnables and messages run.
	 */
	final Handler newHandler1 = new Handler();
	final Runnable newUpdate1 = new Runnable() {
		public void run() {
			prg.hide();
			// Any reply containing NO anywhere is skipped, and then no contact is saved.
			if (response != null && !response.contains("NO")) {
				getbusinessDetailsFromJson(response);
				// firstName is null only when the JSON parse failed, because a successful parse
				// sets it to the value or to an empty string.
				if (firstName != null)
					saveBusinesslVcard(select_item);
			}
		}
	};
	int select_item=0;
	/**
	 * Sends a JSON body carrying requestID, with senderString as the u parameter, and stores the
	 * reply in response for newUpdate1.
	 */
	private String issueGcpApi(String requestID, String senderString) {
		try {
			JSONObject mainObject = new JSONObject();
			mainObject.put("requestID", requestID);
			response = SelriRioUtil.connectPost(
					Settings.URL_CONNECTION_DATA + "?u=" + senderString, mainObject.toString());
		} catch (JSONException e) {
		}
		return response;
	}
	
	final Handler newHandlerRsc = new Handler();
	/**
	 * Runs on the thread that built this object. It hides prg and then reacts to the reply that
	 * start_rsc_thread stored in response.
	 */
	Handler handler = new Handler() {
        public void handleMessage(Message msg) {                 
        	prg.hide();
			if (response == null) {
				return;
			}
			// This exact text marks a request delivered by email, and only a toast is shown for
			// it. Any other reply is parsed as comma-separated key=value pieces.
			if (response.contains("Email was successfully sent")) 
			{
				Toast.makeText(mContext, "Request is sent to email connection.", Toast.LENGTH_SHORT).show();
			}
			else
			{
				processConnectionRequestResponse(response,msg.arg1);
			}
          }
    };
	final Runnable newUpdateRsc = new Runnable() {
		public void run() {
			prg.hide();
		}
	};
	
	/**
	 * Posts requestID as a JSON body and stores the reply in response for handler; a JSON error
	 * leaves response unchanged.
	 */
	private String issueRscApi(String requestID, int position) 
	{
		try {
			JSONObject mainObject = new JSONObject();
			mainObject.put("requestID", requestID);
			response = SelriRioUtil.connectPost(
					Settings.URL_REQUEST_CONNECTION, mainObject.toString());
		} catch (JSONException e) {
		}
		return response;
	}
	

	final Handler newHandlerLarge = new Handler();
	final Runnable newUpdateLarge = new Runnable() {
		public void run() {
			prg.hide();
		}
	};
//GET Large pi
	private String issueGetLargepi(String requestID, int position) {
		try {
			String encodedAuthcode = null;
			try {
				encodedAuthcode = URLEncoder.encode(
                		SelririoApp.getUser_2().getAuthCode(), "utf-8");
			} catch (UnsupportedEncodingException e) {
                Log.e(Settings.LOG_TAG_SELRIRIO,
                		"Exception occured while encoding the authentication code", e);
			}

			// If encoding failed, it returns before any network call and no screen opens.
			if (encodedAuthcode == null)
				return "";
			JSONObject mainObject = new JSONObject();
			mainObject.put("requestID", requestID);
			response = SelriRioUtil.connectPost(Settings.URL_LARGE_SMS + "?id=" + requestID + "&a=" + encodedAuthcode + "&sn=yes", "");

			// Called on the worker thread, so the screen is opened from outside the UI thread; the
			// new-task flag set in startSelriRioActivity goes with that.
			startSelriRioActivity(mContext,response,business_connection_list.get(position).mobileNumber,business_connection_list.get(position).cType,requestID);
		} catch (JSONException e) {
		}
		return response;
	}
	String firstName = null;
	String middleName = null;
	String lastName = null;
	String basicCell = null;
	String basicEmail = null;
	/**
	 * True when any part of the postal address is present, so a postal row is written even if only
	 * one field, such as the city, is set.
	 */
	boolean address = false;

	/**
	 * Fills the shared contact fields from one JSON object. On a parse error it sets firstName to
	 * null, which newUpdate1 checks before saving.
	 */
	private void getbusinessDetailsFromJson(String json) {
		try {
			address = false;
			// Nullable fields are reset first, so values left from a previously fetched contact
			// can't end up in this contact's save.
			basicCell = null; basicEmail = null; businessCellNo = null; businessPhoneNo = null;
			businessEmail = null; businessFaxNo = null; businessVoip = null; businessBlog = null;
			JSONObject menuObject = new JSONObject(json);
			if (getStringFromJson(menuObject, "basicCell") != null
					&& getStringFromJson(menuObject, "basicCell").length() > 0) {
				basicCell = getStringFromJson(menuObject, "basicCell");
			}
			if (getStringFromJson(menuObject, "firstName") != null
					&& getStringFromJson(menuObject, "firstName").length() > 0) {
				firstName = getStringFromJson(menuObject, "firstName");
			}else
				firstName = "";
				if (getStringFromJson(menuObject, "lastName") != null
					&& getStringFromJson(menuObject, "lastName").length() > 0) {
				// The leading space lets firstName + middleName + lastName read correctly: parts
				// A, B and C give "A B C", and with no middle name, "A C".
				lastName = " " + getStringFromJson(menuObject, "lastName");
			}else
				lastName = "";
			
			if (getStringFromJson(menuObject, "middleName") != null
						&& getStringFromJson(menuObject, "middleName").length() > 0) {
				middleName = " " + getStringFromJson(menuObject, "middleName");
			}else
				middleName = "";
			if (getStringFromJson(menuObject, "businessCellNo") != null
					&& getStringFromJson(menuObject, "businessCellNo").length() > 0) {
				businessCellNo = getStringFromJson(menuObject, "businessCellNo");
			}
			if (getStringFromJson(menuObject, "businessPhoneNo") != null
					&& getStringFromJson(menuObject, "businessPhoneNo").length() > 0) {
				businessPhoneNo = getStringFromJson(menuObject, "businessPhoneNo");
			} 
			
			if (getStringFromJson(menuObject, "businessEmail") != null
					&& getStringFromJson(menuObject, "businessEmail").length() > 0) {
				businessEmail = getStringFromJson(menuObject, "businessEmail");
			}
			if (getStringFromJson(menuObject, "basicEmail") != null
					&& getStringFromJson(menuObject, "basicEmail").length() > 0) {
				basicEmail = getStringFromJson(menuObject, "basicEmail");
			}
			if (getStringFromJson(menuObject, "businessStreetAddress") != null
					&& getStringFromJson(menuObject, "businessStreetAddress").length() > 0) {
				businessStreetAddress = getStringFromJson(menuObject, "businessStreetAddress");
				address = true;
			} else
				businessStreetAddress = "";
			if (getStringFromJson(menuObject, "businessCity") != null
					&& getStringFromJson(menuObject, "businessCity").length() > 0) {
				businessCity = getStringFromJson(menuObject, "businessCity");
				address = true;
			} else
				businessCity = "";
			if (getStringFromJson(menuObject, "businessState") != null
					&& getStringFromJson(menuObject, "businessState").length() > 0) {
				businessState = getStringFromJson(menuObject, "businessState");
				address = true;
			} else
				businessState = "";
			if (getStringFromJson(menuObject, "businessZip") != null
					&& getStringFromJson(menuObject, "businessZip").length() > 0) {
				address = true;
				businessZip = getStringFromJson(menuObject, "businessZip");
			} else
				businessZip = "";
			if (getStringFromJson(menuObject, "businessCountry") != null
					&& getStringFromJson(menuObject, "businessCountry").length() > 0) {
				address = true;
				businessCountry = getStringFromJson(menuObject, "businessCountry");
			} else
				businessCountry = "";
			if (getStringFromJson(menuObject, "businessFaxNo") != null
					&& getStringFromJson(menuObject, "businessFaxNo").length() > 0) {
				businessFaxNo = getStringFromJson(menuObject, "businessFaxNo");
			}
			if (getStringFromJson(menuObject, "businessVoip") != null
					&& getStringFromJson(menuObject, "businessVoip").length() > 0) {
				businessVoip  = getStringFromJson(menuObject, "businessVoip");
			}
			
			if (getStringFromJson(menuObject, "businessBlog") != null
					&& getStringFromJson(menuObject, "businessBlog").length() > 0) {
				businessBlog = getStringFromJson(menuObject, "businessBlog");
			}	
		} catch (JSONException e) {
			firstName = null;
		}
    
	}
	/**
	 * Inserts the fetched contact with one batch of content-provider operations, then reopens the
	 * row so the new contact is shown.
	 */
	private void saveBusinesslVcard(int index) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// This is 0, the index of the raw-contact insert. Each later operation back-references it
		// to get the new raw contact id, so that insert must stay first.
		int rawContactInsertIndex = ops.size();
		ops.add(ContentProviderOperation
				.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
		String name = firstName + middleName + lastName;
		ops.add(ContentProviderOperation
				.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(
						ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
						rawContactInsertIndex)
				.withValue(
						ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				.withValue(
						ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
						name).build());

		// Each optional phone, email, fax, VoIP or blog value becomes its own data row, added only
		// when the field is non-null.
		if (basicCell != null && basicCell != null) {
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.CommonDataKinds.Phone.TYPE,
							ContactsContract.CommonDataKinds.Phone.TYPE_MAIN)
					.withValue(ContactsContract.Data.IS_SUPER_PRIMARY, 1)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
							basicCell.trim()).build());
		}
		if (businessCellNo != null && businessCellNo != null) {
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.CommonDataKinds.Phone.TYPE,
							ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
							businessCellNo.trim()).build());
		}
		if (businessPhoneNo != null && businessPhoneNo != null) {
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.CommonDataKinds.Phone.TYPE,
							ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
							businessPhoneNo.trim()).build());
		}

		if (businessEmail != null && businessEmail != null) {
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.CommonDataKinds.Email.TYPE,
							ContactsContract.CommonDataKinds.Email.TYPE_HOME)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Email.DATA,
							businessEmail).build());
		}
		if (basicEmail != null && basicEmail != null) {
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.CommonDataKinds.Email.TYPE,
							ContactsContract.CommonDataKinds.Email.TYPE_HOME)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Email.DATA,
							basicEmail).build());
		}
		// The postal row carries all five address parts. Absent parts are empty strings, because
		// getbusinessDetailsFromJson sets them that way.
		if (address) {
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
							ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
					.withValue(
							ContactsContract.CommonDataKinds.StructuredPostal.STREET,
							businessStreetAddress)
					.withValue(
							ContactsContract.CommonDataKinds.StructuredPostal.CITY,
							businessCity)
					.withValue(
							ContactsContract.CommonDataKinds.StructuredPostal.REGION,
							businessState)
					.withValue(
							ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
							businessZip)
					.withValue(
							ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY,
							businessCountry).build());
		}
		if (businessFaxNo != null && businessFaxNo != null) {
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.CommonDataKinds.Phone.TYPE,
							ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
							businessFaxNo.trim()).build());
		}

		if (businessVoip != null && businessVoip != null) {
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.CommonDataKinds.Phone.TYPE,
							ContactsContract.CommonDataKinds.Phone.TYPE_ISDN)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
							businessVoip.trim()).build());
		}

		if(businessBlog != null && businessBlog != null) {
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.Website.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.CommonDataKinds.Website.TYPE,
							ContactsContract.CommonDataKinds.Website.TYPE_BLOG)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Website.DATA, businessBlog.trim()).build());
		}
		try {
			// applyBatch runs every operation in the list; on either checked exception the error
			// is only printed and no contact is reopened.
			mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY,ops);
			int ci=1;
			if(ci==1)
			 {
				 // The row is reopened with getDataFromServer false, so the lookup opens the
				 // contact just saved and never starts another fetch.
				 if (business_connection_list.get(index).mobileNumber.compareTo("NA") != 0 && business_connection_list.get(index).mobileNumberOrPlace.compareTo("NA") != 0)
					{
					 	if(business_connection_list.get(index).mobileNumber.contains("@")){
					 		findAndDisplayContact(business_connection_list.get(index).basicEmail, business_connection_list.get(index).mobileNumberOrPlace, business_connection_list.get(index).requestID, "io",index,false);
						}else{
							displayContact(business_connection_list.get(index).mobileNumber, business_connection_list.get(index).mobileNumberOrPlace, business_connection_list.get(index).requestID, "io",index,false);
						}
					}
			 }
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
		
	}

	
	
	/**
	 * Reads userType, invt and id from the comma-separated reply and then sends an MMS, or just a
	 * toast, depending on whether the recipient is a new or an existing user.
	 */
	protected void processConnectionRequestResponse(String result,int position) {
		String[] reponse = result.split(",");
		String invitationType = "";
		String userType = "";
		String id = "";
		for (int i = 0; i < reponse.length; i++) {
			// Parsing stops at the piece holding vcard=, so commas inside the vCard text are never
			// read as fields.
			if (reponse[i].contains("vcard=")) {
				break;
			}
			if (reponse[i].contains("userType")) {
				userType = reponse[i].substring(reponse[i].indexOf("=") + 1,
						reponse[i].length()).trim();
			}
			if (reponse[i].contains("invt")) {
				invitationType = reponse[i].substring(
						reponse[i].indexOf("=") + 1, reponse[i].length()).trim();
			}

			// Any piece that contains id sets id, and a later matching piece overrides an earlier
			// one. For example, "userType=existing,invt=business,id=7,vcard=..." gives existing,
			// business and 7.
			if (reponse[i].contains("id")) {
				id = reponse[i].substring(reponse[i].indexOf("=") + 1,
						reponse[i].length()).trim();
			}
			if (reponse[i].contains("url")) {
				reponse[i].substring(reponse[i].indexOf("=") + 1,
						reponse[i].length()).trim();
			}
			if (reponse[i].contains("appUrl")) {
			}
		}
		// A non-existing user gets an MMS carrying this user's business or personal vCard, chosen
		// by invt. It is sent only when that vCard is non-empty.
		if (userType.equalsIgnoreCase("non-existing")) {
			String message = result.substring(result.indexOf("url=") + 4,
					result.length()).trim();
			String name = SelririoApp.getUser_2().getFirstName();
			message += "\n" + name;
			String type = "";
			String data = null;
			if (invitationType.compareToIgnoreCase("business") == 0) {
				data = SelriRioUtil.getBusinessVcard();
				type = "business";
			} else {
				data = SelriRioUtil.getPersonalVcard();
				type = "personal";
			}
			if (data != null && data.length() > 0) {
				SelriRioUtil.sendMMS(mContext, SelririoApp.getUser_2().getFirstName(), business_connection_list.get(position).mobileNumber, response, data, type, id);
			}
			Toast.makeText(mContext, "Request is sent to non-existing user.", Toast.LENGTH_SHORT).show();
		} else if (userType.equalsIgnoreCase("existing")) {
			String message = "#ICR#" + invitationType + "\nId:" + id + "\n";
			message += SelriRioUtil.getVcard(result);
			// If the reply lacks #push-sent#, a push was not delivered, so the vCard MMS is sent
			// instead; otherwise only a toast is shown.
			if (result.contains("#push-sent#") == false) {
				Toast.makeText(mContext, "SMS Request is sent to existing user.", Toast.LENGTH_SHORT).show();
				String type = "";
				String data = null;
				if (invitationType.compareToIgnoreCase("business") == 0) {
					data = SelriRioUtil.getBusinessVcard();
					type = "business";
				} else {
					data = SelriRioUtil.getPersonalVcard();
					type = "personal";
				}
				if (data != null && data.length() > 0) {
					SelriRioUtil.sendMMS(mContext, SelririoApp.getUser_2().getFirstName(), business_connection_list.get(position).mobileNumber, response, data, type, id);
				}
			} else {
				Toast.makeText(mContext, "Push Request is sent to existing user.", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	/**
	 * Phone-number counterpart of findAndDisplayContact, with the same name matching, fallback to
	 * a server fetch, and the same choice of contact to open.
	 */
	private void displayContact(String phoneNumber, String name, String req_id, String senderString, int index, boolean getDataFromServer)
	{
		try
		{
			Uri phoneuri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
			String encodednumber = Uri.encode(phoneNumber);
			Uri uri = Uri.withAppendedPath(phoneuri, encodednumber);
			// The loop reads columns by position, so _ID has to stay at index 0 and DISPLAY_NAME
			// at index 2 in this projection.
			String[] arrayOfString= { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_ID, ContactsContract.PhoneLookup.TYPE};
			boolean flag=false;
			String id = "";
			Cursor localCursor = mContext.getContentResolver().query(uri, arrayOfString, null, null, null);
			if(localCursor != null && localCursor.getCount()>0)
			{
				localCursor.moveToFirst();
				int i = 0;
				for (i = 0; i < localCursor.getCount(); i++) 
				{
					id = localCursor.getString(0);
			        String pname = localCursor.getString(2);
			        if(pname.compareTo(name)==0)
			        {
			        	break;
			        }
			        localCursor.moveToNext();
			    }
				if(i>=localCursor.getCount() && getDataFromServer) 
				{
					flag=true;
				}
			}	
			else if(getDataFromServer) {
				flag=true;
			}
			if(flag) {
				start_thread(req_id, senderString,index);
			} else
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri1 = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id));
				intent.setData(uri1);
				mContext.startActivity(intent);
			}
		}
		catch(Exception ex)
		{
		}
	}
	
	/**
	 * Decodes the request id and starts the invitation screen from the given context with the
	 * reply text, phone number and request type.
	 */
	private void startSelriRioActivity(Context context, String smsDetail, String ph_no, String req_type,String req_id) 
	{
		String s = decodeRequestId(req_id);
		// The static setupRequest flag is cleared before the Intent is built, so the screen opens
		// for a resend rather than a new request.
		InvitationToReciever.setupRequest = false;
		Intent mainIntent = InvitationToReciever.createReSenderIntent(smsDetail,ph_no,  req_type,s);
		// NEW_TASK lets the start work from a non-Activity context or a background thread, and
		// SINGLE_TOP reuses the screen if it is already on top.
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP );
		context.startActivity(mainIntent);
	}
	/**
	 * URL-decodes the id, so "a%2Bb" becomes "a+b" and a plain + becomes a space. It returns an
	 * empty string if decoding throws.
	 */
	private String decodeRequestId(String req_id)
	{
		String request_id="";
		try {
			request_id = URLDecoder.decode(req_id, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return request_id;
	}
	
}

/*
 * Shows a list of connections in a ListView inside a host view and acts on a tapped row. Rows come
 * first from the cached JSON in SelririoApp.web_result and then from GetConnectionList, which
 * reads the stored "json_response" object off the main thread. read_data parses that JSON into
 * personal_connection_list, the list is sorted, and UploadTask then fills the parallel profile_pic
 * list. A tap opens the address-book contact or fetches and saves the card, offers a resend
 * dialog, or fetches SMS details and starts a resend screen. Network calls run on threads or
 * AsyncTasks, store their reply in the shared response field and report back through handlers that
 * hide the shared progress dialog prg.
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
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works on a Context, an already inflated root view and an inflater supplied by its creator; the
 * Context is cast to Activity only by the hidden button set up in init_map.
 */
public class New_Connection_Personal {

	/**
	 * Static, so every instance shares it: GetConnectionList creates its loading dialog only while
	 * this is 1 and then sets it to 0, so only the first load in the process shows that dialog.
	 */
	public static int prg_count=1;
	private ListView listView ;
	View HeaderView;
	private TextView connectionOrPlace;
	private TextView connectionOrType;
	private TextView dateOrType;
	/**
	 * Kept in a field so the yes and no click handlers built in showDialog can cancel it.
	 */
	Dialog idThisYouDialog;
	/**
	 * Shared progress dialog: each background start replaces it with a new one, and every
	 * completion callback hides whatever dialog the field holds at that moment.
	 */
	ProgressDialog prg;
	QuickAction qa;
	String searchCriteria = "PERSONAL";
	boolean first_time=true;
	/**
	 * Header labels passed to the constructor; personalTabSelected replaces them with resource
	 * strings right after init_create_view sets them.
	 */
	String[] titles = new String[3];
	/**
	 * Rows shown by CategoryAdapter, index-aligned with profile_pic. read_data clears and refills
	 * both together, and the sort in GetConnectionList runs before UploadTask, while every picture
	 * slot is still null, so the pairing holds.
	 */
	public ArrayList<ConnectionData> personal_connection_list= new ArrayList<ConnectionData>();
	ArrayList<Bitmap> profile_pic= new ArrayList<Bitmap>();
	
	/**
	 * Created on the thread that builds this object, so handleMessage runs there; UploadTask
	 * messages it once the pictures are fetched, and a fresh adapter makes the list redraw with
	 * the new bitmaps.
	 */
	Handler handler1 = new Handler()
    {
    	@Override
    	public void handleMessage(Message msg)
		{				
    		CategoryAdapter ct = new CategoryAdapter(mContext);
    		listView.setAdapter(ct);
    		
		}
    };
	
	
	/**
	 * Row index used by openContact and asyn_task; the item click handler sets it only for rows
	 * whose status is "Connected", so it stays 0 until such a tap.
	 */
	int position=0;
	Context mContext;
	View HView;
	LayoutInflater inflater;
	
	View.OnClickListener ViewConnectorListner = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			qa.dismiss();	
			
		} 
	};
	
	View.OnClickListener ViewContactsListner = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			qa.dismiss();
			// Uses the index stored by the last "Connected" row tap, not the row this listener was
			// attached to.
			openContact(position);
			
		}
	};
	
	View.OnClickListener ViewConnectionReportListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.e("int", "click");
			// asyn_task loads the connection report for the row at position and opens the report
			// page when it has data.
			new asyn_task().execute();
			qa.dismiss();
		}
	};

	/**
	 * Only stores references; no view is touched until init_create_view is called.
	 */
	public New_Connection_Personal(Context cx, View main_view, String[] tps,LayoutInflater inflater1)
	{
		mContext=cx;
		HView=main_view;
		titles=tps;
		inflater=inflater1;
	}
	
	/**
	 * Binds the list and header labels from HView and HeaderView, wires the row click branches,
	 * then loads data; it must run once before any other method, because every later step reads
	 * listView or the label fields set here.
	 */
	public void init_create_view( ) {
    	Log.e("intr","creating personal view");
		listView =(ListView) HView.findViewById(R.id.list);
		HeaderView = (View)inflater.inflate(R.layout.list_header, null);
		
		connectionOrPlace = (TextView) HeaderView.findViewById(R.id.connectionOrPlace);
		connectionOrType = (TextView) HeaderView.findViewById(R.id.connectionOrType);
		dateOrType = (TextView) HeaderView.findViewById(R.id.dateOrType);

		connectionOrPlace.setText(titles[0]);
		connectionOrType.setText(titles[1]);
		dateOrType.setText(titles[2]);
		
	    listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,long id) {
				// Chooses by status and type. Example: status "Connected" opens the contact;
				// status "Opened" with connectionType "sent" shows the resend dialog; any other
				// row fetches SMS details. "Connected" is matched case-sensitively, "SENT" without
				// regard to case.
				if(personal_connection_list.get(index).connectionTypeOrMobile.compareTo("Connected")==0)
				{
					position=index;
					openContact(position);
				}
				else if(personal_connection_list.get(index).connectionType.equalsIgnoreCase("SENT"))
				{
					showDialog(personal_connection_list.get(index).requestID,index);
				}
				else
				{
					start_large_thread(personal_connection_list.get(index).requestID,index);
				}
				
			}
		});
        
        
      
		// Created and hidden at once so prg is never null: GetConnectionList.onPostExecute
		// dismisses prg even when prg_count is already 0 and it created no dialog itself.
		prg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.loading_data));
		prg.hide();
		// Fills the list before init_map hides the map and close buttons of the host view.
		personalTabSelected();
		init_map();
	}
	
	/**
	 * Shows cached rows at once when the cache looks like real data, then refreshes from
	 * GetConnectionList in both branches.
	 */
	private void personalTabSelected() {
		
		connectionOrPlace.setText(mContext.getResources().getString(R.string.connection_list_title));
		connectionOrType.setText(mContext.getResources().getString(R.string.status_text));
		dateOrType.setText(mContext.getResources().getString(R.string.date_list_title));
		searchCriteria = "ALL";	
		Log.e("intxxxxppppp", ""+SelririoApp.web_result);
		// Needs more than 10 characters and not the text "null"; an empty array "[]" has length 2,
		// so it skips straight to the refresh.
		if(SelririoApp.web_result !=null && SelririoApp.web_result.length()>10 && SelririoApp.web_result.compareTo("null")!=0)
		{
			Log.e("intrppppp", "not null="+SelririoApp.web_result);
			read_data(SelririoApp.web_result);
			CategoryAdapter ct = new CategoryAdapter(mContext);
			listView.setAdapter(ct);
			new GetConnectionList().execute();
		}
		else
		{
			Log.e("intrpppppp", "null="+SelririoApp.web_result+","+(SelririoApp.web_result != null ? SelririoApp.web_result.length() : 0));
			new GetConnectionList().execute();
		}

	}
	
	/**
	 * Returns "" when the key is missing or unreadable, logging the exception; values that arrive
	 * as the text "null" are passed back as that text, which the callers test for.
	 */
	private String getStringFromJson( JSONObject jobject, String fieldType){
		String value = "";
		try {
			value = jobject.getString(fieldType);
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
			return value;
	}
	
	/**
	 * Clears both lists, then builds one ConnectionData per array element, storing "NA" for each
	 * absent field. A JSON error stops parsing but keeps the rows read so far, and an empty array
	 * shows a toast and leaves both lists empty.
	 */
	private void read_data(String data)
	{
		personal_connection_list.clear();
		profile_pic.clear();
		try {
			JSONArray dataArray = new JSONArray(data);
			Log.e("intz",  "data="+dataArray.length());
			if(dataArray.length() <= 0){
				Toast.makeText(mContext, "No data", Toast.LENGTH_SHORT).show();
			}
			for (int i=0; i < dataArray.length(); i++){
				String firstName = "";
				String lastName = "";
				String mobileNo = "";
				String Email="";
				JSONObject menuObject = dataArray.getJSONObject(i);
				ConnectionData ct = new ConnectionData();
				Log.e("intz",  "data="+menuObject.toString());
				// status ends up in connectionTypeOrMobile, which the row click compares with
				// "Connected" and showDialog with "Opened".
				if(getStringFromJson(menuObject, "status")!=null && getStringFromJson(menuObject, "status").length()>0)
				{
					ct.connectionTypeOrMobile = getStringFromJson(menuObject, "status");
				}
				else
				{
					ct.connectionTypeOrMobile="NA";
				}
				
				if(getStringFromJson(menuObject, "mobileNo")!=null && getStringFromJson(menuObject, "mobileNo").length()>0)
				{
					ct.mobileNumber = getStringFromJson(menuObject, "mobileNo");
				}
				else
				{
					ct.mobileNumber="NA";
				}
				if(getStringFromJson(menuObject, "connectionType")!=null && getStringFromJson(menuObject, "connectionType").length()>0)
				{
					ct.connectionType = getStringFromJson(menuObject, "connectionType");
				}
				else
				{
					ct.connectionType="NA";
				}
				
				if(getStringFromJson(menuObject, "profileImage")!=null && getStringFromJson(menuObject, "profileImage").length()>0)
				{
					ct.profileImage = getStringFromJson(menuObject, "profileImage");
				}
				else
				{
					ct.profileImage="NA";
				}
				
				if(getStringFromJson(menuObject, "cType")!=null && getStringFromJson(menuObject, "cType").length()>0)
				{
					ct.cType = getStringFromJson(menuObject, "cType");
				}
				else
				{
					ct.cType="NA";
				}
				
				// basicEmail and requestID also reject the text "null", in any case, before
				// falling back to "NA".
				if(getStringFromJson(menuObject, "basicEmail")!=null && getStringFromJson(menuObject, "basicEmail").length()>0 && !getStringFromJson(menuObject, "basicEmail").equalsIgnoreCase("null"))
				{
					ct.basicEmail = getStringFromJson(menuObject, "basicEmail");
				}
				else
				{
					ct.basicEmail="NA";
				}
				
				
				if(getStringFromJson(menuObject, "requestID")!=null && getStringFromJson(menuObject, "requestID").length()>0 && !getStringFromJson(menuObject, "requestID").equalsIgnoreCase("null"))
				{
					ct.requestID = getStringFromJson(menuObject, "requestID");

				}
				else
				{
					ct.requestID="NA";
				}
				if(getStringFromJson(menuObject, "dateCreated")!=null && getStringFromJson(menuObject, "dateCreated").length()>0)
				{
					ct.dateOrType = getStringFromJson(menuObject, "dateCreated");
				}
				else
				{
					ct.dateOrType="NA";
				}
				
				// These locals keep "" when absent, unlike the "NA" defaults above, so the length
				// tests below can pick the row label.
				if(getStringFromJson(menuObject, "firstName")!=null && getStringFromJson(menuObject, "firstName").length()>0)
				{
					firstName = getStringFromJson(menuObject, "firstName");
				}
				if(getStringFromJson(menuObject, "lastName")!=null && getStringFromJson(menuObject, "lastName").length()>0)
				{
					lastName = getStringFromJson(menuObject, "lastName");
				}
				if(getStringFromJson(menuObject, "mobileNo")!=null && getStringFromJson(menuObject, "mobileNo").length()>0)
				{
					mobileNo = getStringFromJson(menuObject, "mobileNo");
				}
				if(getStringFromJson(menuObject, "basicEmail")!=null && getStringFromJson(menuObject, "basicEmail").length()>0)
				{
					Email = getStringFromJson(menuObject, "basicEmail");
				}
				
				// Label rule: a name wins unless both parts contain "null". Example: firstName
				// "Ann", lastName "null" clears the last name and gives "Ann"; both "null", or
				// both empty, fall through to the mobile number, then the email, then "NA".
				if((firstName.length()>0 || lastName.length()>0) && (!(firstName.contains("null") && lastName.contains("null"))))
				{
					if(firstName.contains("null"))
					{
						firstName="";
					}
					if(lastName.contains("null"))
					{
						lastName="";
					}
					ct.mobileNumberOrPlace=(firstName+" "+lastName).trim();
				}
				else
				{
					if(mobileNo.length()>0 && !mobileNo.contains("null"))
					{
						ct.mobileNumberOrPlace=mobileNo;
					}
					else if(Email.length()>0 && !Email.contains("null"))
					{
						ct.mobileNumberOrPlace=Email;
					}
					else
					{
						ct.mobileNumberOrPlace="NA";
					}
				}
				
				personal_connection_list.add(ct);
				// A null slot for each row keeps profile_pic the same length as the row list,
				// which CategoryAdapter.getView and UploadTask index into.
				profile_pic.add(null);
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts to the /gcr endpoint with the current auth code and the request id in the query
	 * string. A reply of 5 characters or fewer, or null, gives null, which asyn_task reports with
	 * a toast.
	 */
	private String getConnectionData(String req_id)
	{
		String connectionPageData = null;
		
		String tempreqid = req_id;
		String authenticationCode = SelriRioUtil.getCurrentAuthcode(mContext);
		String result = SelriRioUtil.connectPost(Settings.URL_SERVER+
				"/gcr?a="+authenticationCode+"&r="+tempreqid, "");
		if(result != null && result.length()>5)
		{
			connectionPageData = result;
		}

		return connectionPageData;
	}
	
	
	
	/**
	 * Rows the current user sent name the other side "RECEIVER", all others "SENDER"; that string
	 * becomes the u parameter of issueGcpApi. Nothing happens when mobileNumber or the label is
	 * "NA".
	 */
	private void openContact(int index)
	{
		String senderOrReceiver;
		if(personal_connection_list.get(index).connectionType.equalsIgnoreCase("SENT"))
		{
			senderOrReceiver = "RECEIVER";
		}
		else
		{
			senderOrReceiver = "SENDER";
		}
		if(personal_connection_list.get(index).mobileNumber.compareTo("NA")!=0 && personal_connection_list.get(index).mobileNumberOrPlace.compareTo("NA")!=0)
		{
			
			// A mobileNumber holding "@" is an email address, so the lookup matches on basicEmail
			// instead of a phone number.
			if(personal_connection_list.get(index).mobileNumber.contains("@"))
			{
				findAndDisplayContact(personal_connection_list.get(index).basicEmail, personal_connection_list.get(index).mobileNumberOrPlace,
						personal_connection_list.get(index).requestID,senderOrReceiver,index,true);
			}
			else
			{
				displayContact(personal_connection_list.get(index).mobileNumber,personal_connection_list.get(index).mobileNumberOrPlace,
						personal_connection_list.get(index).requestID,senderOrReceiver,index,true);
			}
			
		}
		
	}
	
	/**
	 * Hands the data over through static fields of ConnectionReportPage rather than intent extras,
	 * so they are set before startActivity; null data opens nothing.
	 */
	private void openConnectionReportPage(String ConnectionData,String fullName)
	{
		if(ConnectionData != null)
		{
			Intent i = new Intent(mContext, ConnectionReportPage.class);
			i.putExtra("anim", true);
			ConnectionReportPage.ConnectionPageData = ConnectionData;
			ConnectionReportPage.facebookDetails = null;
			ConnectionReportPage.fullName = fullName;
			mContext.startActivity(i);		
		}
	}
	
	
	/**
	 * Both buttons are hidden; the map button's handler, if it were shown, would finish the host,
	 * which needs mContext to be an Activity.
	 */
	private void init_map() {
		Button btn_map=(Button)HView.findViewById(R.id.btn_map);
		Button btn_close=(Button)HView.findViewById(R.id.ok_btn);
		
		btn_map.setText(mContext.getResources().getString(R.string.alert_dialog_ok));
		btn_map.setVisibility(View.GONE);
		btn_close.setVisibility(View.GONE);
        btn_map.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				((Activity)mContext).finish();
			}
		});
		
	}
	
	/**
	 * Yes starts start_rsc_thread for the request and closes the dialog; no only closes it.
	 */
	private void showDialog(final String request_id,final int pos)
	{
		
		idThisYouDialog = new Dialog(mContext);
		idThisYouDialog.setContentView(R.layout.alert_dialog);
		Button btnyes = (Button) idThisYouDialog.findViewById(R.id.yes_button);
		btnyes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				start_rsc_thread(request_id,pos);
				idThisYouDialog.cancel();
			}
		});
		Button btnno = (Button) idThisYouDialog.findViewById(R.id.no_button);
		btnno.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				idThisYouDialog.cancel();
			}
		});
		idThisYouDialog.setTitle(mContext.getResources().getString(R.string.send_back_details));
		// This second setTitle replaces the first, so the title shows the row's status text.
		idThisYouDialog.setTitle(""+personal_connection_list.get(pos).connectionTypeOrMobile);
		idThisYouDialog.setCancelable(true);
		ImageView display_picture = (ImageView) idThisYouDialog.findViewById(R.id.display_picture);
		display_picture.setVisibility(View.GONE);
		
		// Status "Opened" shows the send-back text, every other status the resend text.
		if(personal_connection_list.get(pos).connectionTypeOrMobile.compareTo("Opened")==0)
		{
			TextView displayName = (TextView) idThisYouDialog.findViewById(R.id.display_name);
			displayName.setText(mContext.getResources().getString(R.string.send_back_text));
		}
		else
		{
			TextView displayName = (TextView) idThisYouDialog.findViewById(R.id.display_name);
			displayName.setText(mContext.getResources().getString(R.string.resend_text));
		}
		
		idThisYouDialog.show();
	}
	/**
	 * Looks up Data rows whose email equals the address, stopping at the first with an exactly
	 * equal display name, and opens that contact. With no match and getDataFromServer true it
	 * fetches the card instead; with it false the view intent is sent with the last id read, or ""
	 * if no rows matched. Any exception is swallowed.
	 */
	private void findAndDisplayContact(String email, String name, String req_id, String senderString,int index,boolean getDataFromServer)
	{
		try
		{
			boolean flag = false;
			String where1 = ContactsContract.CommonDataKinds.Email.DATA + " = ?" + " AND "  + ContactsContract.Data.MIMETYPE + " = ?";
			String[] params1 = new String[] {email, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE};
				String id = "";
				Cursor localCursor = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, where1, params1, null);					
				if( localCursor != null && localCursor.getCount()>0)
				{
					localCursor .moveToFirst();
					int i;
					for (i=0; i<localCursor.getCount(); i++)
					{
						// Phone.CONTACT_ID names the contact_id column every Data row has, so it
						// reads the owner of this email row as well.
						id = localCursor.getString(localCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));   
						String pname = localCursor.getString(localCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
						if(pname.compareTo(name)==0)
						{
							break;
						}
						localCursor.moveToNext();
					}
					// i reaches the row count only when the loop ran through every row without a
					// name match.
					if(i>=localCursor.getCount())
					{
						//not in address book
						if(getDataFromServer)
						{
							flag=true;
						}
					}
				}
				else
				{
					//not in address book
					if(getDataFromServer)
					{
						flag=true;
					}
				}
				
				// flag is set only when the contact was not found and server data was asked for.
				if(flag)
				{
					start_thread(req_id,senderString,index);
				}
				else
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri uri1 = Uri.withAppendedPath( Contacts.CONTENT_URI, String.valueOf(id) );
					intent.setData(uri1);
					mContext.startActivity(intent);
				}
			}
			
		catch(Exception e)
		{}
	}
	
	/**
	 * Fetches the card for a row on a worker thread and posts newUpdate1 to save and show it,
	 * posting it even after an exception so the dialog is hidden.
	 */
	private void start_thread(final String requestID,final String senderString,final int index) {
		prg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.loading_data));
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
						// Written on the worker thread before the post, so newUpdate1 on the
						// handler thread sees the row it refers to.
						select_item=index;
						issueGcpApi(requestID,senderString);
						newHandler1.post(newUpdate1);
					} 
				catch (Exception e) 
				{
						newHandler1.post(newUpdate1);
				}
			}
		}).start();
	
	}
	
	/**
	 * Resends a request on a worker thread; on success handler gets a message whose arg1 is the
	 * row, on an exception newUpdateRsc only hides the dialog.
	 */
	private void start_rsc_thread(final String requestID,final int pos) {
		prg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.loading_data));
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
						issueRscApi(requestID,pos);
						Message msg = new Message();
						msg.arg1=pos;
						handler.sendMessage(msg);
					} 
				catch (Exception e) 
				{
						newHandlerRsc.post(newUpdateRsc);
				}
			}
		}).start();
	
	}
	
	/**
	 * issueGetLargepi also starts the resend activity from this worker thread; the post only hides
	 * the dialog.
	 */
	private void start_large_thread(final String requestID,final int pos) {
		prg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.loading_data));
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
						issueGetLargepi(requestID,pos);
						newHandlerLarge.post(newUpdateLarge);
					} 
				catch (Exception e) 
				{
					newHandlerLarge.post(newUpdateLarge);
				}
			}
		}).start();
	
	}
	
	
	 /**
	  * Built on the constructing thread, so posted runnables run there.
	  */
	 final Handler newHandler1 = new Handler();
	
	/**
	 * Last network reply, written by issueGcpApi, issueRscApi and issueGetLargepi on worker
	 * threads and read by the handlers afterwards; every call overwrites it.
	 */
	String response="";
	final Runnable newUpdate1 = new Runnable() {
        public void run() {
            
        	prg.hide();
        	// A null reply or one containing "NO" means no card, so nothing is saved.
        	if(response != null && !response.contains("NO"))
			{
    		  
					
    			    // a business card's fields, read under the names savePersonalVcard saves, as the other lists choose by cType
    			    getPersonalDetailsFromJson(response, personal_connection_list.get(select_item).cType.compareTo("personal")==0 ? "personal" : "business");
        			// getPersonalDetailsFromJson sets firstName to null only when the reply is not
        			// a JSON object, so a non-null value means the card fields were filled.
        			if(firstName != null)
        			{
        				savePersonalVcard(select_item);
        			}
			}
        }

		
    };
    
	
    /**
     * Row index set by start_thread for newUpdate1 and savePersonalVcard.
     */
    int select_item=0;
    /**
     * Posts {"requestID": id} with u set to "SENDER" or "RECEIVER"; if building the JSON fails,
     * response keeps the value of the previous call.
     */
    private String issueGcpApi(String requestID,String senderString)
	{
    	
		try {
		 
		 JSONObject mainObject = new JSONObject();
	     mainObject.put("requestID",requestID);
		 response = SelriRioUtil.connectPost(Settings.URL_CONNECTION_DATA+"?u="+senderString, mainObject.toString());
		}
		catch (JSONException e) {
		}
		return response;
	}
    
    final Handler newHandlerRsc = new Handler();
    /**
     * Runs after issueRscApi succeeds: an email-delivery reply only shows a toast, any other reply
     * is parsed as key=value pairs for the row in arg1.
     */
    final Handler handler = new Handler()
    {

    	public void handleMessage(Message msg)
		{				
    		
    		prg.hide();
    		// A null reply leaves the hidden dialog as the only effect.
    		if(response == null)
    		{
    			return;
    		}
    		if(response.contains("Email was successfully sent"))
    		{
    			Toast.makeText(mContext, "Request is sent to email connection.", Toast.LENGTH_SHORT).show();
    		}
    		else
    		{
    			processConnectionRequestResponse(response,msg.arg1);
    		}
		}
    	
    };
    /**
     * Hides the dialog after a failed resend, with no message to the user.
     */
    final Runnable newUpdateRsc = new Runnable(){
        public void run() {
        	prg.hide();
        }
	};
	

	
	/**
	 * Posts {"requestID": id} to the request-connection endpoint and stores the reply in response
	 * for handler to read.
	 */
	private String issueRscApi(String requestID,int position)
	{
    	
		try {
			
			 JSONObject mainObject = new JSONObject();
			 mainObject.put("requestID",requestID);
			 
			 response = SelriRioUtil.connectPost(Settings.URL_REQUEST_CONNECTION, mainObject.toString());
			 Log.e("int","data="+response);
		}
		catch (JSONException e) {
		}
		
		
	return response;
	
	}
	
	final Handler newHandlerLarge = new Handler();
	final Runnable newUpdateLarge = new Runnable(){
        public void run() {
        	prg.hide();
        }
	};
	
	/**
	 * Fetches the stored SMS details for a request, authenticated with the URL-encoded auth code,
	 * and starts the resend screen with them. If encoding fails it returns "" with no request sent
	 * and no screen started.
	 */
	private String issueGetLargepi(String requestID,int position)
	{
		try {
			String encodedAuthcode = null;
			try {
				encodedAuthcode =  URLEncoder.encode(SelririoApp.getUser_2().getAuthCode(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				Log.e(Settings.LOG_TAG_SELRIRIO, "Exception occured while encoding the authentication code", e);
			}
			
			if(encodedAuthcode == null){return "";}
			
			JSONObject mainObject = new JSONObject();
			mainObject.put("requestID",requestID);
			
			 // requestID goes into the query as stored; startSelriRioActivity URL-decodes it
			 // before it reaches the intent.
			 response = SelriRioUtil.connectPost(Settings.URL_LARGE_SMS+"?id="+requestID+"&a="+encodedAuthcode+"&sn=yes", "");
			
			// Runs on the worker thread and uses the row's mobileNumber and cType.
			startSelriRioActivity(mContext, response,personal_connection_list.get(position).mobileNumber ,personal_connection_list.get(position).cType,requestID);
		}
		catch (JSONException e) {
		}
	return response;
	}
	
	/**
	 * URL-decodes as UTF-8, so "ab%3D" gives "ab=" and a "+" becomes a space; it returns "" only
	 * if UTF-8 is unsupported.
	 */
	private String decodeRequestId(String req_id){

		String request_id ="";
		try {
			request_id = URLDecoder.decode(req_id, "utf-8");
		} catch (UnsupportedEncodingException e) {
			
		}
		return request_id;
	}
	
	
	/**
	 * Clears InvitationToReciever.setupRequest before building the resend intent. NEW_TASK lets a
	 * non-Activity Context start the screen, and SINGLE_TOP reuses the instance already on top
	 * instead of stacking another.
	 */
	private void startSelriRioActivity(Context context, String smsDetail, String ph_no,String req_type,String req_id){
		
		String s = decodeRequestId(req_id);
		InvitationToReciever.setupRequest = false;
		Log.e("intde", "detail="+smsDetail);
		
		Intent mainIntent = InvitationToReciever.createReSenderIntent(smsDetail, ph_no, req_type, s);
		
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(mainIntent);
		
	}
	
	// Parses the comma-separated key=value response and sends the vCard by MMS where needed
	protected void processConnectionRequestResponse(String result , int position) {
        // Fields are filled from comma-separated pieces, each value being the text after the
        // piece's first "=". Example: "userType=existing,invt=business,id=42,vcard=..." gives
        // existing, business and 42; the loop stops at the vcard piece, so anything after it,
        // vCard text included, is never split into fields.
        String invitationType = "";
        String userType = "";
        String id = "";
        
        String [] reponse = result.split(",");
        
        int i;
        for(i=0; i< reponse.length; i++){
        	 if(reponse[i].contains("vcard=")){
        		 break;
        	 }
        	 if(reponse[i].contains("userType")){
        		 userType = reponse[i].substring((reponse[i].indexOf("=")+1),(reponse[i].length())).trim();
        	 }
        	 if(reponse[i].contains("invt")){
        		 invitationType = reponse[i].substring((reponse[i].indexOf("=")+1),(reponse[i].length())).trim();
        	 }
        	 if(reponse[i].contains("id")){
        		 id = reponse[i].substring((reponse[i].indexOf("=")+1),(reponse[i].length())).trim();
        	 }
        	 if(reponse[i].contains("url")){
        		 String url = reponse[i].substring((reponse[i].indexOf("=")+1),(reponse[i].length())).trim();
        	 }
        	 if(reponse[i].contains("appUrl")){
        	 }	 
        }
        
        // For a non-existing user the vCard matching invt ("business", otherwise personal) is sent
        // by MMS to the row's mobile number with the raw reply and the parsed id.
        if(userType.equalsIgnoreCase("non-existing")){
        	String message = result.substring(result.indexOf("url=")+4,(result.length())).trim();
        	String name = SelririoApp.getUser_2().getFirstName();
        	StringBuilder builder = new StringBuilder(message);
    		builder.append("\n");
    		builder.append( name );
    		
    		message = builder.toString();
    		
    		String data;
        	String ctype;
        	if(invitationType.compareToIgnoreCase("business")==0){
        		data= SelriRioUtil.getBusinessVcard();
        		ctype = "business";
        	}else{
        		data= SelriRioUtil.getPersonalVcard();
        		ctype = "personal";
        	}
    		SelriRioUtil.sendMMS(mContext, SelririoApp.getUser_2().getFirstName(), personal_connection_list.get(position).mobileNumber,
    				response, data, ctype, id);
    		
    		Toast.makeText(mContext, "Request is sent to non-existing user.", Toast.LENGTH_SHORT).show();
    		
        }
        else if(userType.equalsIgnoreCase("existing")){
        	// For an existing user a "#push-sent#" marker means the server delivered a push, so
        	// only a toast is shown; without it the same MMS path as above is used.
        	StringBuilder builder = new StringBuilder("#ICR#");
    		builder.append(invitationType).append("\n");
    		builder.append( "Id:" ).append(id);
    		builder.append("\n");
    		String message = builder.toString();
    		String vcardData = SelriRioUtil.getVcard(result);
    		message+=vcardData;
			
			if(!result.contains("#push-sent#")){
	        	Toast.makeText(mContext, "SMS Request is sent to existing user.", Toast.LENGTH_SHORT).show();
		        	String data;
		        	String ctype;
		        	if(invitationType.compareToIgnoreCase("business")==0){
		        		data= SelriRioUtil.getBusinessVcard();
		        		ctype = "business";
		        	}else{
		        		data= SelriRioUtil.getPersonalVcard();
		        		ctype = "personal";
		        	}
		    		SelriRioUtil.sendMMS(mContext, SelririoApp.getUser_2().getFirstName(), personal_connection_list.get(position).mobileNumber, 
		    				response, data, ctype, id);
			}else
	        	Toast.makeText(mContext, "Push Request is sent to existing user.", Toast.LENGTH_SHORT).show();
        }
	}
	
	/**
	 * Phone counterpart of findAndDisplayContact: PhoneLookup finds contacts by number, column 0
	 * is _id and column 2 display_name, and the found, fetch and open outcomes follow the same
	 * rules.
	 */
	private void displayContact(String phoneNumber, String name, String req_id, String senderString,int index,
			boolean getDataFromServer)
	{
		try
		{
			Uri phoneuri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
			String encodednumber = Uri.encode(phoneNumber);
			Uri uri = Uri.withAppendedPath(phoneuri, encodednumber);  
			String[] arrayOfString = { "_id", "number", "display_name", "photo_id", "type" };
			boolean flag=false;
			String id = "";
			Cursor localCursor = mContext.getContentResolver().query(uri, arrayOfString, null, null, null);
	    	if( localCursor != null && localCursor.getCount()>0)
			{
				localCursor .moveToFirst();
				int i;
				for (i=0; i<localCursor.getCount(); i++)
				{
				    id = localCursor.getString(0);
				    String pname = localCursor.getString(2);
				    if(pname.compareTo(name)==0)
					{
						break;
					}
				    localCursor.moveToNext();
				}
			   if(i>=localCursor.getCount())
				{
					//not in address book
					if(getDataFromServer)
					{
						flag=true;
					}
				}
			}
			else
			{
				//not in address book
				if(getDataFromServer)
				{
					flag=true;
				}
			}
			if(flag)
			{
				start_thread(req_id,senderString,index);
			}
			else
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri1 = Uri.withAppendedPath( Contacts.CONTENT_URI, String.valueOf(id) );
				intent.setData(uri1);
				mContext.startActivity(intent);
			}
		}
		catch(Exception e)
		{}
	}
	
	/**
	 * Reads one card from a JSON object; pre is "personal" or "business", so "businessCellNo"
	 * fills personalCellNo when pre is "business". A reply that is not a JSON object sets
	 * firstName to null and leaves the other fields as they were.
	 */
	private void getPersonalDetailsFromJson(String json, String pre){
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
			personalStreetAddress = null;
			personalCity = null;
			personalState = null;
			address = false;
			
			if(getStringFromJson(menuObject, "basicCell")!=null && getStringFromJson(menuObject, "basicCell").length()>0){
				basicCell = getStringFromJson(menuObject, "basicCell");
			}
			if(getStringFromJson(menuObject, "firstName")!=null && getStringFromJson(menuObject, "firstName").length()>0)
			{
				firstName = getStringFromJson(menuObject, "firstName");
			}
			else
			{
				firstName = "";
			}
			if(getStringFromJson(menuObject, "lastName")!=null && getStringFromJson(menuObject, "lastName").length()>0)
			{
				// The leading space lets savePersonalVcard join the parts directly: "Ann", "" and
				// " Lee" give "Ann Lee".
				lastName = " "+getStringFromJson(menuObject, "lastName");
			}
			else
			{
				lastName = "";
			}
			if(getStringFromJson(menuObject, "middleName")!=null && getStringFromJson(menuObject, "middleName").length()>0)
			{
				middleName = " "+getStringFromJson(menuObject, "middleName");
			}
			else
			{
				middleName = "";
			}
			if(getStringFromJson(menuObject, pre+"CellNo")!=null && getStringFromJson(menuObject, pre+"CellNo").length()>0){
				personalCellNo	=getStringFromJson(menuObject, pre+"CellNo");
			}
			if(getStringFromJson(menuObject, pre+"PhoneNo")!=null && getStringFromJson(menuObject, pre+"PhoneNo").length()>0){
				personalPhoneNo	=getStringFromJson(menuObject, pre+"PhoneNo");
			}
			if(getStringFromJson(menuObject, pre+"Email")!=null && getStringFromJson(menuObject, pre+"Email").length()>0)
			{
				personalEmail	=getStringFromJson(menuObject, pre+"Email");
			}
			if(getStringFromJson(menuObject, "basicEmail")!=null && getStringFromJson(menuObject, "basicEmail").length()>0)
			{
				basicEmail	=getStringFromJson(menuObject, "basicEmail");
			}
			
			// address turns true if any of street, city, state, zip or country is present, and
			// each absent part is stored as "" so the postal row gets empty strings, not nulls.
			if(getStringFromJson(menuObject, pre+"StreetAddress")!=null && getStringFromJson(menuObject, pre+"StreetAddress").length()>0)
			{
				personalStreetAddress	=getStringFromJson(menuObject, pre+"StreetAddress");
				address =true;
			}
			else
			{
				personalStreetAddress="";
			}
			
			if(getStringFromJson(menuObject, pre+"City")!=null && getStringFromJson(menuObject, pre+"City").length()>0)
			{
				personalCity	=getStringFromJson(menuObject, pre+"City");
				address =true;
			}
			else
			{
				personalCity="";
			}
			
			if(getStringFromJson(menuObject, pre+"State")!=null && getStringFromJson(menuObject, pre+"State").length()>0)
			{
				personalState	=getStringFromJson(menuObject, pre+"State");
				address =true;
			}
			else
			{
				personalState="";
			}
			
			if(getStringFromJson(menuObject, pre+"Zip")!=null && getStringFromJson(menuObject, pre+"Zip").length()>0)
			{
				address =true;
				personalZip	=getStringFromJson(menuObject, pre+"Zip");
			}
			else
			{
				personalZip="";
			}
			
			if(getStringFromJson(menuObject, pre+"Country")!=null && getStringFromJson(menuObject, pre+"Country").length()>0)
			{
				address =true;
				personalCountry	=getStringFromJson(menuObject, pre+"Country");
			}
			else
			{
				personalCountry="";
			}
			
			
			if(getStringFromJson(menuObject, pre+"FaxNo")!=null && getStringFromJson(menuObject, pre+"FaxNo").length()>0)
			{
				personalFaxNo	=getStringFromJson(menuObject, pre+"FaxNo");
			}
			
			if(getStringFromJson(menuObject, pre+"Voip")!=null && getStringFromJson(menuObject, pre+"Voip").length()>0)
			{
				personalVoip	=getStringFromJson(menuObject, pre+"Voip");
			}
			
			if(getStringFromJson(menuObject, pre+"Blog")!=null && getStringFromJson(menuObject, pre+"Blog").length()>0)
			{
				personalBlog	=getStringFromJson(menuObject, pre+"Blog");
			}
			
		} catch (JSONException e) {
			firstName = null;
			return ;
		}
	}

	/**
	 * Inserts the parsed card as a new contact in one applyBatch call, adding one data row per
	 * non-null field, then looks the row's contact up again with getDataFromServer false so the
	 * new contact opens instead of a second fetch. Batch errors are only printed.
	 */
	private void savePersonalVcard(int index)
	{
		 ArrayList<ContentProviderOperation> ops =new ArrayList<ContentProviderOperation>();
		 // ops is empty here, so this is 0, the index of the raw contact insert that every data
		 // row points back to.
		 int rawContactInsertIndex = ops.size();
		 // Null account type and name create a raw contact not tied to any sync account.
		 ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
	                .withValue(RawContacts.ACCOUNT_TYPE, null)
	                .withValue(RawContacts.ACCOUNT_NAME, null)
	                .build());
		 String name = firstName+middleName+lastName;
		 // withValueBackReference fills RAW_CONTACT_ID with the id produced by the first operation
		 // once the batch is applied.
		 ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
	                .withValueBackReference(Data.RAW_CONTACT_ID, rawContactInsertIndex)
	                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
	                .withValue(StructuredName.DISPLAY_NAME, name)
	                .build());
	        //------------------------------------------------------ Mobile Number                      
		 if(basicCell != null){
			 // IS_SUPER_PRIMARY marks basicCell as the contact's default number.
			 ops.add(ContentProviderOperation.
	                    newInsert(ContactsContract.Data.CONTENT_URI)
	                    .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 
	                            rawContactInsertIndex)
	                    .withValue(ContactsContract.Data.MIMETYPE, 
	                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
	                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, 
	                    		Phone.TYPE_MAIN)
	                    .withValue(ContactsContract.Data.IS_SUPER_PRIMARY,1)
	                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, basicCell.trim())
	                    .build());
		 }
		 if(personalCellNo != null){
			 ops.add(ContentProviderOperation.
	                    newInsert(ContactsContract.Data.CONTENT_URI)
	                    .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 
	                            rawContactInsertIndex)
	                    .withValue(ContactsContract.Data.MIMETYPE, 
	                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
	                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, 
	                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
	                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, personalCellNo.trim())
	                    .build());
		 }
		 if(personalPhoneNo != null){
			 ops.add(ContentProviderOperation.
	                    newInsert(ContactsContract.Data.CONTENT_URI)
	                    .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 
	                            rawContactInsertIndex)
	                    .withValue(ContactsContract.Data.MIMETYPE, 
	                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
	                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, 
	                            ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
	                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, personalPhoneNo.trim())
	                    .build());
		 }
		 if(personalEmail != null){
			 ops.add(ContentProviderOperation.
	                    newInsert(ContactsContract.Data.CONTENT_URI)
	                    .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 
	                            rawContactInsertIndex)
	                    .withValue(ContactsContract.Data.MIMETYPE, 
	                            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
	                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, 
	                    		Email.TYPE_HOME)
	                            .withValue(ContactsContract.CommonDataKinds.Email.DATA, personalEmail)
	                    .build());

		 }
		 if(basicEmail != null){
			 ops.add(ContentProviderOperation.
	                    newInsert(ContactsContract.Data.CONTENT_URI)
	                    .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 
	                            rawContactInsertIndex)
	                    .withValue(ContactsContract.Data.MIMETYPE, 
	                            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
	                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, 
	                    		Email.TYPE_HOME)
	                            .withValue(ContactsContract.CommonDataKinds.Email.DATA, basicEmail)
	                    .build());

		 }
		 //Adding Address
		 if(address)
		 {
			 // Added once when any address part was present; absent parts go in as "".
			 ops.add(ContentProviderOperation.
	                    newInsert(ContactsContract.Data.CONTENT_URI)
	                    .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 
	                            rawContactInsertIndex)
	                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, 
	                    		StructuredPostal.TYPE_HOME)
	                    .withValue(ContactsContract.Data.MIMETYPE, 
	                    		StructuredPostal.CONTENT_ITEM_TYPE)
	                            .withValue(StructuredPostal.STREET , personalStreetAddress)
	                            .withValue(StructuredPostal.CITY , personalCity)
	                            .withValue(StructuredPostal.REGION, personalState)
	                            .withValue(StructuredPostal.POSTCODE, personalZip)
	                            .withValue(StructuredPostal.COUNTRY, personalCountry)
	                    .build());

		 }
		 if(personalFaxNo != null){
			 ops.add(ContentProviderOperation.
	                    newInsert(ContactsContract.Data.CONTENT_URI)
	                    .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 
	                            rawContactInsertIndex)
	                    .withValue(ContactsContract.Data.MIMETYPE, 
	                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
	                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, 
	                            ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME)
	                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, personalFaxNo.trim())
	                    .build());
		 }
			 
		 if(personalVoip != null){
			 ops.add(ContentProviderOperation.
	                    newInsert(ContactsContract.Data.CONTENT_URI)
	                    .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 
	                            rawContactInsertIndex)
	                    .withValue(ContactsContract.Data.MIMETYPE, 
	                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
	                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, 
	                            ContactsContract.CommonDataKinds.Phone.TYPE_ISDN)
	                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, personalVoip.trim())
	                    .build());
		 }
		 
		
		 if(personalBlog != null){
			 ops.add(ContentProviderOperation.
					 newInsert(ContactsContract.Data.CONTENT_URI)
					 .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 
							 rawContactInsertIndex)
							 .withValue(ContactsContract.Data.MIMETYPE, 
									 ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
									 .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, 
											 ContactsContract.CommonDataKinds.Website.TYPE_BLOG)
											 .withValue(ContactsContract.CommonDataKinds.Website.URL, personalBlog.trim())
											 .build());
		 }
		
	        try {
				mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			
		 	// ci is fixed at 1, so the lookup below runs after every successful batch.
		 	int ci =1;
	  	    if(ci == 1)
			{
		 	   if(personal_connection_list.get(index).mobileNumber.compareTo("NA")!=0 && personal_connection_list.get(index).mobileNumberOrPlace.compareTo("NA")!=0)
				{
					if(personal_connection_list.get(index).mobileNumber.contains("@"))
					{
						findAndDisplayContact(personal_connection_list.get(index).basicEmail, personal_connection_list.get(index).mobileNumberOrPlace,
								personal_connection_list.get(index).requestID,"io",index,false);
					}
					else
					{
						displayContact(personal_connection_list.get(index).mobileNumber,personal_connection_list.get(index).mobileNumberOrPlace,
								personal_connection_list.get(index).requestID,"io",index,false);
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
	 * Card fields shared between getPersonalDetailsFromJson, which writes them, and
	 * savePersonalVcard, which reads them; both run from newUpdate1 on the handler thread, one
	 * after the other.
	 */
	String firstName=null,middleName=null,lastName=null,basicCell=null,basicEmail=null,personalEmail=null,personalCellNo=null,personalPhoneNo=null,personalFBUserID=null,personalTwitterUserID=null,personalGoogleUserID=null,
			personalStreetAddress=null,personalCity=null,personalState=null,personalZip=null,personalCountry=null,personalVoip=null,personalFaxNo=null,personalBlog=null;
	/**
	 * Tells savePersonalVcard whether to add a postal address row.
	 */
	boolean address=false;
	
	
	/**
	 * Draws each row's label and picture from personal_connection_list and profile_pic, reusing
	 * inflated rows through ViewHolder; getItem returns the position itself rather than the row.
	 */
	@SuppressWarnings("deprecation")
	private class CategoryAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public CategoryAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			
		}
		@Override
		public int getCount() {
			return personal_connection_list.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate( R.layout.active_new_state, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.imageView1);
				holder.connectionTypeOrMobile = (TextView) convertView.findViewById(R.id.txt_name);
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
				holder.connectionTypeOrMobile.setText(personal_connection_list.get(position).mobileNumberOrPlace);
	        	
				// A null slot, as every slot is before UploadTask finishes, shows the blank
				// profile image.
				if(profile_pic.get(position) != null){
					holder.icon.setImageBitmap(profile_pic.get(position));
				}
				else
				{
					 holder.icon.setImageResource(R.drawable.blank_profile);
					 
				}

		return convertView;
		}
		class ViewHolder {
			TextView connectionTypeOrMobile;
			ImageView icon;
		}
	}
	
	
	/**
	 * Runs on a worker thread: fetches each row's picture with SelriRioUtil.getProfilePicture into
	 * the matching profile_pic slot, then messages handler1 to rebuild the adapter. A failed or
	 * null picture leaves its slot null and the loop goes on.
	 */
	public class UploadTask implements Runnable{
		
		UploadTask(){
		}

		@Override
		public void run() {
			
			if(prg_count==0)
			{
			}
				for(int i=0;i<personal_connection_list.size();i++)
				{
					String profileImage = personal_connection_list.get(i).profileImage;
					if(profileImage != null){
						try{
							// Skips empty values and any containing "null"; a row stored as "NA"
							// passes these tests, so getProfilePicture decides what it gets for
							// it.
							if((profileImage.length() > 0)&&
									(!profileImage.contains("null"))
									&&(profileImage.compareToIgnoreCase("null")!=0))
							{
								
								Bitmap bitmp = SelriRioUtil.getProfilePicture(profileImage,"");
								if(bitmp != null)
								{
									profile_pic.set(i, bitmp);
									Log.e("int11", "bitmp is not null");
								}
								else
								{
									Log.e("int11", "bitmp is null");
								}
							}
						}
						catch(Exception e)
						{
							Log.e("int11", "error="+e.getMessage());
							e.printStackTrace();
						}
			  	    } 
				}
				Message msf = new Message();
				Bundle data = new Bundle();
				data.putString("mobileNo", "123456");
				msf.setData(data);
				handler1.sendMessage(msf);
		}
		
	}
	/**
	 * Loads the stored connection JSON off the main thread, then on the UI thread caches it,
	 * parses it, sorts the rows and starts UploadTask.
	 */
	public class GetConnectionList extends AsyncTask<Integer,  Integer, String> {



		@Override
		public void onPreExecute(){
			if(prg_count==1)
			{
				prg_count=0;
				prg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.loading_data));
			}
		}

		@Override
		protected String doInBackground(Integer... params) {
			// Reads the object stored under "json_response"; no network call is made here.
			return SelriRioHome.getUserObject(mContext, "json_response");
		}

		@Override
		protected void onPostExecute(String result) {

			// Always dismisses prg, which init_create_view guarantees exists even when
			// onPreExecute created no dialog.
			prg.dismiss();

			if(result != null){
				//read the data and show
				SelririoApp.web_result=result;
				read_data(result);
				try {
					JSONArray dataArray = new JSONArray(result);
					if(dataArray.length() >0){
						// Sort ascending by label, then reverse for descending: "Ann", "Bob", "Cy"
						// ends as "Cy", "Bob", "Ann".
						Collections.sort(personal_connection_list, new CustomComparator());
						Collections.reverse(personal_connection_list);
						CategoryAdapter ct = new CategoryAdapter(mContext);
			    		listView.setAdapter(ct);
			    		
					}
					else{
						Toast.makeText(mContext, "No data to display", Toast.LENGTH_SHORT).show();						
					}					
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			}
			// Started even when result is null, in which case it works on the rows from the cache,
			// if any.
			new Thread(new UploadTask()).start(); 
		
		}
		

	}
	
	/**
	 * Orders by label with String.compareTo, which is case-sensitive: "Zed" sorts before "amy", so
	 * after the reverse "amy" comes first.
	 */
	public class CustomComparator implements Comparator<ConnectionData> {
	    @Override
	    public int compare(ConnectionData o1, ConnectionData o2) {
	        return o1.mobileNumberOrPlace.compareTo(o2.mobileNumberOrPlace);
	    }
	}
	
	
	/**
	 * Fetches the connection report for the row at position; a null reply shows a toast, and a
	 * non-null reply opens the report page only when checkIfConnectionReportHaveData finds entries
	 * in it.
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
		
				if(result != null)
				{
					ArrayList<ConnectionReportData> con_data = SelriRioUtil.checkIfConnectionReportHaveData(result);
					if(con_data.size()>0)
					{
						// Reads position on the UI thread after the fetch, so a row tapped
						// meanwhile would change the name shown.
						openConnectionReportPage(result, personal_connection_list.get(position).mobileNumberOrPlace);
					}
				}
				else
				{
					Toast.makeText(mContext, mContext.getResources().getString(R.string.no_connection_report), Toast.LENGTH_SHORT).show();
					Log.e("int", "else");
				}
				
	    }

	    @Override
	    protected String doInBackground(String... screen) {
	    	String ci_data = getConnectionData(personal_connection_list.get(position).requestID);
	        return ci_data;
	    }
	}
	
}

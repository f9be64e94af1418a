/*
 * Shows a list of connection records from the static place_connection_list under a header row, and
 * acts on a tapped record according to its state. A "Connected" row opens a popup that can open
 * the matching phone contact or fetch and show a connection report. A "SENT" row opens a dialog
 * that re-requests the connection, then sends an MMS or shows a toast depending on the server
 * reply; any other row fetches message text and starts the resend screen. When no local contact
 * matches, the contact data is fetched from the server, parsed from JSON into the string fields,
 * written as a new contact in one batch and looked up again so it opens. Network calls run on
 * plain threads and hand results back through the shared response field and UI-thread Handlers,
 * with the tapped row carried in position or select_item, which must be set before the work
 * starts.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

import org.json.JSONException;
import org.json.JSONObject;

public class place_group_map extends Activity {
	/**
	 * Progress dialog shared by the three background paths; each start method replaces it, and
	 * each UI-thread callback hides whichever dialog it holds at that moment.
	 */
	ProgressDialog prg;
	/**
	 * Static, so its contents outlive this activity; the adapter, the click routing and every
	 * network path index into it by row, and row i of the list appears at ListView position i+1
	 * because of the header.
	 */
	public static ArrayList<ConnectionData> place_connection_list = new ArrayList<ConnectionData>();
	ListView lst_grp;
	String txt_title;
	/**
	 * Header row inflated in onCreate; setTitles fills its three column captions.
	 */
	View HeaderView;
	/**
	 * Kept in a field so the Yes and No listeners built in showDialog can cancel it.
	 */
	Dialog	idThisYouDialog;
	
	/**
	 * Starts DemoPopupWindow; the View argument is not read.
	 */
	public void show_quick_actions(View v)
	{
		Intent i = new Intent(this,DemoPopupWindow.class);
		startActivity(i);
	}
	
	/**
	 * Closes this screen; the View argument is not read.
	 */
	public void go_back(View v)
	{
		finish();
	}
	
	/**
	 * Contact fields filled by getBusinessDetailsFromJson or getPersonalDetailsFromJson and read
	 * by the matching save method. A null optional field means it was absent and its row is
	 * skipped, while name and address parts are set to "" instead so they can be concatenated or
	 * written directly. firstName also acts as the success flag: it is null only before any parse
	 * or after a JSON parse failure.
	 */
	String firstName=null,middleName=null,lastName=null,basicCell=null,basicEmail=null,businessEmail=null,businessCellNo=null,businessPhoneNo=null,businessFBUserID=null,businessTwitterUserID=null,
			businessLinkedInUserID=null,businessStreetAddress=null,businessCity=null,businessState=null,businessZip=null,businessCountry=null,companyName=null,jobTitle=null,blackberryIM=null,
			assistantName=null,assistantNumber=null,businessVoip=null,businessFaxNo=null,businessBlog=null,
			personalEmail=null,personalCellNo=null,personalPhoneNo=null,personalFBUserID=null,personalTwitterUserID=null,personalGoogleUserID=null,
			personalStreetAddress=null,personalCity=null,personalState=null,personalZip=null,personalCountry=null,
			personalVoip=null,personalFaxNo=null,personalBlog=null; 
	/**
	 * String array from the "p_list" extra; only its length is logged, because the adapter built
	 * from it is replaced in onCreate.
	 */
	String[] mData;
	
  
	/**
	 * Requires the launching intent to carry extras with "p_list" and "title"; without extras, or
	 * without p_list, the getExtras call or the length read throws. requestWindowFeature comes
	 * before setContentView because Android rejects window features once content has been set.
	 */
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list_layout);
        this.mData 		= 		this.getIntent().getExtras().getStringArray("p_list");
        txt_title   	= 		this.getIntent().getExtras().getString("title");
        Log.e("int","mData=" + this.mData.length);
        lst_grp			=		(ListView) this.findViewById(R.id.listView1);
        
      // The header is added before any adapter is set, which older ListView versions require. It
      // occupies position 0, so set_list_click subtracts one from every clicked position.
      HeaderView = getLayoutInflater().inflate(R.layout.list_header,null);
      lst_grp.addHeaderView(HeaderView);
       
        // This ArrayAdapter is replaced on the next line, so the rows always come from
        // place_connection_list through CategoryAdapter.
        this.lst_grp.setAdapter(new ArrayAdapter(this,R.layout.simple_list_item_1,mData));
        this.lst_grp.setAdapter(new CategoryAdapter(this));
        // The button listener, row click handling and both title texts are wired only after the
        // views exist.
        init_ok_button();
        set_list_click();
        set_title_text();
        setTitles();
	}
	
	
	
	/**
	 * Sets the three header captions from string resources; this needs HeaderView to have been
	 * inflated first, as onCreate does.
	 */
	private void setTitles(){
		TextView connectionOrPlace=(TextView) HeaderView.findViewById(R.id.connectionOrPlace);;
		TextView connectionOrType=(TextView) HeaderView.findViewById(R.id.connectionOrType);;
		TextView dateOrType=(TextView) HeaderView.findViewById(R.id.dateOrType);;
		connectionOrPlace.setText(getResources().getString(R.string.connection_list_title));
		connectionOrType.setText(getResources().getString(R.string.status_text));
		dateOrType.setText(getResources().getString(R.string.date_list_title));;
	}
	
	/**
	 * Adapter over the static place_connection_list that shows, for each row, the status, the
	 * reordered date and connectionTypeOrMobile. It keeps no list of its own, so rows reflect the
	 * list contents at the moment they are drawn.
	 */
	private class CategoryAdapter extends BaseAdapter {
		
        private LayoutInflater mInflater;
        /**
         * Holds the three TextViews of one connection_record row; stored as the row view's tag.
         */
        class ViewHolder {
            TextView connectionTypeOrMobile;
            TextView dateOrType;
            TextView mobileNumberOrPlace;
           
        }

        public CategoryAdapter(Context context) {
            // Cache the LayoutInflater to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(context);
        }

        /**
         * The number of rows is the size of the connection list.
         */
        public int getCount() {
            // The header is not counted here; ListView adds it in front, so adapter row n is list
            // position n+1.
            return  place_group_map.place_connection_list.size();
        }

        /**
         * Returns the row index; the row data is read from the connection list.
         */
        public Object getItem(int position) {
            // Returns the index itself, boxed as an Integer, rather than the ConnectionData at
            // that index.
            return position;
        }

        /**
         * Use the list index as a unique id.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Make a view to hold each row.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid unnecessary
            // calls to findViewById() on each row.
            ViewHolder holder;

            // When convertView is not null, we can reuse it directly, there is no
            // need to reinflate it. We only inflate a new View when the
            // convertView supplied by ListView is null.
            if (convertView == null) {
                // Inflated without a parent, so the root layout parameters of connection_record
                // are not resolved against the ListView.
                convertView = mInflater.inflate(R.layout.connection_record, null);
                // Creates a ViewHolder and stores references to the child
                // views we want to bind data to.
                holder = new ViewHolder();
                holder.connectionTypeOrMobile = (TextView) convertView.findViewById(R.id.connectionTypeOrMobile);
                holder.dateOrType = (TextView) convertView.findViewById(R.id.dateOrType);
                holder.mobileNumberOrPlace = (TextView) convertView.findViewById(R.id.mobileNumberOrPlace);
                convertView.setTag(holder);
                
            } else {
                // Get the ViewHolder back to get fast access to the TextViews.
                holder = (ViewHolder) convertView.getTag();
            }

            // Bind the data efficiently with the holder.
            holder.connectionTypeOrMobile.setText(place_connection_list.get(position).status);
            
            // Reorder the date part (before the first space) into dd/mm/yyyy.
            String date_arr[] =  place_group_map.place_connection_list.get(position).dateOrType.split(" ")[0].split("-");
            // Takes the text before the first space and splits it on "-", so "Y-M-D hh:mm" gives
            // ["Y","M","D"] and is shown as "D/M/Y". Text with fewer than three parts, such as a
            // single word, is shown unchanged; a null dateOrType would throw at the split above.
            String date = date_arr.length >= 3 ? date_arr[2] + "/" + date_arr[1] + "/" + date_arr[0] : place_group_map.place_connection_list.get(position).dateOrType;
            holder.dateOrType.setText(date);
            // The third column shows connectionTypeOrMobile, the same field that openContact
            // matches as the contact's name and the report page receives as fullName.
            holder.mobileNumberOrPlace.setText(place_group_map.place_connection_list.get(position).connectionTypeOrMobile);
                       
            return convertView;
        }
	}

	/**
	 * Routes a row tap by its record. Status exactly "Connected" (case-sensitive) opens the
	 * quick-action popup; otherwise connectionType "SENT" (any case) opens the re-request dialog;
	 * every other row starts the resend load.
	 */
	private void set_list_click() {
		this.lst_grp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Row 0 is the header view.
				if (arg2 != 0) {
					// ListView positions include the header at 0, so a tap at position 3 maps to
					// list index 2.
					int pos=arg2-1;
					if (place_connection_list.get(pos).status.compareTo("Connected")==0) {
						// Stored before the popup is shown because the popup listeners and
						// asyn_task read the row from this field, not from an argument.
						position=pos;
						call_quick_action_view(arg1);
					} else if (place_connection_list.get(pos).connectionType.equalsIgnoreCase("SENT")) {
						// Calls this class's two-argument showDialog, not
						// Activity.showDialog(int).
						showDialog(place_connection_list.get(pos).requestID,pos);
					} else
						start_large_thread(place_connection_list.get(pos).requestID,pos);
				}
			}
		});
		
	}
	QuickAction qa;
	/**
	 * Builds a popup anchored at the tapped row view. "View Contact" is always added; "View
	 * Connection Report" is added only when the row has a requestID, which asyn_task sends to
	 * fetch the report. The popup is kept in qa so the listeners can dismiss it.
	 */
	private void call_quick_action_view(View v)
	{
		qa = new QuickAction(v);
		ActionItem retweet1 =  new ActionItem();
 		 retweet1.setTitle("View Contact");
 		 retweet1.setIcon(getResources().getDrawable(R.drawable.business_connector_selector));
 		 retweet1.setOnClickListener(ViewContactsListner);
 		 qa.addActionItem(retweet1);
 		 
 		 
 		 // The same variable is reused for the second item; the first was already added to qa, so
 		 // reassigning it does not change that item.
 		 retweet1 =  new ActionItem();
 		 retweet1.setTitle("View Connection Report");
 		 retweet1.setIcon(getResources().getDrawable(R.drawable.business_connector_selector));
 		 retweet1.setOnClickListener(ViewConnectionReportListner);
 		 if(place_group_map.place_connection_list.get(position).requestID!=null)
 		 {
 			 qa.addActionItem(retweet1);
 		 }
 		 qa.show();
		
	}
	
	View.OnClickListener ViewConnectorListner = new View.OnClickListener() {
		public void onClick(View widget) {	
			qa.dismiss();
      }
    };
    
    /**
     * Dismisses the popup first, then opens the contact for the row that set_list_click saved in
     * position.
     */
    View.OnClickListener ViewContactsListner = new View.OnClickListener() {
		public void onClick(View widget) {	
			qa.dismiss();
			openContact(place_group_map.this.position);	
		}
    };
    
    /**
     * Starts the report fetch before dismissing; asyn_task reads the row from position when it
     * runs.
     */
    View.OnClickListener ViewConnectionReportListner = new View.OnClickListener() {
		public void onClick(View widget) {
			new asyn_task().execute();
			qa.dismiss();
		}
  };
	/**
	 * Picks the server role by direction: a "SENT" record (any case) uses RECEIVER and any other
	 * uses SENDER, and that string is only used if the contact has to be fetched. Nothing happens
	 * when mobileNumber or mobileNumberOrPlace is exactly "NA". A mobileNumber containing "@" is
	 * looked up through basicEmail in the email data, and any other through the phone lookup; both
	 * match connectionTypeOrMobile as the display name and allow a server fetch.
	 */
	private void openContact(int arg2) {
		String senderString="RECEIVER";
		if(place_connection_list.get(arg2).connectionType.equalsIgnoreCase("SENT")){
			senderString="RECEIVER";
		}else{
			senderString="SENDER";
		}
		if (place_connection_list.get(arg2).mobileNumber.compareTo("NA")!=0) {
			if (place_connection_list.get(arg2).mobileNumberOrPlace.compareTo("NA")!=0) {
				
				if(place_connection_list.get(arg2).mobileNumber.contains("@"))
				{
					findAndDisplayContact(place_connection_list.get(arg2).basicEmail,place_connection_list.get(arg2).connectionTypeOrMobile,place_connection_list.get(arg2).requestID,senderString,arg2,true);
				}else
					displayContact(place_connection_list.get(arg2).mobileNumber,place_connection_list.get(arg2).connectionTypeOrMobile,place_connection_list.get(arg2).requestID,senderString,arg2,true);
			}
		}
		
	}
	
	/**
	 * Runs on the asyn_task worker thread. It posts an empty body to the /gcr endpoint with the
	 * current auth code and request id appended as query parameters exactly as given. A null
	 * reply, or one of five characters or fewer, counts as no data and returns null, which
	 * asyn_task turns into the no-report toast; a three-character reply such as "abc" therefore
	 * returns null.
	 */
	private String getConnectionData(String req_id){
		String connectionPageData =null; 
		
		String	tempreqid	= 		req_id;
		String	authenticationCode	= 		SelriRioUtil.getCurrentAuthcode(this);
		String result = SelriRioUtil.connectPost(Settings.URL_SERVER + "/gcr?a="+authenticationCode+"&r="+tempreqid,"");
		if (result!=null&& result.length()>5) {
			connectionPageData = result;
		}
	       
	       return connectionPageData;
	}
	
	/**
	 * Hands the report text and name to ConnectionReportPage through its static fields, which must
	 * be set before startActivity. facebookDetails is cleared so a value left in that static field
	 * by an earlier report is not carried over. Null data starts nothing.
	 */
	private void openConnectionReportPage(String ConnectionData,String fullName)
	{
		if (ConnectionData!=null) {
			Intent i = new Intent(this,ConnectionReportPage.class);
			i.putExtra("anim", true);
			
			ConnectionReportPage.ConnectionPageData = ConnectionData;
			ConnectionReportPage.facebookDetails = null;
			ConnectionReportPage.fullName = fullName;
			startActivity(i);
		}
	}
	/**
	 * Fetches the connection report for the row in position off the UI thread, showing a progress
	 * dialog from onPreExecute to onPostExecute. The row is read from the shared position field in
	 * both doInBackground and onPostExecute, so each step uses whichever row is saved there at
	 * that moment.
	 */
	class asyn_task extends AsyncTask<String, Integer, String>{
		ProgressDialog pr;
			@Override
			protected void onPreExecute() {
				pr = ProgressDialog.show(place_group_map.this, null,"Loading ...");
				
	    		
	    	}

	    	@Override
	    	protected void onPostExecute(String result) {
	    	// update the UI (this is executed on UI thread)
	    		pr.hide();
	    		// A non-null result opens the report page only when
	    		// checkIfConnectionReportHaveData finds at least one entry; an empty parse leaves
	    		// the screen unchanged and shows no toast.
	    		if (result!=null) {
	    			ArrayList<ConnectionReportData> con_data = SelriRioUtil.checkIfConnectionReportHaveData(result); 
	    			if (con_data.size()>0) 
	    				place_group_map.this.openConnectionReportPage(result,place_connection_list.get(position).connectionTypeOrMobile);
				}
	    		else
	    		{
	    			Toast.makeText(place_group_map.this, place_group_map.this.getResources().getString(R.string.no_connection_report), Toast.LENGTH_SHORT).show();
	    			
	    			Log.e("int", "else");
	    		}
	    				
	    	}

	    	@Override
	    	protected String doInBackground(String... screen) {
	    		
	    		// Runs on the worker thread, so the network post does not block the UI.
	    		String ci_data = getConnectionData(place_connection_list.get(position).requestID);
	    		return ci_data;
	    		
	    			
	    	}	
		}

	/**
	 * URL-decodes the id as UTF-8, so "%2B" becomes "+" and "+" becomes a space; if the encoding
	 * is rejected, it returns "" rather than the raw id.
	 */
	private String decodeRequestId(String req_id){
		String request_id="";
		try {
			request_id = URLDecoder.decode(req_id,"utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return request_id;
	}
	
	/**
	 * The OK button only finishes the activity, as go_back does.
	 */
	private void init_ok_button() {
		Button btn_map = (Button) this.findViewById(R.id.ok_btn);
		btn_map.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}
	/**
	 * Decodes the id, clears InvitationToReciever.setupRequest before the intent is built, and
	 * starts the resend screen with the message text, number and type. NEW_TASK lets the start
	 * work from any Context, and SINGLE_TOP reuses the screen if it is already at the top of its
	 * task instead of stacking another copy.
	 */
	private void startSelriRioActivity(Context context, String smsDetail,String ph_no,String req_type,String req_id) {
		
		String s=decodeRequestId(req_id);
		InvitationToReciever.setupRequest = false;
		Intent mainIntent = InvitationToReciever.createReSenderIntent(smsDetail,
				ph_no, req_type, s);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(mainIntent);
	}
	
	
	/**
	 * Shows the "title" extra read in onCreate; a null title shows empty text.
	 */
	private void set_title_text() {
		TextView txttitle = (TextView) this.findViewById(R.id.txt_title);
		txttitle.setText(txt_title);
	}
	
	/**
	 * Looks the phone number up through PhoneLookup and walks the matches for one whose display
	 * name equals name exactly; a match opens that contact. Without a match, getDataFromServer
	 * true starts the server fetch through start_thread. With it false, the contact view opens for
	 * the last id read, which is the last row's id when rows exist and "" when there were none.
	 */
	private void displayContact(String phoneNumber,String name,String req_id,String senderString,int arg2,boolean getDataFromServer) {
		boolean flag = false;

		String id="";
		Uri phoneuri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
		// encode the phone number and build the filter URI
		String encodednumber =  Uri.encode(phoneNumber);
		Uri uri = Uri.withAppendedPath(phoneuri, encodednumber);
		// query time
		String[] arrayOfString = new String[] {PhoneLookup._ID,
				PhoneLookup.NUMBER, PhoneLookup.DISPLAY_NAME,
				PhoneLookup.PHOTO_ID, PhoneLookup.TYPE };
		Cursor localCursor = getContentResolver().query(uri, arrayOfString,
				null, null, null);
		if (localCursor != null && localCursor.getCount() > 0) {
			localCursor.moveToFirst();
			int i;
			// After a break, i is the matching row; when no row matched, the loop ends with i
			// equal to the count, which the check below tests.
			for (i = 0; i < localCursor.getCount(); i++) {
				id = localCursor.getString(0);
				String pname = localCursor.getString(2);
				// Exact, case-sensitive comparison: "X" does not match "x".
				if (pname.compareTo(name) == 0) {
					break;
				}
				localCursor.moveToNext();
			}
			if (i >= localCursor.getCount()){
				if (getDataFromServer)
					flag = true;
			}
			
		} else{		
			if (getDataFromServer)
				flag = true;
		}
		
		// flag is set only when server fetching is allowed and no name match was found.
		if(flag){			
			start_thread(req_id,senderString,arg2);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri1 = Uri.withAppendedPath(
					ContactsContract.Contacts.CONTENT_URI, String.valueOf(id));
			intent.setData(uri1);
			startActivity(intent);
		}
	}	
	
	/**
	 * Same flow as displayContact, but the candidates come from the contacts Data table by exact
	 * email address with the email MIME type, taking each row's contact id and the contact display
	 * name. managedQuery ties the cursor to this activity's lifecycle.
	 */
	private void findAndDisplayContact(String email,String name,String req_id,String senderString,int arg2,boolean getDataFromServer) {
		boolean flag=false;
		
		String where1 = ContactsContract.CommonDataKinds.Email.ADDRESS + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
	    String[] params1 = new String[] {email, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE};
	    
	    String id="";
	    Cursor localCursor = managedQuery(ContactsContract.Data.CONTENT_URI, null, where1, params1, null);
	    if (localCursor != null && localCursor.getCount() > 0) {
			localCursor.moveToFirst();
			int i;
			for (i = 0; i < localCursor.getCount(); i++) {
				// Each row's CONTACT_ID is kept in id, so the break leaves id at the first row
				// whose name matches.
				id = localCursor.getString(localCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID));
				String pname = localCursor.getString(localCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				if (pname.compareTo(name) == 0) {
					break;
				}
				localCursor.moveToNext();
			}
			if (i >= localCursor.getCount()) {
				if (getDataFromServer)
					flag = true;
			}
			
		} else{		
			if (getDataFromServer)
				flag = true;
		}
		if(flag){			
			start_thread(req_id,senderString,arg2);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri1 = Uri.withAppendedPath(
					ContactsContract.Contacts.CONTENT_URI, String.valueOf(id));
			intent.setData(uri1);
			startActivity(intent);
		}
	}
	
	/**
	 * Shows the loading dialog on the UI thread, then fetches contact data on a new thread.
	 * select_item is set on that thread before the request so newUpdate1 knows which row to save.
	 * newUpdate1 is posted through newHandler1 on both success and exception, so the dialog is
	 * hidden either way and the save logic runs on the UI thread.
	 */
	private void start_thread(final String requestID,final String senderString,int arg2) {
		
    	prg = ProgressDialog.show(this, null, getResources().getString(R.string.loading_data));
    	final int arg = arg2;
    	Thread t = new Thread(new Runnable() {
 		    public void run() {
 		  		            try {

 		  		            	select_item = arg;
 		  		            	issueGcpApi(requestID,senderString);
 		  		              newHandler1.post(newUpdate1);
 		  		            } catch (Exception e) {
 		  		            	newHandler1.post(newUpdate1);
 		  		            }
 		  	          }
 		      });
 		   t.start();
	}
	
	/**
	 * Created while the activity is constructed on the UI thread, so runnables posted to it from
	 * worker threads run on the UI thread.
	 */
	final Handler newHandler1 = new Handler();
	String final_type="";
	/**
	 * Last server reply, shared by every background path; a worker writes it and the UI-thread
	 * callback reads it after the post.
	 */
	String response = "";
	/**
	 * Runs on the UI thread after the fetch. A null reply, or any reply containing "NO" anywhere
	 * (case-sensitive), saves nothing. Otherwise the row's cType picks the parser: exactly
	 * "personal" uses the personal fields and any other value the business ones. A null firstName
	 * after parsing means the JSON did not parse, so no contact is written.
	 */
	final Runnable newUpdate1 = new Runnable() {
        public void run() {
        	prg.hide();
        	if (response!=null && !response.contains("NO"))	{		
	        	if (place_connection_list.get(select_item).cType.compareTo("personal")==0) {
	        		getPersonalDetailsFromJson(response);
	        		if (firstName != null)
	        			savePersonalVcard(select_item);
				} else {
					getBusinessDetailsFromJson(response);
					if (firstName != null)
						saveBusinessVcard(select_item);
				}
        	}
        }
   };
   
   /**
    * Row index for the contact save; start_thread's worker sets it and newUpdate1 reads it.
    */
   int select_item = 0;
   /**
    * True when the last parse found any non-empty address part; it decides whether a postal row is
    * written.
    */
   boolean address = false;
   /**
    * Posts {"requestID": id} as JSON to the connection-data URL with senderString as the u
    * parameter, and stores the reply in response. If building the JSON fails, response keeps its
    * earlier value, and that value is returned.
    */
   private String issueGcpApi(String requestID,String senderString) {
       
		
		try {
			JSONObject mainObject = new JSONObject();
			mainObject.put("requestID", requestID);
			response = SelriRioUtil.connectPost(Settings.URL_CONNECTION_DATA+"?u="+senderString, mainObject.toString()); 
		} catch (JSONException e) {}
	return response;
	} 
   
	/**
	 * Same thread and dialog pattern as start_thread; here the worker also starts the resend
	 * screen, and newUpdateLarge only hides the dialog.
	 */
	private void start_large_thread(final String requestID,int pos) {
		
    	prg = ProgressDialog.show(this, null, getResources().getString(R.string.loading_data));
    	final int pos_1 = pos;
    	Thread t = new Thread(new Runnable() {
 		    public void run() {
 		  		            try {
 		  		            	
 		  		            	issueGetLargepi(requestID,pos_1);
 		  		              newHandlerLarge.post(newUpdateLarge);
 		  		            } catch (Exception e) {
 		  		            	newHandlerLarge.post(newUpdateLarge);
 		  		            }
 		  	          }
 		      });
 		   t.start();
	}
	 final Handler newHandlerLarge = new Handler();
	 final Runnable newUpdateLarge = new Runnable() {
	        public void run() {
	        	prg.hide();
	        }
	 };
     
	 /**
	  * Runs on the worker thread. It URL-encodes the logged-in user's auth code and returns ""
	  * before any request if that fails. Otherwise it posts to the large-SMS URL with id, a and
	  * sn=yes, appending the id as given, then passes the reply with the row's mobileNumber and
	  * cType to startSelriRioActivity, which URL-decodes the id.
	  */
	 private String issueGetLargepi(String requestID,int position) {
			try {		
				String encodedAuthcode = null;
				try {
					encodedAuthcode = URLEncoder.encode(SelririoApp.getUser_2().getAuthCode(), "utf-8");
				} catch (UnsupportedEncodingException e) {
					Log.e(Settings.LOG_TAG_SELRIRIO,"Exception occured while encoding the authentication code",e);
				}
				if (encodedAuthcode == null)
					return "";		
		 JSONObject mainObject = new JSONObject();
				mainObject.put("requestID", requestID);
		response = SelriRioUtil.connectPost(Settings.URL_LARGE_SMS + "?id="+requestID+"&a="+encodedAuthcode + "&sn=yes", ""); 
			
		    startSelriRioActivity(this, response,place_connection_list.get(position).mobileNumber,place_connection_list.get(position).cType,requestID);
		    
		    } catch (JSONException e) {}
		return response;
	} 
     
     /**
      * Writes one new contact from the business fields in a single applyBatch call. The first
      * operation inserts a raw contact with no account, and every data row uses
      * withValueBackReference to index 0, so it attaches to the raw contact the batch just
      * created. Each optional row is added only when its field is non-null, which the parser
      * allows only for non-empty values.
      */
     private void saveBusinessVcard(int arg2){
    	 
     		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			// ops is still empty here, so the index is 0, the position of the raw contact insert
			// that follows.
			int rawContactInsertIndex = ops.size();
		ops.add(ContentProviderOperation
				.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null).build());
				
		// The parser gives the middle and last names a leading space and sets missing parts to "":
		// "A", " B", " C" give "A B C", and "A", "", " C" give "A C".
		String name = firstName + middleName + lastName;
		ops.add(ContentProviderOperation
				.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(Data.RAW_CONTACT_ID,
						rawContactInsertIndex)
				.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.DISPLAY_NAME, name).build()); 

				if(basicCell!=null)
				{
				// The basic number is stored as the main number and marked super primary, which
				// makes it the contact's default number.
				ops.add(ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(Data.RAW_CONTACT_ID,
								rawContactInsertIndex)
						.withValue(Data.DATA2, CommonDataKinds.Phone.TYPE_MAIN)
						.withValue(Data.IS_SUPER_PRIMARY, 1)
						.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
						.withValue(CommonDataKinds.Phone.NUMBER,basicCell.trim()).build());
				} 
				if(businessCellNo !=null)
				{
				ops.add(ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(Data.RAW_CONTACT_ID,
								rawContactInsertIndex)
						.withValue(Data.DATA2, CommonDataKinds.Phone.TYPE_MOBILE)
						.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
						.withValue(CommonDataKinds.Phone.NUMBER,businessCellNo.trim()).build());
				}
				if(businessPhoneNo!=null)
			   {
				ops.add(ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(Data.RAW_CONTACT_ID,
								rawContactInsertIndex)
						.withValue(Data.DATA2, CommonDataKinds.Phone.TYPE_HOME)
						.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
						.withValue(CommonDataKinds.Phone.NUMBER,businessPhoneNo.trim()).build());
			   } 
				// Both email rows use the home type, so a contact with both emails gets two email
				// entries.
				if(businessEmail!=null)
				{
				ops.add(ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(Data.RAW_CONTACT_ID,
								rawContactInsertIndex)
						.withValue(Data.DATA2, ContactsContract.CommonDataKinds.Email.TYPE_HOME)
						.withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
						.withValue(CommonDataKinds.Email.DATA, businessEmail).build());
				} 
				if(basicEmail!=null)
				{
				ops.add(ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(Data.RAW_CONTACT_ID,
								rawContactInsertIndex)
						.withValue(Data.DATA2, ContactsContract.CommonDataKinds.Email.TYPE_HOME)
						.withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
						.withValue(CommonDataKinds.Email.DATA, basicEmail).build());
				} 
				// One postal row holds all five parts; any part not found was set to "" by the
				// parser.
				if(address)
				{
				ops.add(ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(Data.RAW_CONTACT_ID,
								rawContactInsertIndex)
						.withValue(Data.DATA2, CommonDataKinds.StructuredPostal.TYPE_HOME)
						.withValue(Data.MIMETYPE,CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
						.withValue(CommonDataKinds.StructuredPostal.STREET,businessStreetAddress)
						.withValue(CommonDataKinds.StructuredPostal.CITY, businessCity)
						.withValue(CommonDataKinds.StructuredPostal.REGION,businessState)
						.withValue(CommonDataKinds.StructuredPostal.POSTCODE, businessZip)
						.withValue(CommonDataKinds.StructuredPostal.COUNTRY,businessCountry).build());
				} 
				
				if(businessFaxNo!=null)
				{
				ops.add(ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(Data.RAW_CONTACT_ID,
								rawContactInsertIndex)
						.withValue(Data.MIMETYPE,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
						.withValue(Data.DATA2, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME)
						.withValue(CommonDataKinds.Phone.NUMBER, businessFaxNo.trim()).build());
				} 
				if(businessVoip != null)
				{
				ops.add(ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(Data.RAW_CONTACT_ID,
								rawContactInsertIndex)
						.withValue(Data.DATA2, CommonDataKinds.Phone.TYPE_ISDN)
						.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
						.withValue(CommonDataKinds.Phone.NUMBER, businessVoip.trim()).build());
				}
				if(businessBlog !=null)
				{
				ops.add(ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(Data.RAW_CONTACT_ID,
								rawContactInsertIndex)
						.withValue(Data.DATA2, CommonDataKinds.Website.TYPE_BLOG)
						.withValue(Data.MIMETYPE, CommonDataKinds.Website.CONTENT_ITEM_TYPE)
						.withValue(CommonDataKinds.Website.URL, businessBlog.trim()).build());
				}
		
			// On success, the contact is looked up again with getDataFromServer false, so it opens
			// the new contact instead of starting another fetch; the "io" senderString is not used
			// on that path. A RemoteException or OperationApplicationException is only printed,
			// and no contact is opened.
			try {
					getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
				int ci=1;
				if (ci==1)
				{
					// Same "NA" and "@" checks as in openContact, applied to the row given by
					// arg2.
					if (place_connection_list.get(arg2).mobileNumber.compareTo("NA")!=0) {
						if (place_connection_list.get(arg2).mobileNumberOrPlace.compareTo("NA")!=0) {
							if(place_connection_list.get(arg2).mobileNumber.contains("@"))
							{
								findAndDisplayContact(place_connection_list.get(arg2).basicEmail,place_connection_list.get(arg2).connectionTypeOrMobile,place_connection_list.get(arg2).requestID,"io",arg2,false);
							}else
								displayContact(place_connection_list.get(arg2).mobileNumber,place_connection_list.get(arg2).connectionTypeOrMobile,place_connection_list.get(arg2).requestID,"io",arg2,false);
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
      * Parses the reply as a JSON object and copies non-empty business values into the fields. The
      * resets run only after the JSON parses; a parse failure sets firstName to null, which stops
      * newUpdate1 from saving. getStringFromJson returns "" for a missing key and null for a JSON
      * null, and either leaves the field unset.
      */
     private void getBusinessDetailsFromJson(String detailsData) {
		
	     try {
			JSONObject menuObject = new JSONObject(detailsData);
			// fields of an earlier contact are not carried into this one
			basicCell = null;
			basicEmail = null;
			businessEmail = null;
			businessCellNo = null;
			businessPhoneNo = null;
			businessFaxNo = null;
			businessVoip = null;
			businessBlog = null;
			address = false;

			if (getStringFromJson(menuObject, "basicCell") != null	&& getStringFromJson(menuObject, "basicCell").length()>0)
				basicCell = getStringFromJson(menuObject, "basicCell");
			// A successful parse never leaves firstName null, so newUpdate1's null check rejects
			// only parse failures.
			if (getStringFromJson(menuObject, "firstName") != null	&& getStringFromJson(menuObject, "firstName").length()>0)
				firstName = getStringFromJson(menuObject, "firstName");
			else
				firstName="";
			if (getStringFromJson(menuObject, "lastName") != null	&& getStringFromJson(menuObject, "lastName").length()>0)
				lastName = " " + getStringFromJson(menuObject, "lastName");
			else
				lastName="";
			if (getStringFromJson(menuObject, "middleName") != null	&& getStringFromJson(menuObject, "middleName").length()>0)
				middleName = " " + getStringFromJson(menuObject, "middleName");
			else
				middleName = "";
			if (getStringFromJson(menuObject, "businessCellNo") != null	&& getStringFromJson(menuObject, "businessCellNo").length()>0)
				businessCellNo = getStringFromJson(menuObject, "businessCellNo");
			if (getStringFromJson(menuObject, "businessPhoneNo") != null	&& getStringFromJson(menuObject, "businessPhoneNo").length()>0)
				businessPhoneNo = getStringFromJson(menuObject, "businessPhoneNo");
			if (getStringFromJson(menuObject, "businessEmail") != null	&& getStringFromJson(menuObject, "businessEmail").length()>0)
				businessEmail = getStringFromJson(menuObject, "businessEmail");
			if (getStringFromJson(menuObject, "basicEmail") != null	&& getStringFromJson(menuObject, "basicEmail").length()>0)
				basicEmail = getStringFromJson(menuObject, "basicEmail");			
			// Any one non-empty address part sets address; the parts not given become "" so the
			// postal row can still be written with them.
			if (getStringFromJson(menuObject, "businessStreetAddress") != null	&& getStringFromJson(menuObject, "businessStreetAddress").length()>0){
				businessStreetAddress = getStringFromJson(menuObject, "businessStreetAddress");
				address = true;
			}else
				businessStreetAddress="";
			if (getStringFromJson(menuObject, "businessCity") != null	&& getStringFromJson(menuObject, "businessCity").length()>0){
				businessCity = getStringFromJson(menuObject, "businessCity");
				address = true;
			}else
				businessCity="";
			if (getStringFromJson(menuObject, "businessState") != null	&& getStringFromJson(menuObject, "businessState").length()>0) {
				businessState = getStringFromJson(menuObject, "businessState");
				address = true;
			}else
				businessState="";
			if (getStringFromJson(menuObject, "businessZip") != null	&& getStringFromJson(menuObject, "businessZip").length()>0) {
				address = true;
				businessZip = getStringFromJson(menuObject, "businessZip");
			}else
				businessZip="";
			if (getStringFromJson(menuObject, "businessCountry") != null	&& getStringFromJson(menuObject, "businessCountry").length()>0) {
				address = true;
				businessCountry = getStringFromJson(menuObject,	"businessCountry");
			}else
				businessCountry="";			
			if (getStringFromJson(menuObject, "businessFaxNo") != null	&& getStringFromJson(menuObject, "businessFaxNo").length()>0)
				businessFaxNo = getStringFromJson(menuObject, "businessFaxNo");
			if (getStringFromJson(menuObject, "businessVoip") != null	&& getStringFromJson(menuObject, "businessVoip").length()>0)
				businessVoip = getStringFromJson(menuObject, "businessVoip");
			if (getStringFromJson(menuObject, "businessBlog") != null	&& getStringFromJson(menuObject, "businessBlog").length()>0)
				businessBlog = getStringFromJson(menuObject, "businessBlog");

	 } catch (JSONException e) { firstName = null; }
	
}
    
     
     
     /**
      * Same batch as saveBusinessVcard, filled from the personal fields and the personal address.
      */
     private void savePersonalVcard(int arg2){
    	 
     		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			int rawContactInsertIndex = ops.size();
		ops.add(ContentProviderOperation
				.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null).build());
				
		String name = firstName + middleName + lastName;
		ops.add(ContentProviderOperation
				.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(Data.RAW_CONTACT_ID,
						rawContactInsertIndex)
				.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.DISPLAY_NAME, name).build());  

				if(basicCell!=null)
				{
				ops.add(ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(Data.RAW_CONTACT_ID,
								rawContactInsertIndex)
						.withValue(Data.DATA2, CommonDataKinds.Phone.TYPE_MAIN)
						.withValue(Data.IS_SUPER_PRIMARY, 1)
						.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
						.withValue(CommonDataKinds.Phone.NUMBER,basicCell.trim()).build());
				} 
				if(personalCellNo !=null)
				{
				ops.add(ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(Data.RAW_CONTACT_ID,
								rawContactInsertIndex)
						.withValue(Data.DATA2, CommonDataKinds.Phone.TYPE_MOBILE)
						.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
						.withValue(CommonDataKinds.Phone.NUMBER,personalCellNo.trim()).build());
				}
				if(personalPhoneNo!=null)
			   {
				ops.add(ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(Data.RAW_CONTACT_ID,
								rawContactInsertIndex)
						.withValue(Data.DATA2, CommonDataKinds.Phone.TYPE_HOME)
						.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
						.withValue(CommonDataKinds.Phone.NUMBER,personalPhoneNo.trim()).build());
			   } 
				if(personalEmail!=null)
				{
				ops.add(ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(Data.RAW_CONTACT_ID,
								rawContactInsertIndex)
						.withValue(Data.DATA2, ContactsContract.CommonDataKinds.Email.TYPE_HOME)
						.withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
						.withValue(CommonDataKinds.Email.DATA, personalEmail).build());
				} 
				if(basicEmail!=null)
				{
				ops.add(ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(Data.RAW_CONTACT_ID,
								rawContactInsertIndex)
						.withValue(Data.DATA2, ContactsContract.CommonDataKinds.Email.TYPE_HOME)
						.withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
						.withValue(CommonDataKinds.Email.DATA, basicEmail).build());
				} 
							
				if(address)
				{
				ops.add(ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(Data.RAW_CONTACT_ID,
								rawContactInsertIndex)
						.withValue(Data.DATA2, CommonDataKinds.StructuredPostal.TYPE_HOME)
						.withValue(Data.MIMETYPE,CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
						.withValue(CommonDataKinds.StructuredPostal.STREET,personalStreetAddress)
						.withValue(CommonDataKinds.StructuredPostal.CITY, personalCity)
						.withValue(CommonDataKinds.StructuredPostal.REGION,personalState)
						.withValue(CommonDataKinds.StructuredPostal.POSTCODE, personalZip)
						.withValue(CommonDataKinds.StructuredPostal.COUNTRY,personalCountry).build());
				} 
				
				if(personalFaxNo!=null)
				{
				ops.add(ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(Data.RAW_CONTACT_ID,
								rawContactInsertIndex)
						.withValue(Data.MIMETYPE,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
						.withValue(Data.DATA2, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME)
						.withValue(CommonDataKinds.Phone.NUMBER, personalFaxNo.trim()).build());
				} 
				if(personalVoip != null)
				{
				ops.add(ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(Data.RAW_CONTACT_ID,
								rawContactInsertIndex)
						.withValue(Data.DATA2, CommonDataKinds.Phone.TYPE_ISDN)
						.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
						.withValue(CommonDataKinds.Phone.NUMBER, personalVoip.trim()).build());
				}
				if(personalBlog !=null)
				{
				ops.add(ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(Data.RAW_CONTACT_ID,
								rawContactInsertIndex)
						.withValue(Data.DATA2, CommonDataKinds.Website.TYPE_BLOG)
						.withValue(Data.MIMETYPE, CommonDataKinds.Website.CONTENT_ITEM_TYPE)
						.withValue(CommonDataKinds.Website.URL, personalBlog.trim()).build());
				}
		
			try {
					getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
				int ci=1;
				if (ci==1) {
					if (place_connection_list.get(arg2).mobileNumber.compareTo("NA")!=0) {
						if (place_connection_list.get(arg2).mobileNumberOrPlace.compareTo("NA")!=0) {
							if(place_connection_list.get(arg2).mobileNumber.contains("@"))
							{
								findAndDisplayContact(place_connection_list.get(arg2).basicEmail,place_connection_list.get(arg2).connectionTypeOrMobile,place_connection_list.get(arg2).requestID,"io",arg2,false);
							}else
								displayContact(place_connection_list.get(arg2).mobileNumber,place_connection_list.get(arg2).connectionTypeOrMobile,place_connection_list.get(arg2).requestID,"io",arg2,false);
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
      * Personal counterpart of getBusinessDetailsFromJson, with the same reset, address and
      * failure rules.
      */
     private void getPersonalDetailsFromJson(String detailsData) {
 		
	     try {
			JSONObject menuObject = new JSONObject(detailsData);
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

			if (getStringFromJson(menuObject, "basicCell") != null	&& getStringFromJson(menuObject, "basicCell").length()>0)
				basicCell = getStringFromJson(menuObject, "basicCell");
			if (getStringFromJson(menuObject, "firstName") != null	&& getStringFromJson(menuObject, "firstName").length()>0)
				firstName = getStringFromJson(menuObject, "firstName");
			else
				firstName="";
			if (getStringFromJson(menuObject, "lastName") != null	&& getStringFromJson(menuObject, "lastName").length()>0)
				lastName = " " + getStringFromJson(menuObject, "lastName");
			else
				lastName="";
			if (getStringFromJson(menuObject, "middleName") != null	&& getStringFromJson(menuObject, "middleName").length()>0)
				middleName = " " + getStringFromJson(menuObject, "middleName");
			else
				middleName = "";
			if (getStringFromJson(menuObject, "personalCellNo") != null	&& getStringFromJson(menuObject, "personalCellNo").length()>0)
				personalCellNo = getStringFromJson(menuObject, "personalCellNo");
			if (getStringFromJson(menuObject, "personalPhoneNo") != null	&& getStringFromJson(menuObject, "personalPhoneNo").length()>0)
				personalPhoneNo = getStringFromJson(menuObject, "personalPhoneNo");
			if (getStringFromJson(menuObject, "personalEmail") != null	&& getStringFromJson(menuObject, "personalEmail").length()>0)
				personalEmail = getStringFromJson(menuObject, "personalEmail");
			if (getStringFromJson(menuObject, "basicEmail") != null	&& getStringFromJson(menuObject, "basicEmail").length()>0)
				basicEmail = getStringFromJson(menuObject, "basicEmail");			
			if (getStringFromJson(menuObject, "personalStreetAddress") != null	&& getStringFromJson(menuObject, "personalStreetAddress").length()>0){
				personalStreetAddress = getStringFromJson(menuObject, "personalStreetAddress");
				address = true;
			}else
				personalStreetAddress="";
			if (getStringFromJson(menuObject, "personalCity") != null	&& getStringFromJson(menuObject, "personalCity").length()>0){
				personalCity = getStringFromJson(menuObject, "personalCity");
				address = true;
			}else
				personalCity="";
			if (getStringFromJson(menuObject, "personalState") != null	&& getStringFromJson(menuObject, "personalState").length()>0) {
				personalState = getStringFromJson(menuObject, "personalState");
				address = true;
			}else
				personalState="";
			if (getStringFromJson(menuObject, "personalZip") != null	&& getStringFromJson(menuObject, "personalZip").length()>0) {
				address = true;
				personalZip = getStringFromJson(menuObject, "personalZip");
			}else
				personalZip="";
			if (getStringFromJson(menuObject, "personalCountry") != null	&& getStringFromJson(menuObject, "personalCountry").length()>0) {
				address = true;
				personalCountry = getStringFromJson(menuObject,	"personalCountry");
			}else
				personalCountry="";			
			if (getStringFromJson(menuObject, "personalFaxNo") != null	&& getStringFromJson(menuObject, "personalFaxNo").length()>0)
				personalFaxNo = getStringFromJson(menuObject, "personalFaxNo");
			if (getStringFromJson(menuObject, "personalVoip") != null	&& getStringFromJson(menuObject, "personalVoip").length()>0)
				personalVoip = getStringFromJson(menuObject, "personalVoip");
			if (getStringFromJson(menuObject, "personalBlog") != null	&& getStringFromJson(menuObject, "personalBlog").length()>0)
				personalBlog = getStringFromJson(menuObject, "personalBlog");

	 } catch (JSONException e) { firstName = null; }
	
 }
     
     
     
     
     /**
      * Returns the value as a string, except that the literal text "null", which org.json gives
      * for a JSON null, becomes null. A missing key throws JSONException inside, which is printed
      * and yields "", so the callers' length checks treat missing and empty alike. For example,
      * {"k":null} gives null, {} gives "", and a number 5 gives "5".
      */
     private String getStringFromJson(JSONObject jobject, String fieldType) {
 		String value = "";
 		try {
 			value = jobject.getString(fieldType);
 	    	if (value!=null) {
 	    		if (value.compareTo("null")==0)
 	    			value = null;
 			}
 			
 		} catch (JSONException e) {
 			e.printStackTrace();
 		}
 	    
 		return value;
 	}

	/**
	 * Row index of the last "Connected" row tapped; the popup listeners and asyn_task read it.
	 */
	int position =0;
	/**
	 * UI-thread receiver for the success message from start_rsc_thread. It hides the dialog and
	 * ignores a null reply. For the email-sent reply it shows a toast; any other reply goes to
	 * processConnectionRequestResponse with the row index taken from arg1.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			prg.hide();
			
			if (response == null)
				return;
			if (response.contains("Email was successfully sent")) {
				Toast.makeText(place_group_map.this,"Request is sent to email connection.",Toast.LENGTH_SHORT).show();
			}else
				processConnectionRequestResponse(response,msg.arg1);
			}
		};
	/**
	 * Re-requests the connection on a new thread. Success sends a Message with the row index in
	 * arg1 to handler; an exception only posts newUpdateRsc, which hides the dialog without
	 * parsing anything.
	 */
	private void start_rsc_thread(final String requestID,int pos) {
    	prg = ProgressDialog.show(this, null, getResources().getString(R.string.loading_data));
    	final int pos_1 = pos;
    	Thread t = new Thread(new Runnable() {

 		    public void run() {
 		  		            try {
 		  		            	
 		  		            	issueRscApi(requestID,pos_1);
 		  		              	Message msg=new Message();
	     	                		msg.arg1=pos_1;
	     	                		handler.sendMessage(msg);
 		  		            } catch (Exception e) {
 		  		            	newHandlerRsc.post(newUpdateRsc);
 		  		            }
 		  	          }
 		      });
 		   t.start();
	}
	 final Handler newHandlerRsc = new Handler();
	 final Runnable newUpdateRsc = new Runnable() {
	        public void run() {
	        	prg.hide();
	        }
	 };
	 /**
	  * Posts {"requestID": id} as JSON to the request-connection URL and keeps the reply in
	  * response, which handler reads once the message arrives.
	  */
	 private String issueRscApi(String requestID,int position) {
			try {		
		 JSONObject mainObject = new JSONObject();
			mainObject.put("requestID", requestID);
		response = SelriRioUtil.connectPost(Settings.URL_REQUEST_CONNECTION, mainObject.toString());
		    
		    } catch (JSONException e) {}
		return response;
	} 
	
	/**
	 * Builds the re-request dialog for row arg2: Yes starts start_rsc_thread with the captured id
	 * and row and cancels the dialog, while No only cancels. The title set from send_back_details
	 * is replaced by the row's connectionTypeOrMobile before the dialog is shown. The body text
	 * depends on status: exactly "Opened" shows send_back_text, and anything else shows
	 * resend_text.
	 */
	private void showDialog(String request_id,int arg2) {
		
		idThisYouDialog = new Dialog(this);
		idThisYouDialog.setContentView(R.layout.alert_dialog);

	
		// Yes Button 
		Button btnyes = (Button) idThisYouDialog.findViewById(R.id.yes_button);
		// Copied into finals so the anonymous listener can capture them.
		final String requestID	=	request_id;
		
		final int pos 	=	arg2;
			
		btnyes.setOnClickListener(new View.OnClickListener() {
			
					@Override
					public void onClick(View arg0) {   
						start_rsc_thread(requestID,pos);
						idThisYouDialog.cancel();
						idThisYouDialog.cancel();
					}
		});
		idThisYouDialog.setTitle(getResources().getString(R.string.send_back_details));
		
		// No Button
		Button btnno = (Button) idThisYouDialog.findViewById(R.id.no_button);
		
				btnno.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {   
								idThisYouDialog.cancel();
					}
		});
		
		idThisYouDialog.setTitle(""+place_connection_list.get(arg2).connectionTypeOrMobile);
		idThisYouDialog.setCancelable(true);
		final ImageView ct = (ImageView) idThisYouDialog.findViewById(R.id.display_picture);
		// The picture view is hidden in every case.
		ct.setVisibility(View.GONE);
		
		if(place_connection_list.get(arg2).status.compareTo("Opened")==0)
		{			
			final TextView txt = (TextView) idThisYouDialog.findViewById(R.id.display_name);
			txt.setText(getResources().getString(R.string.send_back_text));
		}
		else
		{
			final TextView txt = (TextView) idThisYouDialog.findViewById(R.id.display_name);
			txt.setText(getResources().getString(R.string.resend_text));
		}
		
		idThisYouDialog.show();
		
	} 
     
	// The response is a comma separated list of key=value entries; parsing stops at the vcard entry.
	protected void processConnectionRequestResponse(String result,int position) {
		String getReponse=result;
		
		String userType = "", invitationType = "", id = "";
		// Entries are found by contains: "userType=existing,invt=business,id=42,vcard=..." gives
		// userType "existing", invitationType "business" and id "42", each the text after its
		// entry's first "=", trimmed. A later entry containing the same word, such as another one
		// with "id", overwrites the earlier value.
		String[] reponse = getReponse.split(",");

		for (int i = 0; i < reponse.length ; i++) {

				if (! reponse[i].contains("vcard=")) {
						if (reponse[i].contains("userType"))
							userType = reponse[i].substring(reponse[i].indexOf("=") + 1, reponse[i].length()).trim();
						if (reponse[i].contains("invt"))
							invitationType = reponse[i].substring(reponse[i].indexOf("=") + 1, reponse[i].length()).trim();
						if (reponse[i].contains("id"))
							id = reponse[i].substring(reponse[i].indexOf("=") + 1, reponse[i].length()).trim();
						if (reponse[i].contains("url"))
							 reponse[i].substring(reponse[i].indexOf("=") + 1, reponse[i].length()).trim();
						if (reponse[i].contains("appUrl")) {
						}
				} else
					break;
		}
		String message;
		// A non-existing user (any case) gets an MMS whose text is everything after the first
		// "url=" in the whole reply, then a new line and the user's first name. It carries the
		// user's own business or personal vcard, chosen by invitationType.
		if(userType.equalsIgnoreCase("non-existing")) {

				message = result.substring(result.indexOf("url=")+4, result.length()).trim() ;
				String name = SelririoApp.getUser_2().getFirstName();
				message = message+"\n"+ name;
				String data,ctype;
				// "business" in any case selects the business vcard; anything else, including "",
				// selects the personal one.
				if (invitationType.compareToIgnoreCase("business") == 0) {
					data = SelriRioUtil.getBusinessVcard();
					ctype="business";
				} else {
					data = SelriRioUtil.getPersonalVcard();
					ctype="personal";
				}
				SelriRioUtil.sendMMS(this, SelririoApp.getUser_2().getFirstName(),place_connection_list.get(position).mobileNumber, message, data,ctype,id);
				Toast.makeText(this,"Request is sent to non-existing user.",Toast.LENGTH_SHORT).show();
			} else {
				// For an existing user, the message starts with "#IRC#" when the row's
				// connectionTypeOrMobile is exactly "Received" and with "#ICR#" otherwise,
				// followed by the type, the id line and the vcard taken from the reply. It is sent
				// as MMS only when the reply lacks "#push-sent#"; with that marker only a toast is
				// shown. Any other userType sends nothing.
				if(userType.equalsIgnoreCase("existing")) {			
					if (place_connection_list.get(position).connectionTypeOrMobile.compareTo("Received") == 0)
						message = "#IRC#" + invitationType + "\n" + "Id:" + id + "\n";						
					else
						message = "#ICR#" + invitationType + "\n" + "Id:" + id + "\n";
					message += SelriRioUtil.getVcard(result);
					if (!result.contains("#push-sent#")) { 
						Toast.makeText(this,"SMS Request is sent to existing user.",Toast.LENGTH_SHORT).show();							
						String data,ctype;
						if (invitationType.compareToIgnoreCase("business") == 0) {
							data = SelriRioUtil.getBusinessVcard();
							ctype="business";
						} else {
							data = SelriRioUtil.getPersonalVcard();
							ctype="personal";
						}
						SelriRioUtil.sendMMS(this, SelririoApp.getUser_2().getFirstName(),place_connection_list.get(position).mobileNumber, message, data,ctype,id);
					} else {
						Toast.makeText(this,"Push Request is sent to existing user.",Toast.LENGTH_SHORT).show();
					}
				}
			}
    }
}

/*
 * Shows a list of connection records in a ListView and acts on taps. Data is a JSON array that
 * read_data parses into place_connection_list, which the adapter, the map launcher and every click
 * path read by index. placeTabSelected first shows any cached SelririoApp.places_web_result, then
 * GetConnectionList loads the list again, caches it, reparses it and sorts it newest first. A
 * tapped Connected row opens a QuickAction that either opens the device contact (downloading and
 * saving it first when no match exists) or loads a connection report; other rows send a request
 * again or fetch large details. Worker threads write the shared response field and hand back to
 * main-thread Handlers that hide the shared prg dialog, and init_create_view must run once after
 * construction because it binds the views every other method uses.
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works on views and a Context supplied by its owner rather than being a View or Activity itself.
 * mContext must be an Activity, because the close button and open_map_screen cast it to Activity
 * to finish it or to start the map for a result.
 */
public class Connection_Date {

    private TextView connectionOrPlace;
    /**
     * Header cells of the list. init_create_view first fills them from titles[1] and titles[2],
     * then placeTabSelected at once replaces both with string resources.
     */
    private TextView connectionOrType;
    private TextView dateOrType;
    
    private ListView listView;
    
    /**
     * Added as a ListView header, this row takes position 0, so every data row's click position is
     * one more than its index in place_connection_list.
     */
    View HeaderView;

    
	LayoutInflater inflater;
	String searchCriteria = "ALL";
	
	/**
	 * Backs the adapter, the map launcher and every click handler, all of which index it by row.
	 * read_data clears and refills it in place, and open_map_screen hands this same list object to
	 * the map screen through a static field.
	 */
	public ArrayList<ConnectionData> place_connection_list = new ArrayList<ConnectionData>();
	View HView;
	Context mContext;
	/**
	 * Scratch fields for one downloaded contact: a get*DetailsFromJson call fills them and the
	 * matching save*Vcard call reads them, both on the main thread. firstName doubles as a success
	 * flag: null means the JSON could not be parsed and nothing is saved.
	 */
	String firstName = null;
	String middleName = null;
	String lastName = null;
	String basicCell = null;
	String basicEmail = null;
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

	// Personal
	String personalEmail = null;
	/**
	 * Personal counterparts of the business fields, filled only by getPersonalDetailsFromJson and
	 * read only by savePersonalVcard; the address parts fall back to "" so the postal row can be
	 * written once any one part is present.
	 */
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

	boolean first_time = true;
	/**
	 * Read only by open_map_screen: when true, the map screen's static btmp is set to null before
	 * the launch.
	 */
	boolean load_complete = false;
	String final_type = "";
	/**
	 * Static, so it is shared by every instance in the process. GetConnectionList shows its
	 * loading dialog only while this is 1 and sets it to 0 at once, and nothing here sets it back,
	 * so only the first list load in the process shows the dialog.
	 */
	public static int prg_count=1;
	/**
	 * Only stores its arguments; no view is touched until init_create_view runs. tps needs at
	 * least three entries, because indices 1 and 2 are read for the header.
	 */
	public Connection_Date(Context cx, View main_view,String [] tps,LayoutInflater inflater1) {
		super();
		mContext = cx;
		HView = main_view;
		titles=tps;
		inflater=inflater1;
	}

	/**
	 * Field initializers run before the constructor body, so this three-slot array is replaced by
	 * the constructor's tps and is never used as it stands.
	 */
	String [] titles = new String[3];

	/**
	 * Order matters here. On older platform versions ListView rejects addHeaderView once an
	 * adapter is set, and placeTabSelected sets the adapter at the end. prg must also exist before
	 * GetConnectionList finishes. Data rows map to place_connection_list after one is subtracted
	 * for the header.
	 */
	public void init_create_view() {
		listView = (ListView)HView.findViewById(R.id.list);
		
		HeaderView = inflater.inflate(R.layout.newlist_header, null);
        connectionOrType = (TextView) HeaderView.findViewById(R.id.connectionOrType);
        dateOrType = (TextView) HeaderView.findViewById(R.id.dateOrType);

		
		listView.addHeaderView(HeaderView);
		connectionOrType.setText(titles[1]);
		dateOrType.setText(titles[2]);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// Position 0 is the header row inflated above, so taps on it do nothing.
					if ( position == 0 )
					{
						
					}
					else
					{
						// skip the header row
						position = position -1;
					// Status is compared exactly, so "connected" in another letter case falls to
					// the else branch. The index is copied to the outer position field because the
					// QuickAction listeners and asyn_task read that field later, after this method
					// has returned.
					if(place_connection_list.get(position).status.compareTo("Connected")==0)
					{
						Connection_Date.this.position = position;
						call_quick_action_view(view);

					}
					else
					{
						// For rows that are not connected, a connectionType of SENT in any letter
						// case asks for confirmation before sending again. Every other type, "NA"
						// included, goes straight to start_large_thread.
						if(place_connection_list.get(position).connectionType.equalsIgnoreCase("SENT"))
						{showDialog(place_connection_list.get(position).requestID,position);
					}
						else
						{
							
							start_large_thread(place_connection_list.get(position).requestID,position);
						}
				}
					}
				}
			});
			// Shown and hidden at once so that prg is never null. GetConnectionList.onPostExecute
			// calls prg.dismiss() even when prg_count is already 0 and it created no dialog
			// itself.
			prg = ProgressDialog.show(mContext, null, mContext
					.getResources().getString(
							R.string.loading_data));
					prg.hide();
			init_map();
			placeTabSelected();
	}

	/**
	 * Resets the header to its fixed titles and loads the list in two stages. A cached result is
	 * parsed and shown at once only when it is longer than 10 characters and is not the text
	 * "null"; an empty array "[]" (2 characters) therefore shows nothing until the refresh
	 * arrives.
	 */
	private void placeTabSelected() {
		connectionOrType.setText(mContext.getResources().getString(R.string.connection_list_title));
		dateOrType.setText(mContext.getResources().getString(R.string.date_list_title));
		searchCriteria = "ALL";
		Log.e("intxxxx", ""+SelririoApp.places_web_result);
		if(SelririoApp.places_web_result!=null && SelririoApp.places_web_result.length()>10 && SelririoApp.places_web_result.compareTo("null")!=0)
		{
			Log.e("intp","not null="+SelririoApp.places_web_result);
			read_data(SelririoApp.places_web_result);
			CategoryAdapter ct = new CategoryAdapter(mContext);
			listView.setAdapter(ct);
			// Refreshes even after the cache was shown, so the cached rows only fill the gap until
			// GetConnectionList returns and replaces them.
			new GetConnectionList().execute();										
		}
		else	
		{
			Log.e("intp","null="+SelririoApp.places_web_result);
			new GetConnectionList().execute();										
		}
		
		
	}
    
	
	
	/**
	 * Reads place_connection_list live instead of keeping a copy, so each refill is followed by
	 * setting a fresh adapter rather than by a change notification.
	 */
	private class CategoryAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public CategoryAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * The number of items in the list is the number of connections.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return place_connection_list.size();
		}

		/**
		 * Returns the index of the row.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			return position;
		}

		/**
		 * Use the array index as a unique id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to re-inflate it. We only inflate a new View when the
			// convertView supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.newconnection_record, null);

				// Creates a ViewHolder and store references to the children
				// views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.connectionTypeOrMobile = (TextView) convertView.findViewById(R.id.connectionTypeOrMobile);
				holder.dateOrType = (TextView) convertView.findViewById(R.id.dateOrType);
				holder.mobileNumberOrPlace = (TextView) convertView.findViewById(R.id.mobileNumberOrPlace);
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}
		
			// The first column shows the display name, or the fallback chosen by read_data, passed
			// through SelriRioUtil.formatIntNumber.
			holder.connectionTypeOrMobile.setText(SelriRioUtil.formatIntNumber(place_connection_list.get(position).connectionTypeOrMobile));
			
			
			// Takes the text before the first space and splits it on '-'. A value shaped
			// "YYYY-MM-DD hh:mm" gives the three parts [YYYY, MM, DD]. The "NA" placeholder gives
			// one part and is shown unchanged by the first branch below.
			String[] date_arr=place_connection_list.get(position).dateOrType.split(" ")[0].split("-");
			
			// The country check on the row's mobile number picks the date order: code 1 turns
			// [YYYY, MM, DD] into "MM/DD/YYYY", and any other code turns it into "DD/MM/YYYY".
			int countryCode = SelriRioUtil.checkPhoneCountry(place_connection_list.get(position).mobileNumber);
			Log.e("intnumb2","countryCode="+countryCode);
			
			if(date_arr.length < 3)
			{
				holder.dateOrType.setText(place_connection_list.get(position).dateOrType);
			}
			else if(countryCode == 1)
			{
				String date = date_arr[1] + "/" + date_arr[2] + "/" + date_arr[0];
				holder.dateOrType.setText(date);				
			}
			else
			{
				String date = date_arr[2] + "/" + date_arr[1] + "/" + date_arr[0];
				holder.dateOrType.setText(date);	
			}
			
			holder.mobileNumberOrPlace.setText(place_connection_list.get(position).mobileNumberOrPlace);

			
			return convertView;
		}

		/**
		 * Cached child views of one recycled row, stored as the row's tag so getView can skip
		 * findViewById when convertView is reused.
		 */
		class ViewHolder {
			TextView connectionTypeOrMobile;
			TextView dateOrType;
			TextView mobileNumberOrPlace;
			
		}
	}
	
	
	/**
	 * Runs on asyn_task's worker thread. It posts an empty body to the "/gcr" path with the
	 * current auth code as a and the request id as r in the query. A reply of five characters or
	 * fewer counts as no report and yields null, which asyn_task turns into the "no report" toast.
	 */
	private String getConnectionData(String req_id)
	{
		String connectionPageData=null;
    	String tempreqid=req_id;

    	String authenticationCode = SelriRioUtil.getCurrentAuthcode(mContext);
    	String result=SelriRioUtil.connectPost(Settings.URL_SERVER+"/gcr"+"?a="+authenticationCode+"&r="+tempreqid,"");
    	
    		if(result !=null && result.length() > 5)
    		{
    			connectionPageData=result;
    		}
    		
    	return connectionPageData;
	}
	

	/**
	 * Rows whose mobileNumber or display name is "NA" are ignored. A mobileNumber containing '@'
	 * is treated as an email, so the lookup uses basicEmail; otherwise the number goes to the
	 * phone lookup. senderOrReceiver reaches issueGcpApi as the u parameter if the contact must be
	 * fetched: SENT rows give RECEIVER and all others give SENDER.
	 */
	private void openContact(int index) {
		
		String senderOrReceiver = "RECEIVER";
		if(place_connection_list.get(index).connectionType.equalsIgnoreCase("SENT"))
		{
			senderOrReceiver = "RECEIVER";
		}
		else
		{
			senderOrReceiver = "SENDER";	
		}
		
		if((place_connection_list.get(index).mobileNumber.compareTo("NA")!=0) && (place_connection_list.get(index).connectionTypeOrMobile.compareTo("NA")!=0))
		{
			if(place_connection_list.get(index).mobileNumber.contains("@"))
			{
				findAndDisplayContact(place_connection_list.get(index).basicEmail,place_connection_list.get(index).connectionTypeOrMobile,place_connection_list.get(index).requestID,senderOrReceiver,index,true);
			}
			else
			{
				displayContact(place_connection_list.get(index).mobileNumber,place_connection_list.get(index).connectionTypeOrMobile,place_connection_list.get(index).requestID,senderOrReceiver,index,true);
			}
		}
		
		
	}

	
	
    /**
     * The popup from the most recent Connected-row tap. Each tap builds a new one, and the
     * listeners dismiss whichever one this field holds.
     */
    QuickAction     qa;
    /**
     * Index into place_connection_list of the last Connected row tapped. The QuickAction listeners
     * and asyn_task read it when they run, not when they are created, so a later tap changes which
     * row they act on.
     */
    int position = 0;

    View.OnClickListener ViewConnectorListner = new View.OnClickListener() {
        @Override
         public void onClick(View v) {
        	qa.dismiss();

        }
    };
    
    /**
     * Dismisses the popup first, then starts the contact lookup for the saved row.
     */
    View.OnClickListener ViewContactsListner = new View.OnClickListener() {
        @Override
         public void onClick(View v) {
        	qa.dismiss();
        	openContact(position);

        }
    };
    
    /**
     * The report request reads the saved position in the background; the popup is dismissed right
     * away while asyn_task shows its own dialog.
     */
    View.OnClickListener ViewConnectionReportListner = new View.OnClickListener() {
        @Override
         public void onClick(View v) {
        	new asyn_task().execute();

        	qa.dismiss();
        }
    };
    
    /**
     * The view-contact entry is always offered, and the report entry only when the row's requestID
     * is non-null. Both entries reach the row through the position field, which is set just before
     * this call.
     */
    private void call_quick_action_view(View v)
    {
	       qa = new QuickAction(v);
	    
	       ActionItem viewContactItem  = new ActionItem();

	       viewContactItem.setTitle(mContext.getResources().getString(R.string.view_contact));
	       viewContactItem.setIcon(mContext.getResources().getDrawable(R.drawable.business_connector_selector));
	       viewContactItem.setOnClickListener(ViewContactsListner);
	       qa.addActionItem(viewContactItem);

	       ActionItem connectionReportItem = new ActionItem();
	       connectionReportItem.setTitle(mContext.getResources().getString(R.string.view_connection_report));
	       connectionReportItem.setIcon(mContext.getResources().getDrawable(R.drawable.business_connector_selector));
	       connectionReportItem.setOnClickListener(ViewConnectionReportListner);
	       if(place_connection_list.get(position).requestID!=null)
	       qa.addActionItem(connectionReportItem);
	       
	       qa.show();
    }
    
    /**
     * Fetches the connection report for the saved row off the main thread; onPreExecute shows a
     * dialog that onPostExecute hides. A null reply gives a toast. A non-null reply opens the
     * report page only when SelriRioUtil.checkIfConnectionReportHaveData finds at least one entry,
     * and otherwise nothing is shown.
     */
    class asyn_task extends AsyncTask<String, Integer, String> 
	   {
		    ProgressDialog pr;

	            protected void onPreExecute() {
	            	pr = ProgressDialog.show(mContext, null, "Loading ...");	
	            }
	            protected void onPostExecute(String result) 
	            {
	            	pr.hide();
	            	if(result != null)
	            	{
	            		ArrayList<ConnectionReportData> con_data = SelriRioUtil.checkIfConnectionReportHaveData(result);
	            		
	            		if(con_data.size() > 0)
	            		{
	            		openConnectionReportPage(result,place_connection_list.get(position).connectionTypeOrMobile);			            			
	            		}
		            }
	            	else
	            	{
	            		Toast.makeText(mContext, mContext.getResources().getString(R.string.no_connection_report), Toast.LENGTH_SHORT).show();
	            		Log.e("int","else");           		
	            	}
	            
	            }
	            @Override
	            protected String doInBackground(String... screen) {     
                     String ci_data=getConnectionData(place_connection_list.get(position).requestID);
                     return ci_data;
	            }
	    }
	   
	   /**
	    * Data reaches the report page through static fields instead of Intent extras, so they must
	    * be assigned before startActivity. facebookDetails is set to null so that any value left
	    * there by an earlier launch is dropped.
	    */
	   private void openConnectionReportPage(String ConnectionData,String fullName)
	   {
		   if(ConnectionData!=null)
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
    * Wires the two buttons in the main view: the map button opens the map screen, and the ok
    * button finishes the hosting Activity, which relies on mContext being that Activity.
    */
   private void init_map() {
		Button btn_map = (Button) HView.findViewById(R.id.btn_map);
		btn_map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				open_map_screen();
			}
		});
		Button btn_close = (Button) HView.findViewById(R.id.ok_btn);
		btn_close.setOnClickListener
		(new View.OnClickListener() 
		{
         public void onClick(View v) 
         						  {
        	 					((Activity)mContext).finish();
         						  }
        });
		
	}
   
   /**
    * Rebuilt on every open_map_screen call, with one slot per list row.
    */
   double[] latitude1; double[] longitude1;
   /**
    * Builds five parallel collections in list order, so index i in each refers to row i; rows
    * without coordinates carry 0.0 from read_data. With an empty list nothing is launched. The
    * list itself is also shared through the map screen's static field, and the result returns to
    * the hosting Activity with request code 10.
    */
   private void open_map_screen()
	{
		ArrayList<String> place = new ArrayList<String>();
		ArrayList<String> name = new ArrayList<String>();
		ArrayList<String> urls = new ArrayList<String>();
		latitude1 = new double[ place_connection_list.size()];
		longitude1 = new double[place_connection_list.size()];

								
		for(int i = 0;i<place_connection_list.size();i++)
		{
			latitude1[i] = place_connection_list.get(i).latitude;
			longitude1[i] = place_connection_list.get(i).longitude;
			name.add(place_connection_list.get(i).connectionTypeOrMobile);
			place.add(place_connection_list.get(i).mobileNumberOrPlace);
			urls.add(place_connection_list.get(i).profileImage);
		}
		if(latitude1.length > 0 && longitude1.length > 0)
		{
			Intent i = new Intent(mContext, activity_places_map.class);
			activity_places_map.place_connection_list = place_connection_list;
			i.putExtra("latitude1", latitude1);
			i.putExtra("longitude1", longitude1);
			i.putExtra("place", place);
			i.putExtra("name", name);
			i.putExtra("urls", urls);
			if(load_complete){
				activity_places_map.btmp = null;
			}
			((Activity) mContext).startActivityForResult(i, 10);
		}
	}

	Dialog idThisYouDialog;
	/**
	 * Asks for confirmation before a request is sent again. The second setTitle replaces the
	 * first, so the dialog shows the row's name. The body text is the send-back text when the
	 * row's status is exactly "Opened", and the resend text otherwise. Yes starts start_rsc_thread
	 * for request_id, and No only closes the dialog.
	 */
	private void showDialog(final String request_id,final int pos) {
		idThisYouDialog = new Dialog(mContext);
		idThisYouDialog.setContentView(R.layout.alert_dialog);
		Button btnyes = (Button) idThisYouDialog.findViewById(R.id.yes_button);
		btnyes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
				start_rsc_thread(request_id,pos);
				idThisYouDialog.cancel();
				idThisYouDialog.cancel();
			}
		});
		idThisYouDialog.setTitle(mContext.getResources().getString(R.string.send_back_details));

		Button btnno = (Button) idThisYouDialog.findViewById(R.id.no_button);
		btnno.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				idThisYouDialog.cancel();
			}
		});
		
		idThisYouDialog.setTitle(""+place_connection_list.get(pos).connectionTypeOrMobile);
	     idThisYouDialog.setCancelable(true);
	     ImageView display_picture=(ImageView)idThisYouDialog.findViewById(R.id.display_picture);
	     display_picture.setVisibility(View.GONE);
	     if(place_connection_list.get(pos).status.compareTo("Opened")==0)
         ((TextView)idThisYouDialog.findViewById(R.id.display_name)).setText(mContext.getResources().getString(R.string.send_back_text));
	     else
	     ((TextView)idThisYouDialog.findViewById(R.id.display_name)).setText(mContext.getResources().getString(R.string.resend_text));

		idThisYouDialog.show();	
		
	}
	/**
	 * Looks the email up among email-type Data rows and scans them for one whose DISPLAY_NAME
	 * equals name exactly, letter case included; a match opens that contact. With no rows or no
	 * match, getDataFromServer true downloads the contact through start_thread instead. With it
	 * false, the view intent still fires, with id holding the last scanned row's CONTACT_ID, or ""
	 * when there were no rows. Any exception is swallowed, so a failure shows nothing.
	 */
	private void  findAndDisplayContact(String email,String name,String req_id,String senderString,int index,boolean getDataFromServer)
	{
	      try {		
	      
	       boolean flag = false;
	       // data1 is the generic Data column that holds the address on email rows; the mimetype
	       // clause keeps phone numbers and other rows with the same text out of the result.
	       String where1 = "data1 = ? AND mimetype = ?";
	       String params1[] = new String[] {email,ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE};
	       String id = "";
		Cursor localCursor = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,where1, params1, null);
	       if (localCursor==null || localCursor.getCount()<=0) 
	       {
	    	   if(getDataFromServer)
	    		   flag = true;
	       }
	       else
	       {
		        localCursor.moveToFirst();
		        int i=0;
		        for(i=0;i<localCursor.getCount();i++)
		         {
			        id = localCursor.getString(localCursor.getColumnIndex (ContactsContract.Data.CONTACT_ID));
			    	
			    	String pname=localCursor.getString(localCursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
			    	if(pname.compareTo(name)==0)
			    		break;
			        
			    	localCursor.moveToNext();
		       }
		        // The loop only leaves early on a name match, so i equal to the row count means no
		        // row matched.
		        if(i>=localCursor.getCount())
		        {
			    	if(getDataFromServer)
		    			   flag = true;			    	

		        }
		}
	       if(flag)
		  {
	    	   start_thread(req_id, senderString, index);
		  }
	       else
	       {
	    	   Intent intent= new Intent(Intent.ACTION_VIEW);
	           Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id));
	           intent.setData(uri);
	           mContext.startActivity(intent);
	       }
		
	      } catch (Exception e) {
	       }
	       
	       
	}
	/**
	 * One progress dialog shared by every background action. Each start_* method replaces it, and
	 * whichever handler runs next hides the current one.
	 */
	ProgressDialog prg;
	/**
	 * Row index for newUpdate1. The worker writes it before its request, so the handler saves the
	 * contact for the row that was asked for.
	 */
	int select_item = 0;
		/**
		 * The worker posts newUpdate1 even after an exception, so the dialog is always hidden; the
		 * handler then works from whatever response holds.
		 */
		private void start_thread(final String requestID, final String senderString,final int index)
		{
			prg = ProgressDialog.show(mContext, null, mContext
					.getResources().getString(
							R.string.loading_data));
			Thread t = new Thread(new Runnable() {
				public void run() {

					try {
						select_item = index;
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
		 * Shared by issueGcpApi, issueGetLargepi and issueRscApi. Each worker writes its server
		 * reply here, and the Handler it posts to reads the reply on the main thread.
		 */
		String response = "";
		/**
		 * A Handler built without a Looper argument binds to the thread that constructs this
		 * object, so Connection_Date must be created on the main thread for these posts to run
		 * there. On a thread with no Looper the construction throws.
		 */
		final Handler newHandler1 = new Handler();
		/**
		 * Skips saving when the reply is null or contains "NO" anywhere. Rows whose cType is
		 * exactly "personal" go through the personal parser and saver; every other cType, "NA"
		 * included, uses the business pair. Nothing is saved when parsing left firstName null.
		 */
		final Runnable newUpdate1 = new Runnable() {
			public void run() {
				prg.hide();
				if (response != null && !response.contains("NO")) {

					if (place_connection_list.get(select_item).cType.compareTo("personal") == 0) {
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
		 * Posts {"requestID": requestID} as JSON to URL_CONNECTION_DATA, with senderString as the
		 * u query parameter. The reply is stored in response as well as returned. A JSONException
		 * skips the request and leaves response as the previous call set it.
		 */
		private String issueGcpApi(String requestID,String senderString)
		{
			try {

				JSONObject mainObject = new JSONObject();
				mainObject.put("requestID", requestID);
				response = SelriRioUtil.connectPost(Settings.URL_CONNECTION_DATA
						+ "?u=" + senderString, mainObject
						.toString());

			} catch (JSONException e) {
			}
			return response;
		}
	   
		   /**
		    * Follows the same pattern as start_thread, but the worker itself launches the resend
		    * screen from issueGetLargepi, so the posted newUpdateLarge only hides the dialog.
		    */
		   private void start_large_thread(final String requestID,final int pos)
			{
				prg = ProgressDialog.show(mContext, null, mContext
						.getResources().getString(
								R.string.loading_data));
				Thread t = new Thread(new Runnable() {
					public void run() {

						try {
							issueGetLargepi(requestID,pos);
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
			 * Encodes the current user's auth code as UTF-8 for the query and returns "" without
			 * any request if that fails. The reply is requested with the id, the auth code and
			 * sn=yes, stored in response, and passed with the row's mobileNumber and cType
			 * straight to startSelriRioActivity from this worker thread.
			 */
			private String issueGetLargepi(String requestID,int position) 
			{
				try {

					String encodedAuthcode = null;
							try {
								encodedAuthcode = URLEncoder.encode(SelririoApp.getUser_2().getAuthCode(), "utf-8");
							} catch (UnsupportedEncodingException e) {
								Log.e(Settings.LOG_TAG_SELRIRIO, "Exception occured while encoding the authentication code", e);
							}
							if(encodedAuthcode == null){
								return "";
							}
					JSONObject mainObject = new JSONObject();
					mainObject.put("requestID", requestID);
					response = SelriRioUtil.connectPost(
							Settings.URL_LARGE_SMS + "?id=" + requestID+"&a="+encodedAuthcode+"&sn=yes",
							"");
					startSelriRioActivity(mContext, response,
							place_connection_list.get(position).mobileNumber,
							place_connection_list.get(position).cType,
							requestID);

				} catch (JSONException e) {
				}
				return response;
			}
			
			
			/**
			 * Returns the URL-decoded id, or "" if the encoding name is rejected, which cannot
			 * happen for utf-8. For example "a%2Bb+c" becomes "a+b c", because '+' decodes to a
			 * space.
			 */
			private String decodeRequestId(String req_id)
			{
				String reqString = "";
				try {
					 reqString = URLDecoder.decode(req_id, "utf-8");
				}
				catch (UnsupportedEncodingException e) {
				}
				return reqString;
			}
			
			/**
			 * Clears InvitationToReciever.setupRequest before building the intent with the decoded
			 * id. FLAG_ACTIVITY_NEW_TASK lets startActivity be called from a Context that is not
			 * an Activity, and SINGLE_TOP reuses the screen if it is already on top.
			 */
			private void startSelriRioActivity(Context context, String smsDetail, String ph_no, String req_type, String req_id) {

				String s = decodeRequestId(req_id);

				InvitationToReciever.setupRequest = false;
				Intent mainIntent = InvitationToReciever.createReSenderIntent(smsDetail, ph_no, req_type, s);

				mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

				context.startActivity(mainIntent);	
			}
		   
			/**
			 * Phone counterpart of findAndDisplayContact, looking the number up through
			 * PhoneLookup's filter URI; Uri.encode keeps characters such as '+' or '#' in the
			 * number from breaking the URI path. Matching, the fallback to start_thread and the
			 * view intent work as in the email version, except that exceptions are not caught
			 * here.
			 */
			private void displayContact(String phoneNumber,String name,String req_id,String senderString,int index,boolean getDataFromServer)
			{

				boolean flag=false;
				
		        Uri phoneuri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
		        String encodednumber = Uri.encode(phoneNumber);
		        Uri uri = Uri.withAppendedPath(phoneuri, encodednumber);
		         String[] arrayOfString = {
		            ContactsContract.PhoneLookup._ID,
		            ContactsContract.PhoneLookup.NUMBER,
		            ContactsContract.PhoneLookup.DISPLAY_NAME,
		            ContactsContract.PhoneLookup.PHOTO_ID,
		            ContactsContract.PhoneLookup.TYPE,
		         };
		         String id = "";
		 		Cursor localCursor = mContext.getContentResolver().query(uri, arrayOfString, null, null,
		            null);
				if (localCursor==null || localCursor.getCount()<=0) 
			      {
			    	   if(getDataFromServer)
			    		   flag = true;
			      }       
			  else
			  {
			  localCursor.moveToFirst();
			  int i=0;
			  for(i=0;i<localCursor.getCount();i++)
			   {
				    // Column indices follow the projection above, where 0 is _ID and 2 is
				    // DISPLAY_NAME, so reordering arrayOfString changes what these lines read.
				    id = localCursor.getString(0);
			    	
			    	String pname=localCursor.getString(2);
			    	if(pname.compareTo(name)==0)
			    		break;
			        
			    	localCursor.moveToNext();
			    }
			  if(i>=localCursor.getCount())
			  
			  {
			    	   if(getDataFromServer)
			    		   flag = true;
			  }
			  
			  }
				if(flag)
				  {
			    	   start_thread(req_id, senderString, index);
				  }
			       else
			       {
			    	   Intent intent2= new Intent(Intent.ACTION_VIEW);
			           Uri uri1 = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id));
			           intent2.setData(uri1);
			           mContext.startActivity(intent2);
			       }
			}
	  
		   /**
		    * Reads one business contact, and any key that getStringFromJson returns as null or ""
		    * counts as absent. Names never stay null: missing parts become "", and middle and last
		    * names get a leading space, so "First" with no middle name and last name "Last" give
		    * "First" + "" + " Last" = "First Last". Only an unparsable string reaches the catch,
		    * because getStringFromJson handles missing keys itself, and the catch nulls firstName
		    * so nothing is saved.
		    */
		   private void getBusinessDetailsFromJson(String json) {
				try {
					JSONObject menuObject = new JSONObject(json);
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

					if (getStringFromJson(menuObject, "basicCell") != null
							&& getStringFromJson(menuObject, "basicCell")
									.length() > 0)
						basicCell = getStringFromJson(menuObject, "basicCell");

					if (getStringFromJson(menuObject, "firstName") != null
							&& getStringFromJson(menuObject, "firstName")
									.length() > 0)
						firstName = getStringFromJson(menuObject, "firstName");
					else
						firstName = "";

					if (getStringFromJson(menuObject, "lastName") != null
							&& getStringFromJson(menuObject, "lastName")
									.length() > 0)
						lastName = " "
								+ getStringFromJson(menuObject, "lastName");
					else
						lastName = "";

					if (getStringFromJson(menuObject, "middleName") != null
							&& getStringFromJson(menuObject, "middleName")
									.length() > 0)
						middleName = " "
								+ getStringFromJson(menuObject, "middleName");
					else
						middleName = "";

					if (getStringFromJson(menuObject, "businessCellNo") != null
							&& getStringFromJson(menuObject, "businessCellNo")
									.length() > 0)
						businessCellNo = getStringFromJson(menuObject,
								"businessCellNo");

					if (getStringFromJson(menuObject, "businessPhoneNo") != null
							&& getStringFromJson(menuObject, "businessPhoneNo")
									.length() > 0)
						businessPhoneNo = getStringFromJson(menuObject,
								"businessPhoneNo");

					if (getStringFromJson(menuObject, "businessEmail") != null
							&& getStringFromJson(menuObject, "businessEmail")
									.length() > 0)
						businessEmail = getStringFromJson(menuObject,
								"businessEmail");

					if (getStringFromJson(menuObject, "basicEmail") != null
							&& getStringFromJson(menuObject, "basicEmail")
									.length() > 0)
						basicEmail = getStringFromJson(menuObject, "basicEmail");

					if (getStringFromJson(menuObject, "businessStreetAddress") != null
							&& getStringFromJson(menuObject,
									"businessStreetAddress").length() > 0) {
						businessStreetAddress = getStringFromJson(menuObject,
								"businessStreetAddress");
						address = true;
					}
					else
						businessStreetAddress = "";

					if (getStringFromJson(menuObject, "businessCity") != null
							&& getStringFromJson(menuObject, "businessCity")
									.length() > 0){
						businessCity = getStringFromJson(menuObject,
								"businessCity");
						address = true;
					}
					else
						businessCity = "";

					if (getStringFromJson(menuObject, "businessState") != null
							&& getStringFromJson(menuObject, "businessState")
									.length() > 0){
						businessState = getStringFromJson(menuObject,
								"businessState");
						address = true;
					}
					else
						businessState = "";

					if (getStringFromJson(menuObject, "businessZip") != null
							&& getStringFromJson(menuObject, "businessZip")
									.length() > 0){
						address = true;
						businessZip = getStringFromJson(menuObject, "businessZip");
					}
					else
						businessZip = "";

					if (getStringFromJson(menuObject, "businessCountry") != null
							&& getStringFromJson(menuObject, "businessCountry")
									.length() > 0){
						address = true;
						businessCountry = getStringFromJson(menuObject,
								"businessCountry");
					}
					else
						businessCountry = "";

					if (getStringFromJson(menuObject, "businessFaxNo") != null
							&& getStringFromJson(menuObject, "businessFaxNo")
									.length() > 0)
						businessFaxNo = getStringFromJson(menuObject,
								"businessFaxNo");

					if (getStringFromJson(menuObject, "businessVoip") != null
							&& getStringFromJson(menuObject, "businessVoip")
									.length() > 0)
						businessVoip = getStringFromJson(menuObject,
								"businessVoip");

					if (getStringFromJson(menuObject, "businessBlog") != null
							&& getStringFromJson(menuObject, "businessBlog")
									.length() > 0)
						businessBlog = getStringFromJson(menuObject,
								"businessBlog");

				} catch (JSONException e) {
					firstName = null;
				}
			}
		   
		   /**
		    * Set by whichever parser ran last when any of the five address parts was found, and
		    * read by the matching saver to decide whether to add the postal row.
		    */
		   boolean address = false;

		   /**
		    * Builds one batch. The first operation inserts a raw contact with no account, and
		    * every later row refers back to it through withValueBackReference on index 0, so all
		    * rows join that contact when applyBatch runs. Optional rows are added only for
		    * non-null fields. On success the contact is looked up again with getDataFromServer
		    * false, which opens it without a second download; for that match, the stored name must
		    * equal the row's connectionTypeOrMobile.
		    */
		   private void saveBusinessVcard(int index) {

				// New raw contact with no account

				int rawContactInsertIndex = 0;
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

				// Must stay 0, the raw contact's slot in ops; adding any operation before it would
				// point every back-reference at the wrong result.
				rawContactInsertIndex = ops.size(); // keep at the top

				ops.add(ContentProviderOperation
						.newInsert(ContactsContract.RawContacts.CONTENT_URI)
						.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
						.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());

				// firstName, middleName and lastName already carry their separating spaces from
				// the parser, so plain concatenation gives the display name.
				String name = firstName + middleName + lastName;
				// Name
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
				

				// Main phone
				if (basicCell != null)
					ops.add(ContentProviderOperation
							.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.Data.RAW_CONTACT_ID,
									rawContactInsertIndex)
							.withValue(
									ContactsContract.Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(
									ContactsContract.CommonDataKinds.Phone.TYPE,
									ContactsContract.CommonDataKinds.Phone.TYPE_MAIN)
							.withValue(
									ContactsContract.CommonDataKinds.Phone.NUMBER,
									basicCell.trim())
							.withValue(
									ContactsContract.Data.IS_SUPER_PRIMARY, 1)
							.build());
	
				// Cell

				if (businessCellNo != null)
					ops.add(ContentProviderOperation
							.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.Data.RAW_CONTACT_ID,
									rawContactInsertIndex)
							.withValue(
									ContactsContract.Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(
									ContactsContract.CommonDataKinds.Phone.TYPE,
									ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
							.withValue(
									ContactsContract.CommonDataKinds.Phone.NUMBER,
									businessCellNo.trim()).build());

				// Desk phone

				if (businessPhoneNo != null)
					ops.add(ContentProviderOperation
							.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.Data.RAW_CONTACT_ID,
									rawContactInsertIndex)
							.withValue(
									ContactsContract.Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(
									ContactsContract.CommonDataKinds.Phone.TYPE,
									ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
							.withValue(
									ContactsContract.CommonDataKinds.Phone.NUMBER,
									businessPhoneNo.trim()).build());

				// Email 1

				if (businessEmail != null)
					ops.add(ContentProviderOperation
							.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,
									rawContactInsertIndex)
							.withValue(
									ContactsContract.Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
							.withValue(
									ContactsContract.CommonDataKinds.Email.TYPE,
									ContactsContract.CommonDataKinds.Email.TYPE_HOME)
							.withValue(
									ContactsContract.CommonDataKinds.Email.DATA,
									businessEmail).build());

				// Email 2

				if (basicEmail != null)
					ops.add(ContentProviderOperation
							.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,
									rawContactInsertIndex)
							.withValue(
									ContactsContract.Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
							.withValue(
									ContactsContract.CommonDataKinds.Email.TYPE,
									ContactsContract.CommonDataKinds.Email.TYPE_HOME)
							.withValue(
									ContactsContract.CommonDataKinds.Email.DATA,
									basicEmail).build());

				// Address
				if(address)
				ops.add(ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID,
								rawContactInsertIndex)
						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
						.withValue(
								ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
								ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME)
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

				// Fax

				if (businessFaxNo != null)
					ops.add(ContentProviderOperation
							.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
									rawContactInsertIndex)
							.withValue(
									ContactsContract.Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(
									ContactsContract.CommonDataKinds.Phone.TYPE,
									ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME)
							.withValue(
									ContactsContract.CommonDataKinds.Phone.NUMBER,
									businessFaxNo.trim()).build());

				// VoIP

				if (businessVoip != null)
					ops.add(ContentProviderOperation
							.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
									rawContactInsertIndex)
							.withValue(
									ContactsContract.Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(
									ContactsContract.CommonDataKinds.Phone.TYPE,
									ContactsContract.CommonDataKinds.Phone.TYPE_ISDN)

							.withValue(
									ContactsContract.CommonDataKinds.Phone.NUMBER,
									businessVoip.trim()).build());

				// blog

				if (businessBlog != null)
					ops.add(ContentProviderOperation
							.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.CommonDataKinds.Website.RAW_CONTACT_ID,
									rawContactInsertIndex)
							.withValue(

									ContactsContract.Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
							.withValue(
									ContactsContract.CommonDataKinds.Website.TYPE,
									ContactsContract.CommonDataKinds.Website.TYPE_BLOG)
							.withValue(
									ContactsContract.CommonDataKinds.Website.URL,
									businessBlog.trim()).build());

				try {
					// On RemoteException or OperationApplicationException the stack trace is
					// printed and the contact is not opened.
					mContext.getContentResolver().applyBatch(
							ContactsContract.AUTHORITY, ops);
					int ci=1;
					
					if(ci==1)
					{
						// Applies the same checks as openContact: "NA" rows are skipped, and an
						// '@' in mobileNumber selects the email lookup.
						if((place_connection_list.get(index).mobileNumber.compareTo("NA")!=0) && (place_connection_list.get(index).connectionTypeOrMobile.compareTo("NA")!=0))
						{
							if(place_connection_list.get(index).mobileNumber.contains("@"))
							{
								findAndDisplayContact(place_connection_list.get(index).basicEmail,place_connection_list.get(index).connectionTypeOrMobile,place_connection_list.get(index).requestID,"io",index,false);
							}
							else
							{
								displayContact(place_connection_list.get(index).mobileNumber,place_connection_list.get(index).connectionTypeOrMobile,place_connection_list.get(index).requestID,"io",index,false);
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
		    * Personal twin of getBusinessDetailsFromJson using the personal keys, with the same
		    * rules: absent values stay null, names and address parts fall back to "", and a parse
		    * failure leaves firstName null.
		    */
		   private void getPersonalDetailsFromJson(String json) {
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
							&& getStringFromJson(menuObject, "basicCell")
									.length() > 0)
						basicCell = getStringFromJson(menuObject, "basicCell");

					if (getStringFromJson(menuObject, "firstName") != null
							&& getStringFromJson(menuObject, "firstName")
									.length() > 0)
						firstName = getStringFromJson(menuObject, "firstName");
					else
						firstName = "";

					if (getStringFromJson(menuObject, "lastName") != null
							&& getStringFromJson(menuObject, "lastName")
									.length() > 0)
						lastName = " "
								+ getStringFromJson(menuObject, "lastName");
					else
						lastName = "";

					if (getStringFromJson(menuObject, "middleName") != null
							&& getStringFromJson(menuObject, "middleName")
									.length() > 0)
						middleName = " "
								+ getStringFromJson(menuObject, "middleName");
					else
						middleName = "";

					if (getStringFromJson(menuObject, "personalCellNo") != null
							&& getStringFromJson(menuObject, "personalCellNo")
									.length() > 0)
						personalCellNo = getStringFromJson(menuObject,
								"personalCellNo");

					if (getStringFromJson(menuObject, "personalPhoneNo") != null
							&& getStringFromJson(menuObject, "personalPhoneNo")
									.length() > 0)
						personalPhoneNo = getStringFromJson(menuObject,
								"personalPhoneNo");

					if (getStringFromJson(menuObject, "personalEmail") != null
							&& getStringFromJson(menuObject, "personalEmail")
									.length() > 0)
						personalEmail = getStringFromJson(menuObject,
								"personalEmail");

					if (getStringFromJson(menuObject, "basicEmail") != null
							&& getStringFromJson(menuObject, "basicEmail")
									.length() > 0)
						basicEmail = getStringFromJson(menuObject, "basicEmail");

					if (getStringFromJson(menuObject, "personalStreetAddress") != null
							&& getStringFromJson(menuObject,
									"personalStreetAddress").length() > 0) {
						personalStreetAddress = getStringFromJson(menuObject,
								"personalStreetAddress");
					address = true;
					}
					else
						personalStreetAddress = "";

					if (getStringFromJson(menuObject, "personalCity") != null
							&& getStringFromJson(menuObject, "personalCity")
									.length() > 0){
						personalCity = getStringFromJson(menuObject,
								"personalCity");
						address = true;
					}
					else
						personalCity = "";

					if (getStringFromJson(menuObject, "personalState") != null
							&& getStringFromJson(menuObject, "personalState")
									.length() > 0){
						personalState = getStringFromJson(menuObject,
								"personalState");
						address = true;
					}
					else
						personalState = "";

					if (getStringFromJson(menuObject, "personalZip") != null
							&& getStringFromJson(menuObject, "personalZip")
									.length() > 0){
						address = true;
						personalZip = getStringFromJson(menuObject,
								"personalZip");
					}
					else
						personalZip = "";

					if (getStringFromJson(menuObject, "personalCountry") != null
							&& getStringFromJson(menuObject, "personalCountry")
									.length() > 0){
						address = true;
						personalCountry = getStringFromJson(menuObject,
								"personalCountry");
					}
					else
						personalCountry = "";

					if (getStringFromJson(menuObject, "personalFaxNo") != null
							&& getStringFromJson(menuObject, "personalFaxNo")
									.length() > 0)
						personalFaxNo = getStringFromJson(menuObject,
								"personalFaxNo");

					if (getStringFromJson(menuObject, "personalVoip") != null
							&& getStringFromJson(menuObject, "personalVoip")
									.length() > 0)
						personalVoip = getStringFromJson(menuObject,
								"personalVoip");

					if (getStringFromJson(menuObject, "personalBlog") != null
							&& getStringFromJson(menuObject, "personalBlog")
									.length() > 0)
						personalBlog = getStringFromJson(menuObject,
								"personalBlog");

				} catch (JSONException e) {
					firstName = null;
				}
			}

		   /**
		    * Personal twin of saveBusinessVcard: the same raw-contact-first batch with
		    * back-references to index 0, personal fields in place of business ones, and the same
		    * follow-up lookup after a successful applyBatch.
		    */
		   private void savePersonalVcard(int index) {

				// New raw contact with no account

				int rawContactInsertIndex = 0;

				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

				rawContactInsertIndex = ops.size(); // keep at the top

				ops.add(ContentProviderOperation
						.newInsert(ContactsContract.RawContacts.CONTENT_URI)
						.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
						.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
				String name = firstName + middleName + lastName;
				// Name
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

				

				// Main phone

				if (basicCell != null)
					ops.add(ContentProviderOperation
							.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.Data.RAW_CONTACT_ID,
									rawContactInsertIndex)
							.withValue(
									ContactsContract.Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(
									ContactsContract.CommonDataKinds.Phone.NUMBER,
									basicCell.trim())
							.withValue(
									ContactsContract.CommonDataKinds.Phone.TYPE,
									ContactsContract.CommonDataKinds.Phone.TYPE_MAIN)
							.withValue(
									ContactsContract.Data.IS_SUPER_PRIMARY, 1)
							.build());

				// Cell

				if (personalCellNo != null)
					ops.add(ContentProviderOperation
							.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.Data.RAW_CONTACT_ID,
									rawContactInsertIndex)
							.withValue(
									ContactsContract.Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(
									ContactsContract.CommonDataKinds.Phone.TYPE,
									ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
							.withValue(
									ContactsContract.CommonDataKinds.Phone.NUMBER,
									personalCellNo.trim()).build());

				// desk Phone

				if (personalPhoneNo != null)
					ops.add(ContentProviderOperation
							.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.Data.RAW_CONTACT_ID,
									rawContactInsertIndex)
							.withValue(
									ContactsContract.Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(
									ContactsContract.CommonDataKinds.Phone.TYPE,
									ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
							.withValue(
									ContactsContract.CommonDataKinds.Phone.NUMBER,
									personalPhoneNo.trim()).build());

				// Email 1

				if (personalEmail != null)
					ops.add(ContentProviderOperation
							.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,
									rawContactInsertIndex)
							.withValue(
									ContactsContract.Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
							.withValue(
									ContactsContract.CommonDataKinds.Email.TYPE,
									ContactsContract.CommonDataKinds.Email.TYPE_HOME)
							.withValue(
									ContactsContract.CommonDataKinds.Email.DATA,
									personalEmail).build());

				// Email 2

				if (basicEmail != null)
					ops.add(ContentProviderOperation
							.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,
									rawContactInsertIndex)
							.withValue(
									ContactsContract.Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
							.withValue(
									ContactsContract.CommonDataKinds.Email.TYPE,
									ContactsContract.CommonDataKinds.Email.TYPE_HOME)
							.withValue(
									ContactsContract.CommonDataKinds.Email.DATA,
									basicEmail).build());

				// Address
				if(address)
				ops.add(ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID,
								rawContactInsertIndex)
						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
						.withValue(
								ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
								ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME)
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

				// Fax

				if (personalFaxNo != null)
					ops.add(ContentProviderOperation
							.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
									rawContactInsertIndex)
							.withValue(
									ContactsContract.Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(
									ContactsContract.CommonDataKinds.Phone.TYPE,
									ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME)
							.withValue(
									ContactsContract.CommonDataKinds.Phone.NUMBER,
									personalFaxNo.trim()).build());

				// VoIP

				if (personalVoip != null)
					ops.add(ContentProviderOperation
							.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
									rawContactInsertIndex)
							.withValue(
									ContactsContract.Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(
									ContactsContract.CommonDataKinds.Phone.TYPE,
									ContactsContract.CommonDataKinds.Phone.TYPE_ISDN)

							.withValue(
									ContactsContract.CommonDataKinds.Phone.NUMBER,
									personalVoip.trim()).build());

				// blog

				if (personalBlog != null)
					ops.add(ContentProviderOperation
							.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.CommonDataKinds.Website.RAW_CONTACT_ID,
									rawContactInsertIndex)
							.withValue(

									ContactsContract.Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
							.withValue(
									ContactsContract.CommonDataKinds.Website.TYPE,
									ContactsContract.CommonDataKinds.Website.TYPE_BLOG)
							.withValue(
									ContactsContract.CommonDataKinds.Website.URL,
									personalBlog.trim()).build());

				try {
					mContext.getContentResolver().applyBatch(
							ContactsContract.AUTHORITY, ops);
					int ci=1;
					
					if(ci==1)
					{
						if((place_connection_list.get(index).mobileNumber.compareTo("NA")!=0) && (place_connection_list.get(index).connectionTypeOrMobile.compareTo("NA")!=0))
						{
							if(place_connection_list.get(index).mobileNumber.contains("@"))
							{
								findAndDisplayContact(place_connection_list.get(index).basicEmail,place_connection_list.get(index).connectionTypeOrMobile,place_connection_list.get(index).requestID,"io",index,false);
							}
							else
							{
								displayContact(place_connection_list.get(index).mobileNumber,place_connection_list.get(index).connectionTypeOrMobile,place_connection_list.get(index).requestID,"io",index,false);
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
			 * Replaces the list contents with one ConnectionData per array element. Missing or
			 * empty strings become "NA" and missing coordinates become 0.0, so later code can
			 * compare fields without null checks. An empty array gives a "No data" toast and an
			 * empty list, while a JSONException stops the loop and keeps the rows added so far.
			 * Each row also appends its profile image, or null, to prf_url.
			 */
			private void read_data(String data) {
				place_connection_list.clear();
				try {
					JSONArray dataArray = new JSONArray(data);
					if (dataArray.length() <= 0)
						Toast.makeText(mContext, "No data", Toast.LENGTH_SHORT)
								.show();
					String[] ss = new String[dataArray.length()];
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject menuObject = dataArray.getJSONObject(i);
						ConnectionData ct = new ConnectionData();
						
						String firstName = "";
						String lastName = "";
						String mobileNo="";
						String Email="";

						if (getStringFromJson(menuObject, "mobileNo") != null
								&& getStringFromJson(menuObject, "mobileNo").length() > 0)
							ct.mobileNumber = getStringFromJson(menuObject, "mobileNo");
						else
							ct.mobileNumber = "NA";

						if (getStringFromJson(menuObject, "profileImage") != null
								&& getStringFromJson(menuObject, "profileImage").length() > 0){
							ct.profileImage = getStringFromJson(menuObject, "profileImage");
							prf_url.add(getStringFromJson(menuObject, "profileImage"));
						}
						else
						{
							ct.profileImage = null;
							prf_url.add(null);
						}

						if (getStringFromJson(menuObject, "latitude") != null
								&& getStringFromJson(menuObject, "latitude").length() > 0)
							ct.latitude = Double.valueOf(getStringFromJson(menuObject, "latitude"));
						else
							ct.latitude = 0.0;	

						if (getStringFromJson(menuObject, "longitude") != null
								&& getStringFromJson(menuObject, "longitude").length() > 0)
							ct.longitude = Double.valueOf(getStringFromJson(menuObject, "longitude"));
						else
							ct.longitude = 0.0;							
						
						if (getStringFromJson(menuObject, "status") != null
								&& getStringFromJson(menuObject, "status").length() > 0)
							ct.status = getStringFromJson(menuObject, "status");
						else
							ct.status = "NA";
						
						if (getStringFromJson(menuObject, "cType") != null
								&& getStringFromJson(menuObject, "cType").length() > 0)
							ct.cType = getStringFromJson(menuObject, "cType");
						else
							ct.cType = "NA";
						
						if (getStringFromJson(menuObject, "connectionType") != null
								&& getStringFromJson(menuObject, "connectionType").length() > 0)
							ct.connectionType = getStringFromJson(menuObject, "connectionType");
						else
							ct.connectionType = "NA";
						
						// Beyond getStringFromJson's exact "null" check, basicEmail and requestID
						// also reject "null" in any letter case.
						if (getStringFromJson(menuObject, "basicEmail") != null
								&& getStringFromJson(menuObject, "basicEmail").length() > 0 && !getStringFromJson(menuObject, "basicEmail").equalsIgnoreCase("null"))
							ct.basicEmail = getStringFromJson(menuObject, "basicEmail");
						else
							ct.basicEmail = "NA";	
						
						if (getStringFromJson(menuObject, "requestID") != null
								&& getStringFromJson(menuObject, "requestID").length() > 0 && !getStringFromJson(menuObject, "requestID").equalsIgnoreCase("null"))
							ct.requestID = getStringFromJson(menuObject, "requestID");
						else
							ct.requestID = "NA";
						
						if (getStringFromJson(menuObject, "firstName") != null
								&& getStringFromJson(menuObject, "firstName").length() > 0)
							firstName = getStringFromJson(menuObject, "firstName");
						
						if (getStringFromJson(menuObject, "lastName") != null
								&& getStringFromJson(menuObject, "lastName").length() > 0 )
							lastName = getStringFromJson(menuObject, "lastName");
						
						if (getStringFromJson(menuObject, "mobileNo") != null
								&& getStringFromJson(menuObject, "mobileNo").length() > 0)
							mobileNo = getStringFromJson(menuObject, "mobileNo");
						
						if (getStringFromJson(menuObject, "basicEmail") != null
								&& getStringFromJson(menuObject, "basicEmail").length() > 0)
							Email = getStringFromJson(menuObject, "basicEmail");
												
						// Show the name, else fall back to the mobile number or the email
						if((firstName.length()<=0 && lastName.length()<=0) || (firstName.contains("null") && firstName.contains("null")))
						{
						 if(mobileNo.length()>0 && !mobileNo.contains("null"))
				        	 ct.connectionTypeOrMobile = mobileNo;
				        else if(Email.length()>0 && !Email.contains("null"))
				        		ct.connectionTypeOrMobile = Email;
				        else
				        	ct.connectionTypeOrMobile = "NA";
						}
						else
						{
							if(firstName.contains("null"))
								firstName ="";
							if(lastName.contains("null"))
								lastName ="";
							// For example, firstName "First" and no lastName give "First ", which
							// trim turns into "First". When both names are empty, the mobile
							// number is shown instead, then the email, then "NA".
							ct.connectionTypeOrMobile = (firstName+" "+lastName).trim();
						}
						// Stored as raw text; CategoryAdapter reformats it for display and
						// CustomComparator sorts on it.
						if (getStringFromJson(menuObject, "dateCreated") != null
								&& getStringFromJson(menuObject, "dateCreated").length() > 0)
							ct.dateOrType = getStringFromJson(menuObject, "dateCreated");
						else
							ct.dateOrType = "NA";

						if (getStringFromJson(menuObject, "location") != null
								&& getStringFromJson(menuObject, "location").length() > 0)
							ct.mobileNumberOrPlace = getStringFromJson(menuObject, "location");
						else
							ct.mobileNumberOrPlace = "NA";
						
						place_connection_list.add(ct);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			ArrayList<String> prf_url = new ArrayList<String>();
			
		   /**
		    * Returns the field as a string, or null when it is the text "null", which is also what
		    * getString yields for a JSON null. A missing key prints a stack trace and returns "",
		    * so callers must test for both null and empty.
		    */
		   private String getStringFromJson(JSONObject jobject, String fieldType) {
				String value = "";
				try {
					value = jobject.getString(fieldType);
					if (value != null && value.compareTo("null") == 0)
						value = null;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return value;
			}
		  
		      
			/**
			 * Reads the whole stream as UTF-8 in 1024-character chunks and closes it in the
			 * finally block even when reading fails; a null stream yields "".
			 */
			public String convertStreamToString(InputStream is) throws IOException {
				if (is != null) {
					Writer writer = new StringWriter();

					char[] buffer = new char[1024];
					try {
						Reader reader = new BufferedReader(new InputStreamReader(
								is, "UTF-8"));
						int n;
						while ((n = reader.read(buffer)) != -1) {
							writer.write(buffer, 0, n);
						}
					} finally {
						is.close();
					}
					return writer.toString();
				} else {
					return "";
				}
			}
			
			
			
			/**
			 * On success the worker sends handler a Message that carries pos in arg1, and the
			 * handler hides the dialog and acts on the reply. On an exception the worker only
			 * posts newUpdateRsc, which hides the dialog.
			 */
			private void start_rsc_thread(final String requestID, final int pos)
			{
				prg = ProgressDialog.show(mContext, null, mContext
						.getResources().getString(
								R.string.loading_data));
				Thread t = new Thread(new Runnable() {
					public void run() {

						try {
							issueRscApi(requestID,pos);
							Message msg = new Message();
							msg.arg1 =pos;
							handler.sendMessage(msg);
						} catch (Exception e) {
							newHandlerRsc.post(newUpdateRsc);
						}
					}
				});
				t.start();
			}
			
			/**
			 * Runs on the main thread with the row index in msg.arg1. A null reply does nothing
			 * more; a reply containing the email success text only shows a toast; any other reply
			 * is parsed by processConnectionRequestResponse.
			 */
			Handler handler = new Handler()
			{
				public void handleMessage (android.os.Message msg)
				{
					prg.hide();
					if(response == null)
						return;
					if(response.contains("Email was successfully sent"))
					{
						Toast.makeText(mContext, "Request is sent to email connection.",Toast.LENGTH_SHORT).show();
					}
					else
					{
						processConnectionRequestResponse(response,msg.arg1);
					}
				}
			};
			final Handler newHandlerRsc = new Handler();
			final Runnable newUpdateRsc = new Runnable() {
				public void run() 
								{
					prg.hide();
								}

			};

			/**
			 * Posts {"requestID": requestID} to URL_REQUEST_CONNECTION and keeps the reply in
			 * response; the position argument is not read here.
			 */
			private String issueRscApi(String requestID, int position)
			{
				try {

					JSONObject mainObject = new JSONObject();
					mainObject.put("requestID", requestID);
					response = SelriRioUtil.connectPost(Settings.URL_REQUEST_CONNECTION, mainObject.toString());

				} catch (JSONException e) {
				}
				return response;
			}
			/**
			 * Reads the reply as comma-separated key=value pieces, taking each value after the
			 * first '=' and trimming it. Scanning stops at the first piece that contains "vcard=",
			 * and keys match by substring, so one piece can set several values. For example
			 * "userType=existing,invt=business,id=X,vcard=V" gives userType "existing",
			 * invitationType "business" and id "X".
			 */
			protected void processConnectionRequestResponse(String result,int position) {
				String invitationType="";
				String userType="";
				String id="";
				String [] reponse=result.split(",");
				for(int i=0;i<reponse.length;i++)
				{
					if(reponse[i].contains("vcard="))
						break;
					if(reponse[i].contains("userType"))
					{
						userType=reponse[i].substring(reponse[i].indexOf("=")+1, reponse[i].length()).trim();
					}
					if(reponse[i].contains("invt"))
					{
						invitationType=reponse[i].substring(reponse[i].indexOf("=")+1, reponse[i].length()).trim();
					}
					if(reponse[i].contains("id"))
					{
						id=reponse[i].substring(reponse[i].indexOf("=")+1, reponse[i].length()).trim();
					}
					if(reponse[i].contains("url"))
					{
						String message=reponse[i].substring(reponse[i].indexOf("=")+1, reponse[i].length()).trim();
					}
					if(reponse[i].contains("appUrl"))
					{
					}
				}
				// For a non-existing user, invitation type "business" in any letter case sends the
				// business vCard, and anything else sends the personal one. The MMS goes to the
				// row's mobileNumber only when that vCard is non-empty, but the toast shows either
				// way.
				if(userType.equalsIgnoreCase("non-existing"))
				{
					String message= result.substring(result.indexOf("url=") + 4, result.length()).trim();
					
					String name=SelririoApp.getUser_2().getFirstName();
					String s = message + "\n" + name;
					String data=null;
			        String  ctype=null;
					if(invitationType.compareToIgnoreCase("business")==0)
					{
						 data = SelriRioUtil.getBusinessVcard();
						 ctype = "business";

					}
					else
					{
						 data = SelriRioUtil.getPersonalVcard();
						 ctype="personal";
					}
					if(data!=null && data.length()>0)
					{
						SelriRioUtil.sendMMS(mContext,SelririoApp.getUser_2().getFirstName(),
										place_connection_list.get(position).mobileNumber,response, data, ctype,id);	
					}
					Toast.makeText(mContext, "Request is sent to non-existing user.",Toast.LENGTH_SHORT).show();
				}
				else if(userType.equalsIgnoreCase("existing"))
				{
					String message = "#ICR#"+invitationType+"\nId:"+id+"\n";
					String s = message+SelriRioUtil.getVcard(result);
					// For an existing user, a reply containing "#push-sent#" only gets a toast.
					// Otherwise the toast is followed by the same vCard choice and MMS as for a
					// non-existing user.
					if(!result.contains("#push-sent#"))
					{
						Toast.makeText(mContext, "SMS Request is sent to existing user.",Toast.LENGTH_SHORT).show();
						String data=null;
						String  ctype=null;
						if(invitationType.compareToIgnoreCase("business")==0)
						{
							 data = SelriRioUtil.getBusinessVcard();
							 ctype = "business";
						}
						else
						{
							 data = SelriRioUtil.getPersonalVcard();
							 ctype="personal";
						}
						if(data!=null && data.length()>0)
						{
							SelriRioUtil.sendMMS(mContext,SelririoApp.getUser_2().getFirstName(),
											place_connection_list.get(position).mobileNumber,response, data, ctype,id);	
						}
					}
					else
						Toast.makeText(mContext, "Push Request is sent to existing user.",Toast.LENGTH_SHORT).show();


				}
			}
			
			/**
			 * Loads the list in the background through SelriRioHome.getUserObject with the key
			 * "json_response". A null result leaves the list and the cache untouched. Otherwise
			 * the result is cached in SelririoApp.places_web_result for the next placeTabSelected,
			 * parsed, sorted and shown through a new adapter.
			 */
			private class GetConnectionList extends AsyncTask<Integer, Integer, String>
			{
				@Override
				 public void onPreExecute() 
				{					
					if(prg_count==1)
					{
						prg_count=0;
			       	    prg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.loading_data));
					 }
				}
				@Override
				protected void onPostExecute(String result) 
				{
					
					// Dismissed unconditionally; this works even when this run showed no dialog,
					// because init_create_view already created prg.
					prg.dismiss();
					if(result!=null)
					{
						SelririoApp.places_web_result = result;
						read_data(result);
						try {
							JSONArray dataArray = new JSONArray(result);
							
							if (dataArray.length()>0) 
							   {
								
								// Sorts ascending by the raw dateOrType text and then reverses,
								// giving descending order. For "YYYY-MM-DD hh:mm" text that puts
								// the newest first. "NA" rows sort after any date that starts with
								// a digit, so after the reverse they come first.
								Collections.sort(place_connection_list, new CustomComparator());
								Collections.reverse(place_connection_list);
								
							    CategoryAdapter ct = new CategoryAdapter(mContext);
								listView.setAdapter(ct);
							   }
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}						
				@Override
				protected String doInBackground(Integer... params){  
	                 String json_response=SelriRioHome.getUserObject(mContext, "json_response");
	                 return json_response;
				}
			}
   /**
    * Plain String comparison of dateOrType; it never meets null, because read_data sets "NA" for
    * missing dates.
    */
   public class CustomComparator implements Comparator<ConnectionData> 
	{
		
		@Override
		public int compare(ConnectionData o1, ConnectionData o2) {
			return o1.dateOrType.compareTo(o2.dateOrType);
		}
	} 
}

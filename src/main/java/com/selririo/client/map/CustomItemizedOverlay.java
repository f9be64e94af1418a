/*
 * Places connection markers on a map with tap balloons, and turns a balloon tap either into a
 * group screen for a place or into work on one connection. That work can open a matching device
 * contact, or fetch the person's card from the server and save it as a new contact. It can also
 * resend a connection request or fetch a large card and open the invitation screen. Each network
 * call runs on its own worker thread, which stores the reply in the shared response field and
 * hands control back through a Handler that hides the shared progress dialog and acts on that
 * reply. Parsing fills shared name and contact fields that the save methods then read, so a parse
 * must come before its save.
 */
package com.selririo.client.map;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.selririo.client.SelririoApp;
import com.selririo.client.InvitationToReciever;
import com.selririo.client.R;
import com.selririo.client.Settings;
import com.selririo.client.place_group_map;
import com.selririo.client.util.SelriRioUtil;
import com.selririo.client.vo.ConnectionData;
import com.readystatesoftware.mapviewballoons.BalloonItemizedOverlay;
import com.readystatesoftware.mapviewballoons.BalloonOverlayView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Balloon overlay over CustomOverlayItem markers kept in m_overlays; the tap index is also used to
 * index place_connection_list, so the two lists are expected to line up entry for entry.
 */
public class CustomItemizedOverlay<Item extends OverlayItem> extends BalloonItemizedOverlay<CustomOverlayItem>
{
    /**
     * Marker store read by createItem and size; addOverlay appends to it and repopulates.
     */
    private ArrayList<CustomOverlayItem> m_overlays = new ArrayList<CustomOverlayItem>();
    private Context c;
    /**
     * Count of leading entries that are not group places; onBalloonTap subtracts it from a tap
     * index to find the group, e.g. csize 3 and tap index 5 give group 2.
     */
    int csize=0;
    /**
     * Connections per group place, indexed the same way as contact_names.
     */
    ArrayList<ArrayList<ConnectionData>> connectionlist=new ArrayList<ArrayList<ConnectionData>>();
    /**
     * Display names per group place, turned into the p_list extra by show_names.
     */
    ArrayList<ArrayList<String>> contact_names=new ArrayList<ArrayList<String>>();
    String final_type="";
    /**
     * Shared progress dialog; each start_* method replaces it, and whichever handler runs next
     * hides the current one.
     */
    ProgressDialog prg;
    Dialog idThisYouDialog;
    /**
     * Written by the issue*Api methods on worker threads and read by handlers on the thread that
     * built this overlay, so it always holds the reply of the most recent call.
     */
    String response="";
    /**
     * A no-argument Handler binds to the Looper of the constructing thread, so posted runnables
     * run there; the overlay must be built on a thread that has a Looper.
     */
    final Handler newHandler1 = new Handler();
    /**
     * Runs after the card fetch started by start_thread, on both success and failure. Nothing is
     * saved if response is null or contains "NO" anywhere. Otherwise the cType of the select_item
     * entry picks the personal or business parser, and the save runs only when that parse
     * succeeded.
     */
    final Runnable newUpdate1=new Runnable(){
        public void run(){
            prg.hide();
            if (response !=null && !response.contains("NO"))
            {
            	if(place_connection_list.get(select_item).cType.compareTo("personal")==0)
            	{
            		getPersonalDetailsFromJson(response);
            		if (detailsParsed)
            		{
            			savePersonalVcard(select_item);
            		}
            	}
            	else
            	{
            		getBusinessDetailsFromJson(response);
            		if (detailsParsed)
            		{
            			saveBusinessVcard(select_item);
            		}
            	}
            }
        }
    };
    /**
     * Index of the connection whose card is being fetched; set by the start_thread worker before
     * its request so newUpdate1 can read it.
     */
    int select_item=0;
    /**
     * Set by each parse method; true only when the reply text was valid JSON.
     */
    boolean detailsParsed = false;
    final Handler newHandlerLarge = new Handler();
    /**
     * Only hides the dialog; the large-card work, including opening the invitation screen, already
     * ran on the worker thread.
     */
    final Runnable newUpdateLarge=new Runnable(){
        public void run(){
            prg.hide();
            Log.e("SelriRio","Handler is hide");
        }
    };

	/**
	 * True when any address part was non-empty in the last parse; decides whether a postal row is
	 * saved.
	 */
	boolean address = false;
	/**
	 * Name parts from the last parse. middleName and lastName keep a leading space so plain
	 * concatenation spaces the full name.
	 */
	String firstName = null;
	String middleName = null;
	String lastName = null;
	/**
	 * Shared by both the business and the personal parse; each parse resets these to null before
	 * reading.
	 */
	String basicCell = null;
	String basicEmail = null;
	// business feilds
	String businessEmail = null;
	/**
	 * Reset to null by getBusinessDetailsFromJson, except the address parts and the name/title
	 * extras; the address parts are always set, to "" when missing.
	 */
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
	// end
	// personal feilds
	String personalEmail = null;
	/**
	 * Personal counterparts, reset and filled the same way by getPersonalDetailsFromJson.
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
	// end

    View HeaderView;
    /**
     * Connection per map marker, indexed by balloon tap index; shared by reference with the
     * caller.
     */
    ArrayList<ConnectionData> place_connection_list=null;
    /**
     * Picks the action for a single, non-group connection: show or fetch the contact when
     * connected, offer a resend when we sent the request, or fetch the large card when we received
     * it.
     */
    private void execute_connection_reissue_process(int position) {
    	Log.e("int","data1="+place_connection_list.get(position).basicEmail+","+place_connection_list.get(position).mobileNumber+","+place_connection_list.get(position).mobileNumberOrPlace+","+place_connection_list.get(position).connectionType);
    	// status must be exactly "Connected" for the contact path; any other status goes to the
    	// resend or large-card path.
    	if(place_connection_list.get(position).status.compareTo("Connected")==0)
    	{
    		String senderOrReceiver="";
            // Sender role is the reverse of our side, e.g. connectionType "sent" gives "RECEIVER";
            // the comparison ignores case.
            if (place_connection_list.get(position).connectionType.equalsIgnoreCase("SENT")) {
                senderOrReceiver = "RECEIVER";
            } else {
                senderOrReceiver = "SENDER";
            }
            // When either number field is "NA", nothing happens for this tap.
            if(place_connection_list.get(position).mobileNumber.compareTo("NA")==0 || place_connection_list.get(position).mobileNumberOrPlace.compareTo("NA")==0)
            {
            	
            }
            else
            {
	            // A "@" in mobileNumber marks an email connection, which is looked up by
	            // basicEmail rather than by phone number.
	            if(place_connection_list.get(position).mobileNumber.contains("@"))
	            {
	            	findAndDisplayContact(place_connection_list.get(position).basicEmail,place_connection_list.get(position).connectionTypeOrMobile,place_connection_list.get(position).requestID,senderOrReceiver,position,true);
	            }
	            else
	            {
	            	displayContact(place_connection_list.get(position).mobileNumber,place_connection_list.get(position).connectionTypeOrMobile,place_connection_list.get(position).requestID,senderOrReceiver,position,true);
	            }
            }
    	}
    	else
    	{
    		// Requests we sent get a confirmation dialog first; received ones fetch the large card
    		// straight away.
    		if (place_connection_list.get(position).connectionType.equalsIgnoreCase("SENT"))
            {
                showDialog(place_connection_list.get(position).requestID,position);
            } else
            {
    			start_large_thread(place_connection_list.get(position).requestID,position);
            }
    	}
		
	}

    /**
     * Builds the resend confirmation from alert_dialog. Yes starts the resend thread for
     * request_id and pos; No only closes the dialog. The picture is hidden, and the text depends
     * on whether the status is exactly "Opened".
     */
    private void showDialog(final String request_id,final int  pos)
    {
    	Button btnno,btnyes;
    	idThisYouDialog = new Dialog(c);
		idThisYouDialog.setContentView(R.layout.alert_dialog);
		btnyes = (Button) idThisYouDialog.findViewById(R.id.yes_button);
		btnyes.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				start_rsc_thread(request_id,pos);
				idThisYouDialog.cancel();
				idThisYouDialog.cancel();
			}
		});
		btnno = (Button) idThisYouDialog.findViewById(R.id.no_button);
		btnno.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				idThisYouDialog.cancel();
			}
		});
		idThisYouDialog.setTitle(c.getResources().getString(R.string.send_back_details));
		idThisYouDialog.setCancelable(true);
		ImageView image = (ImageView) idThisYouDialog.findViewById(R.id.display_picture);
		image.setVisibility(View.GONE);
		if(place_connection_list.get(pos).status.compareTo("Opened")==0)
		{
			TextView tv = (TextView) idThisYouDialog.findViewById(R.id.display_name);
			tv.setText(c.getResources().getString(R.string.send_back_text));
		}
		else
		{
			TextView tv = (TextView) idThisYouDialog.findViewById(R.id.display_name);
			tv.setText(c.getResources().getString(R.string.resend_text));
		}
		idThisYouDialog.show();
	}
    /**
     * Looks for a device contact holding this email whose display name equals name. A match opens
     * that contact. With no match and getDataFromServer true, the card is fetched and saved
     * instead. When getDataFromServer is false, the view intent always fires, using the matching
     * row's contact id or else the last row read.
     */
    private void findAndDisplayContact(String email,String name,String req_id, String senderString, int position, boolean getDataFromServer)
    {
    	boolean anotherThreadStarted = false;
    	Log.e("SelriRio", "email="+email);
    	Log.e("SelriRio", "name="+name);
    	// Selects Data rows whose data1 equals the email and whose mimetype is the email item
    	// type.
    	String where1="data1 = ?" + " AND " + "mimetype" + " = ?"; 
    	String[] params1 = new String[] {email, "vnd.android.cursor.item/email_v2"};
    	String id="";
    	ContentResolver cr=c.getContentResolver();
    	Cursor localCursor = cr.query(ContactsContract.Data.CONTENT_URI,null, where1, params1, null);
    	if(localCursor!=null && localCursor.getCount()>0)
    	{
    		localCursor.moveToFirst();
            int i;
			// Walks the rows in order; id keeps the contact id of the current row, so after a
			// break it is the match.
			for(i=0;i<localCursor.getCount();i++)
    		{
    			
    			id=localCursor.getString(localCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID));
    			String pname=localCursor.getString(localCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
    			// Exact, case-sensitive match; pname from a row with no display name would be null
    			// here.
    			if(pname.compareTo(name)==0)
    			{
    				break;
    			}
    			else
    			{
    				localCursor.moveToNext();
    			}
    		}
			// i reaching the count means no row matched, since only a match breaks early.
			if(i>=localCursor.getCount() && getDataFromServer)
			{
    			Log.e("SelriRio", "Issuing gpi call");
				anotherThreadStarted = true;
				start_thread(req_id, senderString, position);
			}
    	}
    	else
    	{
    		// No email rows at all: fetch from the server if allowed.
    		if(getDataFromServer)
    		{
    			Log.e("SelriRio", "Issuing gpi call");
    			anotherThreadStarted = true;
    			start_thread(req_id, senderString, position);
    		}
    	}
		// Skipped when a fetch started, because newUpdate1 will save the contact and then call
		// back here with getDataFromServer false.
		if(!anotherThreadStarted)
		{
	    	Intent intent = new Intent(Intent.ACTION_VIEW);
	    	// Builds the contact URI by appending the contact id, e.g. id "12" gives
	    	// .../contacts/12.
	    	Uri uri1 = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id));
	    	intent.setData(uri1);
	    	c.startActivity(intent);
		}
    }
    
    boolean first_time=true;
    /**
     * Receives the resend result; arg1 carries the connection position set by start_rsc_thread. A
     * null reply only hides the dialog; an email-sent reply shows a toast; any other reply is
     * parsed and sent on.
     */
    Handler handler= new Handler()
	{

		@Override
		public void handleMessage(Message msg) 
		{
			Log.e("SelriRio","---------------In new handle.Pos="+msg.arg1);
			prg.hide();
	        if(response == null)
	        	return;
	        if(response.contains("Email was successfully sent"))
            {
            	Toast.makeText(c, "Request is sent to email connection.", Toast.LENGTH_SHORT).show();
            }
            else
            {
            	processConnectionRequestResponse(response,msg.arg1);
            }
		}
		
	};
	final Handler newHandlerRsc = new Handler();
    /**
     * Posted only when the resend worker throws; it hides the dialog and does nothing else.
     */
    final Runnable newUpdateRsc=new Runnable(){
        public void run(){
            prg.hide();
            Log.e("SelriRio","Handler is hide");
        }
    };
    /**
     * Shows the progress dialog, then on a worker thread posts the resend request and sends a
     * Message with pos in arg1 to handler.
     */
    private void start_rsc_thread(final String requestID, final int pos)
    {
        prg = ProgressDialog.show(c, null,c.getResources().getString(R.string.loading_data));
        Thread splashTread = new Thread(new Runnable()
        {

            public void run()
            {
                try
                {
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
        });
        splashTread.start();
    }
	   /**
	    * Posts {"requestID": id} to the request-connection URL and stores the reply in response;
	    * on a JSONException response keeps its previous value.
	    */
	   private String issueRscApi(String requestID, int position) 
	    {
		   	
	    	 try{
	    		   JSONObject mainObject= new JSONObject();
	    		   mainObject.put("requestID", requestID);
	    		   
	    		   Log.e("SelriRio", Settings.URL_REQUEST_CONNECTION);
	    		   Log.e("SelriRio", mainObject.toString());
	    		   response=SelriRioUtil.connectPost(Settings.URL_REQUEST_CONNECTION, mainObject.toString());
	    		   Log.e("SelriRio","RSCresponse="+response);
	    		   
	    	}catch(JSONException e){
	    		Log.e("SelriRio","RscApi:Error");
	    	}
	    	return response;
	    }
    /**
     * Reads the resend reply as comma-separated key=value pieces and delivers the invitation.
     * Delivery is by MMS to a user who does not exist yet. An existing user gets it by MMS, unless
     * the server says a push was sent.
     */
    protected void processConnectionRequestResponse(String result_resp,int position)
	{
		String[] reponse;
		String invitationType = "";
		String url = "";
		String userType = "";
		String id = "";
		String result=result_resp;
		// Collect required data from server response.		
		reponse=result.split(",");
		// Keys are matched by substring and a later piece overwrites an earlier one; reading stops
		// at the first piece containing "vcard=". Example: "userType=existing,invt=business,id=42"
		// gives userType "existing", invitationType "business", id "42".
		for (int i = 0; i < reponse.length; i++)
		{
			if(reponse[i].contains("vcard="))
			{
				break;
			}
			if (reponse[i].contains("userType"))
			{
				userType = reponse[i].substring(reponse[i].indexOf("=") + 1,reponse[i].length()).trim();
			}
			if (reponse[i].contains("invt"))
			{
				invitationType = reponse[i]
						.substring(reponse[i].indexOf("=") + 1,
								reponse[i].length()).trim();
			}
			if (reponse[i].contains("id"))
			{
				id = reponse[i].substring(reponse[i].indexOf("=") + 1,reponse[i].length()).trim();
			}

			if (reponse[i].contains("url"))
			{
				url = reponse[i]
						.substring(reponse[i].indexOf("=") + 1,
								reponse[i].length()).trim();
			}
			if(reponse[i].contains("appUrl"))
			{
				
			}
		}

		if (userType.equalsIgnoreCase("non-existing"))
		{
			// The message is everything after the first "url=" in the whole reply, commas
			// included, followed by a new line and the user's first name.
			String message = result.substring(result.indexOf("url=") + 4,result.length()).trim();
			
			String name=SelririoApp.getUser_2().getFirstName();
			message=message+"\n"+name;
			
			String data = "";
			String ctype = "";
			// Any invitation type other than "business", ignoring case, sends the personal card.
			if (invitationType.compareToIgnoreCase("business") == 0) 
			{
				data = SelriRioUtil.getBusinessVcard();
				ctype = "business";
			} else 
			{
				data = SelriRioUtil.getPersonalVcard();
				ctype = "personal";
			}
            // Sent to the mobileNumber of the connection at position.
            SelriRioUtil.sendMMS(c, SelririoApp.getUser_2().getFirstName(), place_connection_list.get(position).mobileNumber, message, data, ctype, id);
            Toast.makeText(c, "Request is sent to non-existing user.", Toast.LENGTH_SHORT).show();
		} 
        else if (userType.equalsIgnoreCase("existing"))
        {
			String message = "";
			String data = "";
			String ctype = "";
			// The prefix is "#IRC#" when connectionTypeOrMobile is exactly "Received", else
			// "#ICR#". Then come the invitation type, an "Id:" line and the card pulled from the
			// reply, e.g. "#ICR#business\nId:42\n" followed by the card.
			if(place_connection_list.get(position).connectionTypeOrMobile.compareTo("Received")==0)
			{
				message = "#IRC#"+invitationType+"\nId:"+id+"\n";
			}
			else
			{
				message = "#ICR#"+invitationType+"\nId:"+id+"\n";
			}
			message = message + SelriRioUtil.getVcard(result);
			Log.e("SelriRio" , message);
			// A reply containing "#push-sent#" only shows a toast; otherwise the same card choice
			// as above is made and an MMS is sent.
			if (!result.contains("#push-sent#"))
			{
				Toast.makeText(c, "SMS Request is sent to existing user.", Toast.LENGTH_SHORT).show();
				if (invitationType.compareToIgnoreCase("business") == 0) 
				{
					data = SelriRioUtil.getBusinessVcard();
					ctype = "business";
				} else 
				{
					data = SelriRioUtil.getPersonalVcard();
					ctype = "personal";
				}
	            SelriRioUtil.sendMMS(c, SelririoApp.getUser_2().getFirstName(), place_connection_list.get(position).mobileNumber, message, data, ctype, id);
			}
			else
			{
				Toast.makeText(c, "Push Request is sent to existing user.", Toast.LENGTH_SHORT).show();
			}
			
		}

	}

   /**
    * Posts {"requestID": id} to the connection-data URL with senderString as the u query value,
    * and stores the reply in response for newUpdate1.
    */
   private String issueGcpApi(String requestID, String senderString) 
    {
    	 try
    	 {
    		   JSONObject mainObject= new JSONObject();
    		   mainObject.put("requestID", requestID);
    		   Log.e("SelriRio", Settings.URL_CONNECTION_DATA+"?u="+senderString);
    		   Log.e("SelriRio", mainObject.toString());
    		   response=SelriRioUtil.connectPost(Settings.URL_CONNECTION_DATA+"?u="+senderString, mainObject.toString());
    		   Log.e("SelriRio","response="+response);
    		   
    	}catch(JSONException e){
    		Log.e("SelriRio","GcdApi:Error");
    	}
    	return response;
    }

    /**
     * Group places open place_group_map; every other marker goes to
     * execute_connection_reissue_process. Returns true to consume the tap.
     */
    @Override
    protected boolean onBalloonTap(int index, CustomOverlayItem item)
    { 
    	Log.e("int******************","place_connection_list="+place_connection_list.size());
    if(!place_connection_list.get(index).is_group_place)
    {
    	execute_connection_reissue_process(index);
	
    }
	else
    {
    	Log.e("int","index="+index);
    	// Group entries follow the first csize entries, so subtracting csize gives the index into
    	// connectionlist and contact_names.
    	int ind=index-csize;
    	Log.e("int","cindex="+ind);
    	for(int l=0;l<connectionlist.get(ind).size();l++)
    	{
    		Log.e("int","connectionTypeOrMobile="+connectionlist.get(ind).get(l).connectionTypeOrMobile);
    	}
		Intent i = new Intent(c,place_group_map.class);
        // Handed over through a static field rather than the Intent, so it must be set before
        // startActivity.
        place_group_map.place_connection_list = connectionlist.get(ind);
        i.putExtra("p_list", show_names(ind));
        // Title is count, the people-met-at string and the place name, e.g. "4 <people met at>
        // Cafe".
        i.putExtra("title", place_connection_list.get(index).count+" "+c.getResources().getString(R.string.people_met_at)+" "+place_connection_list.get(index).mobileNumberOrPlace);
        c.startActivity(i);
    }
		return true;
	}

	/**
	 * Copies one group's names into an array for the Intent; the "" + turns a null entry into the
	 * text "null".
	 */
	private String[] show_names(int index) {
		String[] dt = new String[contact_names.get(index).size()];
		for(int j=0;j<contact_names.get(index).size();j++)
		{
			Log.e("int","name="+contact_names.get(index).get(j));
			dt[j]=""+contact_names.get(index).get(j);
		}
		return dt;
	}
	

    /**
     * Keeps the caller's lists by reference and centres the marker image on its point. populate()
     * runs while m_overlays is still empty, so markers appear only as addOverlay adds them. The
     * loops only log.
     */
    public CustomItemizedOverlay(Drawable defaultMarker, MapView mapView,ArrayList<ConnectionData> connection_list,int cosize,ArrayList<ArrayList<String>> contact_name, ArrayList<ArrayList<ConnectionData>> connection_list1)
    {
      super(boundCenter(defaultMarker), mapView);
      this.c=mapView.getContext();
      place_connection_list=connection_list;
      csize=cosize;
      contact_names=contact_name;
      Log.e("int-------------","csize="+csize);
      Log.e("int-------------","contact_names="+contact_names.size());
      Log.e("int-------------","place_connection_list="+place_connection_list.size());
      connectionlist=connection_list1;
      Log.e("int-------------","connectionlist="+connectionlist.size());
  	  Log.e("int-------------","000000000000000000000000000000000000000000");
  	  Log.e("int-------------","-----------------------------------------");
      for(int p=0;p<connectionlist.size();p++)
      {
    	  Log.e("int-------------","7777777777777777777777777777777777");
    	  for(int q=0;q<connectionlist.get(p).size();q++)
    	  {
    		  Log.e("int-------------","data="+connectionlist.get(p).get(q).connectionTypeOrMobile);    		  
    	  }
    	  Log.e("int-------------","88888888888888888888888888888888888888888");
      }
      populate(); 
    }
  
    /**
     * Each add calls populate so the base class rebuilds its item list; adding n markers populates
     * n times.
     */
    public void addOverlay(CustomOverlayItem overlay)
    {
        m_overlays.add(overlay);
        populate();
    }
  
    @Override
    protected CustomOverlayItem createItem(int i)
    {
      // Index comes from the base class and is below size().
      return m_overlays.get(i);
    }
  
    @Override
    public int size() 
    {
      return m_overlays.size();
    }
  
    /**
     * Balloon views use CustomBalloonOverlayView with the base class's bottom offset.
     */
    @Override
    protected BalloonOverlayView<CustomOverlayItem> createBalloonOverlayView()
    {
      return new CustomBalloonOverlayView<CustomOverlayItem>(getMapView().getContext(), getBalloonBottomOffset());
    }
    
    /**
     * Same flow as findAndDisplayContact, but it looks the contact up by phone number through
     * PhoneLookup, which handles number matching.
     */
    private void displayContact(String phoneNumber,String name,String req_id, String senderString, int position, boolean getDataFromServer)
    {
    	boolean anotherThreadStarted = false;
    	Log.e("SelriRio", "phoneNumber="+phoneNumber);
    	Log.e("SelriRio", "name="+name);
    	Uri phoneuri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
    	// The number is URI-encoded so characters such as "+" or "#" survive as one path segment.
    	String encodednumber=Uri.encode(phoneNumber);
    	Uri uri = Uri.withAppendedPath(phoneuri, encodednumber);
    	// Column 0 is the contact _id and column 2 its display name, as read below.
    	String[] arrayOfString = { "_id", "number", "display_name", "photo_id", "type" };
    	String id="";
    	
    	Cursor localCursor = c.getContentResolver().query(uri, arrayOfString,null, null, null);
    	if(localCursor!=null && localCursor.getCount()>0)
    	{
    		localCursor.moveToFirst();
            int i;
			for(i=0;i<localCursor.getCount();i++)
    		{
    			id=localCursor.getString(0);
    			String pname=localCursor.getString(2);
    			if(pname.compareTo(name)==0)
    			{
    				break;
    			}
    			else
    			{
    				localCursor.moveToNext();
    			}
    		}

			// No name matched, so the card is fetched when allowed; with getDataFromServer false,
			// the last row's id is opened.
			if(i>=localCursor.getCount())
			{
				if(getDataFromServer)
				{
	    			Log.e("SelriRio", "Issuing gpi call");
	    			start_thread(req_id,senderString,position);
	    			anotherThreadStarted = true;
				}			
			}
    	}
    	else
    	{
    		if(getDataFromServer)
    		{
    			Log.e("SelriRio", "Issuing gpi call");
    			start_thread(req_id,senderString,position);
    			anotherThreadStarted = true;
    		}	
    	}
    	if(!anotherThreadStarted)
    	{
	    	Intent intent = new Intent(Intent.ACTION_VIEW);
	    	Uri uri1 = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id));
	    	intent.setData(uri1);
	    	c.startActivity(intent);
    	}
    }
    /**
     * Shows the progress dialog and, on a worker thread, records position in select_item and
     * fetches the card. newUpdate1 is posted even when the call throws, so it then acts on
     * whatever response already holds.
     */
    private void start_thread(final String requestID, final String senderString, final int position)
    {
        prg = ProgressDialog.show(c, null,c.getResources().getString(R.string.loading_data));
        Thread splashTread = new Thread(new Runnable()
        {

            public void run()
            {
                try
                {
                	select_item=position;
                	issueGcpApi(requestID,senderString);
                	newHandler1.post(newUpdate1);	
                } 
                catch (Exception e)
                {
                    newHandler1.post(newUpdate1);
                }
            }
        });
        splashTread.start();
    }
    /**
     * Shows the progress dialog and fetches the large card on a worker thread; newUpdateLarge is
     * posted on success and on exception alike.
     */
    private void start_large_thread(final String requestID,final int pos)
    {
        prg = ProgressDialog.show(c, null,c.getResources().getString(R.string.loading_data));
        Thread splashTread = new Thread(new Runnable()
        {

            public void run()
            {
                try
                {
                	issueGetLargepi(requestID,pos);
                    newHandlerLarge.post(newUpdateLarge);
                } 
                catch (Exception e)
                {
                    newHandlerLarge.post(newUpdateLarge);
                }
            }
        });
        splashTread.start();
    }
    /**
     * URL-encodes the auth code as UTF-8 and returns "" without a request if that fails. It posts
     * an empty body with id, a and sn=yes in the query string, stores the reply, and opens the
     * invitation screen with it from this worker thread.
     */
    private String issueGetLargepi(String requestID,int position) 
    {
    	
        String encodedAuthcode = null;
        try
        {
            encodedAuthcode = URLEncoder.encode(SelririoApp.getUser_2().getAuthCode(), "utf-8");
        } 
        catch (UnsupportedEncodingException e)
        {
            Log.e(Settings.LOG_TAG_SELRIRIO, "Exception occured while encoding the authentication code", e);
        }
        if (encodedAuthcode == null)
        {
            return "";
        }
    	 try{
    		   // This JSON object is only logged; the request itself carries requestID in the
    		   // query string.
    		   JSONObject mainObject= new JSONObject();
    		   mainObject.put("requestID", requestID);
    		   Log.e("SelriRio", Settings.URL_GET_LARGE_VCARD);
	    	   Log.e("SelriRio", mainObject.toString());
	    	   response=SelriRioUtil.connectPost(Settings.URL_LARGE_SMS+"?id="+requestID+"&a="+encodedAuthcode+"&sn=yes", "");
    		   // The mobileNumber and cType of the connection at position go to the invitation
    		   // screen with the reply.
    		   startSelriRioActivity(c, response,place_connection_list.get(position).mobileNumber,place_connection_list.get(position).cType,requestID);
    		   Log.e("SelriRioCtype","ctype="+place_connection_list.get(position).cType);
		    	Log.e("SelriRio", "GetLarg="+response);
    		   
    	}catch(JSONException e){
    		Log.e("SelriRio","RscApi:Error");
    	}
    	return response;
    }
    /**
     * URL-decodes the id as UTF-8, e.g. "a%2Bb" becomes "a+b" and a "+" becomes a space; on an
     * encoding error it returns "".
     */
    private String decodeRequestId (String req_id) {
    	String request_id = "";
    	try {
    		request_id = URLDecoder.decode(req_id, "utf-8");
    	} catch (UnsupportedEncodingException e) {
    		
    	}
    	return request_id;
    }
    /**
     * Clears the static setupRequest flag before starting. NEW_TASK lets any Context start the
     * screen, and SINGLE_TOP reuses it if it is already on top.
     */
    private void startSelriRioActivity(Context context, String smsDetail, String ph_no, String req_type, String req_id)
    {
        Intent mainIntent = InvitationToReciever.createReSenderIntent( smsDetail, ph_no, req_type, decodeRequestId(req_id));
        InvitationToReciever.setupRequest = false;
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(mainIntent);
    }

    /**
     * Returns "" when the key is missing, because the exception is caught and value keeps its
     * start. It returns null when the value is the text "null", which is also what org.json's
     * getString gives for a JSON null. Callers treat both as absent through their null and length
     * checks.
     */
    private String getStringFromJson(JSONObject jobject,String Field_Type){// Field_Type may be the first name, last name, etc.
		String value="";
		try {
			value=jobject.getString(Field_Type);
			if(value != null && (value.compareTo("null") == 0)){
				value=null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
   /**
    * Parses the business card reply into the shared fields. detailsParsed becomes false only when
    * the text is not valid JSON, since getStringFromJson swallows its own errors. Each field is
    * read up to three times, once per check and once to store it.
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
					&& getStringFromJson(menuObject, "basicCell").length() > 0) {
				basicCell = getStringFromJson(menuObject, "basicCell");
			}

			// Name example: firstName "Ann", no middleName, lastName "Lee" give "Ann", "" and "
			// Lee", which join to "Ann Lee".
			if (getStringFromJson(menuObject, "firstName") != null
					&& getStringFromJson(menuObject, "firstName").length() > 0) {
				firstName = getStringFromJson(menuObject, "firstName");
			} else {
				firstName = "";
			}

			if (getStringFromJson(menuObject, "lastName") != null
					&& getStringFromJson(menuObject, "lastName").length() > 0) {
				lastName = " "
						+ getStringFromJson(menuObject, "lastName");
			} else {
				lastName = "";
			}

			if (getStringFromJson(menuObject, "middleName") != null
					&& getStringFromJson(menuObject, "middleName").length() > 0) {
				middleName = " "
						+ getStringFromJson(menuObject, "middleName");
			} else {
				middleName = "";
			}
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
			// Any non-empty address part sets address; the missing parts become "" so the postal
			// row never carries null parts.
			if (getStringFromJson(menuObject, "businessStreetAddress") != null
					&& getStringFromJson(menuObject, "businessStreetAddress").length() > 0) {
				businessStreetAddress = getStringFromJson(menuObject, "businessStreetAddress");
				address = true;
			} else{
				businessStreetAddress="";
			}
			if (getStringFromJson(menuObject, "businessCity") != null
					&& getStringFromJson(menuObject, "businessCity").length() > 0) {
				businessCity = getStringFromJson(menuObject, "businessCity");
				address = true;
			} else{
				businessCity="";
			}
			if (getStringFromJson(menuObject, "businessState") != null
					&& getStringFromJson(menuObject, "businessState").length() > 0) {
				businessState = getStringFromJson(menuObject, "businessState");
				address = true;
			} else{
				businessState="";
			}
			if (getStringFromJson(menuObject, "businessZip") != null
					&& getStringFromJson(menuObject, "businessZip").length() > 0) {
				address = true;
				businessZip = getStringFromJson(menuObject, "businessZip");
			} else{
				businessZip="";
			}
			if (getStringFromJson(menuObject, "businessCountry") != null
					&& getStringFromJson(menuObject, "businessCountry").length() > 0) {
				address = true;
				businessCountry = getStringFromJson(menuObject, "businessCountry");
			} else{
				businessCountry="";
			}
			if (getStringFromJson(menuObject, "businessFaxNo") != null
					&& getStringFromJson(menuObject, "businessFaxNo").length() > 0) {
				businessFaxNo = getStringFromJson(menuObject, "businessFaxNo");
			}
			if (getStringFromJson(menuObject, "businessVoip") != null
					&& getStringFromJson(menuObject, "businessVoip").length() > 0) {
				businessVoip = getStringFromJson(menuObject, "businessVoip");
			}
			if (getStringFromJson(menuObject, "businessBlog") != null
					&& getStringFromJson(menuObject, "businessBlog").length() > 0) {
				businessBlog = getStringFromJson(menuObject, "businessBlog");
			}
			// Reached only when the JSON text parsed; a missing key never throws out of this
			// block.
			detailsParsed = true;

		} catch (JSONException e) {
			detailsParsed = false;
		}
	}

	/**
	 * Saves the parsed business fields as one new device contact in a single batch, then looks
	 * that connection up again without server access so the contact view opens. If applyBatch
	 * throws, the error is only printed and no view opens.
	 */
	private void saveBusinessVcard(int position) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		// Always 0, since ops is empty; every data row back-references this raw contact insert to
		// get its id.
		int rawContactInsertIndex = ops.size();
		// A null account type and name make this a local raw contact that belongs to no sync
		// account.
		ops.add(ContentProviderOperation
				.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null).build());

		// Both name parts carry their own leading space, so no separator is added here.
		String name = firstName + middleName + lastName;

		ops.add(ContentProviderOperation
				.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(
						android.provider.ContactsContract.Data.RAW_CONTACT_ID,
						rawContactInsertIndex)
				.withValue(
						android.provider.ContactsContract.Data.MIMETYPE,
						android.provider.ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				.withValue(
						android.provider.ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
						name).build());
		// basicCell is stored as the main number and marked super primary, which makes it the
		// contact's default number.
		if (basicCell != null) {
			ops.add(ContentProviderOperation
					.newInsert(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							android.provider.ContactsContract.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							android.provider.ContactsContract.CommonDataKinds.Phone.TYPE,
							android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_MAIN)
					.withValue(android.provider.ContactsContract.Data.IS_SUPER_PRIMARY, 1)
					.withValue(
							android.provider.ContactsContract.Data.MIMETYPE,
							android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)

					.withValue(
							android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER,
							basicCell.trim()).build());
		}
		// Business cell as mobile and business phone as a home number, each trimmed.
		if (businessCellNo != null) {
			ops.add(ContentProviderOperation
					.newInsert(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							android.provider.ContactsContract.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)

					.withValue(
							android.provider.ContactsContract.CommonDataKinds.Phone.TYPE,
							android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
					.withValue(
							android.provider.ContactsContract.Data.MIMETYPE,
							android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)

					.withValue(
							android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER,
							businessCellNo.trim()).build());
		}
		if (businessPhoneNo != null) {
			ops.add(ContentProviderOperation
					.newInsert(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							android.provider.ContactsContract.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)

					.withValue(
							android.provider.ContactsContract.CommonDataKinds.Phone.TYPE,
							android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
					.withValue(
							android.provider.ContactsContract.Data.MIMETYPE,
							android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)

					.withValue(
							android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER,
							businessPhoneNo.trim()).build());
		}
		// Business and basic emails are both saved with the home email type.
		if (businessEmail != null) {
			ops.add(ContentProviderOperation
					.newInsert(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							android.provider.ContactsContract.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)

					.withValue(
							android.provider.ContactsContract.CommonDataKinds.Email.TYPE,
							android.provider.ContactsContract.CommonDataKinds.Email.TYPE_HOME)
					.withValue(
							android.provider.ContactsContract.Data.MIMETYPE,
							android.provider.ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)

					.withValue(
							android.provider.ContactsContract.CommonDataKinds.Email.DATA,
							businessEmail).build());
		}
		if (basicEmail != null) {
			ops.add(ContentProviderOperation
					.newInsert(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							android.provider.ContactsContract.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)

					.withValue(
							android.provider.ContactsContract.CommonDataKinds.Email.TYPE,
							android.provider.ContactsContract.CommonDataKinds.Email.TYPE_HOME)
					.withValue(
							android.provider.ContactsContract.Data.MIMETYPE,
							android.provider.ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)

					.withValue(
							android.provider.ContactsContract.CommonDataKinds.Email.DATA,
							basicEmail).build());
		}
		// One postal row holds all five parts; empty parts are saved as "".
		if (address) {

			ops.add(ContentProviderOperation
					.newInsert(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							android.provider.ContactsContract.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							android.provider.ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
							android.provider.ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME)
					.withValue(
							android.provider.ContactsContract.Data.MIMETYPE,
							android.provider.ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)

					.withValue(
							android.provider.ContactsContract.CommonDataKinds.StructuredPostal.STREET,
							businessStreetAddress)

					.withValue(
							android.provider.ContactsContract.CommonDataKinds.StructuredPostal.CITY,
							businessCity)
					.withValue(
							android.provider.ContactsContract.CommonDataKinds.StructuredPostal.REGION,
							businessState)
					.withValue(
							android.provider.ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
							businessZip)
					.withValue(
							android.provider.ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY,
							businessCountry).build());
		}

		// Fax is saved as a home fax, VoIP as an ISDN number, and the blog as a blog website, each
		// trimmed.
		if (businessFaxNo != null) {
			ops.add(ContentProviderOperation
					.newInsert(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							android.provider.ContactsContract.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)

					.withValue(
							android.provider.ContactsContract.CommonDataKinds.Phone.TYPE,
							android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME)
					.withValue(
							android.provider.ContactsContract.Data.MIMETYPE,
							android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)

					.withValue(
							android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER,
							businessFaxNo.trim()).build());
		}

		if (businessVoip != null) {
			ops.add(ContentProviderOperation
					.newInsert(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							android.provider.ContactsContract.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							android.provider.ContactsContract.CommonDataKinds.Phone.TYPE,
							android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_ISDN)
					.withValue(
							android.provider.ContactsContract.Data.MIMETYPE,
							android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)

					.withValue(
							android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER,
							businessVoip.trim()).build());
		}

		if (businessBlog != null) {
			ops.add(ContentProviderOperation
					.newInsert(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							android.provider.ContactsContract.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							android.provider.ContactsContract.CommonDataKinds.Website.TYPE,
							android.provider.ContactsContract.CommonDataKinds.Website.TYPE_BLOG)
					.withValue(
							android.provider.ContactsContract.Data.MIMETYPE,
							android.provider.ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)

					.withValue(
							android.provider.ContactsContract.CommonDataKinds.Website.URL,
							businessBlog.trim()).build());
		}

		try {
			// The batch applies in order, so the raw contact exists before the data rows that
			// refer back to it.
			ContentProviderResult[] out = c.getContentResolver().applyBatch(ContactsContract.AUTHORITY,ops);
			// out[0] is the result of the raw contact insert, the first op.
			Log.e("SelriRio",""+out[0].toString());
			
			// ci is fixed at 1, so the follow-up lookup runs whenever the batch did not throw.
			int ci = 1;
			Log.e("SelriRio",""+ci);
			if(ci>0)
			{
		        // Same routing as execute_connection_reissue_process. "io" is passed as the sender
		        // string, and false keeps the lookup from starting another fetch.
		        if(place_connection_list.get(position).mobileNumber.compareTo("NA")==0 || place_connection_list.get(position).mobileNumberOrPlace.compareTo("NA")==0)
		        {
		        	
		        }
		        else
		        {
			        if(place_connection_list.get(position).mobileNumber.contains("@"))
		            {
		            	findAndDisplayContact(place_connection_list.get(position).basicEmail,place_connection_list.get(position).connectionTypeOrMobile,place_connection_list.get(position).requestID,"io",position,false);
		            }
		            else
		            {
		            	displayContact(place_connection_list.get(position).mobileNumber,place_connection_list.get(position).connectionTypeOrMobile,place_connection_list.get(position).requestID,"io",position,false);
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
    * Personal counterpart of getBusinessDetailsFromJson, with the same reset, name spacing and
    * address rules, filling the personal fields.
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
					&& getStringFromJson(menuObject, "basicCell").length() > 0) {
				basicCell = getStringFromJson(menuObject, "basicCell");
			}

			if (getStringFromJson(menuObject, "firstName") != null
					&& getStringFromJson(menuObject, "firstName").length() > 0) {
				firstName = getStringFromJson(menuObject, "firstName");
			} else {
				firstName = "";
			}

			if (getStringFromJson(menuObject, "lastName") != null
					&& getStringFromJson(menuObject, "lastName").length() > 0) {
				lastName = " "
						+ getStringFromJson(menuObject, "lastName");
			} else {
				lastName = "";
			}

			if (getStringFromJson(menuObject, "middleName") != null
					&& getStringFromJson(menuObject, "middleName").length() > 0) {
				middleName = " "
						+ getStringFromJson(menuObject, "middleName");
			} else {
				middleName = "";
			}
			// Each personal value is kept only when present and non-empty; otherwise the null from
			// the reset stays.
			if (getStringFromJson(menuObject, "personalCellNo") != null
					&& getStringFromJson(menuObject, "personalCellNo").length() > 0) {
				personalCellNo = getStringFromJson(menuObject, "personalCellNo");
			}
			if (getStringFromJson(menuObject, "personalPhoneNo") != null
					&& getStringFromJson(menuObject, "personalPhoneNo").length() > 0) {
				personalPhoneNo = getStringFromJson(menuObject, "personalPhoneNo");
			}
			if (getStringFromJson(menuObject, "personalEmail") != null
					&& getStringFromJson(menuObject, "personalEmail").length() > 0) {
				personalEmail = getStringFromJson(menuObject, "personalEmail");
			}
			if (getStringFromJson(menuObject, "basicEmail") != null
					&& getStringFromJson(menuObject, "basicEmail").length() > 0) {
				basicEmail = getStringFromJson(menuObject, "basicEmail");
			}
			// As in the business parse, any non-empty address part sets address, and missing parts
			// become "".
			if (getStringFromJson(menuObject, "personalStreetAddress") != null
					&& getStringFromJson(menuObject, "personalStreetAddress").length() > 0) {
				personalStreetAddress = getStringFromJson(menuObject, "personalStreetAddress");
				address = true;
			} else{
				personalStreetAddress="";
			}
			if (getStringFromJson(menuObject, "personalCity") != null
					&& getStringFromJson(menuObject, "personalCity").length() > 0) {
				personalCity = getStringFromJson(menuObject, "personalCity");
				address = true;
			} else{
				personalCity="";
			}
			if (getStringFromJson(menuObject, "personalState") != null
					&& getStringFromJson(menuObject, "personalState").length() > 0) {
				personalState = getStringFromJson(menuObject, "personalState");
				address = true;
			} else{
				personalState="";
			}
			if (getStringFromJson(menuObject, "personalZip") != null
					&& getStringFromJson(menuObject, "personalZip").length() > 0) {
				address = true;
				personalZip = getStringFromJson(menuObject, "personalZip");
			} else{
				personalZip="";
			}
			if (getStringFromJson(menuObject, "personalCountry") != null
					&& getStringFromJson(menuObject, "personalCountry").length() > 0) {
				address = true;
				personalCountry = getStringFromJson(menuObject, "personalCountry");
			} else{
				personalCountry="";
			}
			if (getStringFromJson(menuObject, "personalFaxNo") != null
					&& getStringFromJson(menuObject, "personalFaxNo").length() > 0) {
				personalFaxNo = getStringFromJson(menuObject, "personalFaxNo");
			}
			if (getStringFromJson(menuObject, "personalVoip") != null
					&& getStringFromJson(menuObject, "personalVoip").length() > 0) {
				personalVoip = getStringFromJson(menuObject, "personalVoip");
			}
			if (getStringFromJson(menuObject, "personalBlog") != null
					&& getStringFromJson(menuObject, "personalBlog").length() > 0) {
				personalBlog = getStringFromJson(menuObject, "personalBlog");
			}
			// Set only when the JSON text parsed, so newUpdate1 saves nothing after a parse
			// failure.
			detailsParsed = true;

		} catch (JSONException e) {
			detailsParsed = false;
		}

	}

	// ............................personal
	// Vcard................................................./

	private void savePersonalVcard(int position) {

		// Saves the parsed personal fields as one new local contact in a single batch, with the
		// same row layout and follow-up lookup as saveBusinessVcard.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		// Always 0; the data rows below back-reference this index for their raw contact id.
		int rawContactInsertIndex = ops.size();
		ops.add(ContentProviderOperation
				.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null).build());

		// Full name from the spaced parts, e.g. "Ann" + " M" + " Lee" gives "Ann M Lee".
		String name = firstName + middleName + lastName;

		ops.add(ContentProviderOperation
				.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(
						android.provider.ContactsContract.Data.RAW_CONTACT_ID,
						rawContactInsertIndex)
				.withValue(
						android.provider.ContactsContract.Data.MIMETYPE,
						android.provider.ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				.withValue(
						android.provider.ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
						name).build());

		// .........................Number.....................//
		if (basicCell != null) {
			// The default number, marked super primary, comes from basicCell.
			ops.add(ContentProviderOperation
					.newInsert(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							android.provider.ContactsContract.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							android.provider.ContactsContract.CommonDataKinds.Phone.TYPE,
							android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_MAIN)
					.withValue(android.provider.ContactsContract.Data.IS_SUPER_PRIMARY, 1)
					.withValue(
							android.provider.ContactsContract.Data.MIMETYPE,
							android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)

					.withValue(
							android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER,
							basicCell.trim()).build());
		}
		// Personal cell saved as mobile, personal phone as home.
		if (personalCellNo != null) {
			ops.add(ContentProviderOperation
					.newInsert(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							android.provider.ContactsContract.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)

					.withValue(
							android.provider.ContactsContract.CommonDataKinds.Phone.TYPE,
							android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
					.withValue(
							android.provider.ContactsContract.Data.MIMETYPE,
							android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)

					.withValue(
							android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER,
							personalCellNo.trim()).build());
		}
		if (personalPhoneNo != null) {
			ops.add(ContentProviderOperation
					.newInsert(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							android.provider.ContactsContract.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)

					.withValue(
							android.provider.ContactsContract.CommonDataKinds.Phone.TYPE,
							android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
					.withValue(
							android.provider.ContactsContract.Data.MIMETYPE,
							android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)

					.withValue(
							android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER,
							personalPhoneNo.trim()).build());
		}
		// ...........................Email........................
		if (personalEmail != null) {
			// Personal and basic emails are both home-type email rows.
			ops.add(ContentProviderOperation
					.newInsert(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							android.provider.ContactsContract.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)

					.withValue(
							android.provider.ContactsContract.CommonDataKinds.Email.TYPE,
							android.provider.ContactsContract.CommonDataKinds.Email.TYPE_HOME)
					.withValue(
							android.provider.ContactsContract.Data.MIMETYPE,
							android.provider.ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)

					.withValue(
							android.provider.ContactsContract.CommonDataKinds.Email.DATA,
							personalEmail).build());
		}
		if (basicEmail != null) {
			ops.add(ContentProviderOperation
					.newInsert(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							android.provider.ContactsContract.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)

					.withValue(
							android.provider.ContactsContract.CommonDataKinds.Email.TYPE,
							android.provider.ContactsContract.CommonDataKinds.Email.TYPE_HOME)
					.withValue(
							android.provider.ContactsContract.Data.MIMETYPE,
							android.provider.ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)

					.withValue(
							android.provider.ContactsContract.CommonDataKinds.Email.DATA,
							basicEmail).build());
		}
		// ............................address........................................
		if (address) {

			// Written only when address is true; parts missing from the reply are "".
			ops.add(ContentProviderOperation
					.newInsert(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							android.provider.ContactsContract.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							android.provider.ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
							android.provider.ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME)
					.withValue(
							android.provider.ContactsContract.Data.MIMETYPE,
							android.provider.ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)

					.withValue(
							android.provider.ContactsContract.CommonDataKinds.StructuredPostal.STREET,
							personalStreetAddress)
					.withValue(
							android.provider.ContactsContract.CommonDataKinds.StructuredPostal.CITY,
							personalCity)
					.withValue(
							android.provider.ContactsContract.CommonDataKinds.StructuredPostal.REGION,
							personalState)
					.withValue(
							android.provider.ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
							personalZip)
					.withValue(
							android.provider.ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY,
							personalCountry).build());
		}

		// .................................Fax................................
		if (personalFaxNo != null) {
			// Fax row with the home fax type.
			ops.add(ContentProviderOperation
					.newInsert(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							android.provider.ContactsContract.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)

					.withValue(
							android.provider.ContactsContract.CommonDataKinds.Phone.TYPE,
							android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME)
					.withValue(
							android.provider.ContactsContract.Data.MIMETYPE,
							android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)

					.withValue(
							android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER,
							personalFaxNo.trim()).build());
		}

		// ....................voip...............................
		if (personalVoip != null) {
			// VoIP number saved with the ISDN phone type.
			ops.add(ContentProviderOperation
					.newInsert(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							android.provider.ContactsContract.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)

					.withValue(
							android.provider.ContactsContract.CommonDataKinds.Phone.TYPE,
							android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_ISDN)
					.withValue(
							android.provider.ContactsContract.Data.MIMETYPE,
							android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)

					.withValue(
							android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER,
							personalVoip.trim()).build());
		}
		// ........................Blog..................................
		if (personalBlog != null) {
			// Blog saved as a website row of blog type.
			ops.add(ContentProviderOperation
					.newInsert(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							android.provider.ContactsContract.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)

					.withValue(
							android.provider.ContactsContract.CommonDataKinds.Website.TYPE,
							android.provider.ContactsContract.CommonDataKinds.Website.TYPE_BLOG)
					.withValue(
							android.provider.ContactsContract.Data.MIMETYPE,
							android.provider.ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)

					.withValue(
							android.provider.ContactsContract.CommonDataKinds.Website.URL,
							personalBlog.trim()).build());
		}
		try {
			// Applied as one batch; if it throws, nothing further runs and the error is only
			// printed.
			ContentProviderResult[] out = c.getContentResolver().applyBatch(ContactsContract.AUTHORITY,ops);
			Log.e("SelriRio",""+out[0].toString());
			// Fixed at 1, so the re-lookup below always follows a batch that did not throw.
			int ci=1;
			Log.e("SelriRio",""+ci);
			if(ci>0)
			{
		        // Either number being "NA" means no contact view opens after saving.
		        if(place_connection_list.get(position).mobileNumber.compareTo("NA")==0 || place_connection_list.get(position).mobileNumberOrPlace.compareTo("NA")==0)
		        {
		        	
		        }
		        else
		        {
			        // The "@" check picks email or phone lookup. getDataFromServer false makes the
			        // lookup open the contact instead of fetching again.
			        if(place_connection_list.get(position).mobileNumber.contains("@"))
		            {
		            	findAndDisplayContact(place_connection_list.get(position).basicEmail,place_connection_list.get(position).connectionTypeOrMobile,place_connection_list.get(position).requestID,"io",position,false);
		            }
		            else
		            {
		            	displayContact(place_connection_list.get(position).mobileNumber,place_connection_list.get(position).connectionTypeOrMobile,place_connection_list.get(position).requestID,"io",position,false);
		            }
		        }
				
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}

	}



}

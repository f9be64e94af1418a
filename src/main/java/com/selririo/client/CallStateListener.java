/*
 * Watches phone call state and, when a call ends, decides whether to prompt the user to connect
 * with the other party. Ringing marks an incoming call as pending and saves its number. Idle
 * clears a pending incoming or outgoing flag, picks the number, and calls processCall only when
 * that call type is enabled in SelririoApp. processCall keeps mobile numbers that are neither the
 * user's own nor already a connection, blacklists them, formats the call time and date, looks them
 * up in contacts and opens AutoTriggerScreen.
 */
package com.selririo.client;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.selririo.client.util.SelriRioUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CallStateListener extends PhoneStateListener{

	Context mContext=null;
	String number="",fullName="";
	String contact_array[];
	int type=-1;
	
	ArrayList<String> ai;
	
	
	public CallStateListener(Context context){
		mContext=context;
	}
	
	
	@Override
	public void onCallStateChanged(int state, String incomingNumber){
		
		// This stays false unless idle clears a saved flag whose call type is enabled. Ringing,
		// off-hook, and idle with no pending call never reach processCall.
		boolean end_call_state=false; //use for the end call state
		
		switch(state){
				  case TelephonyManager.CALL_STATE_IDLE:
						{
							// Call has ended
							Log.e("int", "-----------------------INCOMING---------------------------------");
			
							// The incoming flag is set during ringing. Clearing it here keeps a
							// second idle event from processing the same call again.
							if(SelriRioUtil.getIncomingState(mContext)){
								
								SelriRioUtil.SaveIncomingState(mContext, false);
								
								//If incoming calls are disabled in settings then no call will be processed
								if(SelririoApp.getSavedIncomingCallStatus()){
									end_call_state=true;
								}
								
								// Prefers the number delivered with the idle event. When that is
								// null or empty, it falls back to the stored number that ringing
								// writes through saveOutGoingNumber.
								if(incomingNumber!=null && incomingNumber.length()>0){
									Toast.makeText(mContext, "if",Toast.LENGTH_SHORT).show();
									number=incomingNumber;
								}else{
									Toast.makeText(mContext, "else",Toast.LENGTH_SHORT).show();
									number=SelriRioUtil.getOutGoingNumber(mContext);//get the saved phone Number
								}
							}
							// This is checked after the incoming branch, so when both flags are
							// set the outgoing stored number decides which number is used.
							if(SelriRioUtil.getOutGoingState(mContext)){
								
								SelriRioUtil.SaveOutGoingState(mContext, false);
								
								//If outgoing calls are disabled in settings then no call will be processed
								if(SelririoApp.getSavedOutgoingCallStatus()){
									end_call_state=true;
								}
								
								number=SelriRioUtil.getOutGoingNumber(mContext);//get the number
							}
							
							break;
						}
		
				  case TelephonyManager.CALL_STATE_RINGING:
						{
							Log.e("int", "-----------------RINGING--------------------");
							SelriRioUtil.SaveIncomingState(mContext, true);
							// Only non-empty numbers are stored, so a ringing event without a
							// number keeps the previously stored one.
							if(incomingNumber!=null && incomingNumber.length()>0){
								SelriRioUtil.saveOutGoingNumber(mContext,incomingNumber);
							}
							break;
						}
				  										  
				  case TelephonyManager.CALL_STATE_OFFHOOK:
						{
							Log.e("int", "------------------OFFSHOOK------------------------------");						
							//If here, user is talking...
							break;
						}
				}
		
		//Process call only if incoming or outgoing callsis inabled
		if(end_call_state){
			processCall(number);
		}
	}

/**
 * Returns true when the contacts phone lookup finds at least one match, and stores that match's
 * TYPE column, projection index 4, in type. Any exception gives false.
 */
private boolean userRecognition(String phone_number){
		
		boolean ret_value=false;
		
		try{
			
			Uri phoneuri=ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
			Uri phone_uri=Uri.withAppendedPath(phoneuri,Uri.encode(phone_number));
			String[] arrayOfString = { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER,
					ContactsContract.PhoneLookup.DISPLAY_NAME,ContactsContract.PhoneLookup.PHOTO_ID, ContactsContract.PhoneLookup.TYPE };
			Cursor cursor = mContext.getContentResolver().query(phone_uri, arrayOfString, null, null, null);
			 
			
			if (cursor != null) 
			{
				
				if(cursor.getCount()>0){
					cursor.moveToFirst();
					type=cursor.getInt(4);
					ret_value=true;
				}
			}
		}catch(Exception e){
			
		}
		
		return ret_value;
	}


	/**
	 * Every check must pass before the prompt opens: the number is a mobile number, it differs
	 * from the user's own number, it has no existing connection, and it has no contacts match.
	 */
	private void processCall(String otherPartyNumber){

		//If phone number is Mobile then only its processing will happen.
		if(SelriRioUtil.isMobileNumber(otherPartyNumber, mContext)){
			
			String otherPartyNumberNoPrefix=SelriRioUtil.removePrefixZerosAndCountryCode(otherPartyNumber);
			String mobileNumber = getMobileNumber();
			
			// Suffix matching catches the user's own number in any prefix form. If the stripped
			// number is 12345 and the user's number is 9912345, the call is skipped. A null own
			// number also stops processing.
			if (mobileNumber != null && !mobileNumber.endsWith(otherPartyNumberNoPrefix)) {
				
				// checking connection exist or not
				boolean connectionStatus = SelriRioUtil.checkNumberExist(mContext, otherPartyNumberNoPrefix);
							
				// Numbers with no existing connection are written to the black list before the
				// prompt is considered.
				if (!connectionStatus) {
					
					// Add the call to the black list.
					SelriRioUtil.writeIntoBlackList(mContext, otherPartyNumber);
					
					Date dd = new Date();

					int hours = dd.getHours();

					int minutes = dd.getMinutes();
					
					String m=String.valueOf(minutes);
					
					// Minutes are zero-padded but hours are not. Hour 9 and minute 5 give 9:05;
					// hour 14 and minute 7 give 14:07.
					if(minutes<10){
						m="0"+m;
					}
					
					String h=String.valueOf(hours);
					
					String call_time=h+":"+m;
					
					// The date shows the full weekday, the month name, the day and a four-digit
					// year, in the default locale.
					SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM d, yyyy");
					
					Date d = new Date();

					String call_date = sdf.format(d);
					
					boolean contactStatus=checkContactExist(otherPartyNumber);
					String displayName=getContactNameFromNumber(otherPartyNumber);
					
					Log.e("int","number=" + number);
					// The recognition check uses the field number, while the other calls use
					// otherPartyNumber. onCallStateChanged passes that same field in, so the two
					// are equal there.
					if(!userRecognition(number)){
						moveToAutoTriggerScreen(otherPartyNumber,displayName,call_time,call_date,contactStatus);
					}
				}   // if(!connectionStatus) 
			}
		}
	}
	
	/**
	 * Returns the display name of the first contact matching the number, or null when nothing
	 * matches.
	 */
	private String getContactNameFromNumber(String ph_no) {                      
		String d_name=null;
		
		Uri phoneuri=ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
		Uri phone_uri=Uri.withAppendedPath(phoneuri,Uri.encode(ph_no));
		String[] arrayOfString = { ContactsContract.PhoneLookup.NUMBER,ContactsContract.PhoneLookup.DISPLAY_NAME};
		Cursor cursor = mContext.getContentResolver().query(phone_uri, arrayOfString, null, null, null);
		if (cursor.moveToFirst()) 
		{
			int columnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
			d_name = cursor.getString(columnIndex);
			
		}
		return d_name;
	   }
	
	/**
	 * True when the phone lookup returns at least one contact row.
	 */
	private boolean checkContactExist(String paramString) {
		
		String[] arrayOfString1 = { ContactsContract.PhoneLookup.DISPLAY_NAME,
				ContactsContract.PhoneLookup.NUMBER };
		Uri phoneLookupUri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
		Uri phoneUri = Uri.withAppendedPath(phoneLookupUri,
				Uri.encode(paramString));

		ContentResolver resolver = mContext.getContentResolver();
		Cursor cursor = resolver.query(phoneUri, arrayOfString1, null, null,
				null);
		int count = cursor.getCount();

		return count > 0;
	}
	
	/**
	 * Opens AutoTriggerScreen only for a valid number that is not the user's own. The screen also
	 * opens only when at least one of the incoming or outgoing preferences, saved by
	 * AutoTriggerScreen's switch, is on.
	 */
	private void moveToAutoTriggerScreen(String otherPartyNumber,String displayName,String displayCallTime,String displayCallDate,boolean contactStatus) {
		boolean isValidPhoneNumber = SelriRioUtil.isValidNumber(otherPartyNumber);

		if (isValidPhoneNumber && isValidPhoneNumber&& !SelririoApp.getUser_2().getMobileNo().endsWith(SelriRioUtil.removePrefixZerosAndCountryCode(otherPartyNumber))) {
			Intent mainIntent = new Intent(mContext, AutoTriggerScreen.class);

			// NEW_TASK allows starting from a listener's context. NO_HISTORY and
			// EXCLUDE_FROM_RECENTS keep the prompt out of the back stack and the recents list.
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 		
			mainIntent.putExtra("displayName", displayName);
			mainIntent.putExtra("recieverNumber", otherPartyNumber);
			mainIntent.putExtra("displayCallDate", displayCallDate);
			mainIntent.putExtra("displayCallTime",displayCallTime);
			mainIntent.putExtra("contactStatus",contactStatus);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			
			if (SelriRioUtil.getCallIncoming(mContext) || SelriRioUtil.getCallOutgoing(mContext)) {
				mContext.startActivity(mainIntent);
			}
		}
	}
	
	/**
	 * Reads the shared user's mobile number, which processCall compares against the other party's
	 * number.
	 */
	public static String getMobileNumber() {
		String mobileNumber = SelririoApp.getUser_2().getMobileNo();
		return mobileNumber;
	}
	
	/**
	 * Starts AutoTriggerScreen in a new task, with the stored number under the extra key number.
	 */
	private void open_trigger_screen(){
		Intent it=new  Intent(mContext,AutoTriggerScreen.class);
		it.putExtra("number", number);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(it);
	}
}

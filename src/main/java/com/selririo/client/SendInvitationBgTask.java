/*
 * Sends connection requests from the signed-in user to a batch of phone numbers and email
 * addresses on a background thread, with one POST per recipient. doInBackground normalizes the
 * recipients and builds a JSON request for each valid one. The fields to share come either from
 * the caller's JSON array text or from the list built by getPersonalJSONArray or
 * getBusinessJSONArray. Failed responses are retried after a two-second pause while a retry budget
 * shared by the whole batch lasts. A response that reports a fresh request adds the recipient's
 * number to the blacklist and goes to processConnectionRequestResponse, which reads the reply and
 * sends an MMS carrying the user's vCard.
 */
package com.selririo.client;

import a_vcard.android.text.TextUtils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.selririo.client.util.SelriRioUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendInvitationBgTask extends AsyncTask<String, Void, Void> {

	Context mContext;
	String connection_type;
	String latitude = "";
	String longitude = "";
	/**
	 * Runs parallel to the params passed to execute. Entry i is read whenever params[i] is an
	 * email address, so it must hold at least as many entries as params. Its dashes are stripped
	 * in place, so the caller's list is changed too.
	 */
	ArrayList<String> selected_email = new ArrayList<String>(); 
	String authenticationCode;
	String InformationToShare = "";
	/**
	 * One retry budget serves the whole batch, not each recipient. It is refilled from
	 * R.string.retry_count only after a response that goes on to be processed.
	 */
	int retryCount = 0;
	Handler serviceHandler;
	public SendInvitationBgTask(Context ctx, String conn_type, String lat,
			String log, ArrayList<String> selected_email, String share_info) {
		mContext = ctx;
		connection_type = conn_type;
		latitude = lat;
		longitude = log;
		// The resource string must parse as an integer, or construction throws
		// NumberFormatException.
		retryCount = Integer.parseInt(ctx.getResources().getString(R.string.retry_count));
		this.selected_email = selected_email;
		this.InformationToShare = share_info;
		
	}
	/**
	 * Any type other than exactly "personal" falls through to the business field list.
	 */
	private JSONArray getJsonFields(String connection_type) {
		JSONArray JSONToSend;
		if (connection_type.compareTo("personal") == 0) {
			JSONToSend = getPersonalJSONArray();
		} else {
			JSONToSend = getBusinessJSONArray();
		}
		return JSONToSend;
	}


	@Override
	protected Void doInBackground(String... params) {
		
		
		// Dashes are removed from every entry, whether or not it is an email, so 555-0100 becomes
		// 5550100.
		int i = 0;
		for (i = 0; i < selected_email.size(); i++) {
			selected_email.set(i, selected_email.get(i).replaceAll("-", ""));
		}
        // strip dashes from phone number params
		for(i=0; i<params.length; i++)
		{
			// Entries containing @ are treated as email addresses and keep their dashes; every
			// other entry is treated as a phone number.
			if(!params[i].contains("@"))
				params[i] =  params[i].replaceAll("-", "");
		}
		
		authenticationCode = SelriRioUtil.getCurrentAuthcode(mContext);
		// check that the user's number and auth code are set before making connection requests
		String phoneNumber = SelririoApp.getUser_2().getMobileNo();
		// If either is empty, nothing is sent.
		if (phoneNumber != null && !phoneNumber.equalsIgnoreCase("") && authenticationCode != null && !authenticationCode.equalsIgnoreCase(""))
		{
			
			// i indexes both params and selected_email. The retry path decrements it, so the
			// loop's increment lands on the same recipient again.
			for (i = 0; i < params.length; i++) 
			{
				boolean isValidEmailId = false;
				boolean isValidPhoneNumber = false;
				
				if(params[i].contains("@"))
				{
					isValidEmailId = SelriRioUtil.isValidEmail(params[i]);
				}
				else
				{
					isValidPhoneNumber = SelriRioUtil.isValidNumber(params[i]);
				}
				
				// send connection request to all valid phone number and valid email id
				// skip the number if it is the requester's own number
				if((!isValidPhoneNumber && !isValidEmailId) || (isValidPhoneNumber && SelririoApp.getUser_2().getMobileNo().endsWith(SelriRioUtil.removePrefixZerosAndCountryCode(params[i]))) )
				{
					// Skipped entries use up no retries and send nothing.
					continue;
				}
				// The requesterMobile key is filled with the auth code, not with the phone number.
				JSONObject mainJsonObject = new JSONObject();
				try {
					// requester
					mainJsonObject.put("requesterMobile", authenticationCode);
					// the number to connect to
					mainJsonObject.put("connectToMobile", params[i]);
					mainJsonObject.put("cType", connection_type);
					// add the information to share
					if(connection_type.compareTo("personal")==0)
					{
						// InformationToShare is JSON array text chosen by the caller. Null, empty
						// or the literal "none" means every filled profile field is shared
						// instead.
						String PersonalInformationToShare = InformationToShare;
						if(PersonalInformationToShare != null && PersonalInformationToShare.length()>0 && PersonalInformationToShare.compareTo("none")!=0)
						{
							// If this text is not valid JSON, the exception skips the remaining
							// puts (itSend and location), but the request is still sent with
							// requester, target, type and bulk.
							JSONArray js= new JSONArray(PersonalInformationToShare);
							mainJsonObject.put("itSend", js);
						}
						else
						{
							mainJsonObject.put("itSend", getJsonFields(connection_type));
						}
					}
					else
					{
						// Same rule as the personal branch; only the fallback field list differs.
						String BusinessInformationToShare = InformationToShare;
						if(BusinessInformationToShare != null && BusinessInformationToShare.length()>0 && BusinessInformationToShare.compareTo("none")!=0)
						{
							JSONArray js= new JSONArray(BusinessInformationToShare);
							mainJsonObject.put("itSend", js);
						}
						else
						{
							mainJsonObject.put("itSend", getJsonFields(connection_type));
						}
					}
					//if user location is available.
					if (latitude != null && longitude!=null) {
						mainJsonObject.put("latitude", latitude);
						mainJsonObject.put("longitude", longitude);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				String other_party_number = "";
				
				// An email recipient whose paired selected_email entry is a number takes that
				// number; a phone recipient takes its own normalized number.
				if (params[i].contains("@")
						&& !selected_email.get(i).contains("@"))

					other_party_number = SelriRioUtil
							.removePrefixZerosAndCountryCode(selected_email
									.get(i));
				else if (!params[i].contains("@"))
					other_party_number = SelriRioUtil
							.removePrefixZerosAndCountryCode(params[i]);

				// A lost network connection abandons the rest of the batch without any retry.
				if (!SelriRioUtil.checkNetworkStatus(mContext)) {
					return null;
				}

				try {
					// Every request in this task is marked as part of a bulk send.
					mainJsonObject.put("bulk", "yes");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String result;
				//Sending a POST request
				result = SelriRioUtil.connectPost(Settings.URL_CONNECTION_REQUEST, mainJsonObject.toString());
				
				if (result != null) {
					Log.e("SelriRio" ,"Response=" + result);
				}
				
				// A null result or one of these server error texts counts as a failure and goes to
				// the retry branch below.
				if(result != null && !result.toString().contains("Service Temporarily Unavailable") && !result.toString().contains("Grails Runtime Exception")){
					//process if connection request sent successfully.
					// skip already requested or connected, to avoid wasted SMS
					if(!result.contains(Messages.MSG_ALREADY_REQUESTED_CONNECTION) && !result.contains(Messages.MSG_ALREADY_CONNECTED) && !result.contains("Email sent successfully"))
					{
						//Reset retry count.
						retryCount = Integer.parseInt(mContext.getResources().getString(R.string.retry_count));
	
						// Only a fresh request reaches this point. An email recipient paired with
						// another email is not blacklisted.
						if (params[i].contains("@")
								&& !selected_email.get(i).contains("@")) {
							other_party_number = SelriRioUtil
									.removePrefixZerosAndCountryCode(selected_email
											.get(i));
							SelriRioUtil.updateBlackList(mContext,
									other_party_number);
						} else if (!params[i].contains("@")) {
							other_party_number = SelriRioUtil
									.removePrefixZerosAndCountryCode(params[i]);
							SelriRioUtil.updateBlackList(mContext,
									other_party_number);
						}
	
						// The original param, email or number, is passed on as the MMS
						// destination.
						processConnectionRequestResponse(result,params[i]);
					}
				}
				else{
					try {
						// Example: with retry_count 3, a recipient that always fails is posted
						// four times, with three 2-second sleeps. Once the budget is zero, later
						// failures in the batch move straight to the next recipient.
						if(retryCount > 0){
							//We want retry for this particular request.
							i--;
							retryCount --;
							// The sleep blocks only the task's worker thread.
							Thread.sleep(2000);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}


	/**
	 * Builds a list of field names, not values, for each personal profile field that has content.
	 * Example: a user with only a first name and a mobile number gives ["firstName","basicCell"].
	 */
	private JSONArray getPersonalJSONArray() {
		JSONArray JSONToSend = new JSONArray();
		
		/* append all available values */
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getFirstName()))
			JSONToSend.put("firstName");
		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getMiddleName()))
			JSONToSend.put("middleName");
		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getLastName()))
			JSONToSend.put("lastName");
		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getMobileNo()))
			JSONToSend.put("basicCell");
		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBasicEmail()))
			JSONToSend.put("basicEmail");
		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getGoogleVoiceNo()))
			JSONToSend.put("googleVoiceNo");
		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalEmail()))
			JSONToSend.put("personalEmail");
		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalCellNo()))
			JSONToSend.put("personalCellNo");
		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalPhoneNo()))
			JSONToSend.put("personalPhoneNo");
		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalFBUserID()))
			JSONToSend.put("personalFBUserID");
		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalTwitterUserID()))
			JSONToSend.put("personalTwitterUserID");
		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalGoogleUserID()))
			JSONToSend.put("personalGoogleUserID");

		// Address parts are offered only when a street address exists, so a city on its own is not
		// shared.
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalStreetAddress()))
		{
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalStreetAddress()))
				JSONToSend.put("personalStreetAddress");
			
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalCity()))
				JSONToSend.put("personalCity");
			
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalState()))
				JSONToSend.put("personalState");
			
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalZip()))
				JSONToSend.put("personalZip");
			
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalCountry()))
				JSONToSend.put("personalCountry");
		}
		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalVoip()))
			JSONToSend.put("personalVoip");
		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalFaxNo()))
			JSONToSend.put("personalFaxNo");
		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalBlog()))
			JSONToSend.put("personalBlog");
		
		
		return JSONToSend;
	}

	
	/**
	 * Follows the same rules as getPersonalJSONArray, using the business fields plus company, job
	 * title, messenger and assistant fields.
	 */
	private JSONArray getBusinessJSONArray() {
		JSONArray JSONToSend = new JSONArray();
		
		/* append all available values */
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getFirstName()))
			JSONToSend.put("firstName");
		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getMiddleName()))
			JSONToSend.put("middleName");
		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getLastName()))
			JSONToSend.put("lastName");
		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getMobileNo()))
			JSONToSend.put("basicCell");
		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBasicEmail()))
			JSONToSend.put("basicEmail");
		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getGoogleVoiceNo()))
			JSONToSend.put("googleVoiceNo");
				
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessEmail()))
			JSONToSend.put("businessEmail");
		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessCellNo()))
			JSONToSend.put("businessCellNo");
		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessPhoneNo()))
			JSONToSend.put("businessPhoneNo");
		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessFBUserID()))
			JSONToSend.put("businessFBUserID");
		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessTwitterUserID()))
			JSONToSend.put("businessTwitterUserID");
		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessLinkedInUserID()))
			JSONToSend.put("businessLinkedInUserID");
		
		// As in the personal list, city, state, zip and country are included only alongside a
		// street address.
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessStreetAddress()))
		{
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessStreetAddress()))
				JSONToSend.put("businessStreetAddress");
			
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessCity()))
				JSONToSend.put("businessCity");
			
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessState()))
				JSONToSend.put("businessState");
			
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessZip()))
				JSONToSend.put("businessZip");
			
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessCountry()))
				JSONToSend.put("businessCountry");
		}
		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getCompanyName()))
			JSONToSend.put("companyName");
		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getJobTitle()))
			JSONToSend.put("jobTitle");
		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBlackberryIM()))
			JSONToSend.put("blackberryIM");
		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getAssistantName()))
			JSONToSend.put("assistantName");
		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getAssistantNumber()))
			JSONToSend.put("assistantNumber");
		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessVoip()))
			JSONToSend.put("businessVoip");
		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessFaxNo()))
			JSONToSend.put("businessFaxNo");
		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessBlog()))
			JSONToSend.put("businessBlog");
		
		
		return JSONToSend;
	}
	
	/**
	 * Reads the comma-separated key=value reply and sends the invitation MMS. It returns the
	 * parsed receiver id for a non-existing user, -1 for an existing one, and 0 when userType
	 * matches neither.
	 */
	protected int processConnectionRequestResponse(String result, String no) {
		int id = 0;
		String userType="", invitationType="", url="", recieverId ="";
		String []reponse= result.split(",");
		
		// Parsing stops at the first segment containing vcard=, so commas and keys inside the
		// vCard text are not read. Keys match by substring, a later match overwrites an earlier
		// one, and a segment with no = yields the whole trimmed segment. Example:
		// "userType=existing, invt=personal, id=42, vcard=..." gives existing, personal and 42.
		for(int i = 0; i<reponse.length; i++)
		{
			if(reponse[i].contains("vcard="))
			{
				break;
			}
			
			if(reponse[i].contains("userType"))
			{
				userType = reponse[i].substring(reponse[i].indexOf("=")+1,reponse[i].length()).trim();
			}
			if(reponse[i].contains("invt"))
			{
				invitationType = reponse[i].substring(reponse[i].indexOf("=")+1,reponse[i].length()).trim();
			}
			if(reponse[i].contains("id"))
			{
				recieverId = reponse[i].substring(reponse[i].indexOf("=")+1,reponse[i].length()).trim();
			}
			if(reponse[i].contains("url"))
			{
				url = reponse[i].substring(reponse[i].indexOf("=")+1,reponse[i].length()).trim();
			}
			if(reponse[i].contains("appUrl"))
			{

			}
		}
		
		//process handshake as per the users existance
		if(userType.equalsIgnoreCase("non-existing"))
		{
			//extract url of download page
			String smsText = result.substring(result.indexOf("url=")+4,result.length()).trim();
			
			// The message body is everything after the reply's first url=, to the end of the
			// reply; the user's first name is appended on a new line.
			String name = SelririoApp.getUser_2().getFirstName();
			smsText = smsText + "\n"+ name;
			
			String vcard_data;
			String ctype;
			// Any invitation type other than business, ignoring case, attaches the personal vCard.
			if(invitationType.compareToIgnoreCase("business") == 0)
			{
				vcard_data = SelriRioUtil.getBusinessVcard();
				ctype="business";
			}
			else
			{
				vcard_data = SelriRioUtil.getPersonalVcard();
				ctype="personal";
			}
			SelriRioUtil.sendMMS(mContext, SelririoApp.getUser_2().getFirstName(), no, smsText,vcard_data , ctype, recieverId);
			// recieverId must be numeric here, or parseInt throws NumberFormatException out of the
			// task.
			id= Integer.parseInt(recieverId);
		}
		//else if user existance is 'existing'
		else if(userType.equalsIgnoreCase("existing"))
		{
			// Existing users get a tagged text: #ICR#, then the invitation type, the receiver id
			// and the vCard taken from the reply.
			String smsText = "#ICR#" + invitationType +"\n";
			smsText = smsText + "Id:" + recieverId + "\n";
			
			//Step1: get vcard details
			smsText = smsText + SelriRioUtil.getVcard(result);
			
			// A #push-sent# marker in the reply means no MMS is sent; -1 is returned either way.
			if(!result.contains("#push-sent#"))
			{
				String vcard_data = null;
				String ctype;
				if(invitationType.compareToIgnoreCase("business") == 0)
				{
					vcard_data = SelriRioUtil.getBusinessVcard();
					ctype="business";
				}
				else
				{
					vcard_data = SelriRioUtil.getPersonalVcard();
					ctype="personal";
				}
				SelriRioUtil.sendMMS(mContext, SelririoApp.getUser_2().getFirstName(), no, smsText, vcard_data , ctype, recieverId);
			}
			id = -1;
		}
		return id;
	}
}

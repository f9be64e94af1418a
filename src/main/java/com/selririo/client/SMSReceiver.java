/*
 * Handles incoming SMS broadcasts by joining the bodies of all PDU parts into one message. When
 * that message starts with one of three prefixes, it builds an SMSDetail holding the body, the
 * first part's sender and a request type, then starts the matching activity in a new task. The
 * last body and sender are also kept in static fields.
 */
package com.selririo.client;

import a_vcard.android.util.Log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.selririo.client.vo.SMSDetail;

public class SMSReceiver extends BroadcastReceiver{
	private String message="";
	private SmsMessage[] smsMessage;
	private SMSDetail smsDetail;
	public static String inviteeID ="";
	public static String socialNetworks = "";
	public static String messageBody = "";
	public static String messageNumber = "";
	public static String messageName = "";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("int", "Reccccccccccccccccccccccccccccccccccccccc");
		// Cleared so text from an earlier broadcast handled by this instance is not prepended.
		message = "";
		Bundle extras = intent.getExtras();
		// Each part of a multipart SMS arrives as its own byte array; the parts are concatenated
		// in order.
		Object[] messages = (Object[]) extras.get("pdus");
		smsMessage = new SmsMessage[messages.length];
		for (int n = 0; n < messages.length; n++) {
			smsMessage[n] = SmsMessage.createFromPdu((byte[]) messages[n]);
			message = message + smsMessage[n].getMessageBody();
		}
		Log.e("int", "Message length=" + message.length());
		// Messages without a known prefix are ignored; #IRC# and #LARGE# both open the
		// confirmation screen with type "ConfirmationSender".
		if(message.startsWith("#ICR#") ) {
			smsDetail = getSMSDetails("Request");
			startSelriRioActivity(context, smsDetail);
		} else if(message.startsWith("#IRC#")) {
			smsDetail = getSMSDetails("ConfirmationSender");
			startConfirmationActivity(context, smsDetail);
		} else if(message.startsWith("#LARGE#")) {
			smsDetail = getSMSDetails("ConfirmationSender");
			startConfirmationActivity(context, smsDetail);
		}
		
	}

    
	private void startGoogleVoiceConfirmationActivity(Context context) {
		Intent i = new Intent(context, SelririoGoogleVoiceNoVerification.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(i);
	}
	
	private void startConfirmationActivity(Context context, SMSDetail smsDetail) {
		Intent mainIntent = InvitationConfirmed.createSMSsenderIntent(smsDetail);
		// NEW_TASK is required because a receiver's context is not an activity; SINGLE_TOP reuses
		// an instance already on top.
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);		
		context.startActivity(mainIntent);
	}

	private void startSelriRioActivity(Context context, SMSDetail smsDetail) {
		// The static flag is reset before the intent is built.
		InvitationToReciever.setupRequest = false;
		Intent mainIntent = InvitationToReciever.createSMSsenderIntent(smsDetail);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);		
		context.startActivity(mainIntent);
	}

	private SMSDetail getSMSDetails(String requestType) {
		// Overwrites the static fields with this message's values.
		messageBody = message;
		// The sender is taken from the first part only; a prefix match implies at least one part
		// exists.
		messageNumber = smsMessage[0].getDisplayOriginatingAddress();
		smsDetail = new SMSDetail();
		smsDetail.setMessageBody(messageBody);
		smsDetail.setPhoneNumber(messageNumber);
		smsDetail.setType(requestType);
		return smsDetail;
	}

}

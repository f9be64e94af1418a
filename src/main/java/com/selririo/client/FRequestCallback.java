package com.selririo.client;

//Tells the screen what pending_request_fetch_task found: a pending request to open, or nothing pending
public abstract class FRequestCallback {

	public abstract void call_addressbook_sync();

	public abstract void openRecieverScreen(String vcard, String reqId, String connType, String recNumber);

	public abstract void moveToNext();
}

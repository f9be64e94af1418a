package com.selririo.client;

import android.app.IntentService;
import android.content.Intent;

//Background service that uploads the address book (action com.selririo.client.ADDRESS_BOOK_SERVICE_UPLOAD)
public class AddressBook extends IntentService {

	public AddressBook() {
		super("AddressBook");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null && "com.selririo.client.ADDRESS_BOOK_SERVICE_UPLOAD".equals(intent.getAction()))
			Addressbook_Upload_Bg_Task.upload(this);
	}
}

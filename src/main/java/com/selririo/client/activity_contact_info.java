/*
 * Shows one contact's name, phone, photo, email addresses and postal address using the contact
 * layout. The launching intent must carry a "data" string array whose first four entries are read
 * as an id, a contact id, the phone text and the name. onCreate binds the views before filling
 * them, because set_data and the email and address lookups write into those views. The type label
 * comes from SelririoApp.user_type.
 */
package com.selririo.client;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;

public class activity_contact_info extends Activity
 {

    TextView txtName;
    TextView txtPhone;
    TextView txtEmail;
    TextView txtAddress;
    TextView txtType; 
    ImageView imgPhoto;
    String _id="";
    String contact_id="";
    /**
     * Array from the intent extras: [0] is the id used for the email lookup, [1] the contact id
     * used for the photo and address, [2] the phone and [3] the name.
     */
    String []data;
    Bitmap photo_btmp=null;
    public void show_quick_actions(View v)
    {
    	startActivity(new Intent(this, DemoPopupWindow.class));
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contact_layout);
		init_controls();
		set_data();
		txtEmail.setText(setEmail());
		txtAddress.setText(set_address());
		// Any user_type other than personal or business, compared ignoring case, shows the "other"
		// label.
		if(SelririoApp.user_type.compareToIgnoreCase("personal")==0)
			txtType.setText(this.getResources().getString(R.string.home_tab));
		else if(SelririoApp.user_type.compareToIgnoreCase("business")==0)
			txtType.setText(this.getResources().getString(R.string.work_number_hint));
		else
			txtType.setText(this.getResources().getString(R.string.other));
    }
    public void close_current(View v)
    {
    	finish();
    }
    /**
     * Queries the postal rows for contact_id and returns the formatted address of the last row. It
     * returns an empty string when there are no rows or the query fails.
     */
    private String set_address()
    {
    	String address = "";
    	try
    	{
			
			ContentResolver localContentResolver = getContentResolver();
			Uri localUri = ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI;
			String selection = ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = ?";
			Cursor localCursor1 = localContentResolver.query(localUri, null,
					selection, new String[] { contact_id }, null);
			if (localCursor1 != null)
			{
				localCursor1.moveToFirst();
				for (int i = 0; i < localCursor1.getCount(); i++)
				{
					address = localCursor1.getString(localCursor1.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
					localCursor1.moveToNext();
				}
				localCursor1.close();
			}
    	}
    	catch(Exception e){}
		return address;
    }
    private void set_data()
    {
    	// Throws if the intent has no extras or the array has fewer than four entries. contact_id
    	// must also parse as a long for the photo lookup in init_profile_btmp.
    	data=getIntent().getExtras().getStringArray("data");
    	_id=data[0];
    	contact_id=data[1];
    	txtPhone.setText(data[2]);
		txtName.setText(data[3]);
		init_profile_btmp();
		imgPhoto.setImageBitmap(photo_btmp);
    }
    /**
     * Returns null when the contact has no photo or the lookup fails; setImageBitmap then receives
     * null.
     */
    public Bitmap loadContactPhoto(ContentResolver paramContentResolver, long paramLong)
	{
		Bitmap localBitmap=null;
    	try
    	{
	    	Uri localUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, paramLong);
	    	InputStream localInputStream = ContactsContract.Contacts.openContactPhotoInputStream(paramContentResolver, localUri);
			if (localInputStream != null)
				localBitmap=BitmapFactory.decodeStream(localInputStream);
    	}
    	catch(Exception e){}
		return  localBitmap;
	}
    private void init_profile_btmp()
	{
		ContentResolver localContentResolver = getContentResolver();
		Bitmap localBitmap = loadContactPhoto(localContentResolver, Long.parseLong(contact_id));
		photo_btmp=localBitmap;
	}
    /**
     * Joins every non-null email address with a newline after each, so two addresses give
     * "one\ntwo\n". It matches Email.CONTACT_ID against _id, whereas the address lookup uses
     * contact_id.
     */
    private String setEmail()
    {
    	String email_str = "";
    	try
    	{
	    	
	    	ContentResolver localContentResolver = getContentResolver();
			Uri localUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
			String selection = ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?";
			Cursor localCursor1 = localContentResolver.query(localUri,null,selection,new String[] { _id },null);
			
			if (localCursor1 != null)
			{
				localCursor1.moveToFirst();
				for (int i = 0; i < localCursor1.getCount(); i++)
				{
					String email = localCursor1.getString(localCursor1.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
					if (email!=null)
					{
						email_str+=email+"\n";
					}
					localCursor1.moveToNext();
				}
				localCursor1.close();
			}
    	}
    	catch(Exception e){}
		return email_str;
		
    }
    private void init_controls()
    {
    	txtName = (TextView) findViewById(R.id.txtName);
    	txtPhone = (TextView) findViewById(R.id.txtPhone);
    	txtEmail = (TextView) findViewById(R.id.txtEmail);
    	txtAddress = (TextView) findViewById(R.id.txtAddress);
    	txtType = (TextView) findViewById(R.id.txtType);
    	imgPhoto = (ImageView) findViewById(R.id.imgPhoto);
    }
}

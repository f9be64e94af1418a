package com.selririo.client;

import android.graphics.Bitmap;

//Receives what GetUserDetails found in the address book for a number: how much, the name and the photo
public abstract class GetUserDetailsCallback {

	public abstract void done(int res, String fullName, Bitmap photo);
}

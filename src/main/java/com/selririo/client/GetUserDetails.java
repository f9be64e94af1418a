package com.selririo.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.selririo.client.util.SelriRioUtil;

//Looks the device's own number up in the address book ("Is this you?") and prefills the user from that contact
public class GetUserDetails {

	Context ctx;
	GetUserDetailsCallback callback;

	public GetUserDetails(Context ctx, GetUserDetailsCallback callback) {
		this.ctx = ctx;
		this.callback = callback;
	}

	//returns how many details the address book holds for the number and hands its name and photo to the callback
	public int getAllInfo(String number) {
		int count = SelriRioUtil.userRecognition(ctx, number);
		String name = null;
		Bitmap photo = null;
		if (count > 0) {
			try {
				name = SelriRioUtil.getDisplayName(ctx, number);
				photo = SelriRioUtil.loadContactPhoto(ctx, ctx.getContentResolver(), number);
			} catch (Exception e) {
			}
		}
		callback.done(count, TextUtils.isEmpty(name) ? null : name, photo);
		return count;
	}

	public void getInfoAboutUser(String number) {
		SelriRioUtil.getInfoAboutUser(ctx, number);
	}
}

/*
 * Sends a request's notes, category and reminder to the server's /uc endpoint as JSON, then, if a
 * temporary PNG exists on external storage, uploads it base64-encoded to /uci. The run method
 * performs both posts in sequence on whatever thread executes it, blocking on each network call.
 * Both posts share the request id. The image post takes its auth code from the app's current user
 * rather than from the authcode field.
 */
package com.selririo.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.selririo.client.util.SelriRioUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads notes, category and reminder details for a request, then the temporary profile image.
 */
 class UploadTask implements Runnable {
	
	
	Context ctx;
	/**
	 * Sent unchanged as authcode in the details post; the image post does not read it.
	 */
	String authcode="";
	/**
	 * URL-encoded for the details post but sent as is in the image post.
	 */
	String requestid="";
	String notes="";
	String category="";
	/**
	 * Decimal text of a long, or empty to leave the reminder time out.
	 */
	String time="";
	String text="";
	
	UploadTask(Context ctxm,String authcode,String requestid,String notes,String category,String time,String text) {
		ctx=ctxm;
		this.authcode=authcode;
		this.requestid=requestid;
		this.notes=notes;
		this.category=category;
		this.time=time;
		this.text=text;
		
	}
	
	@Override
	public void run() {
		uploadAddInfoDetail();
	}
	
	private void uploadAddInfoDetail()
	{
		JSONObject reqJsonObject = new JSONObject();
		JSONObject dataJsonObject = new JSONObject();
		JSONObject reminderJsonObject = new JSONObject();
		
		try {			
				reqJsonObject.put("authcode", authcode);
				reqJsonObject.put("requestid", URLEncoder.encode(requestid));
				
				// Each value is added only when non-empty, so every string field must be non-null.
				// A non-numeric time makes Long.parseLong throw NumberFormatException, which the
				// JSONException handler below does not catch.
				if(time.length()>0)
				{
					reminderJsonObject.put("time",Long.parseLong(time));
				}
				if(text.length()>0)
				{
					reminderJsonObject.put("text",text);
				}
				if(notes.length()>0)
				{
					dataJsonObject.put("notes",notes);
				}
				if(category.length()>0)
				{
					dataJsonObject.put("category",category);
				}
				// The reminder needs both parts. With time "5" and empty text, the reminder object
				// holds only the time and is never added to DATA.
				if(time.length()>0 && text.length()>0)
				{
					dataJsonObject.put("reminder",reminderJsonObject);
				}
				reqJsonObject.put("DATA", dataJsonObject);
				
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			Log.e("intmms","url="+Settings.URL_SERVER+"/uc");
			Log.e("intmms","data="+dataJsonObject.toString());
			// The image upload runs only if this post returns without throwing; the post's
			// response is only logged.
			String post_resp=SelriRioUtil.connectPost(Settings.URL_SERVER+"/uc",reqJsonObject.toString());
			save_image(ctx);
			Log.e("intmms","res="+post_resp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void save_image(Context mContext)
	{
		try
		{
			// Fixed path under the external storage root; if the file is absent, the image upload
			// is skipped.
			File fg=new File (Environment.getExternalStorageDirectory(),"SelriRio/temp.png"); 
			if (fg.exists()) 
			{
				Uri ur=Uri.fromFile(fg);
				Bitmap btm_data=Utility.scaleImage(mContext, ur);
			    byte[] b_data=Utility.convertToBytes(mContext, btm_data);
			    // Above 400000 bytes, the scaled bitmap is re-encoded as JPEG at quality 100, and
			    // that output replaces the bytes that are sent.
			    if(b_data.length>400000)
			    {
			    	ByteArrayOutputStream stream = new ByteArrayOutputStream();
			    	// Re-encode as JPEG when the image data is too large
			    	btm_data.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			    	b_data = stream.toByteArray();
			    }
			    
			    Log.e("intz","qqb_data="+b_data.length);
				String response=uploadProfileImage(b_data);
				Log.e("intz","profile_result="+response);
			}
		}
		catch(Exception e){}
	}
	public String encodeTobase64(byte[] bc) {
		String imageEncoded = Base64.encodeToString(bc, Base64.DEFAULT);

		return imageEncoded;
	}

	public String uploadProfileImage(final byte[] imge_bytes)
	{
		String auth_code = "";
		String result="";
		String enc_str="";
			Log.e("intz","1111111111uploadProfileImage");
			enc_str = encodeTobase64(imge_bytes);

			// Uses the user's auth code and falls back to the token when the auth code is null or
			// empty.
			if (!TextUtils.isEmpty(SelririoApp
					.getUser_2().getAuthCode())) {
				auth_code = SelririoApp
						.getUser_2().getAuthCode();
			} else {
				auth_code = SelririoApp
						.getUser_2().getToken();
			}

		JSONObject reqJsonObject = new JSONObject();

		try {
			reqJsonObject.put("authcode", auth_code);
			reqJsonObject.put("photo", enc_str);
			reqJsonObject.put("requestid", requestid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			
               Log.e("intz","start11111="+Settings.URL_SERVER + "/uci");
			
			    // Returns the raw response text, or the empty string when the post throws an
			    // Exception or an OutOfMemoryError.
			    result=SelriRioUtil.connectPost(Settings.URL_SERVER + "/uci",
						reqJsonObject.toString());

			    Log.e("intz","resp="+result);
			} catch (Exception e) {
				Log.e("intz","error="+e.getMessage());
				e.printStackTrace();
			}
			catch(OutOfMemoryError e)
			{
				Log.e("intz","error="+e.getMessage());
				e.printStackTrace();
			}
		return result;
	}

	
}

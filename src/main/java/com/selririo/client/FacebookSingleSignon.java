/*
 * Runs a Facebook login for the current user and merges the returned profile into the app's stored
 * user record. onCreate starts the login and registers a callback. The SDK's result comes back
 * through onActivityResult into the CallbackManager, which fires onSuccess. That issues a Graph
 * "me" request, and its completion picks the personal or business save path from the "profile"
 * intent extra. Each save path fills only user fields that are still empty, saves the user, and,
 * when it has just set the picture URL, downloads the picture to external storage and uploads it
 * from a background thread.
 */
package com.selririo.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.selririo.client.util.SelriRioUtil;
import com.selririo.client.vo.User;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class FacebookSingleSignon extends BaseScreen {

	/**
	 * Receives the login result that onActivityResult forwards; the FacebookCallback registered in
	 * onCreate fires only through it.
	 */
	CallbackManager mCallbackManager;

	/**
	 * Read permissions requested when onCreate starts the login.
	 */
	List<String> permissionNeeds = Arrays.asList("user_status", "email",
			"user_birthday", "user_likes", "user_friends");

	/**
	 * Holds the login result so the Graph completion callback, which runs later, can still read
	 * its access token.
	 */
	LoginResult myLoginResult;

	Context context;

	/**
	 * Chooses the save path: "personal" in any letter case goes to savePersonalFacebook, and every
	 * other value goes to saveBusinessFacebook. onCreate replaces this with the intent extra.
	 */
	String profile = "";

	/**
	 * Set by either save path only when it fills a previously empty picture URL; that path then
	 * downloads and uploads the image.
	 */
	boolean downloadFBImage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facebook_single_signon);

		context = FacebookSingleSignon.this;

		// The SDK is initialised before the callback manager and login manager are used below.
		FacebookSdk.sdkInitialize(getApplicationContext());

		mCallbackManager = CallbackManager.Factory.create();
		// Login opens another activity, so its result reaches onActivityResult only after onCreate
		// returns; the callback registered a few lines below is therefore in place in time.
		LoginManager.getInstance().logInWithReadPermissions(this,
				permissionNeeds);

		this.profile = getIntent().getStringExtra("profile");

		LoginManager.getInstance().registerCallback(mCallbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResults) {
						Log.e("FACEBOOK", "AccessToken received");

						myLoginResult = loginResults;
						// Asks the Graph API for the logged-in user's own profile with the new
						// token; the request runs asynchronously and completes in onCompleted.
						GraphRequest request = GraphRequest.newMeRequest(
								myLoginResult.getAccessToken(),
								new GraphRequest.GraphJSONObjectCallback() {
									@Override
									public void onCompleted(
											JSONObject object,
											GraphResponse response) {
										Log.e("FACEBOOK", response.toString());

										// The save methods catch their own exceptions, so the
										// toast and finish below run whichever branch is taken.
										if (profile
												.equalsIgnoreCase("personal")) {
											savePersonalFacebook(myLoginResult,
													response);
										} else {
											saveBusinessFacebook(myLoginResult,
													response);
										}

										SelriRioUtil
												.toast(context,
														"Successfully registered through Facebook");
										finish();
									}
								});

						Bundle parameters = new Bundle();
						// The response carries only the fields named here: id, name, email, gender
						// and birthday.
						parameters
								.putString("fields", "id,name,email,gender,birthday");
						request.setParameters(parameters);
						request.executeAsync();
					}

					@Override
					public void onCancel() {
						Log.e("FACEBOOK", "facebook login canceled");
						finish();
					}

					@Override
					public void onError(FacebookException e) {
						Log.e("FACEBOOK", "facebook login failed error");
						finish();
					}
				});

		Log.e("FACEBOOK", "onCreate() DONE");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding the login result is never delivered and none of the callback
		// methods run.
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Always stores the new access token as the personal Facebook token. It then copies each
	 * response field into the user only where the user's field is empty, so values already held
	 * are never overwritten. It saves the user and, if the picture URL was set here, fetches the
	 * picture. Any exception is logged and the rest of the steps are skipped.
	 */
	private void savePersonalFacebook(LoginResult loginResults,
			GraphResponse response) {
		User me = SelririoApp.getUser_2();
		me.setPersonalFB(loginResults.getAccessToken().getToken().toString());

		JSONObject resp = response.getJSONObject();
		try {
			// One email fills both the personal and the basic email, each only when that field is
			// empty.
			if (resp.has("email")) {
				if (me.getPersonalEmail().length() == 0) {
					me.setPersonalEmail(resp.getString("email"));
				}
				if (me.getBasicEmail().length() == 0) {
					me.setBasicEmail(resp.getString("email"));
				}
			}

			if (resp.has("id")) {
				if (me.getPersonalFBID().length() == 0) {
					me.setPersonalFBID(resp.getString("id"));
					Log.i("FACEBOOK", "id: " + resp.getString("id"));
				}
				if (me.getFbProfilePicUrl().length() == 0) {
					me.setFbProfilePicUrl("http://graph.facebook.com/"
							+ resp.getString("id") + "/picture?type=large");
					downloadFBImage = true;
				}
			}

			if (resp.has("first_name")) {
				if (me.getFirstName().length() == 0) {
					me.setFirstName(resp.getString("first_name"));
				}
			}

			if (resp.has("middle_name")) {
				if (me.getMiddleName().length() == 0) {
					me.setMiddleName(resp.getString("middle_name"));
				}
			}

			if (resp.has("last_name")) {
				if (me.getLastName().length() == 0) {
					me.setLastName(resp.getString("last_name"));
				}
			}

			if (resp.has("name")) {
				if (me.getPersonalFBUserID().length() == 0) {
					me.setPersonalFBUserID(resp.getString("name"));
					Log.i("FACEBOOK", "id: " + resp.getString("name"));
				}

				// The full name is split on whitespace and used only for names of one, two or
				// three words. For example, "Ana Maria Silva" gives first Ana, middle Maria and
				// last Silva, each only if still empty. A name of four or more words sets no name
				// parts.
				String[] result = StringUtils.split(resp.getString("name"));
				if (result.length == 1) {
					if (me.getFirstName().length() == 0) {
						me.setFirstName(result[0]);
					}
				}
				if (result.length == 2) {
					if (me.getFirstName().length() == 0) {
						me.setFirstName(result[0]);
					}
					if (me.getLastName().length() == 0) {
						me.setLastName(result[1]);
					}
				}
				if (result.length == 3) {
					if (me.getFirstName().length() == 0) {
						me.setFirstName(result[0]);
					}
					if (me.getMiddleName().length() == 0) {
						me.setMiddleName(result[1]);
					}
					if (me.getLastName().length() == 0) {
						me.setLastName(result[2]);
					}
				}
			}

			if (resp.has("birthday")) {
				if (me.getPersonalBirthdate().length() == 0) {
					me.setPersonalBirthdate(resp.getString("birthday"));
				}
			}

			// The user is saved before the picture is fetched, so a failed download does not lose
			// the merged fields.
			SelriRioUtil.saveUserDetails(me);
			if (downloadFBImage) {
				copyFacebookProfileImage(me.getFbProfilePicUrl());
			}

		} catch (Exception ex) {
			Log.e("FACEBOOK", "Exception in <savePersonalFacebook>: " + ex.toString());
		}

	}

	/**
	 * Same merge as savePersonalFacebook, except that the token, the Facebook id and the name go
	 * to the business fields and the email goes to the business email. Picture URL, first, middle
	 * and last names and birthday go to the same fields as on the personal path.
	 */
	private void saveBusinessFacebook(LoginResult loginResults,
			GraphResponse response) {
		User me = SelririoApp.getUser_2();
		me.setBusinessFB(loginResults.getAccessToken().getToken().toString());

		JSONObject resp = response.getJSONObject();
		try {
			if (resp.has("email")) {
				if (me.getBusinessEmail().length() == 0) {
					me.setBusinessEmail(resp.getString("email"));
				}
				if (me.getBasicEmail().length() == 0) {
					me.setBasicEmail(resp.getString("email"));
				}
			}
			if (resp.has("id")) {
				if (me.getBusinessFBID().length() == 0) {
					me.setBusinessFBID(resp.getString("id"));
				}
				if (me.getFbProfilePicUrl().length() == 0) {
					me.setFbProfilePicUrl("http://graph.facebook.com/"
							+ resp.getString("id") + "/picture?type=large");
					downloadFBImage = true;
				}
			}

			if (resp.has("first_name")) {
				if (me.getFirstName().length() == 0) {
					me.setFirstName(resp.getString("first_name"));
				}
			}

			if (resp.has("middle_name")) {
				if (me.getMiddleName().length() == 0) {
					me.setMiddleName(resp.getString("middle_name"));
				}
			}

			if (resp.has("last_name")) {
				if (me.getLastName().length() == 0) {
					me.setLastName(resp.getString("last_name"));
				}
			}

			if (resp.has("name")) {
				if (me.getBusinessFBUserID().length() == 0) {
					me.setBusinessFBUserID(resp.getString("name"));
					Log.i("FACEBOOK", "id: " + resp.getString("name"));
				}

				String[] result = StringUtils.split(resp.getString("name"));
				if (result.length == 1) {
					if (me.getFirstName().length() == 0) {
						me.setFirstName(result[0]);
					}
				}
				if (result.length == 2) {
					if (me.getFirstName().length() == 0) {
						me.setFirstName(result[0]);
					}
					if (me.getLastName().length() == 0) {
						me.setLastName(result[1]);
					}
				}
				if (result.length == 3) {
					if (me.getFirstName().length() == 0) {
						me.setFirstName(result[0]);
					}
					if (me.getMiddleName().length() == 0) {
						me.setMiddleName(result[1]);
					}
					if (me.getLastName().length() == 0) {
						me.setLastName(result[2]);
					}
				}
			}

			if (resp.has("birthday")) {
				if (me.getPersonalBirthdate().length() == 0) {
					me.setPersonalBirthdate(resp.getString("birthday"));
				}
			}

			SelriRioUtil.saveUserDetails(me);
			if (downloadFBImage) {
				copyFacebookProfileImage(me.getFbProfilePicUrl());
			}

		} catch (Exception ex) {
			Log.e("FACEBOOK", "Exception in <savePersonalFacebook>: " + ex.toString());
		}
	}
	
	/**
	 * Downloads the picture, writes it to SelriRio/photo.jpg under external storage as PNG, and
	 * then calls updateProfileImage, which reads that same file back. Write errors are printed and
	 * do not stop the upload step.
	 */
	public void copyFacebookProfileImage(String url) throws IOException{
		Log.e("FACEBOOK","copyFacebookProfileImage called.. URL: "+url);
		Bitmap b=getImageFromUrl(url, null);

		File sdCard = Environment.getExternalStorageDirectory();
		File dir = new File(sdCard.getAbsolutePath() + "/" + "SelriRio");
		// Creates the folder and any missing parents; an existing folder is left as it is.
		dir.mkdirs();
		File file = new File(dir, "photo.jpg");
		OutputStream outStream=null;
		try {
			outStream = new FileOutputStream(file);
			if (b!=null ) {
			    // For PNG, which is lossless, the quality argument of 100 has no effect.
			    b.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			    
			    Log.e("FACEBOOK","Image saved in your sdcard.");
			}
			else{
				Log.e("FACEBOOK","bitmap null.");
			}
		    outStream.flush();
		    outStream.close(); 
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
		
		updateProfileImage();
	}
	
	/**
	 * Returns the decoded bitmap, or null when no stream was obtained or reading failed. Null
	 * options give default decoding.
	 */
	private Bitmap getImageFromUrl(String url, BitmapFactory.Options options) throws IOException
    {
		Log.e("FACEBOOK","getImageFromUrl called..");
        InputStream inputStream = null;
        Bitmap bmp = null;
        try
        {
            inputStream = getHttpConnection(url);
            if (inputStream != null)
            {
                bmp = BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();
            }
            else Log.e("FACEBOOK","unable to fetch inputstream data");

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return bmp;
    }
	
	 /**
	  * Makes one GET request and returns its body stream on 200. A 302 is followed by hand exactly
	  * once to its Location header, which covers redirects that HttpURLConnection does not follow
	  * itself, such as one that switches from http to https. Any other status, or any exception,
	  * yields null.
	  */
	 private InputStream getHttpConnection(String urlString)  throws IOException
	    {
	        InputStream stream = null;
	        URL url = new URL(urlString);
	        URLConnection connection = url.openConnection();

	        try
	        {
	            // A URL that is not http or https makes this cast fail; the catch below turns that
	            // into a null return.
	            HttpURLConnection httpConnection = (HttpURLConnection) connection;
	            httpConnection.setRequestMethod("GET");
	            httpConnection.connect();

	            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
	            {
	                stream = httpConnection.getInputStream();
	            }else{
	            	Log.i("FACEBOOK", "--->http error: "+httpConnection.getResponseCode());
	            	
	            	if(httpConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP){
	            		String newUrl=httpConnection.getHeaderField("Location");
	            		Log.i("FACEBOOK", "--->http new URL: "+newUrl);
	            		
	            		//now again connect with this new url
	            		url = new URL(newUrl);
	        	        connection = url.openConnection();
	        	        
	        	        httpConnection = (HttpURLConnection) connection;
	    	            httpConnection .setRequestMethod("GET");
	    	            httpConnection .connect();
	    	            
	    	            // A second redirect is not followed; any status other than 200 here gives
	    	            // null.
	    	            if(httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
	    	            {
	    	                stream = httpConnection.getInputStream();
	    	            }else{
	    	            	Log.i("FACEBOOK", "--->http error: "+httpConnection.getResponseCode());
	    	            	Log.i("FACEBOOK", "--->http new URL: "+newUrl);
	    	            } 
	            	}
	            }
	        }
	        catch (Exception ex)
	        {
	        	Log.i("FACEBOOK", "--->error-- "+ex.getMessage());
	            ex.printStackTrace();
	        }
	        return stream;
	    }
	
	/**
	 * On a new thread, reads photo.jpg back and passes it through Utility.scaleImage and
	 * Utility.convertToBytes. Results over 700000 bytes are re-encoded as JPEG at quality 100
	 * before the upload. For example, 900000 converted bytes take the JPEG branch, while 500000
	 * are uploaded as converted. Exceptions end the thread silently.
	 */
	private void updateProfileImage(){

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					byte qqb_data[];
					String profile_result = "";
					File sdCard = Environment.getExternalStorageDirectory();
					File file = new File(sdCard.getAbsolutePath() + "/"
							+ "SelriRio", "photo.jpg");
					Uri qqb_photo_uri = Uri.fromFile(file);

					Bitmap qqb_bmp = Utility.scaleImage(context, qqb_photo_uri);
					qqb_data = Utility.convertToBytes(context, qqb_bmp);

					// The threshold is compared with the converted byte count, not the file size
					// on disk.
					if (qqb_data.length > 700000) {
						ByteArrayOutputStream qbStr = new ByteArrayOutputStream();
						qqb_bmp.compress(Bitmap.CompressFormat.JPEG, 100,
								qbStr);
						qqb_data = qbStr.toByteArray();
					}

					Log.e("FACEBOOK", "qqb_data=" + qqb_data.length);

					profile_result = SelriRioUtil
							.uploadProfileImage(qqb_data);
					Log.e("FACEBOOK", "profile_result=" + profile_result);

				} catch (Exception e) {

				}

			}
		});
		// The thread is started and not joined, so the activity may finish before the upload
		// completes.
		thread.start();
	}

}

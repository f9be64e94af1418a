/*
 * Posts an empty body to the SASJ URL with the user's credential as the "a" query parameter, and
 * logs the reply.
 */
package com.selririo.client;

import android.os.AsyncTask;
import android.util.Log;

import com.selririo.client.util.SelriRioUtil;

public class SASJ_Async_Task extends AsyncTask<Integer, Integer, Boolean> {  

	
	
	@Override
	protected Boolean doInBackground(Integer... params) {
		
		String auth_token;
		
		 // Uses the auth code when it is non-null and non-empty, and otherwise the user's token.
		 if(SelririoApp.getUser_2().getAuthCode()!=null && SelririoApp.getUser_2().getAuthCode().length()>0)
			 auth_token = SelririoApp.getUser_2().getAuthCode();
		 else
			 auth_token = SelririoApp.getUser_2().getToken();
		
		Log.e("selririo", "starting SASJApi");
		String out = SelriRioUtil.connectPost(Settings.URL_SASJ+ "?a="+auth_token, "");
		Log.e("selririo", "ending SASJApi="+ out);
		return null;
	}

}

/*
 * Deletes a set of contacts on a background thread, first from the device's contacts provider and
 * then on the server, and afterwards sets an app flag and calls a follow-up API. doInBackground
 * trims each id into del_arr, start_delete builds one provider batch from the arguments, and
 * create_delete sends del_arr in a JSON DELETE request. Each helper logs and swallows its own
 * errors, so a failed local batch still lets the server request go out.
 */
package com.selririo.client;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;

import com.selririo.client.util.SelriRioUtil;

import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Deletion_Async extends AsyncTask<String, Integer, Boolean> {
	Context ctx;
private ScheduledExecutorService service;
	ContentResolver cr;
	/**
	 * Filled with trimmed ids by doInBackground and read by create_delete; an AsyncTask instance
	 * runs once, so it holds only this run's ids.
	 */
	ArrayList<String> del_arr = new ArrayList<String>();

	Deletion_Async(Context sas_ctx) {
		ctx = sas_ctx;
		cr = ctx.getContentResolver();
	}

	@Override
	protected void onPreExecute() {
		Log.e("intuooch", "start...Deletion_Async");
	}

	@Override
	protected void onPostExecute(Boolean result) {
		Log.e("intuooch", "end...Deletion_Async");
	}

	@Override
	protected Boolean doInBackground(String... arg0) {
		// Stays false on every path; onPostExecute ignores the result.
		boolean ret_v = false;
		try {

			for (int i = 0; i < arg0.length; i++) {
				del_arr.add(arg0[i].trim());

			}

			start_delete(arg0);
			create_delete();

			// With no ids, both helpers skip their work but these two steps still run; an
			// exception other than JSONException from the server call reaches the outer catch and
			// skips them.
			SelririoApp.delete_task = true;
		
			SelriRioUtil.issueSASJApi();
		} catch (Exception e) {
			Log.e("selririo", "Error:"+e.getMessage());
		}
		return ret_v;
	}


	private void create_delete() {
		if (del_arr.size() > 0) {
			try {
				JSONObject mainJsonObject = new JSONObject();
				JSONObject headerJsonObject = new JSONObject();
				JSONObject contentJsonObject = new JSONObject();
              // A non-empty auth code is sent, otherwise the plain token, under the same authToken
              // key.
              if (SelririoApp.getUser_2().getAuthCode() != null && SelririoApp.getUser_2().getAuthCode().length() > 0) {
                  headerJsonObject.put("authToken", SelririoApp.getUser_2().getAuthCode());
              } else {
                  headerJsonObject.put("authToken", SelririoApp.getUser_2().getToken());
              }
				headerJsonObject.put("mobileNo", SelririoApp.getUser_2().getMobileNo());
				headerJsonObject.put("action","DELETE");

				// E.g. arguments " 12" and "7 " give CONTENT {"RecordID":["12","7"]}.
				JSONArray testJsonObject = new JSONArray();
				for (int i = 0; i < del_arr.size(); i++) {
					testJsonObject.put(del_arr.get(i));
				}
				contentJsonObject.put("RecordID", testJsonObject);

				mainJsonObject.put("HEADER", headerJsonObject);
				mainJsonObject.put("CONTENT", contentJsonObject);

				// Only the content is logged; the header carries the auth token.
				Log.e("inthe", "json=" + contentJsonObject.toString());
				// Fire the request to the server to delete the contact
				// entries.
				String out = SelriRioUtil.connectPost(Settings.ADDRESSBOOK_UPLOAD_API,
						mainJsonObject.toString());
				Log.e("inthe", "data=" + out);
			} catch (JSONException e) {
				Log.e("selririo", "Error:"+e.getMessage());
			}
		}
	}

	private void start_delete(String[] arg0) {
		try {
			if (arg0.length > 0) {
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
				for (int j = 0; j < arg0.length; j++) {
					String raw_id = arg0[j].trim();
					// Each id is matched against CONTACT_ID, so every raw contact aggregated under
					// that contact is deleted.
					String where1 = ContactsContract.RawContacts.CONTACT_ID
							+ " = ? ";
					String[] params1 = new String[] { String.valueOf(raw_id) };
					ops.add(ContentProviderOperation
							.newDelete(ContactsContract.RawContacts.CONTENT_URI)
							.withSelection(where1, params1).build());
				}

				// All deletes go in one applyBatch on the contacts authority; failure is caught
				// here so create_delete still runs.
				try {
					ContentProviderResult[] out = cr.applyBatch(
							"com.android.contacts", ops);
					for (int i = 0; i < out.length; i++) {
						Log.e("selririo", ",ContentOutput="
								+ out[i].toString());
					}
				} catch (Exception e) {
					Log.e("selririo", "Error="+e.getMessage());
				}
			}
		} catch (Exception e) {
			Log.e("selririo", "Error:"+e.getMessage());
		}
	}
	

}

/*
 * Removes duplicate contacts: in each comma-separated group, the first id is kept and the others
 * are deleted. doInBackground gathers the ids to delete, and start_delete removes their raw
 * contacts unless the id appears in an aggregation exception. create_delete then posts all
 * gathered ids with a DELETE action to the address book upload API. The merge_dups_task flag is
 * set and the follow-up call is made only when at least one param was passed and nothing threw
 * before them.
 */
package com.selririo.client;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;

import com.selririo.client.util.SelriRioUtil;

import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Merge_Dups_Async extends AsyncTask<String, Integer, Boolean> {

	private ScheduledExecutorService service;
	Context ctx;
	ContentResolver cr;
	ArrayList<String> del_arr = new ArrayList<String>();

	Merge_Dups_Async(Context ctx_p) {
		ctx = ctx_p;
		cr = ctx.getContentResolver();
	}

	@Override
	protected void onPreExecute() {
		Log.e("intuooch", "start...Addressbook_Syc_Bg_Task");
	}

	@Override
	protected void onPostExecute(Boolean out_resp) {
		Log.e("intuooch", "end...Addressbook_Syc_Bg_Task");
	}

	/**
	 * For "3, 8, 9" the ids 8 and 9 go to both params2 and del_arr, while 3 is kept. The boolean
	 * result stays false.
	 */
	@Override
	protected Boolean doInBackground(String... params) {
		boolean ret_v = false;

		try {
			ArrayList<String> params2 = new ArrayList<String>();
			if (params.length > 0) {
				for (int j = 0; j < params.length; j++) {
					String[] arr = params[j].split(",");
					if (arr.length > 1) {
						for (int i = 1; i < arr.length; i++) {
							params2.add(arr[i].trim());
							del_arr.add(arr[i].trim());
						}
					}

				}
				// The server is told about every gathered id, including ids that start_delete
				// skipped because they appear in an aggregation exception.
				start_delete(params2);
				create_delete();
				SelririoApp.merge_dups_task = true;
				SelriRioUtil.issueSASJApi();
			}

		} catch (Exception e) {
			Log.e("selririo", "Error:" + e.getMessage());
		}
		return ret_v;

	}

	/**
	 * Builds {"HEADER":{authToken, mobileNo, action}, "CONTENT":{"RecordID":[ids]}}. The response
	 * is only logged, and a JSONException skips the post.
	 */
	private void create_delete() {
		if (del_arr.size() > 0) {
			try {
				JSONObject mainJsonObject = new JSONObject();
				JSONObject headerJsonObject = new JSONObject();
				JSONObject contentJsonObject = new JSONObject();

				// A non-empty auth code is preferred, and the token is sent otherwise.
				if (SelririoApp.getUser_2().getAuthCode() != null && SelririoApp.getUser_2().getAuthCode().length() > 0) {
					headerJsonObject.put("authToken", SelririoApp.getUser_2().getAuthCode());
				}
				else
				{
					headerJsonObject.put("authToken", SelririoApp.getUser_2().getToken());
				}
				headerJsonObject.put("mobileNo", SelririoApp.getUser_2().getMobileNo());
				headerJsonObject.put("action", "DELETE");

				JSONArray testJsonObject = new JSONArray();

				for (int i = 0; i < del_arr.size(); i++) {
					testJsonObject.put(del_arr.get(i));
				}

				contentJsonObject.put("RecordID", testJsonObject);

				mainJsonObject.put("HEADER", headerJsonObject);
				mainJsonObject.put("CONTENT", contentJsonObject);
				Log.e("inthe", "json=" + contentJsonObject.toString());
				String out = SelriRioUtil.connectPost(
						Settings.ADDRESSBOOK_UPLOAD_API,
						mainJsonObject.toString());
				Log.e("inthe", "data=" + out);

			} catch (JSONException e) {
				Log.e("selririo", "Error:" + e.getMessage());
			}
		}
	}

	/**
	 * Each id gets its own batch, so one failing delete does not stop the rest.
	 */
	private void start_delete(ArrayList<String> params2) {
		try {
			if (params2.size() > 0) {
				for (int j = 0; j < params2.size(); j++) {
					ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
					String raw_id = params2.get(j).trim();

					// The id is matched against both raw contact columns of AggregationExceptions.
					// Any match, or a count of zero from a failed query, decides whether the
					// delete is queued.
					if (checkIfRecordExistInAggregate(String.valueOf(raw_id)) <= 0) {
						String where1 = ContactsContract.RawContacts.CONTACT_ID
								+ " = ? ";
						String params1[] = new String[] { String
								.valueOf(raw_id) };

						ops.add(ContentProviderOperation
								.newDelete(
										ContactsContract.RawContacts.CONTENT_URI)
								.withSelection(where1, params1).build());
					} else {
						Log.e("selririo", "r_id exist in aggr=" + raw_id);
					}

					// When the id was skipped, the batch is empty and is still applied.
					try {
						ContentProviderResult[] out = cr.applyBatch(
								ContactsContract.AUTHORITY, ops);
						for (int i = 0; i < out.length; i++)
							Log.e("selririo", raw_id + ",ContentOutput="
									+ out[i].toString());

					} catch (Exception ae) {
						Log.e("selririo", "Error=" + ae.getMessage());
					}

				}
			}
		} catch (Exception ae) {
			Log.e("selririo", "Error:" + ae.getMessage());
		}
	}

	/**
	 * Returns the number of aggregation exception rows naming r_id on either side, or 0 if the
	 * query throws.
	 */
	private int checkIfRecordExistInAggregate(String r_id) {
		int out = 0;
		try {
			String where1 = ContactsContract.AggregationExceptions.RAW_CONTACT_ID1
					+ " = ? "
					+ "OR "
					+ ContactsContract.AggregationExceptions.RAW_CONTACT_ID2
					+ " = ? ";
			String params1[] = new String[] { r_id, r_id };
			Cursor phones = cr.query(
					ContactsContract.AggregationExceptions.CONTENT_URI, null,
					where1, params1, null);
			out = phones.getCount();
			Log.e("selririo", "count=" + phones.getCount());
			phones.close();
		} catch (Exception ae) {
			Log.e("selririo", "Error:" + ae.getMessage());
		}
		return out;
	}
}

package com.selririo.client;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;
import android.util.Log;

import com.selririo.client.util.SelriRioUtil;
import com.selririo.client.vo.User;

import org.json.JSONArray;
import org.json.JSONObject;

//Uploads the address book to /ab (action ADD): one record per contact, keyed by the contact id ("RecordID") that the
//server's lists (/abgcd, /abgdd, /abguu) and the /ab DELETE later refer to:
//{"HEADER":{"authToken","mobileNo","action":"ADD"},"CONTENT":[{"RecordID","displayName","firstName","middleName","lastName",
// "phones":[numbers],"emails":[addresses]}]}
public class Addressbook_Upload_Bg_Task extends AsyncTask<Integer, Integer, String> {

	Context ctx;

	public Addressbook_Upload_Bg_Task(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	protected String doInBackground(Integer... params) {
		return upload(ctx);
	}

	public static String upload(Context ctx) {
		String out = null;
		try {
			JSONArray contacts = new JSONArray();
			JSONObject rec = null;
			Cursor cur = ctx.getContentResolver().query(Data.CONTENT_URI,
					new String[] { Data.CONTACT_ID, Data.DISPLAY_NAME, Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA5 },
					Data.MIMETYPE + " IN ('" + StructuredName.CONTENT_ITEM_TYPE + "','" + Phone.CONTENT_ITEM_TYPE + "','"
							+ Email.CONTENT_ITEM_TYPE + "')", null, Data.CONTACT_ID);
			int n = cur.getCount();
			while (cur.moveToNext()) {
				String id = cur.getString(0);
				if (rec == null || !id.equals(rec.getString("RecordID"))) {
					rec = new JSONObject().put("RecordID", id).put("displayName", cur.getString(1))
							.put("phones", new JSONArray()).put("emails", new JSONArray());
					contacts.put(rec);
				}
				if (StructuredName.CONTENT_ITEM_TYPE.equals(cur.getString(2))) {
					rec.put("firstName", cur.getString(4)).put("middleName", cur.getString(6)).put("lastName", cur.getString(5));
				} else if (cur.getString(3) != null) {
					rec.getJSONArray(Phone.CONTENT_ITEM_TYPE.equals(cur.getString(2)) ? "phones" : "emails")
							.put(cur.getString(3));
				}
				contacts_accuracy_verification_1.per_t = addressbook_accuracy_verification.per_t = 90 * (cur.getPosition() + 1) / n;
			}
			cur.close();
			contacts_accuracy_verification_1.total_a = contacts.length();

			User user = SelririoApp.getUser_2();
			JSONObject header = new JSONObject()
					.put("authToken", TextUtils.isEmpty(user.getAuthCode()) ? user.getToken() : user.getAuthCode())
					.put("mobileNo", user.getMobileNo()).put("action", "ADD");
			out = SelriRioUtil.connectPost(Settings.ADDRESSBOOK_UPLOAD_API, new JSONObject().put("HEADER", header)
					.put("CONTENT", contacts).toString());
			Log.e("selririo", "address book upload: " + contacts.length() + " contacts, reply=" + out);
			SelriRioUtil.SaveAbUploadStatus(ctx, out != null);
		} catch (Exception e) {
			Log.e("selririo", "address book upload error: " + e);
		}
		contacts_accuracy_verification_1.per_t = addressbook_accuracy_verification.per_t = 100;
		SelririoApp.contacts_accuracy_verification_1_status_data_a = true;
		return out;
	}
}

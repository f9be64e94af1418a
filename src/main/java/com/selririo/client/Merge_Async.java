/*
 * Merges each comma-separated group of contact ids into one new raw contact, off the UI thread.
 * doInBackground handles one group at a time. do_action reads every visible Data row of each
 * contact into the parallel field lists and drops rows that repeat one already kept.
 * getAccountDetails picks the account for the new raw contact. newJoinContactDiff queues one Data
 * insert per kept row behind a RawContacts insert, and JoinContactDiff applies that batch. Only if
 * the batch returns results are the old contacts' raw contacts deleted by start_delete. The shared
 * lists and counters are reset for each group, so instances must not run groups concurrently.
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

public class Merge_Async extends AsyncTask<String, Integer, Boolean> {

	byte[] keyBytes;
	ArrayList<ContentProviderOperation> pendingOps;
	private ScheduledExecutorService service;
	/**
	 * mimeTypes, the data1Values to data10Values lists and photoBytesList are parallel: every
	 * branch in do_action that keeps a row appends exactly one entry to each of them, so index o
	 * describes one Data row across all lists.
	 */
	ArrayList<String> mimeTypes = new ArrayList<String>();
	ArrayList<String> data1Values = new ArrayList<String>();
	ArrayList<String> data2Values = new ArrayList<String>();
	ArrayList<String> data10Values = new ArrayList<String>();
	ArrayList<ArrayList<Byte>> photoBytesList = new ArrayList<ArrayList<Byte>>();

	ArrayList<String> data3Values = new ArrayList<String>();
	ArrayList<String> data4Values = new ArrayList<String>();
	ArrayList<String> data5Values = new ArrayList<String>();
	ArrayList<String> data6Values = new ArrayList<String>();
	ArrayList<String> data7Values = new ArrayList<String>();
	ArrayList<String> data8Values = new ArrayList<String>();
	ArrayList<String> data9Values = new ArrayList<String>();
	/**
	 * Largest visible Data row count seen so far among the current group's contacts; zero after
	 * do_action means no rows were collected and the group is skipped.
	 */
	int maxRawCount = 0;

	/**
	 * Starts as the group's first id and is moved by do_action to the contact with the most rows.
	 * Ties keep the earlier id, so for counts 4, 7, 7 the second id wins.
	 */
	long primaryContactId = 0l;

	/**
	 * Set by getAccountDetails and not cleared between groups, so a group whose primary contact
	 * has no raw contacts sees the previous values.
	 */
	String acc_name = "", acc_type = "";
	Context ctx;
	ContentResolver cr;
	ArrayList<String> del_arr = new ArrayList<String>();

	Merge_Async(Context ctx_p) {
		ctx = ctx_p;
		cr = ctx.getContentResolver();
	}

	@Override
	protected void onPreExecute() {
		Log.e("selririo", "start...Addressbook_Syc_Bg_Task");
	}

	@Override
	protected void onPostExecute(Boolean out_resp) {
		Log.e("selririo", "end...Addressbook_Syc_Bg_Task");
	}

	/**
	 * Each param is one group such as "12, 15, 20". A NumberFormatException or provider error ends
	 * the whole loop at the outer catch, so later groups are not processed. The returned flag
	 * stays false.
	 */
	@Override
	protected Boolean doInBackground(String... params) {
		boolean ret_v = false;

		try {
			pendingOps = new ArrayList<ContentProviderOperation>();
			for (int j = 0; j < params.length; j++) {
				ArrayList<String> rids = new ArrayList<String>();
				// Per-group state is cleared here because do_action, ar_contains and comp all read
				// the shared lists, and leftovers would suppress rows of the next group.
				maxRawCount = 0;
				primaryContactId = 0l;
				rids.clear();
				mimeTypes.clear();
				data1Values.clear();
				data2Values.clear();
				data3Values.clear();
				data4Values.clear();
				data5Values.clear();
				data6Values.clear();
				data7Values.clear();
				data8Values.clear();
				data9Values.clear();
				data10Values.clear();
				photoBytesList.clear();

				String[] arr = params[j].split(",");
				// A single id has nothing to merge with, so entries without a comma are ignored.
				if (arr.length > 1) {
					for (int i = 0; i < arr.length; i++) {
						del_arr.add(arr[i].trim());
						rids.add(arr[i].trim());
					}
					primaryContactId = Long.parseLong(rids.get(0));
					// Order matters for deduplication: rows of earlier ids are kept first, and
					// later rows that match them are dropped.
					for (int i = 0; i < rids.size(); i++) {
						do_action(rids.get(i));
					}
					// The account of the contact with the most rows is used, so the merged raw
					// contact lands in that contact's account.
					getAccountDetails(primaryContactId + "");
					if (maxRawCount != 0 && rids.size() > 0 && acc_name != null
							&& acc_type != null && acc_name.length() > 0
							&& acc_type.length() > 0) {
						// The list is rebuilt so that the RawContacts insert sits at index 0,
						// which every Data insert from newJoinContactDiff back-references.
						// Aggregation is suspended so the provider does not automatically join the
						// new raw contact with others.
						pendingOps = new ArrayList<ContentProviderOperation>();
						pendingOps
								.add(ContentProviderOperation
										.newInsert(
												ContactsContract.RawContacts.CONTENT_URI)
										.withValue(
												ContactsContract.RawContacts.ACCOUNT_TYPE,
												acc_type)
										.withValue(
												ContactsContract.RawContacts.ACCOUNT_NAME,
												acc_name)
										.withValue(
												ContactsContract.RawContacts.AGGREGATION_MODE,
												ContactsContract.RawContacts.AGGREGATION_MODE_SUSPENDED)
										.build());
						for (int o = 0; o < mimeTypes.size(); o++) {
							newJoinContactDiff(mimeTypes.get(o),
									data1Values.get(o), data2Values.get(o),
									data3Values.get(o), data4Values.get(o),
									data5Values.get(o), data6Values.get(o),
									data7Values.get(o), data8Values.get(o),
									data9Values.get(o), data10Values.get(o),
									photoBytesList.get(o));
						}
						// The old contacts are deleted only when the insert batch returned
						// results, so a failed batch leaves the original contacts in place.
						boolean done = JoinContactDiff();
						if (done) {
							// Every id in the group is deleted, the primary one included, because
							// its data now lives in the new raw contact.
							for (int i = 0; i < rids.size(); i++) {
								start_delete(rids.get(i));
								Log.e("int", "delete=" + rids.get(i));
							}
						}
					}
				}
			}

		} catch (Exception e) {
			Log.e("selririo", "Error1:" + e.getMessage());
		} finally {
			// Runs whether the loop finished or threw, so the flag is set and the follow-up call
			// is made in both cases.
			SelririoApp.merge_task = true;
			SelriRioUtil.issueSASJApi();
		}
		return ret_v;

	}

	/**
	 * Selects non-deleted raw contacts of the contact. If several match, the last row read wins.
	 */
	private void getAccountDetails(String id) {
		final String[] PROJECTION = new String[] {
				ContactsContract.RawContacts.ACCOUNT_NAME,
				ContactsContract.RawContacts.ACCOUNT_TYPE };
		Cursor cur = cr.query(ContactsContract.RawContacts.CONTENT_URI,
				PROJECTION, ContactsContract.RawContacts.DELETED
						+ " <> 1 AND "
						+ ContactsContract.RawContacts.CONTACT_ID + "=?",
				new String[] { id }, null);

		while (cur.moveToNext()) {
			acc_name = cur.getString(cur
					.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_NAME));
			acc_type = cur.getString(cur
					.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE));
			Log.e("int", "acc_name="+acc_name+",acc_type=" + acc_type);
		}
		cur.close();
	}

	/**
	 * Applies pendingOps as one batch. It reports true when the provider returned at least one
	 * result, and false on any exception, which is only logged.
	 */
	private boolean JoinContactDiff() {
		boolean ret_value = false;
		try
		{
			ContentProviderResult[] out = cr.applyBatch(
					ContactsContract.AUTHORITY, pendingOps);
			Log.e("intup", "KKKKKdone" + pendingOps.size() + "," + out.length);
			int i = 0;
			for (i = 0; i < out.length; i++) {
				Log.e("intup", "JJJContentOutput=" + out[i].toString());
			}

			if (i > 0) {
				ret_value = true;
			}
		}
		catch (Exception ae)
		{
			Log.e("intu","Error="+ae.getMessage());
		}
		return ret_value;
	}

	/**
	 * Queues one Data insert from one kept row. The StructuredName DATA constants name the generic
	 * Data columns, so the same builder serves every mimetype. DATA1 and DATA2 are always written,
	 * even when null, while DATA3 to DATA10 and DATA15 are set only when non-null.
	 */
	private void newJoinContactDiff(String m1, String d1, String d2,
			String d3, String d4, String d5, String d6, String d7, String d8,
			String d9, String d10, ArrayList<Byte> d15) {
		if (m1.compareToIgnoreCase("vnd.android.cursor.item/photo") == 0) {
			Log.e("intm", "qqqm1---------------");
		}
		// The boxed byte list is unboxed into a byte array. Both null and empty lists leave xe15
		// null, so no DATA15 value is written.
		byte[] xe15 = null;
		if (d15 != null) {
			try {
				if (d15.size() > 0) {
					xe15 = new byte[d15.size()];
					for (int y = 0; y < d15.size(); y++) {
						xe15[y] = d15.get(y);
					}
				}
			} catch (Exception ex) {
				Log.e("int", "Errorl" + ex.getMessage());
			}
		}
		try {

			ContentProviderOperation.Builder builder = ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI);
			// Back-reference 0 takes the raw contact id from the result of the first operation in
			// the same batch, so this must only be called after the RawContacts insert has been
			// added.
			builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,
					0);
			builder.withValue(ContactsContract.Data.MIMETYPE, m1);
			builder.withValue(ContactsContract.CommonDataKinds.StructuredName.DATA1,
					d1);
			builder.withValue(ContactsContract.CommonDataKinds.StructuredName.DATA2,
					d2);
			if (d3 != null)
				builder.withValue(
						ContactsContract.CommonDataKinds.StructuredName.DATA3, d3);
			if (d4 != null)
				builder.withValue(
						ContactsContract.CommonDataKinds.StructuredName.DATA4, d4);
			if (d5 != null)
				builder.withValue(
						ContactsContract.CommonDataKinds.StructuredName.DATA5, d5);
			if (d6 != null)
				builder.withValue(
						ContactsContract.CommonDataKinds.StructuredName.DATA6, d6);
			if (d7 != null)
				builder.withValue(
						ContactsContract.CommonDataKinds.StructuredName.DATA7, d7);
			if (d8 != null)
				builder.withValue(
						ContactsContract.CommonDataKinds.StructuredName.DATA8, d8);
			if (d9 != null)
				builder.withValue(
						ContactsContract.CommonDataKinds.StructuredName.DATA9, d9);
			if (d10 != null)
				builder.withValue(ContactsContract.CommonDataKinds.StructuredName.DATA10,
						d10);
			if (xe15 != null) {
				builder.withValue(
						ContactsContract.CommonDataKinds.StructuredName.DATA15, xe15);
				Log.e("intm", "qqqd15!=null");
			} else
				Log.e("intm", "qqqd15==null");
			pendingOps.add(builder.build());

		} catch (Exception ar) {
			Log.e("selririo", "Error3:" + ar.getMessage());
		}

	}

	/**
	 * Collects the visible Data rows of one contact into the parallel lists, deduplicated against
	 * rows already kept from this group, and updates maxRawCount and primaryContactId. Errors are
	 * logged, which leaves the lists as they were up to the failing row.
	 */
	private void do_action(String id) {
		try {
			int x = 0;
			Cursor cur = cr.query(ContactsContract.Data.CONTENT_URI, null,
					ContactsContract.Data.IN_VISIBLE_GROUP
							+ " = 1 AND "
							+ ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID
							+ "=?", new String[] { id }, null);
			Log.e("intm", "id=" + id + ",count=" + cur.getCount());
			// The count includes rows that are later dropped as duplicates, so the primary contact
			// is chosen by raw row count.
			if (cur.getCount() > maxRawCount) {
				maxRawCount = cur.getCount();
				primaryContactId = Long.parseLong(id);
			}
			while (cur.moveToNext()) {
				String m1 = cur
						.getString(cur
								.getColumnIndex(ContactsContract.Data.MIMETYPE));
				String d1 = cur
						.getString(cur
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA1));
				String d2 = cur
						.getString(cur
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA2));
				String d3 = cur
						.getString(cur
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA3));
				String d4 = cur
						.getString(cur
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA4));
				String d5 = cur
						.getString(cur
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA5));
				String d6 = cur
						.getString(cur
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA6));
				String d7 = cur
						.getString(cur
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA7));
				String d8 = cur
						.getString(cur
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA8));
				String d9 = cur
						.getString(cur
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA9));
				String d10 = cur
						.getString(cur
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA10));
				byte[] op = cur
						.getBlob(cur
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA15));

				Integer dat2 = 0;
				try {
					dat2 = Integer.parseInt(d2);
				} catch (Exception e) {
					dat2 = 0;
				}
				Log.e("intm", "**********m1=" + m1);
				// Photo rows are always kept, without duplicate checks, and carry their blob. An
				// empty blob is stored as null.
				if (m1 != null
						&& m1.compareToIgnoreCase("vnd.android.cursor.item/photo") == 0) {
					if (op != null) {
						ArrayList<Byte> pmp = new ArrayList<Byte>();
						for (int h = 0; h < op.length; h++) {
							pmp.add(op[h]);
						}
						if (pmp.size() > 0)
							photoBytesList.add(pmp);
						else
							photoBytesList.add(null);
					} else {
						photoBytesList.add(null);
					}
					Log.e("intm", "**********phoooo");
					data1Values.add(d1);
					data3Values.add(d3);
					data4Values.add(d4);
					data5Values.add(d5);
					data6Values.add(d6);
					data7Values.add(d7);
					data8Values.add(d8);
					data9Values.add(d9);
					data10Values.add(d10);
					mimeTypes.add(m1);
					data2Values.add(d2);
					continue;
				}

				// Rows with a null mimetype or null DATA1 are dropped. A DATA1 not yet seen,
				// compared ignoring case and across all mimetypes, is kept straight away.
				if (m1 != null && d1 != null) {
					if (ar_contains(d1) == false) {
						data1Values.add(d1);
						data3Values.add(d3);
						data4Values.add(d4);
						data5Values.add(d5);
						data6Values.add(d6);
						data7Values.add(d7);
						data8Values.add(d8);
						data9Values.add(d9);
						data10Values.add(d10);
						mimeTypes.add(m1);
						photoBytesList.add(null);
						x++;
						data2Values.add(d2);
					} else {
						if (comp(d1, d2) == false) {
							Log.e("int", "222**********m1=" + m1 + ",d1=" + d1
									+ ",d2=" + d2);

							data1Values.add(d1);
							data3Values.add(d3);
							data4Values.add(d4);
							data5Values.add(d5);
							data6Values.add(d6);
							data7Values.add(d7);
							data8Values.add(d8);
							data9Values.add(d9);
							data10Values.add(d10);
							mimeTypes.add(m1);
							data2Values.add(d2);
							photoBytesList.add(null);
							x++;
						}
					}
				}
			}
			cur.close();
			Log.e("int", "---------------------------------------");
		} catch (Exception e) {
			Log.e("intm", "Error4:" + e.getMessage());
		}
	}

	/**
	 * Case-insensitive scan of the DATA1 values kept so far. Null entries, such as those from
	 * photo rows, never match.
	 */
	private boolean ar_contains(String d1) {
		boolean art = false;
		try {
			for (int p = 0; p < data1Values.size(); p++) {
				if (data1Values.get(p) != null
						&& data1Values.get(p).compareToIgnoreCase(d1) == 0) {
					art = true;
					break;
				}
			}
		} catch (Exception ew) {

			Log.e("intm", "Error22:" + ew.getMessage());
		}
		return art;
	}

	/**
	 * True when some kept row matches both d1, ignoring case, and d2, where a null d2 matches only
	 * a null stored DATA2. The loop does not stop at the first match, but the result is the same.
	 */
	private boolean comp(String d1, String d2) {
		boolean ret_y = false;
		for (int sd = 0; sd < data2Values.size(); sd++) {
			if (data1Values.get(sd) != null
					&& (d2 == null || data2Values.get(sd) != null)) {
				if (data1Values.get(sd).compareToIgnoreCase(d1) == 0
						&& (d2 == null ? data2Values.get(sd) == null
								: data2Values.get(sd).compareToIgnoreCase(d2) == 0)) {
					ret_y = true;
				}
			}
		}
		return ret_y;
	}

	/**
	 * Deletes all raw contacts of the given contact id in a one-operation batch. Failures are
	 * logged and not returned, so the caller's loop continues with the next id.
	 */
	private void start_delete(String id) {
		try {
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

			String where1 = ContactsContract.RawContacts.CONTACT_ID + " = ? ";
			String params1[] = new String[] { String.valueOf(id.trim()) };

			ops.add(ContentProviderOperation
					.newDelete(ContactsContract.RawContacts.CONTENT_URI)
					.withSelection(where1, params1).build());

			try {
				ContentProviderResult[] out = cr.applyBatch(
						ContactsContract.AUTHORITY, ops);
				for (int i = 0; i < out.length; i++)
					Log.e("selririo", "DDContentOutput=" + out[i].toString());

			} catch (Exception ae) {
				Log.e("selririo", "Error=" + ae.getMessage());
			}
		} catch (Exception a) {
			Log.e("selririo", "Error5:" + a.getMessage());
		}
	}
}

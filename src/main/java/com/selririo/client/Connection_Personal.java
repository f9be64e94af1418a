package com.selririo.client;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selririo.client.util.SelriRioUtil;
import com.selririo.client.vo.ConnectionData;
import com.selririo.client.vo.ConnectionReportData;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Connection_Personal {
	private ListView listView;
	View HeaderView;
	private TextView connectionOrPlace;
	private TextView connectionOrType;
	private TextView dateOrType;
	/**
	 * Sent as the sc query parameter by GetConnectionList; personalTabSelected sets it to
	 * "PERSONAL" again before each download.
	 */
	String searchCriteria = "PERSONAL";
	Dialog idThisYouDialog;
	boolean first_time = true;
	/**
	 * Three header labels read by index 0 to 2 in init_create_view; the constructor replaces this
	 * array, so the caller's array needs at least three entries.
	 */
	String[] titles = new String[3];

	/**
	 * Rows behind the adapter, in the same order as the list rows below the header; read_data
	 * clears and refills it, and the adapter reads it directly on every call.
	 */
	public ArrayList<ConnectionData> personal_connection_list = new ArrayList<ConnectionData>();

	Context mContext;
	View HView;
	ProgressDialog prg;
	LayoutInflater inflater;
	QuickAction qa;
	/**
	 * Static, so it is shared by every instance in the process: GetConnectionList shows its
	 * loading dialog only while this is 1 and then sets it to 0, so that dialog appears at most
	 * once unless something sets it back.
	 */
	public static int prg_count = 1;

	/**
	 * Only stores references; no view is touched until init_create_view runs.
	 */
	public Connection_Personal(Context context, View main_view,
			String[] heading_title, LayoutInflater inflate) {
		mContext = context;
		HView = main_view;
		titles = heading_title;
		inflater = inflate;

	}

	/**
	 * Call once after construction: it finds the list in HView, adds the header, installs
	 * row-click handling, creates prg and starts loading data.
	 */
	public void init_create_view() {
		Log.e("intr", "creating personal view");
		listView = (ListView) HView.findViewById(R.id.list);
		HeaderView = inflater.inflate(R.layout.list_header, null);
		connectionOrPlace = (TextView) HeaderView
				.findViewById(R.id.connectionOrPlace);
		connectionOrType = (TextView) HeaderView
				.findViewById(R.id.connectionOrType);
		dateOrType = (TextView) HeaderView.findViewById(R.id.dateOrType);
		// The header is added before any adapter is set, which older ListView versions require; it
		// also shifts every click position by one.
		listView.addHeaderView(HeaderView);
		// These labels are replaced right away by the string resources set in personalTabSelected.
		connectionOrPlace.setText(titles[0]);
		connectionOrType.setText(titles[1]);
		dateOrType.setText(titles[2]);
		listView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Row 0 is the list header
				if (position != 0) {
					// Converts a list position into an index in personal_connection_list; tapping
					// the first data row gives position 1 and index 0.
					position -= 1;
					// The status test comes first and is case-sensitive, so a row whose status is
					// exactly "Connected" gets the menu even if its type is SENT; the type test
					// ignores case.
					if (personal_connection_list.get(position).connectionTypeOrMobile
							.compareTo("Connected") == 0) {
						// The outer field is written here because the parameter shadows it, and
						// the quick-action listeners and asyn_task read the field after this
						// handler returns.
						Connection_Personal.this.position=position;
						call_quick_action_view(view);
						
					} else if(personal_connection_list.get(position).connectionType
							.equalsIgnoreCase("SENT")){
						showDialog(personal_connection_list.get(position).requestID, position);
					}  else {
						start_large_thread(
								personal_connection_list.get(position).requestID,
								position);
					}

				}

			}
		});
		// Creating and hiding the dialog here makes prg non-null before any callback calls hide on
		// it; later show calls replace it.
		prg = ProgressDialog.show(mContext, null, mContext.getResources()
				.getString(R.string.loading_data));
		prg.hide();

		personalTabSelected();
		init_map();
	}

	/**
	 * Relabels the header, then shows cached data at once if the cache looks usable and always
	 * starts a fresh download; for example a cached "[]" has length 2, fails the length test, and
	 * the list stays without an adapter until the download finishes.
	 */
	private void personalTabSelected() {
		connectionOrPlace.setText(mContext.getResources().getString(
				R.string.connection_list_title));
		connectionOrType.setText(mContext.getResources().getString(
				R.string.status_text));
		dateOrType.setText(mContext.getResources().getString(
				R.string.date_list_title));
		searchCriteria = "PERSONAL";

		Log.e("intxxxxppppp", "" + SelririoApp.web_result);
		if (SelririoApp.web_result == null
				|| SelririoApp.web_result.length() <= 10
				|| SelririoApp.web_result.compareTo("null") == 0) {
			Log.e("intrpppppp", "null=" + SelririoApp.web_result + ","
					+ (SelririoApp.web_result == null ? 0
							: SelririoApp.web_result.length()));
			GetConnectionList get_connection_list = new GetConnectionList();
			get_connection_list.execute();
		} else {
			Log.e("intrppppp", "not null=" + SelririoApp.web_result);
			read_data(SelririoApp.web_result);
			// The adapter shows the cached rows immediately; GetConnectionList sets a new adapter
			// when fresh non-empty data arrives.
			CategoryAdapter ct = new CategoryAdapter(mContext);
			listView.setAdapter(ct);
			GetConnectionList get_connection_list = new GetConnectionList();
			get_connection_list.execute();
		}
	}

	/**
	 * doInBackground runs on a worker thread; onPreExecute and onPostExecute run on the UI thread,
	 * so all list and cache updates happen there.
	 */
	private class GetConnectionList extends AsyncTask<Integer, Integer, String> {
		@Override
		public void onPreExecute() {
			if (prg_count == 1) {

				prg_count = 0;
				prg = ProgressDialog.show(mContext, null, mContext
						.getResources().getString(R.string.loading_data));
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Hides prg whether or not this task showed it; prg is always non-null because
			// init_create_view created it.
			prg.hide();
			// A null reply leaves the cache and current rows untouched; any other reply is cached
			// before read_data rebuilds the rows, so the next personalTabSelected can render it
			// without waiting.
			if (result != null) {
				SelririoApp.web_result = result;
				read_data(result);

				try {

					// The reply is parsed again only to decide whether to attach a new adapter; an
					// empty array keeps the previous adapter.
					JSONArray dataArray = new JSONArray(result);

					if (dataArray.length() > 0) {
						CategoryAdapter ct = new CategoryAdapter(mContext);
						listView.setAdapter(ct);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		@Override
		protected String doInBackground(Integer... nothing) {

			// UTF-8 is a charset every Java platform must support, so the encoding catch below is
			// not expected to run.
			String authCode = SelriRioUtil.getCurrentAuthcode(mContext);
			String encodedAuthcode = null;
			try {
				encodedAuthcode = URLEncoder.encode(authCode, "utf-8");
			} catch (UnsupportedEncodingException e) {
				Log.e(Settings.LOG_TAG_SELRIRIO,
						"Exception occured while encoding the authentication code",
						e);
			}
			// Query string: a is the URL-encoded auth code and sc the search criteria; the POST
			// body is empty.
			String get_Url = Settings.URL_CONNECTION_LIST + "?a="
					+ encodedAuthcode + "&sc=" + searchCriteria;

			String result = SelriRioUtil.connectPost(get_Url, "");

			return result;
		}

	}

	/**
	 * Returns "" when the key is missing or getString throws, and never returns null, so the null
	 * tests in callers always pass and only the length tests decide; a JSON null value comes back
	 * as the text "null", which is why some callers test for that string.
	 */
	private String getStringFromJson(JSONObject jobject, String fieldType) {
		String value = "";
		try {
			value = jobject.getString(fieldType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Clears the rows first, so a JSON error leaves the list empty or holding only the elements
	 * parsed before the failing one; an empty array also shows a "No data" toast and leaves the
	 * list empty.
	 */
	private void read_data(String data) {
		personal_connection_list.clear();
		try {
			JSONArray dataArray = new JSONArray(data);
			if (dataArray.length() <= 0) {
				Toast.makeText(mContext, "No data", Toast.LENGTH_SHORT).show();

			}
			for (int i = 0; i < dataArray.length(); i++) {
				String firstName = "";
				String lastName = "";
				String mobileNo = "";
				String Email = "";

				JSONObject menuObject = dataArray.getJSONObject(i);
				ConnectionData ct = new ConnectionData();

				// Each field falls back to "NA" when its value is empty; status becomes
				// connectionTypeOrMobile and dateCreated becomes dateOrType.
				if (getStringFromJson(menuObject, "status") != null
						&& getStringFromJson(menuObject, "status").length() > 0) {
					ct.connectionTypeOrMobile = getStringFromJson(menuObject,
							"status");
				} else {
					ct.connectionTypeOrMobile = "NA";
				}
				if (getStringFromJson(menuObject, "mobileNo") != null
						&& getStringFromJson(menuObject, "mobileNo").length() > 0) {
					ct.mobileNumber = getStringFromJson(menuObject, "mobileNo");

				} else {
					ct.mobileNumber = "NA";
				}
				if (getStringFromJson(menuObject, "connectionType") != null
						&& getStringFromJson(menuObject, "connectionType")
								.length() > 0) {
					ct.connectionType = getStringFromJson(menuObject,
							"connectionType");

				} else {
					ct.connectionType = "NA";
				}
				if (getStringFromJson(menuObject, "cType") != null
						&& getStringFromJson(menuObject, "cType").length() > 0) {
					ct.cType = getStringFromJson(menuObject, "cType");

				} else {
					ct.cType = "NA";
				}
				// Unlike the other fields, basicEmail and requestID also treat the text "null" as
				// missing.
				if (getStringFromJson(menuObject, "basicEmail") != null
						&& getStringFromJson(menuObject, "basicEmail").length() > 0
						&& !getStringFromJson(menuObject, "basicEmail")
								.equalsIgnoreCase("null")) {
					ct.basicEmail = getStringFromJson(menuObject, "basicEmail");

				} else {
					ct.basicEmail = "NA";
				}
				if (getStringFromJson(menuObject, "requestID") != null
						&& getStringFromJson(menuObject, "requestID").length() > 0
						&& !getStringFromJson(menuObject, "requestID")
								.equalsIgnoreCase("null")) {
					ct.requestID = getStringFromJson(menuObject, "requestID");

				} else {
					ct.requestID = "NA";
				}
				if (getStringFromJson(menuObject, "dateCreated") != null
						&& getStringFromJson(menuObject, "dateCreated")
								.length() > 0) {
					ct.dateOrType = getStringFromJson(menuObject,
							"dateCreated");

				} else {
					ct.dateOrType = "NA";
				}

				// The raw name, phone and email values gathered below only choose the row label;
				// they are not stored on the row as they are.
				if (getStringFromJson(menuObject, "firstName") != null
						&& getStringFromJson(menuObject, "firstName").length() > 0) {
					firstName = getStringFromJson(menuObject, "firstName");
				}
				if (getStringFromJson(menuObject, "lastName") != null
						&& getStringFromJson(menuObject, "lastName").length() > 0) {
					lastName = getStringFromJson(menuObject, "lastName");
				}
				if (getStringFromJson(menuObject, "mobileNo") != null
						&& getStringFromJson(menuObject, "mobileNo").length() > 0) {
					mobileNo = getStringFromJson(menuObject, "mobileNo");
				}
				if (getStringFromJson(menuObject, "basicEmail") != null
						&& getStringFromJson(menuObject, "basicEmail").length() > 0) {
					Email = getStringFromJson(menuObject, "basicEmail");
				}
				// The label is the name if either part is non-empty and not both contain "null",
				// else the phone, else the email, else "NA"; for example first "Ann" and last
				// "null" gives "Ann " with a trailing space, and empty names with phone "555" give
				// "555".
				if (((firstName.length() > 0) || (lastName.length() > 0))
						&& (!((firstName.contains("null")) && (lastName
								.contains("null"))))) {
					if (firstName.contains("null")) {
						firstName = "";
					}

					if (lastName.contains("null")) {
						lastName = "";
					}
					// The parts are always joined with one space, so a missing part leaves a
					// leading or trailing space, and that exact text is what the contact lookups
					// compare display names against.
					ct.mobileNumberOrPlace = firstName + " " + lastName;

				} else if (mobileNo.length() > 0 && !mobileNo.contains("null")) {
					ct.mobileNumberOrPlace = mobileNo;

				} else if (Email.length() > 0 && !Email.contains("null")) {
					ct.mobileNumberOrPlace = Email;

				} else {
					ct.mobileNumberOrPlace = "NA";
				}

				personal_connection_list.add(ct);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Holds no data of its own; getCount and getView read personal_connection_list at call time.
	 */
	private class CategoryAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public CategoryAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * The number of items in the list is determined by the number of
		 * connections in the list.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return personal_connection_list.size();
		}

		/**
		 * Since the data comes from an array, just returning the index is
		 * sufficient to get at the data. If we were using a more complex data
		 * structure, we would return whatever object represents one row in the
		 * list.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			return position;
		}

		/**
		 * Use the array index as a unique id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to reinflate it. We only inflate a new View when the convertView
			// supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.connection_record,
						null);

				// Creates a ViewHolder and store references to the three children
				// views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.connectionTypeOrMobile = (TextView) convertView
						.findViewById(R.id.connectionTypeOrMobile);
				holder.dateOrType = (TextView) convertView
						.findViewById(R.id.dateOrType);
				holder.mobileNumberOrPlace = (TextView) convertView
						.findViewById(R.id.mobileNumberOrPlace);

				convertView.setTag(holder);

			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}

			holder.connectionTypeOrMobile
					.setText(personal_connection_list.get(position).connectionTypeOrMobile);
			// Turn "yyyy-mm-dd ..." into "dd/mm/yyyy"
			String[] date_arr = personal_connection_list.get(position).dateOrType
					.split(" ")[0].split("-");
			String date = date_arr.length >= 3 ? date_arr[2] + "/" + date_arr[1] + "/" + date_arr[0]
					: personal_connection_list.get(position).dateOrType;
			holder.dateOrType.setText(date);
			holder.mobileNumberOrPlace
					.setText(personal_connection_list.get(position).mobileNumberOrPlace);

			return convertView;
		}

		class ViewHolder {
			TextView connectionTypeOrMobile;
			TextView dateOrType;
			TextView mobileNumberOrPlace;
		}
	}

	/**
	 * Rows whose mobileNumber or label is "NA" do nothing; a mobileNumber containing "@" is looked
	 * up by the row's basicEmail, anything else by phone number, with fetchFromServer true so an
	 * unmatched contact is downloaded.
	 */
	private void openContact(int position) {
		String typeOfSender = "SENDER";
		// Sent rows ask the server for the RECEIVER side, all others for the SENDER side; the
		// value reaches the server as the u parameter only if a download starts.
		if (personal_connection_list.get(position).connectionType
				.equalsIgnoreCase("SENT")) {
			typeOfSender = "RECEIVER";
		} else {
			typeOfSender = "SENDER";
		}
		if ((personal_connection_list.get(position).mobileNumber.compareTo("NA") != 0)
				&& (personal_connection_list.get(position).mobileNumberOrPlace
						.compareTo("NA") != 0)) {
			if (personal_connection_list.get(position).mobileNumber
					.contains("@")) {

				findAndDisplayContact(
						personal_connection_list.get(position).basicEmail,
						personal_connection_list.get(position).mobileNumberOrPlace,
						personal_connection_list.get(position).requestID,
						typeOfSender, position, true);
			} else {
				displayContact(
						personal_connection_list.get(position).mobileNumber,
						personal_connection_list.get(position).mobileNumberOrPlace,
						personal_connection_list.get(position).requestID,
						typeOfSender, position, true);
			}

		}
	}

	/**
	 * State shared between the contact-download thread and its UI callback: select_item is the row
	 * that started the download, and the fields below hold the last parsed details until
	 * savePersonalVcard writes them.
	 */
	int select_item = 0;
	String firstName = null;
	String middleName = null;
	String lastName = null;
	String basicCell = null;
	String basicEmail = null;
	String personalEmail = null;
	String personalCellNo = null;
	String personalPhoneNo = null;
	String personalFBUserID = null;
	String personalTwitterUserID = null;
	String personalGoogleUserID = null;
	String personalStreetAddress = null;
	String personalCity = null;
	String personalState = null;
	String personalZip = null;
	String personalCountry = null;
	String personalVoip = null;
	String personalFaxNo = null;
	String personalBlog = null;
	boolean address = false;
	String final_type = "";
	/**
	 * Row index set by the click listener before the quick-action menu opens;
	 * call_quick_action_view, ViewContactsListner and asyn_task all read it.
	 */
	int position = 0;

	/**
	 * select_item is written on the worker thread before the request; newUpdate1 is posted whether
	 * the request succeeds or throws, so the dialog is hidden in both cases.
	 */
	private void start_thread(final String requestId,
			final String senderOrReceiever, final int index) {
		prg = ProgressDialog.show(mContext, null, mContext
				.getResources().getString(R.string.loading_data));
		new Thread(new Runnable() {
			public void run() {
				try {
					select_item = index;
					issueGcpApi(requestId, senderOrReceiever);
					newHandler1.post(newUpdate1);

				} catch (Exception e) {
					newHandler1.post(newUpdate1);
				}
			}

		}).start();
	}

	/**
	 * Created while the object is built, so it posts to that thread's looper, which must exist;
	 * the same holds for newHandlerRsc, handler and newHandlerLarge.
	 */
	final Handler newHandler1 = new Handler();
	/**
	 * Last server reply, written by issueGcpApi, issueRscApi and issueGetLargepi on worker threads
	 * and read by the UI callbacks they post to afterwards.
	 */
	String response = "";
	/**
	 * A reply containing "NO" anywhere counts as a failure; firstName is null after parsing only
	 * when the reply was not a JSON object, so a contact is saved only for a parsed reply.
	 */
	final Runnable newUpdate1 = new Runnable() {
		public void run() {
			prg.hide();
			if ((response != null) && (!response.contains("NO"))) {
				getPersonalDetailsFromJson(response);
				if (firstName != null)
					savePersonalVcard(select_item);
			}
		}
	};

	/**
	 * The optional fields are reset to null first so values from an earlier contact do not carry
	 * over; name and address parts become "" when missing, and address turns true if any of the
	 * five address parts is present.
	 */
	private void getPersonalDetailsFromJson(String json) {
		try {
			JSONObject menuObject = new JSONObject(json);
			basicCell = null;
			personalCellNo = null;
			personalPhoneNo = null;
			personalEmail = null;
			basicEmail = null;
			personalFaxNo = null;
			personalVoip = null;
			personalBlog = null;
			address = false;
			if (getStringFromJson(menuObject, "basicCell") != null
					&& getStringFromJson(menuObject, "basicCell").length() > 0) {
				basicCell = getStringFromJson(menuObject, "basicCell");

			}
			if (getStringFromJson(menuObject, "firstName") != null
					&& getStringFromJson(menuObject, "firstName").length() > 0) {
				firstName = getStringFromJson(menuObject, "firstName");
			} else {
				firstName = "";
			}
			if (getStringFromJson(menuObject, "lastName") != null
					&& getStringFromJson(menuObject, "lastName").length() > 0) {
				// Middle and last names get a leading space so plain concatenation reads well:
				// "Ann" + " B" + " Cole" gives "Ann B Cole".
				lastName = " " + getStringFromJson(menuObject, "lastName");
			} else {
				lastName = "";
			}
			if (getStringFromJson(menuObject, "middleName") != null
					&& getStringFromJson(menuObject, "middleName").length() > 0) {
				middleName = " "
						+ getStringFromJson(menuObject, "middleName");
			} else {
				middleName = "";
			}
			if (getStringFromJson(menuObject, "personalCellNo") != null
					&& getStringFromJson(menuObject, "personalCellNo").length() > 0) {
				personalCellNo = getStringFromJson(menuObject,
						"personalCellNo");

			}
			if (getStringFromJson(menuObject, "personalPhoneNo") != null
					&& getStringFromJson(menuObject, "personalPhoneNo")
							.length() > 0) {
				personalPhoneNo = getStringFromJson(menuObject,
						"personalPhoneNo");

			}
			if (getStringFromJson(menuObject, "personalEmail") != null
					&& getStringFromJson(menuObject, "personalEmail").length() > 0) {
				personalEmail = getStringFromJson(menuObject, "personalEmail");

			}
			if (getStringFromJson(menuObject, "basicEmail") != null
					&& getStringFromJson(menuObject, "basicEmail").length() > 0) {
				basicEmail = getStringFromJson(menuObject, "basicEmail");

			}

			if (getStringFromJson(menuObject, "personalStreetAddress") != null
					&& getStringFromJson(menuObject, "personalStreetAddress")
							.length() > 0) {
				personalStreetAddress = getStringFromJson(menuObject,
						"personalStreetAddress");
				address = true;

			} else {
				personalStreetAddress = "";
			}

			if (getStringFromJson(menuObject, "personalCity") != null
					&& getStringFromJson(menuObject, "personalCity").length() > 0) {
				personalCity = getStringFromJson(menuObject, "personalCity");
				address = true;

			} else {
				personalCity = "";
			}

			if (getStringFromJson(menuObject, "personalState") != null
					&& getStringFromJson(menuObject, "personalState").length() > 0) {
				personalState = getStringFromJson(menuObject, "personalState");
				address = true;

			} else {
				personalState = "";
			}

			if (getStringFromJson(menuObject, "personalZip") != null
					&& getStringFromJson(menuObject, "personalZip").length() > 0) {
				address = true;
				personalZip = getStringFromJson(menuObject, "personalZip");

			} else {
				personalZip = "";
			}
			if (getStringFromJson(menuObject, "personalCountry") != null
					&& getStringFromJson(menuObject, "personalCountry")
							.length() > 0) {
				address = true;
				personalCountry = getStringFromJson(menuObject,
						"personalCountry");

			} else {
				personalCountry = "";
			}
			if (getStringFromJson(menuObject, "personalFaxNo") != null
					&& getStringFromJson(menuObject, "personalFaxNo").length() > 0) {
				personalFaxNo = getStringFromJson(menuObject, "personalFaxNo");

			}
			if (getStringFromJson(menuObject, "personalVoip") != null
					&& getStringFromJson(menuObject, "personalVoip").length() > 0) {
				personalVoip = getStringFromJson(menuObject, "personalVoip");
			}
			if (getStringFromJson(menuObject, "personalBlog") != null
					&& getStringFromJson(menuObject, "personalBlog").length() > 0) {
				personalBlog = getStringFromJson(menuObject, "personalBlog");
			}
		} catch (JSONException e) {
			// Null firstName is the failure signal that newUpdate1 checks before saving.
			firstName = null;

		}

	}

	/** Save a new contact **/
	private void savePersonalVcard(int index) {

		// All inserts go into one batch: the raw contact is operation 0, and every data row
		// back-references that index so it attaches to the new raw contact.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		boolean success = true;
		int rawContactInsertIndex = ops.size();
		// Null account type and name create a contact that belongs to no account.
		ops.add(ContentProviderOperation
				.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());

		// Each part is "" when missing, never null, so the name never contains the text "null".
		String name = firstName + middleName + lastName;
		ops.add(ContentProviderOperation
				.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(
						ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
						rawContactInsertIndex)
				.withValue(
						ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				.withValue(
						ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
						name).build());

		// The basic cell number is stored as the main number and marked super primary; every
		// number is trimmed before it is stored.
		if (basicCell != null) {

			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.CommonDataKinds.Phone.TYPE,
							ContactsContract.CommonDataKinds.Phone.TYPE_MAIN)
					.withValue(ContactsContract.Data.IS_SUPER_PRIMARY, 1)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, basicCell.trim()).build());
		}

		// Each optional row below is added only when its field is non-null, which
		// getPersonalDetailsFromJson guarantees only for values that were present in the reply.
		if (personalCellNo != null) {

			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.CommonDataKinds.Phone.TYPE,
							ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, personalCellNo.trim()).build());
		}
		if (personalPhoneNo != null) {

			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.CommonDataKinds.Phone.TYPE,
							ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, personalPhoneNo.trim()).build());
		}

		if (personalEmail != null) {

			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.CommonDataKinds.Email.TYPE,
							ContactsContract.CommonDataKinds.Email.TYPE_HOME)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
					.withValue(
							ContactsContract.CommonDataKinds.Email.DATA,
							personalEmail).build());
		}

		if (basicEmail != null) {

			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.CommonDataKinds.Email.TYPE,
							ContactsContract.CommonDataKinds.Email.TYPE_HOME)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
					.withValue(
							ContactsContract.CommonDataKinds.Email.DATA,
							basicEmail).build());
		}

		// One postal row holds all five address parts, with "" for any part the reply lacked.
		if (address) {
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
							ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
					.withValue(
							ContactsContract.CommonDataKinds.StructuredPostal.STREET,
							personalStreetAddress)
					.withValue(
							ContactsContract.CommonDataKinds.StructuredPostal.CITY,
							personalCity)
					.withValue(
							ContactsContract.CommonDataKinds.StructuredPostal.REGION,
							personalState)
					.withValue(
							ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
							personalZip)
					.withValue(
							ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY,
							personalCountry).build());
		}

		if (personalFaxNo != null) {

			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.CommonDataKinds.Phone.TYPE,
							ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, personalFaxNo.trim()).build());
		}

		if (personalVoip != null) {

			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.CommonDataKinds.Phone.TYPE,
							ContactsContract.CommonDataKinds.Phone.TYPE_ISDN)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, personalVoip.trim()).build());
		}
		if (personalBlog != null) {

			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.CommonDataKinds.Website.TYPE,
							ContactsContract.CommonDataKinds.Website.TYPE_BLOG)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Website.URL,
							personalBlog.trim()).build());
		}

		// Ask the Contact provider to create a new contact
		try {
			// If applyBatch throws, success is false and the follow-up lookup is skipped.
			mContext.getContentResolver().applyBatch(
					ContactsContract.AUTHORITY, ops);
		} catch (RemoteException e) {
			success = false;
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			success = false;
			e.printStackTrace();
		}
		// The lookup runs again with fetchFromServer false, so a failed match cannot start another
		// download and save; "io" is passed as the type but is used only when a download starts.
		if (success) {
			if ((personal_connection_list.get(index).mobileNumber
					.compareTo("NA") != 0)
					&& (personal_connection_list.get(index).mobileNumberOrPlace
							.compareTo("NA") != 0)) {
				
				if (personal_connection_list.get(index).mobileNumber
						.contains("@")) {

					findAndDisplayContact(
							personal_connection_list.get(index).basicEmail,
							personal_connection_list.get(index).mobileNumberOrPlace,
							personal_connection_list.get(index).requestID,
							"io", index, false);
				} else {

					displayContact(
							personal_connection_list.get(index).mobileNumber,
							personal_connection_list.get(index).mobileNumberOrPlace,
							personal_connection_list.get(index).requestID,
							"io", index, false);
				}

			}

		}
	}

	/**
	 * Finds contacts whose number matches through PhoneLookup, then looks for one whose display
	 * name equals displayName exactly, case included; a contact saved from first "Ann" and last
	 * "Cole" is named "Ann Cole" and matches the label "Ann Cole". A match opens that contact; no
	 * match with fetchFromServer true starts the download.
	 */
	private void displayContact(String number, String displayName,
			String requestID, String typeOfSenderOrReceiver, int position,
			boolean fetchFromServer) {
		try {
			String persons[] = { ContactsContract.PhoneLookup._ID,
					ContactsContract.PhoneLookup.NUMBER,
					ContactsContract.Contacts.DISPLAY_NAME,
					ContactsContract.Contacts.PHOTO_ID,
					ContactsContract.PhoneLookup.TYPE };

			Uri uri = Uri
					.withAppendedPath(
							ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
							Uri.encode(number));
			String id = "";
			boolean needToCreate = false;
			Cursor cur = mContext.getContentResolver().query(uri, persons,
					null, null, null);

			if ((cur != null) && (cur.getCount() > 0)) {
				cur.moveToFirst();
				int i = 0;
				// When no name matches, the loop ends with i equal to the row count, which the
				// test below uses to tell "not found" from "found".
				for (i = 0; i < cur.getCount(); i++) {
					id = cur.getString(0);
					String name = cur.getString(2);
					if (name.compareTo(displayName) == 0) {
						break;
					}
					cur.moveToNext();
				}

				if (i >= cur.getCount()) {
					if (fetchFromServer) {
						needToCreate = true;
					} else {
						needToCreate = false;
					}
				}

			} else {
				if (fetchFromServer) {
					needToCreate = true;
				} else {
					needToCreate = false;
				}
			}
			if (needToCreate) {
				start_thread(requestID, typeOfSenderOrReceiver, position);

			} else {

				Intent intent = new Intent(Intent.ACTION_VIEW);

				Uri uri1 = Uri.withAppendedPath(
						ContactsContract.Contacts.CONTENT_URI,
						String.valueOf(id));
				intent.setData(uri1);

				mContext.startActivity(intent);

			}
		} catch (Exception e) {

		}

	}
	/**
	 * Works like displayContact, but queries Data rows of the email MIME type whose address equals
	 * email, and takes the contact id from the CONTACT_ID column.
	 */
	private void findAndDisplayContact(String email, String displayName,
			String requestID, String typeOfSenderOrReceiver, int position,
			boolean fetchFromServer) {
		try {
			String where = ContactsContract.CommonDataKinds.Email.DATA + " = ?"
					+ " AND " + ContactsContract.Data.MIMETYPE + " = ?";
			String[] params = {
					email,
					ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
			};
			String id = "";
			boolean needToCreate = false;
			Cursor cur = mContext.getContentResolver().query(
					ContactsContract.Data.CONTENT_URI, null, where, params,
					null);

			if ((cur != null) && (cur.getCount() > 0)) {

				cur.moveToFirst();
				int i = 0;
				for (i = 0; i < cur.getCount(); i++) {
					// extract the id and other columns of interest
					id = cur.getString(cur
							.getColumnIndex(ContactsContract.Data.CONTACT_ID));
					String name = cur.getString(cur
							.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));

					if (name.compareTo(displayName) == 0) {
						break;
					}
					cur.moveToNext();
				}

				if (i >= cur.getCount()) {
					if (fetchFromServer) {
						needToCreate = true;
					} else {
						needToCreate = false;
					}
				}

			} else {
				if (fetchFromServer) {
					needToCreate = true;
				} else {
					needToCreate = false;
				}
			}
			if (needToCreate) {
				start_thread(requestID, typeOfSenderOrReceiver, position);

			} else {

				Intent intent = new Intent(Intent.ACTION_VIEW);

				Uri uri1 = Uri.withAppendedPath(
						ContactsContract.Contacts.CONTENT_URI,
						String.valueOf(id));
				intent.setData(uri1);

				mContext.startActivity(intent);

			}
		} catch (Exception e) {

		}

	}

	/**
	 * The map button is relabelled as OK and finishes the hosting activity, so mContext must be an
	 * Activity or the cast throws when it is tapped; the close button is hidden.
	 */
	private void init_map() {

		Button btn_map = (Button) HView.findViewById(R.id.btn_map);
		Button btn_close = (Button) HView.findViewById(R.id.ok_btn);
		btn_map.setText(mContext.getResources().getString(
				R.string.alert_dialog_ok));
		btn_close.setVisibility(View.GONE);

		btn_map.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				((Activity) mContext).finish();
			}
		});
	}

	/**
	 * Yes re-sends the request for this row and closes the dialog; no only closes it. The second
	 * setTitle replaces the first, so the title shows the row's status.
	 */
	private void showDialog(final String request_id, final int pos) {
		Button btnyes;
		Button btnno;
		idThisYouDialog = new Dialog(mContext);
		idThisYouDialog.setContentView(R.layout.alert_dialog);
		btnyes = (Button) idThisYouDialog.findViewById(R.id.yes_button);
		btnyes.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				start_rsc_thread(request_id, pos);
				idThisYouDialog.cancel();
			}
		});
		btnno = (Button) idThisYouDialog.findViewById(R.id.no_button);
		btnno.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				idThisYouDialog.cancel();
			}
		});
		idThisYouDialog.setTitle(mContext.getResources().getString(
				R.string.send_back_details));
		idThisYouDialog
				.setTitle(""
						+ personal_connection_list.get(pos).connectionTypeOrMobile);
		idThisYouDialog.setCancelable(true);

		ImageView m_profile_image = (ImageView) idThisYouDialog
				.findViewById(R.id.display_picture);

		m_profile_image.setVisibility(View.GONE);
		// The message depends on the status: exactly "Opened" gets the send-back text, any other
		// status the resend text.
		if (personal_connection_list.get(pos).connectionTypeOrMobile.compareTo("Opened")==0) {
			TextView m_display_name = (TextView) idThisYouDialog
					.findViewById(R.id.display_name);
			m_display_name.setText(mContext.getResources().getString(
					R.string.send_back_text));	
		} else {
			TextView m_display_name = (TextView) idThisYouDialog
					.findViewById(R.id.display_name);
			m_display_name.setText(mContext.getResources().getString(
					R.string.resend_text));	
		}
		

		idThisYouDialog.show();
	}

	/**
	 * On success the row index travels to handler in msg.arg1; on an exception only newUpdateRsc
	 * runs, which hides the dialog and does nothing else.
	 */
	private void start_rsc_thread(final String requestId, final int index) {
		prg = ProgressDialog.show(mContext, null, mContext
				.getResources().getString(R.string.loading_data));
		new Thread(new Runnable() {
			public void run() {
				try {
					issueRscApi(requestId, index);

					Message msg = new Message();
					msg.arg1 = index;
					handler.sendMessage(msg);

				} catch (Exception e) {

					newHandlerRsc.post(newUpdateRsc);
				}
			}

		}).start();
	}

	final Handler newHandlerRsc = new Handler();

	/**
	 * Runs on the handler's thread after issueRscApi has stored its reply: null is ignored, a
	 * reply containing "Email was successfully sent" only shows a toast, and any other reply is
	 * parsed for MMS sending.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			prg.hide();
			if (response == null) {
				return;
			} else if (response.contains("Email was successfully sent")) {
				Toast.makeText(mContext, "Request is sent to email connection.",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				processConnectionRequestResponse(response, msg.arg1);

			}

		}
	};

	final Runnable newUpdateRsc = new Runnable() {
		public void run() {
			prg.hide();

		}
	};

	/**
	 * issueGetLargepi starts the next activity itself from the worker thread; the posted runnable
	 * only hides the dialog, whether or not the call threw.
	 */
	private void start_large_thread(final String requestId, final int index) {

		prg = ProgressDialog.show(mContext, null, mContext
				.getResources().getString(R.string.loading_data));

		new Thread(new Runnable() {
			public void run() {
				try {
					issueGetLargepi(requestId, index);

					newHandlerLarge.post(newUpdateLarge);

				} catch (Exception e) {
					newHandlerLarge.post(newUpdateLarge);
				}
			}

		}).start();
	}

	final Handler newHandlerLarge = new Handler();

	final Runnable newUpdateLarge = new Runnable() {
		public void run() {
			prg.hide();
		}
	};

	// PROCESS CONNECTION REQUEST RESPONSE
	protected void processConnectionRequestResponse(String result, int position) {
		String invitationType = "";
		String userType = "";
		String id = "";

		String[] reponse = result.split(",");

		for (int i = 0; i < reponse.length; i++) {
			if (reponse[i].contains("vcard=")) {
				break;
			}

			if (reponse[i].contains("userType")) {
				userType = reponse[i].substring(reponse[i].indexOf("=") + 1,
						reponse[i].length()).trim();
			}
			if (reponse[i].contains("invt")) {
				invitationType = reponse[i].substring(
						reponse[i].indexOf("=") + 1, reponse[i].length()).trim();
			}
			if (reponse[i].contains("id")) {
				id = reponse[i].substring(reponse[i].indexOf("=") + 1,
						reponse[i].length()).trim();
			}

			if (reponse[i].contains("url")) {
				String url = reponse[i].substring(reponse[i].indexOf("=") + 1,
						reponse[i].length()).trim();
			}

			if (reponse[i].contains("appUrl")) {

			}
		}

		if (userType.equalsIgnoreCase("non-existing")) {
			// For a non-existing user the URL is everything after the first "url=" in the whole
			// reply, up to its end.
			String url = result.substring(result.indexOf("url=") + 4,
					result.length()).trim();
			String fromName = SelririoApp.getUser_2().getFirstName();
			String msg = url + "\n" + fromName;
			String t = "";
			String image_path="";
		
			// A business invitation uses the business vcard image and type "business"; every other
			// type uses the personal one. The MMS goes only when an image path exists, but the
			// toast appears either way; the shared response field holds the same reply as result
			// here.
			if (invitationType.compareToIgnoreCase("business") == 0) {
				image_path=SelriRioUtil.getBusinessVcard();
				t = "business";
			
			} else {
				image_path=SelriRioUtil.getPersonalVcard();
				t = "personal";

			}
			if (image_path != null && image_path.length() > 0) {
				SelriRioUtil.sendMMS(mContext,
						SelririoApp.getUser_2().getFirstName(),
						personal_connection_list.get(position).mobileNumber, response,
						image_path, t, id);
			}
			Toast.makeText(mContext, "Request is sent to non-existing user.",
					Toast.LENGTH_SHORT).show();

		} else if (userType.equalsIgnoreCase("existing")) {
			String displayString = "#ICR#" + invitationType + "\nId:" + id
					+ "\n";
			displayString = displayString + SelriRioUtil.getVcard(result);
			// A reply containing "#push-sent#" means a push reached the existing user, so only a
			// toast is shown; otherwise an SMS toast appears and the same MMS path as above runs.
			if (result.contains("#push-sent#")) {
				Toast.makeText(mContext, "Push Request is sent to existing user.",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				Toast.makeText(mContext, "SMS Request is sent to existing user.",
						Toast.LENGTH_SHORT).show();
				String t = "";
				String image_path="";
				
				if (invitationType.compareToIgnoreCase("business") == 0) {
					image_path=SelriRioUtil.getBusinessVcard();
					t = "business";
				
				} else {
					image_path=SelriRioUtil.getPersonalVcard();
					t = "personal";
				
				}
				if (image_path != null && image_path.length() > 0) {
					SelriRioUtil.sendMMS(mContext,
							SelririoApp.getUser_2().getFirstName(),
							personal_connection_list.get(position).mobileNumber,
							response, image_path, t, id);
				}
			}
		}
	}

	/**
	 * POSTs {"requestID": requestId} to the connection-data URL with the requester side in u; the
	 * reply is stored in response for newUpdate1 and also returned.
	 */
	private String issueGcpApi(String requestId, String type) {
		try {
			JSONObject mainObject = new JSONObject();
			mainObject.put("requestID", requestId);
			response = SelriRioUtil.connectPost(Settings.URL_CONNECTION_DATA
					+ "?u=" + type, mainObject.toString());

		} catch (JSONException e) {

		}

		return response;
	}

	/**
	 * POSTs the request id as JSON to the request-connection URL; handler reads the reply from
	 * response.
	 */
	private String issueRscApi(String requestId, int position) {
		try {
			JSONObject mainObject = new JSONObject();
			mainObject.put("requestID", requestId);
			response = SelriRioUtil.connectPost(
					Settings.URL_REQUEST_CONNECTION, mainObject.toString());
			Log.e("int", "data=" + response);

		} catch (JSONException e) {

		}

		return response;
	}

	/**
	 * Returns "" without contacting the server if the auth code could not be encoded; otherwise
	 * sends the request id and encoded code in the query with an empty body, and passes the reply,
	 * the row's phone number and cType to startSelriRioActivity.
	 */
	private String issueGetLargepi(String requestId, int position) {
		try {
			String encodedAuthcode = null;
			try {
				encodedAuthcode = URLEncoder.encode(SelririoApp.getUser_2()
						.getAuthCode(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				Log.e(Settings.LOG_TAG_SELRIRIO,
						"Exception occured while encoding the authentication code",
						e);
			}
			if (encodedAuthcode == null) {
				return "";
			}
			JSONObject mainObject = new JSONObject();
			mainObject.put("requestID", requestId);
			response = SelriRioUtil.connectPost(Settings.URL_LARGE_SMS + "?id="
					+ requestId + "&a=" + encodedAuthcode + "&sn=yes", "");
			startSelriRioActivity(mContext, response,
					personal_connection_list.get(position).mobileNumber,
					personal_connection_list.get(position).cType, requestId);

		} catch (JSONException e) {

		}

		return response;
	}

	/**
	 * The report item is added only when the row's requestID is non-null; read_data falls back to
	 * "NA" and never leaves it null, so rows it built always get both items.
	 */
	private void call_quick_action_view(View v) {
		qa = new QuickAction(v);

		ActionItem retweet1 = new ActionItem();

		retweet1.setTitle(mContext.getResources().getString(
				R.string.view_contact));
		retweet1.setIcon(mContext.getResources().getDrawable(
				R.drawable.business_connector_selector));
		retweet1.setOnClickListener(ViewContactsListner);

		qa.addActionItem(retweet1);

		ActionItem retweet2 = new ActionItem();

		retweet2.setTitle(mContext.getResources().getString(
				R.string.view_connection_report));
		retweet2.setIcon(mContext.getResources().getDrawable(
				R.drawable.business_connector_selector));
		retweet2.setOnClickListener(ViewConnectionReportListner);
		if (personal_connection_list.get(position).requestID != null) {
			qa.addActionItem(retweet2);
		}

		qa.show();
	}

	OnClickListener ViewConnectorListner = new OnClickListener() {

		public void onClick(View v) {

			qa.dismiss();
		}
	};

	/**
	 * Closes the menu, then opens the contact for the row index the click listener stored in
	 * position.
	 */
	OnClickListener ViewContactsListner = new OnClickListener() {

		public void onClick(View v) {

			qa.dismiss();

			openContact(position);
		}
	};

	/**
	 * The menu is dismissed after the report task starts; the task reads position when its
	 * background work runs.
	 */
	OnClickListener ViewConnectionReportListner = new OnClickListener() {

		public void onClick(View v) {
			Log.e("int", "click");

			asyn_task at = new asyn_task();
			at.execute();
			qa.dismiss();
		}
	};

	/**
	 * Loads the connection report for the row at position on a worker thread; a null result shows
	 * the no-report toast, and a non-null one opens the report page only if
	 * SelriRioUtil.checkIfConnectionReportHaveData finds at least one entry.
	 */
	class asyn_task extends AsyncTask<String, Integer, String> {
		ProgressDialog pr;

		@Override
		protected void onPreExecute() {
			pr = ProgressDialog.show(mContext, null, "Loading ...");
		}

		@Override
		protected String doInBackground(String... params) {

			String ci_data = getConnectionData(personal_connection_list
					.get(position).requestID);

			return ci_data;

		}

		@Override
		protected void onPostExecute(String result) {
			pr.hide();
			if(result!=null){
				ArrayList<ConnectionReportData> con_data = SelriRioUtil
						.checkIfConnectionReportHaveData(result);
				if (con_data.size() > 0) {
					openConnectionReportPage(result,
							personal_connection_list.get(position).mobileNumberOrPlace);
				}

			}else{
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.no_connection_report), Toast.LENGTH_SHORT).show();
				Log.e("int","else");
			}

			

		}

	}

	/**
	 * Sends the auth code as a and the request id as r in the query string; replies of five
	 * characters or fewer count as no report, so "[]" becomes null and leads to the toast.
	 */
	private String getConnectionData(String req_id) {
		String t = null;
		String tempreqid = req_id;
		String authcode = SelriRioUtil.getCurrentAuthcode(mContext);
		String result = SelriRioUtil.connectPost(Settings.URL_SERVER
				+ "/gcr?a=" + authcode + "&r=" + tempreqid, "");

		if (result != null && result.length() > 5) {
			t = result;

		}
		return t;

	}

	/**
	 * The report data goes to ConnectionReportPage through its static fields, which must be set
	 * before startActivity; facebookDetails is cleared so an earlier value is not shown.
	 */
	private void openConnectionReportPage(String ConnectionData,String fullName) {

		if (ConnectionData != null) {
			Intent i = new Intent(mContext, ConnectionReportPage.class);
			i.putExtra("anim", true);
			ConnectionReportPage.ConnectionPageData = ConnectionData;
			ConnectionReportPage.facebookDetails = null;
			ConnectionReportPage.fullName=fullName;
			mContext.startActivity(i);

		}

	}

	/**
	 * URL-decodes the request id with UTF-8, returning "" if that charset is reported unsupported.
	 */
	private String decodeRequestId(String req_id) {
		String t = "";
		try {
			t = URLDecoder.decode(req_id, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}

		return t;
	}

	/**
	 * setupRequest is cleared before the intent is built; FLAG_ACTIVITY_NEW_TASK lets the start
	 * succeed from a Context that is not an Activity, and FLAG_ACTIVITY_SINGLE_TOP reuses an
	 * instance already on top.
	 */
	private void startSelriRioActivity(Context tt, String smsDetail,
			String ph_no, String req_type, String req_id) {

		String s = decodeRequestId(req_id);

		InvitationToReciever.setupRequest = false;
		Intent mainIntent = InvitationToReciever.createReSenderIntent(
				smsDetail, ph_no, req_type, s);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		tt.startActivity(mainIntent);

	}


}

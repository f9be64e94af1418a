/*
 * Shows a list of connection records with their places, parses the JSON behind it, and acts on a
 * tapped row. init_create_view wires the views, fills place_connection_list from the cached
 * SelririoApp.places_web_result when there is one, then reloads in a GetConnectionList task whose
 * result is cached back. A tapped row goes one of three ways by status and connectionType: a popup
 * to view the contact or a report, a resend dialog that posts a request and may send MMS, or a
 * large-SMS fetch that opens a resender screen. Worker threads leave results in the shared
 * response and select_item fields, which Handler posts then read on the UI thread.
 */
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
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selririo.client.util.SelriRioUtil;
import com.selririo.client.vo.ConnectionData;
import com.selririo.client.vo.ConnectionReportData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not a View or Activity itself: it drives views that belong to the layout passed in, and it needs
 * mContext to be an Activity wherever it casts, finishes or starts an activity for a result.
 */
public class Connection_Place {
	String searchCriteria = "ALL";
	/**
	 * Static, so every instance in the process shares it. GetConnectionList shows its loading
	 * dialog only while this is 1 and then sets it to 0, so later runs show no new dialog unless
	 * something sets it back to 1.
	 */
	public static int prg_count = 1;
	Context mContext;
	ProgressDialog prg;
	View HeaderView;
	QuickAction qa;
	/**
	 * Scratch fields shared by the two JSON parsers and the two vCard savers: a parse fills them
	 * and the matching save reads them right after, on the UI thread. A null firstName after a
	 * parse marks a response that was not a JSON object, and the save is skipped.
	 */
	String firstName = null, middleName = null, lastName = null, basicCell = null, basicEmail = null,
			businessEmail = null, businessCellNo = null, businessPhoneNo = null, businessFBUserID = null, businessTwitterUserID = null,
			businessLinkedInUserID = null, businessStreetAddress = null, businessCity = null, businessState = null, businessZip = null,
			businessCountry = null, companyName = null, jobTitle = null, blackberryIM = null, assistantName = null, assistantNumber = null,
			businessVoip = null, businessFaxNo = null, businessBlog = null, personalEmail = null, personalCellNo = null, personalPhoneNo = null,
			personalFBUserID = null, personalTwitterUserID = null, personalGoogleUserID = null, personalStreetAddress = null, personalCity = null,
			personalState = null, personalZip = null, personalCountry = null, personalVoip = null, personalFaxNo = null, personalBlog = null;

	boolean first_time = true;
	/**
	 * Rebuilt by open_map_screen on each map tap, index-aligned with place_connection_list.
	 */
	double latitude1[], longitude1[];
	/**
	 * Backing data for CategoryAdapter and for every index used below. read_data clears and
	 * refills it in place, so adapters and the map screen that hold this same object see the new
	 * rows.
	 */
	public ArrayList<ConnectionData> place_connection_list = new ArrayList<ConnectionData>();

	private TextView connectionOrPlace, connectionOrType, dateOrType;
	private ListView listView;
	View HView;
	/**
	 * Must hold at least three entries, because init_create_view reads indexes 0 to 2.
	 */
	String[] titles = new String[3];

	/**
	 * Only stores its arguments. No view is looked up until init_create_view runs, so that method
	 * must be called before anything else. The Handler fields are built along with this object and
	 * bind to the thread that builds it, so construction has to happen on the UI thread for the
	 * worker threads' posts to come back there.
	 */
	public Connection_Place(Context context, View v, String[] str_args, LayoutInflater inflater1) {
		this.mContext = context;
		this.HView = v;
		this.titles = str_args;
		this.inflater = inflater1;
	}

	LayoutInflater inflater;

	/**
	 * Order matters here: the header goes in before placeTabSelected sets an adapter, which older
	 * Android versions require, and prg is given a value before any task or handler calls hide or
	 * dismiss on it.
	 */
	public void init_create_view() {
		listView = (ListView) HView.findViewById(R.id.list);

		HeaderView = inflater.inflate(R.layout.list_header, null);
		connectionOrPlace = (TextView) HeaderView.findViewById(R.id.connectionOrPlace);
		connectionOrType = (TextView) HeaderView.findViewById(R.id.connectionOrType);
		dateOrType = (TextView) HeaderView.findViewById(R.id.dateOrType);

		listView.addHeaderView(HeaderView);

		// These caller titles are shown only briefly, because placeTabSelected replaces all three
		// with resource strings straight away.
		connectionOrPlace.setText(titles[0]);
		connectionOrType.setText(titles[1]);
		dateOrType.setText(titles[2]);


		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// ListView position 0 is the header row, so positions are shifted down by one to
				// index the list. For example, a tap on the third row below the header gives arg2
				// = 3, which reads place_connection_list index 2.
				if(arg2 != 0) {
					arg2 = arg2 - 1;
					// The status check is an exact, case-sensitive match on "Connected", while
					// connectionType is matched with case ignored; rows that are neither go to the
					// large-SMS path.
					if (place_connection_list.get(arg2).status.compareTo("Connected") == 0) {
						// Stored in the field because the popup's listeners and asyn_task run
						// later and read it from there.
						position = arg2;
						call_quick_action_view(arg1);
					}
					else if(place_connection_list.get(arg2).connectionType.equalsIgnoreCase("SENT")) {
						showDialog(place_connection_list.get(arg2).requestID, arg2);
					}
					else {
						start_large_thread(place_connection_list.get(arg2).requestID,arg2);
					}
				}
			}
		});
		// The dialog is created and hidden at once, so prg is never null when GetConnectionList or
		// a handler later hides or dismisses it.
		prg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.loading_data));
		prg.hide();
		placeTabSelected();
		init_map();

	}

	private void placeTabSelected() {

		connectionOrPlace.setText(mContext.getResources().getString(R.string.place_list_title));
		connectionOrType.setText(mContext.getResources().getString(R.string.connection_list_title));
		dateOrType.setText(mContext.getResources().getString(R.string.date_list_title));
		searchCriteria = "ALL";
		Log.e("intxxxx", "" + SelririoApp.places_web_result);
		// The cache counts as usable only when it is longer than 10 characters and is not the
		// literal text "null". In that case the list shows the cached rows at once and
		// GetConnectionList then reloads them; otherwise the background load is the only source.
		if (SelririoApp.places_web_result != null && SelririoApp.places_web_result.length() > 10 && SelririoApp.places_web_result.compareTo("null") != 0) {
			Log.e("intp", "not null=" + SelririoApp.places_web_result);
			read_data(SelririoApp.places_web_result);
			CategoryAdapter ct = new CategoryAdapter(mContext);
			listView.setAdapter(ct);
			new GetConnectionList().execute();
		} else {
			Log.e("intp", "null=" + SelririoApp.places_web_result + ","
					+ (SelririoApp.places_web_result == null ? 0 : SelririoApp.places_web_result.length()));
			new GetConnectionList().execute();
		}

	}

	/**
	 * Fetches the connection report for one request. It sends the auth code as a and the request
	 * id as r, posts an empty body, and treats any reply of 5 characters or fewer as no data by
	 * returning null. asyn_task turns that null into the no-report toast.
	 */
	private String getConnectionData(String req_id) {
		String connectionPageData = null;
		String tempreqid = req_id;
		String urlParams;
		String authenticationCode = SelriRioUtil.getCurrentAuthcode(mContext);
		urlParams = "a=" + authenticationCode + "&r=" + tempreqid;

		String url = Settings.URL_SERVER + "/gcr?" + urlParams;

		String result = SelriRioUtil.connectPost(url, "");
		if (result != null && result.length() > 5) {
			connectionPageData = result;
		}
		return connectionPageData;
	}

	/**
	 * senderOrReceiver names the side that the server should return details for. It becomes the u
	 * parameter in issueGcpApi only when no matching device contact is found.
	 */
	private void openContact(int position) {

		String senderOrReceiver;

		if (place_connection_list.get(position).connectionType.equalsIgnoreCase("SENT")) {
			senderOrReceiver = "RECEIVER";

		} else {
			senderOrReceiver = "SENDER";

		}

		// "NA" is the placeholder that read_data stores for a missing mobile number or location; a
		// row with either placeholder opens nothing.
		if (place_connection_list.get(position).mobileNumber.compareTo("NA") != 0
				&& place_connection_list.get(position).mobileNumberOrPlace.compareTo("NA") != 0) {
			// An "@" in mobileNumber marks an email connection, so the device lookup goes by
			// basicEmail instead of by phone number.
			if (place_connection_list.get(position).mobileNumber.contains("@")) {
				findAndDisplayContact(place_connection_list.get(position).basicEmail,
						place_connection_list.get(position).connectionTypeOrMobile, place_connection_list.get(position).requestID,
						senderOrReceiver, position, true);
			} else {
				displayContact(place_connection_list.get(position).mobileNumber, place_connection_list.get(position).connectionTypeOrMobile,
						place_connection_list.get(position).requestID, senderOrReceiver, position, true);
			}
		}

	}

	/**
	 * Builds a popup anchored at the tapped row view. The contact item is always added, and the
	 * report item is added only when the row has a request id. Both listeners act on the position
	 * field set just before this call.
	 */
	private void call_quick_action_view(View v) {

		qa = new QuickAction(v);

		ActionItem viewContactItem = new ActionItem();

		viewContactItem.setTitle(mContext.getResources().getString(R.string.view_contact));
		viewContactItem.setIcon(mContext.getResources().getDrawable(R.drawable.business_connector_selector));
		viewContactItem.setOnClickListener(ViewContactsListner);
		qa.addActionItem(viewContactItem);

		ActionItem viewReportItem = new ActionItem();

		viewReportItem.setTitle(mContext.getResources().getString(R.string.view_connection_report));
		viewReportItem.setIcon(mContext.getResources().getDrawable(R.drawable.business_connector_selector));
		viewReportItem.setOnClickListener(ViewConnectionReportListner);
		if (place_connection_list.get(position).requestID != null) {
			qa.addActionItem(viewReportItem);
		}
		qa.show();

	}

	/**
	 * Index into place_connection_list of the last tapped connected row.
	 */
	int position = 0;

	/**
	 * Only closes the popup.
	 */
	View.OnClickListener ViewConnectorListner = new View.OnClickListener() {
		public void onClick(View v) {

			qa.dismiss();
		}
	};

	/*
	 * listner for click event on view contacts button
	 */
	View.OnClickListener ViewContactsListner = new View.OnClickListener() {
		public void onClick(View v) {
			// The popup is closed before openContact, which may show a progress dialog or start
			// another activity.
			qa.dismiss();
			openContact(position);

		}
	};

	View.OnClickListener ViewConnectionReportListner = new View.OnClickListener() {
		public void onClick(View v) {

			// The task reads position when it runs, not when it is started, so it uses whichever
			// connected row was tapped last.
			new asyn_task().execute();
			qa.dismiss();

		}
	};

	/**
	 * Fetches the report off the UI thread through getConnectionData and opens
	 * ConnectionReportPage with it. A null result shows a toast, and a non-null result that parses
	 * to no entries shows nothing.
	 */
	class asyn_task extends AsyncTask<String, Integer, String> {
		ProgressDialog pr;

		@Override
		protected void onPreExecute() {
			pr = ProgressDialog.show(mContext, null, "Loading ...");
		}

		@Override
		protected void onPostExecute(String result) {
			pr.hide();
			if (result != null) {
				// The raw result string is passed on to the report page, not this parsed list; the
				// list only decides whether to open it.
				ArrayList<ConnectionReportData> con_data = SelriRioUtil.checkIfConnectionReportHaveData(result);

				if (con_data.size() > 0) {
					openConnectionReportPage(result, place_connection_list.get(position).connectionTypeOrMobile);
				}
			} else {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.no_connection_report), Toast.LENGTH_SHORT).show();
				Log.e("int", "else");
			}
		}

		@Override
		protected String doInBackground(String... arg0) {
			String reportData = getConnectionData(place_connection_list.get(position).requestID);
			return reportData;
		}
	}

	/**
	 * When true, open_map_screen clears activity_places_map.btmp before it starts the map.
	 */
	boolean load_complete = false;

	/**
	 * Hands the data over through static fields of ConnectionReportPage, not Intent extras, so
	 * they must be set before startActivity. facebookDetails is cleared so that details from an
	 * earlier report do not show with this one.
	 */
	private void openConnectionReportPage(String ConnectionData, String fullName) {
		if (ConnectionData != null) {
			Intent i = new Intent(mContext, ConnectionReportPage.class);
			i.putExtra("anim", true);

			ConnectionReportPage.ConnectionPageData = ConnectionData;
			ConnectionReportPage.facebookDetails = null;
			ConnectionReportPage.fullName = fullName;
			mContext.startActivity(i);

		}
	}

	private void init_map() {
		// The map button is hidden in the layout until this runs; the close button casts mContext
		// and finishes that Activity.
		final Button btn_map = (Button) HView.findViewById(R.id.btn_map);
		btn_map.setVisibility(View.VISIBLE);
		btn_map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				open_map_screen();

			}
		});

		final Button btn_close = (Button) HView.findViewById(R.id.ok_btn);
		btn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) mContext).finish();
			}
		});

	}

	/**
	 * Copies each row's coordinates, display name, place and image URL into arrays that share the
	 * list's index order. Rows with no coordinates carry 0.0 from read_data.
	 */
	private void open_map_screen() {

		ArrayList<String> place = new ArrayList<String>();
		ArrayList<String> name = new ArrayList<String>();
		ArrayList<String> urls = new ArrayList<String>();
		latitude1 = new double[place_connection_list.size()];
		longitude1 = new double[place_connection_list.size()];
		for (int i = 0; i < place_connection_list.size(); i++) {
			latitude1[i] = place_connection_list.get(i).latitude;
			longitude1[i] = place_connection_list.get(i).longitude;
			name.add(place_connection_list.get(i).connectionTypeOrMobile);
			place.add(place_connection_list.get(i).mobileNumberOrPlace);
			urls.add(place_connection_list.get(i).profileImage);
		}

		// Both arrays are as long as the list, so this test only stops an empty list from opening
		// the map.
		if (latitude1.length > 0 && longitude1.length > 0) {
			Intent i = new Intent(mContext, activity_places_map.class);
			// The static field receives this same list object, and the copied arrays go as extras.
			// The host Activity gets the result under request code 10.
			activity_places_map.place_connection_list = place_connection_list;
			i.putExtra("latitude1", latitude1);
			i.putExtra("longitude1", longitude1);
			i.putExtra("place", place);
			i.putExtra("name", name);
			i.putExtra("urls", urls);
			if (load_complete) {
				activity_places_map.btmp = null;
			}

			((Activity) mContext).startActivityForResult(i, 10);

		}

	}

	/**
	 * Reused for every resend prompt; each showDialog call replaces it with a new Dialog.
	 */
	Dialog idThisYouDialog; // Dialog for ID this You

	/**
	 * Asks whether to send the request again for a SENT row. Yes starts start_rsc_thread with the
	 * row's request id and index, and No only closes the dialog.
	 */
	private void showDialog(final String request_id, final int pos) {

		idThisYouDialog = new Dialog(mContext);
		idThisYouDialog.setContentView(R.layout.alert_dialog);
		
		Button btnyes = (Button) idThisYouDialog.findViewById(R.id.yes_button);
		btnyes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				start_rsc_thread(request_id, pos);
				idThisYouDialog.cancel();
				idThisYouDialog.cancel();
			}
		});

		// The title set from the row's name below replaces this one before the dialog is shown.
		idThisYouDialog.setTitle(mContext.getResources().getString(R.string.send_back_details));
		Button btnno = (Button) idThisYouDialog.findViewById(R.id.no_button);
		btnno.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				idThisYouDialog.cancel();
			}
		});
		idThisYouDialog.setTitle("" + place_connection_list.get(pos).connectionTypeOrMobile);
		idThisYouDialog.setCancelable(true);
		ImageView img_display_picture = (ImageView) idThisYouDialog.findViewById(R.id.display_picture);
		img_display_picture.setVisibility(View.GONE);

		TextView msg = (TextView) idThisYouDialog.findViewById(R.id.display_name);
		// Status "Opened" gets the send-back text; every other status gets the resend text.
		if (place_connection_list.get(pos).status.compareTo("Opened") == 0) {
			msg.setText(mContext.getResources().getString(R.string.send_back_text));
		} else {
			msg.setText(mContext.getResources().getString(R.string.resend_text));
		}

		idThisYouDialog.show();
	}

	/**
	 * Looks for a device contact that has this email and the exact display name. If one is found,
	 * it opens that contact; if none is found and getDataFromServer is true, it fetches the
	 * person's details from the server to save them first. Any exception, for example a row with a
	 * null display name, ends the method with nothing shown.
	 */
	private void findAndDisplayContact(String email, String name, String req_id, String senderString,
			final int index, boolean getDataFromServer) {

		try {

			boolean flag = false;
			String where1 = Email.DATA + " = ? AND " + Data.MIMETYPE + " = ?";
			// The MIME type literal is the platform value of Email.CONTENT_ITEM_TYPE, which limits
			// the match to email data rows.
			String[] params1 = new String[] { email, "vnd.android.cursor.item/email_v2" };
			String id = "";
			Cursor localCursor = mContext.getContentResolver().query(Data.CONTENT_URI, null, where1, params1, null);

			if (localCursor != null && localCursor.getCount() > 0) {
				int i;

				localCursor.moveToFirst();
				// The walk stops at the first row whose display_name equals name exactly. For
				// example, with rows "Ann" and "Bob" and name "Bob", the loop breaks at i = 1 with
				// Bob's contact_id, and since 1 < 2 the contact opens. With no match, i ends equal
				// to the count.
				for (i = 0; i < localCursor.getCount(); i++) {
					id = localCursor.getString(localCursor.getColumnIndex("contact_id"));
					String pname = localCursor.getString(localCursor.getColumnIndex("display_name"));
					if (pname.compareTo(name) == 0) {
						break;
					} else {
						localCursor.moveToNext();
					}
				}
				// With getDataFromServer false, which is the call made right after a save, a
				// missing match still falls through to the view intent, using the contact_id of
				// the last row visited.
				if (i >= localCursor.getCount()) {
					if (getDataFromServer){ flag = true;}

				}

			} else {
				if (getDataFromServer)
					flag = true;
			}

			if (flag) {
				start_thread(req_id, senderString, index);
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id));
				intent.setData(contactUri);
				mContext.startActivity(intent);

			}

		} catch (Exception e) {
		}
	}

	/**
	 * Shows a progress dialog, then calls issueGcpApi on a new thread and posts newUpdate1 back to
	 * the UI thread whether or not the call throws. newUpdate1 hides the dialog and saves any
	 * details found in response.
	 */
	private void start_thread(final String requestID, final String senderString, final int bpos) {

		prg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.loading_data));
		Thread t1 = new Thread(new Runnable() {
			public void run() {
				try {

					// Written on the worker thread and read by newUpdate1 on the UI thread; a
					// second lookup started before the first posts back would overwrite it.
					select_item = bpos; // temporary store it so that it can opened in
										// display option
					issueGcpApi(requestID, senderString);
					newHandler1.post(newUpdate1);

				} catch (Exception e) {
					newHandler1.post(newUpdate1);
				}

			}
		});
		t1.start();

	}

	/**
	 * Latest server reply, shared by issueGcpApi, issueGetLargepi and issueRscApi and read on the
	 * UI thread by newUpdate1 and handler. Each request replaces the previous value, and a null
	 * from connectPost leaves it null.
	 */
	String response = "";

	/**
	 * Posts {"requestID": id} as JSON with the side to return in u. start_thread ignores the
	 * return value, and newUpdate1 reads the response field instead.
	 */
	private String issueGcpApi(String requestID, String senderString) {

		try {
			JSONObject mainObject = new JSONObject();
			mainObject.put("requestID", requestID);

			String result = SelriRioUtil.connectPost(Settings.URL_CONNECTION_DATA + "?u=" + senderString, mainObject.toString());
			response = result;
		} catch (JSONException e) {
		}
		return response;
	}

	/**
	 * Same thread-and-post pattern as start_thread, but the work, including starting the resender
	 * activity, happens in issueGetLargepi. newUpdateLarge only hides the dialog.
	 */
	private void start_large_thread(final String requestID, final int pos) {

		prg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.loading_data));
		Thread t1 = new Thread(new Runnable() {
			public void run() {
				try {

					issueGetLargepi(requestID, pos);
					newHandlerLarge.post(newUpdateLarge);

				} catch (Exception e) {
					newHandlerLarge.post(newUpdateLarge);
				}

			}
		});
		t1.start();

	}

	final Handler newHandlerLarge = new Handler();

	final Runnable newUpdateLarge = new Runnable() {
		public void run() {
			prg.hide();

		}
	};

	/**
	 * Sends the URL-encoded auth code as a, the raw request id as id, and sn=yes, with an empty
	 * body. It then starts the resender screen from this worker thread with the reply, the row's
	 * mobile number and the row's cType.
	 */
	private String issueGetLargepi(String requestID, int position) {

		try {
			String encodedAuthcode = null;
			try {
				// An exception thrown here, such as one from a missing user, reaches the catch in
				// start_large_thread, which still posts newUpdateLarge to hide the dialog.
				encodedAuthcode = URLEncoder.encode(SelririoApp.getUser_2().getAuthCode(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				Log.e(Settings.LOG_TAG_SELRIRIO, "Exception occured while encoding the authentication code", e);
			}

			if (encodedAuthcode == null)
				return "";

			JSONObject mainObject = new JSONObject();
			mainObject.put("requestID", requestID);

			String result = SelriRioUtil.connectPost(Settings.URL_LARGE_SMS + "?id=" + requestID + "&a=" + encodedAuthcode + "&sn=yes", "");
			response = result;
			startSelriRioActivity(mContext, result, place_connection_list.get(position).mobileNumber, place_connection_list.get(position).cType,
					requestID);

		} catch (JSONException e) {
		}
		return response;
	}

	/**
	 * Decodes the encoded requestId
	 */
	private String decodeRequestId(String req_id) {
		// Undoes URL encoding, with "+" read as a space and %XX as UTF-8 bytes; for example
		// "ab%2Bcd" becomes "ab+cd". A decoding failure returns "".
		String request_id = "";

		try {
			request_id = URLDecoder.decode(req_id, "utf-8");
		} catch (UnsupportedEncodingException ex) {

		}
		return request_id;
	}

	private void startSelriRioActivity(Context context, String smsDetail, String ph_no, String req_type, String req_id) {

		// The request id is decoded here because the resender intent is built from the plain id.
		String decodedRequestId = decodeRequestId(req_id);

		// Set setup request to false
		InvitationToReciever.setupRequest = false;
		// The static flag is cleared before the intent is built so that the resender screen opens
		// in resend mode, not setup mode.
		Intent mainIntent = InvitationToReciever.createReSenderIntent(smsDetail, ph_no, req_type, decodedRequestId);
		// NEW_TASK allows the start from a non-Activity context; SINGLE_TOP reuses the screen if
		// it is already on top instead of stacking a copy.
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		context.startActivity(mainIntent);

	}

	/**
	 * Phone-number version of findAndDisplayContact. PhoneLookup matches numbers in their usual
	 * formats, and the same exact-name walk and fallback rules then apply.
	 */
	private void displayContact(String phoneNumber, String name, String req_id, String senderString,
			final int index, boolean getDataFromServer) {

		boolean flag = false;

		Uri phoneuri = PhoneLookup.CONTENT_FILTER_URI;
		String encodednumber = Uri.encode(phoneNumber);
		Uri uri = Uri.withAppendedPath(phoneuri, encodednumber);
		// The walk below reads columns by position, so this projection's order is fixed: index 0
		// is the contact _ID and index 2 is DISPLAY_NAME.
		String[] arrayOfString = { android.provider.BaseColumns._ID, PhoneLookup.NUMBER, PhoneLookup.DISPLAY_NAME, PhoneLookup.PHOTO_ID,
				PhoneLookup.TYPE };
		String id = "";

		Cursor localCursor = mContext.getContentResolver().query(uri, arrayOfString, null, null, null);
		if (localCursor != null && localCursor.getCount() > 0) {
			int i;
			localCursor.moveToFirst();

			for (i = 0; i < localCursor.getCount(); i++) {
				id = localCursor.getString(0);
				String pname = localCursor.getString(2);
				if (pname.compareTo(name) == 0) {
					break;
				} else {
					localCursor.moveToNext();
				}
			}
			if (i >= localCursor.getCount()) {
				if (getDataFromServer)
					flag = true;
			}
		} else {
			if (getDataFromServer)
				flag = true;

		}

		if (flag) {
			start_thread(req_id, senderString, index);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);

			Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id));

			intent.setData(contactUri);
			mContext.startActivity(intent);
		}

	}

	/**
	 * Fills the business scratch fields from one contact's JSON. getStringFromJson gives "" for a
	 * missing key and null for a JSON null, so a field is set only when the value is non-empty.
	 * Names take a leading space, so "Ann", " Lee", " Roe" join to "Ann Lee Roe". Address parts
	 * default to "", and any one of them present sets address.
	 */
	private void getBusinessDetailsFromJson(String json) {
		JSONObject menuObject;
		try {
			menuObject = new JSONObject(json);
			// fields of an earlier contact are not carried into this one
			basicCell = null;
			basicEmail = null;
			businessEmail = null;
			businessCellNo = null;
			businessPhoneNo = null;
			businessFaxNo = null;
			businessVoip = null;
			businessBlog = null;
			address = false;
			if (getStringFromJson(menuObject, "basicCell") != null && getStringFromJson(menuObject, "basicCell").length() > 0) {
				basicCell = getStringFromJson(menuObject, "basicCell");
			}
			if (getStringFromJson(menuObject, "firstName") != null && getStringFromJson(menuObject, "firstName").length() > 0) {

				firstName = getStringFromJson(menuObject, "firstName");
			} else {
				firstName = "";
			}
			if (getStringFromJson(menuObject, "lastName") != null && getStringFromJson(menuObject, "lastName").length() > 0) {
				lastName = " " + getStringFromJson(menuObject, "lastName");
			} else {
				lastName = "";
			}
			if (getStringFromJson(menuObject, "middleName") != null && getStringFromJson(menuObject, "middleName").length() > 0) {
				middleName = " " + getStringFromJson(menuObject, "middleName");
			} else {
				middleName = "";
			}
			if (getStringFromJson(menuObject, "businessCellNo") != null && getStringFromJson(menuObject, "businessCellNo").length() > 0) {
				businessCellNo = getStringFromJson(menuObject, "businessCellNo");
			}
			if (getStringFromJson(menuObject, "businessPhoneNo") != null && getStringFromJson(menuObject, "businessPhoneNo").length() > 0) {
				businessPhoneNo = getStringFromJson(menuObject, "businessPhoneNo");
			}
			if (getStringFromJson(menuObject, "businessEmail") != null && getStringFromJson(menuObject, "businessEmail").length() > 0) {
				businessEmail = getStringFromJson(menuObject, "businessEmail");
			}
			if (getStringFromJson(menuObject, "basicEmail") != null && getStringFromJson(menuObject, "basicEmail").length() > 0) {
				basicEmail = getStringFromJson(menuObject, "basicEmail");
			}
			if (getStringFromJson(menuObject, "businessStreetAddress") != null && getStringFromJson(menuObject, "businessStreetAddress").length() > 0) {
				businessStreetAddress = getStringFromJson(menuObject, "businessStreetAddress");
				address = true;
			} else {
				businessStreetAddress = "";
			}

			if (getStringFromJson(menuObject, "businessCity") != null && getStringFromJson(menuObject, "businessCity").length() > 0) {
				businessCity = getStringFromJson(menuObject, "businessCity");
				address = true;
			} else {
				businessCity = "";
			}
			if (getStringFromJson(menuObject, "businessState") != null && getStringFromJson(menuObject, "businessState").length() > 0) {
				businessState = getStringFromJson(menuObject, "businessState");
				address = true;
			} else {
				businessState = "";
			}
			if (getStringFromJson(menuObject, "businessZip") != null && getStringFromJson(menuObject, "businessZip").length() > 0) {
				address = true;
				businessZip = getStringFromJson(menuObject, "businessZip");
			} else {
				businessZip = "";
			}
			if (getStringFromJson(menuObject, "businessCountry") != null && getStringFromJson(menuObject, "businessCountry").length() > 0) {
				address = true;
				businessCountry = getStringFromJson(menuObject, "businessCountry");
			} else {
				businessCountry = "";
			}

			if (getStringFromJson(menuObject, "businessFaxNo") != null && getStringFromJson(menuObject, "businessFaxNo").length() > 0) {
				businessFaxNo = getStringFromJson(menuObject, "businessFaxNo");
			}
			if (getStringFromJson(menuObject, "businessVoip") != null && getStringFromJson(menuObject, "businessVoip").length() > 0) {
				businessVoip = getStringFromJson(menuObject, "businessVoip");
			}
			if (getStringFromJson(menuObject, "businessBlog") != null && getStringFromJson(menuObject, "businessBlog").length() > 0) {
				businessBlog = getStringFromJson(menuObject, "businessBlog");
			}

		} catch (JSONException e) {
			// Only the JSONObject constructor can reach this catch, because getStringFromJson
			// handles its own exceptions; a null firstName tells newUpdate1 to skip saving.
			firstName = null;

		}

	}

	/**
	 * Set by whichever parser ran last; it decides whether a postal row is added to the batch.
	 */
	boolean address = false;

	/**
	 * read_data appends one entry per row, null where the row has no image.
	 */
	ArrayList<String> prf_url = new ArrayList<String>();

	/**
	 * Saves the parsed business details as a new device contact in a single applyBatch, then looks
	 * the contact up again to open it. The lookup passes getDataFromServer false, so a failed
	 * match cannot loop back to the server.
	 */
	private void saveBusinessVcard(int index) {

		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		// The raw contact insert is operation 0. Every data row refers back to it with
		// withValueBackReference, so the new raw contact id is filled in when the batch runs.
		int rawContactInsertIndex = ops.size();
		// A null account type and name create a contact kept on the device only, not tied to a
		// sync account.
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null).build());

		// Add DisplayName StructuredName.

		String name = firstName + middleName + lastName;
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(StructuredName.RAW_CONTACT_ID, rawContactInsertIndex).withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.DISPLAY_NAME, name).build());

		// Adding basic cell.
		if (basicCell != null) {
			// The basic cell is marked super primary, which makes it the contact's default number.
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
					.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, Phone.TYPE_MAIN)
					.withValue(ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY, 1)
					.withValue(ContactsContract.Contacts.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, basicCell.trim()).build());
		}
		// Add second Phone number.
		if (businessCellNo != null) {
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
					.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, Phone.TYPE_MOBILE)
					.withValue(ContactsContract.Contacts.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, businessCellNo.trim()).build());
		}

		// third phone number.
		if (businessPhoneNo != null) {
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
					.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, Phone.TYPE_HOME)
					.withValue(ContactsContract.Contacts.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, businessPhoneNo.trim()).build());
		}

		// fourth email.
		if (businessEmail != null) {
			// Both email rows are stored as TYPE_HOME; fax goes in as TYPE_FAX_HOME and VoIP as
			// TYPE_ISDN further down.
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Email.RAW_CONTACT_ID, rawContactInsertIndex).withValue(ContactsContract.CommonDataKinds.Email.TYPE, Email.TYPE_HOME)
					.withValue(ContactsContract.Contacts.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE).withValue(ContactsContract.CommonDataKinds.Email.DATA, businessEmail).build());
		}

		// fifth email.
		if (basicEmail != null) {
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Email.RAW_CONTACT_ID, rawContactInsertIndex).withValue(ContactsContract.CommonDataKinds.Email.TYPE, Email.TYPE_HOME)
					.withValue(ContactsContract.Contacts.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE).withValue(ContactsContract.CommonDataKinds.Email.DATA, basicEmail).build());

		}

		// addresses.
		if (address) {
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(StructuredPostal.RAW_CONTACT_ID, rawContactInsertIndex)
					.withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, StructuredPostal.TYPE_HOME)
					.withValue(ContactsContract.Contacts.Data.MIMETYPE, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, businessStreetAddress)
					.withValue(ContactsContract.CommonDataKinds.StructuredPostal.CITY, businessCity)
					.withValue(ContactsContract.CommonDataKinds.StructuredPostal.REGION, businessState)
					.withValue(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, businessZip)
					.withValue(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, businessCountry).build());
		}

		// Fax.
		if (businessFaxNo != null) {
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex).withValue(ContactsContract.CommonDataKinds.Phone.TYPE, Phone.TYPE_FAX_HOME)
					.withValue(ContactsContract.Contacts.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, businessFaxNo.trim()).build());
		}

		// Voip.
		if (businessVoip != null) {
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex).withValue(ContactsContract.CommonDataKinds.Phone.TYPE, Phone.TYPE_ISDN)
					.withValue(ContactsContract.Contacts.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, businessVoip.trim()).build());
		}
		// blog.
		if (businessBlog != null) {
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.CommonDataKinds.Website.RAW_CONTACT_ID, rawContactInsertIndex)
					.withValue(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Website.TYPE, ContactsContract.CommonDataKinds.Website.TYPE_BLOG)
					.withValue(ContactsContract.CommonDataKinds.Website.URL, businessBlog.trim()).build());
		}

		try {
			// Either the whole batch is applied or none of it is. On failure the stack trace is
			// printed and no contact is opened.
			mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);

			boolean checkFlag = true;
			// Same "NA" and "@" routing as openContact, so the row is looked up again the same way
			// it was first looked up.
			if (checkFlag == true && place_connection_list.get(index).mobileNumber.compareTo("NA") != 0
					&& place_connection_list.get(index).mobileNumberOrPlace.compareTo("NA") != 0) {
				if (place_connection_list.get(index).mobileNumber.contains("@")) {

					findAndDisplayContact(place_connection_list.get(index).basicEmail, place_connection_list.get(index).connectionTypeOrMobile,
							place_connection_list.get(index).requestID, "io", index, false);
				} else {
					displayContact(place_connection_list.get(index).mobileNumber, place_connection_list.get(index).connectionTypeOrMobile,
							place_connection_list.get(index).requestID, "io", index, false);

				}
			}
		} catch (android.os.RemoteException e) {

			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Personal-key version of getBusinessDetailsFromJson with the same defaults: set only when
	 * non-empty, leading spaces on the middle and last names, and address set by any address part.
	 */
	private void getPersonalDetailsFromJson(String json) {
		JSONObject menuObject;
		try {
			menuObject = new JSONObject(json);
			// fields of an earlier contact are not carried into this one
			basicCell = null;
			basicEmail = null;
			personalEmail = null;
			personalCellNo = null;
			personalPhoneNo = null;
			personalFaxNo = null;
			personalVoip = null;
			personalBlog = null;
			address = false;
			if (getStringFromJson(menuObject, "basicCell") != null && getStringFromJson(menuObject, "basicCell").length() > 0) {

				basicCell = getStringFromJson(menuObject, "basicCell");
			}
			if (getStringFromJson(menuObject, "firstName") != null && getStringFromJson(menuObject, "firstName").length() > 0) {

				firstName = getStringFromJson(menuObject, "firstName");
			} else {
				firstName = "";
			}
			if (getStringFromJson(menuObject, "lastName") != null && getStringFromJson(menuObject, "lastName").length() > 0) {
				lastName = " " + getStringFromJson(menuObject, "lastName");
			} else {
				lastName = "";
			}
			if (getStringFromJson(menuObject, "middleName") != null && getStringFromJson(menuObject, "middleName").length() > 0) {
				middleName = " " + getStringFromJson(menuObject, "middleName");
			} else {
				middleName = "";
			}
			if (getStringFromJson(menuObject, "personalCellNo") != null && getStringFromJson(menuObject, "personalCellNo").length() > 0) {
				personalCellNo = getStringFromJson(menuObject, "personalCellNo");
			}
			if (getStringFromJson(menuObject, "personalPhoneNo") != null && getStringFromJson(menuObject, "personalPhoneNo").length() > 0) {
				personalPhoneNo = getStringFromJson(menuObject, "personalPhoneNo");
			}
			if (getStringFromJson(menuObject, "personalEmail") != null && getStringFromJson(menuObject, "personalEmail").length() > 0) {
				personalEmail = getStringFromJson(menuObject, "personalEmail");
			}
			if (getStringFromJson(menuObject, "basicEmail") != null && getStringFromJson(menuObject, "basicEmail").length() > 0) {
				basicEmail = getStringFromJson(menuObject, "basicEmail");
			}
			if (getStringFromJson(menuObject, "personalStreetAddress") != null && getStringFromJson(menuObject, "personalStreetAddress").length() > 0) {
				personalStreetAddress = getStringFromJson(menuObject, "personalStreetAddress");
				address = true;
			} else {
				personalStreetAddress = "";
			}

			if (getStringFromJson(menuObject, "personalCity") != null && getStringFromJson(menuObject, "personalCity").length() > 0) {
				personalCity = getStringFromJson(menuObject, "personalCity");
				address = true;
			} else {
				personalCity = "";
			}
			if (getStringFromJson(menuObject, "personalState") != null && getStringFromJson(menuObject, "personalState").length() > 0) {
				personalState = getStringFromJson(menuObject, "personalState");
				address = true;
			} else {
				personalState = "";
			}
			if (getStringFromJson(menuObject, "personalZip") != null && getStringFromJson(menuObject, "personalZip").length() > 0) {
				address = true;
				personalZip = getStringFromJson(menuObject, "personalZip");
			} else {
				personalZip = "";
			}
			if (getStringFromJson(menuObject, "personalCountry") != null && getStringFromJson(menuObject, "personalCountry").length() > 0) {
				address = true;
				personalCountry = getStringFromJson(menuObject, "personalCountry");
			} else {
				personalCountry = "";
			}
			if (getStringFromJson(menuObject, "personalFaxNo") != null && getStringFromJson(menuObject, "personalFaxNo").length() > 0) {
				personalFaxNo = getStringFromJson(menuObject, "personalFaxNo");
			}
			if (getStringFromJson(menuObject, "personalVoip") != null && getStringFromJson(menuObject, "personalVoip").length() > 0) {
				personalVoip = getStringFromJson(menuObject, "personalVoip");
			}
			if (getStringFromJson(menuObject, "personalBlog") != null && getStringFromJson(menuObject, "personalBlog").length() > 0) {
				personalBlog = getStringFromJson(menuObject, "personalBlog");
			}

		} catch (JSONException e) {
			// Reached only when the response is not a JSON object; the personal scratch fields
			// keep whatever values they held before.
			firstName = null;

		}

	}

	/**
	 * Personal version of saveBusinessVcard: the same batch layout, back references and re-lookup,
	 * but with the personal fields.
	 */
	private void savePersonalVcard(int index) {

		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		int rawContactInsertIndex = ops.size();
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null).build());

		// Add DisplayName StructuredName.

		String name = firstName + middleName + lastName;
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(StructuredName.RAW_CONTACT_ID, rawContactInsertIndex).withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.DISPLAY_NAME, name).build());

		// Adding basic cell.
		if (basicCell != null) {
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
					.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, Phone.TYPE_MAIN)
					.withValue(ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY, 1)
					.withValue(ContactsContract.Contacts.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, basicCell.trim()).build());
		}
		// Add second Phone number.
		if (personalCellNo != null) {
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
					.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, Phone.TYPE_MOBILE)
					.withValue(ContactsContract.Contacts.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, personalCellNo.trim()).build());
		}

		// third phone number.
		if (personalPhoneNo != null) {
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
					.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, Phone.TYPE_HOME)
					.withValue(ContactsContract.Contacts.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, personalPhoneNo.trim()).build());
		}

		// fourth email.
		if (personalEmail != null) {
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Email.RAW_CONTACT_ID, rawContactInsertIndex).withValue(ContactsContract.CommonDataKinds.Email.TYPE, Email.TYPE_HOME)
					.withValue(ContactsContract.Contacts.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE).withValue(ContactsContract.CommonDataKinds.Email.DATA, personalEmail).build());
		}

		// fifth email.
		if (basicEmail != null) {
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Email.RAW_CONTACT_ID, rawContactInsertIndex).withValue(ContactsContract.CommonDataKinds.Email.TYPE, Email.TYPE_HOME)
					.withValue(ContactsContract.Contacts.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE).withValue(ContactsContract.CommonDataKinds.Email.DATA, basicEmail).build());

		}

		// addresses.
		if (address) {
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(StructuredPostal.RAW_CONTACT_ID, rawContactInsertIndex)
					.withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, StructuredPostal.TYPE_HOME)
					.withValue(ContactsContract.Contacts.Data.MIMETYPE, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, personalStreetAddress)
					.withValue(ContactsContract.CommonDataKinds.StructuredPostal.CITY, personalCity)
					.withValue(ContactsContract.CommonDataKinds.StructuredPostal.REGION, personalState)
					.withValue(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, personalZip)
					.withValue(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, personalCountry).build());
		}

		// Fax.
		if (personalFaxNo != null) {
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex).withValue(ContactsContract.CommonDataKinds.Phone.TYPE, Phone.TYPE_FAX_HOME)
					.withValue(ContactsContract.Contacts.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, personalFaxNo.trim()).build());
		}

		// Voip.
		if (personalVoip != null) {
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex).withValue(ContactsContract.CommonDataKinds.Phone.TYPE, Phone.TYPE_ISDN)
					.withValue(ContactsContract.Contacts.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, personalVoip.trim()).build());
		}
		// blog.
		if (personalBlog != null) {

			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.CommonDataKinds.Website.RAW_CONTACT_ID, rawContactInsertIndex)
					.withValue(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Website.TYPE, ContactsContract.CommonDataKinds.Website.TYPE_BLOG)
					.withValue(ContactsContract.CommonDataKinds.Website.URL, personalBlog.trim()).build());
		}

		try {
			// An error in applyBatch is printed and skips the re-lookup, so nothing opens.
			mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);

			boolean checkFlag = true;
			if (checkFlag == true && place_connection_list.get(index).mobileNumber.compareTo("NA") != 0
					&& place_connection_list.get(index).mobileNumberOrPlace.compareTo("NA") != 0) {
				if (place_connection_list.get(index).mobileNumber.contains("@")) {

					findAndDisplayContact(place_connection_list.get(index).basicEmail, place_connection_list.get(index).connectionTypeOrMobile,
							place_connection_list.get(index).requestID, "io", index, false);
				} else {
					displayContact(place_connection_list.get(index).mobileNumber, place_connection_list.get(index).connectionTypeOrMobile,
							place_connection_list.get(index).requestID, "io", index, false);

				}
			}
		} catch (android.os.RemoteException e) {

			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads place_connection_list live for the count and each row, so a new instance is set
	 * whenever read_data refills the list. getItem returns the position, not the row data.
	 */
	private class CategoryAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public CategoryAdapter(Context context) {
			super();
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return place_connection_list.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are recycled; the ViewHolder in the tag avoids finding the three TextViews
			// again for each bind.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.connection_record, null);
				holder = new ViewHolder();
				holder.connectionTypeOrMobile = (TextView) convertView.findViewById(R.id.connectionTypeOrMobile);
				holder.dateOrType = (TextView) convertView.findViewById(R.id.dateOrType);
				holder.mobileNumberOrPlace = (TextView) convertView.findViewById(R.id.mobileNumberOrPlace);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.connectionTypeOrMobile.setText(place_connection_list.get(position).connectionTypeOrMobile);
			// Takes the text before the first space and splits it on "-". A value shaped "A-B-C
			// time" shows as "C/B/A".
			String[] date_arr = place_connection_list.get(position).dateOrType.split(" ")[0].split("-");
			// dates without three parts (e.g. "NA") are shown unchanged
			String date;
			if (date_arr.length >= 3) {
				date = date_arr[2] + "/" + date_arr[1] + "/" + date_arr[0];
			} else {
				date = place_connection_list.get(position).dateOrType;
			}
			holder.dateOrType.setText(date);
			holder.mobileNumberOrPlace.setText(place_connection_list.get(position).mobileNumberOrPlace);
			return convertView;
		}

		class ViewHolder {
			TextView connectionTypeOrMobile, dateOrType, mobileNumberOrPlace;
		}
	}

	/**
	 * Replaces the list with one ConnectionData per element of the JSON array. Missing text fields
	 * become "NA" and missing coordinates 0.0. If parsing stops partway, the rows added before the
	 * error stay in the list.
	 */
	private void read_data(String s) {
		place_connection_list.clear();
		String location = "";
		try {
			JSONArray dataArray = new JSONArray(s);
			if (dataArray.length() <= 0) {
				// An empty array shows the toast and leaves the list empty.
				Toast.makeText(mContext, "No data", Toast.LENGTH_SHORT).show();
			}

			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject menuObject = dataArray.getJSONObject(i);
				ConnectionData ct = new ConnectionData();
				String firstName = "", lastName = "", mobileNo = "", Email = "";

				if (getStringFromJson(menuObject, "mobileNo") != null && getStringFromJson(menuObject, "mobileNo").length() > 0) {
					ct.mobileNumber = getStringFromJson(menuObject, "mobileNo");
				} else {
					ct.mobileNumber = "NA";
				}

				if (getStringFromJson(menuObject, "profileImage") != null && getStringFromJson(menuObject, "profileImage").length() > 0) {
					ct.profileImage = getStringFromJson(menuObject, "profileImage");
					prf_url.add(getStringFromJson(menuObject, "profileImage"));
				} else {
					ct.profileImage = null;
					prf_url.add(null);
				}
				if (getStringFromJson(menuObject, "latitude") != null && getStringFromJson(menuObject, "latitude").length() > 0) {
					ct.latitude = Double.valueOf(getStringFromJson(menuObject, "latitude"));
				} else {
					ct.latitude = 0.0;
				}
				if (getStringFromJson(menuObject, "longitude") != null && getStringFromJson(menuObject, "longitude").length() > 0) {
					ct.longitude = Double.valueOf(getStringFromJson(menuObject, "longitude"));
				} else {
					ct.longitude = 0.0;
				}
				if (getStringFromJson(menuObject, "status") != null && getStringFromJson(menuObject, "status").length() > 0) {
					ct.status = getStringFromJson(menuObject, "status");
				} else {
					ct.status = "NA";
				}
				if (getStringFromJson(menuObject, "cType") != null && getStringFromJson(menuObject, "cType").length() > 0) {
					ct.cType = getStringFromJson(menuObject, "cType");
				} else {
					ct.cType = "NA";
				}

				if (getStringFromJson(menuObject, "connectionType") != null && getStringFromJson(menuObject, "connectionType").length() > 0) {
					ct.connectionType = getStringFromJson(menuObject, "connectionType");
				} else {
					ct.connectionType = "NA";
				}

				// basicEmail and requestID also reject the literal text "null" after the null
				// check, so the "NA" placeholder covers both cases.
				if (getStringFromJson(menuObject, "basicEmail") != null && getStringFromJson(menuObject, "basicEmail").length() > 0
						&& !getStringFromJson(menuObject, "basicEmail").equalsIgnoreCase("null")) {
					ct.basicEmail = getStringFromJson(menuObject, "basicEmail");
				} else {
					ct.basicEmail = "NA";
				}

				if (getStringFromJson(menuObject, "requestID") != null && getStringFromJson(menuObject, "requestID").length() > 0
						&& !getStringFromJson(menuObject, "requestID").equalsIgnoreCase("null")) {
					ct.requestID = getStringFromJson(menuObject, "requestID");
				} else {
					ct.requestID = "NA";
				}

				if (getStringFromJson(menuObject, "firstName") != null && getStringFromJson(menuObject, "firstName").length() > 0) {
					firstName = getStringFromJson(menuObject, "firstName");
				}
				if (getStringFromJson(menuObject, "lastName") != null && getStringFromJson(menuObject, "lastName").length() > 0) {
					lastName = getStringFromJson(menuObject, "lastName");
				}

				if (getStringFromJson(menuObject, "mobileNo") != null && getStringFromJson(menuObject, "mobileNo").length() > 0) {
					mobileNo = getStringFromJson(menuObject, "mobileNo");

				}

				if (getStringFromJson(menuObject, "basicEmail") != null && getStringFromJson(menuObject, "basicEmail").length() > 0) {
					Email = getStringFromJson(menuObject, "basicEmail");

				}

				// && binds tighter than ||, so the fallback runs when both names are empty or when
				// firstName contains "null". The order of fallback is mobile number, then email,
				// then "NA". Otherwise "Ann" with no last name becomes "Ann", because trim removes
				// the joining space.
				if (firstName.length() <= 0 && lastName.length() <= 0 || firstName.contains("null") && firstName.contains("null")) {
					if (mobileNo.length() > 0 && !mobileNo.contains("null")) {
						ct.connectionTypeOrMobile = mobileNo;
					} else if (Email.length() > 0 && !Email.contains("null")) {
						ct.connectionTypeOrMobile = Email;
					} else {
						ct.connectionTypeOrMobile = "NA";
					}
				} else {
					if (firstName.contains("null")) {
						firstName = "";
					}
					if (lastName.contains("null")) {
						lastName = "";
					}
					ct.connectionTypeOrMobile = (firstName + " " + lastName).trim();
				}

				if (getStringFromJson(menuObject, "dateCreated") != null && getStringFromJson(menuObject, "dateCreated").length() > 0) {
					ct.dateOrType = getStringFromJson(menuObject, "dateCreated");
				} else {
					ct.dateOrType = "NA";
				}
				if (getStringFromJson(menuObject, "location") != null && getStringFromJson(menuObject, "location").length() > 0) {
					location = getStringFromJson(menuObject, "location");
				} else {
					location = "";
				}

				// The place column and the map labels both read this value; a row with no location
				// shows "NA".
				if (location.length() > 0) {
					ct.mobileNumberOrPlace = location;
				} else {
					ct.mobileNumberOrPlace = "NA";
				}
				place_connection_list.add(ct);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Loads the stored "json_response" through SelriRioHome.getUserObject off the UI thread, then
	 * caches it in SelririoApp.places_web_result and reparses it. A new adapter is set only when
	 * the array has rows.
	 */
	private class GetConnectionList extends AsyncTask<Integer, Integer, String> {

		@Override
		public void onPreExecute() {
			if (prg_count == 1)
			{

				prg_count = 0;
				prg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.loading_data));
			}
		}

		@Override
		protected void onPostExecute(String s) {
			// Dismisses whatever prg refers to at this point: this task's dialog, or the hidden
			// one from init_create_view when prg_count was already 0.
			prg.dismiss();
			String result = s;
			if (result != null) {
				SelririoApp.places_web_result = result;
				read_data(result);

				try {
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
		protected String doInBackground(Integer... params) {
			String val = SelriRioHome.getUserObject(mContext, "json_response");
			return val;
		}
	}

	/**
	 * Returns "" when the key is missing and null when the value is JSON null or the text "null",
	 * because org.json's getString turns JSON null into "null". Callers therefore check both null
	 * and length.
	 */
	private String getStringFromJson(JSONObject jobject, String fieldType) {
		String value = "";
		try {
			value = jobject.getString(fieldType);
			if (value != null) {
				if (value.compareTo("null") == 0) {
					value = null;
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return value;
	}

	/**
	 * Runs on the UI thread after start_thread's worker finishes. It skips saving when response is
	 * null or contains "NO" anywhere, and otherwise picks the personal or business parser by an
	 * exact "personal" match on cType.
	 */
	final Runnable newUpdate1 = new Runnable() {
		public void run() {
			prg.hide();
			if (response != null && !response.contains("NO")) {
				if (place_connection_list.get(select_item).cType.compareTo("personal") == 0) {
					getPersonalDetailsFromJson(response);
					if (firstName != null)
						savePersonalVcard(select_item);
				} else {
					getBusinessDetailsFromJson(response);
					if (firstName != null)
						saveBusinessVcard(select_item);
				}
			}

		}
	};

	/**
	 * Row index for newUpdate1; see start_thread.
	 */
	int select_item = 0;

	final Handler newHandler1 = new Handler();

	public String convertStreamToString(InputStream stream) throws IOException {
		// To convert the InputStream to String we use the
		// Reader.read(char[] buffer) method. We iterate until the
		// Reader return -1 which means there's no more data to
		// read. We use the StringWriter class to produce the string.
		if (stream != null) {
			Writer writer = new StringWriter();

			// Reads UTF-8 text in 1024-character chunks. The finally block closes the stream even
			// when a read throws, and that exception still propagates.
			char[] buffer = new char[1024];
			try {
				Reader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
			} finally {
				stream.close();
			}
			return writer.toString();
		} else {
			return "";
		}
	}

	/**
	 * Receives start_rsc_thread's message on the UI thread, with the row index in arg1. A null
	 * response only hides the dialog; an email-sent reply shows a toast, and any other reply is
	 * parsed by processConnectionRequestResponse.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			prg.hide();

			if (response == null)
				return;
			if (response.contains("Email was successfully sent"))
				Toast.makeText(mContext, "Request is sent to email connection.", Toast.LENGTH_SHORT).show();
			else
				processConnectionRequestResponse(response, msg.arg1);
		}
	};

	final Handler newHandlerRsc = new Handler();

	/**
	 * Used only when issueRscApi throws, so that the dialog is still hidden.
	 */
	final Runnable newUpdateRsc = new Runnable() {
		public void run() {
			prg.hide();

		}
	};

	/**
	 * Thread to send the connection to user
	 */
	private void start_rsc_thread(final String requestID, final int pos) {
		// The dialog shown here is hidden by handler on success or by newUpdateRsc on an
		// exception.
		prg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.loading_data));
		Thread t1 = new Thread(new Runnable() {
			public void run() {
				try {

					issueRscApi(requestID, pos);
					Message msg = new Message();
					msg.arg1 = pos;
					handler.sendMessage(msg);

				} catch (Exception e) {
					newHandlerRsc.post(newUpdateRsc);
				}

			}
		});
		t1.start();
	}

	/**
	 * Posts {"requestID": id} as JSON to the request-connection URL and leaves the reply in
	 * response for handler to read.
	 */
	private String issueRscApi(String requestID, int position) {

		try {
			JSONObject mainObject = new JSONObject();
			mainObject.put("requestID", requestID);

			String result = SelriRioUtil.connectPost(Settings.URL_REQUEST_CONNECTION, mainObject.toString());
			response = result;
		} catch (JSONException e) {
		}
		return response;
	}

	/**
	 * Reads comma-separated key=value fragments from the reply up to the first fragment containing
	 * "vcard=". Each recognised key takes the text after the first "=" in its fragment, trimmed,
	 * and a later match overwrites an earlier one. For example "userType=existing, invt=business,
	 * id=7" gives existing, business and 7.
	 */
	protected void processConnectionRequestResponse(String result, int index) {
		String temp[] = null;
		String invitationType = "";
		String userType = "";
		String id = "";
		String fullMessage = "";
		String url = "", appUrl = "";

		temp = result.split(",");
		for (int i = 0; i < temp.length; i++) {
			String val = temp[i];

			if (val.contains("vcard=")) {
				break;
			}

			if (val.contains("userType")) {
				userType = val.substring(val.indexOf("=") + 1, val.length()).trim();
			}
			if (val.contains("invt")) {
				invitationType = val.substring(val.indexOf("=") + 1, val.length()).trim();
			}

			// Matching is by case-sensitive substring, so any fragment containing "id" sets id.
			if (val.contains("id")) {
				id = val.substring(val.indexOf("=") + 1, val.length()).trim();
			}
			if (val.contains("url")) {
				url = val.substring(val.indexOf("=") + 1, val.length()).trim();
			}
			if (val.contains("appUrl")) {
				appUrl = val.substring(val.indexOf("=") + 1, val.length()).trim();
			}
		}

		if (userType.equalsIgnoreCase("non-existing")) {
			String message = "";
			// The message is everything after the first "url=" to the end of the reply. If "url="
			// is missing, indexOf gives -1, so the text starts at index 3.
			message = result.substring(result.indexOf("url=") + 4, result.length()).trim();
			String name = SelririoApp.getUser_2().getFirstName();
			fullMessage = message + "\n" + name;

			String userData = null;
			String vcardType = null;
			// Any invitation type other than "business", with case ignored, sends the personal
			// vCard.
			if (invitationType.compareToIgnoreCase("business") == 0) {
				userData = SelriRioUtil.getBusinessVcard();
				vcardType = "business";
			} else {
				userData = SelriRioUtil.getPersonalVcard();
				vcardType = "personal";
			}

			if (userData != null && userData.length() > 0) {
				// MMS is sent only when the chosen vCard text is non-empty; the toast below shows
				// either way.
				SelriRioUtil.sendMMS(mContext, SelririoApp.getUser_2().getFirstName(), place_connection_list.get(index).mobileNumber, response, userData, vcardType, id);
			}

			Toast.makeText(mContext, "Request is sent to non-existing user.", Toast.LENGTH_SHORT).show();
			
		} else if (userType.equalsIgnoreCase("existing")) {
			String message = "#ICR#" + invitationType + "\nId:" + id + "\n";
			fullMessage = message + SelriRioUtil.getVcard(result);

			// A "#push-sent#" marker means the server already reached the user by push, so only
			// the toast is shown. Without it the vCard goes by MMS, as for a non-existing user.
			if (!result.contains("#push-sent#")) {
				Toast.makeText(mContext, "SMS Request is sent to existing user.", Toast.LENGTH_SHORT).show();
				String userData = null;
				String vcardType = null;
				if (invitationType.compareToIgnoreCase("business") == 0) {
					userData = SelriRioUtil.getBusinessVcard();
					vcardType = "business";
				} else {
					userData = SelriRioUtil.getPersonalVcard();
					vcardType = "personal";
				}

				if (userData != null && userData.length() > 0) {
					SelriRioUtil.sendMMS(mContext, SelririoApp.getUser_2().getFirstName(), place_connection_list.get(index).mobileNumber, response, userData, vcardType, id);
				}
			} else {

				Toast.makeText(mContext, "Push Request is sent to existing user.", Toast.LENGTH_SHORT).show();
			}
		}

	}

}

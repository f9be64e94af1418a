/*
 * Checks the server for connection requests this user has received but not yet connected, then
 * fetches the card for the last one in the list and hands it to the caller. onPreExecute shows a
 * progress dialog. doInBackground runs on a worker thread: it fills s_details through checkData,
 * findAnyPendingRequest and read_data, copies the entries into parallel arrays and SelririoApp
 * fields, and requests the last entry's card in open_pending_req_screen. onPostExecute, on the UI
 * thread, closes the dialog and reports through FRequestCallback: openRecieverScreen when the
 * reply starts with "BEGIN", otherwise moveToNext, and call_addressbook_sync in every case.
 */
package com.selririo.client;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.selririo.client.util.SelriRioUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class pending_request_fetch_task extends AsyncTask<Integer, Integer, Integer> {

    /**
     * Taken from the last entry of s_details and passed to openRecieverScreen; they stay null when
     * no pending request was found.
     */
    String reqId, connType, recNumber;
    /**
     * Set true only when a card starting with "BEGIN" was handed to the callback; false makes
     * onPostExecute call moveToNext.
     */
    boolean pending_vcard_status = false;
    /**
     * Filled by read_data with only the received, not-yet-connected entries.
     */
    ArrayList<log_details> s_details = new ArrayList<>();
    /**
     * Parallel arrays with one slot per s_details entry; they stay null when the list is empty.
     */
    String requestID[], mobileNo[], ctype[];
    ProgressDialog prg = null;
    /**
     * Starts empty, so when no request is sent onPostExecute treats it as an invalid card and
     * calls moveToNext.
     */
    String getVCard = "";
    private FRequestCallback mCallback;
    Context ctx;
    boolean done = false;

    public pending_request_fetch_task(FRequestCallback mfRequestCallback, Context ctm) {
        mCallback = mfRequestCallback;
        ctx = ctm;

    }

    @Override
    protected Integer doInBackground(Integer... params) {
        // The list must be built first, because open_pending_req_screen reads the arrays that
        // process_pending_req fills.
        process_pending_req();

        open_pending_req_screen();
        return null;
    }

    private void process_pending_req() {
        // Any exception ends processing silently, keeping whatever arrays and fields were already
        // set.
        try {

            // Without a mobile number on the user, nothing is fetched and s_details stays empty.
            if (!TextUtils.isEmpty(SelririoApp.getUser_2().getMobileNo())) {
                checkData();
                Log.e("int", "[[s_details.size()=" + s_details.size());
                if (s_details.size() > 0) {
                    Log.e("int", "greater=" + s_details.size());
                    requestID = new String[s_details.size()];
                    mobileNo = new String[s_details.size()];
                    ctype = new String[s_details.size()];
                    for (int i = 0; i < s_details.size(); i++) {

                        requestID[i] = s_details.get(i).requestID;
                        mobileNo[i] = s_details.get(i).number;
                        ctype[i] = s_details.get(i).cType;
                        // These shared fields are overwritten on each pass, so they end up holding
                        // the last entry, the same one whose card is requested.
                        SelririoApp.user_lat = s_details.get(i).latitude;
                        SelririoApp.user_lng = s_details.get(i).longitude;
                        SelririoApp.user_name = s_details.get(i).Name;
                        SelririoApp.user_number = s_details.get(i).number;
                        SelririoApp.profileImage = s_details.get(i).profileImage;
                        SelririoApp.user_type = s_details.get(i).cType;
                        SelririoApp.user_location = s_details.get(i).location;
                    }
                    Log.e("int", "s_details.size()>0");
                    if (s_details.size() > 0) {
                        // All but the last pending request are kept for later
                        if (s_details.size() - 1 > 0) {
                            // With three entries, entries 0 and 1 go to pending_data and entry 2
                            // is shown. With exactly one entry, pending_data is left unchanged.
                            String json = create_json();
                            SelririoApp.pending_data = json;
                        }
                    }

                }
            }
        } catch (Exception e) {

        }


    }

    /**
     * Serializes every entry except the last into a JSON array of objects; status, dateCreated and
     * connectionType are not included. A failing put is printed, and the object is still added
     * with the fields put so far.
     */
    private String create_json() {
        JSONArray jsi = new JSONArray();

        for (int i = 0; i < s_details.size() - 1; i++) {
            JSONObject js = new JSONObject();
            try {
                js.put("requestID", s_details.get(i).requestID);
                js.put("number", s_details.get(i).number);
                js.put("cType", s_details.get(i).cType);
                js.put("name", s_details.get(i).Name);
                js.put("profileImage", s_details.get(i).profileImage);
                js.put("latitude", s_details.get(i).latitude);
                js.put("longitude", s_details.get(i).longitude);
                js.put("location", s_details.get(i).location);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsi.put(js);
        }

        return jsi.toString();
    }

    @Override
    protected void onPreExecute() {
        // The last argument false makes the dialog non-cancelable by the user, so it closes only
        // in onPostExecute.
        prg = ProgressDialog.show(ctx, null,
                ctx.getResources().getString(R.string.checking_pending_request), true, false);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
    }

    private void open_pending_req_screen() {

        // requestID is null when no entries were parsed, so reqId, connType and recNumber keep
        // their null defaults.
        if (s_details != null && requestID != null) {
            if (s_details.size() > 0) {
                // All three values come from the same last index.
                reqId = requestID[requestID.length - 1];
                connType = ctype[requestID.length - 1];
                recNumber = mobileNo[requestID.length - 1];
            }
        }

        String encodedAuthcode = null;
        try {//Encode the authentication code
            // A failed encoding, or any other exception here, leaves encodedAuthcode null, which
            // skips the request below.
            encodedAuthcode = URLEncoder.encode(SelririoApp.getUser_2().getAuthCode(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(Settings.LOG_TAG_SELRIRIO,
                    "Exception occured while encoding the authentication code", e);
        } catch (Exception e) {

        }

        // No request is sent, and getVCard keeps its empty start value, so onPostExecute ends in
        // moveToNext.
        if (encodedAuthcode == null) {
            done = true;
            pending_vcard_status = false;
        } else {
            getVCard = SelriRioUtil.connectPost(Settings.URL_LARGE_SMS + "?id=" + reqId + "&a="
                    + encodedAuthcode + "&sn=yes", "");
            Log.e("intsleep", "thread is sleeping now");
            Log.e("intsleep", "end thread is leeping now");

        }

    }

    @Override
    protected void onPostExecute(Integer provisionStatus) {
        Log.e("intsleep", "post");
        if (prg != null) {
            prg.cancel();
        }

        // A null reply skips both branches, but pending_vcard_status stays false, so moveToNext
        // still runs.
        if (getVCard != null) {
            // A card is recognised only by its "BEGIN" prefix; anything else counts as no pending
            // card.
            if (getVCard.startsWith("BEGIN")) {
                Log.e("intsleep", "pending");
                mCallback.openRecieverScreen(getVCard, reqId, connType, recNumber.trim());
                pending_vcard_status = true;
            } else// Not a valid vcard
            {
                Log.e("int", "InValid vcard format");
                pending_vcard_status = false;
            }
        }

        if (!pending_vcard_status) {
            mCallback.moveToNext();
        }

        // Runs whether or not a card was found.
        mCallback.call_addressbook_sync();

    }

    private void checkData() {
        // Only "RECEIVED" requests are asked for, and read_data also keeps only entries whose
        // connectionType matches it.
        findAnyPendingRequest("RECEIVED", SelririoApp.getUser_2().getMobileNo());
        Log.e("int", "----------checkData");
    }

    private void findAnyPendingRequest(String type, String number) {
        // The stripped number is passed on to read_data; the request itself identifies the user by
        // the encoded auth code.
        String s = SelriRioUtil.removePrefixZerosAndCountryCode(number);
        String out = "";
        String encodedAuthcode = null;
        try {//Encode the authentication code
            encodedAuthcode = URLEncoder.encode(SelririoApp.getUser_2().getAuthCode(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(Settings.LOG_TAG_SELRIRIO,
                    "Exception occured while encoding the authentication code", e);
        }
        // The logged URL leaves out the auth code.
        Log.e("int", "url=" + Settings.URL_CONNECTION_LIST + "?sc="
                + type);
        out = SelriRioUtil.connectPost(Settings.URL_CONNECTION_LIST + "?a=" + encodedAuthcode
                + "&sc=" + type, "");
        Log.e("int", "out=" + out);
        // A null reply leaves s_details empty.
        if (out != null) {
            read_data(out, s);
        }
        Log.e("int", "----------findAnyPendingRequest");
    }

    private void read_data(String data, String mobileNumber) {

        SelriRioUtil.removePrefixZerosAndCountryCode(mobileNumber);
        try {
            JSONArray dataArray = new JSONArray(data);

            if (dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject menuObject = dataArray.getJSONObject(i);
                    log_details lp = new log_details();
                    String name = "";
                    // A missing or empty field defaults to "NA", except latitude and longitude,
                    // which default to the text "null".
                    if (getStringFromJson(menuObject, "status") != null
                            && getStringFromJson(menuObject, "status").length() > 0) {
                        lp.status = getStringFromJson(menuObject, "status");
                    } else {
                        lp.status = "NA";
                    }

                    if (getStringFromJson(menuObject, "location") != null
                            && getStringFromJson(menuObject, "location").length() > 0) {
                        lp.location = getStringFromJson(menuObject, "location");
                    } else {
                        lp.location = "NA";
                    }

                    if (getStringFromJson(menuObject, "mobileNo") != null
                            && getStringFromJson(menuObject, "mobileNo").length() > 0) {
                        lp.number = getStringFromJson(menuObject, "mobileNo");
                    } else {
                        lp.number = "NA";
                    }

                    if (getStringFromJson(menuObject, "profileImage") != null
                            && getStringFromJson(menuObject, "profileImage").length() > 0) {
                        lp.profileImage = getStringFromJson(menuObject, "profileImage");
                    } else {
                        lp.profileImage = "NA";
                    }

                    // Name parts containing "null" are dropped. For example, firstName "Ann" with
                    // no lastName gives "Ann", while only lastName "Lee" gives " Lee" with a
                    // leading space.
                    if (getStringFromJson(menuObject, "firstName") != null
                            && getStringFromJson(menuObject, "firstName").length() > 0
                            && !getStringFromJson(menuObject, "firstName").contains("null")) {
                        name = getStringFromJson(menuObject, "firstName");
                    }

                    if (getStringFromJson(menuObject, "lastName") != null
                            && getStringFromJson(menuObject, "lastName").length() > 0
                            && !getStringFromJson(menuObject, "lastName").contains("null")) {
                        name = name + " " + getStringFromJson(menuObject, "lastName");
                    }

                    lp.Name = name;

                    if (getStringFromJson(menuObject, "dateCreated") != null
                            && getStringFromJson(menuObject, "dateCreated").length() > 0) {
                        lp.dateCreated = getStringFromJson(menuObject, "dateCreated");
                    } else {
                        lp.dateCreated = "NA";
                    }

                    if (getStringFromJson(menuObject, "latitude") != null
                            && getStringFromJson(menuObject, "latitude").length() > 0) {
                        lp.latitude = getStringFromJson(menuObject, "latitude");
                    } else {
                        lp.latitude = "null";
                    }

                    if (getStringFromJson(menuObject, "longitude") != null
                            && getStringFromJson(menuObject, "longitude").length() > 0) {
                        lp.longitude = getStringFromJson(menuObject, "longitude");
                    } else {
                        lp.longitude = "null";
                    }

                    if (getStringFromJson(menuObject, "requestID") != null
                            && getStringFromJson(menuObject, "requestID").length() > 0) {
                        lp.requestID = getStringFromJson(menuObject, "requestID");
                    } else {
                        lp.requestID = "NA";
                    }

                    if (getStringFromJson(menuObject, "cType") != null
                            && getStringFromJson(menuObject, "cType").length() > 0) {
                        lp.cType = getStringFromJson(menuObject, "cType");
                    } else {
                        lp.cType = "NA";
                    }

                    if (getStringFromJson(menuObject, "connectionType") != null
                            && getStringFromJson(menuObject, "connectionType").length() > 0) {
                        lp.connectionType = getStringFromJson(menuObject, "connectionType");
                    } else {
                        lp.connectionType = "NA";
                    }


                    // Both comparisons ignore case. For example, status "pending" with
                    // connectionType "received" is kept, while status "CONNECTED" is not.
                    if (lp.status.compareToIgnoreCase("Connected") != 0
                            && lp.connectionType.compareToIgnoreCase("RECEIVED") == 0) {
                        s_details.add(lp);
                    }
                }
                Log.e("int", "------------------------End in parsing");
            }
        } catch (JSONException e) {
            Log.e("int", "------------------------Error in parsing");
            e.printStackTrace();
        }

    }

    /**
     * Returns "" when the key is missing or getString fails, so the callers' checks send such
     * fields to their defaults.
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

}

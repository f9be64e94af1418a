/*
 * Handles each incoming push message by saving its payload string in a field and passing it to
 * createNotification. That method picks one branch by checking marker substrings in a fixed order.
 * Depending on the branch, it stores a user-lookup result in static app state and on disk, posts a
 * status or tap-to-open notification, or sends the profile's push-ready state to the server. For
 * connection requests and confirmations, it splits '#'-separated fields from the payload, fetches
 * a vCard with a blocking POST, and starts an activity. The two Handlers and the two create_*
 * methods read the serviceContext and payload fields, so they only work after onMessageReceived
 * has set those fields.
 */
package com.selririo.client;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GcmListenerService;
import com.selririo.client.util.SelriRioUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class pushListenerService extends GcmListenerService {

    /**
     * Holds the latest vCard fetch response; each NewConnection or ConnectionConfirmation message
     * overwrites it.
     */
    private String getVCard;

    /**
     * Set in onMessageReceived and null before the first message arrives; the handlers and both
     * create_* methods call through it.
     */
    Context serviceContext;
    /**
     * Rebuilds the connection-request intent from a Message bundle with keys result, requestId,
     * connectionType, recieverNumber and ukey; getInt gives 0 when ukey is absent.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            String requestId = msg.getData().getString("requestId");
            String connectionType = msg.getData().getString("connectionType");
            String recieverNumber = msg.getData().getString("recieverNumber");
            int ukey = msg.getData().getInt("ukey");
            Intent mainInt;
            InvitationToReciever.setupRequest = false;
            // recieverNumber must be present, since trim is called on it; a value like "4477 "
            // becomes "+4477".
            mainInt = InvitationToReciever.createPushsenderIntent(result, requestId, connectionType, "+" + recieverNumber.trim(), ukey);
            // Reads the payload field when the message is handled, so it carries whichever push
            // arrived most recently, not the one that produced the Message.
            mainInt.putExtra("payload", payload);
            // NEW_TASK is required because a service context, not an activity, starts the
            // activity.
            mainInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            serviceContext.startActivity(mainInt);
        }
    };
    /**
     * Same as handler but for confirmations, which carry no receiver number.
     */
    Handler handlerConfirm = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            String requestId = msg.getData().getString("requestId");
            String connectionType = msg.getData().getString("connectionType");
            int ukey = msg.getData().getInt("ukey");
            Intent mainInt;
            mainInt = InvitationConfirmed.createPushsenderIntent(result, requestId, connectionType, ukey);
            mainInt.putExtra("payload", payload);
            mainInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            serviceContext.startActivity(mainInt);
        }
    };
    /**
     * Last payload received; written by onMessageReceived and read by both handlers.
     */
    private String payload;

    @Override
    public void onMessageReceived(String from, Bundle data) {


        serviceContext = this;
        Log.i("SELRIRIO-DEBUG-PUSH", "Message Receiver called");
        // ACTION is only logged; dispatch relies entirely on the payload text.
        String action = data.getString("ACTION");
        Log.i("SELRIRIO-DEBUG-PUSH", "ACTION: " + action);


        // A message without a payload key leaves this null, and createNotification then throws on
        // its first contains call.
        payload = data.getString("payload");
        Log.i("SELRIRIO-DEBUG-PUSH", "PAYLOAD: " + payload);

        createNotification(serviceContext, payload);

    }

    /**
     * Shows a custom two-button notification from the activity_main layout; using ukey as the
     * notification id means a later notify with the same ukey replaces this one.
     */
    public void create_notification(int ukey, PendingIntent button1Intent, String msg_data, PendingIntent button2Intent) {
        RemoteViews remoteViews;
        remoteViews = new RemoteViews(serviceContext.getPackageName(), R.layout.activity_main);
        NotificationCompat.Builder mBuilder;
        mBuilder = new NotificationCompat.Builder(serviceContext)
                .setSmallIcon(R.drawable.icon).setTicker("New Connection Request")

                .setContent(remoteViews);

        // Auto-cancel removes the notification on tap, and only-alert-once keeps replacements with
        // the same id silent.
        mBuilder.setAutoCancel(true);
        mBuilder.setOnlyAlertOnce(true);
        mBuilder.setOngoing(false);
        // Each button fires its own PendingIntent; textView1 shows msg_data.
        remoteViews.setOnClickPendingIntent(R.id.button2, button2Intent);
        remoteViews.setOnClickPendingIntent(R.id.button1, button1Intent);
        remoteViews.setTextViewText(R.id.textView1, msg_data);
        NotificationManager mNotificationManager = (NotificationManager) serviceContext.getSystemService(serviceContext.NOTIFICATION_SERVICE);
        mNotificationManager.notify(ukey, mBuilder.getNotification());
    }

    /**
     * Identical to create_notification except for the confirm_layout layout and the ticker text.
     */
    public void create_confirm_notification(int ukey, PendingIntent button1Intent, String msg_data, PendingIntent button2Intent) {
        RemoteViews remoteViews;
        remoteViews = new RemoteViews(serviceContext.getPackageName(), R.layout.confirm_layout);
        NotificationCompat.Builder mBuilder;
        mBuilder = new NotificationCompat.Builder(serviceContext).setSmallIcon(R.drawable.icon).setTicker("ConnectionConfirmation")

                .setContent(remoteViews);

        mBuilder.setAutoCancel(true);
        mBuilder.setOnlyAlertOnce(true);
        mBuilder.setOngoing(false);
        remoteViews.setOnClickPendingIntent(R.id.button2, button2Intent);
        remoteViews.setOnClickPendingIntent(R.id.button1, button1Intent);
        remoteViews.setTextViewText(R.id.textView1, msg_data);
        NotificationManager mNotificationManager = (NotificationManager) serviceContext.getSystemService(serviceContext.NOTIFICATION_SERVICE);
        mNotificationManager.notify(ukey, mBuilder.getNotification());
    }

    /**
     * Branches are tested in order with contains, so the first marker found wins; a payload
     * containing both "Welcome" and "NewConnection" takes the Welcome branch. The network calls
     * below block the calling thread.
     */
    public void createNotification(Context context, String payload) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (payload.contains("GET-SELRIRIO-USERS-RESULT")) {
            try {

                // With org.json, a missing RESULT key throws JSONException, so the catch logs it
                // and no app state changes.
                String resultJson = new JSONObject(payload).getString("RESULT");
                Log.e("SELRIRIO-DEBUG-PUSH", "pushListenerService: GetSelririoUsers - GIU API result: " + resultJson);

                // The static fields are set before the emptiness check, so an empty or "null"
                // result still reaches memory with the status true, but nothing is saved.
                SelririoApp.addressbook_accuracy_verification_data_b = resultJson.toString();
                SelririoApp.addressbook_accuracy_verification_status_data_b = true;

                // Persist the result only when it is non-empty and not "null"
                if (resultJson != null && !resultJson.toString().equals("null") && resultJson.toString().length() > 0) {
                    SelriRioUtil.save_giu_data(resultJson);
                    SelriRioUtil.save_giu_status(true);
                }
            } catch (Exception e) {
                Log.e("SELRIRIO-DEBUG-PUSH", "pushListenerService: GET-SELRIRIO-USERS-RESULT Exception : " + e.toString());
            }
        } else if (payload.contains("selriRio Update Your AddressBook")) {
            try {

                Log.e("SELRIRIO-DEBUG-PUSH", "ADDRESS-BOOK-VERIFICATION ----->>> payload=" + payload);
                long when = System.currentTimeMillis();
                // The cast keeps only the low 32 bits of the millisecond clock.
                int notificationId = (int) when;
                Notification notification = new Notification(R.drawable.icon, "Addressbook analysis complete",
                        System.currentTimeMillis());
                notification.flags |= Notification.FLAG_AUTO_CANCEL;

                Intent notificationIntent = new Intent(context,
                        addressbook_accuracy_verification.class);
                // Request code 0 with no flags matches any existing PendingIntent for the same
                // activity, so that existing one is reused.
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                        notificationIntent, 0);

                notification.setLatestEventInfo(context, "selririo",
                        "Addressbook analysis complete", contentIntent);
                // Id 0 is also used by the ProfileChange branch, so either notification replaces
                // the other.
                notificationManager.notify(0, notification);

                SelririoApp.contact_accuracy_setup = true;
                SelririoApp.from_home_screen = true;

            } catch (Exception e) {
                Log.e("SELRIRIO-DEBUG-PUSH", "pushListenerService: ADDRESS-BOOK-VERIFICATION Exception : " + e.toString());
            }
        } else if (payload.contains("Welcome")) {
            Log.e("SELRIRIO-DEBUG-PUSH", "Welcome");
            // getUser_2 must return a user here and below, or the branch throws.
            Log.e("SELRIRIO-DEBUG-PUSH", "Welcome getAuthCode present=" + (SelririoApp.getUser_2().getAuthCode() != null));

            // If building the JSON fails, this empty string is still posted.
            String jsonContentToSend = "";
            try {

                JSONObject mainObject = new JSONObject();
                mainObject.put("authToken", SelririoApp.getUser_2().getAuthCode());
                mainObject.put("tempsecret", SelririoApp.getUser_2().getToken());
                mainObject.put("pushReadyStatus", "push_ready");

                jsonContentToSend = mainObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The server response is only logged; no state depends on it.
            String result = SelriRioUtil.connectPost(Settings.URL_UPDATE_PROFILE, jsonContentToSend);

            Log.e("SELRIRIO-DEBUG-PUSH", "Welcome,getResult=" + result);
        } else if (payload.contains("ProfileChange")) {
            Log.e("SELRIRIO-DEBUG-PUSH", "ProfileChange");

            Notification notification = new Notification(R.drawable.icon,
                    "Profile Updated",
                    System.currentTimeMillis());

            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            Intent notificationIntent = new Intent(context, SelriRioHome.class);
            // Extras do not count when PendingIntents are matched, so with flags 0 an existing
            // match for SelriRioHome and request code 0 keeps its earlier extras.
            notificationIntent.putExtra("payload", payload);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                    notificationIntent, 0);

            notification.setLatestEventInfo(context, "Message",
                    "Profile Updated", contentIntent);

            notificationManager.notify(0, notification);
        } else if (payload.contains("NewConnection")) {
            Log.e("SELRIRIO-DEBUG-PUSH", "NewConnection----->>> payload=" + payload);

            long when = System.currentTimeMillis();
            // The truncated clock value can be negative; it serves as the activity's key and as
            // the PendingIntent request code.
            int ukey = (int) when;

            Notification notification = new Notification(R.drawable.icon,
                    "New Connection Request",
                    System.currentTimeMillis());
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            // Payload layout: NewConnection#<requestId>#<connectionType>#<recieverNumber>#
            String temp = payload.substring(payload.indexOf("NewConnection#") + "NewConnection#".length());
            String requestId = temp.substring(0, temp.indexOf("#"));

            // Skips the requestId and its following '#'.
            temp = temp.substring(1 + requestId.length());
            String connectionType = temp.substring(0, temp.indexOf("#"));

            temp = temp.substring(1 + connectionType.length());
            String recieverNumber = temp.substring(0, temp.indexOf("#"));

            JSONObject reqJsonObject = new JSONObject();
            try {
                Log.e("SELRIRIO-DEBUG-PUSH", "Going to URL encode requestID");
                // A failure here is logged and the branch continues; the query string below uses
                // the raw requestId, not this encoded value.
                String urlEncodedRequestId = URLEncoder.encode(requestId, "utf-8");
                reqJsonObject.put("requestID", urlEncodedRequestId);
            } catch (Exception e) {
                Log.e("SELRIRIO-DEBUG-PUSH", "Exception occured while encoding requestID: " + e.toString());
            }

            String encodedAuthcode = null;
            try {
                // A null auth code makes encode throw NullPointerException, which this catch for
                // UnsupportedEncodingException does not handle.
                encodedAuthcode = URLEncoder.encode(SelririoApp.getUser_2().getAuthCode(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                Log.e(Settings.LOG_TAG_SELRIRIO, "Exception occured while encoding the authentication code", e);
            }

            // The log masks the auth code with "***", while the real request below carries it.
            Log.e("SELRIRIO-DEBUG-PUSH", "url=" + Settings.URL_GET_LARGE_VCARD + "?id=" + requestId + "&a=" + "***" + "&sn=yes");
            // Blocking POST with an empty body; all parameters go in the query string.
            getVCard = SelriRioUtil.connectPost(Settings.URL_GET_LARGE_VCARD + "?id=" + requestId + "&a=" + encodedAuthcode+"&sn=yes", "");


            Log.e("SELRIRIO-DEBUG-PUSH", "URL_GET_LARGE_VCARD RESULT: " + getVCard);

            if (getVCard != null) {
                {
                    // If the response contains this server error text, no activity is started.
                    if (getVCard.contains("Grails Runtime Exception")) {
                        Log.e("SELRIRIO-DEBUG-PUSH", "URL_GET_LARGE_VCARD GRAILS SERVER ERROR");
                    } else {

                        // Runs only when some line begins with FN:, then takes the text after the
                        // first "FN:" occurrence.
                        if (getVCard.indexOf("\nFN:") != -1) {
                            temp = getVCard.substring(getVCard.indexOf("FN:") + "FN:".length());
                            temp.substring(0, temp.indexOf("\n"));
                        }

                        Log.e("intc", "getVCard=" + getVCard);

                        Intent mainInt;

                        // The static flag is cleared before the intent is built, matching handler.
                        InvitationToReciever.setupRequest = false;
                        // The whole vCard response goes to the activity as its result, with the
                        // receiver number prefixed by "+".
                        mainInt = InvitationToReciever.createPushsenderIntent(getVCard, requestId, connectionType, "+" + recieverNumber.trim(), ukey);

                        mainInt.putExtra("payload", payload);
                        mainInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Using ukey as the request code keeps these PendingIntents apart from
                        // those of other messages.
                        PendingIntent notIntent = PendingIntent.getActivity(context, ukey, mainInt, 0);
                        Intent ip = new Intent(context, test_end.class);
                        ip.putExtra("UKEY", ukey);
                        PendingIntent endcallIntent = PendingIntent.getActivity(context, ukey, ip, 0);

                        // Opens the invitation screen immediately rather than through a
                        // notification.
                        serviceContext.startActivity(mainInt);
                    }
                }
            } else {
                Log.e("SELRIRIO-DEBUG-PUSH", "getVCard --> NULL");
            }
        } else if (payload.contains("ConnectionConfirmation")) {

            Log.e("SELRIRIO-DEBUG-PUSH", "ConnectionConfirmation----->>> payload=" + payload);
            long when = System.currentTimeMillis();
            int ukey = (int) when;
            String temp = null;

            // Layout "ConnectionConfirmation#<requestId>#<connectionType>#";
            // "ConnectionConfirmation#A9#T2#" yields requestId "A9" and connectionType "T2", and a
            // missing '#' throws as in the NewConnection branch.
            temp = payload.substring(payload.indexOf("ConnectionConfirmation#") + "ConnectionConfirmation#".length());
            String requestId = temp.substring(0, temp.indexOf("#"));

            temp = temp.substring(1 + requestId.length());
            String connectionType = temp.substring(0, temp.indexOf("#"));


            Notification notification = new Notification(R.drawable.icon,
                    "Sender Confirmation",
                    System.currentTimeMillis());

            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            JSONObject reqJsonObject = new JSONObject();
            try {
                Log.e("SELRIRIO-DEBUG-PUSH", "Going to URL encode requestID");
                String urlEncodedRequestId = URLEncoder.encode(requestId, "utf-8");
                reqJsonObject.put("requestID", urlEncodedRequestId);
            } catch (Exception e) {
                Log.e("SELRIRIO-DEBUG-PUSH", "Exception occured while encoding requestID: " + e.toString());
            }

            String encodedAuthcode = null;
            try {
                encodedAuthcode = URLEncoder.encode(SelririoApp.getUser_2().getAuthCode(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                Log.e(Settings.LOG_TAG_SELRIRIO, "Exception occured while encoding the authentication code", e);
            }

            // Same blocking vCard fetch as the NewConnection branch, with the raw requestId in the
            // query.
            getVCard = SelriRioUtil.connectPost(Settings.URL_GET_LARGE_VCARD + "?id=" + requestId + "&a=" + encodedAuthcode + "&sn=yes", "");


            Log.e("SELRIRIO-DEBUG-PUSH", "URL_GET_LARGE_VCARD RESULT: " + getVCard);

            if (getVCard != null) {
                if (getVCard.contains("Grails Runtime Exception")) {
                    Log.e("SELRIRIO-DEBUG-PUSH", "URL_GET_LARGE_VCARD GRAILS SERVER ERROR");
                } else {

                    // Same FN: lookup as in the NewConnection branch; temp is reused from the
                    // payload parse.
                    if (getVCard.indexOf("\nFN:") != -1) {
                        temp = getVCard.substring(getVCard.indexOf("FN:") + "FN:".length());
                        temp.substring(0, temp.indexOf("\n"));
                    }


                    Intent mainInt;

                    // The confirmation intent takes no receiver number, unlike the invitation
                    // intent.
                    mainInt = InvitationConfirmed.createPushsenderIntent(getVCard, requestId, connectionType, ukey);

                    mainInt.putExtra("payload", payload);
                    mainInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent notIntent = PendingIntent.getActivity(context, ukey, mainInt, 0);
                    Intent ip = new Intent(context, test_end.class);
                    ip.putExtra("UKEY", ukey);
                    PendingIntent endcallIntent = PendingIntent.getActivity(context, ukey, ip, 0);

                    // Launches the confirmation screen directly from the service, which is why
                    // NEW_TASK is added above.
                    serviceContext.startActivity(mainInt);
                }
            } else {
                Log.e("SELRIRIO-DEBUG-PUSH", "getVCard --> NULL");
            }


        }


    }


}

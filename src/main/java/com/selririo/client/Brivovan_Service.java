package com.selririo.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selririo.client.util.SelriRioUtil;
import com.brivovan.sdk.proximity.NADevice;
import com.brivovan.sdk.proximity.NADeviceType;
import com.brivovan.sdk.proximity.NAPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class Brivovan_Service implements Runnable {

    private static final String TAG = "BRIVOVAN-SERVICE";

    Context m_context;
    boolean first_time = true;

    /**
     * Created with no Looper argument, so it is bound to the thread that constructs this service,
     * and messages posted from the upload threads are handled there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String mobileNo= msg.getData().getString("mobileNo");
            String firstName= msg.getData().getString("firstName");
            String brivovan_id= msg.getData().getString("brivovan_id");
            String brivovan_name= msg.getData().getString("brivovan_name");
            String ConnectionStatus= msg.getData().getString("connectionStatus");
            int res= msg.getData().getInt("res");

            if (!SelririoApp.ignore_brivovan.contains(brivovan_id)){
                if (ConnectionStatus.equalsIgnoreCase("NO")) {
                    Log.i(TAG, "Not connected!");
                    // The invite screen opens only when this device is alone nearby; otherwise
                    // nothing is recorded, and the device can be checked again on a later run.
                    if (onlyOneDeviceNearby(brivovan_id)){
                        Log.i(TAG, "Only 1 device nearby!");
                        connect_brivovan_screen(mobileNo,firstName,brivovan_id,brivovan_name);
                    }
                } else {
                    Log.i(TAG, "Adding to NA ignore list-1");
                    // Any status other than "NO" puts the device on the ignore list, so later runs
                    // skip it.
                    SelririoApp.ignore_brivovan.add(brivovan_id);
                }
            }
        }
    };

    public boolean onlyOneDeviceNearby(String newaerid){
        int occurance = 0;
        for (int i = 0; i< SelririoApp.nearByBrivovanDevices.size(); i++){
            if (SelririoApp.nearByBrivovanDevices.get(i).getId().toString().equalsIgnoreCase(newaerid)){
                occurance++;
            }
        }
        int numberOfDevices = SelririoApp.nearByBrivovanDevices.size()-occurance;
        Log.i(TAG, "Number of occurances: "+occurance+" Number of devices: "+numberOfDevices);
        // True only when every entry in the nearby list has this id, compared case-insensitively.
        // For [A, A] and id A it is 2 - 2 = 0; for [A, B] it is 2 - 1 = 1; an empty list also
        // gives 0.
        return numberOfDevices == 0;
    }

    Brivovan_Service(Context ctx){
        m_context=ctx;
    }

    @Override
    public void run() {
        Log.d(TAG, "Brivovan is running");
        // Scanning happens only while the first-setup flag is set.
        if(!SelriRioUtil.getFirstSetup()) {
            Log.d(TAG, "NOT First Setup So exiting!");
            return;
        }
        Log.d(TAG, "First Step So continuing!");

        int i=0;
        // The list is stored unfiltered: the ignore and self checks below skip entries but do not
        // remove them, so onlyOneDeviceNearby counts them too.
        SelririoApp.nearByBrivovanDevices = NAPlatform.get(m_context).getAllDevicesByType(NADeviceType.BRIVOVAN);
        Log.d(TAG, "BrivovanDevice size: "+SelririoApp.nearByBrivovanDevices.size());
        for (NADevice device : SelririoApp.nearByBrivovanDevices) {
            Log.i(TAG, "DEVICE ID: "+device.getId().toString());
            Log.i(TAG, "DEVICE Name: "+device.getName().toString());
            if (!SelririoApp.ignore_brivovan.contains(device.getId().toString())){
                if (!NAPlatform.get(m_context).getBrivoVanId().equalsIgnoreCase(device.getId().toString())){
                    Log.i(TAG, "PROCESSING DEVICE ID: "+device.getId().toString());
                    // One thread per device, so responses can reach the handler in any order. i
                    // counts only the devices actually sent and travels as "res".
                    new Thread(new UploadTask(m_context,device.getId().toString().toString(),device.getName(),i)).start();
                    i++;
                } else {
                    Log.i(TAG, "Self or In the NA ignore list: "+device.getId().toString());
                }
            } else {
                Log.i(TAG, "Self or In the NA ignore list: "+device.getId().toString());
            }
        }
    }

    public class UploadTask implements Runnable {
        Context m_context;
        String brivovan_ids;
        String name_id;
        int res = 0;

        UploadTask(Context ctx, String brivovan_id,String name,int reso) {
            m_context=ctx;
            brivovan_ids=brivovan_id;
            name_id=name;
            res=reso;
        }

        @Override
        public void run() {
            String authcode = SelririoApp.getUser_2().getAuthCode();
            if (authcode.length() > 0) {
                Log.d(TAG,"checking for "+name_id);
                JSONObject blockJsonObject = new JSONObject();
                try {
                    blockJsonObject.put("authToken", SelririoApp.getUser_2().getAuthCode());
                    blockJsonObject.put("iPhoneName", name_id);
                    // The same device id is sent in three fields.
                    blockJsonObject.put("macAddress", brivovan_ids);
                    blockJsonObject.put("brivovanID", brivovan_ids);
                    blockJsonObject.put("blueToothID", brivovan_ids);
                    blockJsonObject.put("mobileNo", SelririoApp.getUser_2().getMobileNo());
                    blockJsonObject.put("detectOS", "android");
                } catch (JSONException e) {
                }
                String out_data = SelriRioUtil
                        .connectPost(Settings.URL_BRIVOVAN_API,blockJsonObject.toString());
                Log.d(TAG, "NLU api result for " + name_id + ": " + out_data);
                // A missing response or the literal text "null" puts the device on the ignore
                // list.
                if (out_data != null && !out_data.trim().equalsIgnoreCase("null")) {
                    try {
                        // A response without mobileNo, firstName or connectionStatus throws and
                        // puts the device on the ignore list.
                        JSONObject jsn1 = new JSONObject(out_data);
                        String mobileNo= jsn1.getString("mobileNo");
                        String firstName = jsn1.getString("firstName");

                        try {
                            String lastName = jsn1.getString("lastName");
                            // lastName is optional. A missing key throws inside this inner try and
                            // leaves firstName unchanged; a blank value or the literal "null" is
                            // not appended.
                            if (lastName !=null && lastName.length()>0 && lastName.compareToIgnoreCase("null")!=0 && lastName.compareToIgnoreCase("NULL")!=0) {
                                firstName += " " + lastName;
                            }
                        } catch (Exception e) {
                            Log.d(TAG,"Error is parsing lastName="+e.getMessage());
                        }

                        String connectionStatus = jsn1.getString("connectionStatus");

                        Log.d(TAG, "firstName=" + firstName+",connectionStatus="+connectionStatus);
                        NearByUsers newUser = new NearByUsers();
                        newUser.deviceName = name_id;
                        newUser.brivovanID = brivovan_ids;
                        newUser.connectionSentFlag = connectionStatus;
                        // The user is recorded before the handler looks at the status, whatever
                        // that status is.
                        SelririoApp.nearByBrivovanUsers.add(newUser);
                        Message msf = new Message();
                        Bundle data = new Bundle();
                        data.putString("mobileNo", mobileNo);
                        data.putString("connectionStatus", connectionStatus);
                        data.putString("firstName", firstName);
                        data.putString("brivovan_id", brivovan_ids);
                        data.putString("brivovan_name", name_id);
                        data.putInt("res", res);
                        msf.setData(data);
                        handler.sendMessage(msf);

                    } catch (JSONException e) {
                        Log.d(TAG, "JSONException=" + e.getMessage());
                        Log.i(TAG, "Adding to NA ignore list-2");
                        SelririoApp.ignore_brivovan.add(brivovan_ids);
                    }
                } else {
                    Log.i(TAG, "Adding to NA ignore list-3");
                    SelririoApp.ignore_brivovan.add(brivovan_ids);
                }
            } else {
                // With an empty auth code the device goes on the ignore list, so later runs skip
                // it even after an auth code exists.
                Log.i(TAG, "Adding to NA ignore list-4");
                SelririoApp.ignore_brivovan.add(brivovan_ids);
            }
        }
    }

    private void connect_brivovan_screen(String receiverNumberString, String user_name, String brivovan_id, String brivovan_name) {
        // The number is recorded even when the id turns out to be this device's own.
        SelririoApp.check_nos.add(receiverNumberString);
        Log.e(TAG,"Self_id="+NAPlatform.get(this.m_context).getBrivoVanId()+", Detected device: "+brivovan_id+", name: "+user_name);
        if (!NAPlatform.get(this.m_context).getBrivoVanId().toString().equalsIgnoreCase(brivovan_id)) {
            Intent i = InviteToConnect
                    .createPersonalIntent("personal_connection", receiverNumberString);
            // The same values go both into these static fields and into the intent extras below.
            InviteToConnect.CallFromAutoTriggerScreen = false;
            InviteToConnect.CallFromBrivoVanScreen = true;
            InviteToConnect.actionRequest = false;
            InviteToConnect.user_name = user_name;
            InviteToConnect.bt_id = brivovan_id;
            InviteToConnect.recieverNumber = receiverNumberString;
            InviteToConnect.bt_name = brivovan_name;
            Log.e("intx", "username=" + user_name);
            SelririoApp.from_home_screen = true;
            i.putExtra("user_name", user_name);
            i.putExtra("bt_id", brivovan_id);
            i.putExtra("recieverNumber", receiverNumberString);
            i.putExtra("bt_name", brivovan_name);
            // Required when starting an activity from a context that is not an Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.m_context.startActivity(i);
        }
    }

}

package com.selririo.client;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selririo.client.util.SelriRioUtil;
import com.brivovan.sdk.proximity.NADevice;
import com.brivovan.sdk.proximity.NADeviceType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows first names looked up for nearby devices. Each lookup runs on its own thread, and results
 * reach the list only through handler, so brivovan_names is only changed on the thread that built
 * this object.
 */
@SuppressWarnings("deprecation")
public class Connect_IN  {
	
	private ListView list;
	Context mContext;
	ArrayList<String> ais= new ArrayList<String>();
	View HView;
	CategoryAdapter adapter;
	LayoutInflater inflater;
	String TAG1 = "N1";
	ArrayList<String> brivovan_names = new ArrayList<String>();

	
	
	public Connect_IN(Context cx,View main_view,LayoutInflater inflater)
	{
		mContext = cx;
		HView = main_view;
		this.inflater = inflater;
	}
	
	public void init_create_view()
	{
		
		// Starts from an empty list so a repeat call does not keep names from a previous run.
		brivovan_names.clear();
		TextView lin_txt = (TextView) HView.findViewById(R.id.lin_txt);
		lin_txt.setText("verified selririo users "+ " list");
		list =(ListView) HView.findViewById(R.id.lin_list);
		adapter = new CategoryAdapter(mContext);
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }
        });
		
		Log.e("Dummy","----------sart-------------------------");
		
		// Both device lists are read once, before any lookup thread starts.
		List<NADevice> brivovan_devices = NADevice.getAllByType(mContext, NADeviceType.BRIVOVAN);
		List<NADevice> untagged_devices = NADevice.getAllUntagged(mContext);
		for(NADevice device : untagged_devices)
		{
			// The first two characters of each id are dropped before lookup. An id shorter than
			// two characters throws here and ends the rest of this method.
			new Thread(new UploadTask(device.getId().substring(2,device.getId().length()),device.getName())).start();
		}
		for(int i = 0;i < SelririoApp.bluetooth_devices.size();i++)
		{
			Log.e("Dummy","bluetooth_devices="+SelririoApp.bluetooth_devices.get(i).device_id+",name="+SelririoApp.bluetooth_devices.get(i).device_name);
			// Ids from SelririoApp.bluetooth_devices are sent unchanged. One thread is started per
			// device, with no limit on how many run at once.
			new Thread(new UploadTask(SelririoApp.bluetooth_devices.get(i).device_id,SelririoApp.bluetooth_devices.get(i).device_name)).start();
		}
		for (NADevice device : brivovan_devices) 
        {
			Log.e("Dummy","brivovan_devices="+device.getId().substring(2,device.getId().length())+",name="+device.getName());
			new Thread(new UploadTask(device.getId().substring(2,device.getId().length()),device.getName())).start();
        }
		
		
		Log.e("Dummy","----------end-------------------------");
		
		
		return;
		
	}
	
	/**
	 * Called only from UploadTask threads. Returns "" when the auth code is empty, the reply is
	 * missing or is the text "null" in any case with padding, cannot be parsed, or has no
	 * firstName.
	 */
	private String getName(String new_id)
	{
		String name = "";
		String result;
		String authcode = SelririoApp.getUser_2().getAuthCode();
			// check the authentication code and set parameters
			if (authcode.length() > 0) {
				JSONObject blockJsonObject = new JSONObject();
				try {
					blockJsonObject.put("authToken", SelririoApp.getUser_2().getAuthCode());
					// The same id fills every device field of the request.
					blockJsonObject.put("iPhoneName", new_id);
					blockJsonObject.put("macAddress",new_id);
					blockJsonObject.put("brivovanID", new_id);
					blockJsonObject.put("blueToothID", new_id);
					blockJsonObject.put("mobileNo", SelririoApp.getUser_2().getMobileNo());
					blockJsonObject.put("detectOS", "android");
					
				} catch (JSONException e) {
				}
			
			// look up the user's first name for this device id
			result = SelriRioUtil.connectPost(Settings.URL_BRIVOVAN_API, blockJsonObject.toString());
			if (result != null && !result.trim().equalsIgnoreCase("null")) {
				try {
					JSONObject jobj = new JSONObject(result);
					name = jobj.getString("firstName");
				}
				catch (Exception e) {
					
				}
			}
		}
		return name;
				
	}
	
	private class CategoryAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public CategoryAdapter(Context context) {

			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);

		}

		
		@Override
		public int getCount() {
			return brivovan_names.size();
		}

		/**
		 * Since the data comes from a list, just returning the index is sufficient
		 * to get at the data. If we were using a more complex data structure,
		 * we would return whatever object represents one row in the list.
		 *
		 * @param position
		 * @return
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		/**
		 * Use the array index as a unique id.
		 *
		 * @param position
		 * @return
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 *
		 * @param position
		 * @param convertView
		 * @param parent
		 * @return
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// A ViewHolder keeps references to children views to avoid unnecessary calls
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is no need to re-inflate it.
			if (convertView == null) {
				// Inflate a new view hierarchy from the specified xml resource.
				convertView = mInflater.inflate(R.layout.brivovan_record, null);
				// Creates a ViewHolder and store references
				holder = new ViewHolder();
				holder.chk_item = (CheckBox) convertView.findViewById(R.id.checkBox1);
				holder.dateOrType = (TextView) convertView.findViewById(R.id.textView1);
				holder.img_profile = (ImageView) convertView.findViewById(R.id.imageView1);
				convertView.setTag(holder);
			} else{
				// Get the ViewHolder back to get fast access to child views.
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.dateOrType.setText(brivovan_names.get(position).toString());
			holder.img_profile.setVisibility(ImageView.GONE);
			return convertView;

		}
		class ViewHolder {
			CheckBox chk_item;
			TextView dateOrType;
			ImageView img_profile;
		} 
	}
	
	
	
	
	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * constructs Connect_IN, which must have one. Names are added and the list refreshed on that
	 * thread.
	 */
	Handler handler = new Handler()
	{
		@Override
	    public void handleMessage(Message msg) {
			String mobileNo = msg.getData().getString("mobileNo") ;
			String brivovanId = msg.getData().getString("brivovanId");
			// Names are appended in reply order, and the same name can appear more than once when
			// an id is found through several sources.
			brivovan_names.add(mobileNo);
			adapter.notifyDataSetChanged();
			Log.e("Dummy", "for "+brivovanId+"device="+mobileNo+" found");
		}
		
	};
	
	public class UploadTask implements Runnable {
		String brivovan_ids ="";
		String brivovan_name ="";
		UploadTask(String brivovan_id,String newaername) {
			brivovan_ids = brivovan_id;
			brivovan_name = newaername;
		}

		
		@Override
		public void run() {
			String n1 = getName(brivovan_ids);
			// Only non-empty names are posted. The value stored under "mobileNo" is the looked-up
			// name.
			if (n1.length() > 0) {
				Message msf = new Message();
				Bundle data = new Bundle();
				data.putString("mobileNo", n1);
				data.putString("brivovanId", brivovan_ids);
				msf.setData(data);
				handler.sendMessage(msf);
			}

		}

	}
}

package com.selririo.client;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;

public class Show_Contact extends Activity {
	ArrayList<String> ais=new ArrayList<String>();
	public static String header=""; 
	public static String big_data="";
	ListView lst_v;
	ArrayList<Bitmap> bis=new ArrayList<Bitmap>();
	ContactAdapter cdt;
	ContentResolver cr=null;
	ArrayList<String> id_list=new ArrayList<String>();
	public static Bitmap loadContactPhoto(ContentResolver cr, long  id) 
	{Bitmap bitmap =null; 
	try
	{
	Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,id);
		       InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
		      if (input != null) 
		      {bitmap=BitmapFactory.decodeStream(input);
		      }
		      return bitmap;}catch(Exception hhj){return bitmap;}
		     
	}
	public void show_quick_actions(View vll)
	{
		Intent pop=new Intent(Show_Contact.this,DemoPopupWindow.class);
		startActivity(pop);
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_contact);
		 lst_v=(ListView)findViewById(R.id.listView1);
		 View FooterView = getLayoutInflater().inflate(R.layout.bottom_list_view,null);
			lst_v.addFooterView(FooterView);
		 TextView txt=(TextView)findViewById(R.id.connection_request_header);
		 txt.setText(header);
		 if(big_data!=null && big_data.length()>0)
		 {String[] p=big_data.split(",");
			cr = getContentResolver();
			new DownloadFilesTask().execute(p);
			// a tapped contact opens its card: {_id, contact_id, phone, name}
			lst_v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					if (arg2 >= id_list.size())
						return;
					String phone = "";
					Cursor pc = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { id_list.get(arg2) }, null);
					if (pc != null) {
						if (pc.moveToFirst())
							phone = pc.getString(0);
						pc.close();
					}
					Intent i = new Intent(Show_Contact.this, activity_contact_info.class);
					i.putExtra("data", new String[] { id_list.get(arg2), id_list.get(arg2), phone, ais.get(arg2) });
					startActivity(i);
				}
			});
		}else{
			Toast.makeText(this, "No Records", Toast.LENGTH_SHORT).show();
			finish();
			
		}
		
		
	}
	private String getAllNames(ContentResolver cr,String[] p) { String FullName="";  try{

		Cursor nameCursor = cr.query(ContactsContract.Data.CONTENT_URI,
				new String[]{ContactsContract.Data.CONTACT_ID,ContactsContract.Data.DATA2, ContactsContract.Data.DATA5, ContactsContract.Data.DATA3},
                "( mimetype ='vnd.android.cursor.item/name' )",

                null, null);
	                
		while(nameCursor.moveToNext()){
			FullName="";
		 String first_name=nameCursor.getString(nameCursor
                .getColumnIndex(ContactsContract.Data.DATA2));
       String middle_name=nameCursor.getString(nameCursor
                .getColumnIndex(ContactsContract.Data.DATA5));
       String family_name=nameCursor.getString(nameCursor
               .getColumnIndex(ContactsContract.Data.DATA3));
       String id=nameCursor.getString(nameCursor
    		   .getColumnIndex(ContactsContract.Data.CONTACT_ID));
       
       
       if(first_name!=null)
      	 FullName+=first_name;
       if(middle_name!=null)
      	 FullName+=" "+middle_name;
       if(family_name!=null)
      	 FullName+=" "+family_name;
       
if(FullName.length()>1){
	for(int i=0;i<p.length;i++){
	if(FullName.length()>0 && p[i].trim().compareToIgnoreCase(id)==0 && !id_list.contains(id)){
		ais.add(FullName);
		bis.add(null);
id_list.add(id);
	}
	
	}
}
       
	}
		nameCursor.close();
		
		}catch(Exception fd){return  FullName;} 
	return  FullName;
	
	}
	
	public void go_back(View vl)
	{
		finish();
	}
	public void go_next(View vl)
	{
		finish();
	}
	private class DownloadFilesTask extends AsyncTask<String, Integer, Long> {
		ProgressDialog prg;
		@Override
		protected void onPreExecute() {
			prg=ProgressDialog.show(Show_Contact.this, null,getString(R.string.loading_message));		}
	         
	         
	         protected Long doInBackground(String... p) {

	             long totalSize = 0;
	              try{
Log.e("zen", "***********start************");

getAllNames(cr, p);


Log.e("zen", "***********end************");

	              } 
	         		catch(Exception sd){Log.e("int", "Error in for loop");}
	             return totalSize;     } 
	         
	         protected void onProgressUpdate(Integer... progress) {
	         }

	         protected void onPostExecute(Long result) 
	         {cdt=new ContactAdapter(Show_Contact.this);
	        			lst_v.setAdapter(cdt);
	        			prg.hide();
	        			new PhotoTask().execute();
	         }
	     }
	private class ContactAdapter extends BaseAdapter {

	     private LayoutInflater mInflater;

	     public ContactAdapter(Context context) {
	        
	         mInflater = LayoutInflater.from(context);
	         
	     }

	     public int getCount() {

	         return  ais.size();

	     }

	     public Object getItem(int position) {
	         return position;
	     }

	     public long getItemId(int position) {
	         return position;
	     }

	     public View getView(final int position, View convertView, ViewGroup parent) {
	         final ViewHolder holder;
	         if (convertView == null) {
	             convertView = mInflater.inflate(R.layout.contact_rec, null);
	             holder = new ViewHolder();
	             holder.text = (TextView) convertView.findViewById(R.id.textView1);
	              holder.profile_pic = (ImageView)convertView.findViewById(R.id.imageView1); 
	              holder.chk_personal = (CheckBox) convertView.findViewById(R.id.checkBox3);
	              holder.chk_business = (CheckBox) convertView.findViewById(R.id.checkBox4);

	             convertView.setTag(holder);
	         } else {
	             holder = (ViewHolder) convertView.getTag();
	         }

	         holder.text.setText(ais.get(position));
	         if(bis.get(position)!=null)
	        	 holder.profile_pic.setImageBitmap(bis.get(position));
	         else
	        	 holder.profile_pic.setImageResource(R.drawable.blank_profile_pic); 
	         

	    	 
	    	 
	    	 
	         return convertView;

	     }

	     class ViewHolder {
	    	 TextView text;
	    	 ImageView profile_pic;
	    	 CheckBox chk_personal,chk_business;

	     }

	 }
	private class PhotoTask extends AsyncTask<Void, Integer, Long> {

        protected void onPreExecute()
        {


        }


        protected Long doInBackground(Void... p) {

             long totalSize = 0;

            
             try
             {Log.e("zen", "p***********start************");
    
              
             for(int i=0;i<id_list.size();i++)
             {    try{Bitmap bt=loadContactPhoto(cr, Long.parseLong(id_list.get(i).trim()));
              bis.set(i,bt);
         
            publishProgress(1);}catch(Exception dd){Log.e("int", "Error @="+i);}}
             Log.e("zen", "p***********end************");
         		}
             catch(Exception sd)
             {Log.e("int", "Error in for loop");}
             return totalSize;
         } 

         protected void onProgressUpdate(Integer... progress) {

       
           cdt.notifyDataSetChanged();}

         protected void onPostExecute(Long result) {
             }
     }
}

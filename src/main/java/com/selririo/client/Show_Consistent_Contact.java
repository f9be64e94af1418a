package com.selririo.client;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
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
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;

public class Show_Consistent_Contact extends Activity {
	ArrayList<String> ais=new ArrayList<String>();
	ArrayList<ArrayList<Integer>> dups=new ArrayList<ArrayList<Integer>>();
	public static String header=""; 
	ListView lst_v;
	ArrayList<Bitmap> bis=new ArrayList<Bitmap>();
	ContactAdapter cdt;
	ImageView img2;
	LinearLayout lin_2;
	TextView txt_select;
	ContentResolver cr=null;
	public static ArrayList<String> dupls=new ArrayList<String>();
	public static ArrayList<String> duplis=new ArrayList<String>();
	boolean select_all=false;
	ArrayList<String> id_list=new ArrayList<String>();
	public static String big_data="";
	public static ArrayList<Boolean> checked_items=new ArrayList<Boolean>();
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

		
	}
	private String getNames(ContentResolver cr,String id) { String FullName="";  try{
		Cursor nameCursor = cr.query(ContactsContract.Data.CONTENT_URI,
                new String[]{
				ContactsContract.Data.DATA2, ContactsContract.Data.DATA5, ContactsContract.Data.DATA3},
                ContactsContract.Data.CONTACT_ID +
                " = ? AND " +

                "( mimetype ='vnd.android.cursor.item/name' )",

                new String[]{id}, null);

		
		 if(nameCursor.moveToFirst())
         {String first_name=nameCursor.getString(nameCursor
                 .getColumnIndex(ContactsContract.Data.DATA2));
         String middle_name=nameCursor.getString(nameCursor
                 .getColumnIndex(ContactsContract.Data.DATA5));
         String family_name=nameCursor.getString(nameCursor
                 .getColumnIndex(ContactsContract.Data.DATA3));
         if(first_name!=null)
        	 FullName+=first_name;
         if(middle_name!=null)
        	 FullName+=" "+middle_name;
         if(family_name!=null)
        	 FullName+=" "+family_name;}
		 
		nameCursor.close();}catch(Exception fd){return  FullName;} 
	return  FullName;
	
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_checked_contact);
		ais.clear();
		bis.clear();
		id_list.clear();
		checked_items.clear();
		dupls.clear();
		img2=(ImageView)findViewById(R.id.imageView2);
		lin_2=(LinearLayout)findViewById(R.id.lin_2);
		txt_select=(TextView)findViewById(R.id.textView4);
		txt_select.setText(getResources().getString(R.string.unselect_all));
		TextView txt=(TextView)findViewById(R.id.connection_request_header);
		 txt.setText(header);
		 img2.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View arg0) {
				if(select_all)
				{select_all=false;
				txt_select.setText(getResources().getString(R.string.unselect_all));
				for(int i=0;i<ais.size();i++)
				{checked_items.add(i,true);}
				}
				else
				{select_all=true;
				txt_select.setText(getResources().getString(R.string.select_all));
				for(int i=0;i<ais.size();i++)
				{checked_items.add(i, false);}	
				}
				cdt.notifyDataSetChanged();
			}
		});
		 lin_2.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {
					if(select_all)
					{select_all=false;
					txt_select.setText(getResources().getString(R.string.unselect_all));
					for(int i=0;i<ais.size();i++)
					{checked_items.add(i,true);}
					}
					else
					{select_all=true;
					txt_select.setText(getResources().getString(R.string.select_all));
					for(int i=0;i<ais.size();i++)
					{checked_items.add(i, false);}	
					}
					cdt.notifyDataSetChanged();
				}
			});
		 lst_v=(ListView)findViewById(R.id.listView1);
		 View FooterView = getLayoutInflater().inflate(R.layout.bottom_list_view,null);
			lst_v.addFooterView(FooterView);
		 if(big_data!=null && big_data.length()>0)
		 {cr = getContentResolver();
			String inc=big_data;
			
				int pos=inc.indexOf("#");
			// strip the outer brackets and split into "[id,id,...]" groups
			if(pos==-1){finish();}else{		inc=inc.substring(1,pos);
			String[] p=inc.substring(0,inc.length()-1).replace("],", "]:").split(":");
			for(int i=0;i<p.length;i++){p[i]=p[i].trim();}
			
			new DownloadFilesTask().execute(p);}
			
		}else{
			Toast.makeText(this, "No Records", Toast.LENGTH_SHORT).show();
			finish();
			
		}
		 
		
		
	}
	public void go_back(View vl)
	{
		finish();
	}
	public void go_next(View vl)
	{
		duplis.clear();
		for(int kl=0;kl<dupls.size();kl++)
		{if(checked_items.get(kl))
		{duplis.add(dupls.get(kl));}
			
		}
		finish();
	}
	private class DownloadFilesTask extends AsyncTask<String, Integer, Long> {
		ProgressDialog prg;
		@Override
		protected void onPreExecute() {
			prg=ProgressDialog.show(Show_Consistent_Contact.this, null,getString(R.string.loading_message));		}
	         
	         
	         protected Long doInBackground(String... ar) {

	             long totalSize = 0;
	              try{for(int i=0;i<ar.length;i++)
	              {String[] p=ar[i].substring(1,ar[i].length()-1).split(",");
	              String list_item="";
	              String no_str="";
	              String temp_id="";
	              ArrayList<Integer> aps=new ArrayList<Integer>();
	              for(int y=0;y<p.length;y++)
	              {String name=getNames(cr, p[y].trim());
	            
	              if(name.length()>0){ aps.add(Integer.parseInt(p[y].trim()));
	              if(temp_id.length()==0){temp_id=p[y].trim();}
	              
	              if(y==p.length-1){list_item+=name;no_str+=p[y].trim();}else{
	              list_item+=name+"\n";
	              no_str+=p[y].trim()+",";}}}
	              
	              if(list_item.length()>1 && aps.size()>1 && list_item.length()>0)
	              {dups.add(aps);
	      		ais.add(list_item);
	      		bis.add(null);
	      		id_list.add(temp_id);
	      		checked_items.add(true);
	      		if(no_str.charAt(no_str.length()-1)==',')
	      		{no_str=no_str.substring(0, no_str.length()-1);}
	      		
	      		dupls.add(no_str);}
	              }}catch(Exception sd){Log.e("int", "Error in for loop");}
	             return totalSize;     } 
	         
	         protected void onProgressUpdate(Integer... progress) {
	            
	         }

	         protected void onPostExecute(Long result) 
	         {cdt=new ContactAdapter(Show_Consistent_Contact.this);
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
	             convertView = mInflater.inflate(R.layout.contact_ac_rec, null);
	             holder = new ViewHolder();
	             holder.text = (TextView) convertView.findViewById(R.id.textView1);
	              holder.profile_pic = (ImageView)convertView.findViewById(R.id.imageView1); 
	             holder.chks = (CheckBox) convertView.findViewById(R.id.checkBox4);

	             convertView.setTag(holder);
	         } else {
	             holder = (ViewHolder) convertView.getTag();
	         }

	         holder.text.setText(ais.get(position));
	        	 if(bis.get(position)!=null)
		        	 holder.profile_pic.setImageBitmap(bis.get(position));
		         else
		        	 holder.profile_pic.setImageResource(R.drawable.blank_profile_pic); 
	             

	    	 if (holder.chks != null) {
	    			holder.chks.setTag( Integer.valueOf( position ) );
	    			holder.chks.setOnClickListener( new View.OnClickListener()
	    			{
	    				public void onClick( final View v) 
	    				{   			
	    					boolean checked= ((CheckBox)v).isChecked();
	    	    			int p=(Integer)v.getTag();
	    	    			if(checked)
	    	    			{
	    	    				checked_items.set(p, true);
	    	    						
	    	    			}    	    			
	    	    			else
	    	    			{
	    	    				checked_items.set(p, false);
	    	    				
	    	    			}
	    				}
	    			});
	    		}
	    	 if(checked_items.get(position))
	    		 holder.chks.setChecked(true);
	    	 else
	    		 holder.chks.setChecked(false);
	    	 
	    	 
	    	 
	         return convertView;

	     }

	     class ViewHolder {
	         TextView text;
	        
	         ImageView profile_pic;
	         CheckBox chks;

	     }

	 }
	private class PhotoTask extends AsyncTask<Void, Integer, Long> {

        protected void onPreExecute()
        {


        }


        protected Long doInBackground(Void... p) {

             long totalSize = 0;
             try{for(int i=0;i<id_list.size();i++)
             {
               try{Bitmap bt=loadContactPhoto(cr, Long.parseLong(id_list.get(i).trim()));
              bis.set(i,bt);
         
             publishProgress(1);}catch(Exception em){}}}
         		catch(Exception sd){Log.e("int", "Error in for loop");}
             return totalSize;     } 

         protected void onProgressUpdate(Integer... progress) {

       
           cdt.notifyDataSetChanged();}

         protected void onPostExecute(Long result) {
             }
     }
}

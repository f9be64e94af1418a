/*
 * Shows groups of possibly duplicated contacts as a checkable list and, on confirmation, stores
 * the id strings of the checked groups in a static list. onCreate parses the static big_data
 * string into bracketed groups of contact ids and hands them to DownloadFilesTask. That task
 * resolves each id to a name through the contacts provider and fills the parallel lists ais, bis,
 * id_list, checked_items, dupls and dups, which share one index per group. It then sets
 * ContactAdapter on the list and starts PhotoTask, which fills in one photo per group and
 * refreshes the rows as each arrives.
 */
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
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;

public class Show_Inconsistent_Contact extends Activity {

	public void show_quick_actions(View v)
	{
		// Opens DemoPopupWindow on top of this screen.
		startActivity(new Intent(this,DemoPopupWindow.class));
	}
	
ListView lst_v;
ContactAdapter cdt;
/**
 * Text put into the header view when the screen is created.
 */
public static String header="";
/**
 * Comma-joined id string for each shown group, with the same index as its row.
 */
public static ArrayList<String> dupls=new ArrayList<String>();
public static ArrayList<String> duplis=new ArrayList<String>();
public static String big_data="";
ArrayList<String> ais=new ArrayList<String>();
/**
 * The parsed integer ids of each shown group, one list per row.
 */
ArrayList<ArrayList<Integer>> dups=new ArrayList<ArrayList<Integer>>();
ArrayList<Bitmap> bis=new ArrayList<Bitmap>();
/**
 * Checked state for each row, read by getView and written by the row checkboxes and the select
 * toggle.
 */
public static ArrayList<Boolean> checked_items=new ArrayList<Boolean>();
ImageView img2;
LinearLayout lin_2;
TextView txt_select;

 
/**
 * Copies only the dupls entries whose checked_items flag is true into duplis, so the result keeps
 * row order, then closes the screen.
 */
public void go_next(View v)
{
	duplis.clear();
	for(int i=0;i<dupls.size();i++ )
	{
		if(checked_items.get(i).booleanValue())
		{
			duplis.add(dupls.get(i));
		}
	}
	finish();
}
public void go_back(View v)
{
	finish();
}
 
/**
 * Builds list rows from ais (names text), bis (photo or placeholder) and checked_items (checkbox),
 * all read at the same position.
 */
private class ContactAdapter extends BaseAdapter {
    private LayoutInflater mInflater;

    public ContactAdapter(Context context) {      
        mInflater = LayoutInflater.from(context);
    }
    
	@Override
	public int getCount() {
		return ais.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
	
		   if (convertView == null) {
	        	
	        	// A new row view is inflated only when there is no recycled one, and its child
	        	// views are kept in a ViewHolder tag so they are looked up once.
	        	convertView = mInflater.inflate(R.layout.contact_ac_rec, null);        
	            
	            holder = new ViewHolder();
	            
	            holder.text = (TextView) convertView.findViewById(R.id.textView1);
	            
	            holder.profile_pic=(ImageView) convertView.findViewById(R.id.imageView1);
	            
	            holder.chks=(CheckBox)convertView.findViewById(R.id.checkBox4);
	            
	            convertView.setTag(holder);
	         
	        }
	    else 
	        {
	            holder = (ViewHolder) convertView.getTag();
	        
	        }
		
		 holder.text.setText(ais.get(position));
		 
		 // bis holds null until PhotoTask has loaded that group's photo, so the placeholder image
		 // shows meanwhile.
		 if(bis.get(position)!=null)
		 {
			 holder.profile_pic.setImageBitmap(bis.get(position));
		 }
		 else
		 {
			 holder.profile_pic.setImageResource(R.drawable.blank_profile_pic);
		 }
	
             if(holder.chks!=null)
             {
            	    holder.chks.setTag(Integer.valueOf(position));//row position of a recycled view
            	    // The listener reads the position from the tag, not from the enclosing
            	    // variable, so a recycled checkbox always updates the row it currently shows.
            	    holder.chks.setOnClickListener(new View.OnClickListener() {
            	    public void onClick(View v) {
            	    	boolean checked = ((CheckBox) v).isChecked();
            	    	int positionChecked = (Integer) v.getTag();

            	    	
            	    	if(checked)
        	    		{
            	    		checked_items.set(positionChecked, true);
                			     
        	    		}
            	    	else
            	    	{
            	    		checked_items.set(positionChecked, false);
            	    	}
            	    	}
            	    	});
             
            	
             }
             
             // The checkbox state is set from checked_items on every bind, so a recycled view
             // never keeps a previous row's tick.
             if(checked_items.get(position).booleanValue())
             {
            	 holder.chks.setChecked(true);
            	 
             }
             else
             {
            	 holder.chks.setChecked(false);
             }

           
        return convertView;
	}
	
	

	
	
	class ViewHolder {
		TextView text;
		ImageView profile_pic;
		CheckBox chks;
	
	
	}

}
   
 @Override
public void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
requestWindowFeature(Window.FEATURE_NO_TITLE);
setContentView(R.layout.show_checked_contact);
// The lists are cleared before parsing because several of them are static and keep values from an
// earlier opening of this screen.
ais.clear();
bis.clear();
id_list.clear();
checked_items.clear();
dupls.clear();
img2=(ImageView) findViewById(R.id.imageView2);
lin_2=(LinearLayout) findViewById(R.id.lin_2);
txt_select=(TextView) findViewById(R.id.textView4);
// Every group starts checked, so the toggle first offers to unselect all.
txt_select.setText(getResources().getString(R.string.unselect_all));
TextView txt=(TextView)findViewById(R.id.connection_request_header);
txt.setText(header);

img2.setOnClickListener(new View.OnClickListener() {
	public void onClick(View view) {
		
		// select_all is true once everything has been unselected; each click flips it and writes
		// the opposite flag for all rows.
		if(select_all)
		{
			select_all=false;
			txt_select.setText(getResources().getString(R.string.unselect_all));
	  		
	  		for(int i=0;i<ais.size();i++)
	  		{
	  			// add(i, ...) inserts at index i rather than replacing it, and rows read the first
	  			// ais.size() entries, which are the values just inserted.
	  			checked_items.add(i, true);
	  			
	  		}
	  		
		}
		else
  		{
			select_all=true;
			txt_select.setText(getResources().getString(R.string.select_all));
	  		
	  		for(int i=0;i<ais.size();i++)
	  		{
	  			checked_items.add(i, false);

	  		}
  		}
		
	
		cdt.notifyDataSetChanged();

	}
	});

// The surrounding layout repeats the image's toggle, so clicks on either area have the same
// effect.
lin_2.setOnClickListener(new View.OnClickListener() {
	public void onClick(View view) {
		
		
		if(select_all)
		{
			select_all=false;
			txt_select.setText(getResources().getString(R.string.unselect_all));
	  		
	  		for(int i=0;i<ais.size();i++)
	  		{
	  			checked_items.add(i, true);
	  			
	  		}
	  		
		}
		else
  		{
			select_all=true;
			txt_select.setText(getResources().getString(R.string.select_all));
	  		
	  		for(int i=0;i<ais.size();i++)
	  		{
	  			checked_items.add(i, false);

	  		}
  		}
		
	
		cdt.notifyDataSetChanged();

	}
	});
  
 	
		 lst_v=(ListView)findViewById(R.id.listView1);

		  View FooterView=getLayoutInflater().inflate(R.layout.bottom_list_view, null);
		  // The footer is added before any adapter is set on the list.
		  lst_v.addFooterView(FooterView);
		 
		 if(big_data!=null && big_data.length()>0)
		 {
		 
		 cr=getContentResolver();
		 String inc=big_data;
 		 String[] inconsistent_data=null;
		

		// Only the text after the first '#' is parsed; without a '#' the screen closes.
		int pos=inc.indexOf("#");
		if(pos==-1)
		{
			finish();
		}
		else
		{
			
		inc=inc.substring(pos+1);
		// Strips the outer brackets and turns the separators between groups into ':' before
		// splitting, e.g. "x#[[1,2],[3,4]]" becomes "[1,2]" and "[3,4]".
		inconsistent_data=inc.substring(1, inc.length()-1).trim().replace("],", "]:").split(":");
		    
		 for(int i=0;i<inconsistent_data.length;i++)
		 {
			 inconsistent_data[i]=inconsistent_data[i].trim();
		 }
		 
		

        //load the names of each group of duplicated contacts
		new DownloadFilesTask().execute(inconsistent_data);
	
		}   
		
		}
		else
		{
			Toast.makeText(this, "No Records", Toast.LENGTH_SHORT).show();
			finish();
		}
	
}
  ContentResolver cr=null;
  
  boolean select_all=false;
  
  /**
   * Loads one photo per group, for the first contact id in that group, in id_list order.
   */
  private class PhotoTask extends AsyncTask<Void, Integer, Long> {
      @Override
      protected void onPreExecute() 
      {
      
      
      }
	  @Override
      protected Long doInBackground(Void... voids) {
          long totalSize = 0;
           
               try
               {
                   for(int i=0;i<id_list.size();i++)
                   {
  	                   try
  	                    {
  	                   
  	                          Bitmap bt;
  	                    	
  	                          // A bad id or failed load only skips that row, because the inner
  	                          // catch lets the loop go on.
  	                          bt = loadContactPhoto(cr, Long.parseLong(id_list.get(i).trim()));
  	                     
  	                          // The index i matches the row because id_list and bis were filled
  	                          // together, one entry per group.
  	                          bis.set(i, bt);
  	                      
  	                          publishProgress(1);
  	                      
  	                   
  	           		  	}
  	           		   catch(Exception e)
  	           		   {
  	           	    
  	           		   }     	   
                   	   
                   }
            	   
              }
              catch(Exception e)
              {
            	  Log.e("int","Error in for loop");
              }
          
          return totalSize;
      }
      
      protected void onProgressUpdate(Integer... progress) {

          // Runs on the UI thread after each photo so the new image shows without waiting for the
          // rest.
          cdt.notifyDataSetChanged();

      }
      

      @Override
      protected void onPostExecute(Long result) {
         
          	
      }
      
     
}

  /**
   * Returns the contact's photo decoded from the provider's stream, or null when the contact has
   * no photo or any step throws.
   */
  public static Bitmap loadContactPhoto(ContentResolver contentResolver, long contactId) {

	   Bitmap bitmap=null;

	   try
	   {
	      Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
	      InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, uri);
	      
	      if (input != null)
	      {
	         bitmap = BitmapFactory.decodeStream(input);

	         
	      }
	   }
	   catch(Exception b)
	   {
		   
	   }
	    
	   return bitmap;
	   }
  
  
  ArrayList<String>id_list=new ArrayList<String>();
 
  /**
   * Turns each bracketed id group into a list row off the UI thread, keeping only ids that resolve
   * to a non-empty name.
   */
  private class DownloadFilesTask extends AsyncTask<String, Integer, Long> {
	   
	  ProgressDialog prg=null;
	 
	  
      protected void onPreExecute() 
      {
      // A loading dialog covers the screen until the list is ready.
      prg=ProgressDialog.show(Show_Inconsistent_Contact.this, null, getString(R.string.loading_message));
      }
      
      protected Long doInBackground(String... urls) {
          long totalSize = 0;
          
          String list_item="";
          String no_str="";
          String temp_id="";
          
               try
               {
                   for(int i=0;i<urls.length;i++)
                   {
                	
                	  // Removes the group's brackets and splits on commas, e.g. "[1,2]" gives "1"
                	  // and "2".
                	  String[] sts=urls[i].substring(1, urls[i].length()-1).split(",");
                	  
                	  list_item="";
                	  no_str="";
                	  temp_id="";
                	  
                	  ArrayList<Integer> aps=new ArrayList<Integer>();

                	  for(int y=0;y<sts.length;y++)
                	  {
                		  String name=getNames(cr, sts[y].trim());
                          
                		  if(name.length()>0)
                		  {

                          aps.add(Integer.parseInt(sts[y].trim()));
                		
                          // The last id gets no separator; names are joined by newlines and ids by
                          // commas.
                          if(y==sts.length-1)
                          {
                        	  list_item+=name;
                        	  no_str+=sts[y].trim();
                          }
                		  else
                		  {  
                		
                          list_item+=name+"\n";    
                          no_str+=sts[y].trim()+",";
                		  }
                		  }

                	  }
                	  
                	  // A group is shown only if at least two of its ids have names; if one or
                	  // none remain, the group is dropped.
                	  if(aps.size()>1 && list_item.length()>0)
                	  {
                    	  dups.add(aps);
                    	  ais.add(list_item);
                    	  bis.add(null);
                    	  id_list.add(String.valueOf(aps.get(0)));
                    	  checked_items.add(true);

                    	  // A trailing comma remains when the last id had no name, e.g. ids 1,2,3
                    	  // with no name for 3 give "1,2," and are trimmed to "1,2".
                    	  if(no_str.charAt(no_str.length()-1)==',')
                    	  {
                    		  no_str=no_str.substring(0, no_str.length()-1);
                    	  }
                    	  
                    	  dupls.add(no_str);
                        
                	  }
                      	  
                   }
            	   
              }
              catch(Exception e)
              {
            	  Log.e("int","Error in for loop");
              }
          
          return totalSize;
      }
      
      protected void onProgressUpdate(Integer... progress) {

          
      }
      

      protected void onPostExecute(Long result) {
         
          	// The adapter is created only after all lists are filled, so getView never reads past
          	// their ends.
          	cdt=new ContactAdapter(Show_Inconsistent_Contact.this);
 			 lst_v.setAdapter(cdt);
 			 prg.hide();
 			 
 			 // Photos start loading only after the rows exist, since PhotoTask writes into bis
 			 // slots created above.
 			 new PhotoTask().execute();
      }
      
     
}

  
	/**
	 * Builds a display name from the contact's structured-name row as first, middle and family
	 * parts joined by spaces; returns "" when there is no such row or the query throws.
	 */
	private String getNames(ContentResolver cr,String id)
	{
	String FullName="";
	try
	{
	String selection1= "contact_id = "+id
	+ " AND "+ContactsContract.Data.MIMETYPE+" = 'vnd.android.cursor.item/name'"; 
	String[] projection=new String[]
			{
			"data2", //First Name
			"data5", //Middle Name
			"data3" //Family Name
			};
	Cursor nameCursor = cr.query(ContactsContract.Data.CONTENT_URI, projection, selection1, null, null); 
	String first_name,family_name,middle_name; 
	// Only the first matching row is used.
	if(nameCursor.moveToFirst()) 
	{ 
	first_name=nameCursor.getString(nameCursor.getColumnIndex("data2"));
	middle_name=nameCursor.getString(nameCursor.getColumnIndex("data5")); 
	family_name = nameCursor.getString(nameCursor.getColumnIndex("data3")); 

    // Each part is added only if present; when first name is missing the result starts with a
    // space.
    if(first_name!=null)
    {
    	FullName+=first_name;
    }
    
    if(middle_name!=null)
    {
    	FullName+=" "+middle_name;
    }
    
    if(family_name!=null)
    {
    	FullName+=" "+family_name;
    }
	} 
	nameCursor.close();
	}
	catch(Exception e)
	{
		
	}
	return FullName;
	}
	

}

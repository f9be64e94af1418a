/*
 * Shows groups of duplicate contacts as a checkable list and records which groups the user keeps.
 * onCreate splits the static big_data into groups on "D" and hands them to DownloadFilesTask,
 * which looks up each contact id's structured name off the UI thread and fills the parallel lists
 * ais, bis, id_list, checked_items and dupls with one entry per accepted group. Its onPostExecute
 * attaches ContactAdapter and then starts PhotoTask, which replaces each row's null photo with the
 * contact's photo and refreshes the list as each one arrives. go_next copies the id strings of the
 * checked rows into the static duplis and closes the screen.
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
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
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

public class Show_Duplicate_Contact extends Activity{
	
	/**
	 * Both are read only in onCreate: header becomes the title text and big_data supplies the
	 * groups; a null or empty big_data closes the screen with a toast.
	 */
	public static String header="";
	public static String big_data="";
	
	/**
	 * dupls holds one comma-separated id string per row, duplis the subset picked in go_next, and
	 * checked_items one flag per row, index-aligned with ais.
	 */
	public static ArrayList<String> dupls=new ArrayList<String>();
	public static ArrayList<String> duplis=new ArrayList<String>();
	public static ArrayList<Boolean> checked_items=new ArrayList<Boolean>();
	
	ContactAdapter cdt;
	ImageView img2;
	LinearLayout lin_2;
	TextView txt_select;
	
	/**
	 * ais (row text) and bis (row photo) share indexes; bis gets a null per row so PhotoTask can
	 * later set photos by index.
	 */
	ArrayList<String> ais=new ArrayList<String>();
	ArrayList<Bitmap> bis=new ArrayList<Bitmap>();
	ListView lst_v;
	ContentResolver cr=null;
	
	boolean select_all=false;
	
	public void show_quick_actions(View v) 
	{
		startActivity(new Intent(this, DemoPopupWindow.class));
	}
	
	/**
	 * Parsed integer ids of each accepted group, one list per row.
	 */
	ArrayList<ArrayList<Integer>> dups=new ArrayList<ArrayList<Integer>>();
	
	/**
	 * Per row, the last id in the group that had a name; its photo is the one shown for the row.
	 */
	ArrayList<String> id_list=new ArrayList<String>();
	
	/**
	 * Joins first name, then a space and the middle name, then a space and the family name,
	 * skipping null parts, so a contact with only family name "Lee" yields " Lee". Returns "" when
	 * there is no structured-name row or the query throws, and the caller then drops that id.
	 */
	private String getNames(ContentResolver cr, String id) 
	{
		
		String FullName="";
		
		try
		{
			Cursor cur1 =cr.query(Data.CONTENT_URI,new String[]{Data.DATA2, Data.DATA5, Data.DATA3},"contact_id = " +id + " AND " +Data.MIMETYPE +" = '" +StructuredName.CONTENT_ITEM_TYPE +"'",null, null);
		
			
			// Only the first structured-name row is used.
			if(cur1.moveToFirst())
			{
				String first_name=cur1.getString(cur1.getColumnIndex(Data.DATA2));
				
				String middle_name=cur1.getString(cur1.getColumnIndex(Data.DATA5));
				
				String family_name=cur1.getString(cur1.getColumnIndex(Data.DATA3));
				
				if(first_name!=null)FullName=FullName+first_name;
				if(middle_name!=null)FullName=FullName+" "+middle_name;
				if(family_name!=null)FullName=FullName+" "+family_name;		
				
			}
			
			cur1.close();
		
		}catch(Exception e)
		{
			
		}
		
		return FullName;
	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_checked_contact);
		
		// Clearing the static lists drops rows left from an earlier visit before new ones are
		// appended.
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
	
		
		// select_all starts false, so the first tap sets it true, shows the select-all label and
		// inserts a false flag per row at indexes 0..n-1; getView reads only the first n flags, so
		// every row then shows unchecked. The next tap does the same with true.
		img2.setOnClickListener(new View.OnClickListener(){
		public void onClick(View view) {
			
			if(select_all)
			{
				select_all=false;
				txt_select.setText(getResources().getString(R.string.unselect_all));		
				for(int i=0;i<ais.size();i++)
					checked_items.add(i,true);
			}
			else
			{
				select_all=true;
				txt_select.setText(getResources().getString(R.string.select_all));		
				for(int i=0;i<ais.size();i++)
					checked_items.add(i,false);
			}
			cdt.notifyDataSetChanged();
		}
		});

		
		// Same toggle as the icon, so tapping anywhere on the bar behaves like tapping the image.
		lin_2.setOnClickListener(new View.OnClickListener(){
		public void onClick(View view) {
			
			if(select_all)
			{
				select_all=false;
				txt_select.setText(getResources().getString(R.string.unselect_all));		
				for(int i=0;i<ais.size();i++)
					checked_items.add(i,true);
			}
			else
			{
				select_all=true;
				txt_select.setText(getResources().getString(R.string.select_all));		
				for(int i=0;i<ais.size();i++)
					checked_items.add(i,false);
			}
			cdt.notifyDataSetChanged();
		}});
		
		
		
		lst_v=(ListView)findViewById(R.id.listView1);
		
		View FooterView = getLayoutInflater().inflate(R.layout.bottom_list_view,null);
		lst_v.addFooterView(FooterView);	
		
		if(big_data!=null && big_data.length()>0)
		{
			// Each "D"-separated piece is one group of comma-separated contact ids, e.g.
			// "12,34D56,78" gives two groups.
			String xp[]=big_data.split("D");
			cr=getContentResolver();
			new DownloadFilesTask().execute(xp);
			
		}else 
		{
			Toast.makeText(this, "No Records", Toast.LENGTH_SHORT).show();
			finish();
		}
		
	}
	
	
	/**
	 * Returns null when the contact has no photo or the lookup throws; getView then shows the
	 * blank placeholder.
	 */
	public static Bitmap loadContactPhoto(ContentResolver cr, long id) 
	{
	
		Bitmap bitmap=null;
		try {
			Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
			InputStream input = Contacts.openContactPhotoInputStream(cr, uri);
			if (input != null) 
			{
				bitmap=BitmapFactory.decodeStream(input);
			} 
		} catch (Exception e) 
		{
			
		}
		
		return bitmap;
	}

	public void go_back(View v)
	{
		finish();
	}
	
	/**
	 * checked_items and dupls share indexes because both are appended together for each accepted
	 * group, so flag kl selects id string kl.
	 */
	public void go_next(View v)
	{
		duplis.clear();
		for(int kl=0;kl<dupls.size();kl++)
		{
			if(checked_items.get(kl))
			{
				duplis.add(dupls.get(kl));
				Log.e("intd", "dupls="+dupls.get(kl));
			}
		}
		
		finish();
	}
	
	 private class ContactAdapter extends BaseAdapter 
	 {
	       
	     private LayoutInflater mInflater;
	
	         
	         public ContactAdapter(Context context) 
	         {
	             // Cache the LayoutInflate to avoid asking for a new one each time.
	             mInflater = LayoutInflater.from(context);
	         }
	
	         public int getCount() 
	         {
	             return ais.size();
	         }
	
	         /**
	          * Rows are looked up by position in the parallel lists, so the position itself serves
	          * as item and id.
	          */
	         public Object getItem(int position) 
	         {
	             return position;
	         }
	
	         public long getItemId(int position) 
	         {
	             return position;
	         }
	
	         public View getView(final int position, View convertView, ViewGroup parent) 
	         {
	           // A ViewHolder keeps references to children views to avoid unneccessary calls
	             // to findViewById() on each row.
	             ViewHolder holder;
	
	             // When convertView is not null, we can reuse it directly, there is no need
	             // to reinflate it. We only inflate a new View when the view supplied by ListView is null.
	             if (convertView == null) 
	             {
	                 convertView = mInflater.inflate(R.layout.contact_ac_rec, null);
	                 // Creates a ViewHolder and store references to the child views
	                 // we want to bind data to.
	                 holder = new ViewHolder();
	                 holder.text = (TextView) convertView.findViewById(R.id.textView1);
	                                           
	                 holder.profile_pic=(ImageView)convertView.findViewById(R.id.imageView1);
	                                           
	                 holder.chks = (CheckBox) convertView.findViewById(R.id.checkBox4);                           
	                 convertView.setTag(holder);
	             } 
	             else 
	             {
	                 // Get the ViewHolder back to get fast access to the TextView and the ImageView.
	                 holder = (ViewHolder) convertView.getTag();
	             }
	
	             // Bind the data efficiently with the holder.
	                            
	             holder.text.setText(ais.get(position));
	             
	             // Stays null until PhotoTask has loaded this row's photo.
	             if(bis.get(position)!=null)
	            	 holder.profile_pic.setImageBitmap(bis.get(position));
	             else
	            	 holder.profile_pic.setImageResource(R.drawable.blank_profile_pic);
	                                    
	             if (holder.chks != null) 
	             {
	                                       
	            	 // The row position is read back from the tag in the click listener.
	            	 holder.chks.setTag(position);
	                 // Writes the new state back into checked_items so it survives row recycling
	                 // and reaches go_next.
	                 holder.chks.setOnClickListener(new View.OnClickListener() {
	                                               
	                     public void onClick(View v) {                                                      
	                                                           
	                                 boolean checked=((CheckBox)v).isChecked();
	                                 int positionChecked=(Integer) v.getTag();
	                                 if(checked)
	                                 {
	                                	 checked_items.set(positionChecked,true);
	                                 }
	                                 else
	                                 {
	                                	 checked_items.set(positionChecked,false);
	                                 }
	                     }
	                });                           
	             }
	                                    
	
	             // Reset from checked_items on every bind, since a recycled row may still show
	             // another position's state.
	             if(checked_items.get(position))
	             {
	            	 holder.chks.setChecked(true);
	             }
	             else
	            	 holder.chks.setChecked(false);
	                                    
	                                   
	                                    
	             return convertView;
	         }
	        
		         
	         class ViewHolder 
	         {
	                 TextView text;
	                                  
	                 CheckBox chks;
	                                 
	                 ImageView profile_pic;
	         }	        

	
	 }
	 
	 private class DownloadFilesTask extends AsyncTask<String, Integer, Long> 
	 {
		    
		  ProgressDialog prg;
		    
		  protected void onPreExecute()
		  { 
			  prg = ProgressDialog.show(Show_Duplicate_Contact.this, null,getString(R.string.loading_message));
		  }
		    
		  /**
		   * Runs off the UI thread and only appends to the lists; the adapter is created
		   * afterwards in onPostExecute, so the list never reads them mid-build. The returned size
		   * is always 0.
		   */
		  protected Long doInBackground(final String... params) 
		  {	    	
		    	
			long totalSize = 0;
			    
			try
			{
				
				for(int i=0;i<params.length;i++)
					{
						
						String xp[]=params[i].trim().split(",");
						
						String main_str="";
						String no_str="";
						String temp_id="";
						
						ArrayList<Integer> aps=new ArrayList<Integer>();
						
						for(int k=0;k<xp.length;k++)
						{
							// Empty pieces, such as the middle one in "12,,34", are skipped.
							if(xp[k].length()>0)
							{
								
								String name_p=getNames(cr,xp[k].trim());
								// Ids without a name are left out of the row text, the id string
								// and aps alike.
								if(name_p.length()>0)
								{		
									temp_id=xp[k].trim();
									
									// The last piece gets no separator; earlier ones get a newline
									// in the text and a comma in the id string.
									if(k==xp.length-1)
									{
										main_str=main_str+name_p;
										no_str=no_str+xp[k].trim();
									}								
									else
									{
										main_str=main_str+name_p + "\n";
										no_str=no_str+xp[k].trim()+ ",";
									}
									// A non-numeric id throws here, and the outer catch ends
									// processing of all later groups while keeping rows already
									// added.
									aps.add(Integer.parseInt(xp[k].trim()));									
								}
							}							
						}
						
						// A group becomes a row only if at least one of its ids had a name.
						if(aps.size()>0)
						{
							if(main_str.length()>0)
							{
								dups.add(aps);
								ais.add(main_str);
								bis.add(null);
								id_list.add(temp_id);
								checked_items.add(true);
								// If the group's last id had no name, no_str ends in a comma: for
								// "12,34" with 34 unnamed it is "12," and becomes "12".
								if(no_str.charAt(no_str.length()-1)==',')
								{
									String new_str=no_str.substring(0,no_str.length()-1);
									no_str=new_str;
								}
								dupls.add(no_str);
							}
						}
							
			
				}		
				
			}catch(Exception e)
			{
				 Log.e("int", "Error in for loop");
			}
				  
			return totalSize;
		    	  
		  }
		    
		  protected void onProgressUpdate(Integer... progress) 
		  {          
			      
			     
		  }
		    
		  protected void onPostExecute(Long result) 
		  {	   			 			 
			
			  // Built only now, after the background pass has filled ais and checked_items.
			  cdt=new ContactAdapter(Show_Duplicate_Contact.this);
			  lst_v.setAdapter(cdt);
			  
			  prg.hide();
			  
			  // Photos load after the list is visible, so names appear without waiting for images.
			  new PhotoTask().execute();
			  
		  }
		    
	   }
	 
	 private class PhotoTask extends AsyncTask<Void, Integer, Long> 
	 {
		    
		  protected void onPreExecute()
		  { 
		  }
		    
		  protected Long doInBackground(final Void... params) 
		  {	    	
		    	
			long totalSize = 0;
			    
			try
			{
				Log.e("zen","p***********start************");
				
				// id_list and bis have the same length and order, so index i sets the photo of row
				// i.
				for(int i=0;i<id_list.size();i++)
					{
						
						// The per-row catch leaves a failed row with its placeholder and moves on
						// to the next.
						try
						{
						Bitmap bt=loadContactPhoto(cr, Long.parseLong(id_list.get(i).trim()));	
						{		
							bis.set(i, bt);
							// Each loaded photo triggers onProgressUpdate on the UI thread to
							// redraw the list.
							publishProgress(1);
						}
						}catch(Exception e1)
						{
							Log.e("int", "Error @="+i);
						}
			
				}	
				Log.e("zen","p***********end************");
				
			}catch(Exception e)
			{
				 Log.e("int", "Error in for loop");
			}
				  
			return totalSize;
		    	  
		  }
		    
		  protected void onProgressUpdate(Integer... progress) 
		  {          
			      
			  cdt.notifyDataSetChanged();
			     
		  }
		    
		  protected void onPostExecute(Long result) 
		  {	   			 			 
			
			 
			  
		  }
		    
	   }

}

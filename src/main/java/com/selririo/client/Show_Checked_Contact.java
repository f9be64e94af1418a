/*
 * Shows the contacts whose ids arrive as a comma-separated string in the static big_data, each
 * with a name, photo and checkbox, and hands the ids that are still checked back through the
 * static duplis. onCreate clears the shared lists and starts DownloadFilesTask, which fills them
 * from the contacts provider off the UI thread. That task then installs ContactAdapter and starts
 * PhotoTask, which loads photos one by one. Five lists run in parallel: index i in ais, bis,
 * id_list, checked_items and dupls all describe the same row, so they are only ever appended
 * together. go_next copies the checked state back into duplis before finishing.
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
import android.view.View.OnClickListener;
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

public class Show_Checked_Contact extends Activity 
{
	ListView lst_v;
	/**
	 * Display names, one per row; its size is the row count the adapter reports.
	 */
	ArrayList<String> ais = new ArrayList<String>();
	/**
	 * Photos per row, added as null placeholders and then replaced in place by PhotoTask; a null
	 * entry shows the blank profile picture.
	 */
	ArrayList<Bitmap> bis = new ArrayList<Bitmap>();
	ContactAdapter cdt;
	ContentResolver cr = null;
	LinearLayout lin_2;
	ImageView img2;
	TextView txt_select;
	/**
	 * Starts false while the label reads unselect all, so the label names the action the next tap
	 * will perform.
	 */
	boolean select_all = false;
	/**
	 * Contact ids of the rows, appended together with ais; go_next filters these by checked_items.
	 */
	public static ArrayList<String> dupls = new ArrayList<String>();
	/**
	 * Filled only by go_next with the ids that were checked when it ran.
	 */
	public static ArrayList<String> duplis = new ArrayList<String>();
	ArrayList<String> id_list = new ArrayList<String>();
	public static String header = "";
	/**
	 * Comma-separated contact ids read in onCreate; a null or empty value closes the screen with a
	 * toast.
	 */
	public static String big_data = ""; 
	/**
	 * Check state per row, read by index in getView and go_next; new rows start checked.
	 */
	public static ArrayList<Boolean> checked_items = new ArrayList<Boolean>();
	/**
	 * Opens DemoPopupWindow; the View parameter is not used.
	 */
	public void show_quick_actions(View v)
	{
		Intent i = new Intent(Show_Checked_Contact.this, DemoPopupWindow.class);
		startActivity(i);
	}
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_checked_contact);		
		img2 = (ImageView) findViewById(R.id.imageView2);
		lin_2 = (LinearLayout) findViewById(R.id.lin_2);
		txt_select = (TextView) findViewById(R.id.textView4);
		txt_select.setText(getResources().getString(R.string.unselect_all));
		TextView txt = (TextView) findViewById(R.id.connection_request_header);
		txt.setText(header);
		// Static lists are cleared too, so rows from an earlier showing are not mixed in; duplis
		// is left alone until go_next.
		ais.clear();
		bis.clear();
		id_list.clear();
		checked_items.clear();
		dupls.clear();
		// Flips select_all and the label, then inserts the new value at indices 0 to n−1, so the
		// first n entries, the only ones getView and go_next read, all carry it. E.g. with 3 rows
		// and select_all false, a tap sets it true, shows the select all label and unchecks all
		// three.
		img2.setOnClickListener(new OnClickListener() 
		{			
			@Override
			public void onClick(View view) 
			{
				if(select_all)
				{
					select_all = false;
					txt_select.setText(getResources().getString(R.string.unselect_all));
					for(int i=0;i<ais.size();i++)
						checked_items.add(i,new Boolean(true));
				}
				else
				{
					select_all = true;
					txt_select.setText(getResources().getString(R.string.select_all));
					for(int i=0;i<ais.size();i++)
						checked_items.add(i,new Boolean(false));					
				}
				cdt.notifyDataSetChanged();
			}
		});		
		// Same toggle as the image, so tapping either the icon or its row behaves the same way.
		lin_2.setOnClickListener(new OnClickListener() 
		{			
			@Override
			public void onClick(View view) 
			{
				if(select_all)
				{
					select_all = false;
					txt_select.setText(getResources().getString(R.string.unselect_all));
					for(int i=0;i<ais.size();i++)
						checked_items.add(i,new Boolean(true));
				}
				else
				{
					select_all = true;
					txt_select.setText(getResources().getString(R.string.select_all));
					for(int i=0;i<ais.size();i++)
						checked_items.add(i,new Boolean(false));					
				}
				cdt.notifyDataSetChanged();
			}
		});	
		lst_v = (ListView) findViewById(R.id.listView1);		
		// The footer lies outside getCount, so its position never indexes the lists.
		View FooterView = getLayoutInflater().inflate(R.layout.bottom_list_view, null);
		lst_v.addFooterView(FooterView);
		Log.e("APP-DEBUG-SCC1","BIG DATA CHECK-0");
		if(big_data!= null &&big_data.length()>0)
		{
			Log.e("APP-DEBUG-SCC1","BIG DATA CHECK-2");
			Log.e("APP-DEBUG-SCC1","BIG DATA: "+big_data);		
			// E.g. "12, 34" gives "12" and " 34"; getAllNames trims each entry before comparing.
			String[] p = big_data.split(",");
			cr = getContentResolver();			
			new DownloadFilesTask().execute(p);
		}

		else
		{
			Log.e("APP-DEBUG-SCC1","BIG DATA CHECK-1");
			Toast.makeText(Show_Checked_Contact.this, "No Records", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	private class DownloadFilesTask extends AsyncTask<String, Integer, Long>
	{
		ProgressDialog prg;
		@Override
		protected void onPreExecute() 
		{
			// Hidden in onPostExecute once the names are loaded.
			prg = ProgressDialog.show(Show_Checked_Contact.this, null,Show_Checked_Contact.this.getString(R.string.loading_message));
		}
		@Override
		protected Long doInBackground(String... p) 
		{
			Log.e("APP-DEBUG-SCC1","BIG DATA CHECK-3");
			long totalSize=0;			
			try 
			{
				Log.e("APP-DEBUG-SCC1","BIG DATA CHECK-4");
				// Any failure is logged and the adapter is still built from whatever rows were
				// added before it.
				getAllNames(cr, p);
				Log.e("APP-DEBUG-SCC1","BIG DATA CHECK-5");
			}
			catch (Exception e1) 
			{
				Log.e("int","Error in for loop");
			}
			return totalSize;
		}
		protected void onProgressUpdate(Integer... progress)
		{
		}		
		@Override
		protected void onPostExecute(Long result) 
		{
			// The adapter is created only after the lists are filled, so getCount sees the full
			// row count.
			cdt = new ContactAdapter(Show_Checked_Contact.this);
			lst_v.setAdapter(cdt);
			prg.hide();
			// Photos load after the names, so the list appears first with placeholder pictures.
			new PhotoTask().execute();
		}
	}
	private class PhotoTask extends AsyncTask<Void, Integer, Long> 
	{
		@Override
		protected void onPreExecute() 
		{
		}
		protected Long doInBackground(Void... params) 
		{
			long totalSize=0;			
			try 
			{
				Bitmap bt = null;
				// Each photo replaces its placeholder at the same index; a failed lookup leaves
				// the null, so that row keeps the blank picture.
				for(int i=0;i<id_list.size();i++)
				{					
					try
					{
						bt = loadContactPhoto(cr, Long.parseLong(id_list.get(i).trim()));		
						bis.set(i, bt);
						// The value is unused; it only triggers onProgressUpdate on the UI thread,
						// which redraws the list.
						publishProgress(1);							
					}
					catch (Exception e1)
					{
					}
				}
			}
			catch (Exception e1) 
			{			
				Log.e("int","Error in for loop");
			}
			return totalSize;
		}
		protected void onProgressUpdate(Integer... progress) 
		{
			cdt.notifyDataSetChanged();
		}		
		@Override
		protected void onPostExecute(Long result) 
		{
		}
	}
	private class ContactAdapter extends BaseAdapter 
	{
		private LayoutInflater mInflater;
		public ContactAdapter(Context context) 
		{
			mInflater = LayoutInflater.from(context);
		}
		/**
		 * Child views cached as the row's tag, so recycled rows skip findViewById.
		 */
		class ViewHolder 
		{			
			TextView text;
			ImageView profile_pic;
			CheckBox chks;
		}
		public int getCount() 
		{
			return ais.size();
		}
		public Object getItem(int position) 
		{
			// Returns the index itself, since row data lives in the parallel lists.
			return position;
		}
		public long getItemId(int position) 
		{
			return position;
		}
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder;
			if (convertView == null) 
			{
				convertView = mInflater.inflate(R.layout.contact_ac_rec, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.textView1);
				holder.profile_pic = (ImageView) convertView.findViewById(R.id.imageView1);			
				holder.chks = (CheckBox) convertView.findViewById(R.id.checkBox4);			
				convertView.setTag(holder);
			} 
			else
				holder = (ViewHolder) convertView.getTag();											
			holder.text.setText(ais.get(position));
			if(bis.get(position) != null)
				holder.profile_pic.setImageBitmap(bis.get(position));
			else 
				holder.profile_pic.setImageResource(R.drawable.blank_profile_pic);		
			if (holder.chks != null) 
			{
				// Rows are recycled, so the position is stored on the checkbox and read back on
				// click.
				holder.chks.setTag(position);
				holder.chks.setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
						boolean checked = ((CheckBox) v).isChecked();
						int positionChecked = (Integer)v.getTag();
						if (checked)			            	
							checked_items.set(positionChecked, true);
						else
							checked_items.set(positionChecked, false);
					}
				});
			}
			// Applied on every bind, since a recycled row's checkbox still shows the previous
			// row's state.
			if(checked_items.get(position).booleanValue())
				holder.chks.setChecked(true);
			else
				holder.chks.setChecked(false);				
			return convertView;
		}
	}
	// Collects names of the contacts whose ids are listed in p
	private String getAllNames(ContentResolver cr, String p[]) 
	{
		// Holds the name of the current row and, after the loop, of the last row read; that value
		// is returned, and the caller here ignores it.
		String FullName = "";		
		Log.e("APP-DEBUG-SCC1","BIG DATA CHECK-41");
		try
		{
			Log.e("APP-DEBUG-SCC1","Going to try and read contact db");
			// Reads every phone, email and structured-name data row on the device; DATA2, DATA5
			// and DATA3 are generic Data columns whose meaning depends on each row's mimetype.
			Cursor nameCursor = cr.query(ContactsContract.Data.CONTENT_URI,
					new String[] { ContactsContract.Data.CONTACT_ID,ContactsContract.Contacts.Data.DATA2,ContactsContract.CommonDataKinds.Phone.DATA5, ContactsContract.CommonDataKinds.Phone.DATA3 },
					"( mimetype = '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "' OR " + "mimetype = '" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "' OR " + "mimetype ='" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "' )", null, null);
			while (nameCursor.moveToNext()) 
			{			
				Log.e("APP-DEBUG-SCC1","Inside while");
				FullName ="";
				String first_name = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA2));
				String middle_name = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA5));
				String family_name = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA3));
				String id = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
				// Parts are joined with single spaces and null parts are skipped; e.g. "Ann",
				// null, "Lee" gives "Ann Lee", while a lone middle name gets a leading space.
				if(first_name!= null)
				{
					FullName = FullName + first_name;				
				}
				if(middle_name != null)
				{
					FullName = FullName + " " + middle_name;				
				}
				if(family_name != null)
				{
					FullName = FullName + " " + family_name;				
				}			
				Log.e("APP-DEBUG-SCC1","FullName: "+FullName+" <------ > ID: "+id);
				// Names of one character or none are skipped.
				if(FullName.length()>1)
				{								
					// Each matching entry of p adds a row, so an id listed twice in big_data shows
					// twice, and a contact with several qualifying data rows adds one row for
					// each.
					for(int i=0;i<p.length;i++)
					{						
						if(FullName.length()>0 )
						{
							// The comparison uses the trimmed entry and ignores case.
							if(p[i].trim().compareToIgnoreCase(id) == 0)
							{
								Log.e("APP-DEBUG-SCC1","SELECTED DATA ------>>> ID: "+id+" <------ > p[i]: "+p[i]);
								// All five lists grow together here to keep their indexes aligned.
								ais.add(FullName);
								bis.add(null);
								id_list.add(id);	
								checked_items.add(new Boolean(true));
								dupls.add(id);
							}							
						}
					}				
				}
			}
			nameCursor.close();
		} 
		catch(Exception e1)
		{
			Log.e("APP-DEBUG-SCC1","Exception while reading contact DB: "+e1.toString());
		}
		return FullName;
	}
	public static Bitmap loadContactPhoto(ContentResolver cr, long id) 
	 {
		Bitmap bit = null;
		try
		{
			// The photo is looked up by contact id; a contact without a photo gives a null stream
			// and so a null bitmap, as does any exception.
			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
			InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
			if (input != null) 
			{
				bit = BitmapFactory.decodeStream(input);
			}
		}
		catch(Exception e)
		{
		}
		return bit;
	}
	public void go_back(View v)
	{
		// Leaves duplis as it was.
		finish();
	}
	public void go_next(View v)
	{
		// Rebuilds duplis from scratch, keeping each dupls entry whose checkbox is true; e.g. ids
		// 12, 34 and 56 with only the second unchecked give 12 and 56.
		duplis.clear();
		for(int kl=0;kl<dupls.size();kl++)
			if(checked_items.get(kl).booleanValue())			
				duplis.add(dupls.get(kl));		
		finish();
	}
}

/*
 * Shows a checkable list of business contacts whose data sits in static, index-aligned lists that
 * other classes fill before this activity opens and read after it closes. On create it shows the
 * header and, if big_data is non-empty, binds an adapter over those lists and starts a background
 * task that loads each contact's photo into bis; otherwise it shows a toast and finishes. The
 * select-all controls flip every flag, and tapping a row opens a dialog that moves that contact
 * into Show_Personal_Contact's lists. go_next copies the numbers of checked rows into
 * contacts_accuracy_verification_3.
 */
package com.selririo.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;

public class Show_Business_Contact extends Activity
{
	ListView lst_v;
	Dialog changeContactDialog;
	ContactAdapter cdt;	
	LinearLayout lin_2;
	ImageView img2;
	TextView txt_select;
	ContentResolver cr = null;
	/**
	 * True means the next select-all tap checks every row; false means it clears them, and the
	 * label reads "unselect all".
	 */
	boolean select_all = true;
	/**
	 * ais, bis, id_list, checked_items and nos are parallel lists: index i in each describes the
	 * same contact, so they must stay the same length and be changed together.
	 */
	public static ArrayList<String> ais = new ArrayList<String>();
	public static ArrayList<Bitmap> bis = new ArrayList<Bitmap>();
	public static ArrayList<String> id_list = new ArrayList<String>();
	public static ArrayList<Boolean> checked_items = new ArrayList<Boolean>();
	public static ArrayList<String> nos = new ArrayList<String>();
	/**
	 * When this is 1 the screen opens in the all-selected state, so the toggle starts at "unselect
	 * all".
	 */
	public static int m_type = 1;
	public static String header = "";
	/**
	 * Only tested for emptiness here, to decide whether there is anything to show.
	 */
	public static String big_data = ""; 

	public void show_quick_actions(View v)
	{
		Intent i = new Intent(Show_Business_Contact.this, DemoPopupWindow.class);
		startActivity(i);
	}

	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_checked_contact);		
		txt_select = (TextView) findViewById(R.id.textView4);
		if(m_type == 1)
		{
			select_all = false;
			txt_select.setText(getResources().getString(R.string.unselect_all));
		}
		img2 = (ImageView) findViewById(R.id.imageView2);
		lin_2 = (LinearLayout) findViewById(R.id.lin_2);			
		img2.setOnClickListener(new OnClickListener() 
		{			
			@Override
			public void onClick(View view) 
			{
				// Both toggles run the same logic, so the image and its row always agree on
				// select_all.
				if(select_all)
				{
					select_all = false;
					txt_select.setText(getResources().getString(R.string.unselect_all));
					for(int i=0;i<ais.size();i++)
						checked_items.set(i,new Boolean(true));
				}
				else
				{
					select_all = true;
					txt_select.setText(getResources().getString(R.string.select_all));
					for(int i=0;i<ais.size();i++)
						checked_items.set(i,new Boolean(false));					
				}
				// The flags change outside the views, so the adapter must be told to rebind the
				// checkboxes.
				cdt.notifyDataSetChanged();
			}
		});		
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
						checked_items.set(i,new Boolean(true));
				}
				else
				{
					select_all = true;
					txt_select.setText(getResources().getString(R.string.select_all));
					for(int i=0;i<ais.size();i++)
						checked_items.set(i,new Boolean(false));					
				}
				cdt.notifyDataSetChanged();
			}
		});	
		lst_v = (ListView) findViewById(R.id.listView1);		
		View FooterView = getLayoutInflater().inflate(R.layout.bottom_list_view, null);
		// The footer takes list position ais.size(), which the item click handler below ignores.
		lst_v.addFooterView(FooterView);
		TextView txt = (TextView) findViewById(R.id.connection_request_header);
		txt.setText(header);
		if(big_data!= null &&big_data.length()>0)
		{
			cr = getContentResolver();			
			cdt = new ContactAdapter(Show_Business_Contact.this);				
			// The adapter must exist before PhotoTask starts, because each progress update calls
			// cdt.notifyDataSetChanged().
			sort_personal_array();				
			lst_v.setAdapter(cdt);
			new PhotoTask().execute();
		}
		else
		{
			Toast.makeText(Show_Business_Contact.this, "No Records", Toast.LENGTH_SHORT).show();
			finish();
		}
		lst_v.setOnItemClickListener(new OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) 
			{
				// A tap on the footer reports position ais.size(), which has no contact behind it.
				if(position >= ais.size())
					return;
				show_business_dialog(position);
			}
		});
	}
	private class PhotoTask extends AsyncTask<Void, Integer, Long> 
	{
		@Override
		protected void onPreExecute() 
		{
		}
		/**
		 * Loads photos one id at a time on a worker thread and publishes after each, so rows show
		 * pictures as they arrive. bis.set only replaces existing slots, so bis must already hold
		 * one entry per id; a bad id or an out-of-range index is caught and that row keeps its
		 * current bitmap.
		 */
		protected Long doInBackground(Void... params) 
		{
			long totalSize=0;			
			try 
			{
				Bitmap bt = null;
				for(int i=0;i<id_list.size();i++)
				{					
					try
					{
						bt = loadContactPhoto(cr, Long.parseLong(id_list.get(i).trim()));		
						bis.set(i, bt);
						publishProgress(1);							
					}
					catch (Exception e1)
					{
					}
				}
			}
			catch (Exception e1) 
			{			
			}
			return totalSize;
		}
		/**
		 * Runs on the UI thread, once per loaded photo, so the list redraws with the new bitmap.
		 */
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
			return position;
		}
		public long getItemId(int position) 
		{
			return position;
		}
		/**
		 * Views are recycled through ViewHolder, so every field, including the checkbox listener,
		 * is set again on each bind. A null bitmap shows the blank profile picture.
		 */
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
				// The tag carries the position bound now, so a recycled checkbox writes to the row
				// it currently shows, not to the row it was first made for.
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
			// setChecked does not fire the OnClickListener above, so rebinding shows the stored
			// flag without changing it.
			if(checked_items.get(position).booleanValue())
				holder.chks.setChecked(true);
			else
				holder.chks.setChecked(false);				
			return convertView;
		}
	}
	/**
	 * Builds the contact URI from the id and decodes its photo stream. Returns null when the
	 * contact has no photo or any step throws.
	 */
	public static Bitmap loadContactPhoto(ContentResolver cr, long id) 
	 {
		Bitmap bit = null;
		try
		{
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
		finish();
	}
	/**
	 * Collects the numbers of checked rows in list order; for example flags [true, false, true]
	 * with nos [a, b, c] give {a, c}.
	 */
	public void go_next(View v)
	{
		contacts_accuracy_verification_3.business_selected_numbers.clear();
		for(int i=0; i<ais.size();i++)
		{
			if(checked_items.get(i).booleanValue())
				contacts_accuracy_verification_3.business_selected_numbers.add(""+nos.get(i));				
		}
		// With nothing checked the previous business_contact_array is left as it was; only the
		// selected-numbers list is cleared.
		if(contacts_accuracy_verification_3.business_selected_numbers.size()>0)
			contacts_accuracy_verification_3.business_contact_array = convertArrayListToString(contacts_accuracy_verification_3.business_selected_numbers);				
		finish();
	}
	private String[] convertArrayListToString(ArrayList<String> arr_list)
	{
		String str[] = new String[arr_list.size()];
		for(int i=0;i<arr_list.size();i++)
			str[i] = arr_list.get(i);				
		return str;
	}
	private void show_business_dialog(final int position)
	{
		changeContactDialog = new Dialog(this);
		changeContactDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		changeContactDialog.setContentView(R.layout.change_contact_type);
		TextView display_name = (TextView)changeContactDialog.findViewById(R.id.display_name);
		TextView display_number = (TextView)changeContactDialog.findViewById(R.id.display_number);
		Button change_button = (Button)changeContactDialog.findViewById(R.id.change_btn);
		// Name and number come from the same index, so the dialog shows the tapped contact.
		display_name.setText(ais.get(position));
		display_number.setText(nos.get(position));
		Button cancel_button = (Button)changeContactDialog.findViewById(R.id.cancel_button);
		cancel_button.setOnClickListener(new OnClickListener()
		{
			public void onClick(View view)
			{
				changeContactDialog.cancel();
			}
		});
		cancel_button.setText(getResources().getString(R.string.cancel_button));  
		change_button.setText(getResources().getString(R.string.personal));  
		change_button.setBackgroundResource(R.drawable.get_started_selector);
		change_button.setOnClickListener(new OnClickListener()
		{
			public void onClick(View view)
			{
				// All five values are read before any removal, because removing first would shift
				// the lists and read the next contact's data.
				changeContactDialog.cancel();
				String name = ais.get(position);
				Bitmap btmp = bis.get(position);
				String id = id_list.get(position);
				Boolean chk = checked_items.get(position);
				String no = nos.get(position);
				// The contact is appended to the end of the personal lists, keeping its photo and
				// checked state.
				Show_Personal_Contact.ais.add(name);
				Show_Personal_Contact.bis.add(btmp);
				Show_Personal_Contact.id_list.add(id);
				Show_Personal_Contact.checked_items.add(chk);
				Show_Personal_Contact.nos.add(no);
				// Removing the same index from all five lists keeps them aligned; later rows move
				// up by one.
				ais.remove(position);
				bis.remove(position);
				id_list.remove(position);
				checked_items.remove(position);
				nos.remove(position);
				sort_personal_array();
				cdt.notifyDataSetChanged();
			}
		});
		changeContactDialog.setCancelable(true);
		changeContactDialog.show();
	}
	private void sort_personal_array()
	{
	}
}

package com.selririo.client;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selririo.client.util.SelriRioUtil;

import java.io.FileInputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class contacts_accuracy_verification_1 extends BaseScreen 
{
	Button warn_me;
	Button restore_btn;
	ProgressBar ProgressBar3;
	ProgressBar ProgressBar4;
	ProgressBar ProgressBar1;
	ProgressBar ProgressBar2;
	ProgressBar ProgressBar5;
	ProgressBar ProgressBar6;
	ProgressBar ProgressBar99;
	TextView txt1;
	TextView txt2;
	TextView txt3;
	TextView txt4;
	TextView txt5;
	TextView txt_total_count;
	TextView txt_title;
	ArrayList<String> vCard ;
	Cursor cursor;
	String vfile;
	public static int per_t=2;
	public static int total_a = 0;
	public static boolean call_from_bg=false;
	public static boolean visible = false;
	final Handler HandlerUpdateUi = new Handler();
	LinearLayout lin_prg;
 
	//polls the analysis status and updates the progress.
	final Handler newHandler99 = new Handler();
	final Runnable newUpdate99 = new Runnable()
	{
		public void run() 
		{
			if(total_a == 0)
			{
				txt_total_count.setText("");
			}else
			{
				txt_total_count.setText(""+total_a);
			}
			//progress update here.
			if(per_t >= ProgressBar99.getProgress())
			{
				ProgressBar99.setProgress(per_t);
			}else
			{
				ProgressBar99.setProgress(20);
			}
			//check the status variable here -
			if(SelririoApp.contacts_accuracy_verification_1_status_data_a)
			{
				Log.e("SELRIRIO-DEBUG-ACCU", "newUpdate99 -- > contacts_accuracy_verification_1_status_data_a in newUpdate99 -----> TRUE");
				lin_prg.setVisibility(View.GONE);
				startWThread();
			}else
			{
				Log.e("SELRIRIO-DEBUG-ACCU", "newUpdate99 --> contacts_accuracy_verification_1_status_data_a in newUpdate99 -----> FALSE");
			}
		}
	};
	
	final Handler newHandler3 = new Handler();
	boolean finish1 = false;
	boolean finish2 = false;
	boolean finish3 = false;
	boolean finishInconsistent = false;
	
	boolean status_1 = true;
	int dup_list_arr_size = 0;
	final Runnable newUpdate1 = new Runnable()// set the info for the duplicates process here -
	{
		public void run() 
		{
			status_1 = false;
			txt2.setText(""+dup_list_arr_size);
		}
	};
	
	final Handler InconsistentHandler = new Handler();
	boolean status_Inconsistent = true;
	int Inconsistent = 0;
	final Runnable InconsistentUpdate = new Runnable()
	{
		public void run() 
		{
			status_Inconsistent = false;
			txt4.setText(""+Inconsistent);
		}
	};
	final Handler newHandler2 = new Handler();
	boolean status_2 = true;
	int corrupt = 0;
	final Runnable newUpdate2 = new Runnable()
	{
		public void run() 
		{
			status_2 = false;
			txt1.setText(""+corrupt);
		}
	};
	boolean status_3 = true;
	int unverified = 0;
	final Runnable newUpdate3 = new Runnable()
	{
		public void run() 
		{
			status_3 = false;
			txt5.setText(""+unverified);
		}
	};
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean v_flag = false;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(SelririoApp.contact_accuracy_setup && !SelririoApp.from_home_screen)
			{
			}
			finish();
			v_flag = true;
		}else if(keyCode == KeyEvent.KEYCODE_MENU)
		{
			 startActivity(new Intent(this, DemoPopupWindow.class) );
			 v_flag=true;
		}
		return v_flag;
	}
	public void go_back(View v)
	{
		if(SelririoApp.contact_accuracy_setup && !SelririoApp.from_home_screen)
		{
		}
		finish();
	}
	public void go_next(View v)
	{
		Intent i = new Intent(this,contacts_accuracy_verification_2.class);
		startActivity(i);
		finish();
	}
	public void go_to_home(View v)
	{
		finish();
	}
	public void show_quick_actions(View v)
	{
		 startActivity(new Intent(this, DemoPopupWindow.class) );
	}
	
	private int getTotalCount() 
	{
			getWIds();
			return id_nos.size();
	}

	private void moveToProfilePage() 
	{
		Intent localIntent = new Intent(this, UserProfileScreen.class);
	    startActivity(localIntent);
	    if (TextUtils.isEmpty(SelririoApp.getUser_2().getBasicEmail()))
		{
			AccountManager localAccountManager = AccountManager.get(this);
			Account[] arrayOfAccount = localAccountManager.getAccountsByType("com.google");
			if (arrayOfAccount != null && arrayOfAccount.length > 0) 
			{
				Account localAccount = arrayOfAccount[0];
				String str = localAccount.name.trim().toLowerCase();
				SelririoApp.getUser_2().setBasicEmail(str);
			}				
		}
		UserProfileScreen.buttonCaption = true;
		finish(); 
	}

	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.contact_accuracy_screen);
	    visible = true;
		lin_prg = (LinearLayout)findViewById(R.id.lin_prg);
		warn_me = (Button)findViewById(R.id.warn_me);
		restore_btn = (Button)findViewById(R.id.restore_btn);
		if(SelririoApp.contact_accuracy_setup)
		{
			warn_me.setVisibility(View.VISIBLE);
		}else
		{
			warn_me.setVisibility(View.GONE);
		}
		if(call_from_bg)
		{
			warn_me.setVisibility(View.GONE);
		}
		if(SelriRioUtil.getAbUploadStatus(this))
		{
			warn_me.setVisibility(View.GONE);
			restore_btn.setVisibility(View.VISIBLE);
		}
		txt_total_count = (TextView)findViewById(R.id.total_recs);
		txt_title = (TextView)findViewById(R.id.textView3);
		txt1 = (TextView)findViewById(R.id.textView5);
		txt2 = (TextView)findViewById(R.id.textView7);
		txt3 = (TextView)findViewById(R.id.textView9);
		txt4 = (TextView)findViewById(R.id.textView11);
		txt5 = (TextView)findViewById(R.id.textView13);
		
		warn_me.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View arg0) 
			{
				moveToProfilePage();
			}
		});
		
		if(total_a == 0)
		{
			txt_total_count.setText("");
		}else
		{
			txt_total_count.setText(""+total_a);
		}
		ProgressBar1 = (ProgressBar)findViewById(R.id.progressBar1);
		ProgressBar2 = (ProgressBar)findViewById(R.id.progressBar2);
		ProgressBar3 = (ProgressBar)findViewById(R.id.progressBar3);
		ProgressBar4 = (ProgressBar)findViewById(R.id.progressBar4);
		ProgressBar5 = (ProgressBar)findViewById(R.id.progressBar5);
		ProgressBar6 = (ProgressBar)findViewById(R.id.progressBar6);
		ProgressBar99 = (ProgressBar)findViewById(R.id.ProgressBar99);
		ProgressBar1.setProgressDrawable(getResources().getDrawable(R.drawable.green));
		ProgressBar2.setProgressDrawable(getResources().getDrawable(R.drawable.green));
		ProgressBar3.setProgressDrawable(getResources().getDrawable(R.drawable.green));
		ProgressBar4.setProgressDrawable(getResources().getDrawable(R.drawable.green));
		ProgressBar5.setProgressDrawable(getResources().getDrawable(R.drawable.green));
		ProgressBar99.setProgressDrawable(getResources().getDrawable(R.drawable.green));
		ProgressBar1.setMax(100);
		ProgressBar2.setMax(100);
		ProgressBar5.setMax(100);
		ProgressBar4.setMax(100);
		ProgressBar99.setMax(100);
		txt_title.setText(getResources().getString(R.string.please_wait_while_addressbook_uploaded_to_server));
		txt_title.setText(getResources().getString(R.string.total_contacts_in_addressbook));
		
		if(!SelririoApp.contact_accuracy_setup)
		{
			Log.e("SELRIRIO-DEBUG-ACCU", "-1-");
			(new Thread(new count_contacts_Task())).start();
			lin_prg.setVisibility(View.GONE);
			startWThread();
		}else
		{
			if(!SelririoApp.contacts_accuracy_verification_1_status_data_a)
			{
				Log.e("SELRIRIO-DEBUG-ACCU", "-2-");
				Toast.makeText(this, getResources().getString(R.string.selririo_analyzing), Toast.LENGTH_LONG).show();
				Thread t = new Thread(new CreateThreadRunnableExample(),
			            "My Thread"); 
				t.start();
			}else
			{
				Log.e("SELRIRIO-DEBUG-ACCU", "-3-");
				lin_prg.setVisibility(View.GONE);
				startWThread();
			}
		}
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		TextView _headerText = (TextView)findViewById(R.id.connection_request_header);
		_headerText.setText(getResources().getString(R.string.contact_accuracy_verification_1));
		TextView _contactVerifyText = (TextView)findViewById(R.id.textView1);
		_contactVerifyText.setText(getResources().getString(R.string.verifying_contacts));
		TextView _totalContactsText = (TextView)findViewById(R.id.textView3);
		_totalContactsText.setText(getResources().getString(R.string.total_contacts_text));
		TextView _corruptEntriesText = (TextView)findViewById(R.id.textView4);
		_corruptEntriesText.setText(getResources().getString(R.string.corrupt_entries));
		TextView _duplicateEntriesText = (TextView)findViewById(R.id.textView6);
		_duplicateEntriesText.setText(getResources().getString(R.string.duplicate_entries));
		TextView _inconsistentEntriesText = (TextView)findViewById(R.id.textView10);
		_inconsistentEntriesText.setText(getResources().getString(R.string.inconsistent_entries));
		TextView _unverifiedEntriesText = (TextView)findViewById(R.id.textView12);
		_unverifiedEntriesText.setText(getResources().getString(R.string.unverified_entries));
	}
	
	public class TimeCount extends CountDownTimer 
	{  
        public TimeCount(long millisInFuture, long countDownInterval) 
        { 
            super(millisInFuture, countDownInterval);
        } 
        public void onFinish() 
        {
        	time_box=0;
        } 
        public void onTick(long millisUntilFinished)
        {       
        	time_box++;
        } 
    }
	
	boolean first_time = true;
	int time_box = 0;
	TimeCount countertr = new TimeCount(30000,1000);
	public class CreateThreadRunnableExample implements Runnable 
	{
		public CreateThreadRunnableExample()
		{
		}
		public void run ()
		{
			//poll once a second until the analysis data is ready.
			while(true)
			{
				try 
				{
					synchronized (this)
					{
						wait(1000); 
						newHandler99.post(newUpdate99);
					}
				}catch(InterruptedException ex){ex.printStackTrace();}
				if(SelririoApp.contacts_accuracy_verification_1_status_data_a)
				{
					Log.e("SELRIRIO-DEBUG-ACCU", "CreateThreadRunnableExample -- > contacts_accuracy_verification_1_status_data_a -----> TRUE");
					break;
				}
				else
				{
					Log.e("SELRIRIO-DEBUG-ACCU", "CreateThreadRunnableExample --> contacts_accuracy_verification_1_status_data_a -----> FALSE");
				}
			}
		}
	}
	
	class count_contacts_Task implements Runnable 
	{
		public void run() 
		{
			getTotalCount();
			//get the count and update the total count text.
			HandlerUpdateUi.post(UpdateUpdateUi);
		}
	}
	
	final Runnable UpdateUpdateUi = new Runnable()
    {
        public void run() 
        {
    		txt_total_count.setText(""+id_nos.size());
        }
    };
	
	private String processVcardStringData() 
	{	
		getVcardString();
		StringBuilder v_temp_file = new StringBuilder();
		for (int o=0; o<vCard.size(); o++) 
		{
			if(o == vCard.size()-1)
			{
				v_temp_file.append(vCard.get(o));
			}else
			{
				v_temp_file.append(vCard.get(o)).append("\n");
			}
		}
		return v_temp_file.toString();
	}
	
	private void getVcardString() 
	{
		vCard = new ArrayList<String>();

		this.cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				null, null, null, null);

		if (this.cursor != null && this.cursor.getCount() > 0) 
		{
			this.cursor.moveToFirst();
			for (int i = 0; i < this.cursor.getCount(); i++) 
			{
				get(this.cursor);
				this.cursor.moveToNext();

			}

		} else {
			Log.d("TAG", "No Contacts in Your Phone");
		}
	}

	public void get(Cursor cursor) 
	{
		String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
		Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
		try 
		{
			AssetFileDescriptor fd = this.getContentResolver().openAssetFileDescriptor(uri, "r");
			FileInputStream fis = fd.createInputStream();
			byte[] buf = new byte[(int) fd.getDeclaredLength()];
			fis.read(buf);

			String vcardstring = new String(buf);
			Log.e("SELRIRIO-DEBUG-ACCU", "VCARD: " + vcardstring);
			vCard.add(vcardstring);
		} catch (Exception e1)
		{
			
			e1.printStackTrace();
		}

	}
	
	ArrayList<String> id_nos = new ArrayList<String>();
	private void getWIds() 
	{
		try
		{
	    	ContentResolver cr = getContentResolver();
	    	Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER }, "in_visible_group = 1 AND (has_phone_number = 1 OR (has_phone_number <> 1 AND display_name <> ''  AND display_name not like '%@%') ) ", null, ContactsContract.Contacts.DISPLAY_NAME);
	    	Log.e("SELRIRIO-DEBUG-ACCU", "count=" + cur.getCount());
	    	while (cur.moveToNext()) 
	    	{
	    		int has_number =cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
	    		
	    		if(has_number == 0)
	    		{
	    			//not a phone contact - Email Import.
	    			int count_email = count_emails(cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID)));
	    			int has_name = check_name(cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID)));
	    			if((has_name != 0) && (count_email != 0))
	    			{
	    				id_nos.add(cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID)));
	    			}
	    		}else
	    		{
	    			id_nos.add(cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID)));
	    		}
	    	}
	    	cur.close();
	    	Log.e("SELRIRIO-DEBUG-ACCU", "count123=" + id_nos.size());
    	}catch(Exception ex)
    	{
    	}
	}
	private int check_name(String id) 
	{
		int cur = 0;
		try
		{
			ContentResolver cr = getContentResolver();
			//data2 is first name, data5 is middle name, data3 is last name.
			Cursor nameCursor = cr.query(
			        ContactsContract.Data.CONTENT_URI,
			        new String[]{
			            ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
			            ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME,
			            ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME
			        },
			        ContactsContract.Data.CONTACT_ID + " = " + id + " AND " 
			                + ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'" + " AND " 
			                + ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME + " <> ''", 
			                null, 
			        null
			);
			cur = nameCursor.getCount();
			nameCursor.close();
		}catch(Exception ex)
		{
			
		}
		return cur;
	}
	private int count_emails(String id) 
	{
		int cur = 0;
		try
		{
			Cursor emailCur = getContentResolver().query( 
				ContactsContract.CommonDataKinds.Email.CONTENT_URI, 
				null,
				ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", 
				new String[]{id}, null);
			cur = emailCur.getCount();
			emailCur.close();
		}catch(Exception ex)
		{
			
		}
		return cur;
	}
	
	private class saveVCardTask extends AsyncTask<String,Integer,Long> 
	{  
		  Context ctx;
		  saveVCardTask(Context ctx1)
		  {
			  ctx = ctx1;
		  }
		    protected void onProgressUpdate(Integer... progress) 
		    {
		    	
		    }
		    @Override
			protected void onPreExecute() 
			{
		    	Log.e("SELRIRIO-DEBUG-ACCU", "startedp");
			}
		    protected Long doInBackground(String... p) 
		    {
		    	Log.e("SELRIRIO-DEBUG-ACCU", "started");
		    	Log.e("SELRIRIO-DEBUG-ACCU", "reading done");
			    	String vcard_data = processVcardStringData();
			    	int sum=0;
			    	SelriRioUtil.SaveVcardString(ctx,vcard_data);
		    	Log.e("SELRIRIO-DEBUG-ACCU", "done");
		    	return new Long(""+sum);
			}
		    protected void onPostExecute(Long result) 
		    {
			}
		}
	
	public class Syc_Bg_Task extends AsyncTask<Integer, Integer, Boolean> 
	{
		int count_s = 0;
		protected void onPreExecute() 
		{
		}
		protected void onPostExecute(Boolean out_resp) 
		{
			Toast.makeText(contacts_accuracy_verification_1.this, "Checking your contact database", Toast.LENGTH_SHORT).show();
			startWThread();
		}
		protected Boolean doInBackground(Integer... arg0) 
		{
			while(true)
			{
			try 
				{
				synchronized (this)
					{
					wait(400);
					count_s++;     		
					}
				}catch(InterruptedException ex){ex.printStackTrace();}
				if(SelririoApp.contacts_accuracy_verification_1_status_data_a)
				{
					break;
				}
				if(per_t >= 100)
				{
					break;
				}
			} //while
			return true;
		}
	}
	
	private void startWThread() 
	{
		ArrayList<Integer> ai = new ArrayList<Integer>();
		for(int i=0; i<100; i++)
		{
			ai.add(i);
		}
		//1ST - ABGCD.
		new ABGCD_Task(3000, 300,5,ai,ProgressBar1).execute(1);
		//2ND - ABGDD.
		new ABGDDTask(3000, 300,5,ai,ProgressBar2).execute(1);
		new InconsistentTask(3000, 300,5,ai,ProgressBar4).execute(1);
		//3RD - ABGUU.
		new ABGUUTask(3000, 300,5,ai,ProgressBar5).execute(1);
	}
	public class MyCount extends CountDownTimer 
	{  
        int affinity_score = 0;
        ArrayList<Integer> random_nos = new ArrayList<Integer>();
        int count = 0;
        ProgressBar prg;
        public MyCount(long millisInFuture, long countDownInterval,int affinity_no,ArrayList<Integer> ai,ProgressBar prg) 
        {  
            super(millisInFuture, countDownInterval);  
            this.affinity_score = affinity_no;
            this.random_nos = ai;
            this.prg = prg;
        	prg.setProgress(random_nos.get(count));
        } 
        public void onFinish() 
        {
        	prg.setProgress(this.affinity_score);
        } 
        public void onTick(long millisUntilFinished)
        {       
        	prg.setProgress(random_nos.get(count));
        	count ++;
        } 
    }
	
	//ABGUU
	// run in background thread -
	public class ABGUU implements Runnable 
	{
		ABGUU(){}
		public void run() 
		{
				String stry=SelriRioUtil.connectPost(Settings.URL_SERVER+"/abguu?a="+SelririoApp.getUser_2().getAuthCode(),"");
				if(stry != null && stry.length()>0)
				{
					try
					{
						JSONObject js = new JSONObject(stry);
						String jsi=js.getString("UnverifiedUsers").replace("[", "").replace("]", "");
						SelriRioUtil.save_abguu_data(jsi);
						if(jsi.length()>0)
						{
							Log.e("SELRIRIO-DEBUG-ACCU", "UnverifiedUsers="+jsi);
							String[] op = jsi.split(",");
							unverified = op.length;
						}
					}catch(JSONException ex)
					{
						Log.e("SELRIRIO-DEBUG-ACCU", "JsonError="+ex.getMessage());
						ex.printStackTrace();
					}
				}else
				{
					Log.e("SELRIRIO-DEBUG-ACCU", "UnverifiedUsers=null");
				}
			newHandler3.post(newUpdate3);
		}
	}
	
	//CREATE THREAD FOR ABGUU.
	
	private class ABGUUTask extends AsyncTask<Integer,Integer,Long> 
	{  
		int affinity_score = 0;
        ArrayList<Integer> random_nos = new ArrayList<Integer>();
        int count = 0;
        ProgressBar prg;
		
        public ABGUUTask(long millisInFuture, long countDownInterval,int affinity_no,ArrayList<Integer> ai,ProgressBar prg)
        {
        	this.affinity_score = affinity_no;
            this.random_nos = ai;
            this.prg = prg;
        	prg.setProgress(random_nos.get(count));
        }
        @Override
		protected void onPreExecute() 
		{
		}
	    protected Long doInBackground(Integer... urls) 
	    {
	    	long totalSize = 0;
			new Thread(new ABGUU()).start();
			while(status_3)
			{
					try 
					{
						//wait until the ABGUU api calls back.
						synchronized (this)
						{
							wait(1000);
							//invoke the progress update here.
							publishProgress();
						}
					}catch(InterruptedException ex){ex.printStackTrace();}
			}
	    	return totalSize;
		}
	    protected void onProgressUpdate(Integer... progress) 
	    {	
	    	prg.setProgress(random_nos.get(count));
			count = count+10;
			if(count >= 99)
			{
				count = 0;
			}
	    }
	    @Override
	    protected void onPostExecute(Long result) 
	    {
	    	finish3 = true;
	    	prg.setProgress(100);
	    	if(finish1 && finish2 && finish3)
	    	{
	    		lin_prg.setVisibility(View.GONE);
	    	}
		}
	}
	
	//ABGCD STARTS HERE
	// run in background thread -
	public class ABGCD implements Runnable 
	{
		ABGCD()
		{
			Log.e("SELRIRIO-DEBUG-ACCU", "ABGCD RUNNABLE - START");
		}
		public void run() 
		{
				String stry=SelriRioUtil.connectPost(Settings.URL_SERVER+"/abgcd?a="+SelririoApp.getUser_2().getAuthCode(),"");
				Log.e("SELRIRIO-DEBUG-ACCU", "ABGCD RUNNABLE - abgcd API response: "+stry);
				if(stry != null && stry.length()>0)
				{
					try
					{
						JSONObject js = new JSONObject(stry);
						String jsi=js.getString("CorruptList").replace("[", "").replace("]", "");
						SelriRioUtil.save_abgcd_data(jsi);
						if(jsi.length()>0)
						{
							Log.e("SELRIRIO-DEBUG-ACCU", "CorruptList"+jsi);
							String[] op = jsi.split(",");
							corrupt = op.length;
						}
					}catch(JSONException ex)
					{
						Log.e("SELRIRIO-DEBUG-ACCU", "JsonError="+ex.getMessage());
						ex.printStackTrace();
					}
				}else
				{
					Log.e("SELRIRIO-DEBUG-ACCU", "CorruptList=null");
				}
			newHandler2.post(newUpdate2);
			Log.e("SELRIRIO-DEBUG-ACCU", "ABGCD RUNNABLE - END");
		}
	}
	
	//CREATE THREAD FOR ABGCD.
	
	private class ABGCD_Task extends AsyncTask<Integer,Integer,Long> 
	{  
		int affinity_score = 0;
        ArrayList<Integer> random_nos = new ArrayList<Integer>();
        int count = 0;
        ProgressBar prg;
		
        public ABGCD_Task(long millisInFuture, long countDownInterval,int affinity_no,ArrayList<Integer> ai,ProgressBar prg)
        {
        	this.affinity_score = affinity_no;
            this.random_nos = ai;
            this.prg = prg;
        	prg.setProgress(random_nos.get(count));
        	Log.e("SELRIRIO-DEBUG-ACCU", "ABGCD_Task - START");
        }
        
        @Override
		protected void onPreExecute() 
		{
		}
	    protected Long doInBackground(Integer... urls) 
	    {
	    	long totalSize = 0;
	    	Log.e("SELRIRIO-DEBUG-ACCU", "ABGCD_Task - DO IN THE BACKGROUND - START");
			new Thread(new ABGCD()).start();
			while(status_2)
			{
					try 
					{
						//wait until the ABGCD api calls back.
						synchronized (this)
						{
							wait(1000);
							//invoke the progress update here.
							publishProgress();
						}
					}catch(InterruptedException ex){ex.printStackTrace();}
			}
			Log.e("SELRIRIO-DEBUG-ACCU", "ABGCD_Task - DO IN THE BACKGROUND - END"+totalSize);
	    	return totalSize;
		}
	    protected void onProgressUpdate(Integer... progress) 
	    {	
	    	prg.setProgress(random_nos.get(count));
			count = count+10;
			if(count >= 99)
			{
				count = 0;
			}
	    }
	    @Override
	    protected void onPostExecute(Long result) 
	    {
	    	finish2 = true;
	    	prg.setProgress(100);
	    	if(finish1 && finish2 && finish3)
	    	{
	    		lin_prg.setVisibility(View.GONE);
	    	}
		}
	}
	
	//Inconsistent - UPLOAD
	// run in background thread -
	public class UploadInconsistentTask implements Runnable 
	{
		UploadInconsistentTask(){}
		public void run() 
		{
				String input_data = create_dups_json();
				Log.e("SELRIRIO-DEBUG-ACCU", "input_data length="+input_data.length());
				String stry=SelriRioUtil.connectPost(Settings.URL_SERVER+"/abgcid",input_data);
				Log.e("SELRIRIO-DEBUG-ACCU", "InconsistentList="+stry);
				if(stry != null && stry.length()>0)
				{
					try
					{
						JSONObject js = new JSONObject(stry);
						String jsi=js.getString("ConsistentInconsistentList");
						if(jsi.length()>0)
						{
							Log.e("SELRIRIO-DEBUG-ACCU", "InconsistentList="+jsi);
							SelriRioUtil.save_abgid_data(jsi);
							Inconsistent = calculate_count(jsi);
						}
					}catch(JSONException ex)
					{
						Log.e("SELRIRIO-DEBUG-ACCU", "JsonError="+ex.getMessage());
						ex.printStackTrace();
					}
				}else
				{
					Log.e("SELRIRIO-DEBUG-ACCU", "InconsistentList=null");
				}
			InconsistentHandler.post(InconsistentUpdate);
		}
	}
	
	private class InconsistentTask extends AsyncTask<Integer,Integer,Long> 
	{  
		  
		int affinity_score = 0;
        ArrayList<Integer> random_nos = new ArrayList<Integer>();
        int count = 0;
        ProgressBar prg;
		
        public InconsistentTask(long millisInFuture, long countDownInterval,int affinity_no,ArrayList<Integer> ai,ProgressBar prg)
        {
        	this.affinity_score = affinity_no;
            this.random_nos = ai;
            this.prg = prg;
        	prg.setProgress(random_nos.get(count));
        }
        @Override
		protected void onPreExecute() 
		{
		}
	    protected Long doInBackground(Integer... urls) 
	    {
	    	long totalSize = 0;
			new Thread(new UploadInconsistentTask()).start();
			while(status_Inconsistent)
			{
					try 
					{
						synchronized (this)
						{
							wait(1000);
							//invoke the progress update here.
							publishProgress();
						}
					}catch(InterruptedException ex){ex.printStackTrace();}
			}
	    	setProgress(0);
	    	return totalSize;
		}
	    protected void onProgressUpdate(Integer... progress) 
	    {	
	    	prg.setProgress(random_nos.get(count));
			count = count+10;
			if(count >= 99)
			{
				count = 0;
			}
	    }
	    protected void onPostExecute(Long result) 
	    {
	    	finishInconsistent = true;
	    	prg.setProgress(100);
	    	if(finish1 && finish2 && finish3 && finishInconsistent)
	    	{
	    		lin_prg.setVisibility(View.GONE);
	    	}
		}
	}
	
	//ABGDD
	// run in background thread -
	public class ABGDD implements Runnable 
	{
		ABGDD(){}
		public void run() 
		{
				String stry=SelriRioUtil.connectPost(Settings.URL_SERVER+"/abgdd?a="+SelririoApp.getUser_2().getAuthCode(),"");
				Log.e("SELRIRIO-DEBUG-ACCU", "DuplicateList="+stry);
				if(stry != null && stry.length()>0)
				{
					try
					{
						JSONObject js = new JSONObject(stry);
						String jsi=js.getString("DuplicateList").replace("[", "").replace("]", "");
						SelriRioUtil.save_abgdd_data(jsi);
						if(jsi.length()>0)
						{
							Log.e("SELRIRIO-DEBUG-ACCU", "DuplicateList="+jsi);
							String[] op = jsi.split("D");
							dup_list_arr_size = op.length;
						}
					}catch(JSONException ex)
					{
						Log.e("SELRIRIO-DEBUG-ACCU", "JsonError="+ex.getMessage());
						ex.printStackTrace();
					}
				}else
				{
					Log.e("SELRIRIO-DEBUG-ACCU", "DuplicateList=null");
				}
			newHandler1.post(newUpdate1);
		}
	}
	final Handler newHandler1 = new Handler();
	//CREATE THREAD FOR ABGDD.
	
	private class ABGDDTask extends AsyncTask<Integer,Integer,Long> 
	{  
		  
		int affinity_score = 0;
        ArrayList<Integer> random_nos = new ArrayList<Integer>();
        int count = 0;
        ProgressBar prg;
		
        public ABGDDTask(long millisInFuture, long countDownInterval,int affinity_no,ArrayList<Integer> ai,ProgressBar prg)
        {
        	this.affinity_score = affinity_no;
            this.random_nos = ai;
            this.prg = prg;
        	prg.setProgress(random_nos.get(count));
        }
        
        @Override
		protected void onPreExecute() 
		{
		}
	    protected Long doInBackground(Integer... urls) 
	    {
	    	long totalSize = 0;
			new Thread(new ABGDD()).start();
			while(status_1)
			{
					try 
					{
						synchronized (this)
						{
							wait(1000);
							//invoke the progress update here.
							publishProgress();
						}
					}catch(InterruptedException ex){ex.printStackTrace();}
			}
	    	setProgress(0);
	    	return totalSize;
		}
	    protected void onProgressUpdate(Integer... progress) 
	    {	
	    	prg.setProgress(random_nos.get(count));
			count = count+10;
			if(count >= 99)
			{
				count = 0;
			}
	    }
	    protected void onPostExecute(Long result) 
	    {
	    	finish1 = true;
	    	prg.setProgress(100);
	    	if(finish1 && finish2 && finish3)
	    	{
	    		lin_prg.setVisibility(View.GONE);
	    	}
		}
	}
	
	private String create_dups_json() 
	{
		String jsn_str="";
		//builds the request with authToken and the flattened duplicates list.
		String init_data = SelriRioUtil.get_abgdd_data().replace("[", "").replace("]", "").replace(" ", "").trim();
		if(init_data != null && init_data.length()>0)
		{
			init_data = init_data.replace(" ", "").trim();
			try 
			{
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("authToken", SelririoApp.getUser_2().getAuthCode());
				jsonObject.put("duplicates", init_data);
				jsn_str = jsonObject.toString();
			} catch (JSONException e)
			{}
		}else
		{
			jsn_str="";
		}
		return jsn_str;
	}
	
	private int calculate_count(String inc) 
	{
		int len = 0;
		try
		{
			String jsi = inc;
				//count the bracketed groups after the '#' marker.
				int pos = jsi.indexOf("#");
				if(pos != -1)
				{
					String iinc = jsi.substring(pos+1);
					Log.e("SELRIRIO-DEBUG-ACCU", "iinc=" + iinc);
					iinc = iinc.substring(1,iinc.length()-1).trim();
					Log.e("SELRIRIO-DEBUG-ACCU", "iinc=" + iinc);
					iinc = iinc.replace("],", "]:");
					Log.e("SELRIRIO-DEBUG-ACCU", "iinc=" + iinc);
					String[] p = iinc.split(":");
					Log.e("SELRIRIO-DEBUG-ACCU", "data length=" + p.length);
					len = p.length;
				}
			}catch(Exception ex)
			{
			}
		return len;
	}
	
}

/*
 * Shows the result of a contact accuracy check as four counts (corrupt entries, duplicate groups,
 * inconsistent users and unverified contacts). onCreate derives these counts from the shapes of id
 * strings returned by SelriRioUtil. Corrupt and unverified data are comma-separated ids, and the
 * abgid string splits at '#' into duplicate groups before it and inconsistent groups after it.
 * Buttons hand each string to a detail screen through that screen's static big_data and header
 * fields, and the static duplis lists of those screens are read back in go_next and the
 * confirmation dialog to decide what goes to Delete_Merge_Sync. The init_process task offers a
 * slower recount that looks each id up in the contacts provider and counts only ids that resolve
 * to a name.
 */
package com.selririo.client;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.selririo.client.util.SelriRioUtil;

import java.util.ArrayList;

/**
 * Holds the view references and counts for one run of the results screen; the int count fields are
 * written only by the init_process helpers.
 */
public class contacts_accuracy_verification_2 extends BaseScreen
{
	/**
	 * chk1 to chk4 select the corrupt, duplicate, inconsistent and unverified actions in that
	 * order, as go_next and showDialog read them.
	 */
	CheckBox chk1,chk2,chk3,chk4;
	/**
	 * txt1 to txt4 show the four counts in the same order as the check boxes.
	 */
	TextView txt1,txt2,txt3,txt4;
	/**
	 * Recounted totals written by the init_corrupt, init_dups and init_inc helpers and shown by
	 * init_process when it finishes; they stay 0 until then.
	 */
	int cr_count=0;
	int dup_count=0;
	int inc_count=0;
	/**
	 * Set in onCreate and used by every contacts provider query below, so those queries must not
	 * run before onCreate.
	 */
	ContentResolver cr;
	/**
	 * idThisYouDialog is the confirmation dialog built in showDialog; its button listeners cancel
	 * it through this field.
	 */
	Dialog changeContactDialog,idThisYouDialog;
      /**
       * Closes the screen without starting the first step again, unlike the hardware back key
       * handled in onKeyDown.
       */
      public void go_back(View v)
      {
             if(SelririoApp.contact_accuracy_setup && !SelririoApp.from_home_screen)
            	 ;
             finish();
      }
      /**
       * Returning true consumes the key: back reopens the first verification step and closes this
       * one, and menu opens the quick actions popup.
       */
      public boolean onKeyDown(int keyCode, KeyEvent event) {
          boolean h=true;
          if (keyCode == KeyEvent.KEYCODE_BACK) {
        	  // Set before the first step is started, so the flag is already in place when that
        	  // screen starts.
        	  SelririoApp.contacts_accuracy_verification_1_status_data_a=true;
       			   Intent i=new Intent(this,contacts_accuracy_verification_1.class);
       			   startActivity(i);
       			   finish();
          }
          else if(keyCode==KeyEvent.KEYCODE_MENU)
          {
        	  startActivity(new Intent(this,DemoPopupWindow.class));
          }else
        	  h=false;
          return h;
  	}
      /**
       * Shows the confirmation dialog only when at least one of the first three boxes is ticked
       * and at least one of the three duplis lists holds ids. For example, chk2 ticked with two
       * entries in Show_Consistent_Contact.duplis opens it. Otherwise it follows the same path as
       * the dialog's No button: optional step three, both task flags true, the API call, then
       * finish.
       */
      public void go_next(View v)
      {
    	  if((chk1.isChecked() || chk2.isChecked() || chk3.isChecked())  &&
    	  		   (Show_Inconsistent_Contact.duplis.size()>0  || Show_Checked_Contact.duplis.size()>0 || Show_Consistent_Contact.duplis.size()>0))
    	  {
 		   	showDialog();
    	  }else{
    	  if(chk4.isChecked())
          {
       	   Intent i=new Intent(this,contacts_accuracy_verification_3.class);
       	   startActivity(i);
          }else{
       	   if(!SelririoApp.from_home_screen)
       	   {
       		   
       	   }
          }
    	  // Both flags get true, the value showDialog uses for a category it does not hand to
    	  // Delete_Merge_Sync, before the API call is issued.
    	  SelririoApp.merge_task=true;
		  SelririoApp.delete_task=true;
		  SelriRioUtil.issueSASJApi();
    	  finish();
    	  }
      }
      
      public void show_quick_actions(View v)
  	  {
  		  startActivity(new Intent(this,DemoPopupWindow.class));
  	  }
      /**
       * Counts comma-separated entries after dropping spaces and square brackets; "[12, 34, 56]"
       * becomes "12,34,56" and yields 3, while "" or "[]" yields 0. String.split drops trailing
       * empty pieces, so a trailing comma adds nothing.
       */
      private int get_count(String jsi)
  	{
  		int len=0;
  		jsi=jsi.replace(" ", "");
  		jsi=jsi.trim();
  		try
  		{
  			jsi=jsi.replace("[", "");
  			jsi=jsi.replace("]", "");
  			if(jsi.length()>0)
  			{
  				String[] op=jsi.split(",");
  				len=op.length;
  			}
  			
  		}catch(Exception ex)
  		{
  			
  		}
  		
  		return len;
  	}
      
      // duplicate groups are separated by 'D' instead of commas
      private int get_count1(String jsi)
  	{
  		int len=0;
  		jsi=jsi.replace(" ", "");
  		jsi=jsi.trim();
  		try
  		{
  			jsi=jsi.replace("[", "");
  			jsi=jsi.replace("]", "");
  			if(jsi.length()>0)
  			{
  				String[] op=jsi.split("D");
  				len=op.length;
  			}
  			
  		}catch(Exception ex)
  		{
  			
  		}
  		
  		return len;
  	}
      /**
       * Fills all four count labels from the raw strings alone, without querying the contacts
       * provider, and wires the four buttons to their detail screens.
       */
      public void onCreate(Bundle savedInstanceState)
      {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.contact_accuracy_result);
      	cr = getContentResolver();
          chk1=(CheckBox)findViewById(R.id.checkBox1);
          chk2=(CheckBox)findViewById(R.id.checkBox2);
          chk3=(CheckBox)findViewById(R.id.checkBox3);
          chk4=(CheckBox)findViewById(R.id.checkBox4);
          txt1=(TextView)findViewById(R.id.textView4);
          txt2=(TextView)findViewById(R.id.textView5);
          txt3=(TextView)findViewById(R.id.textView6);
          txt4=(TextView)findViewById(R.id.textView7);
          int corrupt_count=get_count(SelriRioUtil.get_abgcd_data());
          // Takes the text before '#', marks each group boundary "]," as "]D" and counts groups;
          // with no '#', split leaves the whole string as element 0, and an empty string gives 0.
          int duplicate_count=get_count1(SelriRioUtil.get_abgid_data().split("#")[0].replace("],", "]D"));
          // Uses the text after '#' instead; see calculate_count.
          int inconsistent_count=calculate_count(SelriRioUtil.get_abgid_data());
          int unverified_count=get_count(SelriRioUtil.get_abguu_data());
          txt1.setText(getResources().getString(R.string.delete_text)+" "+corrupt_count+" "+getResources().getString(R.string.corrupt_entries));
          txt2.setText(getResources().getString(R.string.merge_text)+" "+duplicate_count+" "+getResources().getString(R.string.duplicates));
          txt3.setText(getResources().getString(R.string.merge_text)+" "+inconsistent_count+" "+getResources().getString(R.string.inconsistent_users));
          txt4.setText(getResources().getString(R.string.invite_button_text)+" "+unverified_count+" "+getResources().getString(R.string.unverified_contacts));
          // Each raw string is logged only when it is non-empty.
          if(SelriRioUtil.get_abgcd_data().length()>0)
          {
        	  Log.e("SELRIRIO-DEBUG-CAV2", "----------------------------------------------------------");
        	  Log.e("SELRIRIO-DEBUG-CAV2", "abgcd_data="+SelriRioUtil.get_abgcd_data());
        	  Log.e("SELRIRIO-DEBUG-CAV2", "----------------------------------------------------------");
          }
          if(SelriRioUtil.get_abgdd_data().length()>0)
          {
        	  Log.e("SELRIRIO-DEBUG-CAV2", "----------------------------------------------------------");
        	  Log.e("SELRIRIO-DEBUG-CAV2", "abgdd_data="+SelriRioUtil.get_abgdd_data());
        	  Log.e("SELRIRIO-DEBUG-CAV2", "----------------------------------------------------------");
          }
          if(SelriRioUtil.get_abguu_data().length()>0)
          {
        	  Log.e("SELRIRIO-DEBUG-CAV2", "----------------------------------------------------------");
        	  Log.e("SELRIRIO-DEBUG-CAV2", "abguu_data="+SelriRioUtil.get_abguu_data());
        	  Log.e("SELRIRIO-DEBUG-CAV2", "----------------------------------------------------------");
          }
          Button btn_corrupt=(Button)findViewById(R.id.button12);
          Button btn_duplicate=(Button)findViewById(R.id.button2);
          Button btn_inconsistent=(Button)findViewById(R.id.button3);
          Button btn_unverified=(Button)findViewById(R.id.button4);
          // Each button only sets the target screen's static fields and starts it; the counts on
          // this screen do not change.
          btn_inconsistent.setOnClickListener(new OnClickListener(){
  			public void onClick(View arg0) {
  				inconsistent_action();
  			}
  		});
          btn_corrupt.setOnClickListener(new OnClickListener(){
    			public void onClick(View arg0) {
    				corrupt_action();
    			}
    		});
          btn_duplicate.setOnClickListener(new OnClickListener(){
    			public void onClick(View arg0) {
    				duplicate_action();
    			}
    		});
          btn_unverified.setOnClickListener(new OnClickListener(){
    			public void onClick(View arg0) {
    				unverified_action();
    			}
    		});
      }
      @Override
      protected void onResume() {
    	  super.onResume();
    	// Resets the title each time the screen returns to the foreground.
    	TextView _contactVerify2 = (TextView) findViewById(R.id.textView1);
    	_contactVerify2.setText(getResources().getString(R.string.contact_accuracy_second_title));
      }
      // counts the bracketed id groups that follow the '#' marker
      private int calculate_count(String inc)
      {
    	  int i=0;
    	  if(inc.length()>0)
    	  {
    		  try
    		  {
    			  int pos=inc.indexOf("#");
    			  if(pos!=-1)
    			  {
    				  String iinc=inc.substring(pos+1);
    				  Log.e("intuu", "iinc="+iinc);
    				  iinc=iinc.substring(1, iinc.length()-1).trim();
    				  Log.e("intuu", "iinc="+iinc);
    				  iinc=iinc.replace("],", "]:");
    				  Log.e("intuu", "iinc="+iinc);
    				  String[] p=iinc.split(":");
    				  Log.e("int", "data length="+p.length);
    				  i=p.length;
    			  }
    		  }catch(Exception ex)
    		  {
    			  
    		  }
    		  	
    	  }
    	  return i;
      }
    	  
      /**
       * Passes the whole abgid string, both parts around '#', to Show_Inconsistent_Contact through
       * its static big_data and header fields, which are set before the activity starts.
       */
      private void inconsistent_action()
  	   {
  		  String big_data = SelriRioUtil.get_abgid_data();
  		   Intent i=new Intent(this,Show_Inconsistent_Contact.class);  
  		  Show_Inconsistent_Contact.big_data=big_data;
  		   Show_Inconsistent_Contact.header=getResources().getString(R.string.inconsistent_users);  
  		  startActivity(i);
  	   }
         /**
          * Same hand-over pattern with the corrupt-entry string and Show_Checked_Contact.
          */
         private void corrupt_action()
         {
        	 String big_data = SelriRioUtil.get_abgcd_data();
        	 Intent i=new Intent(this,Show_Checked_Contact.class); 
        	 Show_Checked_Contact.big_data=big_data;	
      		Log.e("SELRIRIO-DEBUG-CAV2", "Corrupt Data: "+SelriRioUtil.get_abgcd_data());
      		Show_Checked_Contact.header=getResources().getString(R.string.corrupt_entries);
        			 startActivity(i);
         }
         /**
          * Hands the full abgid string, as inconsistent_action does, to Show_Consistent_Contact;
          * the log line prints the separate abgdd string, not the data passed on.
          */
         private void duplicate_action()
         {
        	 String big_data = SelriRioUtil.get_abgid_data();
        	 Intent i=new Intent(this,Show_Consistent_Contact.class);  
        	 Show_Consistent_Contact.big_data=big_data;
        	 Log.e("int","data="+SelriRioUtil.get_abgdd_data());
        	 Show_Consistent_Contact.header=getResources().getString(R.string.duplicates);  
    		startActivity(i);
         }
         /**
          * Hands the unverified string to Show_Contact through the same static fields.
          */
         private void unverified_action()
         {
        	 String big_data = SelriRioUtil.get_abguu_data();
    		 Intent i=new Intent(this,Show_Contact.class);  
    		 Show_Contact.big_data=big_data;
    		 Show_Contact.header=getResources().getString(R.string.unverified_contacts);  
    		startActivity(i);
         }
         /**
          * The button listeners run later on click, so they read the check boxes and duplis lists
          * as they are at that moment, not as they were when the dialog was built.
          */
         private void showDialog()
         {
        	  	
      	  idThisYouDialog = new Dialog(this, android.R.style.Theme_Dialog);
      	  idThisYouDialog.setContentView(R.layout.alert_dialog);

      	  Button btnyes = (Button) idThisYouDialog.findViewById(R.id.yes_button);
      	  btnyes.setOnClickListener(new OnClickListener(){
      		public void onClick(View arg0) {
      			getTrackClickEvent("yes_button");
      			idThisYouDialog.cancel();
      			// Each array stays null unless its category is both ticked and has selected ids,
      			// so Delete_Merge_Sync receives null for skipped categories.
      			String[] merge1=null,delete1=null,delete2=null;
				// Duplicate ids go to delete1; merge_dups_task is false when they are handed over
				// and true otherwise.
				if(Show_Consistent_Contact.duplis.size()>0 && chk2.isChecked())
      			{
      				String[] ar=convertArrayListToString(Show_Consistent_Contact.duplis);
      				for(int i=0;i<ar.length;i++)
      					Log.e("intjk","ar="+ar[i]);
      				delete1=ar;
      				SelririoApp.merge_dups_task=false;
      			}
      			else
      				SelririoApp.merge_dups_task=true;
				// Inconsistent ids go to merge1, and merge_task follows the same
				// false-when-handed-over rule.
				if(Show_Inconsistent_Contact.duplis.size()>0 && chk3.isChecked())
      			{
      				String[] ar=convertArrayListToString(Show_Inconsistent_Contact.duplis);
      				for(int i=0;i<ar.length;i++)
      					Log.e("intjk","ar="+ar[i]);
      				merge1=ar;
      				SelririoApp.merge_task=false;
      			}else
				{
					Log.e("int", "Merge task=true");
      				SelririoApp.merge_task=true;
				}
				// Corrupt ids go to delete2, and delete_task follows the same rule.
				if(Show_Checked_Contact.duplis.size()>0 && chk1.isChecked())
      			{
      				String[] ar=convertArrayListToString(Show_Checked_Contact.duplis);
      				delete2=ar;
      				SelririoApp.delete_task=false;
      			}
      			else
				{
					Log.e("int", "Delete task=true");
      				SelririoApp.delete_task=true;
				}
      			// The arrays are passed in the order duplicates, corrupt, inconsistent, matching
      			// the constructor's delete1, delete2, merge1 parameters.
      			new Delete_Merge_Sync(contacts_accuracy_verification_2.this,delete1,delete2,merge1).execute(new String[0]);
      			
      			// The API call is issued here only when all three duplis lists are empty.
      			if(Show_Checked_Contact.duplis.size()<=0 && Show_Inconsistent_Contact.duplis.size()<=0 && Show_Consistent_Contact.duplis.size()<=0)
				{
					Log.e("int", "duplis start");
					SelriRioUtil.issueSASJApi();
				}
      			if(chk4.isChecked())
      			{
      				Intent i=new Intent(contacts_accuracy_verification_2.this,contacts_accuracy_verification_3.class);
      				startActivity(i);
      			}
      			
      			// The screen closes after Yes whether or not step three was started.
      			finish();
      			
      		}
      	  });
      	  Button btnno = (Button) idThisYouDialog.findViewById(R.id.no_button);
      	  // No builds no arrays: it sets both task flags to true and issues the API call, the same
      	  // as go_next's path without a dialog.
      	  btnno.setOnClickListener(new OnClickListener(){
       		public void onClick(View arg0) {
       			
       			idThisYouDialog.cancel();
       			if(chk4.isChecked())
          			{
          				Intent i=new Intent(contacts_accuracy_verification_2.this,contacts_accuracy_verification_3.class);
          				startActivity(i);
          			}
      			
       			SelririoApp.merge_task=true;
         		SelririoApp.delete_task=true;
         		SelriRioUtil.issueSASJApi();
       			
       			finish();
       		}
       	  });
      	  
      	  // The picture view of the shared alert layout is hidden and its name view is reused for
      	  // the alert text.
      	  idThisYouDialog.setTitle("Alert!");
      	  idThisYouDialog.setCancelable(true);
      	  ImageView img = (ImageView) idThisYouDialog.findViewById(R.id.display_picture);
      	  img.setVisibility(View.GONE);
      	  TextView title = (TextView) idThisYouDialog.findViewById(R.id.display_name);
      	  title.setText(" " + getResources().getString(R.string.dialog_alert) + " ");
      	  idThisYouDialog.show();
        
          }
    	  /**
    	   * Copies the list element by element into an array of equal size; an empty list gives an
    	   * empty array.
    	   */
    	  private String[] convertArrayListToString(ArrayList<String> arr_list)
  		{
  			String[] str=new String[arr_list.size()];
  			for(int i=0;i<arr_list.size();i++)
  				str[i]=arr_list.get(i);
  			return str;
  		}
    	  
    	  /**
    	   * Splits the corrupt-entry string on commas without removing brackets or spaces before
    	   * counting matches; an empty string leaves cr_count untouched.
    	   */
    	  private void init_corrupt(String big_data)
           {
        	  if(big_data.length()>0)
        	  {
        		  String[] p=big_data.split(",");
        		  DownloadCorruptTask(p);
        	  }
           }
           
           /**
            * Stores the match count in cr_count; if counting throws, the error is logged and
            * cr_count keeps its old value.
            */
           private void DownloadCorruptTask(String[] p)
           {
          	 try
           	{
           	Log.e("zen","***********start************");
       			cr_count=getCorruptCount(p);
           	Log.e("zen","***********end************");
           	}catch(Exception ex)
           	{
           		Log.e("int", "Error in for loop");
           	}
           }
           /**
            * Scans every structured-name row in the contacts provider and builds a name from its
            * non-null given, middle and family parts. For each row with a non-empty name, it adds
            * one for every entry in p equal to its contact id, ignoring case and surrounding
            * spaces. A contact with two name rows listed once therefore adds 2, and any exception
            * ends the scan and returns the count reached so far.
            */
           private int getCorruptCount(String[] p)
   		{
   			int count=0;
   			Cursor nameCursor = null;
   			String first_name = "";
       		String middle_name="";
       		String family_name="";
       		String id = "";
       		String FullName = "";
       		try
       		{
       			 nameCursor = cr.query(Data.CONTENT_URI, 
   			             new String[]{StructuredName.CONTACT_ID,StructuredName.GIVEN_NAME,StructuredName.MIDDLE_NAME,
   			        		StructuredName.FAMILY_NAME}, 
   			              Data.MIMETYPE + " = '" + StructuredName.CONTENT_ITEM_TYPE+"'", 
   			              null, null);
       			while(nameCursor.moveToNext()) {
   		            	FullName = "";
   		            	first_name = nameCursor.getString(nameCursor.getColumnIndex(StructuredName.GIVEN_NAME));
   		            	middle_name=nameCursor.getString(nameCursor.getColumnIndex(StructuredName.MIDDLE_NAME));
   		        		family_name=nameCursor.getString(nameCursor.getColumnIndex(StructuredName.FAMILY_NAME));
   		        		id=nameCursor.getString(nameCursor.getColumnIndex(StructuredName.CONTACT_ID));
   		            	// Parts are joined with single spaces, so a null given name with family
   		            	// "Lee" gives " Lee", which still counts as non-empty.
   		            	if(first_name!=null)
   		            		FullName += first_name;
   		            	if(middle_name!=null)
   		            		FullName +=  " "+middle_name;
   		            	if(family_name!=null)
   		            		FullName += " "+family_name;
   		            	for(int i=0;i<p.length;i++)
   		            	{
   		            		// The name check comes first, so rows with no name parts never match
   		            		// any id.
   		            		if(FullName.length()>0 && p[i].trim().compareToIgnoreCase(id)==0)
   		            		{
   		            			Log.e("intc","name:="+FullName);
   		            			count++;
   		            		}
   		            			
   		            	}       	
   		            	
   		            }
       			nameCursor.close();
       		}catch(Exception ex)
       		{
       			
       		}
   			
   			return count;
   		}
           /**
            * Keeps the part before '#' and strips its outer brackets, so "[[1,2],[3,4]]#..."
            * becomes "[1,2],[3,4]" and splits into "[1,2]" and "[3,4]". It relies on the first
            * character being '[' and the character before '#' being ']'; without '#', dup_count is
            * untouched.
            */
           private void init_dups(String big_data)
           {
        	   String inc=big_data;
         	  if(inc.length()>0)
         	  {
         		  int pos=inc.indexOf("#");
         		  if(pos!=-1)
         		  {
         			  inc=inc.substring(1,pos);
         			  inc=inc.substring(0,inc.length()-1);
         			  inc=inc.replace("],", "]:");
         			  String[] p=inc.split(":");
         			  for(int i=0;i<p.length;i++)
         				  p[i]=p[i].trim();
         			  DownloadConsistentTask(p);
         		  }       		  	
         	  }
           }
           
           /**
            * Counts groups in which at least two ids resolve to a contact name. For "[1,2]" with
            * only id 1 named the group is skipped, and with both named it adds 1. A named id that
            * is not a number makes parseInt throw, which stops the whole loop, and dup_count gets
            * the count reached so far.
            */
           private void DownloadConsistentTask(String[] ar)
           {
        	 int count=0;
          	 try
           	{
           	for(int j=0;j<ar.length;j++)
       		{
       			String op_data=ar[j];
       			// Strips the group's own brackets before splitting, so "[1,2]" gives "1" and "2";
       			// an empty group string makes substring throw.
       			String[] p = op_data.substring(1,op_data.length()-1).split(",");
       			String list_item="";
       			String no_str = "";
       			ArrayList<Integer> aps=new ArrayList<Integer>();
       			for(int y=0; y<p.length;y++)
   				{
   					String name = ConsistentNames(p[y].trim());
   					if(name.length()>0)
   					{
   						aps.add(Integer.parseInt(p[y].trim()));
   						if(y==p.length-1){
                   			list_item=list_item+name;
                   			no_str=no_str+p[y].trim();
                   			}
                   		
                   		
                   		else
                   		{
                   			list_item=list_item+name+"\n";
                   			no_str=no_str+p[y].trim()+",";
                   		}
   					}
   					
   				}
       			// A group counts only when two or more of its ids were named.
       			if(aps.size()>1)
       			{
       				if(list_item.length()>0)
       				{
       					count++;
       				}
       					
       				
       			}
       			}
           	
           	}catch(Exception ex)
           	{
           		Log.e("int", "Error in for loop");
           	}
          	 dup_count=count;
           }
           /**
            * Returns the first structured-name row for the contact id, joined from its non-null
            * parts; "Ann" and "Lee" give "Ann Lee". It returns "" when there is no row or the
            * query throws.
            */
           private String ConsistentNames(String id)
           {
        	   Cursor nameCursor=null;
        	   String first_name = "";
              	String middle_name="";
              	String family_name="";
              	String fullname="";
      			try
    			{
      				// The id goes in as a selection argument rather than into the query text.
      				nameCursor = cr.query(Data.CONTENT_URI, 
  			             new String[]{StructuredName.GIVEN_NAME,StructuredName.MIDDLE_NAME,
  			        		StructuredName.FAMILY_NAME}, 
  			              Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = '" + StructuredName.CONTENT_ITEM_TYPE+"'", 
  			              new String[]{id}, null);
      				if(nameCursor.moveToFirst())
      				{
      					first_name = nameCursor.getString(nameCursor.getColumnIndex(StructuredName.GIVEN_NAME));
      	            	middle_name=nameCursor.getString(nameCursor.getColumnIndex(StructuredName.MIDDLE_NAME));
      	        		family_name=nameCursor.getString(nameCursor.getColumnIndex(StructuredName.FAMILY_NAME));
      	            	if(first_name!=null)
      	            		fullname += first_name;
      	            	if(middle_name!=null)
      	            		fullname +=  " "+middle_name;
      	            	if(family_name!=null)
      	            		fullname += " "+family_name;
      					Log.e("intco","name:="+fullname);
      				}
      				nameCursor.close();
    				
    			}catch(Exception ex)
    			{
    				
    			}
      			
       	   return fullname;
           }
           /**
            * Takes the part after '#', drops its outer brackets and splits it into groups the same
            * way calculate_count does, then counts named groups into inc_count; without '#',
            * inc_count is untouched.
            */
           private void init_inc(String big_data)
           {
        	   String inc=big_data;
           	  if(inc.length()>0)
           	  {
           		  int pos=inc.indexOf("#");
           		  if(pos!=-1)
           		  {
           			  inc=inc.substring(pos+1);
           			  inc=inc.substring(1,inc.length()-1).trim();
           			  inc=inc.replace("],", "]:");
           			  String[] p=inc.split(":");
           			  for(int i=0;i<p.length;i++)
           				  p[i]=p[i].trim();
           			  DownloadInConsistentTask(p);
           		  }
           		  	
           	  }
           }
          
           /**
            * Same counting rule as DownloadConsistentTask, applied to the inconsistent groups and
            * stored in inc_count.
            */
           private void DownloadInConsistentTask(String[] ar)
           {
        	 int count=0;
          	 try
           	{
           	for(int j=0;j<ar.length;j++)
       		{
       			String op_data=ar[j];
       			String[] p = op_data.substring(1,op_data.length()-1).split(",");
       			String list_item="";
       			String no_str = "";
       			ArrayList<Integer> aps=new ArrayList<Integer>();
       			for(int y=0; y<p.length;y++)
   				{
   						String name = InConsistentNames(p[y].trim());
   					if(name.length()>0)
   					{
   						aps.add(Integer.parseInt(p[y].trim()));
   						if(y==p.length-1){
                   			list_item=list_item+name;
                   			no_str=no_str+p[y].trim();
                   			}
                   		
                   		
                   		else
                   		{
                   			list_item=list_item+name+"\n";
                   			no_str=no_str+p[y].trim()+",";
                   		}
   					}
   					
   				}
       			if(aps.size()>1)
       			{
       				if(list_item.length()>0)
       				{
       					count++;
       				}
       					
       			}
       			}
           	
           	}catch(Exception ex)
           	{
           		Log.e("int", "Error in for loop");
           	}
          	 inc_count=count;
           }
           /**
            * Same lookup as ConsistentNames, with a different log tag.
            */
           private String InConsistentNames(String id)
           {
        	   Cursor nameCursor=null;
        	   String first_name = "";
        	   String middle_name = "";
        	   String family_name = "";
        	   String fullname = "";
      			try
    			{
      				nameCursor = cr.query(Data.CONTENT_URI, 
  			             new String[]{StructuredName.GIVEN_NAME,StructuredName.MIDDLE_NAME,
  			        		StructuredName.FAMILY_NAME}, 
  			              Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = '" + StructuredName.CONTENT_ITEM_TYPE+"'", 
  			              new String[]{id}, null);
      				if(nameCursor.moveToFirst())
      				{
      					first_name = nameCursor.getString(nameCursor.getColumnIndex(StructuredName.GIVEN_NAME));
      	            	middle_name=nameCursor.getString(nameCursor.getColumnIndex(StructuredName.MIDDLE_NAME));
      	        		family_name=nameCursor.getString(nameCursor.getColumnIndex(StructuredName.FAMILY_NAME));
      	            	if(first_name!=null)
      	            		fullname += first_name;
      	            	if(middle_name!=null)
      	            		fullname +=  " "+middle_name;
      	            	if(family_name!=null)
      	            		fullname += " "+family_name;
      					Log.e("intcoo","name:="+fullname);
      					
      				}
      				nameCursor.close();
    				
    			}catch(Exception ex)
    			{
    				
    			}
      			
        	   return fullname;
           }
    	  /**
    	   * Recounts corrupt, duplicate and inconsistent entries against the contacts provider on
    	   * a background thread, then rewrites the first three labels; the unverified label is
    	   * left as onCreate set it.
    	   */
    	  private class init_process extends AsyncTask<String, Integer, Long> {
              ProgressDialog prg;

              protected void onPreExecute() {
             	 
               	 // Shows a loading dialog on the UI thread before the background work starts;
               	 // onPostExecute hides it.
               	 prg = ProgressDialog.show(contacts_accuracy_verification_2.this, null,getString(R.string.loading_message));
       			  

              }

              /**
               * Runs the three counts in order, each writing its own field; null is returned
               * because only those fields carry the results.
               */
              protected Long doInBackground(String... p) {
           	   
           	   init_corrupt(SelriRioUtil.get_abgcd_data());
      			init_dups(SelriRioUtil.get_abgid_data());
      			init_inc(SelriRioUtil.get_abgid_data());
                 return null;
              }

              protected void onProgressUpdate(Integer... progress) {
              }

              /**
               * Runs on the UI thread after doInBackground, so it can set the labels from the
               * counts written there.
               */
              protected void onPostExecute(Long result) {
           	 prg.hide();
           	txt1.setText(getResources().getString(R.string.delete_text)+" "+cr_count+" "+getResources().getString(R.string.corrupt_entries));
      		txt2.setText(getResources().getString(R.string.merge_text)+" "+dup_count+" "+getResources().getString(R.string.duplicates));
      		txt3.setText(getResources().getString(R.string.merge_text)+" "+inc_count+" "+getResources().getString(R.string.inconsistent_users));
              }

              
       	 
          }
}

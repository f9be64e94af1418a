/*
 * Looks up a business contact in the Android contacts provider, loads its data rows into a
 * contact_business_data snapshot, and writes back only the fields that changed. checkIfNoExist and
 * checkContactExist find a raw contact id by exact phone number or display name and leave it in
 * r_id. getAllMatchedData or getAllMatchedData1 then fill ct row by row through check. updateWork
 * compares that snapshot with a second object holding new values and applies one single-operation
 * batch per changed field against the given raw contact. Every query casts the context to
 * Activity, and lookups or updates that throw are caught and ignored, so a failed lookup reports
 * false.
 */
package com.selririo.client;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

public class UpdateBusinessContactDetails {
	/**
	 * Raw contact id of the first matching data row, written by checkIfNoExist and
	 * checkContactExist; when nothing matches it keeps the value from an earlier call.
	 */
	public String r_id=null;
	public int type_id=0;
	Context mContext;		
	boolean nameexist=false;
	boolean numberexist=false;
	/**
	 * Snapshot of the stored contact, filled by check; fields are only overwritten, never cleared,
	 * so values from a previous load remain when the new rows lack that kind. updateWork treats it
	 * as the old values.
	 */
	public contact_business_data ct;
	public boolean in_place=false;
	 /**
	  * The context must be an Activity, since every query casts it to call managedQuery, which
	  * ties the returned cursor to that activity's lifecycle.
	  */
	 UpdateBusinessContactDetails(Context ctm)
	{
		 mContext=ctm;
		 ct=new contact_business_data();
	} 
	
	/**
	 * Searches phone data rows for one whose DATA1 equals the number exactly, so formatting
	 * matters: "5551234" does not match a stored "555 1234". On a hit it records that row's raw
	 * contact id; any exception yields false.
	 */
	private boolean checkIfNoExist(String phone_number)
	{
		boolean ret = false;
		try {
			String where1 = ContactsContract.Data.DATA1 + " = ? AND " + ContactsContract.CommonDataKinds.Phone.MIMETYPE + " = ?";
			
			String[] params1 = new String[]{phone_number, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};

			Cursor phoneCur = ((Activity) mContext).managedQuery(ContactsContract.Data.CONTENT_URI, null, where1, params1, null);
			phoneCur.moveToFirst();
			if(phoneCur!=null && phoneCur.getCount()>0)
			{
				// With several matching rows, the first one after moveToFirst decides the id.
				r_id = phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
				ret = true;
			}
		} catch (Exception ex) {
		}
		return ret;
	}
	
	/**
	 * Tries the main, then mobile, then home number, then the display name, stopping at the first
	 * hit, so r_id comes from the earliest input that matches. Nulls become empty strings and
	 * hyphens are stripped from all four inputs; for example "555-123-4567" is searched as
	 * "5551234567".
	 */
	public boolean checkContactExist(String name,String main,String mobile,String home)
	{
		boolean ret = false;
		try {
			String phone_main = main;						
			if (phone_main == null) phone_main = "";
			phone_main = phone_main.replaceAll("-", "");
			
			String phone_mobile = mobile;						
			if (phone_mobile == null) phone_mobile = "";
			phone_mobile = phone_mobile.replaceAll("-", "");
			
			String phone_home = home;						
			if (phone_home == null) phone_home = "";
			phone_home = phone_home.replaceAll("-", "");
			
			String display_name = name;						
			if (display_name == null) display_name = "";
			display_name = display_name.replaceAll("-", "");
			
			ret = checkIfNoExist(phone_main);
			if(!ret)
				ret = checkIfNoExist(phone_mobile);	
			if(!ret)
				ret= checkIfNoExist(phone_home);
			if(!ret)
			{
				// Restricts the name lookup to structured-name rows and compares the display name
				// exactly, after its hyphens have been removed.
				String where1 = ContactsContract.Data.DISPLAY_NAME + " = ? AND " + ContactsContract.CommonDataKinds.Phone.MIMETYPE + " = ?";
				String[] params1 = new String[]{display_name, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE};

				Cursor phoneCur = ((Activity) mContext).managedQuery(ContactsContract.Data.CONTENT_URI, null, where1, params1, null);
				phoneCur.moveToFirst();
				if(phoneCur!=null && phoneCur.getCount()>0)
				{
					r_id = phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
					ret = true;		
				}
			}		
		} catch (Exception ex) {
		}		
		return ret;	
	}
	
	
	
	/**
	 * Loads every data row whose display name equals name, which can span several contacts sharing
	 * that name, and feeds each row to check; later rows overwrite earlier ones in ct.
	 */
	public void getAllMatchedData1(String name) {
		
            String where1 = ContactsContract.Data.DISPLAY_NAME+ " = ?";				
			String[] params1 = new String[]{name};
			Cursor phoneCur = ((Activity) mContext).managedQuery(ContactsContract.Data.CONTENT_URI, null, where1, params1, null);
			
			if(phoneCur!=null && phoneCur.getCount()>0 )
              {
          		phoneCur.moveToFirst();
          		// Walks the cursor by its count; each row is read before moveToNext advances it.
          		for(int i=0;i<phoneCur.getCount();i++)
          		{
          		String no=phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.Data.DATA1));
          		int type_id=phoneCur.getInt(phoneCur.getColumnIndex(ContactsContract.Data.DATA2));
          		String meme_type=phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.Data.MIMETYPE));
          		check(type_id,meme_type,no,phoneCur);
          		phoneCur.moveToNext();
          		}
                  
	        }
	                   
		
	}
	/**
	 * Same walk as getAllMatchedData1, but the selection is on RAW_CONTACT_ID, so the argument is
	 * compared as an id, such as the value left in r_id, not as a name.
	 */
	public void getAllMatchedData(String name) {
		
	               String where1 = ContactsContract.Data.RAW_CONTACT_ID + " = ?";				
				   String[] params1 = new String [] {name};
					Cursor phoneCur = ((Activity) mContext).managedQuery(ContactsContract.Data.CONTENT_URI, null, where1, params1, null);
					
					if(phoneCur!=null && phoneCur.getCount()>0 )
	                {
                		phoneCur.moveToFirst();
                		for(int i=0;i<phoneCur.getCount();i++)
                		{
                		String no=phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.Data.DATA1));
                		int type_id=phoneCur.getInt(phoneCur.getColumnIndex(ContactsContract.Data.DATA2));
                		String meme_type=phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.Data.MIMETYPE));
                		check(type_id,meme_type,no,phoneCur);
                		phoneCur.moveToNext();
                		}
	                   
	                 }
	                   
		
	}
	
	/**
	 * Builds a single update on data rows of the given mimetype whose type column m_type equals
	 * type_id for raw contact r_id, and sets column f_name to value. For a work mobile this
	 * matches phone rows with TYPE_WORK_MOBILE, and every such row of that contact is rewritten.
	 * The return is 0 in every case and exceptions from applyBatch are discarded, so callers
	 * cannot tell whether a row changed.
	 */
	private int updateField(int type_id,String value,String m_type,ContentResolver cr, String f_name,String mime,String r_id) {
     int ret = 0;
     ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
          
     String where1 = ContactsContract.Data.MIMETYPE +" = ? AND "+m_type + " = ? AND " + ContactsContract.Data.RAW_CONTACT_ID + " = ?" ;				
     // type_id is passed as its decimal string because selection arguments are strings.
     String[] params1 = new String [] {mime,String.valueOf(type_id),r_id};	  	 
	 ops.add(ContentProviderOperation
	     .newUpdate(ContactsContract.Data.CONTENT_URI)
	     .withSelection(where1, params1)
	     .withValue(f_name, value)
	     .build());
	 
	 try {
		    ContentProviderResult[] out = cr.applyBatch(ContactsContract.AUTHORITY, ops);
		    for (int i=0; i<out.length; i++) {
		    }
		  }
		  catch(Exception exe1) {
		}	 	 
	 return ret;
   }
	    
	    // Copies the current cursor row into ct according to its mimetype and type
	    private void check(int type,String mime,String no,Cursor phoneCur)
	    {
	    	// Each test is independent, but the mimetype conditions let at most one apply per row.
	    	// For phones the type picks the slot, and TYPE_WORK numbers land in ct.home.
	    	if(mime.compareTo(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)==0)
	    	  ct.name=no;

	    	if(type==ContactsContract.CommonDataKinds.Phone.TYPE_MAIN && mime.compareTo(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)==0)
	    	 ct.main=no;

	    	if(type==ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE && mime.compareTo(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)==0)
	    	ct.mobile=no;
	    	
	    	if(type==ContactsContract.CommonDataKinds.Phone.TYPE_WORK && mime.compareTo(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)==0)
	    	ct.home=no;

	    	if(mime.compareTo(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)==0)
	    	{
	    	ct.organisation=no;
	    	// Organization rows keep the company in DATA1 and the title in DATA4, the same columns
	    	// updateOrgName and updateOrgTitle write.
	    	ct.title=phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.Data.DATA4));
	    	}

	    	if(type==ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT && mime.compareTo(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)==0)
	    	ct.assistant_no=no;
	    	
	    	if(type==ContactsContract.CommonDataKinds.Email.TYPE_WORK && mime.compareTo(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)==0)
	    		ct.email=no;

	    	if(type==ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK && mime.compareTo(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)==0)
	    	{
	    	ct.address=no;

	    	// DATA7, DATA4, DATA8, DATA9 and DATA10 are the city, street, region, postcode and
	    	// country columns that updateAddressWork writes back by name; address holds the row's
	    	// DATA1.
	    	ct.city=phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.Data.DATA7));
	    	ct.street=phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.Data.DATA4));
	    	ct.region=phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.Data.DATA8));
	    	ct.postalcode=phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.Data.DATA9));
	    	ct.country=phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.Data.DATA10));
	    	}

	    	if(type==ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK && mime.compareTo(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)==0)
	    	ct.fax=no;
	    	
	    	if(type==ContactsContract.CommonDataKinds.Phone.TYPE_ISDN && mime.compareTo(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)==0)
	    	ct.voip=no;

	    	if(type==ContactsContract.CommonDataKinds.Website.TYPE_BLOG && mime.compareTo(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)==0)
	    	ct.website=no;
	    	
	    	

	    }
		    
	    /**
	     * Rewrites DATA1 of the structured-name rows for r_id only while the joined display name
	     * still equals ex_name, so a name changed elsewhere since loading is left alone. Returns 0
	     * in every case and discards failures.
	     */
	    private int updatedisplayName(String ex_name,String first_name,ContentResolver cr,String r_id) {
		     int ret = 0;
		     ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		          
		     String where1 = ContactsContract.Data.DISPLAY_NAME +" = ? AND "+ContactsContract.CommonDataKinds.Phone.MIMETYPE + " = ? AND " + ContactsContract.Data.RAW_CONTACT_ID + " = ?" ;				
		     String[] params1 = new String [] {ex_name,ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,r_id};	  	 
			 ops.add(ContentProviderOperation
			     .newUpdate(ContactsContract.Data.CONTENT_URI)
			     .withSelection(where1, params1)
			     .withValue( ContactsContract.Data.DATA1, first_name)
			     .build());
			 
			 try {
				    ContentProviderResult[] out = cr.applyBatch(ContactsContract.AUTHORITY, ops);
				    for (int i=0; i<out.length; i++) {
				    }
				  }
				  catch(Exception exe1) {
				}	 	 
			 return ret;
		   }
	    
	    /**
	     * Compares the loaded snapshot ct with ct1 and updates a field only when the old value is
	     * non-null, differs, and the new value is non-empty; otherwise it logs that field's name.
	     * For example, ct.main "5551234" against ct1.main "5559999" updates the TYPE_MAIN phone
	     * row, while an empty ct1.main leaves it alone. Each ct1 field must be non-null whenever
	     * its ct counterpart is, since its methods are called on it directly. Each field is a
	     * separate batch, so earlier updates stay even if a later one fails.
	     */
	    public void updateWork(String r_id,ContentResolver cv, contact_business_data ct1)
	    	{
	    	   // Only the name is compared after trimming, so leading or trailing spaces alone
	    	   // never cause a rename; the other fields compare the strings as they are.
	    	   if(ct.name!=null && ct.name.trim().compareTo(ct1.name.trim())!=0 && ct1.name.trim().length()>0)
	    	   updatedisplayName(ct.name.trim(),ct1.name.trim(),cv,r_id);
	    	   else
	    	   Log.e("SelriRio","name not");
	    	   
	    	   if(ct.main!=null && ct.main.compareTo(ct1.main)!=0 && ct1.main.length()>0)
	    	   updateField(ContactsContract.CommonDataKinds.Phone.TYPE_MAIN,ct1.main,ContactsContract.CommonDataKinds.Phone.TYPE,cv,ContactsContract.Data.DATA1,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,r_id);
	    	   else
	    	   Log.e("SelriRio","main not");
	    	   
	    	   if(ct.mobile!=null && ct.mobile.compareTo(ct1.mobile)!=0 && ct1.mobile.length()>0)
	    	   updateField(ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE,ct1.mobile,ContactsContract.CommonDataKinds.Phone.TYPE,cv,ContactsContract.Data.DATA1,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,r_id);
	    	   else
	    	   Log.e("SelriRio","mobile not");
	    	   
	    	   if(ct.assistant_no!=null && ct.assistant_no.compareTo(ct1.assistant_no)!=0 && ct1.assistant_no.length()>0)
	    	   updateField(ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT,ct1.assistant_no,ContactsContract.CommonDataKinds.Phone.TYPE,cv,ContactsContract.Data.DATA1,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,r_id);
	    	   else
	    	   Log.e("SelriRio","assistant not");
	    	   
	    	   if(ct.organisation!=null && ct.organisation.compareTo(ct1.organisation)!=0 && ct1.organisation.length()>0)
	    	   updateOrgName(r_id,ct1.organisation,cv);
	    	   else
	    	   Log.e("SelriRio","organisation not");
	    	   
	    	   if(ct.title!=null && ct.title.compareTo(ct1.title)!=0 && ct1.title.length()>0)
		    	   updateOrgTitle(r_id,ct1.title,cv);
		    	   else
		    	   Log.e("SelriRio","title not");
	    	   
	    	   if(ct.home!=null && ct.home.compareTo(ct1.home)!=0 && ct1.home.length()>0)
		    	   updateField(ContactsContract.CommonDataKinds.Phone.TYPE_WORK,ct1.home,ContactsContract.CommonDataKinds.Phone.TYPE,cv,ContactsContract.Data.DATA1,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,r_id);
		    	   else
		    	   Log.e("SelriRio","home not");
	    	   
	    	   // addresscmp decides by the five parts, not by the address field itself, and the
	    	   // new parts are trimmed before writing; ct1.address only needs to be non-empty.
	    	   if(ct.address!=null && addresscmp(ct,ct1) && ct1.address.length()>0)
	    	   updateAddressWork(r_id,ct1.city.trim(),ct1.street.trim(),ct1.region.trim(),ct1.postalcode.trim(),ct1.country.trim(),cv);
	    	   else
	    	   Log.e("SelriRio","address not");
	    	   
	    	   if(ct.email!=null && ct.email.compareTo(ct1.email)!=0 && ct1.email.length()>0)
		    	   updateField(ContactsContract.CommonDataKinds.Email.TYPE_WORK,ct1.email,ContactsContract.CommonDataKinds.Email.TYPE,cv,ContactsContract.Data.DATA1,ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,r_id);
		    	   else
		    	   Log.e("SelriRio","email not");
	    	   if(ct.fax!=null && ct.fax.compareTo(ct1.fax)!=0 && ct1.fax.length()>0)
		    	   updateField(ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK,ct1.fax,ContactsContract.CommonDataKinds.Phone.TYPE,cv,ContactsContract.Data.DATA1,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,r_id);
		    	   else
		    	   Log.e("SelriRio","fax not");
	    	   
	    	   if(ct.voip!=null && ct.voip.compareTo(ct1.voip)!=0 && ct1.voip.length()>0)
		    	   updateField(ContactsContract.CommonDataKinds.Phone.TYPE_ISDN,ct1.voip,ContactsContract.CommonDataKinds.Phone.TYPE,cv,ContactsContract.Data.DATA1,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,r_id);
		    	   else
		    	   Log.e("SelriRio","voip not");
	    	   
	    	   // Website rows are matched by TYPE_BLOG through the Email.TYPE column name; both
	    	   // kinds keep their type in the same DATA2 column.
	    	   if(ct.website!=null && ct.website.compareTo(ct1.website)!=0 && ct1.website.length()>0)
		    	   updateField(ContactsContract.CommonDataKinds.Website.TYPE_BLOG,ct1.website,ContactsContract.CommonDataKinds.Email.TYPE,cv,ContactsContract.Data.DATA1,ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE,r_id);
		    	   else
		    	   Log.e("SelriRio","website not");
	    
	    	   
	    	}
	    	   /**
	    	    * Sets DATA4 on every Organization row of the raw contact, with no type filter, so
	    	    * a contact with two organization rows gets the same title on both. Returns 0 and
	    	    * discards failures.
	    	    */
	    	   private int updateOrgTitle(String r_id,String org_title,ContentResolver cr) {
				     int ret = 0;
				     ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
				          
				     String where1 =ContactsContract.CommonDataKinds.Phone.MIMETYPE + " = ? AND " + ContactsContract.Data.RAW_CONTACT_ID + " = ?" ;				
				     String[] params1 = new String [] {ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE,r_id};	  	 
					 ops.add(ContentProviderOperation
					     .newUpdate(ContactsContract.Data.CONTENT_URI)
					     .withSelection(where1, params1)
					     .withValue( ContactsContract.Data.DATA4, org_title)
					     .build());
					 
					 try {
						    ContentProviderResult[] out = cr.applyBatch(ContactsContract.AUTHORITY, ops);
						    for (int i=0; i<out.length; i++) {
						    }
						  }
						  catch(Exception exe1) {
						}	 	 
					 return ret;
	    	   }
	    	   
	    
	/**
	 * Sets DATA1, the company, on every Organization row of the raw contact; like the title update
	 * it has no type filter and returns 0 whatever happens.
	 */
	private int updateOrgName(String r_id,String cmp_name,ContentResolver cr)     {	
		     int ret = 0;
		     ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		          
		     String where1 =ContactsContract.CommonDataKinds.Phone.MIMETYPE + " = ? AND " + ContactsContract.Data.RAW_CONTACT_ID + " = ?" ;				
		     String[] params1 = new String [] {ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE,r_id};	  	 
			 ops.add(ContentProviderOperation
			     .newUpdate(ContactsContract.Data.CONTENT_URI)
			     .withSelection(where1, params1)
			     .withValue( ContactsContract.Data.DATA1, cmp_name)
			     .build());
			 
			 try {
				    ContentProviderResult[] out = cr.applyBatch(ContactsContract.AUTHORITY, ops);
				    for (int i=0; i<out.length; i++) {
				    }
				  }
				  catch(Exception exe1) {
				}	 	 
			 return ret;		
	              }
	    
	    /**
	     * Returns true when any of city, street, region, country or postcode differ;
	     * TextUtils.equals treats two nulls as equal, and null against "" as different.
	     */
	    private boolean addresscmp(contact_business_data ct,contact_business_data ct1)
	    {
	    	 boolean ret=false;
	    	if(!TextUtils.equals(ct.city,ct1.city) || !TextUtils.equals(ct.street,ct1.street) || !TextUtils.equals(ct.region,ct1.region) || !TextUtils.equals(ct.country,ct1.country) || !TextUtils.equals(ct.postalcode,ct1.postalcode))
	    	ret=true;	 
	    	 
	    	 return ret;
	    	}
	    
	    /**
	     * The first parameter is used as the raw contact id in the selection. Only TYPE_WORK
	     * postal rows are touched, matching the rows check reads, and all five parts are written
	     * together even when only one changed.
	     */
	    private int updateAddressWork(String name,String city,String street,String state,String postalcode,String country,ContentResolver cr)
	    { int ret = 0;
	     ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
	          
	     String where1 =ContactsContract.Data.RAW_CONTACT_ID + " = ? AND "+ContactsContract.CommonDataKinds.StructuredPostal.MIMETYPE + " = ? AND " + ContactsContract.CommonDataKinds.StructuredPostal.TYPE + " = ?" ;				
	     String[] params1 = new String [] {name,ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,String.valueOf(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK)};	  	 
		 ops.add(ContentProviderOperation
		     .newUpdate(ContactsContract.Data.CONTENT_URI)
		     .withSelection(where1, params1)
		     .withValue( ContactsContract.CommonDataKinds.StructuredPostal.STREET, street)
		     .withValue(ContactsContract.CommonDataKinds.StructuredPostal.CITY,city)
		     .withValue(ContactsContract.CommonDataKinds.StructuredPostal.REGION,state)
		     .withValue(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, postalcode)
		     .withValue(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, country)
		     .build());
		 
		 try {
			    ContentProviderResult[] out = cr.applyBatch(ContactsContract.AUTHORITY, ops);
			    for (int i=0; i<out.length; i++) {
			    }
			  }
			  catch(Exception exe1) {
			}	 	 
		 return ret;	    	
	    }

}

/*
 * Finds a raw contact in the Android contacts provider by phone number or display name, reads its
 * data rows into a contact_personal_data snapshot, and writes back only the fields that differ
 * from a new snapshot. The usual order is checkContactExist, which stores the matched raw contact
 * id in r_id, then getAllMatchedData with that id to fill ct through check, then updateHome with
 * the same id and the new values. Each update method builds a one-operation batch that selects
 * rows by MIME type, a type or name column and raw contact id, applies it through the content
 * resolver, swallows any exception and returns 0.
 */
package com.selririo.client;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.text.TextUtils;

import java.util.ArrayList;

public class UpdatePersonalContactDetails 
{
	/**
	 * Must be an Activity, because each query casts it to Activity to call managedQuery, which
	 * ties the returned cursors to that activity's lifecycle.
	 */
	Context mContext;
	/**
	 * Raw contact id of the last match found by checkIfNoExist or checkContactExist; it is left
	 * unchanged when nothing matches, so an earlier value can remain.
	 */
	public String r_id=null;
	public int type_id=0;
	boolean nameexist=false;
	boolean numberexist=false;
	public boolean in_place=false;
	/**
	 * Snapshot of the stored values, filled by check; updateHome compares it against the new
	 * values to decide which rows to rewrite.
	 */
	contact_personal_data ct;
	UpdatePersonalContactDetails(Context ctm)
	{
		mContext=ctm;
		ct=new contact_personal_data();
	}
	/**
	 * Returns true when a Data row holds phone_number in DATA1 with the phone MIME type, and
	 * records that row's raw contact id in r_id. The match is on the number text and MIME type, so
	 * the number must be formatted exactly as it is stored. Any exception leaves the result false.
	 */
	private boolean checkIfNoExist(String phone_number,int type_id)
	{
		boolean ret=false;
        try
        {
        	String where1 = ContactsContract.Data.DATA1 + " = ?" + " AND "+ContactsContract.Data.MIMETYPE+" = ?";
	        String[] params1 = new String[] { phone_number,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};
	        Cursor phoneCur = ((Activity)mContext).managedQuery(ContactsContract.Data.CONTENT_URI,null,where1,params1,null);
	        phoneCur.moveToFirst();
	        if( phoneCur!= null && phoneCur.getCount()>0)
 	        {
 	        	// Only the first matching row is used, so if several raw contacts share the
 	        	// number, the one the provider returns first wins.
 	        	r_id=phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
 	        	ret=true;
 	        }
        }
        catch(Exception e)
        {
        	
        }
        return ret;
	}
	/**
	 * Tries the main number, then mobile, then home, then the display name, and stops at the first
	 * hit, leaving r_id set to that contact. Dashes are stripped first, so "555-1234" is looked up
	 * as "5551234". Null inputs become empty strings and are still queried.
	 */
	public boolean checkContactExist(String name,String main,String mobile,String home)
	{
		 boolean ret=false;
	     try
	     {
	        String phone_main=((main==null)?"":main.replaceAll("-", ""));
	        String phone_mobile=((mobile==null)?"":mobile.replaceAll("-", ""));
	        String phone_home=((home==null)?"":home.replaceAll("-", ""));
	        // The name also loses its dashes, so a stored display name that contains a dash is not
	        // found by this lookup.
	        String display_name=((name==null)?"":name.replaceAll("-", ""));
	        ret=checkIfNoExist(phone_main, CommonDataKinds.Phone.TYPE_MAIN);
	        if(!ret)
	        {
	        	ret=checkIfNoExist(phone_mobile, CommonDataKinds.Phone.TYPE_MOBILE);
	        	if(!ret)
		        {
	        		ret=checkIfNoExist(phone_home, CommonDataKinds.Phone.TYPE_HOME);
			        if(!ret)
			        {
			        	String where1 = ContactsContract.Data.DISPLAY_NAME + " = ?" + " AND "+ContactsContract.Data.MIMETYPE+" = ?";
				        String[] params1 = new String[] { display_name,ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE};
				        Cursor phoneCur = ((Activity)mContext).managedQuery(ContactsContract.Data.CONTENT_URI,null,where1,params1,null);
				        phoneCur.moveToFirst();
				        if( phoneCur!= null && phoneCur.getCount()>0)
				        {
				        	r_id=phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
				        	ret=true;
				        }
			        }
		        }
	        }
	     }
	     catch(Exception e){}
	     return ret;
	}
	/**
	 * Same walk as getAllMatchedData, but selects every Data row whose DISPLAY_NAME equals name,
	 * which can span several raw contacts; later rows overwrite earlier values in ct.
	 */
	public void getAllMatchedData1(String name)
	{
		 String where1 = ContactsContract.Data.DISPLAY_NAME + " = ?";
	     String[] params1 = new String[] { name};
	     Cursor phoneCur = ((Activity)mContext).managedQuery(ContactsContract.Data.CONTENT_URI,null,where1,params1,null);
	     if(phoneCur==null || phoneCur.getCount()==0)return;
	     phoneCur.moveToFirst();
	     for(int i=0;i<phoneCur.getCount();i++)
	     {
	    	// Phone.NUMBER and Phone.TYPE are the generic DATA1 and DATA2 columns, so for
	    	// non-phone rows they hold that kind's main value and type, which check interprets by
	    	// MIME type.
	    	String no=phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
	  		int type_id=phoneCur.getInt(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
	  		String meme_type=phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.Data.MIMETYPE));
	  		check(type_id,meme_type,no,phoneCur);
	  		phoneCur.moveToNext();
	     }
	}
	/**
	 * Loads every Data row of one raw contact (the parameter holds a raw contact id, such as r_id
	 * from checkContactExist) and hands each row to check to fill ct. On a null or empty cursor it
	 * returns with ct untouched.
	 */
	public void getAllMatchedData(String name)
	{
		 String where1 = ContactsContract.Data.RAW_CONTACT_ID + " = ?";
	     String[] params1 = new String[] { name};
	     Cursor phoneCur = ((Activity)mContext).managedQuery(ContactsContract.Data.CONTENT_URI,null,where1,params1,null);
	     if(phoneCur==null || phoneCur.getCount()==0)return;
	     phoneCur.moveToFirst();
	     for(int i=0;i<phoneCur.getCount();i++)
	     {
	    	String no=phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
	  		int type_id=phoneCur.getInt(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
	  		String meme_type=phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.Data.MIMETYPE));
	  		check(type_id,meme_type,no,phoneCur);
	  		phoneCur.moveToNext();
	     }
	}
	/**
	 * Sets column f_name to first_name on the rows of raw contact r_id whose MIME type is mime and
	 * whose DATA2 equals type_id. It always returns 0, whatever the batch affects.
	 */
	public int updateField1(int type_id,String first_name,ContentResolver cr,String f_name,String mime,String r_id,String m_type)
	{
		int ret=0;
		ArrayList <ContentProviderOperation> ops = new ArrayList<ContentProviderOperation> ();
   	 	String where1 = ContactsContract.Data.MIMETYPE + " = ?" + " AND "+ContactsContract.Data.DATA2+" = ?"+" AND "+ContactsContract.Data.RAW_CONTACT_ID+" = ?";
        String[] params1 = new String[] { mime,String.valueOf(type_id),r_id};
        ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
		          .withSelection(where1,params1)   
		          .withValue(f_name,first_name)
		          .build());
		try
		    {
		        ContentProviderResult[] out=cr.applyBatch(ContactsContract.AUTHORITY,ops);
		        for(int i=0;i<out.length;i++)
		        {
		        	
		        }
		     }catch (Exception e)
		     {
		     
		     }
		    
		return ret;
	}
	/**
	 * Like updateField1, but the type column comes in as m_type, so the selection is MIME type =
	 * mime AND m_type = type_id AND raw contact id = r_id. For example, updateHome passes DATA2
	 * and TYPE_MOBILE to rewrite DATA1 of the mobile phone row. Every matching row gets the same
	 * value, and zero matches leave the contact unchanged.
	 */
	public int updateField(int type_id,String value,String m_type,ContentResolver cr,String f_name,String mime,String r_id)
	{
		int ret=0;
		ArrayList <ContentProviderOperation> ops = new ArrayList<ContentProviderOperation> ();
   	 	// m_type is joined into the selection text rather than bound as an argument, so it must be
   	 	// a column name.
   	 	String where1 = ContactsContract.Data.MIMETYPE + " = ?" + " AND "+m_type+" = ?"+" AND "+ContactsContract.Data.RAW_CONTACT_ID+" = ?";
        String[] params1 = new String[] { mime,String.valueOf(type_id),r_id};
        ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
		          .withSelection(where1,params1)   
		          .withValue(f_name,value)
		          .build());
		try
		    {
		        ContentProviderResult[] out=cr.applyBatch(ContactsContract.AUTHORITY,ops);
		        for(int i=0;i<out.length;i++)
		        {
		        	
		        }
		     }catch (Exception e)
		     {
		     
		     }
		    
		return ret;
	}
	/**
	 * Copies one Data row into the ct field chosen by its MIME type and its DATA2 type; a row that
	 * matches no case is ignored. For a structured-name row DATA1 is the display name. Postal rows
	 * are matched against Email.TYPE_HOME, and their city, street, region, postcode and country
	 * are read from the same cursor row.
	 */
	private void check(int type,String mime,String no,Cursor phoneCur)
	{
		if(mime.compareTo(StructuredName.CONTENT_ITEM_TYPE)==0)
			ct.name=no;
		if(type==CommonDataKinds.Phone.TYPE_MAIN && mime.compareTo(Phone.CONTENT_ITEM_TYPE)==0)
			ct.main=no;
		if(type==CommonDataKinds.Phone.TYPE_HOME && mime.compareTo(Phone.CONTENT_ITEM_TYPE)==0)
			ct.home=no;
		if(type==CommonDataKinds.Phone.TYPE_MOBILE && mime.compareTo(Phone.CONTENT_ITEM_TYPE)==0)
			ct.mobile=no;
		if(type==CommonDataKinds.Email.TYPE_HOME && mime.compareTo(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)==0)
			ct.email=no;
		if(type==CommonDataKinds.Email.TYPE_HOME && mime.compareTo(StructuredPostal.CONTENT_ITEM_TYPE)==0)
		{
			 ct.address=no;
			 ct.city=phoneCur.getString(phoneCur.getColumnIndex(StructuredPostal.CITY));
			 ct.street=phoneCur.getString(phoneCur.getColumnIndex(StructuredPostal.STREET));
			 ct.region=phoneCur.getString(phoneCur.getColumnIndex(StructuredPostal.REGION));
			 ct.postalcode=phoneCur.getString(phoneCur.getColumnIndex(StructuredPostal.POSTCODE));
			 ct.country=phoneCur.getString(phoneCur.getColumnIndex(StructuredPostal.COUNTRY));
		}
		if(type==CommonDataKinds.Phone.TYPE_FAX_HOME &&  mime.compareTo(Phone.CONTENT_ITEM_TYPE)==0)
			ct.fax=no;
		if(type==CommonDataKinds.Phone.TYPE_ISDN &&  mime.compareTo(Phone.CONTENT_ITEM_TYPE)==0)
			ct.voip=no;
		if(type==Website.TYPE_BLOG && mime.compareTo(Website.CONTENT_ITEM_TYPE)==0)
			ct.website=no;
	}
	/**
	 * Rewrites DATA1 of the structured-name row of raw contact r_id, but only while its
	 * DISPLAY_NAME still equals ex_name. A name changed elsewhere since the snapshot was taken is
	 * therefore not overwritten.
	 */
	public int updatedisplayName(String ex_name,String first_name,ContentResolver cr,String r_id)
	{
		int ret=0;
		ArrayList <ContentProviderOperation> ops = new ArrayList<ContentProviderOperation> ();
   	 	String where1 = ContactsContract.Data.DISPLAY_NAME + " = ?" + " AND "+ContactsContract.Data.MIMETYPE+" = ?"+" AND "+ContactsContract.Data.RAW_CONTACT_ID+" = ?";
        String[] params1 = new String[] { ex_name,ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,r_id};
        ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
		          .withSelection(where1,params1)   
		          .withValue(StructuredName.DATA1,first_name)
		          .build());
		try
		    {
		        ContentProviderResult[] out=cr.applyBatch(ContactsContract.AUTHORITY,ops);
		        for(int i=0;i<out.length;i++)
		        {
		        	
		        }
		     }catch (Exception e)
		     {
		     
		     }
		    
		return ret;
	}
	
	/**
	 * Compares the snapshot in ct with the new values in ct1 and issues one update per field that
	 * was set before, has changed and is non-empty now. Fields that were null in ct are never
	 * written, because the update methods only change existing rows. For example, ct.mobile "111"
	 * with ct1.mobile "222" rewrites the mobile row, while ct1.mobile "" leaves it alone. Each ct1
	 * field must be non-null whenever the matching ct field is set, because compareTo and length
	 * are called on it.
	 */
	public void updateHome(String r_id,ContentResolver cv,contact_personal_data ct1)
	{
		 // The name is compared after trimming both sides, so a change in surrounding spaces alone
		 // triggers no update; the other fields compare exactly.
		 if(ct.name!=null &&  ct.name.trim().compareTo(ct1.name.trim())!=0 && ct1.name.trim().length()>0)
		 {
			 	updatedisplayName(ct.name.trim(),ct1.name.trim(),cv,r_id);
		 }
		 if(ct.main!=null &&  ct.main.compareTo(ct1.main)!=0 && ct1.main.length()>0)
		 {
			    updateField(CommonDataKinds.Phone.TYPE_MAIN,ct1.main,ContactsContract.Data.DATA2,cv,ContactsContract.Data.DATA1,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,r_id);
		 }
		 if(ct.mobile!=null &&  ct.mobile.compareTo(ct1.mobile)!=0 && ct1.mobile.length()>0)
		 {
			    updateField(CommonDataKinds.Phone.TYPE_MOBILE,ct1.mobile,ContactsContract.Data.DATA2,cv,ContactsContract.Data.DATA1,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,r_id);
		 }
		 if(ct.home!=null &&  ct.home.compareTo(ct1.home)!=0 && ct1.home.length()>0)
		 {
			    updateField(CommonDataKinds.Phone.TYPE_HOME,ct1.home,ContactsContract.Data.DATA2,cv,ContactsContract.Data.DATA1,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,r_id);
		 }
		 // The address is rewritten when any of its five parts differs. The new parts are trimmed,
		 // so each must be non-null, and ct1.address must also be non-empty.
		 if(ct.address!=null && addresscmp(ct,ct1) && ct1.address.length()>0)
		 {
				updateAddressHome(r_id,ct1.city.trim(),ct1.street.trim(),ct1.region.trim(),ct1.postalcode.trim(),ct1.country.trim(),cv);
		 }
		 if(ct.email!=null &&  ct.email.compareTo(ct1.email)!=0 && ct1.email.length()>0)
		 {
			    updateField(CommonDataKinds.Email.TYPE_HOME,ct1.email,ContactsContract.Data.DATA2,cv,ContactsContract.Data.DATA1,ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,r_id);
		 }
		 if(ct.fax!=null &&  ct.fax.compareTo(ct1.fax)!=0 && ct1.fax.length()>0)
		 {
			   updateField(CommonDataKinds.Phone.TYPE_FAX_HOME,ct1.fax,ContactsContract.Data.DATA2,cv,ContactsContract.Data.DATA1,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,r_id);
		 }
		 
		 if(ct.voip!=null &&  ct.voip.compareTo(ct1.voip)!=0 && ct1.voip.length()>0)
		 {
			   updateField(CommonDataKinds.Phone.TYPE_ISDN,ct1.voip,ContactsContract.Data.DATA2,cv,ContactsContract.Data.DATA1,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,r_id);
		 }
		 if(ct.website!=null &&  ct.website.compareTo(ct1.website)!=0 && ct1.website.length()>0)
		 {
			    updateField(Website.TYPE_BLOG,ct1.website,ContactsContract.Data.DATA2,cv,ContactsContract.Data.DATA1,ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE,r_id);
		 }
	}
	/**
	 * Returns true when city, street, region, country or postal code differs. TextUtils.equals
	 * treats two nulls as equal and null versus text as different.
	 */
	private boolean addresscmp(contact_personal_data ct, contact_personal_data ct1) 
	{
		 boolean ret=false;
		 if(!TextUtils.equals(ct.city,ct1.city) || !TextUtils.equals(ct.street,ct1.street) || !TextUtils.equals(ct.region,ct1.region) ||
				 !TextUtils.equals(ct.country,ct1.country) || !TextUtils.equals(ct.postalcode,ct1.postalcode))
			 ret=true;
		return ret;
	}
	/**
	 * The first parameter is a raw contact id, not a name. It selects the home-type postal row of
	 * that raw contact and replaces all five address parts in a single operation.
	 */
	public int updateAddressHome(String name,String city,String street,String state,String postalcode,String country,ContentResolver cr)
	{
		int ret=0;
		ArrayList <ContentProviderOperation> ops = new ArrayList<ContentProviderOperation> ();
   	 	String where1 =ContactsContract.Data.RAW_CONTACT_ID + " = ?"+" AND "+ContactsContract.Data.MIMETYPE+" = ?"+" AND "+StructuredPostal.TYPE+" = ?";
        String[] params1 = new String[] { name,ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,String.valueOf(CommonDataKinds.StructuredPostal.TYPE_HOME)};
        ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
		          .withSelection(where1,params1)   
		          .withValue(StructuredPostal.STREET,street)
		          .withValue(StructuredPostal.CITY,city)
		          .withValue(StructuredPostal.REGION,state)
		          .withValue(StructuredPostal.POSTCODE,postalcode)
		          .withValue(StructuredPostal.COUNTRY,country)
		          .build());
		try
		    {
		        ContentProviderResult[] out=cr.applyBatch(ContactsContract.AUTHORITY,ops);
		        for(int i=0;i<out.length;i++)
		        {
		        	
		        }
		     }catch (Exception e)
		     {
		     
		     }
		    
		return ret;
	}
}

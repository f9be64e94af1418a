/*
 * Builds a titled list dialog of account emails. Picking one stores that email on the shared user
 * and, only when no first name is set yet, uses the part before '@' as the first name. It then
 * logs whether a mobile number exists and saves the user through SelriRioUtil.saveUserDetails.
 */
package com.selririo.client;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.selririo.client.util.SelriRioUtil;

public class Alert_List_Dialog extends AlertDialog.Builder 
{
	String[] arrray_data;
	Context ctx;
	
	
	/**
	 * The same array supplies the list rows and is read again by index when a row is tapped, so
	 * which maps straight to the chosen email.
	 */
	public Alert_List_Dialog(Context context,String array[])   {
		super(context);
		ctx=context;
		arrray_data=array;

		setTitle("Please select an account.");
		setItems(arrray_data,new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				SelririoApp.getUser_2().setBasicEmail(arrray_data[which]);
				
				try{
					String email=arrray_data[which];
					
					/*
					 * Setting the User name. Only if it is empty
					 */
					if((email.isEmpty()) || email==null){
						Log.e("int","name null");
					}
					else{
						// A value like x@y splits into [x, y], so x becomes the first name. A
						// value with no @ gives a one-element array holding the whole string.
						String name[]=email.split("@");
						
						if(name.length>0 && name[0]!=null){
							if(TextUtils.isEmpty(SelririoApp.getUser_2().getFirstName())){
								SelririoApp.getUser_2().setFirstName(name[0]);
							}
						}
						else{
							Log.e("int","name null");
						}
					}
										
					// Mobile-number presence is only logged here and does not change what gets
					// saved.
					if(TextUtils.isEmpty(SelririoApp.getUser_2().getMobileNo())){
						Log.e("int","mob is empty");
					}else{
						Log.e("int","mob="+SelririoApp.getUser_2().getMobileNo());
					}
					
					SelriRioUtil.saveUserDetails(SelririoApp.getUser_2());
					
				}catch(Exception e){
					
				}
			}
		});
	}	
}

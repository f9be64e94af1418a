/*
 * Background task that starts one further asynchronous task for each constructor array that is not
 * null: delete1 goes to Merge_Dups_Async, delete2 to Deletion_Async and merge1 to Merge_Async.
 */
package com.selririo.client;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

public class Delete_Merge_Sync extends AsyncTask <String, Integer, Boolean>
{

Context ctx;
ContentResolver cr;

String delete1[];
String delete2[];
String merge1[];

ArrayList<ContentProviderOperation> ops;

Delete_Merge_Sync(Context context,String delete1[],String delete2[],String merge1[])
{
    ctx = context;
    cr = ctx.getContentResolver();

    this.delete1 = delete1;
    this.delete2 = delete2;
    this.merge1 = merge1;

}

@Override
protected void onPreExecute(){}

@Override
protected void onPostExecute(Boolean out_resp)
{

   
}

/**
 * Ignores params and returns true once the follow-up tasks are started, without waiting for their
 * results.
 */
@Override
protected Boolean doInBackground(String... params) 
{
    if(delete1!=null)
    {
        new Merge_Dups_Async(ctx).execute(delete1);
    }
   
    if(delete2!=null)
    {
        new Deletion_Async(ctx).execute(delete2);
    }

    if(merge1!=null)
    {
        new Merge_Async(ctx).execute(merge1);
    }

    

    return true;
    }


}
